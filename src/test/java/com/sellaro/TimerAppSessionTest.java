/*
 * Runs a one-minute session end to end. Right after main returns, today's log must hold a LogOn0
 * line stamped with the start time and showing zero minutes. Once the done command has left
 * cmd/shutdown.log, that line must read as one full minute.
 */
package com.sellaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.util.DateUtil;

class TimerAppSessionTest {

    @Test
    void aSessionIsRecordedInTodaysLogAndRunsTheCommandAtItsEnd(@TempDir Path root) throws Exception {
        TestSettings.write(root, "allowedMinutesEachLogOn", "1");

        TimerApp.main(new String[]{""});

        // the log is named for the day the program runs
        Path log = root.resolve("log/" + LocalDate.now());
        String session = "LogOn0;" + DateUtil.getLocalZonedTimeMillis(TestSettings.NOW) + ";";
        // Only the part up to the minutes field is compared.
        assertEquals(session + "0;", new String(Files.readAllBytes(log)).substring(0, session.length() + 2));

        Path done = root.resolve("cmd/shutdown.log");
        // Waits up to 90 seconds, well past the one-minute session, before failing.
        for (int i = 0; i < 90 && !Files.exists(done); i++) {
            Thread.sleep(1000);
        }
        assertTrue(Files.exists(done));
        assertEquals(TestSettings.logLine(0, 0, 1), new String(Files.readAllBytes(log)));
    }
}
