/*
 * Checks that a full yyyy-MM-dd date under noSchoolDates.Other, here today listed after an
 * unrelated date, cancels unlimited access. This holds even though the unlimited window spans now,
 * so the session falls back to 45 minutes.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class ConfigOtherNoSchoolDateTest {

    @Test
    void aFullDateInOtherIsNoUnlimitedAccessDay(@TempDir Path root) throws Exception {
        Config conf = TestSettings.init(root,
                "unlimitEffectiveStartTime", TestSettings.at(-1),
                "unlimitEffectiveEndTime", TestSettings.at(2),
                "noSchoolDates.Other", "2026-01-02; " + TestSettings.NOW.toLocalDate());

        assertFalse(conf.isUnlimitedAccess);
        assertEquals(45, conf.allowedMinutesInCurrentSession);
    }
}
