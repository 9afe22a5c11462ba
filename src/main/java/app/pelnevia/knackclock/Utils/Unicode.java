package app.pelnevia.knackclock.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public class Unicode {
    public  static String escapeunicdeText(String s )
    {
        StringBuilder sb = new StringBuilder(s.length());
        Formatter formatter = new Formatter(sb);
        // ASCII characters stay as they are, all others become \\uXXXX escapes
        for (char c : s.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                formatter.format("\\u%04x", (int) c);
            }
        }
        return sb.toString();
    }

    public static String getUnicodeString(String value){
        String stringData = "";
        try {

            // A null value throws here; an UnsupportedEncodingException leaves the result as the
            // empty string.
            byte[] textBytes = value.getBytes("UTF8");
            stringData = new String(textBytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return stringData;
    }
}
