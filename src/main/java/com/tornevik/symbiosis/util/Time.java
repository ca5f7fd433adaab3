/*
 * Static counters of elapsed seconds and update calls, kept both since start and since the current
 * level began. They advance only when update is called, once per frame with that frame's delta,
 * and resetLevelTimers should be called at each level start.
 */
package com.tornevik.symbiosis.util;

//Class to manage various timers throughout the game
public class Time {
    private static float secondsSinceStart;
    private static int updatesSinceStart;
    private static float secondsSinceLevelStart;
    private static int updatesSinceLevelStart;

    //Clear the level-specific timers.
    public static void resetLevelTimers() {
        // Only the level counters are cleared; the since-start totals keep accumulating.
        secondsSinceLevelStart = 0.0f;
        updatesSinceLevelStart = 0;
    }

    //Runs an update on all relevant timers
    public static void update(float delta) {
        secondsSinceStart += delta;
        updatesSinceStart++;

        secondsSinceLevelStart += delta;
        updatesSinceLevelStart++;
    }


    public static float getSecondsSinceStart() {
        return secondsSinceStart;
    }

    public static int getUpdatesSinceStart() {
        return updatesSinceStart;
    }

    public static float getSecondsSinceLevelStart() {
        return secondsSinceLevelStart;
    }

    public static int getUpdatesSinceLevelStart() {
        return updatesSinceLevelStart;
    }
}
