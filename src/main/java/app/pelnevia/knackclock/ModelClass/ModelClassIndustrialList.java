package app.pelnevia.knackclock.ModelClass;

/**
 * Holds an industrial type (or sub type) name and its int id.
 */
public class ModelClassIndustrialList {

    private int id;
    private String name;

    /**
     * Fields are set only here and have no setters, so an instance never changes.
     */
    public ModelClassIndustrialList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
