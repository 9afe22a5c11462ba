/*
 * Formats date and time strings with SimpleDateFormat in the English locale, so digits and the
 * AM/PM marker do not change with the device language. One method converts a string between two
 * patterns; the others format the current moment in the default time zone.
 */
package app.pelnevia.knackclock.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarModule  {

    /**
     * Shared by every getter and overwritten on each call, so no value carries from one call to
     * the next.
     */
    private static Calendar mCalendar;

    /**
     * Parses dateToFormat with fromPattern and reformats it with toPattern; if parsing fails, the
     * error goes to Crashlytics and an empty string is returned.
     */
    public static String changeDateFormate(String fromPattern, String toPattern,String dateToFormat){

        SimpleDateFormat inputFormat = new SimpleDateFormat(fromPattern,Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(toPattern, Locale.ENGLISH);
        String formattedDate = "";
        try {
            formattedDate = outputFormat.format(inputFormat.parse(dateToFormat));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static String getDateWithFormat(String requiredFormat) {

        mCalendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(requiredFormat, Locale.ENGLISH);
        return  simpleDateFormat.format(mCalendar.getTime());
    }

    public static String getCurrentDate() {

        mCalendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return  simpleDateFormat.format(mCalendar.getTime());
    }

    public static String getCurrentTime(){

        mCalendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return  simpleDateFormat.format(mCalendar.getTime());

    }

    /**
     * For the same moment getCurrentTime gives 14:05:09 while this gives 02:05 PM.
     */
    public static String getCurrentTimeIn12Hour(){

        mCalendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        return  simpleDateFormat.format(mCalendar.getTime());

    }

}
