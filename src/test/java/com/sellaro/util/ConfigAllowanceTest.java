/*
 * Checks how Config reads the daily limit, losses and rewards. The limit may be written as a
 * product, and unreadable day counts fall back to 3 for losses and 2 for rewards. Only entries
 * still running today count, and today's monitored minutes never go below zero.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;

class ConfigAllowanceTest {

    @Test
    void lossesAndRewardsApplyForTheirDaysAndTheTotalStaysAtLeastZero(@TempDir Path root) throws Exception {
        LocalDate today = TestSettings.NOW.toLocalDate();
        Config conf = TestSettings.init(root,
                "allowedMinutesLimitDaily", "60*2",
                // neither a whole number nor a number: the defaults 3 and 2 stand
                "lossNumDays", "3/2",
                "rewardNumDays", "2+",
                "loss.1", today.minusDays(2) + " 200 # lasts three days",
                // no "#" description: ended yesterday
                "loss.2", today.minusDays(3) + " 1000",
                "loss.3", today.minusDays(1) + " 7 1 # yesterday only",
                // no "#" description: lasts two days
                "reward.1", today.minusDays(1) + " 30",
                "reward.2", today.minusDays(2) + " 500 # ended yesterday",
                "reward.3", today + " 40 X # disabled");

        // 60*2 is multiplied out to 120.
        assertEquals(120, conf.getDailyLimitInMinutes());
        // Only loss.1 counts: three days from two days ago reach today. loss.2's default span
        // ended yesterday, and loss.3 covered yesterday only.
        assertEquals(200, conf.lossInCurrentSession);
        // Only reward.1 counts: two days from yesterday reach today. reward.2 has ended and
        // reward.3 is disabled by its X.
        assertEquals(30, conf.rewardInCurrentSession);
        // 120 - 200 + 30 = -50, which is held at 0.
        assertEquals(0, conf.allowedMonitoredMinutesForToday);
        assertEquals("  " + today.minusDays(2) + " : 200m: 3d. # lasts three days\n", conf.lossesInfo);
        assertEquals("  " + today.minusDays(1) + " : 30m. # \n", conf.rewardsInfo);
    }
}
