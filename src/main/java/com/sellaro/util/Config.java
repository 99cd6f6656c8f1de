/*
 * A single shared instance reads key/value settings into one static Properties table. The settings
 * come first from two files in a per-identifier conf folder, then from an optional URL whose
 * values replace earlier ones. From these, the class derives how long the current session may
 * last. The per-logon allowance depends on a logon time window and weekly meeting slots. An
 * unlimited-access window applies on dates that are not listed as no-school dates. The daily limit
 * is raised by rewards and lowered by losses that are active today. getInstance(today) must set
 * the date before init(), because loss and reward matching compares against it. Numeric settings
 * may be written as arithmetic expressions.
 */
package com.sellaro.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;


import org.apache.log4j.Logger;
import org.apache.logging.log4j.util.Strings;

public class Config {
    /**
     * Created eagerly; every getInstance call returns this object and overwrites its date.
     */
    private static final Config myself = new Config();

    /**
     * The folder paths below are built from this value once, when the class loads.
     */
    public static String APP_ROOT_FOLDER = "/screen";

    public static String APP_FOLDER_BIN = APP_ROOT_FOLDER + "/bin/32/";
    public static String APP_FOLDER_CONF = APP_ROOT_FOLDER + "/conf/";
    public static String APP_FOLDER_LOG = APP_ROOT_FOLDER + "/log/";
    public static String APP_FOLDER_CMD = APP_ROOT_FOLDER + "/cmd/";
    public static String APP_FOLDER_UPDATER = APP_ROOT_FOLDER + "/updater/";
    public static String APP_CONTROL_IGNORE = "CONTROL_IGNORE";
    public static final String NEW_LINE_DLIM = "\n";

    private Logger logger;

    /**
     * Static and shared, so every load adds to or replaces entries in the same table.
     */
    private static final Properties prop = new Properties();

    //  conf
    public String logOnAllowedAfter = "";
    public String logOnAllowedNotAfter = "";
    public String weeklyMeetingWeekday = "";
    public String weeklyMeetingStartTime = "";
    public int weeklyMeetingDuration = 0;
    /**
     * initial() reassigns this with the same fallback of 5.
     */
    public int weeklyMeetingLogonAllowedMinutesBefore = 5;

    public int allowedTimesToLogInDaily = 0;
    public boolean bakLogRequired = false;
    /**
     * Days a loss lasts when its line gives no day count.
     */
    public int lossNumDays;
    private final List<Loss> losses = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    public int rewardNumDays;
    /**
     * Sum of the minutes of the losses active today; set while the daily allowance is computed.
     */
    public int lossInCurrentSession = 0;
    public int rewardInCurrentSession = 0;
    /**
     * File name under the cmd folder, taken from the key cmdShutDown.
     */
    private String cmdDone = "";

    private String workingFolder = "";
    public String filepathLog;
    private final DateTimeFormatter isoDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");


    private LocalDate today = null;
    /**
     * One line per active loss, each ended by NEW_LINE_DLIM; rewardsInfo works the same way for
     * rewards.
     */
    public String lossesInfo = "";
    public String rewardsInfo = "";

    private String unlimitEffectiveStartTime = "";
    private String unlimitEffectiveEndTime = "";
    /**
     * Only checkUnlimitedAccess sets this, and only to true.
     */
    public boolean isUnlimitedAccess = false;
    /**
     * Stays -1 unless an unlimited window applies; then it holds the whole minutes from app start
     * to the window end.
     */
    public long unlimitedDurationInMinutes = -1;


    /**
     * Per-logon minutes after applying the logon window and meeting rules.
     */
    private int allowedMinutesOnMonitoredSession;
    /**
     * The daily limit plus today's rewards minus today's losses, never below 0.
     */
    public int allowedMonitoredMinutesForToday;
    public int allowedMinutesInCurrentSession;
    public int dailyLimitInMinutes;

    private Config() {
    }

    /**
     * The instance is shared, so the date from the most recent call is the one used.
     */
    public static Config getInstance(LocalDate today) {
        myself.setToday(today);
        return myself;
    }

    private void setToday(LocalDate today) {
        this.today = today;
    }

    /**
     * Order matters. The local files must be loaded first because they supply timerAppConfUrl. URL
     * values then replace file values before initial() derives fields. The log path is built last,
     * from workingFolder.
     */
    public void init(Logger logger, String identifier) {
        setLogger(logger);

        setWorkingFolder(identifier);

        loadAppProperties();

        loadConfFromUrl(getConfAsString("timerAppConfUrl"), logger, prop);

        logger.info("System Properties: " + prop);

        initial();

        filepathLog = getLogFilePath();
    }

