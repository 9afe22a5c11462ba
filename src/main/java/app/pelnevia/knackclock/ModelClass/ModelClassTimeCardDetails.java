/*
 * Holds one entry within a clock cycle's details: project and task names, a time in Unix and
 * formatted form, coordinates and address, a mode, a geofence value, an adjustment time and
 * permission flags. Every value comes from the single constructor and is only read afterwards.
 * Unlike the time card class, this type does not implement Parcelable, so it cannot be put into an
 * Intent or Bundle as a Parcelable.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassTimeCardDetails {
    /**
     * Package-private rather than private, so code in the same package can read or change it
     * directly without going through the getter.
     */
    String clockCycleDetailsId;
    private String projectName;
    private String taskName;
    private String unixDateTime;
    private String dateTime;
    private String latitude;
    private String longitude;
    private String address;
    private String mode;
    /**
     * Stored as an int rather than a boolean; getInGeoFence returns it unchanged and this class
     * does not interpret it.
     */
    private int inGeoFence;
    /**
     * isLocked and the four can* flags are stored independently; nothing here makes one depend on
     * another, such as a locked entry refusing edits.
     */
    private boolean isLocked;
    private boolean canEdit;
    private boolean canDelete;
    private boolean canApprove;
    private boolean canReject;
    private String adjustmentDateTime;

    /**
     * Sixteen arguments, with five booleans in a row and many adjacent strings, so two swapped
     * arguments at a call site still compile and silently land in the wrong fields.
     */
    public ModelClassTimeCardDetails(String clockCycleDetailsId, String projectName, String taskName, String unixDateTime, String dateTime, String latitude, String longitude, String address, String mode, int inGeoFence, boolean isLocked, boolean canEdit, boolean canDelete,boolean canApprove,boolean canReject,String adjustmentDateTime) {
        this.clockCycleDetailsId = clockCycleDetailsId;
        this.projectName = projectName;
        this.taskName = taskName;
        this.unixDateTime = unixDateTime;
        this.dateTime = dateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.mode = mode;
        this.inGeoFence = inGeoFence;
        this.isLocked = isLocked;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.canApprove = canApprove;
        this.canReject = canReject;
        this.adjustmentDateTime = adjustmentDateTime;
    }

    public String getClockCycleDetailsId() {
        return clockCycleDetailsId;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public boolean isCanReject() {
        return canReject;
    }

    /**
     * Returned exactly as passed in, including null if the caller supplied null.
     */
    public String getAdjustmentDateTime() {
        return adjustmentDateTime;
    }

    public int getInGeoFence() {
        return inGeoFence;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getUnixDateTime() {
        return unixDateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getMode() {
        return mode;
    }
}
