/*
 * Holds the state gathered for an employee at a pin pad: identity, mode and clock-cycle ids, a
 * note, six image and six thumbnail slots, selfie flags, a timer in hour, minute and second
 * Strings, and the current project and task. It passes between Android components as a Parcelable.
 * CREATOR calls the Parcel constructor, and writeToParcel writes fields in the order that
 * constructor reads them, which differs from the full constructor's argument order. After
 * construction only the image and thumbnail slots can change.
 */
package app.pelnevia.knackclock.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelClassPinPad implements Parcelable {
    /**
     * empId is a String here, not an int, so ids are passed around as text.
     */
    private String empCode,empId,compName,fName,lName,mode,modeType,clockCycleId,note;
    private String img1,img2,img3,img4,img5,img6,thumb1,thumb2,thumb3,thumb4,thumb5,thumb6;
    /**
     * The timer parts are kept as separate Strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String timerHr,timerMin,timerSec;
    /**
     * isSelfieReq has a String counterpart, isSelfieReqText. Both are stored and parcelled
     * separately, and nothing here keeps them in step.
     */
    private boolean isSelfieReq,isTaskExist;
    private String isSelfieReqText;

    /**
     * These are the only int fields. They travel as ints while the other ids travel as Strings.
     */
    private int currProId,currTaskId;
    private String currProName,currTaskName,clockCycleDetailsIdOfTask;
    /**
     * Makes an empty object: every String null, the two ints 0 and both booleans false. Only the
     * image and thumbnail slots can be filled later.
     */
    public ModelClassPinPad() {
    }

    /**
     * Assigns each argument to its field without checks. isTaskExist comes after currTaskName here
     * but is parcelled right after timerSec, so argument order is no guide to parcel order.
     */
    public ModelClassPinPad(String empId, String empCode, String fName,String lName,String compName,
                            String mode, String modeType, String clockCycleId, String note,
                            String img1, String img2, String img3,
                            String img4, String img5, String img6,
                            String thumb1, String thumb2, String thumb3,
                            String thumb4, String thumb5, String thumb6,
                            String isSelfieReqText, boolean isSelfieReq,
                            String timerHr,String timerMin,String timerSec,
                            int currProId, String currProName,int currTaskId,
                            String currTaskName, boolean isTaskExist, String clockCycleDetailsIdOfTask) {
        this.empId = empId;
        this.empCode = empCode;
        this.fName=fName;
        this.lName=lName;
        this.compName = compName;
        this.mode = mode;
        this.modeType = modeType;
        this.clockCycleId = clockCycleId;
        this.note = note;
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

        this.isSelfieReq = isSelfieReq;
        this.isSelfieReqText = isSelfieReqText;
        this.timerHr=timerHr;
        this.timerMin=timerMin;
        this.timerSec=timerSec;
        this.currProId = currProId;
        this.currProName = currProName;
        this.currTaskId = currTaskId;
        this.currTaskName = currTaskName;
        this.isTaskExist = isTaskExist;
        this.clockCycleDetailsIdOfTask = clockCycleDetailsIdOfTask;
    }

    /**
     * Reads in the exact order writeToParcel writes. That order is the Strings up to
     * isSelfieReqText, isSelfieReq as a byte, the three timer Strings, isTaskExist as a byte, then
     * the project and task fields. Dropping or adding a read shifts every following field.
     */
    protected ModelClassPinPad(Parcel in) {
        empId = in.readString();
        empCode = in.readString();
        fName = in.readString();
        lName = in.readString();
        compName = in.readString();
        mode = in.readString();
        modeType = in.readString();
        clockCycleId = in.readString();
        note = in.readString();
        img1 = in.readString();
        img2 = in.readString();
        img3 = in.readString();
        img4 = in.readString();
        img5 = in.readString();
        img6 = in.readString();
        thumb1 = in.readString();
        thumb2 = in.readString();
        thumb3 = in.readString();
        thumb4 = in.readString();
        thumb5 = in.readString();
        thumb6 = in.readString();
        isSelfieReqText = in.readString();
        // A byte of 0 means false and any other value true.
        isSelfieReq = in.readByte() != 0;
        timerHr = in.readString();
        timerMin = in.readString();
        timerSec = in.readString();
        isTaskExist = in.readByte() != 0;
        currProId = in.readInt();
        currProName = in.readString();
        currTaskId = in.readInt();
        currTaskName = in.readString();
        clockCycleDetailsIdOfTask = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel. newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<ModelClassPinPad> CREATOR = new Creator<ModelClassPinPad>() {
        @Override
        public ModelClassPinPad createFromParcel(Parcel in) {
            return new ModelClassPinPad(in);
        }

        @Override
        public ModelClassPinPad[] newArray(int size) {
            return new ModelClassPinPad[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(empId);
        dest.writeString(empCode);
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(compName);
        dest.writeString(mode);
        dest.writeString(modeType);
        dest.writeString(clockCycleId);
        dest.writeString(note);
        dest.writeString(img1);
        dest.writeString(img2);
        dest.writeString(img3);
        dest.writeString(img4);
        dest.writeString(img5);
        dest.writeString(img6);
        dest.writeString(thumb1);
        dest.writeString(thumb2);
        dest.writeString(thumb3);
        dest.writeString(thumb4);
        dest.writeString(thumb5);
        dest.writeString(thumb6);
        dest.writeString(isSelfieReqText);
        dest.writeByte((byte) (isSelfieReq ? 1 : 0));
        dest.writeString(timerHr);
        dest.writeString(timerMin);
        dest.writeString(timerSec);
        // Same order as the Parcel constructor reads the fields
        dest.writeByte((byte) (isTaskExist ? 1 : 0));
        dest.writeInt(currProId);
        dest.writeString(currProName);
        dest.writeInt(currTaskId);
        dest.writeString(currTaskName);
        dest.writeString(clockCycleDetailsIdOfTask);
    }

    /**
     * The image and thumbnail setters are the only mutators, so slots can be filled one at a time
     * after construction, for example on an object from the no-argument constructor.
     */
    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public void setImg6(String img6) {
        this.img6 = img6;
    }

    public void setThumb1(String thumb1) {
        this.thumb1 = thumb1;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public void setThumb3(String thumb3) {
        this.thumb3 = thumb3;
    }

    public void setThumb4(String thumb4) {
        this.thumb4 = thumb4;
    }

    public void setThumb5(String thumb5) {
        this.thumb5 = thumb5;
    }

    public void setThumb6(String thumb6) {
        this.thumb6 = thumb6;
    }


    public String getEmpCode() {
        return empCode;
    }

    public String getEmpId() {
        return empId;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getCompName() {
        return compName;
    }

    public String getMode() {
        return mode;
    }

    public String getModeType() {
        return modeType;
    }

    public String getClockCycleId() {
        return clockCycleId;
    }

    public String getNote() {
        return note;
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

    public boolean isSelfieReq() {
        return isSelfieReq;
    }

    public String getIsSelfieReqText() {
        return isSelfieReqText;
    }

    public String getTimerHr() {
        return timerHr;
    }

    public String getTimerMin() {
        return timerMin;
    }

    public String getTimerSec() {
        return timerSec;
    }

    /**
     * Returns the same static CREATOR instance that the framework uses.
     */
    public static Creator<ModelClassPinPad> getCREATOR() {
        return CREATOR;
    }

    public int getCurrProId() {
        return currProId;
    }

    public String getCurrProName() {
        return currProName;
    }

    public int getCurrTaskId() {
        return currTaskId;
    }

    public String getCurrTaskName() {
        return currTaskName;
    }

    /**
     * isTaskExist is stored apart from currTaskId, so this class does not tie the flag to whether
     * the task id is 0.
     */
    public boolean isTaskExist() {
        return isTaskExist;
    }

    public String getClockCycleDetailsIdOfTask() {
        return clockCycleDetailsIdOfTask;
    }
}
