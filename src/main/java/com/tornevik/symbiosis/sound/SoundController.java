/*
 * Plays, pauses, stops and fades named music and effect tracks through one shared TuningFork Audio
 * instance, reached through a lazily created singleton. addSounds fills the track map from the
 * data controller's audio entries, so it must run before any method that looks a track up by name,
 * and every name passed in must be one it loaded. Group play and pause read the playback position
 * of one track and move the others to it, so layered tracks stay aligned. Each fade runs on its
 * own busy-waiting thread, recorded per track in fading, while isFadeIn holds the last requested
 * direction so that a finished fade can start the opposite one. Music volumes come from
 * masterVolume, the user-facing value scaled by a constant factor, while effects are scaled by
 * masterVolumeSFX instead.
 */
package com.tornevik.symbiosis.sound;

import com.tornevik.symbiosis.data.DataController;

import de.pottgames.tuningfork.Audio;
import de.pottgames.tuningfork.AudioConfig;
import de.pottgames.tuningfork.Reverb;
import de.pottgames.tuningfork.SoundBuffer;
import de.pottgames.tuningfork.SoundEffect;
import de.pottgames.tuningfork.logger.ConsoleLogger;

import java.util.HashMap;
import java.util.HashSet;

public class SoundController {

    /**
     * Our TuningFork Audio instance, obtained through Audio.get().
     * It hands out the sound sources that play our buffers.
     */
    private Audio audio;


    /**
     * track name --> sound representation referenced in SoundBuffer map
     */
    private final HashMap<String, Sound> tracks;


    /**
     * each track can be handled by its own fading thread
     */
    private HashMap<String, Thread> fading;

    /**
     * tracks whether we're fading in or out as a boolean
     */
    private HashMap<String, Boolean> isFadeIn;


    /**
     * Necessary for grabbing SoundBuffer instances from assets
     */
    private DataController dataController;


    /**
     * bigger density = bigger echo
     * bigger diffusion = more scattered reflections
     * bigger roomRolloff = slower sound energy falloff w/ distance
     */
    private SoundEffect reverbEffect;


    /**
     * Implement an audio proxy for volume.  This value is displayed to reflect range 0 - 1 for users but the real volume is
     * scaled down by masterVolumeFactor.
     */
    private float masterVolumeDisplay = 0.5f;
    private float masterVolumeFactor = 0.9f;
    /**
     * Initialisers run in declaration order, so this reads the two fields above: 0.5 * 0.9 = 0.45
     * is the real starting volume.
     */
    private float masterVolume = masterVolumeDisplay * masterVolumeFactor;

    /**
     * Multiplies the per-call volume in playSFX only; music tracks never use it.
     */
    private float masterVolumeSFX = 0.5f;


    /**
     * Singleton instance
     */
    private static SoundController theController = null;

    /**
     * Set up the track and fading maps, the audio instance and the reverb effect
     */
    public SoundController(){

        tracks = new HashMap<>();
        dataController = DataController.getInstance();

        fading = new HashMap<>();
        isFadeIn = new HashMap<>();

        AudioConfig config = new AudioConfig();
        config.setLogger(new ConsoleLogger(ConsoleLogger.LogLevel.TRACE_DEBUG_INFO_WARN_ERROR));

        audio = Audio.get(); //todo -- unique config?

        Reverb reverb = new Reverb();
        reverb.density = 0.5f;
        reverb.diffusion = 1.0f;
        reverb.roomRolloffFactor = 2.f;
        reverbEffect = new SoundEffect(reverb);

    }

    /**
     * @return single instance of the SoundController class
     */
    public static SoundController getInstance(){
        // The first call builds the controller and every later call returns that same object.
        if(theController == null) theController = new SoundController();
        return theController;
    }

    /**
     * Clear our fading state maps
     */
    public synchronized void resetFades(){
        // Fade threads that are already running keep going. With their entry cleared, their
        // remove(track, thread) no longer matches anything, and with no direction recorded they
        // start no follow-up fade.
        this.fading.clear();
        this.isFadeIn.clear();
    }

    /**
     * Load every audio track known to the data controller as a Sound
     */
    public SoundController addSounds(){

        // Reloading replaces the whole map, which also drops extra names added through
        // changeTrackName.
        tracks.clear();

        for(String entry : dataController.getAudioTracks()) {
            SoundBuffer buffer = dataController.getEntry(entry, SoundBuffer.class);
            tracks.put(
                entry,
                new Sound(buffer)
            );
        }

        return this;

    }


