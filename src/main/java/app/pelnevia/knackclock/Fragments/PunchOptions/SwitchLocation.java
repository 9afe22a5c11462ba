/*
 * Lets the employee saved as pin-pad data pick another project, and optionally an active task,
 * then posts a switch punch with the current GPS position and notes. The project list is fetched
 * on resume once GPS is on, using the position saved in SharedPrefManager. Picking a project
 * fetches its tasks, and a task is chosen in the SelectTimezone activity and comes back through
 * onActivityResult. Choices live in selectedProjectId, selectedTaskId and notes_value until the
 * Switch button validates the project and, when GPSTrackerService already holds coordinates, sends
 * them.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogNotes;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.INotesDialogListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the running shift of the pin-pad employee to another project (and task): the ClockIn flow
 * without photos or selfie, sent as a PUNCH.SWITCH punch. On success it pops back to the pin pad.
 */
public class SwitchLocation extends Fragment implements View.OnClickListener, INotesDialogListener {

    /**
     * Read from SharedPrefManager in onViewCreated; supplies the title name, the empId for the
     * project request and the empCode for the punch.
     */
    private ModelClassPinPad mModelClass;
    private ViewModel mViewModel;
    private Spinner mProjectName;
    private TextView mNotes, mTaskHeader, mTask;
    private Button mSwitch;
    /**
     * Stays empty until submitNotes gets isNotes true; it is sent as the punch notes.
     */
    private String notes_value = "";
    /**
     * Set only by the spinner listener when a listed project's name matches the selection.
     */
    private int selectedProjectId;
    /**
     * 0 means no task: it is sent as an empty string and is reset on every project change.
     */
    private int selectedTaskId;
    /**
     * Limits the project request to one per view; cleared when a request starts and set back on a
     * network error or no internet.
     */
    private boolean isGetProjectList;

    public SwitchLocation() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_switch_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on each new view so the first onResume after it loads the projects.
        isGetProjectList = true;
        mProjectName = view.findViewById(R.id.switch_select_project);
        mNotes = view.findViewById(R.id.switch_notes);
        mSwitch = view.findViewById(R.id.switch_send);
        mTaskHeader = view.findViewById(R.id.tasktxt);
        mTask = view.findViewById(R.id.switch_select_task);
        mModelClass = SharedPrefManager.getInstance(getActivity()).getPiPadData();
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mNotes.setText("Notes - Switch Project");
        mSwitch.setText("Switch");
        mNotes.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        // The task row stays hidden until a task request for the selected project succeeds.
        mTaskHeader.setVisibility(View.GONE);
        mTask.setVisibility(View.GONE);

        // The shared layout's photo slots belong to ClockIn; a switch carries no photos.
        view.findViewById(R.id.images).setVisibility(View.GONE);
        // The parent of each image is hidden, so the whole slot disappears, not only the image.
        int[] photoIds = {R.id.switch_first_image, R.id.switch_second_image, R.id.switch_third_image,
                R.id.switch_forth_image, R.id.switch_fifth_image, R.id.switch_sixth_image};
        for (int id : photoIds) {
            ((View) view.findViewById(id).getParent()).setVisibility(View.GONE);
        }

