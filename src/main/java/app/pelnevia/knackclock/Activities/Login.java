/*
 * Entry screen of the app. onCreate either forwards a stored user to HomeScreen and stops, or asks
 * for a push token when none is stored and builds the form. All five clickable views go to the
 * single onClick, which checks the fields and then starts one of three server calls or opens a
 * sign-up screen. A successful login copies the answer into an EntityUser, saves it through the
 * ViewModel and opens HomeScreen. Refusals end in showMessage.
 */
package app.pelnevia.knackclock.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.Entitys.EntityUser;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.IntentOperations;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. A user already stored in UserTbl goes straight to HomeScreen; otherwise this shows
 * the login form with the password reset, verification mail and both sign-up links.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    private EditText mEmail, mPassword;
    private TextInputLayout mEmailLayout, mPasswordLayout;
    /**
     * Inline area for server error text; it is hidden again before each new request.
     */
    private TextView mMessage;
    private Button mLogin;
    /**
     * Used both for the stored-user check at start and for the save after a successful login.
     */
    private ViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity, so the same instance is returned across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // UserTbl holds at most the signed-in user; userId is 0 while the table is empty.
        if (mViewModel.userId() != 0) {
            // The return skips setContentView, so no form is built, and openHomeScreen finishes
            // this activity.
            openHomeScreen();
            return;
        }

        // Logging out erases the stored push token; the push service hands its current one again.
        if (SharedPrefManager.getInstance(this).getDeviceToken() == null) {
            // Registered with this activity, so the listener is removed once the activity stops,
            // and a token that arrives later is not stored by this call.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    SharedPrefManager.getInstance(Login.this).addToken(token);
                }
            });
        }

        setContentView(R.layout.activity_login);

        mEmail = findViewById(R.id.login_email);
        mPassword = findViewById(R.id.login_password);
        mEmailLayout = findViewById(R.id.login_txt_email);
        mPasswordLayout = findViewById(R.id.login_txt_password);
        mMessage = findViewById(R.id.login_msg);
        mLogin = findViewById(R.id.login_btn);

        // This class is the only listener for these views; onClick tells them apart by id.
        mLogin.setOnClickListener(this);
        findViewById(R.id.login_forgot_password).setOnClickListener(this);
        findViewById(R.id.login_resend_verification).setOnClickListener(this);
        findViewById(R.id.login_register_company).setOnClickListener(this);
        findViewById(R.id.login_signup_employee).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            if (isValidate()) {
                login();
            }
        } else if (id == R.id.login_forgot_password) {
            // The reset and verification calls need only the email, so the password field is not
            // checked.
            if (isEmailEntered()) {
                forgotPassword();
            }
        } else if (id == R.id.login_resend_verification) {
            if (isEmailEntered()) {
                resendVerification();
            }
        } else if (id == R.id.login_register_company) {
            // Sign-up screens open on top of this one, which stays open.
            startActivity(IntentOperations.IntentWithAnimation(Login.this, RegistrationCompany.class));
        } else if (id == R.id.login_signup_employee) {
            startActivity(IntentOperations.IntentWithAnimation(Login.this, RegistrationEmployee.class));
        }
    }

    /**
     * finish removes the login screen, so pressing back on HomeScreen does not return to it.
     */
    private void openHomeScreen() {
        Intent intent = IntentOperations.IntentWithAnimation(Login.this, HomeScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * AllAPIOperations.Login sends nothing and never calls back while no push token is stored;
     * it shows its own toast then.
     */
    private void login() {
        // Sends the same trimmed values that isValidate checked.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // A message left from an earlier attempt is hidden before the new request.
        mMessage.setVisibility(View.GONE);
        try {
            AllAPIOperations.Login(Login.this, true, email, password, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status or msg throws JSONException, which is caught below, so
                        // nothing is shown or stored.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Only the exact string "True" counts as success; any other value is
                        // treated as a refusal.
                        if (status.equals("True")) {
                            // The answer carries the UserTbl columns at its top level.
                            EntityUser mEntityUser = new EntityUser();
                            // getInt fails on a non-numeric value and getString on a missing key;
                            // either one aborts before addNewUser, so a partly filled user is
                            // never saved.
                            mEntityUser.setUserId(jsonObject.getInt("userId"));
                            mEntityUser.setCompanyId(jsonObject.getString("companyId"));
                            mEntityUser.setEmployeId(jsonObject.getString("employeId"));
                            mEntityUser.setEmployeCode(jsonObject.getString("employeCode"));
                            mEntityUser.setCompanyCode(jsonObject.getString("companyCode"));
                            mEntityUser.setCompanyName(jsonObject.getString("companyName"));
                            mEntityUser.setType(jsonObject.getString("type"));
                            mEntityUser.setFirstName(jsonObject.getString("firstName"));
                            mEntityUser.setLastName(jsonObject.getString("lastName"));
                            mEntityUser.setContactNumber(jsonObject.getString("contactNumber"));
                            mEntityUser.setImagePath(jsonObject.getString("imagePath"));
                            mEntityUser.setIsNotification(jsonObject.getString("isNotification"));
                            mEntityUser.setIsEmailNotification(jsonObject.getString("isEmailNotification"));
                            mEntityUser.setIsLocation(jsonObject.getString("isLocation"));
                            mEntityUser.setIsSupervisor(jsonObject.getInt("isSupervisor"));
                            mEntityUser.setCanApproveExpense(jsonObject.getInt("canApproveExpense"));
                            mEntityUser.setCanAddEmployee(jsonObject.getInt("canAddEmployee"));
                            mEntityUser.setDisplaySSNoField(jsonObject.getInt("displaySSNoField"));
                            mEntityUser.setRequiredSSnoField(jsonObject.getInt("requiredSSnoField"));
                            mEntityUser.setDrivingLicenseImage(jsonObject.getString("drivingLicenseImage"));
                            mEntityUser.setSocialSecurityNo(jsonObject.getString("socialSecurityNo"));

                            // Once the user is stored, userId is non-zero, so the next launch
                            // skips this form.
                            mViewModel.addNewUser(mEntityUser);
                            openHomeScreen();
                        } else {
                            // A refusal shows the server's text both inline and as a toast.
                            showMessage(msg);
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
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void forgotPassword() {
        mMessage.setVisibility(View.GONE);
        try {
            // The answer goes to mMailHandler, as does the answer to the verification mail.
            AllAPIOperations.forgotPassword(Login.this, true, mEmail.getText().toString().trim(), mMailHandler);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void resendVerification() {
        mMessage.setVisibility(View.GONE);
        try {
            AllAPIOperations.resendEmail(Login.this, true, mEmail.getText().toString().trim(), mMailHandler);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** Answers of the password reset and verification mail calls. */
    private final IVolleyHandler mMailHandler = new IVolleyHandler() {
        @Override
        public void OnVolleySuccess(String result) {
            showResponseMessage(result);
        }

        @Override
        public void OnVolleyError(VolleyError error) {

        }

        @Override
        public void OnNoInternet(boolean noInternet) {

        }
    };

    /**
     * Used by the password reset and verification mail answers: a success is only toasted, a
     * failure also stays on screen.
     */
    private void showResponseMessage(String result) {
        try {
            // Same answer shape as login, "status" and "msg"; if either is missing, the error is
            // only logged.
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");
            if (status.equals("True")) {
                Toast.makeText(Login.this, msg, Toast.LENGTH_SHORT).show();
            } else {
                showMessage(msg);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showMessage(String msg) {
        // mMessage keeps the text after the toast disappears, until the next request hides it.
        mMessage.setText(msg);
        mMessage.setVisibility(View.VISIBLE);
        Toast.makeText(Login.this, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isEmailEntered() {
        String email = mEmail.getText().toString().trim();
        if (email.isEmpty()) {
            // setError shows the error text under the field; setErrorEnabled(false) below removes
            // it once an email is entered.
            mEmailLayout.setError("Please Enter Email");
            mEmailLayout.requestFocus();
            return false;
        }
        mEmailLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Only the first empty field gets an error, as in the sign-up steps.
     */
    private boolean isValidate() {
        // Stays false unless both fields are non-empty after trimming.
        boolean isValid = false;
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        if (email.isEmpty()) {
            mEmailLayout.setError("Please Enter Email");
            mEmailLayout.requestFocus();
        } else if (password.isEmpty()) {
            // The email passed, so its earlier error is cleared while the password error is shown.
            mEmailLayout.setErrorEnabled(false);
            mPasswordLayout.setError("Please Enter Password");
            mPasswordLayout.requestFocus();
        } else {
            mEmailLayout.setErrorEnabled(false);
            // Clears both errors, for example after an earlier attempt with an empty password.
            mPasswordLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }
}
