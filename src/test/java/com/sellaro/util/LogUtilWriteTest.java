/*
 * Checks that refreshing an unlimited-access session rewrites its own line with the elapsed
 * minutes and the ignore mark, so it does not count against the daily limit. With bakLogRequired
 * set, the .bak copy must hold the same text.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class LogUtilWriteTest {

    @Test
    void theRefreshedUnlimitedSessionReplacesItsLineMarkedAndBackedUp(@TempDir Path root) throws Exception {
        Config conf = TestSettings.init(root,
                "unlimitEffectiveStartTime", TestSettings.at(-1),
                "unlimitEffectiveEndTime", TestSettings.at(2),
                "bakLogRequired", "true");
        Path log = Paths.get(conf.filepathLog);
        String earlier = TestSettings.logLine(0, 200, 30);
        Files.write(log, earlier.getBytes());

        LogUtil logUtil = LogUtil.getInstance();
        logUtil.init(TestSettings.logger, conf);
        logUtil.initLogOnActivity();
        logUtil.refreshLogOnActivity(5);

        // The new session is LogOn1 because one line already exists, and it started now and lasts
        // 5 minutes. Lines are joined by a newline with none at the end.
        String expected = earlier + "\n" + TestSettings.logLine(1, 0, 5) + ";# " + Config.APP_CONTROL_IGNORE;
        assertEquals(expected, new String(Files.readAllBytes(log)));
        assertEquals(expected, new String(Files.readAllBytes(Paths.get(conf.filepathLog + ".bak"))));
    }
}