    /**
     * Set the master volume and apply it to the tracks right away.  This value is displayed to reflect range 0 - 1 for users but the real volume is
     * scaled down by masterVolumeFactor.
     */
    public void setMasterVolume(float v){
        // The old real volume is captured before the update because setVolumesRealTime needs it to
        // work out each track's share.
        float previousVolume = this.masterVolume;
        this.masterVolumeDisplay = v;
        this.masterVolume = masterVolumeDisplay * masterVolumeFactor;
        setVolumesRealTime(previousVolume);
    }

    /**
     * Returns the 0 - 1 value the user sees, not the scaled volume the tracks play at.
     */
    public float getMasterVolume(){
        return this.masterVolumeDisplay;
    }

    public void setMasterVolumeSFX(float v){
        this.masterVolumeSFX = v;
    }

    public float getMasterVolumeSFX(){
        return this.masterVolumeSFX;
    }


    /**
     * Scales every track that fades from the previous master volume to the new one, so each keeps
     * its share of it and a silenced track stays silent. Effects keep their own volume. After a
     * master volume of 0 the tracks have no share left, and all are set to the master volume.
     */
    private void setVolumesRealTime(float previousVolume){
        for(Sound s : tracks.values()) {
            // Example: master goes from 0.45 to 0.9 and a track sits at 0.225; 0.225 / 0.45 * 0.9
            // = 0.45, so the track keeps half of the master volume.
            if(!s.getImmuneToFades()) s.setVolume(previousVolume > 0 ? s.getVolume() / previousVolume * masterVolume : masterVolume);
        }
    }

    public void playSFX(float volume, boolean stopSound, String track){
        Sound t = tracks.get(track);
        // The flag stays set after the effect ends, so from then on fades and master volume
        // changes skip this track.
        t.setImmuneToFades(true);
        // Example: volume 0.8 with masterVolumeSFX 0.5 plays at 0.4.
        t.setVolume(volume * masterVolumeSFX);
        // With stopSound set, Sound.playSFX stops the source first, so a sound that is still
        // playing starts again instead of carrying on.
        if(stopSound){ t.playSFX(audio); }
        else{ t.play(audio); }
    }


    /**
     * Register the sound of an existing track under another track name as well
     */
    public SoundController changeTrackName(String oldTrackName, String newTrackName){
        // Both names now share one Sound object and the old name stays. Fade state is kept per
        // name, so fades under the two names are tracked apart even though they drive the same
        // sound.
        this.tracks.put(newTrackName, tracks.get(oldTrackName));
        return this;
    }


    /**
     * Update our data controller pointer
     */
    public SoundController setDataController(DataController d) {
        this.dataController = d;
        return this;
    }


    /**
     * Returns true only if every name exists and is playing; with no names at all it returns true.
     */
    public boolean isPlaying(String ...track){
        for(int i=0; i<track.length; i++){
            if(!tracks.containsKey(track[i]) || !tracks.get(track[i]).isPlaying(audio)) return false;
        }
        return true;
    }


    public SoundController play(float percent, boolean loop, String... track){
        // At least one name is required. Only this first track gets the masterVolume * percent
        // volume; the others keep whatever volume they already hold.
        Sound sound = tracks.get(track[0]); // the first track sets the seek position for the others
        sound.setVolume(masterVolume * percent);
        sound.play(audio);
        // The first track's position is read after it starts, so later tracks join it where it
        // actually is.
        float seek = sound.getPosition(audio);
        for(int i=0; i<track.length; i++){
            if(loop) tracks.get(track[i]).playOnLoop(audio);
            else tracks.get(track[i]).play(audio);
            // Each track, the first included, is started and then moved to the seek position,
            // which keeps layered stems in step.
            tracks.get(track[i]).setPosition(audio, seek);
        }
        return this;
    }

    public SoundController play(boolean loop, String... track){
        this.play(1f, loop, track);
        return this;
    }

    public SoundController play(){
        Sound master = null;

        // HashMap iteration order decides which sound is the reference. Every track, effects
        // included, is set to masterVolume.
        for(Sound sound : tracks.values()) {
            sound.setVolume(masterVolume);
            sound.play(audio);
            if(master == null) master = sound;
            else sound.setPosition(audio, master.getPosition(audio));
        }

        return this;
    }

