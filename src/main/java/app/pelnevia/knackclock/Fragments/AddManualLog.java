/*
 * Builds and submits a manual time-log entry: the user picks who the log is for, a project and
 * task, clock-in and clock-out times, an optional copy-till schedule and a note, and the save
 * button posts everything to the server. Project and employee choices and the copy settings come
 * back from separate activities through onActivityResult, keyed by request codes 5001 to 5004, and
 * are stored in the id fields and the settings map. Clock-in and clock-out go through a date
 * dialog and then a time dialog. The formatted text in the clock text views is itself the stored
 * value, which later pickers and updateToServer parse back. Projects are fetched on the first
 * resume, and each chosen project triggers a fresh task fetch.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.AddManualLogSettings;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DurationPickerDialog;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in its fields between picker round-trips; every date-time string it writes
 * or parses uses the pattern MM/dd/yyyy hh:mm a in the English locale, so the text views and the
 * parsers stay in step.
 */
public class AddManualLog extends Fragment {

    private ConstraintLayout mManualLogFor, mClockIn, mClockOut, mCopyTillDate, mDuration, mMySelf,mEmployees,mProject,mTask;
    private MtplTextView mErrorForLogs, mErrorForProject, mErrorForTime, mErrorForSettings, mErrorForNotes,mEmployeesValue,mProjectValues,mTaskValues,
            mClockInValues,mClockOutValues,mDurationValue,mCopyTellDatesValues,mSaveBtn;
    private CheckBox mMySelfCB;
    private EmojiEditText mNotes;
    private ViewModel mViewModel;
    /**
     * True until the first project response arrives, so onResume loads projects once rather than
     * every time a picker activity returns.
     */
    private boolean isGetProjectList;
    /**
     * Copy-till settings sent with the log: the copyEffortsTillDate key plus one "1" or "0" flag
     * per weekday key; replaced wholesale by the map the settings activity returns.
     */
    private HashMap<String,String> mSelectedAdvanceSettingsValue;
    /**
     * An empty string means nothing picked yet; selectedEmpIds holds the picker's id string
     * wrapped in square brackets, while projectId and taskId hold single ids.
     */
    private String selectedEmpIds = "",projectId = "",taskId = "";
    /**
     * Lists handed to the picker activity; each is replaced by a new list on every successful
     * fetch and stays null until its first response.
     */
    private List<ModelClassProjects> mModelClassForProject;
    private List<ModelClassTasks> mModelClassForTask;


