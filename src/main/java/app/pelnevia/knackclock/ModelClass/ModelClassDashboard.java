/*
 * Holds one dashboard entry's values: a name, start date, profile picture and cell, active hours
 * and mode, project and task, clock-in and clock-out times, notes, six image strings with six
 * thumbnail strings, location and geofence status, and deletion and identifier data. Values are
 * set only through the two constructors and read through getters, so an instance never changes
 * after it is created. The shorter constructor sets a subset and leaves clock-out, location,
 * deletion and identifier fields at their defaults; the longer one sets every field.
 */
package app.pelnevia.knackclock.ModelClass;

public class ModelClassDashboard {
    private String name;
    private String startDate;
    private String profilePic;
    private String cell;
    private String activeHrs;
    private String mode;
    private String projectName;
    private String clockInTime;
    private String notes;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String thumb1;
    private String thumb2;
    private String thumb3;
    private String thumb4;
    private String thumb5;
    private String thumb6;
    private String taskId;
    private String taskName;
    private String clockOutTime;
    private String latitude;
    private String longitude;
    /**
     * Integer geofence value; it stays 0 when the shorter constructor is used.
     */
    private int inGeoFence;
    /**
     * False unless the longer constructor passes true; read through isCanDelete.
     */
    private boolean canDelete;
    /**
     * Two fields declared together, and both stay null under the shorter constructor. employeCode
     * is filled from the longer constructor's employeeCode parameter.
     */
    private String clockCycleId,employeCode;


    /**
     * Sets the twenty-three string fields it takes. clockOutTime, latitude, longitude,
     * clockCycleId and employeCode stay null, inGeoFence stays 0 and canDelete stays false.
     */
    public ModelClassDashboard(String name, String startDate, String profilePic, String cell, String activeHrs,
                               String mode, String projectName, String clockInTime, String notes,
                               String img1, String img2, String img3, String img4, String img5, String img6,
                               String thumb1, String thumb2, String thumb3, String thumb4, String thumb5, String thumb6, String taskId, String taskName) {
        this.name = name;
        this.startDate = startDate;
        this.profilePic = profilePic;
        this.cell = cell;
        this.activeHrs = activeHrs;
        this.mode = mode;
        this.projectName = projectName;
        this.clockInTime = clockInTime;
        this.notes = notes;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.img6 = img6;
        this.thumb1 = thumb1;
        this.thumb2 = thumb2;
        this.thumb3 = thumb3;
        this.thumb4 = thumb4;
        this.thumb5 = thumb5;
        this.thumb6 = thumb6;
        this.taskId = taskId;
        this.taskName = taskName;
    }

    /**
     * Sets every field. Most parameters are Strings, so the compiler cannot catch swapped
     * arguments. Note that clockOutTime sits between clockInTime and notes, and the latitude,
     * longitude and inGeoFence group comes after the thumbnails but before taskId, which differs
     * from the shorter constructor's order.
     */
    public ModelClassDashboard(String name, String startDate, String profilePic, String cell, String activeHrs,
                               String mode, String projectName, String clockInTime, String clockOutTime, String notes,
                               String img1, String img2, String img3, String img4, String img5, String img6,
                               String thumb1, String thumb2, String thumb3, String thumb4, String thumb5, String thumb6,
                               String latitude, String longitude, int inGeoFence,
                               String taskId, String taskName,boolean canDelete, String clockCycleId,String employeeCode) {
        this.name = name;
        this.startDate = startDate;
        this.profilePic = profilePic;
        this.cell = cell;
        this.activeHrs = activeHrs;
        this.mode = mode;
        this.projectName = projectName;
        this.clockInTime = clockInTime;
        this.clockOutTime = clockOutTime;
        this.notes = notes;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.img6 = img6;
        this.thumb1 = thumb1;
        this.thumb2 = thumb2;
        this.thumb3 = thumb3;
        this.thumb4 = thumb4;
        this.thumb5 = thumb5;
        this.thumb6 = thumb6;
        this.latitude = latitude;
        this.longitude = longitude;
        this.inGeoFence = inGeoFence;
        this.taskId = taskId;
        this.taskName = taskName;
        this.canDelete = canDelete;
        this.clockCycleId = clockCycleId;
        this.employeCode = employeeCode;
    }

    /**
     * Returns the raw integer as it was passed in; no range is enforced here.
     */
    public int getInGeoFence() {
        return inGeoFence;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getCell() {
        return cell;
    }

    public String getActiveHrs() {
        return activeHrs;
    }

    public String getMode() {
        return mode;
    }

    public String getClockInTime() {
        return clockInTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getImg6() {
        return img6;
    }

    public String getThumb1() {
        return thumb1;
    }

    public String getThumb2() {
        return thumb2;
    }

    public String getThumb3() {
        return thumb3;
    }

    public String getThumb4() {
        return thumb4;
    }

    public String getThumb5() {
        return thumb5;
    }

    public String getThumb6() {
        return thumb6;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Returns null for instances built with the shorter constructor.
     */
    public String getClockOutTime() {
        return clockOutTime;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public String getClockCycleId() {
        return clockCycleId;
    }
    /**
     * Returns the value given as employeeCode to the longer constructor, or null when the shorter
     * one was used.
     */
    public String getEmployeCode()
    {
        return employeCode;
    }
}
