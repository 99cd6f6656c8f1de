/*
 * Checks the weekly meeting allowance. Today's weekday is listed, the two-minute meeting started a
 * minute ago, and the minutes-before key is removed so its default applies. The session must then
 * get the meeting's duration plus five minutes.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class ConfigMeetingTest {

    @Test
    void insideTheMeetingWindowTheAllowanceIsItsDurationPlusFiveMinutesBefore(@TempDir Path root) throws Exception {
        Config conf = TestSettings.init(root,
                "weeklyMeetingWeekday", TestSettings.NOW.getDayOfWeek().getValue() + ",",
                "weeklyMeetingStartTime", TestSettings.at(-1),
                "weeklyMeetingDuration", "2",
                "weeklyMeetingLogonAllowedMinutesBefore", null);

        assertEquals(2 + 5, conf.allowedMinutesInCurrentSession);
    }
}
