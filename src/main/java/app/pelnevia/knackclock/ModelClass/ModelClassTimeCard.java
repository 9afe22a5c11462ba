/*
 * Holds one clock cycle of an employee's time card. It carries the employee's name and code, six
 * photos with matching thumbnails and notes, plus start and end times in both Unix and formatted
 * string form. It also has separate hour, minute and second strings for worked and break time, who
 * clocked in and out, the project name, a verification status, extra breaks and a delete flag. The
 * only constructor reads from a Parcel, so instances are built through CREATOR or by a subclass,
 * and with no setters every value is fixed once read. writeToParcel and that constructor must list
 * the 35 fields in identical order.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassTimeCard implements Parcelable {
    private int clockCycleId;
    private int employeeId;
    private String firstName, lastName;
    private int employeCode;
    /**
     * photoN and thumb_photoN are paired by index and are exposed as getImageN and getTumbImageN.
     */
    private String photo1, photo2, photo3, photo4, photo5, photo6;
    private String thumb_photo1, thumb_photo2, thumb_photo3, thumb_photo4, thumb_photo5,thumb_photo6;
    private String notes;
    /**
     * The Unix and formatted start and end values are stored independently; nothing here derives
     * one from the other.
     */
    private String unixStartDateTime;
    private String unixEndDateTime;
    private String startDateTime;
    private String endDateTime;
    /**
     * Worked and break time are kept as separate hour, minute and second strings; this class does
     * no arithmetic on them.
     */
    private String hours;
    private String min;
    private String sec;
    private String breakHours;
    private String breakMin;
    private String breakSec;
    private String profilePic;
    private String clockInBy,clockOutBy,projectName,verificationStatus;
    private String  extraBreaks;
    private boolean canDelete;

    /**
     * Positional read: each line must match the corresponding write in writeToParcel. Inserting a
     * field on one side only shifts every later value, leaving strings under the wrong getters or
     * reading part of a string as an int.
     */
    protected ModelClassTimeCard(Parcel in) {
        clockCycleId = in.readInt();
        employeeId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        employeCode = in.readInt();
        photo1 = in.readString();
        photo2 = in.readString();
        photo3 = in.readString();
        photo4 = in.readString();
        photo5 = in.readString();
        photo6 = in.readString();
        thumb_photo1 = in.readString();
        thumb_photo2 = in.readString();
        thumb_photo3 = in.readString();
        thumb_photo4 = in.readString();
        thumb_photo5 = in.readString();
        thumb_photo6 = in.readString();
        notes = in.readString();
        unixStartDateTime = in.readString();
        unixEndDateTime = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        hours = in.readString();
        min = in.readString();
        sec = in.readString();
        breakHours = in.readString();
        breakMin = in.readString();
        breakSec = in.readString();
        profilePic = in.readString();
        clockInBy = in.readString();
        clockOutBy = in.readString();
        projectName = in.readString();
        // In the stream, canDelete sits between projectName and verificationStatus rather than in
        // its declared position, and the writer uses that same slot.
        canDelete = in.readByte() != 0;
        verificationStatus = in.readString();
        extraBreaks = in.readString();
    }

    /**
     * The Parcelable machinery uses this static field, and createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<ModelClassTimeCard> CREATOR = new Creator<ModelClassTimeCard>() {
        @Override
        public ModelClassTimeCard createFromParcel(Parcel in) {
            return new ModelClassTimeCard(in);
        }

        @Override
        public ModelClassTimeCard[] newArray(int size) {
            return new ModelClassTimeCard[size];
        }
    };

    public String getProfilePic() {
        return profilePic;
    }

    public int getClockCycleId() {
        return clockCycleId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    /**
     * Getter names differ from field names (getfName, getlName, getEmployeeCode, getImageN,
     * getNote, getMinutes, getBreakHrs), so trace a value by its field.
     */
    public String getfName() {
        return firstName;
    }

    public String getlName() {
        return lastName;
    }

    public int getEmployeeCode() {
        return employeCode;
    }

    public String getImage1() {
        return photo1;
    }

    public String getImage2() {
        return photo2;
    }

    public String getImage3() {
        return photo3;
    }

    public String getImage4() {
        return photo4;
    }

    public String getImage5() {
        return photo5;
    }

    /**
     * The sixth photo is parceled after photo5 and before the first thumbnail.
     */
    public String getImage6() { return photo6; }


    public String getNote() {
        return notes;
    }

    public String getUnixStartDateTime() {
        return unixStartDateTime;
    }

    public String getUnixEndDateTime() {
        return unixEndDateTime;
    }

    public String getStartDateTime() { return startDateTime; }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return min;
    }

    public String getSeconds() {
        return sec;
    }

    public String getBreakHrs() {
        return breakHours;
    }

    public String getBreakMin() {
        return breakMin;
    }

    public String getBreakSec() {
        return breakSec;
    }

    /**
     * Thumbnail getters follow the same index as the full-size photos, so getTumbImage3 pairs with
     * getImage3.
     */
    public String getTumbImage1() {return thumb_photo1;}

    public String getTumbImage2() {return thumb_photo2;}

    public String getTumbImage3() {return thumb_photo3;}

    public String getTumbImage4() {return thumb_photo4;}

    public String getTumbImage5() {return thumb_photo5;}

    public String getTumbImage6() {return thumb_photo6;}

    public String getClockInBy() {
        return clockInBy;
    }

    public String getClockOutBy() {
        return clockOutBy;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Returns the flag exactly as it was parceled in; nothing in this class computes it.
     */
    public boolean isCanDelete() {
        return canDelete;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public String getExtraBreaks() {
        return extraBreaks;
    }

    /**
     * Follows declaration order except that canDelete is written right after projectName, which is
     * the same sequence the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clockCycleId);
        dest.writeInt(employeeId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(employeCode);
        dest.writeString(photo1);
        dest.writeString(photo2);
        dest.writeString(photo3);
        dest.writeString(photo4);
        dest.writeString(photo5);
        dest.writeString(photo6);
        dest.writeString(thumb_photo1);
        dest.writeString(thumb_photo2);
        dest.writeString(thumb_photo3);
        dest.writeString(thumb_photo4);
        dest.writeString(thumb_photo5);
        dest.writeString(thumb_photo6);
        dest.writeString(notes);
        dest.writeString(unixStartDateTime);
        dest.writeString(unixEndDateTime);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(hours);
        dest.writeString(min);
        dest.writeString(sec);
        dest.writeString(breakHours);
        dest.writeString(breakMin);
        dest.writeString(breakSec);
        dest.writeString(profilePic);
        dest.writeString(clockInBy);
        dest.writeString(clockOutBy);
        dest.writeString(projectName);
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeString(verificationStatus);
        // extraBreaks is written last, so a field appended here must also be read last in the
        // constructor.
        dest.writeString(extraBreaks);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flag is set.
        return 0;
    }
}
