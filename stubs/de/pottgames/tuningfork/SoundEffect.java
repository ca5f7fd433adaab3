// Stand-in for the TuningFork audio library's SoundEffect class, written for this project; the
// audio it belongs to plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

/**
 * A sound effect built from effect settings. Only a holder: it keeps its settings but is not
 * applied to any source.
 */
public class SoundEffect {

    private final Reverb reverb;

    /**
     * @param reverb the reverb settings of this effect
     */
    public SoundEffect(Reverb reverb) {
        // Unlike TuningFork, this stub creates no OpenAL effect object.
        this.reverb = reverb;
    }
}
