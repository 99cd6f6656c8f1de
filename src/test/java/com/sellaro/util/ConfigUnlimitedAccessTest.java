/*
 * Checks that on a school day inside the unlimited window, access is unlimited but the session
 * lasts only until the window ends, two minutes from now. The holiday is set to tomorrow and the
 * PA date to yesterday, so neither falls on today.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class ConfigUnlimitedAccessTest {

    @Test
    void onASchoolDayInsideItsWindowAccessIsUnlimitedUntilItsEnd(@TempDir Path root) throws Exception {
        LocalDate today = TestSettings.NOW.toLocalDate();
        Config conf = TestSettings.init(root,
                "unlimitEffectiveStartTime", TestSettings.at(-1),
                "unlimitEffectiveEndTime", TestSettings.at(2),
                "noSchoolDates.StatutoryHoliday." + today.getYear(), today.plusDays(1).format(DateTimeFormatter.ofPattern("MM-dd")),
                "noSchoolDates.PA", today.minusDays(1).toString());

        assertTrue(conf.isUnlimitedAccess);
        assertEquals(2, conf.allowedMinutesInCurrentSession);
    }
}