    public SoundController pause(String... track){
        // The first track is paused before its position is read, so the value cannot move while
        // the others are aligned to it.
        tracks.get(track[0]).pause(audio);
        float seek = tracks.get(track[0]).getPosition(audio);
        for(int i=0; i<track.length; i++){
            tracks.get(track[i]).pause(audio);
            tracks.get(track[i]).setPosition(audio, seek);
        }
        return this;
    }

    public SoundController pause(){

        float seek = 0f;

        for(Sound sound : tracks.values()) {
            sound.pause(audio);
            // 0 doubles as "not found yet". If sound A reports 0 and sound B reports 12, seek
            // becomes 12, later sounds move to 12 and A stays at 0.
            if(seek == 0f) seek = sound.getPosition(audio);
            else sound.setPosition(audio, seek);
        }

        return this;

    }

    public SoundController stop(String... track){
        for(String s : track) tracks.get(s).stop(audio);
        return this;
    }

    public SoundController stop(){
        for(Sound sound : tracks.values()) sound.stop(audio);
        return this;
    }


    public SoundController setVolume(float volume, String... track){
        // Volumes set here are absolute and are not scaled by the master volume.
        for(String s : track) tracks.get(s).setVolume(volume);
        return this;
    }

    public SoundController setVolume(float volume){
        // Applies to immune tracks as well.
        for(Sound sound : tracks.values()) sound.setVolume(volume);
        return this;
    }


    public SoundController fadeIn(float duration, String... track){
        for(String trackName : track) fadeIn(duration, trackName);
        return this;
    }

    public SoundController fadeIn(float duration){
        for(String  trackName : tracks.keySet()) fadeIn(duration, trackName);
        return this;
    }

    public SoundController fadeIn(float duration, float maxVolume, String... track){
        for(String s : track) fadeIn(duration, s, maxVolume);
        return this;
    }

    public SoundController fadeIn(float duration, float maxVolume){
        for(String track : tracks.keySet()) fadeIn(duration, track, maxVolume);
        return this;
    }


    public SoundController fadeOut(float duration, String... track){
        for(String s : track) fadeOut(duration, s);
        return this;
    }

    public SoundController fadeOut(float duration){
        for(String cue : tracks.keySet()) fadeOut(duration, cue);
        return this;
    }

    /**
     * Tracks at or below 0.1 stop at once; the rest fade to 0 and then stop.
     */
    public SoundController fadeOutToStop(float duration){
        for(String cue : tracks.keySet()) fadeOut(duration, cue, true);
        return this;
    }

    /**
     * A minVolume outside 0 - 1 falls back to fading down to 0.
     */
    public SoundController fadeOut(float duration, float minVolume, String... track){
        for(String s : track) fadeOut(duration, s, minVolume, false);
        return this;
    }

    public SoundController fadeOut(float duration, float minVolume){
        for(String track : tracks.keySet()) fadeOut(duration, track, minVolume, false);
        return this;
    }


    public SoundController crossFade(float duration, String fadeIn, String fadeOut){
        // The outgoing track's volume becomes the target, and it is read before fadeOut starts
        // lowering it.
        fadeIn(duration, fadeIn, tracks.get(fadeOut).getVolume());
        fadeOut(duration, fadeOut);
        return this;
    }

    public SoundController crossFade(float duration, float maxVolume, String fadeIn, String fadeOut){
        fadeIn(duration, fadeIn, maxVolume);
        fadeOut(duration, fadeOut);
        return this;
    }

    public SoundController crossFadeInPlay(float duration, String... fadeIn){
        for(String track : tracks.keySet()) {
            Sound sound = tracks.get(track);
            // A track also named in fadeIn gets its fade-out first. The fade-in then only flips
            // the recorded direction, and the fade-out thread starts the fade-in when it finishes.
            // Nothing here starts playback.
            if (sound.getVolume() > 0f) {
                fadeOut(duration, track);
            }
        }
        fadeIn(duration, fadeIn);
        return this;
    }

    /**
     * Gives quick membership checks for the incoming track names.
     */
    private HashSet<String> getTracksSet(String... tracks) {
        HashSet<String> tracksSet = new HashSet<>();
        for(String t : tracks) tracksSet.add(t);
        return tracksSet;
    }

