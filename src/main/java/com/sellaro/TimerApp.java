/*
 * Runs one screen-time session. main sets up Config and then LogUtil, works out the session's
 * minutes, and takes one of two paths: when the logon is refused it runs the done command at once,
 * and otherwise it records the session and opens a Swing countdown window. While the window is
 * open, a 200 ms Swing timer polls the TimerTask for the progress bar, the message and the warning
 * flags. A scheduler rewrites the log record each minute. When the task is done, end writes a last
 * record, stops both and runs the command.
 */
package com.sellaro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import com.sellaro.util.Config;
import com.sellaro.util.DateUtil;
import com.sellaro.util.LogUtil;

/**
 * The start. args[0] names the user's sub-folder, with its trailing slash. A session that may not
 * start runs the command at once; otherwise a small window counts it down and the command runs at
 * its end.
 */
public class TimerApp {
    private static final Logger logger = Logger.getLogger(TimerApp.class);

    private final Config conf;
    private final LogUtil logUtil;
    /**
     * getCurrent counts elapsed seconds, which the log updates turn into whole minutes.
     */
    private final TimerTask task;
    private final JFrame frame = new JFrame("Screen time");
    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel messageLabel = new JLabel(" ");
    private final JButton pauseButton = new JButton("Pause");
    private final Timer poller = new Timer(200, e -> refresh());
    /**
     * Number of warning flags that were on at the last poll. The window is raised only when this
     * count grows, not on every poll while flags stay on.
     */
    private int flagsOn = 0;

    public static void main(String[] args) {
        String identifier = args.length > 0 ? args[0] : "";
        Config conf = Config.getInstance(DateUtil.getAppStartTime().toLocalDate());
        conf.init(logger, identifier);
        LogUtil logUtil = LogUtil.getInstance();
        logUtil.init(logger, conf);

        int minutes = getSessionMinutes(conf, logUtil);
        // A refused logon runs the command without writing any session record, because
        // initLogOnActivity comes after this check.
        if (isRefused(conf, logUtil, minutes)) {
            logger.error("Logon refused.");
            runCommand(conf.getCommandDone());
            return;
        }
        logUtil.initLogOnActivity();
        TimerTask task = new TimerTask(minutes);
        // Swing components are built and used on the event thread; main returns once this is
        // queued.
        SwingUtilities.invokeLater(() -> new TimerApp(conf, logUtil, task).start());
    }

    /**
     * With unlimited access the session allowance stands. Otherwise the smaller of it and today's
     * remaining monitored minutes is used, e.g. 45 and 30 give 30.
     */
    private static int getSessionMinutes(Config conf, LogUtil logUtil) {
        if (conf.isUnlimitedAccess) {
            return conf.allowedMinutesInCurrentSession;
        }
        return (int) Math.min(conf.allowedMinutesInCurrentSession, logUtil.getMonitoredMinutesRemainingForToday());
    }

    /**
     * Any one cause refuses. The daily logon count applies only without unlimited access, e.g. a
     * limit of 2 with 2 logons already logged refuses.
     */
    private static boolean isRefused(Config conf, LogUtil logUtil, int minutes) {
        return !logUtil.isLogonAllowed() || logUtil.isLogFileCorrupted() || minutes <= 0
                || (!conf.isUnlimitedAccess && logUtil.getNumExistingLogons() >= conf.allowedTimesToLogInDaily);
    }

    /**
     * Waits for the command to finish and only logs failures, so the caller carries on.
     * Runtime.exec splits the string on whitespace and uses no shell.
     */
    private static void runCommand(String command) {
        logger.info("running: " + command);
        try {
            Runtime.getRuntime().exec(command).waitFor();
        } catch (IOException | InterruptedException e) {
            logger.error("!!! Running the command got error: " + command, e);
        }
    }

    private TimerApp(Config conf, LogUtil logUtil, TimerTask task) {
        this.conf = conf;
        this.logUtil = logUtil;
        this.task = task;
    }

    private void start() {
        progressBar.setMaximum(task.getLengthOfTask());
        pauseButton.addActionListener(e -> togglePause());
        frame.add(progressBar, BorderLayout.NORTH);
        frame.add(messageLabel, BorderLayout.CENTER);
        frame.add(pauseButton, BorderLayout.EAST);
        String info = getInfo();
        if (!info.isEmpty()) {
            frame.add(new JTextArea(info), BorderLayout.SOUTH);
        }
        // Closing the window does nothing, so it goes away only through end.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setMinimumSize(new Dimension(320, 100));
        frame.pack();
        frame.setVisible(true);

        task.go();
        // Starting one minute in, each run writes the whole elapsed minutes, e.g. 179 seconds is
        // written as 2. This runs on the scheduler's thread, not the event thread.
        LogUtil.scheduler.scheduleAtFixedRate(() -> logUtil.refreshLogOnActivity(task.getCurrent() / 60), 1, 1, TimeUnit.MINUTES);
        poller.start();
    }

    private String getInfo() {
        String info = "";
        if (!conf.lossesInfo.isEmpty()) {
            info += "Losses:" + Config.NEW_LINE_DLIM + conf.lossesInfo;
        }
        if (!conf.rewardsInfo.isEmpty()) {
            info += "Rewards:" + Config.NEW_LINE_DLIM + conf.rewardsInfo;
        }
        return info;
    }

    private void togglePause() {
        // The button caption holds the state: while it shows Pause the task is running, so this
        // click pauses it.
        boolean pausing = pauseButton.getText().equals("Pause");
        if (pausing) {
            task.pause();
        } else {
            task.go();
        }
        pauseButton.setText(pausing ? "Resume" : "Pause");
    }

    private void refresh() {
        progressBar.setValue(task.getCurrent());
        String message = task.getMessage();
        if (message != null) {
            messageLabel.setText(message);
        }
        // More flags on than at the last poll means a new warning has started, e.g. going from 2
        // to 3 brings the window forward. A falling count leaves the window where it is.
        int on = (int) Stream.of(task.isLastMinutes10(), task.isLastMinutes5(), task.isLastMinutes1(),
                task.isLastSecond20(), task.isLastSecond10(), task.isLastSecond5()).filter(flag -> flag).count();
        if (on > flagsOn) {
            frame.toFront();
        }
        flagsOn = on;
        if (task.isDone()) {
            end();
        }
    }

    private void end() {
        // Stopping the poller first keeps later ticks from calling end again. The command runs
        // last, after the final record is written.
        poller.stop();
        logUtil.refreshLogOnActivity(task.getCurrent() / 60);
        LogUtil.scheduler.shutdown();
        frame.dispose();
        runCommand(conf.getCommandDone());
    }
}
