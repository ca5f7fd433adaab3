// Stand-in for the TuningFork audio library's Reverb class, written for this project; the audio
// it belongs to plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork;

/**
 * Reverb settings. Only a holder: the values are kept but no reverb is rendered.
 */
public class Reverb {

    /** Density of the echo, 0 to 1. */
    public float density = 1f;

    /** How scattered the reflections are, 0 to 1. */
    public float diffusion = 1f;

    /** How fast reflected sound fades with distance, 0 to 10. */
    public float roomRolloffFactor = 0f;
}