    public AddManualLog() {
        // Required empty public constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.frg_add_manual_log, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View  view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set on every view creation, so a recreated view fetches projects again on its next
        // resume.
        isGetProjectList = true;

        getActivity().setTitle("Add Manual Log");

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mManualLogFor = view.findViewById(R.id.add_manual_log_for_lyt);
        mMySelf = view.findViewById(R.id.add_manual_log_myself_lyt);
        mEmployees = view.findViewById(R.id.add_manual_log_employees_lyt);
        mProject = view.findViewById(R.id.add_manual_log_project_lyt);
        mTask = view.findViewById(R.id.add_manual_log_task_lyt);
        mClockIn = view.findViewById(R.id.add_manual_log_clock_in_lyt);
        mClockOut = view.findViewById(R.id.add_manual_log_settings_copy_till_date_lyt);
        mCopyTillDate = view.findViewById(R.id.add_manual_log_copy_till_date_lyt);
        mDuration = view.findViewById(R.id.add_manual_log_duration_lyt);

        mErrorForLogs = view.findViewById(R.id.add_manual_log_err_logs);
        mErrorForProject = view.findViewById(R.id.add_manual_log_err_project);
        mErrorForTime = view.findViewById(R.id.add_manual_log_err_amount);
        mErrorForSettings = view.findViewById(R.id.add_manual_log_err_settings);
        mErrorForNotes = view.findViewById(R.id.add_manual_log_err_notes);

        mMySelfCB = view.findViewById(R.id.add_manual_log_my_self_cb);

        mEmployeesValue = view.findViewById(R.id.add_manual_log_emps);
        mProjectValues = view.findViewById(R.id.add_manual_log_project_value);
        mTaskValues = view.findViewById(R.id.add_manual_log_task_value);

        mClockInValues = view.findViewById(R.id.add_manual_log_clock_in_value);
        mClockOutValues = view.findViewById(R.id.add_manual_log_settings_copy_till_date_value);
        mCopyTellDatesValues = view.findViewById(R.id.add_manual_log_settings_value);

        mDurationValue = view.findViewById(R.id.add_manual_log_duration);

        mNotes = view.findViewById(R.id.add_manual_log_note);

        mSaveBtn = view.findViewById(R.id.add_manual_log_save_btn);

        // Role decides the "log for" section: employees never see it, supervisors start with
        // Myself checked, and any other role keeps the employee chooser but loses the Myself row
        // and constraintLayout18.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE){

            mManualLogFor.setVisibility(View.GONE);

        }else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR){

            mMySelfCB.setChecked(true);

        }else {
            mMySelf.setVisibility(View.GONE);
            view.findViewById(R.id.constraintLayout18).setVisibility(View.GONE);
        }

        // Stays hidden until getTasks gets a non-Failed response for the chosen project.
        mTask.setVisibility(View.GONE);

        // Defaults mark Monday to Friday as "1" and the weekend as "0", with no copy-till date, so
        // the settings activity opens with weekdays selected.
        mSelectedAdvanceSettingsValue = new HashMap<>();                //Default Value
        mSelectedAdvanceSettingsValue.put("copyEffortsTillDate","");
        mSelectedAdvanceSettingsValue.put("mon","1");                   //Monday
        mSelectedAdvanceSettingsValue.put("tue","1");                   //Tuesday
        mSelectedAdvanceSettingsValue.put("wed","1");                   //Wednesday
        mSelectedAdvanceSettingsValue.put("thu","1");                   //Thursday
        mSelectedAdvanceSettingsValue.put("fri","1");                   //Friday
        mSelectedAdvanceSettingsValue.put("sat","0");                   //Saturday
        mSelectedAdvanceSettingsValue.put("sun","0");                   //sunday

        mProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NAME extra tells the shared picker activity which list to show; its result
                // returns under request code 5001.
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "PROJECT");
                // The cast relies on mModelClassForProject being an ArrayList, which is the type
                // getAllProjects assigns.
                intent.putParcelableArrayListExtra("PROJECT_LIST", (ArrayList<? extends Parcelable>) mModelClassForProject);
                startActivityForResult(intent, 5001);
            }
        });

        mTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "TASK");
                intent.putParcelableArrayListExtra("TASK_LIST", (ArrayList<? extends Parcelable>) mModelClassForTask);
                startActivityForResult(intent, 5002);
            }
        });

        mClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty clock-in opens a fresh picker (code 0); a filled one reopens on the
                // stored value (code 2), so editing starts from it.
                String selectedDate = mClockInValues.getText().toString().trim();
                if (selectedDate.isEmpty()){
                    openDatePicker(0,"");
                }else{
                    openDatePicker(2,selectedDate);
                }
            }
        });

        mClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same split for clock-out: code 1 when empty, code 3 to edit the stored value
                // within a range that starts at clock-in.
                String selectedDate = mClockOutValues.getText().toString().trim();
                if (selectedDate.isEmpty()){
                    openDatePicker(1,"");
                }else{
                    openDatePicker(3,selectedDate);
                }
            }
        });

        mCopyTillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddManualLogSettings.class);
                // The clock-in text and the current settings map go out, and the map returned
                // under PARAMS replaces this one in onActivityResult.
                intent.putExtra("SELECTED_CLOCK_IN_DATE",mClockInValues.getText().toString().trim());
                intent.putExtra("SELECTED_DATA",mSelectedAdvanceSettingsValue);
                startActivityForResult(intent,5003);
            }
        });

        mEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "TIME_CARDS");
                // The brackets added when the result was stored are stripped, so the picker
                // receives the same bare id string it returned.
                intent.putExtra("IDS", selectedEmpIds.replace("[", "").replace("]", ""));
                startActivityForResult(intent, 5004);
            }
        });

        mDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDurationPicker();
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateToServer();
            }
        });

    }

    /**
     * Validates in a fixed order and stops at the first failure, showing both the inline error
     * text and a toast: employees (supervisors only), project, both times, then the copy-till
     * date. Only after every check passes does it build the request, sending the clock strings
     * exactly as displayed.
     */
    private void updateToServer(){

        String clockInDate = mClockInValues.getText().toString().trim();
        String clockOutDate = mClockOutValues.getText().toString().trim();
        String note = mNotes.getText().toString().trim();
        String copyTillDate = mSelectedAdvanceSettingsValue.get("copyEffortsTillDate");

        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE){

        }else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR){

            // A supervisor who unchecks Myself must have picked employees; with Myself checked no
            // pick is needed.
            if (!mMySelfCB.isChecked()) {

                if (selectedEmpIds.isEmpty()) {

                    mErrorForLogs.setText("Please Select Manual Logs For");
                    Toast.makeText(getContext(), "Please Select Manual Logs For", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mErrorForLogs.setText("");
                }
            }else {
                mErrorForLogs.setText("");
            }

        }else {

        }

        // Only the project is required here; taskId may still be empty.
        if (projectId.isEmpty()) {

            mErrorForProject.setText("Please Select Project & Task");
            Toast.makeText(getContext(), "Please Select Project & Task", Toast.LENGTH_SHORT).show();
            return;
        }else{
            mErrorForProject.setText("");
        }

        // Both ends are required; the duration needs no check since it is always derived from
        // them.
        if (!clockInDate.isEmpty() && !clockOutDate.isEmpty()) {

            mErrorForTime.setText("");

        }else {
            mErrorForTime.setText("Please Select Time");
            Toast.makeText(getContext(), "Please Select Time", Toast.LENGTH_SHORT).show();
            return;
        }

        // The copy-till check runs only when a date was chosen in the settings activity.
        if (!copyTillDate.isEmpty()) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

            Date inDate = null,copyTill = null;

            try {

                inDate = simpleDateFormat.parse(clockInDate);
                // The copy-till date is parsed without a time, so it reads as midnight; a clock-in
                // at 09:00 AM on that same day is later than it and fails the check below, while a
                // clock-in on the day before passes.
                copyTill = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH).parse(copyTillDate);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            // If either string fails to parse, the exception is recorded and the check is skipped
            // rather than blocking the save.
            if (inDate != null && copyTill != null) {

                if (inDate.getTime() > copyTill.getTime()) {

                    mErrorForSettings.setText("Please Enter Valid Date");
                    Toast.makeText(getContext(), "Invalid copy till date. Please select till date greater then Clock-In", Toast.LENGTH_SHORT).show();
                    return;

                }else{
                    mErrorForSettings.setText("");
                }
            }

        }

        HashMap<String, String > params = new HashMap<>();
        // The own id goes only with "Myself" (an employee always logs for themselves), as in AddExpense.
        params.put("empId",mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE || mMySelfCB.isChecked() ? mViewModel.employeeId() : "");
        params.put("emps",selectedEmpIds);
        params.put("projectId",projectId);
        params.put("taskId",taskId);
        params.put("inDateTime",clockInDate);
        params.put("outDateTime",clockOutDate);
        params.put("notes",StringEscapeUtils.escapeJava(note));
        params.put("userId",String.valueOf(mViewModel.userId()));
        params.put("companyId",mViewModel.companyId());

        // Merged last, adding copyEffortsTillDate and the seven day flags; none of their keys
        // collide with the ones above.
        params.putAll(mSelectedAdvanceSettingsValue);
        try {
            AllAPIOperations.addManualLog(getContext(), true,params, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String msg = object.getString("msg");
                        // Status "True" closes the form by popping the back stack; "Failed" shows
                        // the server message in a dialog; any other status leaves the form as it
                        // is.
                        if (object.getString("status").equals("True")) {

                            getFragmentManager().popBackStack();
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                        }else if (object.getString("status").equals("Failed")){

                            MyApplication.showAlertDialog(msg, getContext());

                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    MyApplication.showAlertDialog(error.getMessage(), getContext());
                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * This method opens the date picker
     * @param code: Selected view unique id
     *            0 => Clock-in section
     *            1 => Clock-out section
     *            2 => Selected Clock-in time edit
     *            3 => Selected Clock-out time edit
     */
    private void openDatePicker(int code,String selectedDate) {

        // Starts at the current moment, so a first pick (codes 0 and 1) carries the current hour
        // and minute into the time dialog. The builder below allows dates from the same day two
        // years back through today and preselects today, unless code 2 or 3 changes that.
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Create DatePickerDialog and use a listener to get callback.
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light, day, month, year - 2, day, month, year, day, month, year) {
            // Copies the picked day, month and year into the shared calendar, then hands that
            // calendar on to the time dialog.
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                calendar.set(Calendar.DAY_OF_MONTH,dialog.getDay());
                calendar.set(Calendar.MONTH,dialog.getMonth());
                calendar.set(Calendar.YEAR, dialog.getYear());

                // When editing, the hour and minute come from the stored text, so the time dialog
                // reopens on the old time instead of the current one.
                if (code == 2 || code == 3) {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(selectedDate);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    if (date != null) {
                        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                        calendar.set(Calendar.MINUTE, date.getMinutes());
                    }

                }

                // The same calendar object is passed on and mutated again by the time dialog, so
                // date and time end up in one instance.
                openTimePicker(code,calendar);

            }
        };

        // Preselects the stored clock-in date; the two-year range from the builder still applies.
        if (code == 2) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
            Date date = null;
            try {
                date = simpleDateFormat.parse(selectedDate);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            if (date != null) {
                builder.date(date.getTime());
            }
        }

        // Editing clock-out: the range begins at the clock-in instant so earlier dates cannot be
        // chosen, and the stored clock-out is preselected.
        if (code == 3){

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
            Date fromDate = null,toDate = null;
            try {
                fromDate = simpleDateFormat.parse(mClockInValues.getText().toString().trim());
                toDate = simpleDateFormat.parse(selectedDate);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            if (fromDate != null && toDate != null) {

                // The shared calendar is borrowed to compute the upper bound, clock-in plus ten
                // years; the positive action later overwrites its day, month, year, hour and
                // minute, so this bound does not end up in the picked value.
                calendar.setTime(fromDate);
                calendar.add(Calendar.YEAR, 10);
                Log.e("New Date : ", " -=> " + calendar.getTime());

                builder.date(toDate.getTime());
                builder.dateRange(fromDate.getTime(),calendar.getTimeInMillis());

            }

        }

        // Create a positive action and a negative action.
        builder.positiveAction("OK")
                .negativeAction("CANCEL");

        // Shown through the child fragment manager, which ties the dialog to this fragment.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * This method opens the time picker
     * @param code: Selected view unique id
     *            0 => Clock-in section
     *            1 => Clock-out section
     *            2 => Selected Clock-in time edit
     *            3 => Selected Clock-out time edit
     *  @param calendar:  To set the time in clock in / clock out box according to the selected device timezone
     */
    private void openTimePicker(int code, Calendar calendar) {

        // Opens on the calendar's hour and minute, which are the current time for a first pick or
        // the stored time when editing.
        final TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                TimePickerDialog dialog = (TimePickerDialog)fragment.getDialog();
                calendar.set(Calendar.HOUR_OF_DAY, dialog.getHour());
                calendar.set(Calendar.MINUTE, dialog.getMinute());

                // The 12-hour pattern with an English AM/PM marker is the format every parser in
                // this class expects to read back.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                String selectedDate = simpleDateFormat.format(calendar.getTime());
                Log.e("Selected :", " -=> Date " + selectedDate);

                // A clock-in pick also rewrites clock-out to eight hours later and refreshes the
                // duration, replacing any clock-out already set.
                if (code == 0 || code == 2) {

                    // Captured before the eight-hour add moves the same calendar; for example,
                    // 10:00 PM gives a clock-out of 06:00 AM on the following day, since add rolls
                    // the date forward.
                    Date clockIn = calendar.getTime();

                    mClockInValues.setText(selectedDate);

                    //Automatically set hours interval in clock out time
                    calendar.add(Calendar.HOUR_OF_DAY, 8);

                    //set clock out date in user selected device timezone
                    String selectedClockOutDate = simpleDateFormat.format(calendar.getTime());
                    Date clockOut = calendar.getTime();

                    mClockOutValues.setText(selectedClockOutDate);
                    setDuration(clockIn,clockOut);

                } else if (code == 1 || code == 3) {
                    // Clock-out is checked against the parsed clock-in; if clock-in is empty or
                    // unparsable, the parse fails and nothing is written.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    Date date = null;
                    try {
                        date = format.parse(mClockInValues.getText().toString().trim());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    if (date != null) {
                        // The comparison is strict, so a clock-out equal to clock-in is rejected
                        // along with earlier ones.
                        if (date.getTime() < calendar.getTimeInMillis()) {

                            mClockOutValues.setText(selectedDate);
                            Date date1 = calendar.getTime();
                            setDuration(date, date1);

                        } else {
                            Toast.makeText(getContext(), "Please Select Valid Date And Time", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                super.onPositiveActionClicked(fragment);
            }
        };
        // Create a positive action and a negative action.
        builder.positiveAction("OK")
                .negativeAction("CANCEL");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * Needs both times already set; if either fails to parse, no dialog opens. The dialog is
     * seeded with the current span, and the span the user picks is added to clock-in to produce a
     * new clock-out.
     */
    private void openDurationPicker(){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        Date clockIn = null;
        Date clockOut = null;

        try {
            clockIn = simpleDateFormat.parse(mClockInValues.getText().toString().trim());
            clockOut = simpleDateFormat.parse(mClockOutValues.getText().toString().trim());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        if (clockIn != null && clockOut != null) {
            final Date finalDate = clockIn;

            // Clock-in minus clock-out is negative for a valid pair, but integer division
            // truncates toward zero, so both parts share the sign and Math.abs recovers them:
            // -9,000,000 ms becomes 2 hours and 30 minutes.
            long elapsed = clockIn.getTime() - clockOut.getTime();

            long hours = elapsed / (60 * 60 * 1000);
            long min = elapsed % (60 * 60 * 1000) / (60 * 1000);
            long sec = elapsed % (60 * 60 * 1000) % (60 * 1000) / 1000;

            int hour1 = (int) Math.abs(hours);
            int min1 = (int) Math.abs(min);

            final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // The new clock-out is built from clock-in, not from the old clock-out, so the picked
            // span replaces the existing one.
            calendar.setTime(clockIn);

            DurationPickerDialog durationPickerDialog = new DurationPickerDialog(getContext(), new android.app.TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Example: clock-in 09:15 AM with 7 hours 30 minutes picked gives clock-out
                    // 04:45 PM and a duration of 7 Hours 30 Minutes; for add, HOUR and HOUR_OF_DAY
                    // shift by the same amount.
                    calendar.add(Calendar.HOUR, hourOfDay);
                    calendar.add(Calendar.MINUTE, minute);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    String selectedClockOutDate = simpleDateFormat.format(calendar.getTime());
                    mClockOutValues.setText(selectedClockOutDate);
                    setDuration(finalDate, calendar.getTime());
                }
            }, hour1, min1);
            durationPickerDialog.show();

        }
    }

    /**
     * Shows the span between two instants as whole hours and minutes, dropping seconds; spans
     * longer than a day stay in hours, such as 26 Hours 0 Minutes.
     */
    private void setDuration(Date clockIn, Date clockOut){

        // Worked example: 09:00 AM to 05:45 PM gives -31,500,000 ms, which truncates to -8 hours
        // with a remainder of -2,700,000 ms, or -45 minutes, shown as 8 Hours 45 Minutes.
        long difference = clockIn.getTime()-clockOut.getTime();

        long hours = difference / (60 * 60 * 1000);
        long min = difference % (60 * 60 * 1000) / (60 * 1000);
        long sec = difference % (60 * 60 * 1000) % (60 * 1000) / 1000;
        System.out.printf("%d hours, %d minutes, %d seconds%n", hours, min,sec);
        mDurationValue.setText(Math.abs(hours) + " Hours " + Math.abs(min) + " Minutes");

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after each picker activity returns; the flag keeps getAllProjects
        // from running again and resetting projectId to the server's selected project.
        if (isGetProjectList) {
            getAllProjects();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing; every branch below reads from the returned intent.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 5001) {      //Selected Project

                // A task belongs to one project, so a new project clears the picked task and
                // reloads the list for it.
                projectId = data.getStringExtra("id");
                taskId = "";
                mTaskValues.setText("");
                String projectName = data.getStringExtra("projectName");
                Log.e("Selected :"," -=> Project Id " + projectId);
                mProjectValues.setHint("");
                mProjectValues.setText(projectName);

                getTasks(projectId);

            }

            // The task id and name replace the previous pick; the task row is only visible once a
            // project's tasks have loaded.
            if (requestCode == 5002) {      //Selected Task

                taskId = data.getStringExtra("id");
                String taskName = data.getStringExtra("taskName");
                mTaskValues.setHint("");
                mTaskValues.setText(taskName);

            }

            if(requestCode == 5003){        //Copy effort till date

                // Every get below is compared or printed directly, so the returned map must carry
                // copyEffortsTillDate and all seven day keys.
                mSelectedAdvanceSettingsValue = (HashMap<String, String>) data.getSerializableExtra("PARAMS");

                String monday = "";
                String tuesday = "";
                String wednesday = "";
                String thursday = "";
                String friday = "";
                String saturday = "";
                String sunday = "";

                if (mSelectedAdvanceSettingsValue.get("mon").equals("1")) {
                    monday = "Mon";
                }
                if (mSelectedAdvanceSettingsValue.get("tue").equals("1")) {
                    tuesday = "Tue";
                }
                if (mSelectedAdvanceSettingsValue.get("wed").equals("1")) {
                    wednesday = "Wed";
                }
                if (mSelectedAdvanceSettingsValue.get("thu").equals("1")) {
                    thursday = "Thu";
                }
                if (mSelectedAdvanceSettingsValue.get("fri").equals("1")) {
                    friday = "Fri";
                }
                if (mSelectedAdvanceSettingsValue.get("sat").equals("1")) {
                    saturday = "Sat";
                }
                if (mSelectedAdvanceSettingsValue.get("sun").equals("1")) {
                    sunday = "Sun";
                }

                // Days are listed Monday first, whatever the map's internal order; with the
                // defaults the label shows the copy-till date followed by [Mon, Tue, Wed, Thu,
                // Fri].
                ArrayList<String> tempArrayList = new ArrayList<>();
                if (!monday.isEmpty()) {
                    tempArrayList.add(monday);
                }
                if (!tuesday.isEmpty()) {
                    tempArrayList.add(tuesday);
                }
                if (!wednesday.isEmpty()) {
                    tempArrayList.add(wednesday);
                }
                if (!thursday.isEmpty()) {
                    tempArrayList.add(thursday);
                }
                if (!friday.isEmpty()) {
                    tempArrayList.add(friday);
                }
                if (!saturday.isEmpty()) {
                    tempArrayList.add(saturday);
                }
                if (!sunday.isEmpty()) {
                    tempArrayList.add(sunday);
                }

                String selectedWeek = TextUtils.join(", ",tempArrayList);
                // If every flag is "0", the label ends in empty brackets.
                mCopyTellDatesValues.setText(mSelectedAdvanceSettingsValue.get("copyEffortsTillDate") + " [" + selectedWeek + "]");

            }

            if (requestCode == 5004) {      //Select Employee

                // get selected record array
                selectedEmpIds = "[" + data.getStringExtra("empIdsArray") + "]";
                // Names are shown as returned, while the bracketed ids go out as the emps
                // parameter on save.
                String selectedEmpName = data.getStringExtra("names");
                mEmployeesValue.setText(selectedEmpName);

            }

        }
    }

    /**
     * Loads the company's projects for the current employee and, on a True status, fills the
     * picker list, shows the name matching selectedProjectId, sets projectId to that id and
     * fetches its tasks.
     */
    private void getAllProjects(){

        try {
            AllAPIOperations.getProjects(getActivity(), true, mViewModel.companyId(), mViewModel.employeeId(), "", "", new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {

                    // Replaced before parsing, so a failed or malformed response leaves the picker
                    // an empty list rather than the old one.
                    mModelClassForProject = new ArrayList<>();

                    try {

                        // Cleared on any successful callback, before the status is checked, so a
                        // non-True answer is not retried on later resumes.
                        isGetProjectList = false;

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Read before the status check, so a response lacking this key throws
                        // JSONException and no list is built.
                        int selectedProject = jsonObject.getInt("selectedProjectId");

                        if (status.equals("True")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jo = jsonArray.getJSONObject(i);
                                int projectId = jo.getInt("projectId");
                                String projectName = jo.getString("projectName");
                                String projectNumber = jo.getString("projectNumber");

                                ModelClassProjects model = new ModelClassProjects(projectId, projectName, projectNumber);
                                mModelClassForProject.add(model);

                            }

                            // With a non-empty list the matching name is shown; with none the hint
                            // invites a manual pick, and with no match the text keeps its previous
                            // value.
                            if (mModelClassForProject.size() > 0) {

                                for (int i = 0; i < mModelClassForProject.size(); i++) {

                                    ModelClassProjects model = mModelClassForProject.get(i);
                                    if (model.getProjectId() == selectedProject) {
                                        mProjectValues.setText(model.getProjectName());
                                        break;
                                    }
                                }
                            }else{
                                mProjectValues.setHint("Select Project");
                            }

                            // The server's selected project becomes the current one and its tasks
                            // are requested, so the form can start with a project already chosen.
                            projectId = String.valueOf(selectedProject);
                            getTasks(String.valueOf(selectedProject));

                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Fetches the tasks for one project; the task row is shown for any status other than Failed,
     * and hidden on Failed or when the JSON cannot be read.
     */
    private void getTasks(String proID){

        try {
            AllAPIOperations.getTaskList(getContext(), true, proID, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    // A new list per call, so tasks from a previously chosen project never mix
                    // with the new ones.
                    mModelClassForTask = new ArrayList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.getString("status").equals("Failed")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jo = jsonArray.getJSONObject(i);
                                String id = jo.getString("id");
                                String projectId = jo.getString("projectId");
                                String taskName = jo.getString("taskName");
                                String isActive = jo.getString("isActive");

                                // Only tasks whose isActive is "1" are kept, so the picker never
                                // offers inactive ones.
                                if (isActive.equals("1")){

                                    ModelClassTasks model = new ModelClassTasks(id,projectId,taskName,isActive);
                                    mModelClassForTask.add(model);

                                }
                            }

                            // Shown even when no task is active, in which case the picker receives
                            // an empty list.
                            mTask.setVisibility(View.VISIBLE);
                            mTaskValues.setHint("Select Task");
                        }else{
                            mTask.setVisibility(View.GONE);
                        }

                    }catch (JSONException e) {
                        mTask.setVisibility(View.GONE);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

}
