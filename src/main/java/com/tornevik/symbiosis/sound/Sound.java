package com.tornevik.symbiosis.sound;

import de.pottgames.tuningfork.Audio;
import de.pottgames.tuningfork.BufferedSoundSource;
import de.pottgames.tuningfork.SoundBuffer;

/**
 * Sound manages individual Sound tracks from the SoundBuffer class.  Sound is meant to operate in the context of the
 * SoundController class, which manages playing tracks together and fading between them.
 */
public class Sound {

    private SoundBuffer buffer;
    /**
     * Stays null until an operation that takes an Audio first needs it; every playback method
     * obtains it lazily from the buffer.
     */
    private BufferedSoundSource source = null;

    /** A source's own volume until setVolume is called */
    private float volume = 1f;

    /**
     * Immune to fades allows us to set Sounds to ignore fading with no regard to the fading values.
     */
    private boolean immuneToFades = false;

    /**
     * ctr.  Sounds created this way are affected by fades
     * @param buffer a SoundBuffer
     */
    public Sound(SoundBuffer buffer){
        this.buffer = buffer;
        this.immuneToFades = false;
    }


    /**
     * ctr.  Lets the caller choose whether the sound ignores fades
     * @param buffer a SoundBuffer
     * @param immuneToFades whether or not the sound needs to be immune to any fades
     */
    public Sound(SoundBuffer buffer, boolean immuneToFades){
        this.buffer = buffer;
        this.immuneToFades = immuneToFades;
    }

    public void setImmuneToFades(boolean immuneToFades) {
        this.immuneToFades = immuneToFades;
    }
    public boolean getImmuneToFades(){return immuneToFades;}

    public SoundBuffer getBuffer(){
        return buffer;
    }

    private BufferedSoundSource getBufferedSoundSource(Audio audio){
        return audio.obtainSource(buffer);
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Before any source exists the value is only stored; play, playSFX and playOnLoop apply it
     * when the source is created.
     */
    public void setVolume(float v) {
        this.volume = v;
        if(source != null) source.setVolume(this.volume);
    }

    public void setPosition(Audio audio, float seconds){
        if(source == null) source = getBufferedSoundSource(audio);
        source.setPlaybackPosition(seconds);
    }

    public float getPosition(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        return this.source.getPlaybackPosition();
    }

    public void play(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        this.source.setVolume(this.volume);
        this.source.play();
    }

    /**
     * Stopping first rewinds a sound that is already playing, so a repeated effect restarts from
     * the beginning instead of carrying on.
     */
    public void playSFX(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        this.source.stop();
        this.source.setVolume(this.volume);
        this.source.play();
    }

    /**
     * Looping is switched on after play starts, so the first pass begins at once and later passes
     * repeat.
     */
    public void playOnLoop(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        this.source.setVolume(this.volume);
        this.source.play();
        this.source.setLooping(true);
    }

    /**
     * Querying state also creates the source, so this is never a pure read.
     */
    public boolean isPlaying(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        return this.source.isPlaying();
    }

    public void pause(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        this.source.pause();
    }

    public void stop(Audio audio){
        if(source == null) source = getBufferedSoundSource(audio);
        this.source.stop();
    }

    /**
     * Frees the source this Sound has been playing, if it has one; the next playback method
     * obtains a new one.
     */
    public void freeSource(Audio audio){
        if(source != null) source.free();
        source = null;
    }

}
