// Stand-in for the TuningFork audio library's AudioConfig class, written for this project from
// the game's calls.
package de.pottgames.tuningfork;

import de.pottgames.tuningfork.logger.ConsoleLogger;

/**
 * Settings for the audio system. Audio.init() takes no config, so these settings are only kept.
 */
public class AudioConfig {
    private ConsoleLogger logger;

    /**
     * @param logger the logger to report audio messages to
     */
    public void setLogger(ConsoleLogger logger) {
        this.logger = logger;
    }
}
