/*
 * Lets a user file an expense claim and post it to the server. The claim holds who it is for, a
 * project and one of that project's active expense categories, an amount, a date from the last two
 * years, notes, and image or file attachments. Each attachment is uploaded as soon as it is picked
 * or shot, is tracked in an in-memory list by a unique index, and later has its server file
 * reference copied into the claim's file1..file6 fields. Project, category and employee choices
 * come back from a picker activity through onActivityResult and are kept as string ids. The first
 * resume fetches the projects, preselects the server's chosen project and loads its categories;
 * the save button checks role-dependent rules before anything is sent.
 */
package app.pelnevia.knackclock.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Adapters.AdapterAddExpenseAttachments;
import app.pelnevia.knackclock.CustomDialog.BSAddExpense;
import app.pelnevia.knackclock.CustomWidget.MtplEditText;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IBSAddExpense;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.Interfaces.PAddExpenseAttachmentHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassAddExpenseAttachment;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.CheckBox;

import java.io.File;
import java.io.IOException;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own callback for the attachment bottom sheet (camera, gallery, file), for
 * EasyPermissions, and for the attachment rows (delete, retry), so the dialog, the permission
 * helper and the adapter all route back into this fragment's state.
 */
public class AddExpense extends Fragment implements IBSAddExpense, EasyPermissions.PermissionCallbacks, PAddExpenseAttachmentHandler {

    /**
     * Request codes for the camera and picker results; openFile reuses REQUEST_CODE_GALLERY, so
     * any picked file goes through the gallery branch of onActivityResult.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;

    private String imgUri1 = null;
    private ConstraintLayout mExpenseFor, mMySelf, mEmployees, mProject, mTask, mExpense, mExpenseDate, mAddAttachment;
    private MtplTextView mExpenseDateValue, mEmployeesValue, mProjectValues, mTaskValues, mSaveBtn;
    private MtplTextView mErrorForLogs, mErrorForProject, mErrorForExpense, mErrorForNotes, mErrorForAttachment;
    private CheckBox mMySelfCB;
    private EmojiEditText mNotes;
    private MtplEditText mExpenseValue;
    private RecyclerView mAttachmentRv;
    /**
     * Attachments in the order they were added. List position decides which fileN key an entry is
     * sent under, while the index field is what the upload, retry and delete callbacks match on.
     */
    private ArrayList<ModelClassAddExpenseAttachment> mAttachmentData;
    private AdapterAddExpenseAttachments mAttachmentAdapter;
    /**
     * The add button opens the attachment dialog while the list holds at most this many entries,
     * so a sixth can still be added; that matches the six file1..file6 slots built in
     * updateToServer.
     */
    private int maxAttachment = 5;
    private ViewModel mViewModel;
    /**
     * Employee ids as returned by the picker, wrapped in square brackets, e.g. "[3,7]". Empty
     * means none chosen, which the supervisor-not-for-myself and admin paths reject on save.
     */
    private String selectedEmpIds = "";
    /**
     * Project and category ids as strings; empty means not chosen. Picking a new project clears
     * catId, so a category from the previous project cannot be saved with it.
     */
    private String projectId = "";
    private String catId = "";
    /**
     * Claim date in yyyy-MM-dd form, set to today in onViewCreated and replaced by the date
     * picker.
     */
    private String expenseDate = "";
    private Date currentDate;
    private Calendar calendar;

    private List<ModelClassProjects> mModelClassForProject;
    private List<ModelClassExpenseCategory> mModelClassForCategory;
    /**
     * True until the first projects response arrives, so onResume fetches the list once; a network
     * error leaves it true and the fetch is repeated on the next resume.
     */
    private boolean isGetProjectList;

