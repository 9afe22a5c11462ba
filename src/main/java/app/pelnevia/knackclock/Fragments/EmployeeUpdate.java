/*
 * Fills an edit form from the parceled employee and, for admins, loads the current team either
 * from a selection the picker saved in SharedPrefManager or from the server through
 * getSupervisorIds. The team fields live on the instance, so when the picker is popped and
 * onViewCreated runs again, the loaded ids are reused instead of refetched. The team row opens
 * SelectProjectEmployee with those ids pre-checked. The update button validates the form, then
 * sends the supervisor or the admin edit request, shows the server's message in a dialog and, on
 * success, pops back to the list.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
import app.pelnevia.knackclock.ModelClass.ModelClassSelectProjectEmployees;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one employee or supervisor ("DATA", "isSupervisorsList"). An admin also sets the role and
 * the team: the employee's supervisors (picked in SelectProjectEmployee, read back from
 * SharedPrefManager) or, for a supervisor, the supervisor's employees (saved by the picker itself).
 */
public class EmployeeUpdate extends Fragment {

    /**
     * Form views are found again on every onViewCreated, because the view is recreated each time
     * this fragment comes back from the back stack.
     */
    private EditText mFName, mLName, mEmail, mCell;
    private SwitchCompat mActive, mSelfie, mIsSupervisor;
    private LinearLayout mIsSupervisorLayout, mTeamLayout;
    private TextView mTeamTitle, mTeamValue;
    private Button mUpdate;
    private ViewModel mViewModel;
    /**
     * The employee being edited, from the "DATA" argument; getEmpId keys the team requests and
     * getuId keys the update request.
     */
    private ModelClassEmployees mData;
    /**
     * True when opened from the supervisors list; it picks the title and the team row's meaning,
     * and it forces the supervisor switch on.
     */
    private boolean isSupervisorsList = false;
    /**
     * The employee's supervisors as List.toString() text, e.g. "[4, 9]", the form the picker
     * stores and editEmployee sends. Kept on the instance so a return from the picker keeps them.
     */
    private String supervisorIds = "";
    /**
     * Names in the same bracketed List.toString form as supervisorIds, e.g. "[x, y]", shown with
     * the brackets stripped.
     */
    private String supervisorNames = "";
    /**
     * Set once ids come from the picker's saved selection or from the server; while it is false,
     * each onViewCreated asks the server again.
     */
    private boolean isSupervisorIdsLoaded = false;

