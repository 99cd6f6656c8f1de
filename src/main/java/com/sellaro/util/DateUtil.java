package com.sellaro.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Static helpers that format and convert LocalDateTime values using the zone captured at class
 * load.
 */
public class DateUtil {

    /**
     * Read once at class load, so a later change of the system default zone does not affect the
     * conversions below.
     */
    private static final ZoneId defaultZoneId = ZoneId.systemDefault();

    private static final DateTimeFormatter formatterCompactIsoDateTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter formatterCompactIsoDate = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * Date and time are joined by a dot rather than 'T', so these strings only parse back with
     * this same formatter.
     */
    private static final DateTimeFormatter formatterIsoDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd.HH:mm:ss");
    private static final DateTimeFormatter formatterIsoDate = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final LocalDateTime appDateTime = LocalDateTime.now();


    public static String getCompactIsoDateTime(LocalDateTime date) {
        return date.format(formatterCompactIsoDateTime);
    }

    public static String getIsoDateTime(LocalDateTime date) {
        return date.format(formatterIsoDateTime);
    }

    public static String dateAsCompactIsoString(LocalDateTime date) {
        return date.format(formatterCompactIsoDate);
    }

    public static String dateAsIsoString(LocalDateTime date) {
        return date.format(formatterIsoDate);
    }

    /**
     * Converts a date and time in the system default zone to epoch millis
     *
     * @param dateTime: LocalDateTime object
     * @return: epoch millis
     */
    public static long getLocalZonedTimeMillis(LocalDateTime dateTime) {
        // For a local time inside a daylight-saving gap, the time is shifted later by the gap
        // length; in an overlap, the earlier offset is used.
        return dateTime
                .atZone(defaultZoneId)
                .toInstant()
                .toEpochMilli();
    }

    /**
     * @param epochMillis: millis to be converted to LocalDateTime object
     * @return LocalDateTime object having systemDefault zone id as parameter
     */
    public static LocalDateTime getLocalZonedTime(long epochMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), defaultZoneId);
    }

    // the time the program started
    public static LocalDateTime getAppStartTime(){
        return appDateTime;
    }

}
