/*
 * Fills a project form, sends it and returns to the project list. onViewCreated reads the
 * arguments, copies the passed project into the fields once, and wires the pickers: MapsActivity
 * hands back latitude, longitude and radius through onActivityResult, and SelectProjectEmployee
 * leaves the chosen member ids in SharedPrefManager, which onCreate clears and onViewCreated
 * counts. Save runs isValidate, then updateToServer picks the edit, supervisor-add or add request,
 * and showResult shows the server's message and, on success, navigates away after OK. The three
 * location strings are never null; empty means nothing was picked.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a project, or edits the one passed as "DATA": name, number, status, the geofence picked
 * in MapsActivity and the members picked in SelectProjectEmployee. When editing, it also leads to
 * the project's tasks and expense categories (Projects with "IsFromTask" 2 and 3).
 */
public class AddNewProject extends Fragment {

    /**
     * Ties the map result to this fragment in onActivityResult.
     */
    private static final int MAP_REQUEST = 8001;

    private EditText mName, mNumber;
    private SwitchCompat mStatus;
    private TextView mLocation, mMembers, mTasks, mExpenseCategories;
    private Button mSave;
    private ViewModel mViewModel;
    private ModelClassProjects mData;
    /**
     * Set from the arguments; in showResult it decides whether a fresh project list replaces this
     * screen instead of popping the back stack.
     */
    private boolean isFromPopDialog = false;
    /**
     * When SelectProjectEmployee replaces this screen the instance lives on and onViewCreated runs
     * again on return; this flag keeps the project's values from overwriting the location picked
     * meanwhile.
     */
    private boolean isDataLoaded = false;
    /**
     * Kept as the strings MapsActivity returns and sent unchanged; empty means not picked, which
     * isValidate rejects.
     */
    private String latitude = "", longitude = "", radius = "";