    public EmployeeUpdate() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cast to AppCompatActivity, and the bar is shown only when one exists.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        return inflater.inflate(R.layout.frg_employee_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBoolean gives false when the flag is absent, so an employee edit is assumed.
        if (getArguments() != null) {
            mData = getArguments().getParcelable("DATA");
            isSupervisorsList = getArguments().getBoolean("isSupervisorsList");
        }

        getActivity().setTitle(isSupervisorsList ? "Update Supervisor" : "Update Employee");

        mFName = view.findViewById(R.id.emp_update_fname);
        mLName = view.findViewById(R.id.emp_update_lname);
        mEmail = view.findViewById(R.id.emp_update_email);
        mCell = view.findViewById(R.id.emp_update_cell);
        mActive = view.findViewById(R.id.emp_update_active);
        mSelfie = view.findViewById(R.id.emp_update_selfie);
        mIsSupervisor = view.findViewById(R.id.emp_update_is_supervisor);
        mIsSupervisorLayout = view.findViewById(R.id.emp_update_is_supervisor_layout);
        mTeamLayout = view.findViewById(R.id.emp_update_team_layout);
        mTeamTitle = view.findViewById(R.id.emp_update_team_title);
        mTeamValue = view.findViewById(R.id.emp_update_team_value);
        mUpdate = view.findViewById(R.id.emp_update_btn);
        // Scoped to this fragment; it supplies the signed-in user's role through isSupervisor,
        // which picks the visible rows and the request that is sent.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // Edits typed before opening the picker are restored by the views after this point.
        mFName.setText(mData.getfName());
        mLName.setText(mData.getlName());
        mEmail.setText(mData.getEmail());
        mCell.setText(mData.getCell());
        // The active switch is on only for isActive 1, and the supervisor switch is on for the
        // supervisors list or for userRole 1.
        mActive.setChecked(mData.getIsActive() == 1);
        mSelfie.setChecked(mData.isSelfieReq());
        mIsSupervisor.setChecked(isSupervisorsList || mData.getUserRole() == 1);

        // Only an admin changes roles and teams; a supervisor's edit request carries neither.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {
            mIsSupervisorLayout.setVisibility(View.VISIBLE);
            mTeamLayout.setVisibility(View.VISIBLE);
            // For a supervisor the row shows a fixed prompt instead of names, so supervisorNames
            // is never displayed.
            if (isSupervisorsList) {
                mTeamTitle.setText("Employees");
                mTeamValue.setText("Select the employees of this supervisor");
            } else {
                mTeamTitle.setText("Supervisors");
                // The picker marks a saved selection with isEditSupervisorsIds; EmployeeDescription
                // cleared it before opening this screen.
                if (SharedPrefManager.getInstance(getContext()).isEditSupervisorsIds()) {
                    // Both values are List.toString text written by the picker, e.g. "[4, 9]";
                    // loading them marks the team as known, so no server fetch follows.
                    supervisorIds = SharedPrefManager.getInstance(getContext()).getSelectedSupervisors();
                    supervisorNames = SharedPrefManager.getInstance(getContext()).getSelectedSupervisorsNames();
                    isSupervisorIdsLoaded = true;
                }
                // Brackets are stripped for display, so "[x, y]" shows as "x, y"; with nothing
                // loaded yet, the text stays empty until getSupervisorIds answers.
                mTeamValue.setText(supervisorNames.replace("[", "").replace("]", ""));
            }
            // Runs in both modes; for a supervisor it still loads that person's own supervisor
            // ids, which the admin request then sends back.
            if (!isSupervisorIdsLoaded) {
                getSupervisorIds();
            }
        } else {
            mIsSupervisorLayout.setVisibility(View.GONE);
            mTeamLayout.setVisibility(View.GONE);
        }