    /**
     * Defaults to at most 5 attempts, with 2 seconds between failures.
     */
    public static void loadConfFromUrl(String uri, Logger logger, Properties prop) {
        loadConfFromUrl(uri, logger, prop, 5, 2);
    }

    /**
     * A blank uri loads nothing. Each line is parsed as its own properties text, so an entry
     * cannot continue onto the next line.
     */
    public static void loadConfFromUrl(String uri, Logger logger, Properties prop, int maxTries, int retryIntervalSeconds) {
        if (Strings.isNotBlank(uri)) {
            int tries = 0;
            boolean loaded = false;
            // The post-increment means the body runs at most maxTries times. A failed attempt is
            // followed by a sleep even when it is the last one, so 5 failures add 10 seconds of
            // waiting.
            while (!loaded && tries++ < maxTries) {
                try {
                    logger.info("loading file: " + uri + " (tries:" + tries + ")");
                    URL url = new URL(uri);
                    URLConnection conn = url.openConnection();
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = br.readLine()) != null) {
                        logger.info("    " + line);
                        // Lines loaded before an error stay in prop, and a retry loads them again.
                        prop.load(new StringReader(line));
                    }
                    br.close();
                    logger.info("Loading from URL Done!!!");
                    loaded = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    logger.error("!!! Loading from URL got error.", e);
                }
                if (!loaded) {
                    try {
                        Thread.sleep(1000 * retryIntervalSeconds);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        logger.error("!!! Not loaded. started to wait for seconds and got error.", e);
                    }
                }
            }
        }
    }

    /**
     * weeklymeeting.properties is loaded after app.properties, so shared keys take its values. If
     * the first file fails, the second is not read.
     */
    public void loadAppProperties() {
        String propFile = getPropFile();
        String specialPropFile = getSpecialPropFile("weeklymeeting");

        logger.info("loading file:" + propFile);
        logger.info("loading file:" + specialPropFile);

        try {
            InputStream input = new FileInputStream(propFile);
            prop.load(input);
            input.close();
            input = new FileInputStream(specialPropFile);
            prop.load(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The logon and meeting strings must be set before the per-logon calculation.
     * lossNumDays and rewardNumDays must be set before lines are parsed, because lines without a
     * day count use them. checkUnlimitedAccess must run before the session length is chosen.
     */
    private void initial() {
        cmdDone = getConfAsString("cmdShutDown");

        logOnAllowedAfter = getConfAsString("logOnAllowedAfter");
        logOnAllowedNotAfter = getConfAsString("logOnAllowedNotAfter");
        weeklyMeetingWeekday = getConfAsString("weeklyMeetingWeekday");
        weeklyMeetingStartTime = getConfAsString("weeklyMeetingStartTime");
        // Gets -1 when the key is absent.
        weeklyMeetingDuration = getConfAsNumber("weeklyMeetingDuration");
        weeklyMeetingLogonAllowedMinutesBefore = getConfAsNumber("weeklyMeetingLogonAllowedMinutesBefore", 5);

        // Gets -1 when absent; the floor of 0 later keeps the daily allowance from going negative.
        dailyLimitInMinutes = getConfAsNumber("allowedMinutesLimitDaily");

        lossNumDays = getConfAsNumber("lossNumDays", 3);
        rewardNumDays = getConfAsNumber("rewardNumDays", 2);


        loadAllLosses();
        logger.info("-------------- ==== losses");
        logger.info(losses);
        loadAllRewards();
        logger.info("-------------- ---- rewards");
        logger.info(rewards);

        allowedTimesToLogInDaily = getConfAsNumber("allowedTimesToLogInDaily");

        // Only "true", in any case, gives true; an absent key gives false.
        bakLogRequired = Boolean.parseBoolean(getConfAsString("bakLogRequired"));

        unlimitEffectiveStartTime = getConfAsString("unlimitEffectiveStartTime");
        unlimitEffectiveEndTime = getConfAsString("unlimitEffectiveEndTime");

        allowedMinutesOnMonitoredSession = calculateAllowedMinutesOnMonitoredSession();
        checkUnlimitedAccess();
        allowedMonitoredMinutesForToday = calculateAllowedTimeForTodayInMinutes();
        allowedMinutesInCurrentSession = isUnlimitedAccess ?
                (int) unlimitedDurationInMinutes
                : allowedMinutesOnMonitoredSession;
    }

    /**
     * Drops the empty pieces that split leaves, for example from an empty value or a trailing
     * comma.
     */
    Predicate<String> isNotEmpty = s -> !s.isEmpty();

    /**
     * Returns 0 when the app started before logOnAllowedAfter or after logOnAllowedNotAfter; the
     * bounds themselves count as allowed. Example: meeting at 19:00, 5 minutes before, duration 60
     * gives a window of 18:55 to 20:00, both ends excluded; a start at 18:58 on a meeting day
     * returns 65. Empty or malformed time strings make LocalTime.parse throw.
     */
    public int calculateAllowedMinutesOnMonitoredSession() {
        int allowedMinutesEachLogOn = getConfAsNumber("allowedMinutesEachLogOn");

        LocalDate localDate = DateUtil.getAppStartTime().toLocalDate();
        LocalTime localTime = DateUtil.getAppStartTime().toLocalTime();
        LocalTime logOnAllowedAfter = LocalTime.parse(this.logOnAllowedAfter);
        LocalTime logOnAllowedNotAfter = LocalTime.parse(this.logOnAllowedNotAfter);
        if (localTime.isBefore(logOnAllowedAfter) || localTime.isAfter(logOnAllowedNotAfter)) {
            logger.error("You cannot log on now.");
            return 0;
        } else {

            if (weeklyMeetingStartTime.length() > 0) {

                DayOfWeek dayOfWeek = localDate.getDayOfWeek();

                // Weekdays are ISO numbers 1 (Monday) to 7 (Sunday) separated by commas, so "2,4"
                // means Tuesday and Thursday. Surrounding spaces or numbers outside 1 to 7 throw.
                boolean isMeetingDay = Stream.of(weeklyMeetingWeekday.split(","))
                        .filter(isNotEmpty)
                        .anyMatch(weekday -> DayOfWeek.of(Integer.parseInt(weekday)) == dayOfWeek);

                if (isMeetingDay) {
                    logger.info("Today is weekly meeting day.");

                    LocalTime weeklyMeetingStartTime = LocalTime.parse(this.weeklyMeetingStartTime);
                    LocalTime meetingLogonAllowedStart = weeklyMeetingStartTime.minusMinutes(weeklyMeetingLogonAllowedMinutesBefore);
                    LocalTime meetingLogonAllowedEnd = weeklyMeetingStartTime.plusMinutes(weeklyMeetingDuration);
                    if (localTime.isAfter(meetingLogonAllowedStart) && localTime.isBefore(meetingLogonAllowedEnd)) {
                        logger.info("Now is weekly meeting time.");
                        return weeklyMeetingDuration + weeklyMeetingLogonAllowedMinutesBefore;
                    }
                } else {
                    logger.info("Today is NOT weekly meeting day.");
                }
            }
            // Reached when no meeting is configured, when today is not a meeting day, or when the
            // start time falls outside the meeting window. The result is -1 if
            // allowedMinutesEachLogOn is absent.
            return allowedMinutesEachLogOn;
        }
    }

    /**
     * Both window ends are excluded. Minutes are truncated: a start at 16:20:30 with the window
     * ending at 18:00 gives 99. An empty or malformed time string makes parse throw.
     */
    private void checkUnlimitedAccess() {
        LocalTime unlimitedStart = LocalTime.parse(unlimitEffectiveStartTime);
        LocalTime unlimitedEnd = LocalTime.parse(unlimitEffectiveEndTime);
        LocalTime now = DateUtil.getAppStartTime().toLocalTime();
        if (now.isAfter(unlimitedStart) && now.isBefore(unlimitedEnd)
                && !isNoSchoolDates(DateUtil.getAppStartTime().toLocalDate())
        ) {
            isUnlimitedAccess = true;
            unlimitedDurationInMinutes = ChronoUnit.MINUTES.between(now, unlimitedEnd);
        }
    }

    /**
     * Holiday keys are read for the date's year and the four following years, each as
     * ";"-separated MM-dd entries prefixed with that year. The PA and Other keys hold full
     * yyyy-MM-dd entries. A malformed entry makes LocalDate.parse throw.
     */
    private boolean isNoSchoolDates(LocalDate dateToCheck) {
        String delimiter = ";";
        int yr = dateToCheck.getYear();

        Stream<String> streamDatesHoliday = IntStream.range(yr, yr + 5)
                .mapToObj(y -> datesStringInMonthDayAsList(getConfAsString("noSchoolDates.StatutoryHoliday." + y), y, delimiter))
                .flatMap(List::stream);

        Stream<String> streamAllOthers = Stream.of(
                datesStringInYearMonthDayAsList(getConfAsString("noSchoolDates.PA"), delimiter),
                datesStringInYearMonthDayAsList(getConfAsString("noSchoolDates.Other"), delimiter)
        ).flatMap(List::stream);

        return Stream.concat(streamDatesHoliday, streamAllOthers).anyMatch(x -> LocalDate.parse(x).isEqual(dateToCheck));
    }

    private List<String> datesStringInMonthDayAsList(String str, int yr, String delimiter) {
        // An absent key arrives as "", which after filtering yields an empty list.
        return str == null ?
                Collections.emptyList() :
                Arrays.stream(str.split(delimiter))
                        .map(String::trim)
                        .filter(Strings::isNotEmpty)
                        .map(x -> yr + "-" + x)
                        .collect(Collectors.toList());
    }

    private List<String> datesStringInYearMonthDayAsList(String str, String delimiter) {
        return str == null ?
                Collections.emptyList() :
                Arrays.stream(str.split(delimiter))
                        .map(String::trim)
                        .filter(Strings::isNotEmpty)
                        .collect(Collectors.toList());
    }

    /**
     * Reads keys loss.1 through loss.9, since the range end is excluded; absent or unusable lines
     * become null and are dropped.
     */
    private void loadAllLosses() {
        losses.addAll(IntStream.range(1, 10)
                .mapToObj(this::toLoss)
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));

    }

    private void loadAllRewards() {
        rewards.addAll(IntStream.range(1, 10)
                .mapToObj(this::toReward)
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    // Line format: "<date> <minutes> [<days>] [# <description>]"
    private Loss toLoss(int indexLoss) {

        String line = getConfAsString("loss." + indexLoss);
        if (Strings.isNotBlank(line)) {
            // The text after "#" is the description. Example "D 30 2 # late", with D a yyyy-MM-dd
            // date, gives a loss of 30 minutes for 2 days starting at D. Without the 2,
            // lossNumDays is used.
            String[] items = line.split("#");
            if (items.length > 0) {
                String[] conf = items[0].split("\\s+");
                if (conf.length > 1) {
                    String date = conf[0];
                    // A non-numeric minutes or days field throws, as does a date not in yyyy-MM-dd
                    // form.
                    int minutes = Integer.parseInt(conf[1]);
                    int days = conf.length > 2 ? Integer.parseInt(conf[2]) : lossNumDays;
                    return new Loss(days, minutes, LocalDate.parse(date, isoDateFormatter), items.length > 1 ? items[1].trim() : "");
                }
            }
        }
        return null;
    }


    /**
     * Same line format as losses, read from reward.1 through reward.9.
     */
    private Reward toReward(int indexReward) {

        String line = getConfAsString("reward." + indexReward);
        if (Strings.isNotBlank(line)) {
            String[] items = line.split("#");
            if (items.length > 0) {
                // An "X" in either case before any "#" switches the reward off, for example "D 20
                // X".
                if (items[0].toUpperCase().contains("X")) {
                    return null;
                }
                String[] conf = items[0].split("\\s+");
                if (conf.length > 1) {
                    String date = conf[0];
                    int minutes = Integer.parseInt(conf[1]);
                    int days = conf.length > 2 ? Integer.parseInt(conf[2]) : rewardNumDays;
                    return new Reward(days, minutes, LocalDate.parse(date, isoDateFormatter), items.length > 1 ? items[1].trim() : "");
                }
            }
        }
        return null;
    }


    /**
     * Example: a limit of 120 plus a 30-minute reward minus a 45-minute loss gives 105. A
     * 200-minute loss would give -50, which becomes 0. Computing the sums also appends to
     * rewardsInfo and lossesInfo.
     */
    private int calculateAllowedTimeForTodayInMinutes() {

        int allowed = dailyLimitInMinutes;

        lossInCurrentSession = getLoss();
        rewardInCurrentSession = getReward();

        allowed += rewardInCurrentSession;
        allowed -= lossInCurrentSession;

        if (allowed < 0) {
            allowed = 0;
        }
        return allowed;

    }

    /**
     * A reward is active when today is one of dateStart to dateStart plus numberDays minus 1. With
     * 2 days that is the start day and the next day, and 0 days never matches. The sum consumes
     * every matching element, so peek records each active reward.
     */
    private int getReward() {
        return rewards
                .stream()
                .filter(e -> IntStream.range(0, e.getNumberDays())
                        .anyMatch(n -> {
                            LocalDate toCompare = e.getDateStart().plusDays(n);
                            return today.compareTo(toCompare) == 0;
                        })
                ).peek(this::acceptReward)
                .mapToInt(Reward::getDurationMinutes)
                .sum();
    }

    private void acceptReward(Reward reward) {
        rewardsInfo += reward.info() + NEW_LINE_DLIM;
    }

    /**
     * The same active-day rule as getReward, applied to losses and lossesInfo.
     */
    private int getLoss() {
        return losses
                .stream()
                .filter(e -> IntStream.range(0, e.getNumberDays())
                        .anyMatch(n -> {
                            LocalDate toCompare = e.getDateStart().plusDays(n);
                            return today.compareTo(toCompare) == 0;
                        })
                ).peek(this::acceptLoss)
                .mapToInt(Loss::getDurationMinutes)
                .sum();
    }

    private void acceptLoss(Loss loss) {
        lossesInfo += loss.info() + NEW_LINE_DLIM;
    }


    private void setLogger(Logger logger) {
        this.logger = logger;
    }

    private void setWorkingFolder(String identifier) {
        this.workingFolder = identifier;
    }

    /**
     * No separator is added, so a working folder needs a trailing "/", as in "kid/" giving
     * "/screen/conf/kid/app.properties".
     */
    private String getPropFile() {
        String folder = APP_FOLDER_CONF + workingFolder;
        return folder + "app.properties";
    }

    private String getSpecialPropFile(String propFileName) {
        String folder = APP_FOLDER_CONF + workingFolder;
        return folder + propFileName + ".properties";
    }


    // Numeric values may be written as arithmetic expressions; a non-integer result counts as absent.
    private static Integer evaluateMathExpression(Object value) {
        // A recursive-descent evaluator over + - * / % with parentheses and unary signs, working
        // in doubles. For example "60*2 + 30" gives 150, while "90/4" gives 22.5, which is not
        // whole and so returns null. The caller then falls back to its default.
        String expr = value.toString();
        // A one-element array serves as a cursor that the recursive helpers advance together.
        int[] pos = {0};
        try {
            double result = parseSum(expr, pos);
            skipSpaces(expr, pos);
            // Trailing text is rejected: "30 min" parses 30, stops at "m" and returns null.
            if (pos[0] != expr.length()) {
                throw new NumberFormatException("Unexpected character at " + pos[0] + ": " + expr);
            }

            // Division by zero produces NaN or infinity, which is rejected here; the range check
            // keeps the int cast exact.
            if (Double.isNaN(result) || Double.isInfinite(result) || result != Math.rint(result)
                    || result < Integer.MIN_VALUE || result > Integer.MAX_VALUE) {
                return null;
            }

            return (int) result;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static char charAt(String s, int[] pos) {
        // The '\0' at the end of input matches no operator, which ends the loops.
        return pos[0] < s.length() ? s.charAt(pos[0]) : '\0';
    }

    private static void skipSpaces(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    /**
     * Lowest precedence, evaluated left to right, so "10-3-2" gives 5.
     */
    private static double parseSum(String s, int[] pos) {
        double v = parseProduct(s, pos);
        while (true) {
            skipSpaces(s, pos);
            char c = charAt(s, pos);
            if (c == '+') {
                pos[0]++;
                v += parseProduct(s, pos);
            } else if (c == '-') {
                pos[0]++;
                v -= parseProduct(s, pos);
            } else {
                return v;
            }
        }
    }

    /**
     * Binds tighter than + and -, left to right, so "7%4*2" gives 6.
     */
    private static double parseProduct(String s, int[] pos) {
        double v = parseFactor(s, pos);
        while (true) {
            skipSpaces(s, pos);
            char c = charAt(s, pos);
            if (c == '*') {
                pos[0]++;
                v *= parseFactor(s, pos);
            } else if (c == '/') {
                pos[0]++;
                v /= parseFactor(s, pos);
            } else if (c == '%') {
                pos[0]++;
                v %= parseFactor(s, pos);
            } else {
                return v;
            }
        }
    }

    private static double parseFactor(String s, int[] pos) {
        skipSpaces(s, pos);
        char c = charAt(s, pos);
        if (c == '+') {
            pos[0]++;
            return parseFactor(s, pos);
        }
        if (c == '-') {
            pos[0]++;
            return -parseFactor(s, pos);
        }
        if (c == '(') {
            pos[0]++;
            double v = parseSum(s, pos);
            skipSpaces(s, pos);
            if (charAt(s, pos) != ')') {
                throw new NumberFormatException("Missing ')' at " + pos[0] + ": " + s);
            }
            pos[0]++;
            return v;
        }
        // Takes a run of digits and dots. An empty run, as in "5+", or a value such as "1.2"
        // followed by ".3", makes parseDouble throw NumberFormatException, which becomes null.
        int start = pos[0];
        while (pos[0] < s.length() && (Character.isDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '.')) {
            pos[0]++;
        }
        return Double.parseDouble(s.substring(start, pos[0]));
    }

    /**
     * An absent key gives "", never null.
     */
    public static String getConfAsString(Properties prop, String k) {
        return Optional.ofNullable(prop.get(k))
                .map(Object::toString)
                .orElse("");
    }

    public static String getConfAsString(String k) {
        return Config.getConfAsString(prop, k);
    }

    /**
     * An absent key, or a value that does not evaluate to a whole number, gives defaultValue.
     */
    public static int getConfAsNumber(Properties prop, String k, int defaultValue) {
        return Optional.ofNullable(prop.get(k))
                .map(Config::evaluateMathExpression)
                .orElse(defaultValue);
    }

    public static int getConfAsNumber(String k, int defaultValue) {
        return Config.getConfAsNumber(prop, k, defaultValue);
    }

    /**
     * -1 marks an absent or invalid value.
     */
    public static int getConfAsNumber(String k) {
        return Config.getConfAsNumber(k, -1);
    }

    public static int getConfAsNumber(Properties prop, String k) {
        return Config.getConfAsNumber(prop, k, -1);
    }

    /**
     * If cmdShutDown is absent, this is just the cmd folder path.
     */
    public String getCommandDone() {
        return getCommand(cmdDone);
    }

    private String getCommand(String filename) {
        return APP_FOLDER_CMD + filename;
    }

    private String getLogFilePath() {
        // Built from the log folder, the working folder and the app start date as formatted by
        // DateUtil, with no separators added.
        return APP_FOLDER_LOG + workingFolder + DateUtil.dateAsIsoString(DateUtil.getAppStartTime());
    }

    public int getDailyLimitInMinutes() {
        return dailyLimitInMinutes;
    }


    @Override
    public String toString() {
        return "Config{" +
                "logOnAllowedAfter='" + logOnAllowedAfter + '\'' + "\n" +
                ", logOnAllowedNotAfter='" + logOnAllowedNotAfter + '\'' + "\n" +
                ", weeklyMeetingWeekday='" + weeklyMeetingWeekday + '\'' + "\n" +
                ", weeklyMeetingStartTime='" + weeklyMeetingStartTime + '\'' + "\n" +
                ", weeklyMeetingDuration=" + weeklyMeetingDuration + "\n" +
                ", weeklyMeetingLogonAllowedMinutesBefore=" + weeklyMeetingLogonAllowedMinutesBefore + "\n" +
                ", allowedTimesToLogInDaily=" + allowedTimesToLogInDaily + "\n" +
                ", bakLogRequired=" + bakLogRequired + "\n" +
                ", lossNumDays=" + lossNumDays + "\n" +
                ", losses=" + losses + "\n" +
                ", rewardNumDays=" + rewardNumDays + "\n" +
                ", allowedMinutesInCurrentSession=" + allowedMinutesInCurrentSession + "\n" +
                ", allowedMinutesLimitDaily=" + dailyLimitInMinutes + "\n" +
                ", lossInCurrentSession=" + lossInCurrentSession + "\n" +
                ", rewardInCurrentSession=" + rewardInCurrentSession + "\n" +
                ", cmdDone='" + cmdDone + '\'' + "\n" +
                ", workingFolder='" + workingFolder + '\'' + "\n" +
                ", filepathLog='" + filepathLog + '\'' + "\n" +
                ", isoDateFormatter=" + isoDateFormatter + "\n" +
                ", today=" + today + "\n" +
                ", lossesInfo='" + lossesInfo + '\'' + "\n" +
                ", unlimitEffectiveStartTime='" + unlimitEffectiveStartTime + '\'' + "\n" +
                ", unlimitEffectiveEndTime='" + unlimitEffectiveEndTime + '\'' + "\n" +
                ", isUnlimitedAccess='" + isUnlimitedAccess + '\'' + "\n" +
                ", unlimitedDurationInMinutes='" + unlimitedDurationInMinutes + '\'' + "\n" +
                '}';
    }
}