        // The title uses the pin-pad employee's first and last name.
        getActivity().setTitle(mModelClass.getfName() + " " + mModelClass.getlName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_notes:
                // Opens with the current notes; not cancelable, so back or an outside tap cannot
                // close it, and the result arrives in submitNotes.
                DialogNotes notes = new DialogNotes(getActivity(), notes_value, SwitchLocation.this);
                notes.setCancelable(false);
                notes.show();
                break;

            case R.id.switch_send:
                if (!isValidate()) {
                    break;
                }
                // The service is started here too, because onResume may have run before GPS was
                // on.
                if (CheckGpsEnabled.isGpsEnabled(getActivity())) {
                    startLocationService();
                    // Without a fix yet the user waits and taps again, as in ClockIn.
                    if (!GPSTrackerService.getLatitude().isEmpty() && !GPSTrackerService.getLongitude().isEmpty()) {
                        // Date and time are taken at the moment of the tap.
                        updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(), PUNCH.SWITCH);
                    } else {
                        // The OK button only closes the alert; nothing is sent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.location_note))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.create().show();
                    }
                } else {
                    // The callback is empty, so after enabling GPS the user taps Switch again.
                    CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                        @Override
                        public void gpsStatus(boolean isGPSEnable) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void startLocationService() {
        // Checks by class name and starts the tracker only when it is not running, passing the
        // user id as a string "UserId" extra.
        if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
            Intent intent = new Intent(getActivity(), GPSTrackerService.class);
            intent.putExtra("UserId", String.valueOf(mViewModel.userId()));
            getActivity().startService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback ignores isGPSEnable: the service start and the project load run whatever
        // value it reports.
        new GPSUtils(getContext()).turnGPSOn(new GPSUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                startLocationService();
                // Loaded once per view (again after a failed load); the server picks the default
                // project from the position.
                if (isGetProjectList) {
                    getAllProjects();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracker is stopped when this fragment is destroyed.
        getActivity().stopService(new Intent(getActivity(), GPSTrackerService.class));
    }

    private void getAllProjects() {
        // Cleared before sending, so a resume during the request does not send a second one.
        isGetProjectList = false;
        try {
            AllAPIOperations.getProjects(getActivity(), true, mViewModel.companyId(), mModelClass.getEmpId(),
                    SharedPrefManager.getInstance(getActivity()).getLatitude(),
                    SharedPrefManager.getInstance(getActivity()).getLongitude(), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    List<ModelClassProjects> allProjects = new ArrayList<>();
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        String status = mainObject.getString("status");
                        // Read before the status check: a response without "selectedProjectId"
                        // throws, no spinner is set and the flag stays cleared until the view is
                        // recreated.
                        int defProjId = mainObject.getInt("selectedProjectId");
                        if (status.equals("True")) {
                            JSONArray jsonArray = mainObject.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                // Only id, name and number are needed for the spinner and the
                                // punch.
                                allProjects.add(new ModelClassProjects(jsonObject.getInt("projectId"),
                                        jsonObject.getString("projectName"), jsonObject.getString("projectNumber")));
                            }
                            setProjectSpinner(allProjects, defProjId);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // Not loaded: the next resume asks again.
                    isGetProjectList = true;
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    isGetProjectList = true;
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * As in ClockIn: a "Select Project" placeholder only with two or more projects, and the
     * server's default project selected when it is in the list.
     */
    private void setProjectSpinner(List<ModelClassProjects> projectList, int projId) {
        // With projects A id 7, B id 9 and C id 12 and default 9, the names become "Select
        // Project", A, B, C and B, list index 1, is selected at position 2. With a single project
        // there is no placeholder and position 0 is selected. If the default is not in the list,
        // the placeholder stays selected.
        ArrayList<String> allNames = new ArrayList<>();
        for (ModelClassProjects p : projectList) {
            allNames.add(p.getProjectName());
        }
        if (allNames.size() > 1) {
            allNames.add(0, "Select Project");
        }

        mProjectName.setAdapter(new ArrayAdapter<>(getContext().getApplicationContext(),
                R.layout.simple_dropdown_item_layout, allNames));

        mProjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching is by name, so two projects with the same name resolve to the first,
                // and the placeholder matches none, leaving the previous project id.
                String name = mProjectName.getSelectedItem().toString();
                for (ModelClassProjects projects : projectList) {
                    if (projects.getProjectName().equals(name)) {
                        selectedProjectId = projects.getProjectId();
                        // A task of the previous project does not belong to this one.
                        selectedTaskId = 0;
                        // Each matched selection sends a task request; the task row keeps its old
                        // state until the response.
                        getTasks(String.valueOf(selectedProjectId));
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (allNames.size() > 1) {
            for (int index = 0; index < projectList.size(); index++) {
                if (projectList.get(index).getProjectId() == projId) {
                    mProjectName.setSelection(index + 1);
                    break;
                }
            }
        } else {
            mProjectName.setSelection(0);
        }
    }

    private void getTasks(String projectId) {
        try {
            AllAPIOperations.getTaskList(getContext(), true, projectId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    List<ModelClassTasks> allTasks = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only tasks whose isActive is "1" are kept; with none, the picker is
                        // still shown with an empty list.
                        if (jsonObject.getBoolean("status")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject obj = jsonArray.getJSONObject(index);
                                if (obj.getString("isActive").equals("1")) {
                                    allTasks.add(new ModelClassTasks(obj.getString("id"), obj.getString("projectId"),
                                            obj.getString("taskName"), obj.getString("isActive")));
                                }
                            }
                            setTaskPicker(allTasks);
                        } else {
                            // On a failed status or parse error the task row hides; selectedTaskId
                            // is already 0 from the selection, so the punch carries no task.
                            mTaskHeader.setVisibility(View.GONE);
                            mTask.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        mTaskHeader.setVisibility(View.GONE);
                        mTask.setVisibility(View.GONE);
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

    private void setTaskPicker(List<ModelClassTasks> taskList) {
        // Resets the label to "Select Task" for each new project; the listener keeps this
        // project's list. The cast holds because getTasks builds an ArrayList, and request code
        // 5001 is matched in onActivityResult.
        mTaskHeader.setVisibility(View.VISIBLE);
        mTask.setVisibility(View.VISIBLE);
        mTask.setText("Select Task");
        mTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "TASK");
                intent.putParcelableArrayListExtra("TASK_LIST", (ArrayList<ModelClassTasks>) taskList);
                startActivityForResult(intent, 5001);
            }
        });
    }

    /**
     * A null selection means the list is empty or not loaded yet. For the placeholder, the shown
     * row turns red with an error and the dropdown opens. The task is optional and not checked.
     */
    private boolean isValidate() {
        if (mProjectName.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Project must be required", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mProjectName.getSelectedItem().equals("Select Project")) {
            View view = mProjectName.getSelectedView();
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setError("error");
                text.setTextColor(Color.RED);
                text.setText("Please Select Project");
            }
            mProjectName.performClick();
            return false;
        }
        return true;
    }

    private void updateToServer(String cDate, String cTime, int punchIdx) {
        // Disabled until a response so one tap sends one punch; each of the three callbacks
        // enables it again.
        mSwitch.setEnabled(false);
        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);
        try {
            // The punch kind goes as a string, and a task id of 0 goes as an empty string.
            AllAPIOperations.timeClock(getContext(), true, String.valueOf(mViewModel.userId()),
                    mViewModel.companyId(), String.valueOf(punchIdx), mModelClass.getEmpCode(),
                    cDate, cTime, "", notes_value, GPSTrackerService.getLatitude(), GPSTrackerService.getLongitude(),
                    String.valueOf(selectedProjectId), "", selectedTaskId == 0 ? "" : String.valueOf(selectedTaskId),
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            mSwitch.setEnabled(true);
                            try {
                                JSONObject mainObject = new JSONObject(response);
                                String status = mainObject.getString("status");
                                String msg = mainObject.getString("msg");
                                if (status.equals("True")) {
                                    // POP_BACK_STACK_INCLUSIVE removes every entry down to and
                                    // including the one named "PinPad", so this screen and that
                                    // entry both leave the stack.
                                    getFragmentManager().popBackStack("PinPad", FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
                            mSwitch.setEnabled(true);
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            mSwitch.setEnabled(true);
                        }
                    });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for code 5001 with data. The "id" extra must be
        // numeric, because Integer.parseInt throws on anything else. The row then shows the
        // "taskName" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 5001 && data != null) {
            String id = data.getStringExtra("id");
            Log.e("SwitchLocation :", " -=> Task : " + id);
            selectedTaskId = Integer.parseInt(id);
            mTask.setText(data.getStringExtra("taskName"));
        }
    }

    @Override
    public void submitNotes(boolean isNotes, String notes) {
        // When isNotes is false the earlier notes stay unchanged.
        if (isNotes) {
            notes_value = notes;
        }
    }
}