    private void crossFadeInPlayOut(float duration, boolean stop, String... fadeIn){
        HashSet<String> fadeInTracks = getTracksSet(fadeIn);
        for(String track : this.tracks.keySet()) {
            Sound sound = this.tracks.get(track);
            // Only playing tracks that are not being brought in are faded out.
            if (sound.isPlaying(audio) && !fadeInTracks.contains(track)) {
                // A track at or below 0.1 is stopped at once even when stop is false.
                fadeOut(duration, track, stop);
            }
        }
    }

    public SoundController crossFadeInPlay(float duration, boolean stop, String... fadeIn){
        crossFadeInPlayOut(duration, stop, fadeIn);
        // Starts the incoming tracks looping and aligned, with the first one at volume 0 so the
        // fade-in rises from silence.
        play(0f, true, fadeIn);
        fadeIn(duration, fadeIn);
        return this;
    }


    public SoundController crossFadeInPlayCutscene(float duration, boolean stop, String... fadeIn){
        crossFadeInPlayOut(duration, stop, fadeIn);
        // Same as crossFadeInPlay, except the incoming tracks play once instead of looping.
        play(0f, false, fadeIn);
        fadeIn(duration, fadeIn);
        return this;
    }

    public SoundController crossFadeInPlayMenu(float duration, boolean stop, float fadeToVolume, String... fadeIn){
        crossFadeInPlayOut(duration, stop, fadeIn);
        play(0f, true, fadeIn);
        // The target scales with the master volume, e.g. 0.45 * 0.5 = 0.225.
        fadeIn(duration, masterVolume * fadeToVolume, fadeIn);
        return this;
    }

    public SoundController crossFadeInPlay(float duration, float maxVolume, String... fadeIn){
        for(String fadeOut : tracks.keySet()) {
            Sound sound = tracks.get(fadeOut);
            if (sound.getVolume() > 0f) {
                fadeOut(duration, fadeOut);
            }
        }
        // maxVolume is used as given, without master scaling.
        fadeIn(duration, maxVolume, fadeIn);
        return this;
    }

    public SoundController crossFadeOut(float duration, String... fadeOut){
        for(String fadeIn : tracks.keySet()) {
            Sound sound = tracks.get(fadeIn);
            // A volume below 0.0001 counts as silent; such tracks are faded in to masterVolume,
            // even if they are not playing.
            if (sound.getVolume() < 0.0001) {
                fadeIn(duration, fadeIn);
            }
        }
        fadeOut(duration, fadeOut);
        return this;
    }

    public SoundController crossFadeOut(float duration, float maxVolume, String... fadeOut){
        for(String fadeIn : tracks.keySet()) {
            Sound sound = tracks.get(fadeIn);
            if (sound.getVolume() < 0.0001) {
                fadeIn(duration, fadeIn);
            }
        }
        // The value passed as maxVolume is used here as the floor the named tracks fade down to.
        fadeOut(duration, maxVolume, fadeOut);
        return this;
    }


    private void fadeIn(float duration, String track){
        // Uses the master volume as it stands when the fade is requested.
        fadeIn(duration, track, this.masterVolume);
    }


