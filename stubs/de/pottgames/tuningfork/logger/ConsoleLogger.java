// Stand-in for the TuningFork audio library's ConsoleLogger class, written for this project; the
// audio it belongs to plays through LWJGL's OpenAL binding.
package de.pottgames.tuningfork.logger;

/**
 * A logger for the audio system, holding which message levels it would print.
 */
public class ConsoleLogger {

    /**
     * Which message levels are printed.
     */
    public enum LogLevel {
        /** Every level, from trace to error. */
        TRACE_DEBUG_INFO_WARN_ERROR
    }

    private final LogLevel level;

    /**
     * @param level which message levels are printed
     */
    public ConsoleLogger(LogLevel level) {
        // Unlike TuningFork, this stub never prints anything.
        this.level = level;
    }
}
