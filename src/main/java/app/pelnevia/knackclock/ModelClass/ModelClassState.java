/*
 * Immutable record of a state's id, the id of its country and its name; countryId links a state to
 * a country by id only.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassState {

    private int stateId, countryId;
    private String state;

    public ModelClassState(int stateId,int countryId,String state){
        this.stateId = stateId;
        this.countryId = countryId;
        this.state = state;
    }
    public int getStateId() {
        return stateId;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getState() {
        return state;
    }
}
