package com.tornevik.symbiosis.data.assets;

import de.pottgames.tuningfork.SoundBuffer;

/**
 * Parser that queues sound buffers from the sounds section of a JSON into the
 * asset directory.
 */
public class SoundParser extends SectionParser<SoundBuffer> {
    public SoundParser() {
        // Each entry of "sounds" maps a key to a sound file path.
        super(SoundBuffer.class, "sounds");
    }
}
