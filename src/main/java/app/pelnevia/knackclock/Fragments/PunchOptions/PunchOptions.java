/*
 * Shows the options screen for a clocked-in employee: clock out, go on break, switch location,
 * view images, view or edit notes, and change the current task. onViewCreated loads one
 * ModelClassPinPad from SharedPrefManager, and every later path reads it for the title, task row,
 * timer, clock cycle ids and selfie rule. Clock-out runs DialogClockOut, then an optional
 * extra-break-hours sheet, then clockOutWithTime, then an optional front-camera selfie returning
 * through onActivityResult, then updateToServer. On success updateToServer may start the
 * SelfieImageUpload service and then pops back to the PinPad entry. The timer line is redrawn from
 * shared-preference changes, while TimerService and GPSTrackerService are started only when not
 * already running.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import static android.app.Activity.RESULT_OK;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.ClockOutBottomSheetDialog;
import app.pelnevia.knackclock.CustomDialog.DialogClockOut;
import app.pelnevia.knackclock.CustomDialog.DialogNotes;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IClockOut;
import app.pelnevia.knackclock.Interfaces.IClockOutBottomSheetListener;
import app.pelnevia.knackclock.Interfaces.INotesDialogListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Utils.TimerService;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.SelfieImageUpload;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the five option tiles share one onClick switch, and
 * INotesDialogListener so each DialogNotes it opens reports back through submitNotes.
 */
public class PunchOptions extends Fragment implements View.OnClickListener, INotesDialogListener {

    private TextView mEmpName;
    private RelativeLayout mClockOut, mGoOnBreak;
    private RelativeLayout mSwitch, mAddImg, mAddNote;
    private ViewModel mViewModel;
    private TextView mTaskName;
    private ConstraintLayout mTaskCard;
    private ImageView mTaskSaveBtn;
    private ModelClassPinPad mModelClass;
    /**
     * Set true in onStart and false in onStop; onDetach reads it to decide whether to stop
     * GPSTrackerService.
     */
    private boolean isActive = true;
    /**
     * Written on every onStart from PermissionManager; being static, one value is shared by all
     * instances of this fragment.
     */
    private static int LOCATION_PERMISSION;
    /**
     * Empty until a task is chosen through request 5001; the save button stays disabled until
     * then, so saveTask receives a picked id.
     */
    private String selectedTaskId = "";
    private LinearLayout mTimerLayout;
    private TextView mTimerText;
    /**
     * Carries the chosen extra break hours across the camera round trip, because the selfie path
     * sends them from onActivityResult rather than from clockOutWithTime; it is also kept in the
     * saved-state bundle.
     */
    private String extraBreakHrs = "";
    /**
     * File URI the camera writes the selfie into; it is set just before the camera starts and read
     * back in onActivityResult, so it is saved across recreation.
     */
    private Uri mImageUri;
    /**
     * Absolute path of the last file made by createImageFile, read by galleryAddPic to build the
     * media scan URI.
     */
    private String mCurrentPhotoPath;
    /**
     * Request code matched in onActivityResult; it must differ from 5001 (task picker) and
     * GPSUtils.REQUEST_CODE.
     */
    private int SELFIE_CAPTURE = 1003;

    /**
     * Parsed from the model's timer strings only when a timer exists; they stay 0 otherwise.
     */
    private int mHr;
    private int mMin;
    private int mSec;
    /** Held in a field: SharedPreferences keeps its listeners by weak reference. */
    private SharedPreferences.OnSharedPreferenceChangeListener mTimerListener;

    public PunchOptions() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_punch_options_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up and the model is loaded before any listener is set, because every
        // click handler and the timer check read mModelClass.
        super.onViewCreated(view, savedInstanceState);

