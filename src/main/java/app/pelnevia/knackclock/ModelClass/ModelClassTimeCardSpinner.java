package app.pelnevia.knackclock.ModelClass;

/**
 * One entry of the searchable spinner on the time card screen: an id with the name shown for it.
 */
public class ModelClassTimeCardSpinner {

    private String id;
    private String name;

    /**
     * Unlike the country and industrial lists, the id here is a String. Fields never change.
     */
    public ModelClassTimeCardSpinner(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
