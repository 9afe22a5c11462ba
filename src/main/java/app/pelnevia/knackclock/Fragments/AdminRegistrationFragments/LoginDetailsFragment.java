/*
 * Turns the final sign-up step into a registration request. The stepper calls verifyStep, which
 * runs isValidate and, once all three fields are filled, calls registerEmployee or registerCompany
 * by keyCode; each reads the earlier steps' data from SharedPrefManager and sends it with the
 * credentials in one AllAPIOperations call. Both share mRegistrationHandler, which closes the host
 * activity on success and otherwise shows the server's message under the fields. Nothing is stored
 * here; the e-mail and passwords go straight into the request.
 */
package app.pelnevia.knackclock.Fragments.AdminRegistrationFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassAdminRegistration;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployeeRegistration;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of both sign-up flows: e-mail, password and confirmation, then the registration
 * request with what the earlier steps saved in SharedPrefManager. Argument "KEY" 2 registers an
 * employee, any other value a company. Password and confirmation are compared by the server.
 */
public class LoginDetailsFragment extends Fragment implements Step {

    /**
     * The only keyCode value that registers an employee.
     */
    private static final int KEY_EMPLOYEE = 2;

    private EditText mEmail, mPassword, mConfPassword;
    private TextInputLayout mEmailLayout, mPasswordLayout, mConfPasswordLayout;
    private TextView mMessage;
    /**
     * Read once from the arguments in onViewCreated; 0 without arguments, which registers a
     * company.
     */
    private int keyCode;

    public LoginDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_login_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            keyCode = getArguments().getInt("KEY", 0);
        }

        mEmail = view.findViewById(R.id.login_details_email);
        mPassword = view.findViewById(R.id.login_details_password);
        mConfPassword = view.findViewById(R.id.login_details_conf_password);
        mEmailLayout = view.findViewById(R.id.login_details_txt_email);
        mPasswordLayout = view.findViewById(R.id.login_details_txt_password);
        mConfPasswordLayout = view.findViewById(R.id.login_details_txt_conf_password);
        mMessage = view.findViewById(R.id.login_details_msg);
    }

    /**
     * Never returns null: the request is sent from here and its answer decides what happens, so
     * the stepper itself never completes from this step.
     */
    @Override
    public VerificationError verifyStep() {
        if (isValidate()) {
            // A message left from an earlier attempt is hidden before the new request goes out.
            mMessage.setVisibility(View.GONE);
            if (keyCode == KEY_EMPLOYEE) {
                registerEmployee();
            } else {
                registerCompany();
            }
        }
        // The empty message adds nothing of the stepper's own; the field errors or mMessage carry
        // the feedback, since onError does nothing.
        return new VerificationError("");
    }

    /**
     * All three values are trimmed, passwords included, before sending. The rest of the form comes
     * from getEmpRegistrationData and the two stored images, so the earlier steps must have saved
     * them.
     */
    private void registerEmployee() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String confPassword = mConfPassword.getText().toString().trim();

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getActivity());
        ModelClassEmployeeRegistration data = sharedPrefManager.getEmpRegistrationData();

        try {
            AllAPIOperations.employeeRegistration(getActivity(), true, data.getCompCode(), data.getfName(), data.getlName(),
                    email, data.getCell(), data.getHomeAdd(), password, confPassword, data.getPosition(),
                    sharedPrefManager.getRegistrationImage(), sharedPrefManager.getDrivingLicenceImage(), data.getSsCode(),
                    mRegistrationHandler);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for a company: trimmed credentials plus getAdminRegistrationData and the stored
     * registration image.
     */
    private void registerCompany() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String confPassword = mConfPassword.getText().toString().trim();

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getActivity());
        // Holds everything the earlier company steps stored, from the company name to the
        // demo-project flag sent below.
        ModelClassAdminRegistration data = sharedPrefManager.getAdminRegistrationData();

        try {
            // The e-mail is also the user name.
            AllAPIOperations.companyRegister(getActivity(), true, data.getCompName(), data.getfName(), data.getlName(),
                    email, data.getContactNo(), data.getCompAddress(), data.getCountry(), data.getState(), data.getCurrency(),
                    data.getPayrollType(), data.getIndustrialType(), data.getSubIndustrialType(), data.getNewIndustrialType(),
                    data.getNewSubIndustrialType(), data.getWeekStart(), email, password, confPassword, data.getTimezone(),
                    sharedPrefManager.getRegistrationImage(), data.getDemoProject(), mRegistrationHandler);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * On "True" the message is toasted and the host closes, which shows the login screen that
     * opened it; any other status keeps this step open with the server's message.
     */
    private final IVolleyHandler mRegistrationHandler = new IVolleyHandler() {
        @Override
        public void OnVolleySuccess(String result) {
            // A missing status or msg key throws, so neither branch runs and the step stays as it
            // was.
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String msg = jsonObject.getString("msg");
                // Only the exact string "True" counts as success.
                if (status.equals("True")) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    // The toast is LENGTH_LONG and still shows after the activity finishes.
                    getActivity().finish();
                } else {
                    // The message stays under the fields and is toasted too; editing and tapping
                    // next again resends the request.
                    mMessage.setText(msg);
                    mMessage.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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

    /**
     * Only the first empty field gets an error, as in the other steps.
     */
    private boolean isValidate() {
        // Whitespace-only input counts as empty because each value is trimmed. Each branch clears
        // the errors of the fields checked before it. Example: e-mail filled and password empty
        // clears the e-mail error and sets "Please Enter Password" on the password layout, leaving
        // the confirmation untouched.
        boolean isValid = false;
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String confPassword = mConfPassword.getText().toString().trim();

        if (email.isEmpty()) {
            mEmailLayout.setError("Please Enter Email");
            mEmailLayout.requestFocus();
        } else if (password.isEmpty()) {
            mEmailLayout.setErrorEnabled(false);
            mPasswordLayout.setError("Please Enter Password");
            mPasswordLayout.requestFocus();
        } else if (confPassword.isEmpty()) {
            mEmailLayout.setErrorEnabled(false);
            mPasswordLayout.setErrorEnabled(false);
            mConfPasswordLayout.setError("Please Enter Confirm Password");
            mConfPasswordLayout.requestFocus();
        } else {
            mEmailLayout.setErrorEnabled(false);
            mPasswordLayout.setErrorEnabled(false);
            mConfPasswordLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    /**
     * Nothing to prepare or clear when the stepper shows or rejects this step.
     */
    @Override
    public void onSelected() { }

    @Override
    public void onError(@NonNull VerificationError error) { }
}
