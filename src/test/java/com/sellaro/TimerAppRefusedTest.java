/*
 * Checks the refused path of TimerApp.main with no argument. The logon window opens an hour from
 * now, so main must leave the session allowance at zero, run the done command and create no log
 * file. The presence of cmd/shutdown.log is taken as proof that the command ran.
 */
package com.sellaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.util.Config;

class TimerAppRefusedTest {

    @Test
    void outsideTheLogonWindowRunsTheCommandAndWritesNoLog(@TempDir Path root) throws Exception {
        TestSettings.write(root, "logOnAllowedAfter", TestSettings.at(60), "logOnAllowedNotAfter", TestSettings.at(120));

        TimerApp.main(new String[0]);

        assertEquals(0, Config.getInstance(TestSettings.NOW.toLocalDate()).allowedMinutesInCurrentSession);
        assertTrue(Files.exists(root.resolve("cmd/shutdown.log")));
        assertEquals(0, Files.list(root.resolve("log")).count());
    }
}
