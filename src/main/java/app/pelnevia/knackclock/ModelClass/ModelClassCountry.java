package app.pelnevia.knackclock.ModelClass;

/**
 * Holds a country name and its int id (returned to the caller as the int extra "id").
 */
public class ModelClassCountry {

    private int id;
    private String country;

    /**
     * Fields are set only here and have no setters, so an instance never changes.
     */
    public ModelClassCountry(int id, String country) {
        this.id = id;
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }
}
