package com.sellaro;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.sellaro.util.Config;
import com.sellaro.util.DateUtil;

/**
 * Test helper: writes the shipped settings, with the given keys changed, under a temporary root,
 * copies the command's stand-in there and points Config's folders at it.
 */
public class TestSettings {
    public static final Logger logger = Logger.getLogger(TestSettings.class);
    public static final LocalDateTime NOW = DateUtil.getAppStartTime();

    /**
     * A time of day, minutes away from the program's start, as the settings write it.
     */
    public static String at(long minutes) {
        return NOW.toLocalTime().plusMinutes(minutes).toString();
    }

    /**
     * keyValues are key, value pairs; a null value removes the key. The logon window holds the whole
     * day, and there is no meeting and no unlimited access, unless they say otherwise.
     */
    public static void write(Path root, String... keyValues) throws IOException {
        Properties prop = new Properties();
        for (String file : new String[]{"app.properties", "weeklymeeting.properties"}) {
            try (Reader reader = Files.newBufferedReader(Paths.get("conf", file))) {
                prop.load(reader);
            }
        }
        String[] defaults = {"logOnAllowedAfter", "00:00", "logOnAllowedNotAfter", "23:59:59", "weeklyMeetingStartTime", "",
                "unlimitEffectiveStartTime", "00:00", "unlimitEffectiveEndTime", "00:00"};
        for (String[] pairs : new String[][]{defaults, keyValues}) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] == null) {
                    prop.remove(pairs[i]);
                } else {
                    prop.setProperty(pairs[i], pairs[i + 1]);
                }
            }
        }
        for (String folder : new String[]{"conf", "log", "cmd"}) {
            Files.createDirectories(root.resolve(folder));
        }
        for (String file : new String[]{"app.properties", "weeklymeeting.properties"}) {
            try (Writer writer = Files.newBufferedWriter(root.resolve("conf").resolve(file))) {
                prop.store(writer, null);
            }
        }
        Files.copy(Paths.get("stubs/cmd/shutdown.sh"), root.resolve("cmd/shutdown.sh"), StandardCopyOption.COPY_ATTRIBUTES);
        Config.APP_FOLDER_CONF = root + "/conf/";
        Config.APP_FOLDER_LOG = root + "/log/";
        Config.APP_FOLDER_CMD = root + "/cmd/";
    }

    /**
     * Writes the settings and runs Config.init as TimerApp does.
     */
    public static Config init(Path root, String... keyValues) throws IOException {
        write(root, keyValues);
        Config conf = Config.getInstance(NOW.toLocalDate());
        conf.init(logger, "");
        return conf;
    }

    /**
     * A log line of a session that started minutesAgo before the program's start and lasted minutes.
     */
    public static String logLine(int number, long minutesAgo, long minutes) {
        LocalDateTime start = NOW.minusMinutes(minutesAgo);
        return "LogOn" + number + ";" + DateUtil.getLocalZonedTimeMillis(start) + ";" + minutes + ";"
                + DateUtil.getIsoDateTime(start) + ";" + DateUtil.getIsoDateTime(start.plusMinutes(minutes));
    }
}
