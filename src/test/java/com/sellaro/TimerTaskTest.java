/*
 * Exercises TimerTask by polling it from the test thread every 50 ms. A three-minute task counts
 * getCurrent in seconds up to 180 and turns each warning flag on as its point is reached. It also
 * reports its messages and stops advancing while paused. The second test checks that a worker
 * still asleep when onDown ends a run adds nothing to the next run.
 */
package com.sellaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class TimerTaskTest {

    @Test
    void countsDownWithMessagesAndFlagsAndHoldsWhilePaused() throws Exception {
        TimerTask task = new TimerTask(3);
        BooleanSupplier[] flags = {task::isLastMinutes10, task::isLastMinutes5, task::isLastMinutes1,
                task::isLastSecond20, task::isLastSecond10, task::isLastSecond5};
        // Expected second of first sighting for each flag. From 180, the values 121, 161, 171 and
        // 176 leave 59, 19, 9 and 4 seconds.
        int[] expectedOnAt = {1, 1, 121, 161, 171, 176};
        int[] seenOnAt = {-1, -1, -1, -1, -1, -1};
        Set<String> messages = new HashSet<>();
        boolean paused = false;

        task.go();
        while (!task.isDone()) {
            for (int i = 0; i < flags.length; i++) {
                if (seenOnAt[i] < 0 && flags[i].getAsBoolean()) {
                    seenOnAt[i] = task.getCurrent();
                }
            }
            if (task.getMessage() != null) {
                messages.add(task.getMessage());
            }
            // Pauses once, after three seconds, so the hold check runs mid-count.
            if (!paused && task.getCurrent() >= 3) {
                paused = true;
                assertHoldsWhilePausedAndResumes(task);
            }
            Thread.sleep(50);
        }

        for (int i = 0; i < flags.length; i++) {
            // Allows a flag to be seen up to one second late; every flag must be off once the task
            // is done.
            assertTrue(seenOnAt[i] - expectedOnAt[i] >= 0 && seenOnAt[i] - expectedOnAt[i] <= 1, "flag " + i + " at " + seenOnAt[i]);
            assertFalse(flags[i].getAsBoolean());
        }
        assertTrue(messages.containsAll(Arrays.asList("Allowed ( 3 ) minutes.", "[ 2 ] minutes remains.",
                "remaining 60 seconds.", "remaining 1 seconds.")), messages.toString());
        assertEquals(180, task.getCurrent());
        assertNull(task.getMessage());
    }

    @Test
    void aWorkerAsleepWhenOnDownEndsItsRunDoesNotCountInTheNextRun() throws Exception {
        // The 1.5 s sleep ends the first run mid-second. In the next 3.5 s run at most 3 seconds
        // may count, so a tick from the old worker would push the count past 3.
        TimerTask task = new TimerTask(3);
        task.go();
        Thread.sleep(1500);
        task.onDown();
        task.go();
        Thread.sleep(3500);
        assertTrue(task.getCurrent() <= 3, "current " + task.getCurrent());
    }

    /**
     * The first 1.5 s lets any tick in flight land. The next 2 s must add nothing, and 1.2 s after
     * go the count must have moved.
     */
    private void assertHoldsWhilePausedAndResumes(TimerTask task) throws InterruptedException {
        task.pause();
        Thread.sleep(1500);
        int held = task.getCurrent();
        Thread.sleep(2000);
        assertEquals(held, task.getCurrent());
        task.go();
        Thread.sleep(1200);
        assertTrue(task.getCurrent() > held);
    }
}
