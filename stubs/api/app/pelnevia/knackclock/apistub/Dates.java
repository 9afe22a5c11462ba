/*
 * Stand-in for the app's PHP web API (not part of the app): the date and time formats the app
 * sends and parses, all with English AM/PM markers.
 */
package app.pelnevia.knackclock.apistub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

final class Dates {

    /** Dashboard start/end, read by ConvertTimeFormat.convertTimeForTimeCardsWithoutSeconds. */
    static final DateTimeFormatter DASHBOARD = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
    /** Time cards and their punches, read by ConvertTimeFormat.convertTimeForTImeCards. */
    static final DateTimeFormatter CARD = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
    /** Help chat and expense stamps. */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /** The "last action" line of the pin pad. */
    static final DateTimeFormatter ACTION = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);

    private Dates() {
    }

    /** A punch date ("yyyy-MM-dd", or "yyyy-M-d" from the clock-out dialog) and time ("HH:mm:ss"). */
    static LocalDateTime punchTime(String date, String time) {
        return parse(date + " " + time, "u-M-d H:m:s", "u-M-d H:m");
    }

    /** The first pattern that reads the whole text, or null. */
    static LocalDateTime parse(String text, String... patterns) {
        for (String pattern : patterns) {
            try {
                return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    static LocalDate parseDate(String text, String... patterns) {
        for (String pattern : patterns) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    static String format(LocalDateTime time, DateTimeFormatter formatter) {
        return time == null ? "" : time.format(formatter);
    }

    static String unix(LocalDateTime time) {
        return time == null ? "" : String.valueOf(time.atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    /** "2 hr 5 min". */
    static String hoursMinutes(long seconds) {
        return (seconds / 3600) + " hr " + (seconds % 3600 / 60) + " min";
    }

    static String hours(long seconds) {
        return String.valueOf(seconds / 3600);
    }

    static String minutes(long seconds) {
        return String.valueOf(seconds % 3600 / 60);
    }

    static String seconds(long seconds) {
        return String.valueOf(seconds % 60);
    }
}
