/*
 * Keeps three switches in step with the stored user row and the server. onViewCreated shows the
 * stored notification flags through setSwitches, wires the location switch for non-admins, and
 * then calls getSettings, whose answer overwrites both the stored flags and the switches. A user
 * toggle of a notification switch sends one update request with a SettingHandler that either
 * stores the new value through onSaved or flips the switch back. The two listener fields are
 * attached only through setSwitches and revert, which detach them around each programmatic change
 * so that no request goes out for it.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's settings: notifications and e-mail notifications (saved on the server and
 * mirrored in UserTbl), location tracking for employees and supervisors (kept in UserTbl only),
 * and the way to Profile and ResetPassword, stacked as "AccountSetting".
 */
public class AccountSettings extends Fragment {

    /**
     * Bound in onViewCreated and null before it.
     */
    private SwitchCompat mNotification, mEmailNotification, mLocation;
    private TextView mProfile, mResetPassword;
    /**
     * Source of the user id, the role and the stored flags; the flags are compared with and
     * written as the strings "1" and "0".
     */
    private ViewModel mViewModel;

    public AccountSettings() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes an AppCompatActivity host; the bar is shown again here, and the null
        // check covers a host without one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        return inflater.inflate(R.layout.frg_account_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Account Settings");

        mNotification = view.findViewById(R.id.account_settings_notification);
        mEmailNotification = view.findViewById(R.id.account_settings_email_notification);
        mLocation = view.findViewById(R.id.account_settings_location);
        mProfile = view.findViewById(R.id.account_settings_profile);
        mResetPassword = view.findViewById(R.id.account_settings_reset_password);
        // Scoped to this fragment by ViewModelProviders.of(this).
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // The stored values show at once; the server's answer replaces them.
        setSwitches(mViewModel.isNotification(), mViewModel.isEmailNotification());

        // Only employees and supervisors are tracked in the background (HomeScreen).
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {
            mLocation.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            // The listener is attached only after setChecked, so showing the stored value does not
            // start or stop the background service.
            mLocation.setChecked("1".equals(mViewModel.isLocation()));
            mLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The flag is stored before the service is started or stopped; the location
                    // choice is never sent to the server from here.
                    mViewModel.updateIsLocation(b ? "1" : "0");
                    if (b) {
                        MyApplication.startBackgroundLocationService();
                    } else {
                        MyApplication.stopBackgroundService();
                    }
                }
            });
        }

        mProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new Profile());
            }
        });

        mResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new ResetPassword());
            }
        });

        getSettings();
    }

    /**
     * Runs on each user toggle of the notification switch and sends "1" or "0". The switch already
     * shows the new state while the request is pending; the SettingHandler keeps it on a "True"
     * status and puts it back on anything else.
     */
    private final CompoundButton.OnCheckedChangeListener mNotificationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            String value = b ? "1" : "0";
            try {
                AllAPIOperations.updateNotification(getContext(), true, String.valueOf(mViewModel.userId()), value,
                        new SettingHandler(compoundButton, b) {
                            @Override
                            void onSaved() {
                                // Stored only after the server accepts it, so this path never
                                // writes a rejected value to the ViewModel.
                                mViewModel.isNotificationUpdate(value);
                            }
                        });
            } catch (JSONException e) {
                // If the request cannot be built, the switch keeps its new state and nothing is
                // stored.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Same flow as mNotificationListener, for the e-mail switch and its stored flag.
     */
    private final CompoundButton.OnCheckedChangeListener mEmailNotificationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            String value = b ? "1" : "0";
            try {
                AllAPIOperations.updateEmailNotification(getContext(), true, String.valueOf(mViewModel.userId()), value,
                        new SettingHandler(compoundButton, b) {
                            @Override
                            void onSaved() {
                                mViewModel.isEmailNotificationUpdate(value);
                            }
                        });
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets both switches without sending anything: the listeners are detached meanwhile.
     */
    private void setSwitches(String isNotification, String isEmailNotification) {
        // setChecked fires any attached listener, so without this each refresh from the stored row
        // or the server would send an update request carrying the value it just received.
        mNotification.setOnCheckedChangeListener(null);
        mEmailNotification.setOnCheckedChangeListener(null);
        mNotification.setChecked("1".equals(isNotification));
        mEmailNotification.setChecked("1".equals(isEmailNotification));
        // Reattached so that later user taps send requests again.
        mNotification.setOnCheckedChangeListener(mNotificationListener);
        mEmailNotification.setOnCheckedChangeListener(mEmailNotificationListener);
    }

    /**
     * Admins read the company's settings and everyone else the employee's, both by user id. On a
     * "True" status both flags are stored and shown; an error, no connection, another status or a
     * missing key leaves the stored values on screen.
     */
    private void getSettings() {
        IVolleyHandler handler = new IVolleyHandler() {
            @Override
            public void OnVolleySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("True")) {
                        String isNotification = jsonObject.getString("isNotification");
                        String isEmailNotification = jsonObject.getString("isEmailNotification");
                        mViewModel.isNotificationUpdate(isNotification);
                        mViewModel.isEmailNotificationUpdate(isEmailNotification);
                        // The flags are stored even when the switches are not bound yet.
                        if (mNotification != null) {
                            setSwitches(isNotification, isEmailNotification);
                        }
                    }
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
        };

        try {
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {
                AllAPIOperations.getCompanySettings(getContext(), true, String.valueOf(mViewModel.userId()), handler);
            } else {
                AllAPIOperations.getEmployeeSettings(getContext(), true, String.valueOf(mViewModel.userId()), handler);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the new value on "True"; otherwise, or when the request fails, puts the switch back.
     */
    private abstract class SettingHandler implements IVolleyHandler {
        /**
         * The switch that was toggled and the state it was toggled to; revert shows the opposite.
         */
        private final CompoundButton mSwitch;
        private final boolean isChecked;

        SettingHandler(CompoundButton mSwitch, boolean isChecked) {
            this.mSwitch = mSwitch;
            this.isChecked = isChecked;
        }

        abstract void onSaved();

        /**
         * Puts the switch back with its listener removed so the revert itself sends nothing, then
         * reattaches the listener that belongs to it: mNotification gets mNotificationListener,
         * any other switch the e-mail one. Example: turning notifications on gives isChecked true;
         * a "False" status turns the switch off again with no second request.
         */
        private void revert() {
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(!isChecked);
            mSwitch.setOnCheckedChangeListener(mSwitch == mNotification ? mNotificationListener : mEmailNotificationListener);
        }

        @Override
        public void OnVolleySuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // The server's msg is toasted whatever the status; a missing status or msg key
                // throws and reverts.
                Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (status.equals("True")) {
                    onSaved();
                } else {
                    revert();
                }
            } catch (JSONException e) {
                revert();
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        /**
         * A failed request or no connection also reverts, so the switch shows its state from
         * before the tap.
         */
        @Override
        public void OnVolleyError(VolleyError error) {
            revert();
        }

        @Override
        public void OnNoInternet(boolean noInternet) {
            revert();
        }
    }

    /**
     * ResetPassword pops "AccountSetting" inclusive to come back here.
     */
    private void changeFragment(Fragment fragment) {
        // Replaces the content of home_frame_layout and records the step under "AccountSetting",
        // so Back returns here.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("AccountSetting");
        transaction.commit();
    }
}