        mEmpName = view.findViewById(R.id.punch_ops_emp_name);
        mClockOut = view.findViewById(R.id.punch_ops_clock_out);
        mGoOnBreak = view.findViewById(R.id.punch_ops_break);
        mSwitch = view.findViewById(R.id.punch_ops_switch);
        mAddImg = view.findViewById(R.id.punch_ops_view_image);
        mAddNote = view.findViewById(R.id.punch_ops_view_notes);
        mTaskName = view.findViewById(R.id.punch_ops_task_name);
        mTaskCard = view.findViewById(R.id.punch_ops_task_card_view);
        mTaskSaveBtn = view.findViewById(R.id.punch_ops_task_save_img);
        // Starts disabled so a task can only be saved after a new one is picked; the 5001 result
        // enables it and a successful save disables it again.
        mTaskSaveBtn.setEnabled(false);
        mTimerLayout = view.findViewById(R.id.punch_ops_timer_main_layout);
        mTimerText = view.findViewById(R.id.punch_ops_timer_tv);

        // Scoped to this fragment; only userId() and companyId() are read from it, for the
        // location service and the time clock request.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        // Loaded once here; later methods read this same object.
        mModelClass = SharedPrefManager.getInstance(getActivity()).getPiPadData();

        /*The clock-out selfie may come back to a recreated screen...*/
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState, so a selfie result reaching a
            // recreated fragment still finds the image URI and break hours.
            mImageUri = savedInstanceState.getParcelable("imageUri");
            extraBreakHrs = savedInstanceState.getString("extraBreakHrs", "");
        }

        /*Set Title. */
        getActivity().setTitle(mModelClass.getfName() + " " + mModelClass.getlName());

        /*Set Text.*/
        mEmpName.setText(mModelClass.getCurrProName());

        /*Reset the VM policy so file URIs can be handed to the camera app.*/
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        /*If task of the employee is exist...*/
        if (mModelClass.isTaskExist()) {
            mTaskName.setVisibility(View.VISIBLE);
            mTaskName.setText(mModelClass.getCurrTaskName());

            /*On click of the task name, pick another task of the current project...*/
            mTaskName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickTask();
                }
            });

            /*On click of save button...*/
            mTaskSaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveTask(selectedTaskId);
                }
            });
        } else {
            mTaskName.setVisibility(View.GONE);
        }

        // start the Timer service
        bindService();

        // Timer
        if (mModelClass.getTimerHr().equals("-1") && mModelClass.getTimerMin().equals("-1")
                && mModelClass.getTimerSec().equals("-1")) {
            // no timer available, hide the timer layout
            mTimerLayout.setVisibility(View.GONE);
        } else {
            // Integer.valueOf throws NumberFormatException on a non-numeric string, which would
            // stop onViewCreated before the click listeners below are attached.
            mHr = Integer.valueOf(mModelClass.getTimerHr());
            mMin = Integer.valueOf(mModelClass.getTimerMin());
            mSec = Integer.valueOf(mModelClass.getTimerSec());

            // Ignores which key changed and rebuilds the text from all three keys on any write to
            // the file; for example "01", "05" and "09" show as "01 : 05 : 09", and a missing key
            // shows as an empty part. Nothing sets the text here before the first change.
            mTimerListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    String hours = prefs.getString("timerHours", "");
                    String mins = prefs.getString("timerMinutes", "");
                    String secs = prefs.getString("timerSeconds", "");
                    mTimerText.setText(hours + " : " + mins + " : " + secs);
                }
            };

            mTimerLayout.setVisibility(View.VISIBLE);
            // The listener only hears writes to the preferences file named KnackClock in private
            // mode.
            SharedPreferences sp = getActivity().getSharedPreferences("KnackClock", Context.MODE_PRIVATE);
            sp.registerOnSharedPreferenceChangeListener(mTimerListener);
        }
        // On click listener....
        mClockOut.setOnClickListener(this);
        mGoOnBreak.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mAddImg.setOnClickListener(this);
        mAddNote.setOnClickListener(this);
    }

    /**
     * Guards with CheckServiceRunning by class name so a second start does not hand TimerService
     * new HR, MIN and SEC extras while it is already counting.
     */
    private void bindService() {
        if (!CheckServiceRunning.isServiceRunning(getActivity(), TimerService.class.getName())) {
            Intent serviceIntent = new Intent(getContext(), TimerService.class);
            serviceIntent.putExtra("HR", mModelClass.getTimerHr());
            serviceIntent.putExtra("MIN", mModelClass.getTimerMin());
            serviceIntent.putExtra("SEC", mModelClass.getTimerSec());

            getActivity().startService(serviceIntent);
        }
    }

    private String convertDate(int date) {
        if (date >= 10) {
            return String.valueOf(date);
        } else {
            return "0" + date;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reset here because onStop clears it; onDetach only stops location tracking after onStop
        // has run.
        isActive = true;

        /*Check Location permission...*/
        LOCATION_PERMISSION = PermissionManager.checkLocationPermission(getContext());

        /*Check for Phone call permission...*/
        PermissionManager.checkPhoneCallPermission(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", mImageUri);
        outState.putString("extraBreakHrs", extraBreakHrs);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        /*Stop lat,long once the screen has stopped (onStop always comes first)...*/
        if (!isActive) {
            getActivity().stopService(new Intent(getActivity(), GPSTrackerService.class));
        }
    }

    @Override
    public void onResume() {
        // The GPS callback starts the location service whatever the reported status; if enabling
        // GPS goes through an activity result, the GPSUtils.REQUEST_CODE branch of
        // onActivityResult starts it as well.
        super.onResume();

        /*Start lat,long...*/
        new GPSUtils(getContext()).turnGPSOn(new GPSUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                Log.e("PinPad : ", " -=> onResume GPS On..... - " + isGPSEnable);
                startLocationService();
            }
        });
    }

    private void startLocationService() {
        // The running check keeps onResume and the click paths from restarting the tracker; the
        // user id goes in as a string extra.
        if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
            Intent serviceIntent = new Intent(getActivity(), GPSTrackerService.class);
            serviceIntent.putExtra("UserId", String.valueOf(mViewModel.userId()));
            getActivity().startService(serviceIntent);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            /* When user is going for DialogClockOut,
             * then update employee 'Clockout' to server... */
            case R.id.punch_ops_clock_out:

                // Yes does not clock out: it only pulses the notes and image tiles. No is the path
                // that clocks out.
                DialogClockOut dialogClockOut = new DialogClockOut(getContext(), new IClockOut() {
                    @Override
                    public void onYesBtnPressed() {
                        manageBlinkEffect(mAddNote);
                        manageBlinkEffect(mAddImg);
                    }

                    @Override
                    public void onNoBtnPressed() {
                        // The extra break hours sheet appears only when that preference flag is
                        // set; skip clears extraBreakHrs so hours from an earlier attempt are not
                        // sent by the selfie path.
                        boolean isEnabled = SharedPrefManager.getInstance(getContext()).getExtraBreakHrs();
                        if (isEnabled) {
                            ClockOutBottomSheetDialog sd = new ClockOutBottomSheetDialog(getContext(), new IClockOutBottomSheetListener() {
                                @Override
                                public void OnClockOutSkip() {
                                    extraBreakHrs = "";
                                    clockOutWithTime("");
                                }

                                @Override
                                public void OnClockOutContinue(String hrs) {
                                    Log.w("Clock Out : ", " -=> 1 - Extra Break Hrs...... " + hrs);
                                    // Stored in the field as well as passed on, because when a
                                    // selfie is required the server call happens later in
                                    // onActivityResult and reads the field.
                                    extraBreakHrs = hrs;
                                    clockOutWithTime(hrs);
                                }
                            });
                            sd.show();
                        } else {
                            clockOutWithTime("");
                        }
                    }
                });

                dialogClockOut.setCancelable(true);
                dialogClockOut.show();
                break;

            case R.id.punch_ops_break:

                // Break-in needs GPS on, a running tracker and non-empty coordinates; these are
                // read from GPSTrackerService's static getters, unlike clock-out, which reads
                // SharedPrefManager.
                if (CheckGpsEnabled.isGpsEnabled(getActivity())) {

                    if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
                        Intent serviceIntent = new Intent(getActivity(), GPSTrackerService.class);
                        serviceIntent.putExtra("UserId", String.valueOf(mViewModel.userId()));
                        getActivity().startService(serviceIntent);
                    }

                    String latitude = GPSTrackerService.getLatitude();
                    String longitude = GPSTrackerService.getLongitude();

                    // Empty coordinates show a note whose OK button only closes it; the user must
                    // tap Break again once a fix exists.
                    if (latitude.isEmpty() || longitude.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.location_note)).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alt = builder.create();
                        alt.show();
                    } else {

                        /*Call API...*/
                        updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(),
                                PUNCH.BREAK_IN, "");
                    }
                } else {
                    // The callback is empty, so after enabling GPS in settings the user has to
                    // press the tile again.
                    CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                        @Override
                        public void gpsStatus(boolean isGPSEnable) {

                        }
                    });
                }
                break;

            case R.id.punch_ops_switch:
                // Both detail screens are pushed on the back stack so Back returns here.
                changeFragment(new SwitchLocation(), true);
                break;

            case R.id.punch_ops_view_image:
                changeFragment(new ViewImage(), true);
                break;

            case R.id.punch_ops_view_notes:
                getNotes();
                break;
        }
    }

    /**
     * Scales the tile to 1.2 over 500 ms; repeat count 1 with REVERSE plays once forward and once
     * back, about 1000 ms in all, ending at normal size. Auto-cancel ends a running pulse on the
     * same tile and properties when a new one starts.
     */
    private void manageBlinkEffect(RelativeLayout layout) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                layout,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setAutoCancel(true);
        anim.start();
    }

    /*Check for Location and then clockout the employee...*/
    private void clockOutWithTime(String hrs) {

        if (CheckGpsEnabled.isGpsEnabled(getActivity())) {

            if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
                Intent serviceIntent = new Intent(getActivity(), GPSTrackerService.class);
                serviceIntent.putExtra("UserId", String.valueOf(mViewModel.userId()));
                getActivity().startService(serviceIntent);
            }

            String latitude = SharedPrefManager.getInstance(getActivity()).getLatitude();
            String longitude = SharedPrefManager.getInstance(getActivity()).getLongitude();

            // With no stored coordinates, nothing is sent and the user must start clock-out again
            // after the note is closed.
            if (latitude.isEmpty() || longitude.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.location_note)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alt = builder.create();
                alt.show();
            } else {

                // With a selfie required, hrs is not passed on; onActivityResult later sends the
                // value kept in extraBreakHrs.
                if (mModelClass.isSelfieReq()) {
                    openSelfieCamera();
                } else {
                    Log.w("Clock Out : ", " -=> 2 - Extra Break Hrs...... " + hrs);
                    updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(),
                            PUNCH.CLOCK_OUT, hrs);
                }
            }
        } else {
            CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {

                }
            });
        }
    }

    /*Ask the user to take a clock-out selfie with the front camera...*/
    private void openSelfieCamera() {
        // The message text comes from the model; Cancel only closes the dialog, leaving the
        // employee clocked in.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mModelClass.getIsSelfieReqText()).setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "Clock-Out-Selfie");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // For front camera
                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        // If no app can take pictures, Continue just closes the dialog and
                        // clock-out does not proceed.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            // A failed file creation is recorded in Crashlytics and leaves
                            // photoFile null, so the camera is not started.
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI = Uri.fromFile(photoFile);
                                mImageUri = photoURI;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, SELFIE_CAPTURE);
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a name from the prefix KnackClock_, a yyyyMMdd_HHmmss timestamp and an underscore;
     * createTempFile then inserts a random part before ".jpg", so two captures in the same second
     * get different files.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";

        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "KnackClock");
        // mkdir creates only the final KnackClock folder under the public Pictures directory; if
        // the folder cannot be created, createTempFile throws IOException to the caller.
        if (!storageDir.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            boolean res = storageDir.mkdir();
            Log.d("Dir :", "Folder creation " + (res ? "success" : "failed"));
        } else {
            Log.d("Dir :", "Folder already exists.");
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path for the media scanner
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Does nothing when no photo file has been created yet.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (mCurrentPhotoPath != null) {
            File f = new File(mCurrentPhotoPath);
            mediaScanIntent.setData(Uri.fromFile(f));
            getActivity().sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch needs RESULT_OK, so a cancelled camera or picker changes nothing and no
        // clock-out is sent.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELFIE_CAPTURE) {

                /*Update userTimeClock with pic...*/
                SharedPrefManager.getInstance(getContext()).addTempCapturedImg(mImageUri.getPath());

                /*Call API...*/
                updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(),
                        PUNCH.CLOCK_OUT, extraBreakHrs);

            }

            // Result of the task picker opened by pickTask; the picked id is held until the user
            // presses save, and the button switches to its active drawable.
            if (requestCode == 5001) {

                String tId = data.getStringExtra("id");
                String tName = data.getStringExtra("taskName");

                selectedTaskId = tId;
                mTaskName.setText(tName);

                mTaskSaveBtn.setImageDrawable(getResources().getDrawable(R.drawable.select_onclick));
                mTaskSaveBtn.setEnabled(true);
            }

            // Returns from the GPS enable prompt; the location service is started here, since
            // onResume's callback may not have started it.
            if (requestCode == GPSUtils.REQUEST_CODE) {
                Log.e("PunchOptions: ", " -=> GPS Service Start...");
                startLocationService();
            }
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void getNotes() {
        // The outer catch is needed because AllAPIOperations.getNotes declares JSONException.
        try {
            AllAPIOperations.getNotes(getActivity(), true,
                    String.valueOf(mModelClass.getClockCycleId()), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String result) {
                            try {

                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                // Status is compared as the string "True"; any other value shows
                                // the server message as a toast.
                                if (status.equals("True")) {

                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Opens one DialogNotes per entry in data, each with this
                                    // fragment as listener, so submitting any of them calls
                                    // submitNotes; an empty array shows nothing.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        int clockCycleId = jsonObject.getInt("clockCycleId");
                                        String notes = jsonObject.getString("notes");

                                        DialogNotes dialogNotes = new DialogNotes(getActivity(), notes,
                                                PunchOptions.this);

                                        dialogNotes.setCancelable(true);
                                        dialogNotes.show();
                                    }

                                } else {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        // Network errors and a missing connection show no message here.
                        @Override
                        public void OnVolleyError(VolleyError error) {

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

    /*Lists the active tasks of the current project in the picker; its answer comes back as request 5001.*/
    private void pickTask() {
        // Status is read as a boolean here; a false status yields an empty list and the picker
        // still opens, empty.
        try {
            AllAPIOperations.getTaskList(getContext(), true, String.valueOf(mModelClass.getCurrProId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ArrayList<ModelClassTasks> tasks = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getBoolean("status") ? jsonObject.getJSONArray("data") : new JSONArray();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject task = jsonArray.getJSONObject(index);
                            // Only tasks whose isActive is "1" are offered; for three tasks with
                            // isActive "1", "0", "1" the picker gets two.
                            if (task.getString("isActive").equals("1")) {
                                tasks.add(new ModelClassTasks(task.getString("id"), task.getString("projectId"),
                                        task.getString("taskName"), task.getString("isActive")));
                            }
                        }
                        // SelectTimezone doubles as the task picker when NAME is "TASK"; its
                        // answer returns as request 5001 with id and taskName extras.
                        Intent intent = new Intent(getActivity(), SelectTimezone.class);
                        intent.putExtra("NAME", "TASK");
                        intent.putParcelableArrayListExtra("TASK_LIST", tasks);
                        startActivityForResult(intent, 5001);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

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

    private void saveTask(String taskId) {
        try {
            // Sends the picked task id with the model's task clock cycle details id.
            AllAPIOperations.saveTask(getContext(), true, taskId,
                    mModelClass.getClockCycleDetailsIdOfTask(), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);

                                // Only errorcode 1 resets the button to its idle drawable and
                                // disables it; otherwise it stays enabled so the user can retry.
                                // The server message is shown in both cases.
                                if (object.getInt("errorcode") == 1) {
                                    mTaskSaveBtn.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.select));
                                    mTaskSaveBtn.setEnabled(false);
                                }
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {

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

    /*To call fragment.*/
    private void changeFragment(Fragment fragment, boolean tag) {
        // In dual-pane landscape the new screen fills the detail frame; in dual-pane portrait and
        // single-pane layouts it replaces the main frame.
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        HomeScreen homeScreen = (HomeScreen) getActivity();
        if (homeScreen != null && homeScreen.mIsDualPane) {   // for dual-pane
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                trans.replace(R.id.home_detail_frame_layout, fragment);
            else
                trans.replace(R.id.home_frame_layout, fragment);
        } else {  // for single-pane
            trans.replace(R.id.home_frame_layout, fragment);
        }

        // Added to the back stack under no name, so Back returns to this screen and goToHome's pop
        // to the PinPad entry also removes it.
        trans.addToBackStack(null);
        trans.setCustomAnimations(R.animator.frg_enter_left_side, R.animator.frg_exit_left_side,
                R.animator.frg_enter_right_side, R.animator.frg_exit_right_side);
        trans.commit();
    }

    /**
     * Shared by break-in and clock-out; buttonPressIs is sent as a string code, and hrs goes in
     * the extra break hours slot.
     */
    private void updateToServer(String date, String time, int buttonPressIs, String hrs) {

        String latitude = SharedPrefManager.getInstance(getContext()).getLatitude();
        String longitude = SharedPrefManager.getInstance(getContext()).getLongitude();

        Log.w("Clock Out : ", " -=> 3 - Extra Break Hrs...... " + hrs);

        /*To check for any changes in data...*/
        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);

        try {
            // Arguments are positional: user id, company id, punch code, employee code, date,
            // time, then latitude, longitude and hrs among blank slots.
            AllAPIOperations.timeClock(getContext(), true,
                    String.valueOf(mViewModel.userId()),
                    mViewModel.companyId(),
                    String.valueOf(buttonPressIs),
                    mModelClass.getEmpCode(),
                    date,
                    time,
                    "",
                    "",
                    latitude,
                    longitude,
                    "",
                    hrs,
                    "",
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String result) {
                            try {

                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                if (status.equals("True")) {

                                    // Every key read here must be present, because getInt and
                                    // getString throw, and the catch below then skips the upload
                                    // and navigation.
                                    int clockCycleId = object.getInt("clockCycleId");
                                    int clockCycleDetailsId = object.getInt("clockCycleDetailsId");
                                    String firstName = object.getString("firstName");
                                    String lastName = object.getString("lastName");
                                    String enterType = object.getString("enterType");
                                    String notes = object.getString("notes");
                                    String employeCode = object.getString("employeCode");

                                    /*When user is going for image upload...*/
                                    if (mModelClass.isSelfieReq()) {
                                        Intent intent = new Intent(getContext(), SelfieImageUpload.class);
                                        intent.putExtra("clockCycleDetailsId", clockCycleDetailsId + "");
                                        if (SharedPrefManager.getInstance(getContext()).getTempCapturedImagePath() == null) {
                                            intent.putExtra("image", "");
                                        } else {
                                            intent.putExtra("image", SharedPrefManager.getInstance(getContext())
                                                    .getTempCapturedImagePath());
                                        }
                                        getActivity().startService(intent);
                                        // Cleared after the service is started so a later punch
                                        // does not send the same image again.
                                        SharedPrefManager.getInstance(getContext()).addTempCapturedImg("");
                                    }

                                    /*Back to Home....*/
                                    goToHome();
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("Failed")) {
                                    MyApplication.showAlertDialog(msg, getContext());
                                }
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {

                            // Only HTTP or transport errors reach here; a missing connection goes
                            // to OnNoInternet, which shows nothing.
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

    /*Pop back to the PinPad screen.*/
    private void goToHome() {
        // The inclusive flag removes the PinPad entry too, along with everything above it, so the
        // screen beneath it is shown.
        getFragmentManager().popBackStack("PinPad", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void submitNotes(boolean isSubmitted, String notes) {
        // A dismissed notes dialog sends nothing; only submitted text reaches the server.
        if (isSubmitted) {
            updateNoteToServer(notes);
        }
    }

    private void updateNoteToServer(String notes) {
        try {
            // Updates the notes of the model's clock cycle id, the same id getNotes used to fetch
            // them.
            AllAPIOperations.updateNotes(getActivity(), true, notes,
                    mModelClass.getClockCycleId(), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String result) {
                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");

                                // The server message is shown whatever the status value.
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {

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
}
