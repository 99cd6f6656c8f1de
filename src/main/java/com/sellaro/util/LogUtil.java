/*
 * Keeps a log of usage sessions in a text file and decides from it whether a new session may start
 * and how many monitored minutes are left. A caller gets the single instance and calls init once
 * to read and analyse the file. It then calls initLogOnActivity when a session starts and
 * refreshLogOnActivity with the elapsed minutes as the session runs. Each write rewrites the file
 * as the history read at init plus one line for the current session. The loaded text, filtered
 * lines, remaining minutes, allow flag and corruption flag are set only during init, then read by
 * the getters and writers.
 */
package com.sellaro.util;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.util.Strings;

public class LogUtil {

    private static Logger logger;

    /**
     * Single shared instance; the constructor is private, so callers reach it through getInstance.
     */
    private final static LogUtil myself = new LogUtil();

    /**
     * Separates the fields of a log line, written as LogOn<n>;<start epoch millis>;<duration
     * minutes>;<start ISO>;<end ISO>, plus a sixth field "# " and the ignore marker under
     * unlimited access; readers take field 1 as the start and field 2 as the duration, and only
     * when a line has more than four fields.
     */
    private static final String SPLITTER = ";";
    private static final long ONE_MINUTE_IN_MILLIS = 60000;
    /**
     * Session start details, set by initLogOnActivity and reused by every refresh so all rewrites
     * of the session line keep the same start.
     */
    private static LocalDateTime start;
    private static long startLong;
    private static String startIso;
    private static int durationInMinute;

    /**
     * Character buffer size for the writer that rewrites the whole log file.
     */
    private static final int bufferSize = 81920;
    /**
     * Full text of the log file as read at init, or empty if it could not be read; each write puts
     * it back in front of the current session line.
     */
    private String historyLogon = "";
    /**
     * Number given to the current session's line, equal to the count of monitored lines found at
     * init.
     */
    private long currentLogOnNumber = 0;
    /**
     * Log lines left after dropping blank lines and those the ignore predicate rejects; stays null
     * when the file text was empty.
     */
    private String[] logonsMonitored;
    private boolean logFileFound;
    private String logFilepath;
    /**
     * Allowed minutes minus the durations of all monitored lines, clamped at zero.
     */
    private long monitoredMinutesRemainingForToday = 0;
    private int existingLogons = 0;
    /**
     * Cleared by analyseLogs when the minutes are used up or the last session ended too recently.
     */
    private boolean logonAllowed = true;

    private Config conf;

