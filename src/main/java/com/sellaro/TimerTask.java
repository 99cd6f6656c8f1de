/*
 * Counts down a fixed number of minutes in one-second steps on a SwingWorker background thread,
 * and exposes elapsed seconds, a status message and six latching "last minutes/seconds" flags for
 * callers to poll. go() either starts a fresh run or resumes a paused one. pause() only stops the
 * counting. onDown() ends the run and clears every flag and the message. The worker thread and the
 * polling callers share state only through the volatile and atomic fields. After onDown, a later
 * go() starts over from zero with a new done flag.
 */
package com.sellaro;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class TimerTask {
    private static final Logger logger = Logger.getLogger(TimerTask.class);

    /**
     * Used only to size lengthOfTask and for the opening message.
     */
    private final int taskMinutes;  //minutes
    /**
     * True from a fresh go() until onDown(), so repeated go() calls resume the run instead of
     * starting a second worker.
     */
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * The worker adds seconds only while this is true; pause() clears it and go() sets it again.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * isDone() reads whichever flag belongs to the latest run, so before any go() it reports
     * false.
     */
    private volatile AtomicBoolean isDone = new AtomicBoolean(false);
    /**
     * Total run length in seconds, for example 30 minutes gives 1800.
     */
    private final int lengthOfTask;
    /**
     * Seconds counted so far; only the worker advances it, and it is clamped to lengthOfTask at
     * the end.
     */
    private volatile int current = 0;
    /**
     * Null means the latest tick produced no new message.
     */
    private volatile String statMessage;

    /**
     * Each flag latches: once the worker sets it, it stays true until onDown() clears all six.
     */
    private final AtomicBoolean isLastMinutes10 = new AtomicBoolean(false);
    private final AtomicBoolean isLastMinutes5 = new AtomicBoolean(false);
    private final AtomicBoolean isLastMinutes1 = new AtomicBoolean(false);
    private final AtomicBoolean isLastSecond20 = new AtomicBoolean(false);
    private final AtomicBoolean isLastSecond10 = new AtomicBoolean(false);
    private final AtomicBoolean isLastSecond5 = new AtomicBoolean(false);

    /**
     * No check is made on the value; 0 gives lengthOfTask 0, so the first tick already reaches the
     * end and calls onDown().
     */
    public TimerTask(int taskMinutes) {
        this.taskMinutes = taskMinutes;
        lengthOfTask = 60 * taskMinutes;
    }

    public void go() {
        isRunning.set(true);

        // Resume path: the existing worker simply continues from the current count.
        if (isStarted.get()) return;

        // Only a fresh start resets the count and sets the opening message. Each run has its own
        // done flag, so a worker still asleep from a run that onDown ended stops and counts no more.
        isDone = new AtomicBoolean(false);
        final AtomicBoolean done = isDone;
        isStarted.set(true);
        current = 0;
        statMessage = "Allowed ( " + taskMinutes + " ) minutes.";
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                // The last whole minute for which a "minutes remains" message was posted, so that
                // message appears once per minute.
                int lastPassedMinutes = -1;
                while (!done.get()) {
                    // While paused, the loop neither sleeps nor counts; it just rechecks the
                    // flags.
                    if (isRunning.get()) {
                        try {
                            Thread.sleep(1000);
                            // Rechecked after the sleep so that a run ended during the sleep does
                            // not count one extra second.
                            if (done.get()) break;
                            current += 1;

                            // onDown() sets done, so the loop exits at its next check. The clamp
                            // keeps getCurrent() from exceeding the length.
                            if (current >= lengthOfTask) {
                                onDown();
                                current = lengthOfTask; // no more than max length.
                            }
                            // Reaches 0 on the last tick, which skips all message logic and leaves
                            // the null that onDown() set.
                            int remaining = lengthOfTask - current;

                            logger.info(current + " : " + lengthOfTask + " = " + remaining);
                            if (remaining > 0) {
                                // Example with lengthOfTask 1800 and current 1260: remaining is
                                // 540, minutesPassed is 21 and minutesRemaining is 9, so
                                // isLastMinutes10 is set but isLastMinutes5 is not.
                                int minutesPassed = current / 60;
                                int minutesRemaining = remaining / 60;
                                // Exactly 60 seconds left falls into the seconds branch below.
                                if (remaining > 60) {
                                    if (minutesRemaining < 10) {
                                        isLastMinutes10.set(true);
                                        if (minutesRemaining < 5) {
                                            isLastMinutes5.set(true);
                                        }
                                    }
                                    // Posts only on the first tick of each newly passed minute.
                                    // With 1800 s, current 60 gives "[ 29 ] minutes remains." and
                                    // current 61 gives null.
                                    if (minutesPassed > 0 && minutesPassed > lastPassedMinutes) {
                                        statMessage = "[ " + minutesRemaining + " ] minutes remains.";
                                        lastPassedMinutes = minutesPassed;
                                    } else {
                                        statMessage = null;
                                    }

                                } else {
                                    // At remaining 60, minutesRemaining is still 1, so
                                    // isLastMinutes1 is first set at 59.
                                    if (minutesRemaining < 1) {
                                        isLastMinutes1.set(true);
                                        if (remaining < 20) {
                                            isLastSecond20.set(true);
                                            if (remaining < 10) {
                                                isLastSecond10.set(true);
                                                if (remaining < 5) {
                                                    isLastSecond5.set(true);
                                                }
                                            }
                                        }
                                    }
                                    // In the final minute every tick replaces the message.
                                    statMessage = "remaining " + remaining + " seconds.";
                                }

                            }
                        } catch (InterruptedException e) {
                            // An interrupted sleep skips counting that second, and the loop
                            // carries on.
                            e.printStackTrace();
                        }
                    }

                }
                return null;
            }
        };
        // Schedules the worker on SwingWorker's thread pool; go() returns at once.
        worker.execute();

    }

    /**
     * Only halts counting; the worker keeps looping until onDown().
     */
    public void pause() {
        isRunning.set(false);
    }

    public int getLengthOfTask() {
        return lengthOfTask;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Sets the current run's done flag, which stops its worker. It is called by the worker itself
     * at the end, and callers may call it too. Clearing isStarted makes the next go() a fresh
     * start.
     */
    public void onDown() {
        isDone.set(true);
        isStarted.set(false);
        isRunning.set(false);

        isLastMinutes10.set(false);
        isLastMinutes5.set(false);
        isLastMinutes1.set(false);
        isLastSecond20.set(false);
        isLastSecond10.set(false);
        isLastSecond5.set(false);
        statMessage = null;
    }

    public boolean isDone() {
        return isDone.get();
    }

    public boolean isLastMinutes10() {
        return isLastMinutes10.get();
    }

    public boolean isLastMinutes5() {
        return isLastMinutes5.get();
    }

    public boolean isLastMinutes1() {
        return isLastMinutes1.get();
    }

    public boolean isLastSecond20() {
        return isLastSecond20.get();
    }

    public boolean isLastSecond10() {
        return isLastSecond10.get();
    }

    public boolean isLastSecond5() {
        return isLastSecond5.get();
    }

    /**
     * Replaced on every counted tick, so a caller polling less often than once a second can miss a
     * message.
     */
    public String getMessage() {
        return statMessage;
    }
}
