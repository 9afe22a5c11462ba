/*
 * Reformats timestamp strings between SimpleDateFormat patterns in the English locale. Two fixed
 * methods turn inputs with or without seconds into the time card form of month/day/year followed
 * by 12-hour time with AM/PM and no seconds; convertTime takes both patterns from the caller. On a
 * parse error each reports to Crashlytics and formats the current time instead.
 */
package app.pelnevia.knackclock.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertTimeFormat {

    public static String convertTimeForTImeCards(String dateToFormat){

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa", Locale.ENGLISH);
        // Holds the current time until the parse succeeds, so a malformed input yields the present
        // moment rather than an exception.
        Date date = new Date();
        try {
            date = inputFormat.parse(dateToFormat);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

    public static String convertTimeForTimeCardsWithoutSeconds(String dateToFormat){

        // Same as the method above except the input has no seconds field, such as 09:05 PM after
        // the date.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa",Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = inputFormat.parse(dateToFormat);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

    /**
     * General form; fromPattern must describe the input exactly, or the output shows the current
     * time.
     */
    public static String convertTime(String time, String fromPattern, String toPattern) {

        SimpleDateFormat inputFormat = new SimpleDateFormat(fromPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(toPattern, Locale.ENGLISH);
        Date date = new Date();
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return outputFormat.format(date);

    }

}
