/*
 * Shows a form with old, new and confirm password fields and sends a password change for the
 * current user. Reset runs isValidate first and calls updateOnServer only when it passes. The user
 * id comes from the fragment-scoped view model. On a parsed reply, the status decides whether the
 * screen closes, by reusing the Cancel button's back-stack pop, and the server's msg is shown as a
 * toast in either case.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends Fragment {

    /**
     * Bound in onViewCreated, so these are null until the view exists.
     */
    private EditText mOldPass, mNewPass, mConfPass;
    private Button mCancel, mReset;

    private ViewModel mViewModel;


    public ResetPassword() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_reset_pass_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Reset Password");

        mOldPass = view.findViewById(R.id.reset_pass_old_password);
        mNewPass = view.findViewById(R.id.reset_pass_new_pass);
        mConfPass = view.findViewById(R.id.reset_pass_conf_pass);
        mCancel = view.findViewById(R.id.reset_pass_cancel);
        mReset = view.findViewById(R.id.reset_pass_reset);

        // Scoped to this fragment; used here only to read the current user id.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inclusive, so the "AccountSetting" entry itself is popped too, not just the
                // entries above it.
                getFragmentManager().popBackStack("AccountSetting", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidate puts the error text on the offending field itself, so nothing else
                // happens here when it fails.
                if (isValidate()){
                    updateOnServer();
                }
            }
        });
    }

    private void updateOnServer() {
        // Trimmed the same way as in isValidate, so what was checked is what is sent.
        String oldPass = mOldPass.getText().toString().trim();
        String newPass = mNewPass.getText().toString().trim();
        String confPass = mConfPass.getText().toString().trim();

        try {
            // resetPassword can throw JSONException while building the request; that path goes to
            // the outer catch and nothing is sent or shown.
            AllAPIOperations.resetPassword(getContext(), true, String.valueOf(mViewModel.userId()), oldPass, newPass, confPass, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    // A screen left before the answer came has no activity to go back in.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("msg");
                        // Only the exact string "True" counts as success; any other status leaves
                        // the form open with the server's message.
                        if (status.equals("True")){
                            // Reuses the Cancel listener so a successful reset leaves by the same
                            // inclusive pop to "AccountSetting".
                            mCancel.callOnClick();
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
     * Checks empties in order and flags only the first empty field; trimming makes "   " count as
     * empty. Example: old "", new "a", conf "b" marks the old field and, through the separate
     * match check, the confirm field too, and returns false.
     */
    private boolean isValidate() {
        boolean flag = true;
        String oldPass = mOldPass.getText().toString().trim();
        String newPass = mNewPass.getText().toString().trim();
        String confPass = mConfPass.getText().toString().trim();

        if (oldPass.isEmpty()){
            flag = false;
            mOldPass.setError("Please Enter Old Password");
        }else if (newPass.isEmpty()){
            flag = false;
            mNewPass.setError("Please Enter New Password");
        }else if (confPass.isEmpty()){
            flag = false;
            mConfPass.setError("Please Enter Confirm Password");
        }
        // Outside the else-if chain, so a mismatch is reported even when the old password is also
        // missing; both sides must be non-empty for it to apply.
        if (!newPass.isEmpty() && !confPass.isEmpty() && !newPass.equals(confPass)){
            flag = false;
            mConfPass.setError("Password Not Matched");
        }
        return flag;
    }
}
