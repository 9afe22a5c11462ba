/*
 * Collects a four-digit employee code on a keypad, shows how many digits are entered as four dots,
 * and sends a complete code to the server for checking. Each digit press appends to mTempPin, and
 * checkPin checks the dot for the new length; reaching four digits calls checkPinValid. Its
 * callback either stores the returned employee and clock data in shared preferences and calls
 * openFrgByModeType, which swaps screens through changeFragment, or resets the entry through
 * clearPin. For an Employee-type account, the slide control skips the keypad and sends the view
 * model's own code instead. initUi builds the view both on creation and on configuration change,
 * reusing the container and inflater saved in onCreateView. A preference listener registered
 * between onStart and onStop keeps the labels current, and each resume asks for GPS and starts the
 * background location service if it is not running.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.CustomDialog.DialogInfo;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.AddExpense;
import app.pelnevia.knackclock.Fragments.AddManualLog;
import app.pelnevia.knackclock.Fragments.CompanyLogoEmptyFrg;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ncorti.slidetoact.SlideToActView;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the ten digit keys, the clear key and both info buttons;
 * onClick tells them apart by view id.
 */
public class PinPad extends Fragment implements View.OnClickListener {

    /**
     * Mode type from the last successful code check, kept so that onActivityResult can route to
     * the same screen after a photo is taken.
     */
    private String mModeType;
    /**
     * Saved from onCreateView so that initUi can inflate into the same parent again when the
     * configuration changes.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * The four entry dots; dot n is shown checked while the buffer holds at least n digits.
     */
    private View mPin1, mPin2, mPin3, mPin4;
    private ViewModel mViewModel;
    private Drawable mPinChecked, mPinUnChecked;
    private SlideToActView mSlideView;
    private ImageButton mTopInfoBtn, mCenterInfoBtn;
    private boolean isLocationPermissionEnabled = true;
    private TextView mClockActionText, mNum1, mNum2, mNum3, mNum4, mNum5, mNum6, mNum7, mNum8, mNum9, mNum0;
    private ImageView mClear;
    private Bitmap mThumbnail;
    private static final String TAG = "PinPad";
    private ConstraintLayout mAddManualLog, mLastClockActionView, mAddExpense;
    private SharedPreferences mSharedPref;
    private Date newCheckPermissionSec;
    /**
     * ALL_PERMISSION is replaced in onViewCreated by the value from
     * PermissionManager.getAllPermissions, and that value is what onRequestPermissionsResult and
     * onActivityResult compare request codes against.
     */
    private static int ALL_PERMISSION = 1001;
    private static int LOCATION_PERMISSION = 1001;
    private static int CAMERA_PERMISSION = 1002;
    private boolean isPermissionAsked = false;


    /**
     * This keeps the slide text and the last-action label in step with stored preferences while
     * the fragment is started. The slide text changes only for the "ClockInMode" key, but the
     * label is refreshed on any key change. The key is null after a clear() (logout).
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("ClockInMode".equals(key)) {
                // Reads the new value from the prefs argument rather than through
                // SharedPrefManager; true selects the clock-in text.
                if (prefs.getBoolean("ClockInMode", false)) {
                    mSlideView.setText("Slide to Clock-In");
                } else {
                    mSlideView.setText("Slide to Clock-Out, Break or Switch");
                }
            }
            mClockActionText.setText("Last Action : " + SharedPrefManager.getInstance(getContext()).getLastClockAction());
        }
    };

    /**
     * The framework re-creates fragments through this no-argument constructor on restore, so
     * nothing may be passed in here.
     */
    public PinPad() {
        // Required empty public constructor
    }


    // temp pin containing data ............................
    private String mTempPin = "";

    /**
     * Content URI of the MediaStore row made in openCamera; the camera writes the photo there and
     * onActivityResult reads it back.
     */
    private Uri mImageUri;

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private int IMAGE_CAPTURE = 1000;