    private static final int RC_CAMERA_AND_STORAGE_PERM = 123;
    private static final String CAMERA_AND_STORAGE[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Save attachments on server and delete immediately from local
    private String mCurrentPhotoPath;
    /**
     * File Uri of the pending camera capture, set in openCamera and read back in onActivityResult,
     * since with EXTRA_OUTPUT the image goes to this file. For gallery picks it is overwritten
     * with the resolved path.
     */
    private Uri mImageUri;
    /**
     * Set by the EasyPermissions callbacks to the outcome of the last permission request.
     */
    private boolean isPermissionGranted;
    private JSONObject mResponseAttachment1,mResponseAttachment2,mResponseAttachment3,mResponseAttachment4,mResponseAttachment5,mResponseAttachment6;

    public AddExpense() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_add_expense, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Set on every view creation, so a recreated view fetches projects again in the following
        // onResume.
        isGetProjectList = true;

        getActivity().setTitle("Add Expenses");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The view model supplies the role, ids and company used by every request below, so it
        // must be obtained before the role checks.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // Find All Ids By Id's....

        mExpenseFor = view.findViewById(R.id.add_expense_for_lyt);
        mMySelf = view.findViewById(R.id.add_expense_myself_lyt);
        mEmployees = view.findViewById(R.id.add_expense_employees_lyt);
        mProject = view.findViewById(R.id.add_expense_project_lyt);
        mTask = view.findViewById(R.id.add_expense_task_lyt);
        mExpense = view.findViewById(R.id.add_expense_lyt);
        mExpenseDate = view.findViewById(R.id.add_expense_date_lyt);
        mAddAttachment = view.findViewById(R.id.add_expense_add_attachment);

        mErrorForLogs = view.findViewById(R.id.add_expense_err_logs);
        mErrorForProject = view.findViewById(R.id.add_expense_err_project);
        mErrorForExpense = view.findViewById(R.id.add_expense_err_amount);
        mErrorForNotes = view.findViewById(R.id.add_expense_err_notes);
        mErrorForAttachment = view.findViewById(R.id.add_expense_err_attachments);

        mMySelfCB = view.findViewById(R.id.add_expense_my_self_cb);
        mExpenseDateValue = view.findViewById(R.id.add_expense_date_value);
        mEmployeesValue = view.findViewById(R.id.add_expense_emps);
        mProjectValues = view.findViewById(R.id.add_expense_project_value);
        mTaskValues = view.findViewById(R.id.add_expense_task_value);
        mExpenseValue = view.findViewById(R.id.add_expense_expense_amount);
        mNotes = view.findViewById(R.id.add_expense_note);
        mSaveBtn = view.findViewById(R.id.add_expense_save_btn);
        mAttachmentRv = view.findViewById(R.id.add_expense_attachment_rv);

        // The adapter shares mAttachmentData by reference, so code here changes the list and then
        // calls notifyDataSetChanged. Passing this routes row delete and retry taps to
        // onDeleteAttachment and onRetryAttachment.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mAttachmentData = new ArrayList<>();
        mAttachmentAdapter = new AdapterAddExpenseAttachments(getContext(), mAttachmentData, this);
        mAttachmentRv.setLayoutManager(mLayoutManager);
        mAttachmentRv.setAdapter(mAttachmentAdapter);

        // Set Current date Initially....

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Today's date in the default time zone, formatted yyyy-MM-dd; with this preset the date
        // check in updateToServer passes unless the picker changes it.
        currentDate = Calendar.getInstance().getTime();
        expenseDate = outputFormat.format(currentDate);
        mExpenseDateValue.setText(expenseDate);

        // Authentications...

        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
            // Hide Expense For...
            mExpenseFor.setVisibility(View.GONE);
            // For employees the expense-for section is hidden with Myself ticked, so
            // updateToServer sends the user's own employee id.
            mMySelfCB.setChecked(true);
        } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            // Supervisors start with Myself ticked but may untick it and choose employees instead.
            mMySelfCB.setChecked(true);
        } else {
            // Hide "Myself" option...
            mMySelf.setVisibility(View.GONE);
            // The remaining role has no Myself option; its claims must name employees, and empId
            // is sent empty.
            view.findViewById(R.id.constraintLayout18).setVisibility(View.GONE);
        }

        // Manage Click Events...

        mProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker in project mode once getAllProjects has filled the list; the
                // chosen project comes back under request code 5001.
                if (mModelClassForProject != null && !mModelClassForProject.isEmpty()) {
                    Intent i = new Intent(getActivity(), SelectTimezone.class);
                    i.putExtra("NAME", "PROJECT");
                    i.putParcelableArrayListExtra("PROJECT_LIST", (ArrayList<? extends Parcelable>) mModelClassForProject);
                    startActivityForResult(i, 5001);
                }
            }
        });

        mTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Categories exist once getTasks has run for a project; the chosen category comes
                // back under request code 5002.
                if (mModelClassForCategory != null && !mModelClassForCategory.isEmpty()) {
                    Intent i = new Intent(getActivity(), SelectTimezone.class);
                    i.putExtra("NAME", "EXPENSE_CAT");
                    i.putParcelableArrayListExtra("EXPENSE_CAT_LIST", (ArrayList<? extends Parcelable>) mModelClassForCategory);
                    startActivityForResult(i, 5002);
                }
            }
        });

        mEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The brackets kept in selectedEmpIds are stripped before the ids go to the
                // picker, e.g. "[3,7]" is passed as "3,7"; the result returns under 5004.
                Intent i = new Intent(getActivity(), SelectTimezone.class);
                i.putExtra("NAME", "TIME_CARDS");
                i.putExtra("IDS", selectedEmpIds.replace("[","").replace("]",""));
                startActivityForResult(i, 5004);

            }
        });

        mAddAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open Dialog For ....
                if (mAttachmentData.size() <= maxAttachment) {
                    // The bottom sheet calls back into openCamera, openGallery or openFile on this
                    // fragment.
                    BSAddExpense _BSAddExpense = new BSAddExpense(getContext(), AddExpense.this);
                    _BSAddExpense.show();
                } else {
                    Toast.makeText(getContext(), "Max Limit is over.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mExpenseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedDate = mExpenseDateValue.getText().toString().trim();

                // The label normally already holds a date, so the picker opens on it (mode 1); an
                // empty label opens it on today (mode 0).
                if (selectedDate.isEmpty()) {
                    openDatePicker(0, "");
                } else {
                    openDatePicker(1, selectedDate);
                }

            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the attachment-upload check happen in updateToServer, which
                // may return without sending anything.
                updateToServer();
            }
        });

        Log.e("EMPID", " -=> " + mViewModel.employeeId());
    }

    /**
     * Asks for confirmation, then asks the server to delete the uploaded copy by its server file
     * reference. The row leaves the list only when the server answers with status "True". The
     * server's msg is toasted either way, and network errors leave the row in place.
     */
    private void deleteAttachment(ModelClassAddExpenseAttachment data) {
        // Ask for confirmation before deleting...
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage("Are You Sure?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel The Dialog...
                dialog.dismiss();

                // Remove Expense's Attachments...

                try {
                    AllAPIOperations.deleteAttachment(getContext(), true, data.getResponseFile(), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {

                            // Parse Respone...
                            try {
                                JSONObject mJSONObject = new JSONObject(response);
                                Toast.makeText(getContext(), mJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                if (mJSONObject.getString("status").equals("True")) {
                                    // Delete Attachment from the list..
                                    for (int i = 0; i < mAttachmentData.size(); i++) {
                                        // Matched by index rather than position, because other
                                        // rows may have been deleted while the request was in
                                        // flight, shifting positions.
                                        if (mAttachmentData.get(i).getIndex() == data.getIndex()) {
                                            mAttachmentData.remove(i);
                                            mAttachmentAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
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
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows a date picker that runs from the same day two years ago up to today. With isTime 1 the
     * picker starts on the given yyyy-MM-dd date; with 0, or if that text fails to parse, it
     * starts on today. OK stores the chosen day in expenseDate and the label, in yyyy-MM-dd form.
     */
    private void openDatePicker(int isTime, String date) {
        final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        calendar = Calendar.getInstance(TimeZone.getDefault());
        Calendar selectedDate = Calendar.getInstance();
        // Set Max & Min Date...

        Calendar maxDate = Calendar.getInstance();
        int DAY_DEFAULT = maxDate.get(Calendar.DAY_OF_MONTH);
        int MONTH_DEFAULT = maxDate.get(Calendar.MONTH);
        int YEAR_DEFAULT = maxDate.get(Calendar.YEAR);

        int SELECTED_DAY = selectedDate.get(Calendar.DAY_OF_MONTH);
        int SELECTED_MONTH = selectedDate.get(Calendar.MONTH);
        int SELECTED_YEAR = selectedDate.get(Calendar.YEAR);

        // The arguments are day, month and year triples for the minimum, maximum and initially
        // selected dates; months are zero-based, as in Calendar.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light,
                DAY_DEFAULT, MONTH_DEFAULT, YEAR_DEFAULT - 2, // MinYear
                DAY_DEFAULT, MONTH_DEFAULT, YEAR_DEFAULT, // MaxYear
                SELECTED_DAY, SELECTED_MONTH, SELECTED_YEAR) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // calendar was created when the picker opened, so only its date fields change
                // here; its time of day is dropped by the yyyy-MM-dd format.
                calendar.set(Calendar.DATE, dialog.getDay());
                calendar.set(Calendar.MONTH, dialog.getMonth());
                calendar.set(Calendar.YEAR, dialog.getYear());

                if (isTime == 1) {
                    try {
                        Date date1 = outputFormat.parse(date);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                expenseDate = outputFormat.format(calendar.getTime());
                mExpenseDateValue.setText(expenseDate);

            }
        };

        if (isTime == 1) {
            Date date1 = null;
            try {
                date1 = outputFormat.parse(date);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            if (date1 != null) {
                // Overrides the initially selected triple above with the label's date, given in
                // milliseconds.
                builder.date(date1.getTime());
            }
        }

        builder.positiveAction("OK")
                .negativeAction("CANCEL");
        DialogFragment.newInstance(builder).show(getChildFragmentManager(), null);
    }

    /**
     * Validates in a fixed order: who the claim is for, project and category, amount, then date.
     * It stops at the first failure with a toast and an inline error, clearing each label it
     * passes. It then builds the request map and sends it when no attachment is still uploading.
     * On status "True" the fragment is popped off the back stack; on "Failed" the server message
     * is shown in a dialog; any other status shows nothing.
     */
    private void updateToServer() {

        String amount = mExpenseValue.getText().toString().trim();
        String notes = mNotes.getText().toString().trim();

        // Check Authentications...

        String empId = "";

        // empId is the user's own id when Myself is ticked; otherwise it stays empty and the claim
        // is carried by the emps list.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {

            if (mMySelfCB.isChecked()) {
                empId = mViewModel.employeeId();
            } else {
                empId = "";
            }

        } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            if (mMySelfCB.isChecked()) {
                empId = mViewModel.employeeId();
            } else {
                empId = "";
            }

            // Unticking Myself makes an employee selection mandatory for supervisors.
            if (!mMySelfCB.isChecked()) {
                // Employees must be selected when not for myself...

                if (selectedEmpIds.isEmpty()) {
                    mErrorForLogs.setText("Please Select Expense For");
                    Toast.makeText(getContext(), "Please Select Expense For", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mErrorForLogs.setText("");
                }
            } else {
                mErrorForLogs.setText("");
            }
        } else {
            // Admin must select employees...

            if (selectedEmpIds.isEmpty()) {
                mErrorForLogs.setText("Please Select Expense For");
                Toast.makeText(getContext(), "Please select employees.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                mErrorForLogs.setText("");
            }
        }

        // Both ids are needed; catId is empty after a project change until a category is picked
        // again.
        if (projectId.isEmpty() || catId.isEmpty()) {
            mErrorForProject.setText("Please Select Project & Category");
            Toast.makeText(getContext(), "Please Select Project & Category", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mErrorForProject.setText("");
        }

        if (amount.isEmpty()) {
            mErrorForExpense.setText("Please Enter Expense Amount");
            Toast.makeText(getContext(), "Please Enter Expense Amount", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mErrorForExpense.setText("");
        }

        // Check for Date...

        if (expenseDate.trim().isEmpty()) {
            // A missing date is reported in the amount's error label, which the amount check has
            // just cleared.
            mErrorForExpense.setText("Please Select Date");
            Toast.makeText(getContext(), "Please Select Date.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mErrorForExpense.setText("");
        }

        //API : addExpense
        //params : empId, emps, projectId, expenseCategoryId, totalExpenseAmount, claimDate, notes

        HashMap<String, String> map = new HashMap<>();
        map.put("empId", empId);
        map.put("emps", selectedEmpIds);
        map.put("projectId", projectId);
        map.put("expenseCategoryId", catId);
        map.put("totalExpenseAmount", amount);
        map.put("claimDate", expenseDate);
        // escapeJava turns line breaks, quotes, backslashes and non-ASCII characters such as emoji
        // into Java escape sequences; for example, a line break is sent as the two characters
        // backslash and n.
        map.put("notes", StringEscapeUtils.escapeJava(notes));
        map.put("userId", String.valueOf(mViewModel.userId()));
        map.put("companyId", mViewModel.companyId());

        // Pass File Name and path...
        boolean isUploading = false;

        // Keys follow list position. With three entries left after an earlier delete, they are
        // sent as file1, file2 and file3 whatever their index values. An entry whose upload failed
        // holds empty response fields, so its slot is sent with empty strings.
        for (int i = 0; i < mAttachmentData.size(); i++) {

            switch (i) {
                case 0:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file1", mAttachmentData.get(i).getResponseFile());
                        map.put("file1Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
                case 1:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file2", mAttachmentData.get(i).getResponseFile());
                        map.put("file2Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
                case 2:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file3", mAttachmentData.get(i).getResponseFile());
                        map.put("file3Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
                case 3:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file4", mAttachmentData.get(i).getResponseFile());
                        map.put("file4Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
                case 4:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file5", mAttachmentData.get(i).getResponseFile());
                        map.put("file5Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
                case 5:
                    isUploading = mAttachmentData.get(i).isUploading();
                    if (!isUploading) {
                        map.put("file6", mAttachmentData.get(i).getResponseFile());
                        map.put("file6Name", mAttachmentData.get(i).getResponseFileName());
                    }
                    break;
            }

        }

        // Any attachment still uploading blocks the save...
        for (ModelClassAddExpenseAttachment attachment : mAttachmentData) {
            // The value left by the switch reflects the last entry alone, so this scan over every
            // entry decides whether the send goes ahead.
            if (attachment.isUploading()) {
                isUploading = true;
                break;
            }
        }

        if (isUploading) {

            Toast.makeText(getContext(), "Please wait untill all attachment have been uploaded.", Toast.LENGTH_SHORT).show();
        } else {

            try {
                // Reached only when every attachment has finished uploading, successfully or not.
                AllAPIOperations.addExpense(getContext(), true, map, new IVolleyHandler() {
                    @Override
                    public void OnVolleySuccess(String response) {
                        try {
                            // Parse JSON....
                            JSONObject mJSONObject = new JSONObject(response);
                            String status = mJSONObject.getString("status");
                            String msg = mJSONObject.getString("msg");
                            if (status.equals("True")) {
                                // Close Fragment..
                                getFragmentManager().popBackStack();
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            } else if (mJSONObject.getString("status").equals("Failed")) {
                                MyApplication.showAlertDialog(msg, getContext());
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
                        MyApplication.showAlertDialog(error.getMessage(), getContext());

                    }
                });
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Get All Projects...
        if (isGetProjectList) {
            // Runs on each resume until a projects response has been received; see
            // isGetProjectList.
            getAllProjects();
        }
    }

    /*
     * API Name : getProjects
     * */

    private void getAllProjects() {
        // Fetches the company's projects for this employee. The response also names a
        // selectedProjectId, which is preselected: its name goes into the project label, its id
        // into projectId, and its categories are loaded through getTasks.
        try {
            AllAPIOperations.getProjects(getActivity(), true, mViewModel.companyId(), mViewModel.employeeId(), "", "", new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {

                    // Replaced on every response, so a failed parse leaves an empty list and the
                    // project picker does not open.
                    mModelClassForProject = new ArrayList<>();

                    // Parse Response...
                    try {
                        // Cleared before parsing, so even a malformed reply stops further fetches
                        // from onResume.
                        isGetProjectList = false;
                        JSONObject mJSONObject = new JSONObject(response);
                        String status = mJSONObject.getString("status");
                        String msg = mJSONObject.getString("msg");
                        // Read before the status check; a reply without this key throws here, and
                        // nothing below runs.
                        int projectId = mJSONObject.getInt("selectedProjectId");

                        if (status.equals("True")) {
                            JSONArray mJSONArray = mJSONObject.getJSONArray("data");
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                JSONObject mJSONObject1 = mJSONArray.getJSONObject(i);
                                mModelClassForProject.add(new ModelClassProjects(mJSONObject1.getInt("projectId"), mJSONObject1.getString("projectName"),
                                        mJSONObject1.getString("projectNumber")));
                            }
                            if (mModelClassForProject.size() > 0) {
                                for (int i = 0; i < mModelClassForProject.size(); i++) {
                                    ModelClassProjects mModelClassProjects = mModelClassForProject.get(i);
                                    // The label is cleared for each non-matching project until the
                                    // match is found, so it ends up blank when the preselected id
                                    // is not in the list.
                                    if (mModelClassProjects.getProjectId() == projectId) {
                                        mProjectValues.setText(mModelClassProjects.getProjectName());
                                        break;
                                    } else {
                                        mProjectValues.setText("");
                                    }
                                }
                            } else {
                                mProjectValues.setHint("Select Project");
                            }

                            // The local projectId shadows the field, hence the qualified name; the
                            // preselected id is stored even when it matched no listed project.
                            AddExpense.this.projectId = String.valueOf(projectId);
                            getTasks(String.valueOf(projectId));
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

    /*
     * API Name : getExpenseCategory
     * Pass Project Id
     * */

    private void getTasks(String projectId) {
        // Rebuilds the category list for the given project from the server's reply. Rows whose
        // isActive is "1" are kept, each tagged with the requested project id. A status other than
        // "Failed" sets the "Select Category" hint, and "Failed" or a parse error blanks it.
        // Network errors leave the previous list as it was, because the list is replaced inside
        // the success callback.
        try {
            AllAPIOperations.getExpenseCategory(getContext(), true, projectId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    mModelClassForCategory = new ArrayList<>();

                    try {
                        // Parse Respone...

                        JSONObject mJSONObject = new JSONObject(response);
                        if (!mJSONObject.getString("status").equals("Failed")) {
                            JSONArray mJSONArray = mJSONObject.getJSONArray("data");
                            for (int i = 0; i < mJSONArray.length(); i++) {

                                JSONObject mJSONObject1 = mJSONArray.getJSONObject(i);

                                String id = mJSONObject1.getString("id");
                                mJSONObject1.getString("projectId");
                                String name = mJSONObject1.getString("name");
                                String isActive = mJSONObject1.getString("isActive");
                                String isBillable = mJSONObject1.getString("isBillable");

                                if (isActive.equals("1")) {
                                    mModelClassForCategory.add(new ModelClassExpenseCategory(id, projectId, name, isActive, isBillable));
                                }
                            }
                            mTaskValues.setHint("Select Category");
                        } else {
                            mTaskValues.setHint("");
                        }
                    } catch (JSONException e) {
                        mTaskValues.setHint("");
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
     * Checks the camera and external-storage write permissions together.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    /**
     * Starts the camera with an output file in the public Pictures/KnackClock folder. Nothing
     * happens when no app handles image capture or the file cannot be created. The capture comes
     * back under REQUEST_CODE_TAKE_PICTURE, where mImageUri gives the file path.
     */
    @Override
    public void openCamera() {
        // Open Camera Initialisation...

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Clock-In");
        values.put(MediaStore.Images.Media.DESCRIPTION,"KnackCLock");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mImageUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * Creates an empty .jpg under Pictures/KnackClock with a unique name. createTempFile inserts a
     * random number between the timestamp prefix and the suffix, so two captures in the same
     * second still get distinct files. mkdir creates the last folder level alone, and a failure
     * there is just logged; createTempFile then throws IOException, which openCamera catches.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KnackClock");

        if (!storageDir.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            boolean result = storageDir.mkdir();
            Log.d("Dir :", "Folder creation " + (result ? "success" : "failed"));
        } else {
            Log.d("Dir :", "Folder already exists.");
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /*
     * Open Gallery
     * */

    @Override
    public void openGallery() {
        // Lets the user pick one image; the result comes back under REQUEST_CODE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void openFile() {
        // Uses the gallery's request code with any MIME type allowed, so the result is handled
        // like an image pick.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);

    }

    /**
     * The MediaStore DATA column is used to turn a content Uri into a file path. With no cursor,
     * or a provider without that column, the Uri's own path is used.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(projection[0]);
                String result = index >= 0 ? cursor.getString(index) : null;
                return result != null ? result : contentUri.getPath();
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored entirely, so no attachment or selection changes.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                // Upload to server....

                galleryAddPic();

                // Upload Captured image..
                Log.e("Path : ", " -=> " + mImageUri.getPath());

                // The capture file's name is shown as the attachment name. The upload callback
                // deletes a local file whose name equals the server's returned fileName.
                File file = new File(mImageUri.getPath());
                String fileName = file.getName();

                ModelClassAddExpenseAttachment mAttachments = new ModelClassAddExpenseAttachment();
                mAttachments.setFileName(fileName);
                // Attachments are matched by index in the upload, retry and delete callbacks, so
                // each entry needs an index that no other entry in the list holds: the current
                // time in milliseconds, as for gallery picks (the list size repeats after a delete).
                mAttachments.setIndex(System.currentTimeMillis());
                // Marked uploading before the request starts, so a save pressed in between is held
                // back.
                mAttachments.setUploading(true);
                mAttachments.setImagePath(mImageUri.getPath());

                // The entry is added after the request is queued; Volley delivers the reply later
                // on the main thread, by which time the entry is in the list for the index lookup.
                uploadAttachment(mImageUri.getPath(), mAttachments.getIndex());
                mAttachmentData.add(mAttachments);
                mAttachmentAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_CODE_GALLERY) {

                // A pick without a data Uri is dropped without a message.
                if (data.getData() != null) {
                    // Upload Image to Server...

                    mImageUri = Uri.parse(getRealPathFromURI(data.getData()));
                    // The resolved path was reparsed as a Uri without a scheme, so getPath returns
                    // the path unchanged, e.g. /storage/emulated/0/DCIM/a.jpg.
                    Log.e("Path : ", " -=> " + mImageUri.getPath());

                    File file = new File(mImageUri.getPath());
                    String fileName = file.getName();
                    // Size in whole kilobytes by integer division: 1536 bytes gives "1", and a
                    // file that cannot be read gives "0".
                    String fileSize = String.valueOf(file.length() / 1024);

                    ModelClassAddExpenseAttachment mAttachments = new ModelClassAddExpenseAttachment();
                    mAttachments.setFileName(fileName);
                    // Gallery picks use the current time in milliseconds as the index, as camera
                    // captures do.
                    mAttachments.setIndex(System.currentTimeMillis());
                    mAttachments.setUploading(true);
                    mAttachments.setImagePath(mImageUri.getPath());

                    // Pass Image Path to upload...
                    uploadAttachment(mImageUri.getPath(), mAttachments.getIndex());
                    mAttachmentData.add(mAttachments);
                    mAttachmentAdapter.notifyDataSetChanged();
                }
            }

            // Refresh Data...
            if (requestCode == 5001) {
                // Comes From Select Project...
                String projectIdfromActivity = data.getStringExtra("id");
                String projectName = data.getStringExtra("projectName");
                Log.e("Selected :", " -=> Project Id " + projectIdfromActivity);
                mProjectValues.setHint("");
                mProjectValues.setText(projectName);
                projectId = projectIdfromActivity;
                // Clearing catId forces a fresh category choice for the new project; getTasks
                // replaces the category list.
                catId = "";
                getTasks(projectIdfromActivity);
            }
            if (requestCode == 5002) {
                // Comes From Select Tasks...
                String catIdFromActivity = data.getStringExtra("id");
                String catName = data.getStringExtra("catName");
                Log.e("Selected ", "Category Name : " + catName + " <-");
                mTaskValues.setHint("");
                mTaskValues.setText(catName);
                catId = catIdFromActivity;
            }

            if (requestCode == 5004) {
                // Comes From Select Employees...
                selectedEmpIds = "[" + data.getStringExtra("empIdsArray") + "]";
                // The picker returns the ids without brackets; they are wrapped here, e.g. "3,7"
                // becomes "[3,7]", the form sent as emps.
                Log.e("Selected Emps ", " -=> " + selectedEmpIds);
                String names = data.getStringExtra("names");
                mEmployeesValue.setText(names);
            }
        }
    }

    private void galleryAddPic() {
    }

    /**
     * Reads a content Uri's size column as text. MediaStore's SIZE and OpenableColumns.SIZE name
     * the same _size column, so the projected column is found. getColumnIndexOrThrow throws when
     * the column is absent, and an opened cursor is closed in every case.
     */
    private String getRealSizeFromUri(Context context, Uri uri) {
        Cursor returnCursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.SIZE};

            returnCursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            return returnCursor.getString(sizeIndex);
        } finally {
            if (returnCursor != null)
                returnCursor.close();
        }
    }

    // Upload Attachment directly...

    private void uploadAttachment(String path, long index) {

        // Uploads the file at path and, when the reply comes, updates the list entry carrying the
        // given index. Success records the server's file reference and name for updateToServer. No
        // internet or a network error marks the entry failed with empty references, so the row can
        // be retried.
        try {
            AllAPIOperations.attachmentUpload(getContext(), false, path, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {

                    // Parse Response...
                    // Delete From Locale Storage....

                    try {

                        JSONObject mJSONObject = new JSONObject(response);

                        boolean status;

                        // Any status except "Failed" counts as success.
                        if (!mJSONObject.getString("status").equals("Failed")) {
                            status = true;
                        } else {
                            status = false;
                        }

                        String msg = mJSONObject.getString("msg");
                        String file = mJSONObject.getString("file");
                        String fileName = mJSONObject.getString("fileName");

                        Log.e("Status : ", " -=> " + status);

                        // Delete Attachment From Primary Memory...

                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KnackClock");
                        // The local copy is removed when its name equals the server's fileName;
                        // listFiles gives null when the folder is missing, which skips the loop.
                        File[] children = dir.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                Log.e("Add Expense :", " Attachments File : " + child.getName());
                                if (child.getName().equals(fileName)) {
                                    Log.e("Add Expense :", " Attachments File : Deleted...");
                                    child.getAbsoluteFile().delete();
                                    break;
                                }
                            }
                        }
                        // Asks the media scanner to rescan the Pictures folder so the gallery can
                        // drop a deleted file.
                        MediaScannerConnection.scanFile(getContext(),
                                new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                        // Update Adapter...

                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                        // Matched by index because positions may have shifted through deletes
                        // during the upload; if the entry itself was deleted meanwhile, nothing is
                        // updated.
                        for (int i = 0; i < mAttachmentData.size(); i++) {
                            if (mAttachmentData.get(i).getIndex() == index) {
                                mAttachmentData.get(i).setUploading(false);
                                mAttachmentData.get(i).setSuccess(status);
                                mAttachmentData.get(i).setResponseFile(file);
                                mAttachmentData.get(i).setResponseFileName(fileName);
                                mAttachmentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    // Mark the attachment as failed...
                    Toast.makeText(getContext(), "No Internet Available! Please try again.", Toast.LENGTH_SHORT).show();
                    // Uploading false with success false lets updateToServer proceed, while this
                    // row stays available for retry.
                    for (int i = 0; i < mAttachmentData.size(); i++) {
                        if (mAttachmentData.get(i).getIndex() == index) {
                            mAttachmentData.get(i).setUploading(false);
                            mAttachmentData.get(i).setSuccess(false);
                            mAttachmentData.get(i).setResponseFile("");
                            mAttachmentData.get(i).setResponseFileName("");
                            mAttachmentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // Mark the attachment as failed...
                    Log.e("Error : ", " -=> " + error.getMessage());
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < mAttachmentData.size(); i++) {
                        if (mAttachmentData.get(i).getIndex() == index) {
                            mAttachmentData.get(i).setUploading(false);
                            mAttachmentData.get(i).setSuccess(false);
                            mAttachmentData.get(i).setResponseFile("");
                            mAttachmentData.get(i).setResponseFileName("");
                            mAttachmentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    error.printStackTrace();
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        isPermissionGranted = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        isPermissionGranted = false;
    }

    /**
     * Deletion goes through the confirmation dialog in deleteAttachment before any server call.
     */
    @Override
    public void onDeleteAttachment(ModelClassAddExpenseAttachment _Attachment) {
        // Remove Attachments from API ...
        deleteAttachment(_Attachment);
    }

    /**
     * Marks the matching row as uploading again, which also blocks saving, and re-uploads from its
     * stored local path under the same index, so the reply updates that same row.
     */
    @Override
    public void onRetryAttachment(ModelClassAddExpenseAttachment _Attachment) {

        for(int i =0;i<mAttachmentData.size();i++){
            if(mAttachmentData.get(i).getIndex() == _Attachment.getIndex()){
                mAttachmentData.get(i).setUploading(true);
                mAttachmentData.get(i).setSuccess(false);
                mAttachmentAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Retry ....
        uploadAttachment(_Attachment.getImagePath(), _Attachment.getIndex());
    }
}
