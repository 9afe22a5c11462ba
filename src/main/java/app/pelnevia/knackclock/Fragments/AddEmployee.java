/*
 * Collects a new worker's first and last name, mobile number, email, selfie requirement, projects
 * and supervisors, checks the required fields and posts them to the server through
 * AllAPIOperations. onViewCreated binds the views and wires the listeners, taking the mode from
 * the fragment arguments and the signed-in role from the ViewModel. Project choices come back from
 * the SelectTimezone activity through onActivityResult, while supervisor choices are read back
 * from SharedPrefManager each time the view is built. Both the add button and the try-again button
 * run isValidate and then one of the two update methods, picked by role. A successful reply shows
 * the server message, and OK leaves for the employee list; onDestroyView clears the stored
 * supervisor choice.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmployee extends Fragment{

    private EditText mFName, mLName, mCell, mEmail;
    private TextInputLayout mFNameLayout, mLNameLayout, mCellLayout, mEmailLayout;
    private Button mAdd;
    private CardView mProjectLayout;
    private MtplTextView mProjectsValue, mSupervisorValue;
    private SwitchCompat mSelfie, mIsSupervisor;
    private ViewModel mViewModel;
    /**
     * True when the arguments open the form in supervisor mode; it presets the role switch, the
     * screen title and the button label.
     */
    private boolean isSupervisorsList = false;
    /**
     * Follows the selfie switch and is sent as the selfie requirement; onViewCreated starts it at
     * true.
     */
    private boolean isSelfie;
    private CardView mSupervisor;
    /**
     * Decides how OK after a successful add leaves: replace the screen with a fresh Employees
     * list, or pop back to the "Employees" back-stack entry.
     */
    private boolean isFromPopDialog;
    /**
     * Bracketed, comma-separated project ids such as "[3,7]", set only by onActivityResult; it
     * stays empty until a pick is made.
     */
    private String selectedProjectIds = "";
    /**
     * Names shown in the project row. Fields outlive the view, so a view rebuilt while the
     * fragment is kept on the back stack shows the earlier pick again.
     */
    private String selectedProjectNames = "";
    private ConstraintLayout mIsSupervisorLayout;
    /*No Internet Connectivity Handling!*/
    private ConstraintLayout mNoInternet;
    private Button mTryAgain;
    /**
     * Supervisor names and ids from SharedPrefManager with the brackets removed, refreshed each
     * time the view is built.
     */
    String supervisorNamesToShow = "", supervisorIdsToShow = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.frg_add_employee, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments put the form in employee mode.
        isSupervisorsList = getArguments() != null && getArguments().getBoolean("isSupervisorsList");

        if (getArguments() != null) {
            isFromPopDialog = getArguments().getBoolean("isFromPopDialog");
        } else {
            isFromPopDialog = false;
        }

        mFName = view.findViewById(R.id.add_emp_fname);
        mLName = view.findViewById(R.id.add_emp_lname);
        mCell = view.findViewById(R.id.add_emp_cell);
        mEmail = view.findViewById(R.id.add_emp_email);
        mFNameLayout = view.findViewById(R.id.add_emp_fname_lyt);
        mLNameLayout = view.findViewById(R.id.add_emp_lname_lyt);
        mCellLayout = view.findViewById(R.id.add_emp_cell_lyt);
        mEmailLayout = view.findViewById(R.id.add_emp_email_lyt);
        mProjectLayout = view.findViewById(R.id.add_emp_project_lyt);
        mProjectsValue = view.findViewById(R.id.add_emp_projects_value);
        mSupervisorValue = view.findViewById(R.id.add_emp_supervisor_value);
        mSelfie = view.findViewById(R.id.add_emp_selfie_req);
        mIsSupervisor = view.findViewById(R.id.add_emp_is_supervisor);
        mSupervisor = view.findViewById(R.id.add_emp_supervisor_selection);
        mIsSupervisorLayout = view.findViewById(R.id.add_emp_is_supervisor_view);
        mAdd = view.findViewById(R.id.add_emp_btn);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the same instance
        // is reused when the view is rebuilt.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        /*No Internet Connectivity Handling!*/
        mNoInternet = view.findViewById(R.id.add_emp_no_internet);
        mTryAgain = view.findViewById(R.id.add_emp_no_internet_try_btn);
        // The banner stays hidden until a request reports no connection.
        mNoInternet.setVisibility(View.GONE);

        // Supervisors cannot set the role switch, so its row is hidden, and their adds go through
        // updateToServerForSupervisor, which sends no role flag.
        if(mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR){
            mIsSupervisorLayout.setVisibility(View.GONE);
        } else {
            mIsSupervisorLayout.setVisibility(View.VISIBLE);
        }
        ///=> Selected Supervisors
        supervisorNamesToShow = SharedPrefManager.getInstance(getContext()).getSelectedSupervisorsNames().replace("[","").replace("]","");
        supervisorIdsToShow = SharedPrefManager.getInstance(getContext()).getSelectedSupervisors().replace("[","").replace("]","");
        if(!supervisorNamesToShow.isEmpty()) {
            mSupervisorValue.setVisibility(View.VISIBLE);
            mSupervisorValue.setText(supervisorNamesToShow);
        }

        // Shows a project pick that survived a view rebuild, for example after coming back from
        // the supervisor picker.
        if(!selectedProjectNames.isEmpty()) {
            mProjectsValue.setVisibility(View.VISIBLE);
            mProjectsValue.setText(selectedProjectNames);
        }
        // Retry runs the same validation and role check as the add button, so the form's current
        // contents are resent after a connection failure.
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isValidate()) {
                    if(mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR){
                        updateToServerForSupervisor();
                    }else{
                        updateToServer();
                    }
                }
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidate()) {
                    if(mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR){
                        updateToServerForSupervisor();
                    }else{
                        updateToServer();
                    }
                }
            }
        });

        // The switch is preset before its listener is attached, so the title and button label are
        // set directly in both branches instead of through the listener.
        mIsSupervisor.setChecked(false);
        if(isSupervisorsList){
            getActivity().setTitle("Add Supervisor");
            mIsSupervisor.setChecked(true);
            mAdd.setText("ADD SUPERVISOR");
        }else{
            getActivity().setTitle("Add Employee");
            mIsSupervisor.setChecked(false);
            mAdd.setText("ADD EMPLOYEE");
        }

        // Later toggles change only the title and label; the switch's value itself is read at send
        // time in updateToServer.
        mIsSupervisor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    getActivity().setTitle("Add Supervisor");
                    mAdd.setText("ADD SUPERVISOR");
                }else{
                    getActivity().setTitle("Add Employee");
                    mAdd.setText("ADD EMPLOYEE");
                }
            }
        });

        // The listener is attached after setChecked, so isSelfie is set by hand to match the
        // default.
        mSelfie.setChecked(true);
        isSelfie = true;
        mSelfie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSelfie = b;
            }
        });

        mProjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*List Items*/
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "PROJECT_LIST_OF_USER");
                // Hands the current ids to the picker without brackets, e.g. "[3,7]" goes out as
                // "3,7". Request code 6001 routes the answer to onActivityResult.
                intent.putExtra("pIDS", selectedProjectIds.replace("[","")
                        .replace("]",""));
                startActivityForResult(intent, 6001);
            }
        });

        // Only admins get the supervisor row; it opens SelectProjectEmployee with IsFromAddProject
        // set.
        if(mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN){
            mSupervisor.setVisibility(View.VISIBLE);
            mSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectProjectEmployee supervisors = new SelectProjectEmployee();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsFromAddProject",true);
                    supervisors.setArguments(bundle);
                    changeFragment(supervisors);
                }
            });
        } else {
            mSupervisor.setVisibility(View.GONE);
        }
    }

    /**
     * The replace goes on the back stack under "AddEmployee", so back returns to this fragment and
     * onViewCreated runs again, re-reading the stored supervisor choice.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("AddEmployee");
        transaction.commit();
    }

    /**
     * Sends the add for users who see the role switch. The add button is made unclickable until a
     * callback answers, which blocks duplicate submissions, and each of the three callbacks makes
     * it clickable again. The role flag is "1" when the switch is on and "0" otherwise.
     */
    private void updateToServer() {

        mAdd.setClickable(false);
        mNoInternet.setVisibility(View.GONE);
        String fName = mFName.getText().toString().trim();
        String lName = mLName.getText().toString().trim();
        String cell = mCell.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        // Unlike the display copy, the ids are sent exactly as stored, brackets included.
        String vSupervisor = SharedPrefManager.getInstance(getContext()).getSelectedSupervisors();
        // The update flag is set before the request, whatever its outcome.
        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);
        try {
            AllAPIOperations.addEmployee(getContext(),true,
                    fName, lName, cell, email, mViewModel.companyId(),
                    isSelfie, selectedProjectIds, vSupervisor,
                    mIsSupervisor.isChecked() ? "1" : "0",
                    new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {
                    mAdd.setClickable(true);
                    // A form left before the answer came has no context for the dialog.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        final String status = jsonObject.getString("status");
                        String message = jsonObject.getString("msg");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setMessage(message);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the literal status "True" navigates; any other status
                                // leaves the filled form in place for correction.
                                if(status.equals("True")){
                                        if(isFromPopDialog){
                                            // No back-stack entry is added here, so the new
                                            // Employees screen simply takes this form's place.
                                            FragmentManager manager = getFragmentManager();
                                            FragmentTransaction transaction = manager.beginTransaction();
                                            transaction.replace(R.id.home_frame_layout, new Employees());
                                            transaction.commit();
                                        } else {
                                            // The inclusive pop removes the entry named
                                            // "Employees" and every entry above it, this form
                                            // included.
                                            getFragmentManager().popBackStack("Employees", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                }
                            }
                        });
                        alertDialog.create().show();
                    } catch (JSONException e) {
                        // A reply without "status" or "msg", or one that is not JSON, is only
                        // logged to Crashlytics; no dialog appears, and the button is already
                        // clickable again.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError data) {
                    // A server or network error re-enables the button without any message to the
                    // user.
                    mAdd.setClickable(true);
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    // The banner's try-again button resends the form through the same validation.
                    mAdd.setClickable(true);
                    /*No Internet Connectivity Handling!*/
                    mNoInternet.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * This is the supervisor variant of the add request. It sends no is-supervisor flag, which
     * matches the role switch that onViewCreated hides for supervisors.
     */
    private void updateToServerForSupervisor() {
        mAdd.setClickable(false);
        mNoInternet.setVisibility(View.GONE);
        String fName = mFName.getText().toString().trim();
        String lName = mLName.getText().toString().trim();
        String cell = mCell.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        // Under that role the signed-in supervisor's own employee id goes in the supervisor slot,
        // not the stored supervisor selection.
        String vSupervisor =  (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR)?mViewModel.employeeId():"";

        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);
        try {
            AllAPIOperations.addEmployeeBySupervisor(getContext(),true,
                    fName, lName, cell, email,
                    mViewModel.companyId(),
                    isSelfie, selectedProjectIds,
                    vSupervisor,
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String data) {
                            mAdd.setClickable(true);
                            // A fragment detached before the reply arrives has no context for the
                            // dialog, so it stops here.
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                final String status = jsonObject.getString("status");
                                String message = jsonObject.getString("msg");
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                alertDialog.setMessage(message);
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if(status.equals("True")){
                                            if(isFromPopDialog){
                                                FragmentManager manager = getFragmentManager();
                                                FragmentTransaction transaction = manager.beginTransaction();
                                                transaction.replace(R.id.home_frame_layout, new Employees());
                                                transaction.commit();
                                            } else {
                                                getFragmentManager().popBackStack("Employees", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            }
                                        }
                                    }
                                });
                                alertDialog.create().show();
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError data) {
                            mAdd.setClickable(true);
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            mAdd.setClickable(true);
                            /*No Internet Connectivity Handling!*/
                            mNoInternet.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks first name, last name and mobile in that order, stopping at the first empty one after
     * trimming. Errors on earlier fields are turned off when a later one fails, e.g. "Ann" with an
     * empty last name sets the last-name error, disables the first-name error and returns false.
     * Email is not checked, and the mobile error is set on the EditText rather than its layout.
     */
    private boolean isValidate() {
        String fName = mFName.getText().toString().trim();
        String lName = mLName.getText().toString().trim();
        String cell = mCell.getText().toString().trim();
        if(fName.isEmpty()){
            mFNameLayout.setError("Please Enter First Name");
            return false;
        } else if(lName.isEmpty()){
            mLNameLayout.setError("Please Enter Last Name");
            mFNameLayout.setErrorEnabled(false);
            return false;
        } else if(cell.isEmpty()){
            mCell.setError("Please Enter Mobile Number");
            mFNameLayout.setErrorEnabled(false);
            mLNameLayout.setErrorEnabled(false);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 6001 matches the request code used to launch the project picker. A cancelled pick
        // leaves the earlier selection as it was.
        if(resultCode == Activity.RESULT_OK && requestCode == 6001){
            String projIds = intent.getStringExtra("projIdsArray");
            // The picker returns bare comma-separated ids, which are kept wrapped in brackets
            // here, e.g. "3,7" becomes "[3,7]". That bracketed form is what the add requests send,
            // and the project row's click strips the brackets again before handing the ids back
            // to the picker.
            selectedProjectIds = "["+projIds+"]";
            // Logs the bracketed id string at error level under the "Selected Emps " tag.
            Log.e("Selected Emps "," -=> "+selectedProjectIds);
            String projNames = intent.getStringExtra("projNames");
            // Null names leave the kept names and the value view unchanged, but the ids above are
            // still replaced, e.g. with "[null]" when no ids came back.
            if(projNames != null){
                selectedProjectNames = projNames;
                mProjectsValue.setVisibility(View.VISIBLE);
                mProjectsValue.setText(selectedProjectNames);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs whenever the view is torn down, including when changeFragment replaces it with
        // the supervisor picker, so the choice read on return is whatever was stored after this
        // clear.
        SharedPrefManager.getInstance(getContext()).clearSupervisors();
        supervisorNamesToShow = "";
    }
}