    /**
     * Rebuilds the view for the new configuration in place, then repaints the dots from mTempPin
     * so that a partly typed code survives, because initUi on its own shows all four dots
     * unchecked. For example, with two digits typed the length is 2, so dots one and two are
     * checked again. Android calls this only when the host activity handles the change itself
     * instead of being re-created.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        container.removeAllViewsInLayout();
        View mView = initUi();
        if (mTempPin.length() == 1) {
            mPin1.setBackground(mPinChecked);
        } else if (mTempPin.length() == 2) {
            mPin1.setBackground(mPinChecked);
            mPin2.setBackground(mPinChecked);
        } else if (mTempPin.length() == 3) {
            mPin1.setBackground(mPinChecked);
            mPin2.setBackground(mPinChecked);
            mPin3.setBackground(mPinChecked);
        } else if (mTempPin.length() == 4) {
            mPin1.setBackground(mPinChecked);
            mPin2.setBackground(mPinChecked);
            mPin3.setBackground(mPinChecked);
            mPin4.setBackground(mPinChecked);
        }
        // initUi inflates without attaching to the parent, so the new view has to be added to the
        // container here.
        container.addView(mView);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keeps the parent and the inflater for later rebuilds, then builds the view through initUi.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        return initUi();
    }


    /**
     * Inflates the layout, looks up every view, wires the listeners, and sets the slide text and
     * last-action label from the view model type and the stored clock-in mode. The container is
     * cleared first, so a rebuild replaces the old views instead of stacking them. Each call
     * rebinds fields such as mPin1 and mSlideView to the new views, and later updates go only to
     * those.
     */
    private View initUi() {
        // This preferences object is the one listener is registered on in onStart. onCreateView
        // reaches here before onStart, so it is always assigned in time.
        mSharedPref = getContext().getSharedPreferences("KnackClock", Context.MODE_PRIVATE);
        if (container != null) {
            container.removeAllViewsInLayout();
        }

        // Inflate the layout for this fragment
        View view;
        // The orientation is used again below to choose how the detail container is treated in
        // dual-pane mode.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.frg_pinpad_layout, this.container, false);
        } else {
            view = inflater.inflate(R.layout.frg_pinpad_layout, this.container, false);
        }

        mSlideView = view.findViewById(R.id.pin_pad_clock_in_action_swipe_view);

        mTopInfoBtn = view.findViewById(R.id.pin_pad_top_info_ib);

        // getActivity returns null when the fragment is not attached, which the check below guards
        // against.
        HomeScreen mHomeScreen = ((HomeScreen) getActivity());

        if (mHomeScreen != null) {
            // In dual pane, the slide control and top info button are hidden, and the host's
            // detail container is adjusted differently for landscape and portrait.
            if (mHomeScreen.mIsDualPane) {
                mSlideView.setVisibility(View.GONE);
                mTopInfoBtn.setVisibility(View.GONE);

                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    mHomeScreen.hideDetailContainer(false, 6);
                else
                    mHomeScreen.hideDetailContainer(true, 0);
            }
        }

        mAddManualLog = view.findViewById(R.id.lyt_add_manual_log);
        mAddExpense = view.findViewById(R.id.lyt_add_expense);

        mPin1 = view.findViewById(R.id.pin_pad_pin1);
        mPin2 = view.findViewById(R.id.pin_pad_pin2);
        mPin3 = view.findViewById(R.id.pin_pad_pin3);
        mPin4 = view.findViewById(R.id.pin_pad_pin4);

         mNum1 = view.findViewById(R.id.pin_pad_num1);
         mNum2 = view.findViewById(R.id.pin_pad_num2);
         mNum3 = view.findViewById(R.id.pin_pad_num3);
         mNum4 = view.findViewById(R.id.pin_pad_num4);
         mNum5 = view.findViewById(R.id.pin_pad_num5);
         mNum6 = view.findViewById(R.id.pin_pad_num6);
         mNum7 = view.findViewById(R.id.pin_pad_num7);
         mNum8 = view.findViewById(R.id.pin_pad_num8);
         mNum9 = view.findViewById(R.id.pin_pad_num9);
         mNum0 = view.findViewById(R.id.pin_pad_num0);

