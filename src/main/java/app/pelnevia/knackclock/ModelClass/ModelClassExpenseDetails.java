/*
 * Holds one expense claim and moves it between Android components as a Parcelable. The claim
 * includes amounts, status, up to six attached files with their names, and the project, category
 * and employee labels that go with it. The only constructor reads from a Parcel, so instances come
 * from CREATOR or from code that can reach that protected constructor. writeToParcel must write
 * the fields in that constructor's order. Every field has a getter and none has a setter, so a
 * record is fixed once read.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassExpenseDetails implements Parcelable{
    /**
     * Plain int ids and codes. status and statusBy carry no defined values in this class.
     */
    private int id,empId,projectId,expenseCatId,status,statusBy,invoiceId;
    /**
     * Amounts travel through the parcel as full doubles. A value such as 12.5 round-trips exactly,
     * and 0.1 keeps its usual binary approximation.
     */
    private double expenseAmount,approveAmount;
    private String notes,rejectNotes,claimDate,profilePic;
    private boolean isBilled;
    /**
     * Six attachment slots, each pairing a file value with its name. The slots are separate
     * fields, so callers check each one rather than loop over a list.
     */
    private String file1,file1Name,file2,file2Name,file3,file3Name,file4,file4Name,file5,file5Name,file6,file6Name;
    private String createdAt,updatedAt,projectName,categoryName,firstName,lastName;
    /**
     * isLocked is a boxed Boolean, unlike the primitive isBilled, so getIsLocked hands back an
     * object rather than a primitive.
     */
    private Boolean isLocked;

    /**
     * Field order here and in writeToParcel must match one for one. The order is: the five ints,
     * the two doubles, notes, rejectNotes, statusBy, claimDate, isBilled, invoiceId, the twelve
     * file Strings, the timestamps and labels, profilePic, and isLocked last.
     */
    protected ModelClassExpenseDetails(Parcel in) {
        id = in.readInt();
        empId = in.readInt();
        projectId = in.readInt();
        expenseCatId = in.readInt();
        status = in.readInt();
        expenseAmount = in.readDouble();
        approveAmount = in.readDouble();
        notes = in.readString();
        rejectNotes = in.readString();
        statusBy = in.readInt();
        claimDate = in.readString();
        // isBilled uses the byte form, where 0 is false and any other value true. isLocked uses
        // Parcel's boolean form instead. Each read must keep the same form as its write.
        isBilled = in.readByte() != 0;
        invoiceId = in.readInt();
        file1 = in.readString();
        file1Name = in.readString();
        file2 = in.readString();
        file2Name = in.readString();
        file3 = in.readString();
        file3Name = in.readString();
        file4 = in.readString();
        file4Name = in.readString();
        file5 = in.readString();
        file5Name = in.readString();
        file6 = in.readString();
        file6Name = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        projectName = in.readString();
        categoryName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        profilePic = in.readString();
        // Parcel offers readBoolean and writeBoolean only from Android API level 29.
        isLocked = in.readBoolean();
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel. It is the only way to
     * build one for code outside the package and its subclasses.
     */
    public static final Creator<ModelClassExpenseDetails> CREATOR = new Creator<ModelClassExpenseDetails>() {
        @Override
        public ModelClassExpenseDetails createFromParcel(Parcel in) {
            return new ModelClassExpenseDetails(in);
        }

        @Override
        public ModelClassExpenseDetails[] newArray(int size) {
            return new ModelClassExpenseDetails[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getEmpId() {
        return empId;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getExpenseCatId() {
        return expenseCatId;
    }

    public int getStatus() {
        return status;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public double getApproveAmount() {
        return approveAmount;
    }

    public String getNotes() {
        return notes;
    }

    public String getRejectNotes() {
        return rejectNotes;
    }

    public int getStatusBy() {
        return statusBy;
    }

    public String getClaimDate() {
        return claimDate;
    }

    public boolean isBilled() {
        return isBilled;
    }

    public int getInvoiceId() {
        return invoiceId;
    }

    public String getFile1() {
        return file1;
    }

    public String getFile1Name() {
        return file1Name;
    }

    public String getFile2() {
        return file2;
    }

    public String getFile2Name() {
        return file2Name;
    }

    public String getFile3() {
        return file3;
    }

    public String getFile3Name() {
        return file3Name;
    }

    public String getFile4() {
        return file4;
    }

    public String getFile4Name() {
        return file4Name;
    }

    public String getFile5() {
        return file5;
    }

    public String getFile5Name() {
        return file5Name;
    }

    public String getFile6() {
        return file6;
    }

    public String getFile6Name() {
        return file6Name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the constructor's read order. If, say, status were written after
        // expenseAmount, the constructor would read status from the wrong position and every later
        // field would be misaligned.
        dest.writeInt(id);
        dest.writeInt(empId);
        dest.writeInt(projectId);
        dest.writeInt(expenseCatId);
        dest.writeInt(status);
        dest.writeDouble(expenseAmount);
        dest.writeDouble(approveAmount);
        dest.writeString(notes);
        dest.writeString(rejectNotes);
        dest.writeInt(statusBy);
        dest.writeString(claimDate);
        dest.writeByte((byte) (isBilled ? 1 : 0));
        dest.writeInt(invoiceId);
        dest.writeString(file1);
        dest.writeString(file1Name);
        dest.writeString(file2);
        dest.writeString(file2Name);
        dest.writeString(file3);
        dest.writeString(file3Name);
        dest.writeString(file4);
        dest.writeString(file4Name);
        dest.writeString(file5);
        dest.writeString(file5Name);
        dest.writeString(file6);
        dest.writeString(file6Name);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(projectName);
        dest.writeString(categoryName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePic);
        dest.writeBoolean(isLocked);
    }
}
