/*
 * Immutable triple of a numeric id, a time zone string and its label, set once in the constructor
 * and exposed through getters.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassTimezone {

    private int id;
    private String timezone,timezoneLabel;

    public ModelClassTimezone(int id,String timezone,String timezoneLabel){
        this.id = id;
        this.timezone = timezone;
        this.timezoneLabel = timezoneLabel;
    }


    public int getId() {
        return id;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezoneLabel() {
        return timezoneLabel;
    }
}
