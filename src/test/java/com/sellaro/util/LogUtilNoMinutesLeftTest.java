/*
 * Checks that a log already over the daily limit leaves zero minutes rather than a negative count,
 * and refuses the logon. A single 130-minute session is set against a 120-minute limit.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class LogUtilNoMinutesLeftTest {

    @Test
    void logonIsRefusedWhenTodaysMinutesAreUsed(@TempDir Path root) throws Exception {
        Config conf = TestSettings.init(root, "allowedMinutesLimitDaily", "120", "logOnAllowanceInMinute", "30");
        // The session started 300 minutes ago, so its 130 minutes have long ended.
        Files.write(Paths.get(conf.filepathLog), Collections.singletonList(TestSettings.logLine(0, 300, 130)));

        LogUtil logUtil = LogUtil.getInstance();
        logUtil.init(TestSettings.logger, conf);

        assertEquals(0, logUtil.getMonitoredMinutesRemainingForToday());
        assertFalse(logUtil.isLogonAllowed());
    }
}
