/*
 * Screen shown while an employee is on break. It shows a saved timer and, when the end-break
 * button is tapped with GPS on and a location fix held by GPSTrackerService, posts a break-out
 * punch through AllAPIOperations.timeClock. onResume starts GPSTrackerService if it is not already
 * running, and onDestroy stops it. The pin pad data read from SharedPrefManager in onViewCreated
 * supplies the timer, employee code and selfie flag that updateToServer uses later. On success the
 * fragment may start a selfie upload service, then pops back past the "PinPad" back stack entry.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.SelfieImageUpload;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakOut extends Fragment {

    /**
     * Request code returned by PermissionManager.checkLocationPermission in onStart, which
     * onActivityResult compares against. Being static, it is shared by every instance of the
     * fragment.
     */
    private static int LOCATION_PERMISSION;
    private Button mEndBreak;
    private ModelClassPinPad mModelClass;
    private ViewModel mViewModel;
    private LinearLayout mTimerMainLayout;
    private TextView mTimerText;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_break_in_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEndBreak = view.findViewById(R.id.break_in_end_break);
        // The ViewModel is scoped to this fragment and supplies the user and company ids sent with
        // the punch and passed to the tracking service.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        // Read once here, so the click handler and updateToServer use this snapshot of the pin pad
        // data rather than re-reading it.
        mModelClass = SharedPrefManager.getInstance(getContext()).getPiPadData();

        mTimerMainLayout = view.findViewById(R.id.break_in_timer_main_layout);
        mTimerText = view.findViewById(R.id.break_in_timer_tv);

        // All three timer parts set to "-1" means there is no timer, so its row is hidden.
        // Otherwise each part is parsed and zero-padded, so hour 1, minute 5 and second 9 show as
        // "01 : 05 : 09".
        if(mModelClass.getTimerHr().equals("-1") && mModelClass.getTimerMin().equals("-1") && mModelClass.getTimerSec().equals("-1")){
            mTimerMainLayout.setVisibility(View.GONE);
        } else {
            mTimerMainLayout.setVisibility(View.VISIBLE);
            String hr = convertDate(Integer.parseInt(mModelClass.getTimerHr()));
            String min = convertDate(Integer.parseInt(mModelClass.getTimerMin()));
            String sec = convertDate(Integer.parseInt(mModelClass.getTimerSec()));
            mTimerText.setText(hr+" : "+min+" : "+sec);
        }

        mEndBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A punch is only attempted with GPS enabled. Otherwise the settings prompt is
                // shown, and its listener does nothing, so the user has to tap again after turning
                // GPS on.
                if(CheckGpsEnabled.isGpsEnabled(getActivity())) {
                    String lat = GPSTrackerService.getLatitude();
                    String longitude = GPSTrackerService.getLongitude();

                    // An empty latitude or longitude from the tracking service means there is no
                    // fix yet. The user gets a dialog that can only be dismissed, and no punch is
                    // sent.
                    if(!lat.isEmpty() && !longitude.isEmpty()){
                        // Date and time come from the device clock at the moment of the tap. The
                        // coordinates actually sent are re-read from SharedPrefManager inside
                        // updateToServer, not taken from the service values checked above.
                        updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(), PUNCH.BREAK_OUT);
                    } else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.location_note))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {}
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else{
                    CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                        @Override
                        public void gpsStatus(boolean isGPSEnable) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Pads to at least two digits: 7 gives "07", while 10 and 123 are returned unchanged as "10"
     * and "123".
     */
    private String convertDate(int value){
        String resultValue = "";
        if(value >= 10){
            resultValue = String.valueOf(value);
        } else{
            resultValue = "0"+value;
        }
        return resultValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracking service that onResume starts, when the fragment is destroyed.
        getActivity().stopService(new Intent(getActivity(), GPSTrackerService.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both permission checks run on every start, so a permission revoked while the app was in
        // the background is asked for again.
        LOCATION_PERMISSION = PermissionManager.checkLocationPermission(getContext());
        PermissionManager.checkPhoneCallPermission(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(CheckGpsEnabled.isGpsEnabled(getActivity())){

            // The service is started only when it is not already running, and the user id is
            // passed as the "UserId" extra.
            if(!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())){
                Intent serviceIntent = new Intent(getActivity(), GPSTrackerService.class);
                serviceIntent.putExtra("UserId", String.valueOf(mViewModel.userId()));
                getActivity().startService(serviceIntent);
            }

        } else{
            CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == LOCATION_PERMISSION){
                // After the location permission screen returns RESULT_OK, onResume is run again so
                // the GPS check and the service start are retried.
                onResume();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateToServer(String currentDate, String currentTime, int code) {

        String mLatitude = SharedPrefManager.getInstance(getContext()).getLatitude();
        String mLongitude = SharedPrefManager.getInstance(getContext()).getLongitude();
        // The update flag is set before the request, so it stays set whether or not the punch
        // succeeds.
        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);

        try {
            // The punch code is sent as text, so PUNCH.BREAK_OUT goes as "3". Coordinates come
            // from SharedPrefManager, and the empty strings fill parameters this punch does not
            // use.
            AllAPIOperations.timeClock(
                    getContext(),
                    true,
                    String.valueOf(mViewModel.userId()),
                    mViewModel.companyId(),
                    String.valueOf(code),
                    mModelClass.getEmpCode(),
                    currentDate,
                    currentTime,
                    "",
                    "",
                    mLatitude,
                    mLongitude,
                    "",
                    "",
                    "",
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                // Only "True" and "Failed" are handled. Any other status shows
                                // nothing and leaves the screen as it is.
                                if (status.equals("True")) {

                                    // Required fields; a missing one aborts the success handling
                                    object.getInt("clockCycleId");
                                    int clockCycleDetailsId = object.getInt("clockCycleDetailsId");
                                    object.getString("firstName");
                                    object.getString("lastName");
                                    object.getString("enterType");
                                    object.getString("notes");
                                    object.getInt("employeCode");

                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                                    // A selfie upload service is started only when the pin pad
                                    // data asks for one. It is given the new clock cycle details
                                    // id as text.
                                    if (mModelClass.isSelfieReq()) {
                                        Intent serviceIntent = new Intent(getContext(), SelfieImageUpload.class);
                                        serviceIntent.putExtra("clockCycleDetailsId", "" + clockCycleDetailsId);
                                        // A missing captured image path is sent as an empty
                                        // string, so the "image" extra is always present.
                                        if(SharedPrefManager.getInstance(getContext()).getTempCapturedImagePath() == null){
                                            serviceIntent.putExtra("image", "");
                                        } else {
                                            serviceIntent.putExtra("image", SharedPrefManager.getInstance(getContext()).getTempCapturedImagePath());
                                        }
                                        getActivity().startService(serviceIntent);
                                    }

                                    // POP_BACK_STACK_INCLUSIVE removes the "PinPad" entry and
                                    // everything above it, including this fragment.
                                    getFragmentManager().popBackStack("PinPad", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                } else if (status.equals("Failed")) {
                                    MyApplication.showAlertDialog(msg, getContext());
                                }
                            } catch (JSONException e) {
                                // A malformed reply or missing field is recorded to Crashlytics,
                                // and the user stays on this screen without a message.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {
                            // Network or server errors are shown to the user with Volley's message
                            // text.
                            MyApplication.showAlertDialog(error.getMessage(), getContext());
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {

                        }
                    }
            );
        } catch (JSONException e) {
            // timeClock can throw JSONException. It is recorded to Crashlytics, and the user sees
            // no message.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
