/*
 * Holds fixed string constants for web service calls, grouped as parameter key names and their
 * matching values.
 */
package app.pelnevia.knackclock.Volley;

public class WebServiceTags {

    //global
    public static final String TAG_API_KEY_NAME = "apiKey";

    public static final String TAG_API_KEY_VALUE = "YOUR_API_KEY";
    public static final String TAG_DEVICE_TYPE_KEY = "deviceType";
    public static final String TAG_DEVICE_TYPE_VALUE = "android";

    public static final String TAG_TOKEN = "token";


}
