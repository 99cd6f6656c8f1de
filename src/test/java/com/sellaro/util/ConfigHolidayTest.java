/*
 * Checks that a statutory holiday listed under the current year's key, as MM-dd among
 * semicolon-separated dates, cancels unlimited access. This holds even though the unlimited window
 * spans now, and the session gets the regular 45-minute allowance.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class ConfigHolidayTest {

    @Test
    void aHolidayUnderItsYearsKeyIsNoUnlimitedAccessDay(@TempDir Path root) throws Exception {
        LocalDate today = TestSettings.NOW.toLocalDate();
        // The unlimited window runs from one minute ago to two minutes ahead, so only the holiday
        // can deny it.
        Config conf = TestSettings.init(root,
                "unlimitEffectiveStartTime", TestSettings.at(-1),
                "unlimitEffectiveEndTime", TestSettings.at(2),
                "noSchoolDates.StatutoryHoliday." + today.getYear(), "01-01; " + today.format(DateTimeFormatter.ofPattern("MM-dd")));

        assertFalse(conf.isUnlimitedAccess);
        assertEquals(45, conf.allowedMinutesInCurrentSession);
    }
}