    private synchronized void fadeIn(float duration, String track, float maxVolume){

        // Immune tracks are neither faded nor have their direction recorded.
        if(tracks.get(track).getImmuneToFades()) return;

        // The direction is recorded before checking for a running fade, so a fade-out still
        // running will reverse into this fade-in when it ends.
        isFadeIn.put(track, true);

        if(!fading.containsKey(track)) {

            // A target outside 0 - 1 makes the thread fade toward the track's own current volume,
            // and the fade starts whatever that volume is.
            boolean useVolume = maxVolume >= 0 && maxVolume <= 1;

            if(tracks.get(track).getVolume() < maxVolume || !useVolume) {


                fading.put(track, new Thread(() -> {
                    long startTime = System.nanoTime() / 1000000;
                    // Times are in milliseconds. With duration 0, the first value is 0 / 0 = NaN
                    // and every later one is infinite, so the loop exits at once and the track
                    // jumps to its target.
                    float percentage = (float) (System.nanoTime() / 1000000 - startTime) / duration;
                    float volume = useVolume ? maxVolume : tracks.get(track).getVolume();
                    // Without this fallback, a target of 0 would keep 0 <= 0 true and the loop
                    // would never end.
                    if(volume == 0f) volume = this.masterVolume;

                    // Busy-waits until the elapsed time exceeds the duration (percentage > 1). The
                    // duration is in milliseconds, so 2000 means 2 s. The volume only changes
                    // while the track is playing, but the clock runs on, so a stopped or paused
                    // track ends its fade at the target volume.
                    while (percentage * volume <= volume) {
                        if(tracks.get(track).isPlaying(audio)) {
                            // The ramp rises from 0, not from the current volume. Example: target
                            // 0.45 over 2000 ms gives 0.25 * 0.45 = 0.1125 after 500 ms.
                            tracks.get(track).setVolume(percentage * volume);
                        }
                        percentage = (float) (System.nanoTime() / 1000000 - startTime) / duration;
                    }

                    // Setting the exact target covers the last step falling short and tracks that
                    // were not playing.
                    tracks.get(track).setVolume(volume);
                    // Holds the same lock as the fade methods, so clearing this entry and checking
                    // the direction cannot interleave with a new fade request.
                    synchronized (this) {
                        // Removes the entry only if it still belongs to this thread.
                        fading.remove(track, Thread.currentThread());
                        // A fade-out requested during this fade-in starts now, from the level just
                        // reached.
                        if (Boolean.FALSE.equals(isFadeIn.get(track))) fadeOut(duration, track);
                    }
                }));
                fading.get(track).start();
            }
        }
    }

    private void fadeOut(float duration, String track){
        fadeOut(duration, track, -1, false);
    }

    private void fadeOut(float duration, String track, boolean stopAfterFades){
        // This check runs before the immunity check, so it also stops immune tracks at or below
        // 0.1.
        if(tracks.get(track).getVolume() <= 0.1f) tracks.get(track).stop(audio);
        else fadeOut(duration, track, -1, stopAfterFades);
    }


    private synchronized void fadeOut(float duration, String track, float minVolume, boolean stopAfterFades){

        if(tracks.get(track).getImmuneToFades()) return;

        // When a fade is already running, only this direction is recorded; this call's
        // stopAfterFades is not carried over.
        isFadeIn.put(track, false);

        if(!fading.containsKey(track)){

            boolean useVolume = minVolume >= 0 && minVolume <= 1;
            // A minVolume outside 0 - 1 means fading down to 0.
            float v = useVolume ? minVolume : 0f;

            if(tracks.get(track).getVolume() > v) {

                fading.put(track, new Thread(() -> {

                    long startTime = System.nanoTime() / 1000000;
                    float percentage = (float)(System.nanoTime() / 1000000 - startTime) / duration;
                    float volume = useVolume ? minVolume : 0f;
                    // The starting level is read when the thread runs, and the ramp always heads
                    // toward 0.
                    float maxVolume = tracks.get(track).getVolume();

                    // The loop ends once the ramp drops below the floor. Example: starting at 0.45
                    // with floor 0.1 over 1000 ms, 0.45 * (1 - p) < 0.1 once p passes about 0.78,
                    // so at about 778 ms the track is set to 0.1.
                    while(maxVolume * (1.0f - percentage) >= volume){
                        if(tracks.get(track).isPlaying(audio)) {
                            tracks.get(track).setVolume(maxVolume * (1.0f - percentage));
                        }
                        percentage = (float) (System.nanoTime() / 1000000 - startTime) / duration;
                    }

                    tracks.get(track).setVolume(volume);
                    // The stop comes only after the volume has reached the floor.
                    if(stopAfterFades) tracks.get(track).stop(audio);
                    synchronized (this) {
                        fading.remove(track, Thread.currentThread());
                        // A fade-in requested meanwhile now runs up to masterVolume.
                        if(Boolean.TRUE.equals(isFadeIn.get(track))) fadeIn(duration, track);
                    }

                }));
                fading.get(track).start();
            }

            else {
                // A track already at or below its floor skips the fade and can be stopped right
                // away.
                if(stopAfterFades) tracks.get(track).stop(audio);
            }

        }
    }

    public void dispose(){
        // Disposes of the Audio instance every track draws its sources from, so no playback
        // through this controller should follow.
        audio.dispose();
    }

}