        // Set in every case, but the row is visible, and so tappable, only for admins.
        mTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProjectEmployee selectProjectEmployee = new SelectProjectEmployee();
                Bundle bundle = new Bundle();
                // IsEdit, EmpId and the list mode describe whose team is edited, and
                // SupervisorsIds carries the current supervisorIds as picker rows.
                bundle.putBoolean("IsFromAddProject", true);
                bundle.putBoolean("isSupervisorsList", isSupervisorsList);
                bundle.putBoolean("IsEdit", true);
                bundle.putString("EmpId", String.valueOf(mData.getEmpId()));
                bundle.putParcelableArrayList("SupervisorsIds", getSelectedSupervisorsList());
                selectProjectEmployee.setArguments(bundle);
                changeFragment(selectProjectEmployee);
            }
        });

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    updateToServer();
                }
            }
        });
    }

    /**
     * Rows for the supervisor picker to pre-check; only the ids are compared there.
     */
    private ArrayList<ModelClassSelectProjectEmployees> getSelectedSupervisorsList() {
        // Parses supervisorIds: "[4, 9]" becomes "4, 9", splits into "4" and " 9", and trims to
        // rows 4 and 9 with blank other fields. Empty text or "[]" splits into one blank piece,
        // which is skipped, giving an empty list.
        ArrayList<ModelClassSelectProjectEmployees> list = new ArrayList<>();
        for (String id : supervisorIds.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(new ModelClassSelectProjectEmployees(Integer.parseInt(id.trim()), "", 0, true, ""));
            }
        }
        return list;
    }

    /**
     * Asks the server for this employee's supervisors and, on status "True", stores the ids and
     * names as List.toString text, e.g. ids 4 and 9 become "[4, 9]". Any other status, a parse
     * failure, an error or no connection leaves the fields untouched and the loaded flag false, so
     * the next onViewCreated tries again.
     */
    private void getSupervisorIds() {
        try {
            AllAPIOperations.getSupervisorIdsEmp(getContext(), true, String.valueOf(mData.getEmpId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            List<String> ids = new ArrayList<>();
                            List<String> names = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ids.add(String.valueOf(obj.getInt("employeId")));
                                names.add(obj.getString("name"));
                            }
                            supervisorIds = ids.toString();
                            supervisorNames = names.toString();
                            isSupervisorIdsLoaded = true;
                            // Names are shown only in employee mode, where the row lists
                            // supervisors; in supervisor mode the prompt stays.
                            if (!isSupervisorsList) {
                                mTeamValue.setText(supervisorNames.replace("[", "").replace("]", ""));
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
            });
        } catch (JSONException e) {
            // getSupervisorIdsEmp itself declares JSONException; here it is only recorded and
            // printed.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks the first name, the last name, then the cell, each trimmed; the first empty one gets
     * an inline error and stops the check, so only one error shows at a time. Email may be left
     * empty.
     */
    private boolean isValidate() {
        if (mFName.getText().toString().trim().isEmpty()) {
            mFName.setError("Please Enter First Name");
            return false;
        } else if (mLName.getText().toString().trim().isEmpty()) {
            mLName.setError("Please Enter Last Name");
            return false;
        } else if (mCell.getText().toString().trim().isEmpty()) {
            mCell.setError("Please Enter Mobile Number");
            return false;
        }
        return true;
    }

    /**
     * isActive goes out as "1"/"0" and selfieRequired as "true"/"false", as addEmployee sends it.
     */
    private void updateToServer() {
        // Blocks repeat taps while the request runs; each of the three callbacks makes the button
        // clickable again.
        mUpdate.setClickable(false);
        String userId = String.valueOf(mData.getuId());
        String fName = mFName.getText().toString().trim();
        String lName = mLName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        String cell = mCell.getText().toString().trim();
        String isActive = mActive.isChecked() ? "1" : "0";
        String isSelfie = String.valueOf(mSelfie.isChecked());

        IVolleyHandler handler = new IVolleyHandler() {
            @Override
            public void OnVolleySuccess(String result) {
                mUpdate.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Final so that the dialog's listener can read it after the response handler
                    // has returned.
                    final String status = jsonObject.getString("status");
                    String message = jsonObject.getString("msg");
                    // The server's msg is shown for success and failure alike; only a "True"
                    // status leaves this screen once OK is tapped.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Back to the list, past the description that still shows the old
                            // values.
                            if (status.equals("True")) {
                                getFragmentManager().popBackStack("Employees", FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
            public void OnVolleyError(VolleyError error) {
                mUpdate.setClickable(true);
            }

            @Override
            public void OnNoInternet(boolean noInternet) {
                mUpdate.setClickable(true);
            }
        };

        try {
            // Any role other than SUPERVISOR takes the admin request, which adds supervisorIds as
            // text, e.g. "[4, 9]", or "" when nothing has loaded, and the supervisor switch as "1"
            // or "0".
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
                AllAPIOperations.editEmployeeBySupervisor(getContext(), true, userId, fName, lName, email, cell,
                        isActive, isSelfie, handler);
            } else {
                AllAPIOperations.editEmployee(getContext(), true, userId, fName, lName, email, cell,
                        isActive, isSelfie, supervisorIds, mIsSupervisor.isChecked() ? "1" : "0", handler);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the home frame's content and records the step as "EmployeeUpdate", so backing out
     * of the picker recreates this view and reruns onViewCreated with the kept team fields.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("EmployeeUpdate");
        transaction.commit();
    }
}