    public AddNewProject() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SelectProjectEmployee hands the picked members back through this key; start empty.
        SharedPrefManager.getInstance(getContext()).setSelectedSupervisors("", "", false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_add_new_project, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments are optional; without them the form adds a project and a successful save
        // pops back to "Projects".
        if (getArguments() != null) {
            isFromPopDialog = getArguments().getBoolean("isFromPopDialog");
            mData = getArguments().getParcelable("DATA");
        }

        getActivity().setTitle(mData == null ? "Add Project" : "Update Project");

        mName = view.findViewById(R.id.add_project_name);
        mNumber = view.findViewById(R.id.add_project_number);
        mStatus = view.findViewById(R.id.add_project_status);
        mLocation = view.findViewById(R.id.add_project_location);
        mMembers = view.findViewById(R.id.add_project_members);
        mTasks = view.findViewById(R.id.add_project_tasks);
        mExpenseCategories = view.findViewById(R.id.add_project_expense_categories);
        mSave = view.findViewById(R.id.add_project_save_btn);
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // The project's values are copied once; after a return from a picker the views restore
        // what was typed.
        if (!isDataLoaded) {
            isDataLoaded = true;
            if (mData != null) {
                mName.setText(mData.getProjectName());
                mNumber.setText(mData.getProjectNumber());
                // A status of 1 turns the switch on; a new project starts with it on, and the
                // switch state is sent as "1" or "0".
                mStatus.setChecked(mData.getStatus() == 1);
                // Null coordinates become "" so the isEmpty checks here and in isValidate need no
                // null tests.
                latitude = mData.getLatitude() == null ? "" : mData.getLatitude();
                longitude = mData.getLongitude() == null ? "" : mData.getLongitude();
                radius = mData.getRadius() == null ? "" : mData.getRadius();
            } else {
                mStatus.setChecked(true);
            }
        }
        // Runs on every view creation, since a map result may have arrived while the view was
        // gone; with no location the label keeps its layout text.
        setLocationText();

        // The stored ids are stripped of brackets and the comma-separated pieces counted. Example:
        // "[4, 9, 12]" becomes "4, 9, 12", splits into 3 and reads "Employees : 3 Selected".
        // Nothing stored leaves the label as laid out.
        String selected = SharedPrefManager.getInstance(getContext()).getSelectedEmployees().replace("[", "").replace("]", "").trim();
        if (!selected.isEmpty()) {
            mMembers.setText("Employees : " + selected.split(",").length + " Selected");
        }

        // Tasks and expense categories need an existing project id, so they show only when
        // editing; this is what keeps openProjectList from running with a null mData.
        if (mData == null) {
            mTasks.setVisibility(View.GONE);
            mExpenseCategories.setVisibility(View.GONE);
        } else {
            mTasks.setVisibility(View.VISIBLE);
            mExpenseCategories.setVisibility(View.VISIBLE);
        }

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                intent.putExtra("KEYCODE", 1);
                intent.putExtra("LATITUDE", latitude);
                intent.putExtra("LONGITUDE", longitude);
                // The typed name and the current geofence are passed along; the result returns
                // under MAP_REQUEST.
                intent.putExtra("PROJECT_NAME", mName.getText().toString().trim());
                intent.putExtra("RADIUS", radius);
                // With a place already chosen the map opens on it instead of the device position.
                intent.putExtra("IS_EDIT", !latitude.isEmpty() && !longitude.isEmpty());
                startActivityForResult(intent, MAP_REQUEST);
            }
        });

        mMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProjectEmployee selectProjectEmployee = new SelectProjectEmployee();
                Bundle bundle = new Bundle();
                // "-1" makes the picker keep the choice in SharedPrefManager for the add request.
                bundle.putString("ProID", mData == null ? "-1" : String.valueOf(mData.getProjectId()));
                String name = mName.getText().toString().trim();
                // A blank name falls back to a generic title for the picker.
                bundle.putString("ProName", name.isEmpty() ? "Select Employees" : name);
                selectProjectEmployee.setArguments(bundle);
                changeFragment(selectProjectEmployee);
            }
        });

        mTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProjectList(2);
            }
        });

        mExpenseCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProjectList(3);
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate()) {
                    updateToServer();
                }
            }
        });
    }

    /**
     * Shows the geofence once both coordinates are set. Example: "40.1", "-75.2" and radius "100"
     * give "Location : 40.1, -75.2  (100 m)".
     */
    private void setLocationText() {
        if (!latitude.isEmpty() && !longitude.isEmpty()) {
            mLocation.setText("Location : " + latitude + ", " + longitude + "  (" + radius + " m)");
        }
    }

    /**
     * Opens Projects scoped to this project, with IsFromTask choosing the list; requires mData,
     * whose views are the only callers.
     */
    private void openProjectList(int isFromTask) {
        Projects projects = new Projects();
        Bundle bundle = new Bundle();
        bundle.putInt("IsFromTask", isFromTask);
        bundle.putString("ProID", String.valueOf(mData.getProjectId()));
        bundle.putString("ProName", mData.getProjectName());
        projects.setArguments(bundle);
        changeFragment(projects);
    }

    /**
     * Name first, then location; only the first failure is reported, inline for the name and as a
     * toast for the location. The number is optional.
     */
    private boolean isValidate() {
        if (mName.getText().toString().trim().isEmpty()) {
            mName.setError("Please Enter Project Name");
            return false;
        } else if (latitude.isEmpty() || longitude.isEmpty()) {
            Toast.makeText(getContext(), "Please Select Project Location", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void updateToServer() {
        // Save stays disabled until one of the three callbacks runs, so a second tap cannot send
        // the project again while the first is pending.
        mSave.setClickable(false);
        String name = mName.getText().toString().trim();
        String number = mNumber.getText().toString().trim();
        String activeStatus = mStatus.isChecked() ? "1" : "0";
        // Sent as stored, brackets included, and only with the two add requests; an edit sends no
        // members.
        String empIds = SharedPrefManager.getInstance(getContext()).getSelectedEmployees();

        IVolleyHandler handler = new IVolleyHandler() {
            @Override
            public void OnVolleySuccess(String result) {
                mSave.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // A missing status or msg key skips the dialog; the button is already
                    // clickable again.
                    showResult(status, msg);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void OnVolleyError(VolleyError error) {
                mSave.setClickable(true);
            }

            @Override
            public void OnNoInternet(boolean noInternet) {
                mSave.setClickable(true);
            }
        };

        try {
            // An existing project always goes through editProject regardless of role. A new one
            // goes through addProjectBySupervisor, which also sends the user's employee id, when
            // the role is SUPERVISOR, and through addProject for any other role.
            if (mData != null) {
                AllAPIOperations.editProject(getContext(), true, name, number, String.valueOf(mData.getProjectId()),
                        mViewModel.companyId(), activeStatus, latitude, longitude, radius, handler);
            } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
                AllAPIOperations.addProjectBySupervisor(getContext(), true, name, number, mViewModel.companyId(),
                        activeStatus, latitude, longitude, radius, empIds, mViewModel.employeeId(), handler);
            } else {
                AllAPIOperations.addProject(getContext(), true, name, number, mViewModel.companyId(),
                        activeStatus, latitude, longitude, radius, empIds, handler);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * On "True" the project list comes back: a fresh one when this screen came from the first-run
     * prompt, else the one this screen was opened from.
     */
    private void showResult(String status, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any other status only closes the dialog, leaving the form filled so it can be
                // corrected and saved again.
                if (status.equals("True")) {
                    // Clears the picked members so the next form starts with none.
                    SharedPrefManager.getInstance(getContext()).setSelectedSupervisors("", "", false);
                    if (isFromPopDialog) {
                        Projects projects = new Projects();
                        Bundle bundle = new Bundle();
                        bundle.putInt("IsFromTask", 1);
                        projects.setArguments(bundle);
                        // No back-stack entry is added, so the list takes this screen's place.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.home_frame_layout, projects);
                        transaction.commit();
                    } else {
                        // Pops back through the entry named "Projects", that entry included.
                        getFragmentManager().popBackStack("Projects", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the map request is used; a cancelled map keeps the
        // previous geofence.
        if (requestCode == MAP_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            latitude = data.getStringExtra("LATITUDE") == null ? "" : data.getStringExtra("LATITUDE");
            longitude = data.getStringExtra("LONGITUDE") == null ? "" : data.getStringExtra("LONGITUDE");
            radius = data.getStringExtra("RADIUS") == null ? "" : data.getStringExtra("RADIUS");
            // mLocation is still null if the result comes before the view is bound; the fields are
            // set anyway and onViewCreated shows them.
            if (mLocation != null) {
                setLocationText();
            }
        }
    }

    /**
     * Names the entry "AddNewProject"; Back from the child screen brings back this instance with
     * its fields intact.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("AddNewProject");
        transaction.commit();
    }
}
