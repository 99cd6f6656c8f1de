/*
 * Checks LogUtil's reading of today's log. Lines carrying the ignore mark add no minutes, and the
 * other sessions' minutes come off the daily limit. The logon is refused while the session that
 * ended ten minutes ago must still be rested from.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class LogUtilRemainingTest {

    @Test
    void countedSessionsLeaveTheRestAndTheLastOneMustBeRestedFrom(@TempDir Path root) throws Exception {
        Config conf = TestSettings.init(root, "allowedMinutesLimitDaily", "120", "logOnAllowanceInMinute", "30");
        // Four lines: sessions of 30 and 20 minutes, an ignored 100-minute one, and a 0-minute one
        // that started three minutes ago.
        Files.write(Paths.get(conf.filepathLog), Arrays.asList(
                TestSettings.logLine(0, 200, 30),
                // ended 10 minutes ago
                TestSettings.logLine(1, 30, 20),
                TestSettings.logLine(2, 5, 100) + ";# " + Config.APP_CONTROL_IGNORE,
                TestSettings.logLine(2, 3, 0)));

        LogUtil logUtil = LogUtil.getInstance();
        logUtil.init(TestSettings.logger, conf);

        // 120 - 30 - 20 = 70, so the ignored and 0-minute lines take nothing. Of the four lines,
        // two count as logons.
        assertEquals(120 - 30 - 20, logUtil.getMonitoredMinutesRemainingForToday());
        assertEquals(2, logUtil.getNumExistingLogons());
        assertFalse(logUtil.isLogonAllowed());
    }
}