        mClear = view.findViewById(R.id.pin_pad_cancel);
        mCenterInfoBtn = view.findViewById(R.id.pin_pad_center_info_ib);

        // Both shortcut layouts call changeFragment with true, which in landscape dual pane opens
        // the screen in the detail container and leaves the pad in place.
        mAddManualLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new AddManualLog(), true);
            }
        });

        mAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new AddExpense(), true);
            }
        });

        mLastClockActionView = view.findViewById(R.id.pin_pad_last_action_clock_layout);
        // Hidden by default; only the Employee branch below makes it visible.
        mLastClockActionView.setVisibility(View.GONE);

        mClockActionText = view.findViewById(R.id.pin_pad_my_clock_action_text);

        // Sliding sends the view model's own employee code straight to the server check. mTempPin
        // is overwritten with that code, so any digits typed before the slide are dropped.
        mSlideView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NonNull SlideToActView slideToActView) {
                mTempPin = mViewModel.employeeCode();
                checkPinValid(mTempPin);
            }
        });

        // The view model is scoped to this fragment. It is fetched after the slide listener is
        // set, but that listener only runs on a later user slide, by which time the field is
        // assigned.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mPinChecked = getResources().getDrawable(R.drawable.pin_pad_elipse_checked);
        mPinUnChecked = getResources().getDrawable(R.drawable.pin_pad_elipse);

        Log.e("Clock In : ", " -=> " + mViewModel.type());

        Log.e("Clock In : ", " -=> " + mViewModel.type());
        // type() must not return null here, because equals is called on it.
        if (mViewModel.type().equals("Employee")) {

            if (SharedPrefManager.getInstance(getContext()).getClockInMode()) {
                mSlideView.setText("Slide to Clock-In");
            } else {
                mSlideView.setText("Slide to Clock-Out, Break or Switch");
            }

            mLastClockActionView.setVisibility(View.VISIBLE);

            // This line uses mHomeScreen without the null check used above, so it relies on the
            // fragment being attached to HomeScreen at this point.
            if (mHomeScreen.mIsDualPane) {
                mClockActionText.setVisibility(View.GONE);
            } else {
                mClockActionText.setVisibility(View.VISIBLE);
            }


            // The stored last action is read once while building; later changes reach the label
            // through listener.
            mClockActionText.setText("Last Action : " + SharedPrefManager.getInstance(getContext()).getLastClockAction());


        } else {
            mLastClockActionView.setVisibility(View.GONE);
        }


        // Setting on click listeners ..................................
        mNum1.setOnClickListener(this);
        mNum2.setOnClickListener(this);
        mNum3.setOnClickListener(this);
        mNum4.setOnClickListener(this);
        mNum5.setOnClickListener(this);
        mNum6.setOnClickListener(this);
        mNum7.setOnClickListener(this);
        mNum8.setOnClickListener(this);
        mNum9.setOnClickListener(this);
        mNum0.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mTopInfoBtn.setOnClickListener(this);
        mCenterInfoBtn.setOnClickListener(this);
        return view;
    }


    /**
     * Public hook that refreshes the slide text and the last-action label after a clock action.
     * Unlike initUi, it always shows the last-action layout and ignores the view model type, and
     * in dual pane it hides the text without updating it. It uses fields set by initUi, so it must
     * only be called once the view exists.
     */
    public void updateAction() {
        if (SharedPrefManager.getInstance(getContext()).getClockInMode()) {
            mSlideView.setText("Slide to Clock-In");
        } else {
            mSlideView.setText("Slide to Clock-Out, Break or Switch");
        }

        mLastClockActionView.setVisibility(View.VISIBLE);

        HomeScreen mHomeScreen = ((HomeScreen) getActivity());

        if (mHomeScreen != null && mHomeScreen.mIsDualPane) {
            mClockActionText.setVisibility(View.GONE);
        } else {
            mClockActionText.setVisibility(View.VISIBLE);
            mClockActionText.setText("Last Action : " + SharedPrefManager.getInstance(getContext()).getLastClockAction());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("PinPad");

        // From here on, the permission request code matched in onRequestPermissionsResult and
        // onActivityResult is the one PermissionManager returns.
        ALL_PERMISSION = PermissionManager.getAllPermissions(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("PinPad : ", " -=> onResume");

        // Runs on every return to the foreground. The callback starts the location service
        // whatever isGPSEnable reports.
        new GPSUtils(getContext()).turnGPSOn(new GPSUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                Log.e("PinPad : ", " -=> onResume GPS On..... - " + isGPSEnable);
                // Start Location Service......

                startLocationService();
            }
        });
    }


    /**
     * Starts GPSBackgroundTrackerService only when no instance is running, so repeated resumes do
     * not start it twice. Before starting it, it sets the view model's location flag to "1" and
     * passes the user id as a string extra named UserId. It is also reached from onActivityResult
     * for the GPS request code.
     */
    private void startLocationService() {
        if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSBackgroundTrackerService.class.getName())) {
            mViewModel.updateIsLocation("1");
            Intent mIntent = new Intent(getActivity(), GPSBackgroundTrackerService.class);
            mIntent.putExtra("UserId", String.valueOf(mViewModel.userId()));
            getActivity().startService(mIntent);
            Log.d("HomeScreen :", " -=> Service Started");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("PinPad : ", " -> onRequestPermissionsResult Code : " + requestCode);

        // permissions and grantResults share indexes, so the result for a permission is read at
        // the same position i.
        if (requestCode == ALL_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    int grantResult = grantResults[i];
                }
            }
        }
    }


    /**
     * Returns true as soon as any one of the given permissions is granted, not only when all of
     * them are. It returns false below API 23, for a null context or array, or when none is
     * granted. A granted fine-location permission also sets isLocationPermissionEnabled before
     * returning.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                Log.e("PinPad :", "-- Permission " + permission);
                if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PinPad :", "-- Permission " + permission + " Granted..");

                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        isLocationPermissionEnabled = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Each digit key appends its own label text, so the digit comes from the layout, not from the
     * view id. Presses after the fourth digit still append to mTempPin while the server reply is
     * pending, but checkPin acts only on lengths one to four.
     */
    @Override
    public void onClick(View v) {
        String mCurrentPinValue;

        switch (v.getId()) {

            case R.id.pin_pad_num1:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum1.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num2:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum2.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num3:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum3.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num4:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum4.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num5:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum5.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num6:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum6.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num7:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum7.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num8:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum8.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num9:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum9.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            case R.id.pin_pad_num0:
                mCurrentPinValue = mTempPin;
                mCurrentPinValue = mCurrentPinValue.concat(mNum0.getText().toString());
                mTempPin = mCurrentPinValue;
                checkPin(mCurrentPinValue);
                break;
            // Removes the last character and unchecks the dot that matched the old length. For
            // example, with "123" in the buffer the old length is 3, the buffer becomes "12" and
            // dot three is cleared. An empty buffer is left alone, and if the buffer had grown
            // past four characters, a deletion changes no dot.
            case R.id.pin_pad_cancel:
                mCurrentPinValue = mTempPin;
                if (mCurrentPinValue.length() > 0) {
                    StringBuilder r = new StringBuilder(mCurrentPinValue);
                    r.deleteCharAt(mCurrentPinValue.length() - 1);
                    mTempPin = r.toString();

                    // Uncheck the dot of the digit that was removed
                    if (mCurrentPinValue.length() == 1) {
                        mPin1.setBackground(mPinUnChecked);
                    } else if (mCurrentPinValue.length() == 2) {
                        mPin2.setBackground(mPinUnChecked);
                    } else if (mCurrentPinValue.length() == 3) {
                        mPin3.setBackground(mPinUnChecked);
                    } else if (mCurrentPinValue.length() == 4) {
                        mPin4.setBackground(mPinUnChecked);
                    }
                }
                break;
            // Both info buttons open the same dialog type with different message strings, and the
            // user can dismiss it.
            case R.id.pin_pad_top_info_ib:
                final DialogInfo topInfoDialog = new DialogInfo(getContext(), getString(R.string.pin_pad_top_info), getString(R.string.information));
                topInfoDialog.setCancelable(true);
                topInfoDialog.show();
                break;
            case R.id.pin_pad_center_info_ib:
                final DialogInfo centerInfoDialog = new DialogInfo(getContext(), getString(R.string.pin_pad_center_info), getString(R.string.information));
                centerInfoDialog.setCancelable(true);
                centerInfoDialog.show();
                break;
        }
    }


    /**
     * Checks only the dot for the current length and relies on the earlier dots having been
     * checked by earlier presses. Reaching four digits also sends the code to the server. The SDK
     * check guards setBackground, which exists from API 16; on older devices no dot is drawn and
     * the code is never sent.
     */
    private void checkPin(String pinValue) {
        Log.e("Pin : ", " --=> " + pinValue.length());

        if (pinValue.length() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mPin1.setBackground(mPinChecked);
            }
        } else if (pinValue.length() == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mPin2.setBackground(mPinChecked);
            }
        } else if (pinValue.length() == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mPin3.setBackground(mPinChecked);
            }
        } else if (pinValue.length() == 4) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mPin4.setBackground(mPinChecked);
                checkPinValid(pinValue);
            }
        }
    }


    /**
     * This asks the server whether the code belongs to the company held in the view model. Only a
     * "True" or "Failed" status is acted on; any other status leaves the buffer and the dots as
     * they are. A network error or no internet clears them, so the PIN can be typed again.
     */
    private void checkPinValid(String pinValue) {

        // The outer catch covers the JSONException that checkEmployeeCode can throw while the call
        // is set up; the reply itself is handled later in the callbacks.
        try {
            AllAPIOperations.checkEmployeeCode(getContext(), true, mViewModel.companyId(), pinValue,  new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String success) {
                    try {
                        // Every field is read with a getter that throws if the key is missing or
                        // has the wrong type. Any such failure goes to the catch below, which only
                        // records it, so the buffer and dots stay as they were.
                        JSONObject mObject = new JSONObject(success);

                        String mStatus = mObject.getString("status");
                        String mMsg = mObject.getString("msg");


                        if (mStatus.equals("True")) {

                            boolean mSuccess = mObject.getBoolean("code");

                            String mEmpId = mObject.getString("empId");
                            String mEmployeeCode = mObject.getString("employeCode");
                            String mFirstName = mObject.getString("firstName");
                            String mLastName = mObject.getString("lastName");
                            String mCompanyName = mObject.getString("companyName");
                            String mMode = mObject.getString("mode");
                            String mModeType = mObject.getString("mode_type");
                            String mClockCycleId = mObject.getString("clockCycleId");
                            String mNotes = mObject.getString("notes");
                            String mPhoto1 = mObject.getString("photo1");
                            String mPhoto2 = mObject.getString("photo2");
                            String mPhoto3 = mObject.getString("photo3");
                            String mPhoto4 = mObject.getString("photo4");
                            String mPhoto5 = mObject.getString("photo5");
                            String mPhoto6 = mObject.getString("photo6");
                            String mPhotoThumb1 = mObject.getString("thumb_photo1");
                            String mPhotoThumb2 = mObject.getString("thumb_photo2");
                            String mPhotoThumb3 = mObject.getString("thumb_photo3");
                            String mPhotoThumb4 = mObject.getString("thumb_photo4");
                            String mPhotoThumb5 = mObject.getString("thumb_photo5");
                            String mPhotoThumb6 = mObject.getString("thumb_photo6");
                            boolean  SelfieRequired = mObject.getBoolean("selfie_required");
                            String SelfieRequiredText = mObject.getString("selfie_required_text");
                            String mTimerHrs = mObject.getString("timerhours");
                            String mTimerMins = mObject.getString("timermins");
                            String mTimerSecs = mObject.getString("timersecs");
                            int mFirstSelectedProjectId = mObject.getInt("firstSelectedProjectId");
                            int mCurrentSelectedProjectId = mObject.getInt("currentSelectedProjectId");
                            boolean mExtraBreakHrs = mObject.getBoolean("canLogExtraBreakHours");
                            int mSelectedProjectId = mObject.getInt("currentSelectedProjectId");
                            String mSelectedProjectName = mObject.getString("currentSelectedProjectName");
                            boolean isTaskExists = mObject.getBoolean("isTaskExists");
                            int mSelectedProjectTaskId = mObject.getInt("currentSelectedProjectTaskId");
                            String mSelectedTaskName = mObject.getString("currentSelectedProjectTaskName");
                            String mClockCycleDetailsIdOfTask = mObject.getString("clockCycleDetailsIdOfTask");
                            Log.w("PinPad : ", " -=> Extra Break Hrs " + mExtraBreakHrs);
                            // All returned values are written in one call before the next screen
                            // is opened.
                            SharedPrefManager.getInstance(getContext()).setPinPadData(mEmpId, mEmployeeCode, mFirstName,
                                    mLastName, mCompanyName, mMode, mModeType, mClockCycleId,
                                    mNotes, mPhoto1, mPhoto2, mPhoto3, mPhoto4, mPhoto5, mPhoto6,
                                    mPhotoThumb1, mPhotoThumb2, mPhotoThumb3, mPhotoThumb4, mPhotoThumb5, mPhotoThumb6, SelfieRequiredText, SelfieRequired,mTimerHrs,
                                    mTimerMins, mTimerSecs,mFirstSelectedProjectId, mCurrentSelectedProjectId, mExtraBreakHrs, mSelectedProjectId, mSelectedProjectName, mSelectedProjectTaskId, mSelectedTaskName, isTaskExists, mClockCycleDetailsIdOfTask);

                            // The local mModeType hides the field, hence the PinPad.this
                            // qualifier. The field is what onActivityResult later passes to
                            // openFrgByModeType.
                            PinPad.this.mModeType = mModeType;

                            // Only the buffer is emptied here; the dots keep their checked look
                            // while this fragment is replaced.
                            mTempPin = "";

                            openFrgByModeType(mModeType);


                        } else if (mStatus.equals("Failed")) {

                            // On a Failed status, the server's own message is shown in the toast
                            // and the entry is reset for a new try.
                            clearPin(mMsg);

                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    clearPin("The PIN could not be checked. Please try again.");
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    clearPin("No Internet Available! Please try again.");
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /** Empties the buffer and the four dots for a new entry, and says why. */
    private void clearPin(String message) {
        mTempPin = "";
        mPin1.setBackground(mPinUnChecked);
        mPin2.setBackground(mPinUnChecked);
        mPin3.setBackground(mPinUnChecked);
        mPin4.setBackground(mPinUnChecked);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Always adds the transaction to the back stack under TAG, whatever addToBackStack says; the
     * flag only chooses the layout. In dual pane, true uses the detail container in landscape and
     * the main container in portrait. False puts the screen in the main container and resets the
     * detail container to the logo screen. In single pane, the flag has no effect.
     */
    private void changeFragment(Fragment mFragment, boolean addToBackStack) {
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        HomeScreen mHomeScreen = ((HomeScreen) getActivity());

        if (mHomeScreen != null && mHomeScreen.mIsDualPane) {
            if (addToBackStack) {

                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Both replace calls target the same container within one transaction, so the
                    // later one, the requested screen, is the one left beside the pad once it commits.
                    mFragmentTransaction.replace(R.id.home_detail_frame_layout, new CompanyLogoEmptyFrg());
                    mFragmentTransaction.replace(R.id.home_detail_frame_layout, mFragment);
                } else {
                    mFragmentTransaction.replace(R.id.home_frame_layout, mFragment);
                    // Clearing the container removes the pad's views right away, since the replace
                    // only takes effect once the transaction runs.
                    container.removeAllViewsInLayout();
                }
            } else {
                mFragmentTransaction.replace(R.id.home_detail_frame_layout, new CompanyLogoEmptyFrg());
                mFragmentTransaction.replace(R.id.home_frame_layout, mFragment);

                container.removeAllViewsInLayout();

            }
        } else {
            mFragmentTransaction.replace(R.id.home_frame_layout, mFragment);
            container.removeAllViewsInLayout();
        }

        mFragmentTransaction.addToBackStack(TAG);

        // commit schedules the transaction to run later on the main thread rather than at once.
        mFragmentTransaction.commit();
    }


    /**
     * Creates an empty MediaStore image row first and passes its URI to the camera as the output
     * target, so the full-size photo is written there instead of coming back as a thumbnail in the
     * result intent.
     */
    private void openCamera() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "tempPicture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");

        mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE);
    }


    /**
     * Acts only on RESULT_OK. A camera result loads the saved photo into mThumbnail, stores its
     * file path in preferences, and then routes by mModeType just as a successful code check does.
     * A result for GPSUtils.REQUEST_CODE starts the location service.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("PinPad :", " -=> onActivityResult -> " + requestCode);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE) {

                try {
                    mThumbnail = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageUri);

                    SharedPrefManager.getInstance(getContext()).addTempCapturedImg(getRealPathFromURI(mImageUri));

                    // mModeType must already be set by a successful check, because a switch on a
                    // null string throws.
                    openFrgByModeType(mModeType);

                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // This check runs for every OK result, including the camera one, and only logs.
            if (requestCode == ALL_PERMISSION) {
                Log.d("HomeScreen :", " -=> Location Permission -> True");
            } else if (requestCode == GPSUtils.REQUEST_CODE) {

                Log.d("PinPad :", " -=> Location Permission -> True");

                // Start Location Service......

                startLocationService();

            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // SharedPreferences holds its listeners weakly, so listener is kept in a field to keep it
        // alive. Registering here and unregistering in onStop limits label updates to the time the
        // fragment is started.
        mSharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onStop() {
        mSharedPref.unregisterOnSharedPreferenceChangeListener(listener);
        super.onStop();
    }

    /**
     * Maps the server's mode_type text to an index and opens the matching screen. CHECK IN, BREAK
     * OUT and SWITCH open PunchOptions, BREAK IN opens BreakOut, and CHECK OUT or any other text
     * opens ClockIn. Matching is exact and case-sensitive, so "Check In" falls to the default.
     * Every branch passes false, so in dual pane the screen goes to the main container and the
     * detail container returns to the logo screen.
     */
    private void openFrgByModeType(String pModeType) {

        int modeIndex = -1;
        switch (pModeType){
            case "CHECK IN":
                modeIndex = 0;
                break;
            case "BREAK IN":
                modeIndex = 1;
                break;
            case "BREAK OUT":
                modeIndex = 2;
                break;
            case "CHECK OUT":
                modeIndex = 3;
                break;
            case "SWITCH":
                modeIndex = 4;
                break;
        }

        switch (modeIndex) {
            case 0:
                changeFragment(new PunchOptions(), false);

                mTempPin = "";
                break;
            case 1:
                changeFragment(new BreakOut(), false);
                mTempPin = "";
                break;
            case 2:
                changeFragment(new PunchOptions(), false);
                mTempPin = "";
                break;
            case 3:
                changeFragment(new ClockIn(), false);
                mTempPin = "";
                break;
            case 4:
                changeFragment(new PunchOptions(), false);
                mTempPin = "";
                break;
            default:
                changeFragment(new ClockIn(), false);
                mTempPin = "";
                break;
        }
    }

    /**
     * Looks up the file path of a MediaStore content URI through the DATA column of its first row.
     * managedQuery ties the cursor to the activity's lifecycle, so it is not closed here. On an
     * empty result, moveToFirst returns false and getString then throws.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


}