    public final static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);


    private boolean logFileCorrupted = false;

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return myself;
    }

    /**
     * Must run before any other instance method, since processLog and the writers use conf and the
     * static logger set here.
     */
    public void init(Logger logger, Config conf) {
        setLogger(logger);
        this.conf = conf;
        processLog();
    }

    /**
     * Reads one character at a time with the platform default encoding; an IOException is printed
     * and rethrown so loadLogFile can fall back to empty text.
     */
    private String readLogFile(String filepath) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            FileReader reader = new FileReader(filepath);
            int character;
            while ((character = reader.read()) != -1) {
                sb.append((char) character);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return sb.toString();
    }

    private void processLog() {

        this.logFilepath = conf.filepathLog;

        logger.info("loading log file: " + this.logFilepath);
        this.historyLogon = loadLogFile();

        // Counts only monitored lines, so ignored and blank lines do not advance the session
        // number.
        int lines = getMonitoredLogons();
        logger.info("existing lines: " + lines);
        this.existingLogons = lines;
        this.currentLogOnNumber = this.existingLogons;
        analyseLogs();
        // Must follow loadLogFile, which fills historyLogon.
        logFileCorrupted = checkLogfileCorrupted();
    }

    /**
     * Returns empty text and clears logFileFound when the file cannot be read, so a missing file
     * behaves like a file with no history.
     */
    private String loadLogFile() {
        this.logFileFound = true;
        try {
            return readLogFile(this.logFilepath);
        } catch (IOException e) {
            logger.error("Could not load log file: " + this.logFilepath);
            this.logFileFound = false;
        }
        return "";
    }

    /**
     * With empty history this leaves logonsMonitored null and returns 0.
     */
    private int getMonitoredLogons() {
        int lines = 0;
        if (!this.historyLogon.isEmpty()) {
            logger.info("Logons: \n" + this.historyLogon + "\n");
            String[] logonsSplit = this.historyLogon.split("\n");

            this.logonsMonitored = Stream.of(logonsSplit)
                    .filter(isControlIgnorable.negate())
                    .filter(Strings::isNotEmpty)
                    .toArray(String[]::new);

            lines = logonsMonitored.length;
        }
        return lines;
    }

    private boolean hasMonitoredLog() {
        return this.logonsMonitored != null && this.logonsMonitored.length > 0;
    }

    /**
     * Example: allowed 60 with monitored durations 20 and 30 leaves 10 minutes; durations
     * totalling 70 give -10, which is clamped to 0 and blocks the logon.
     */
    private void analyseLogs() {
        if (this.currentLogOnNumber > 0 && hasMonitoredLog()) {
            String lastLogOn = this.logonsMonitored[this.logonsMonitored.length - 1];
            long minutesOffLastActivity = getMinutesOffLastActivity(lastLogOn);
            long minutesUsed = getMinutesActivities(this.logonsMonitored);
            this.monitoredMinutesRemainingForToday = conf.allowedMonitoredMinutesForToday - minutesUsed;

            if (this.monitoredMinutesRemainingForToday <= 0) {
                this.monitoredMinutesRemainingForToday = 0;
                logonAllowed = false;
            }

            int minutesLimit = Config.getConfAsNumber("logOnAllowanceInMinute");

            // Example: the last monitored session started at 10:00 and ran 30 minutes, so it ended
            // at 10:30; with the app started at 10:45 this gives 15, which blocks the logon when
            // the limit is 20.
            if (minutesOffLastActivity < minutesLimit) {
                logonAllowed = false;
            }

            logger.info("lastLogOn :: " + lastLogOn);
        } else {
            // With no monitored history the full allowance is available and logonAllowed keeps its
            // initial true.
            this.monitoredMinutesRemainingForToday = conf.allowedMonitoredMinutesForToday;
        }
    }

    /**
     * Reports corruption when the last line of the trimmed raw text has no separator; an unread or
     * blank file is never reported.
     */
    private boolean checkLogfileCorrupted() {
        // The file's own last line, since logonsMonitored has already dropped a damaged one.
        if (this.logFileFound && Strings.isNotBlank(this.historyLogon)) {
            String[] logons = this.historyLogon.trim().split("\n");
            String lastLogOn = logons[logons.length - 1];
            int numEntriesPerLog = lastLogOn.split(SPLITTER).length;
            logger.error("numEntriesPerLog.length: " + numEntriesPerLog);
            if (numEntriesPerLog == 1) {
                logger.error("log file corrupted! [ " + this.logFilepath + " ]");
                return true;
            }
        }
        return false;
    }

    /**
     * Drops lines ending with the ignore marker, which writeLogFile appends under unlimited
     * access, and lines whose duration is below 1; lines with fewer than five fields keep duration
     * 0 and are dropped too, so a session line still at duration 0 is ignored on the next run.
     */
    Predicate<String> isControlIgnorable = x -> {
        boolean toIgnore = x.endsWith(Config.APP_CONTROL_IGNORE);

        if (!toIgnore) {
            int duration = 0;
            String[] logs = x.split(SPLITTER);
            if (logs.length > 4) {
                duration = Long.valueOf(logs[2]).intValue();
            }
            toIgnore = duration < 1;
        }

        return toIgnore;
    };

    /**
     * Minutes from the end of the given session (start plus duration) to the app start time; a
     * line with fewer than five fields gives 0.
     */
    private long getMinutesOffLastActivity(String logon) {
        LocalDateTime now = DateUtil.getAppStartTime();
        String[] logs = logon.split(SPLITTER);
        if (logs.length > 4) {
            long lastLogOnStart = Long.parseLong(logs[1]);
            int lastLogOnDurationInMinutes = Long.valueOf(logs[2]).intValue();

            LocalDateTime lastLogonStart = DateUtil.getLocalZonedTime(lastLogOnStart);

            LocalDateTime lastLogon = lastLogonStart.plusMinutes(lastLogOnDurationInMinutes);
            return lastLogon.until(now, ChronoUnit.MINUTES);
        }
        return 0;
    }

    /**
     * Sums field 2 over every given line, counting lines with fewer than five fields as 0.
     */
    private long getMinutesActivities(String[] logons) {
        return Stream.of(logons)
                .mapToLong(this::getMinutesEachActivity)
                .sum();
    }

    private long getMinutesEachActivity(String logon) {
        String[] logs = logon.split(SPLITTER);
        if (logs.length > 4) {
            return Long.parseLong(logs[2]);
        }
        return 0;
    }

    /**
     * Writes the session line with duration 0 and equal start and end times; it must precede
     * refreshLogOnActivity, which needs start.
     */
    public void initLogOnActivity() {

        durationInMinute = 0;
        start = DateUtil.getAppStartTime();
        startLong = DateUtil.getLocalZonedTimeMillis(start);
        startIso = DateUtil.getIsoDateTime(start);
        String logMessage = startLong + SPLITTER + durationInMinute + SPLITTER + startIso + SPLITTER + startIso;
        writeLogFile(logMessage);
    }

    /**
     * Takes the total elapsed minutes, not an increment: 25 gives an end time 25 minutes after the
     * start, replacing the earlier session line.
     */
    public void refreshLogOnActivity(int minutes) {
        durationInMinute = minutes;
        LocalDateTime end = start.plusMinutes(durationInMinute);
        String endIso = DateUtil.getIsoDateTime(end);
        String logMessage = startLong + SPLITTER + durationInMinute + SPLITTER + startIso + SPLITTER + endIso;
        writeLogFile(logMessage);
    }

    /**
     * Under unlimited access the marker keeps this line out of later runs' count and minutes; with
     * bakLogRequired the same content also goes to the path with .bak appended.
     */
    public void writeLogFile(String logMessage) {
        String message = conf.isUnlimitedAccess ? logMessage + SPLITTER + "# " + Config.APP_CONTROL_IGNORE : logMessage;
        executeWritingLog(message, conf.filepathLog);
        if (conf.bakLogRequired) {
            executeWritingLog(message, conf.filepathLog + ".bak");
        }
    }

    /**
     * Overwrites rather than appends: history from init, a newline, then the current line without
     * a trailing newline, so repeated calls replace the session line; a resulting blank line is
     * dropped on read, and write errors are only printed.
     */
    private void executeWritingLog(String logMessage, String filepath) {
        logger.info(logMessage + " => " + filepath);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(filepath), bufferSize);
            if (!historyLogon.isEmpty()) {
                writer.write(historyLogon);
                writer.write("\n");
            }
            // Example: with three monitored lines at init the line starts with LogOn3.
            writer.write("LogOn" + this.currentLogOnNumber + SPLITTER + logMessage);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void setLogger(Logger logger) {
        LogUtil.logger = logger;
    }

    public boolean isLogFileCorrupted() {
        return logFileCorrupted;
    }

    public long getMonitoredMinutesRemainingForToday() {
        return this.monitoredMinutesRemainingForToday;
    }

    public int getNumExistingLogons() {
        return existingLogons;
    }

    /**
     * Unlimited access allows a logon whatever analyseLogs decided.
     */
    public boolean isLogonAllowed() {
        return conf.isUnlimitedAccess || logonAllowed;
    }

    @Override
    public String toString() {
        return "LogUtil{" +
                "historyLogon='" + historyLogon + '\'' +
                ", currentLogOnNumber=" + currentLogOnNumber +
                ", logFileFound=" + logFileFound +
                ", logFilepath='" + logFilepath + '\'' +
                ", minutesAvailable=" + this.monitoredMinutesRemainingForToday +
                ", conf=" + conf +
                '}';
    }
}
