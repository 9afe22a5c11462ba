/*
 * Lists either the company's projects or the tasks or expense categories of one project, fetching
 * the list from the server and pushing it into a single AdapterProjects through the swap method
 * for that mode. The adapter calls back through IProjectsInterface for row selection and delete.
 * Tasks and categories are added and edited in a DialogTask, while projects open an AddNewProject
 * fragment. Every add, edit and delete reports to the shared mResultHandler, which shows the
 * server message and re-runs getData for the current mode on success. The mode and project fields
 * are set in onViewCreated before anything reads them.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Adapters.AdapterProjects;
import app.pelnevia.knackclock.CustomDialog.DialogTask;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IProjectsInterface;
import app.pelnevia.knackclock.Interfaces.ITaskDialogListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list screen in the three modes of AdapterProjects, chosen by the int argument "IsFromTask":
 * 1 the company's projects (from the drawer), 2 the tasks and 3 the expense categories of the
 * project in "ProID"/"ProName" (from AddNewProject). Tasks and categories are added and edited in
 * DialogTask.
 */
public class Projects extends Fragment implements IProjectsInterface {

    private RecyclerView mRecyclerView;
    private TextView mNoData;
    private FloatingActionButton mAdd;
    private AdapterProjects mAdapter;
    private ViewModel mViewModel;
    /**
     * Defaults to project mode when no arguments bundle arrives; every branch also treats any
     * value other than 2 or 3 as project mode.
     */
    private int isFromTask = 1;
    /**
     * Read only in task and category modes: proId keys the requests and proName builds the title.
     */
    private String proId = "", proName = "";

    public Projects() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is an AppCompatActivity; the bar is shown only when that
        // activity has one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        return inflater.inflate(R.layout.frg_projects, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before the adapter is built, because the mode picks the adapter
        // constructor and the title.
        if (getArguments() != null) {
            isFromTask = getArguments().getInt("IsFromTask", 1);
            proId = getArguments().getString("ProID", "");
            proName = getArguments().getString("ProName", "");
        }

        mRecyclerView = view.findViewById(R.id.projects_recycler_view);
        mNoData = view.findViewById(R.id.projects_no_data);
        mAdd = view.findViewById(R.id.projects_add_fab);
        // Scoped to this fragment; in project mode it supplies the company id, the supervisor role
        // and the employee id.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Each mode builds the adapter with a different constructor, told apart by argument order
        // and list type, and starts it empty; getData fills it later through the matching swap
        // method.
        if (isFromTask == 2) {
            getActivity().setTitle(proName + " - Tasks");
            mAdapter = new AdapterProjects(getContext(), this, new ArrayList<ModelClassTasks>());
        } else if (isFromTask == 3) {
            getActivity().setTitle(proName + " - Expense Categories");
            mAdapter = new AdapterProjects(new ArrayList<ModelClassExpenseCategory>(), this, getContext());
        } else {
            getActivity().setTitle("Projects");
            mAdapter = new AdapterProjects(getContext(), new ArrayList<ModelClassProjects>(), this);
        }
        mRecyclerView.setAdapter(mAdapter);

        // In project mode no DATA parcel is added to the bundle, unlike selectedProject, which
        // passes the tapped row.
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromTask == 2) {
                    // On add only the name reaches the server and the description is dropped; the
                    // trailing int is 0 here, against 1 for a task edit, 2 for a category add and
                    // 3 for a category edit.
                    new DialogTask(getActivity(), new ITaskDialogListener() {
                        @Override
                        public void addTask(String name, String description) {
                            try {
                                AllAPIOperations.addTask(getContext(), true, proId, name, mResultHandler);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    }, "Add Task", "", "1", 0).show();
                } else if (isFromTask == 3) {
                    new DialogTask(getActivity(), new ITaskDialogListener() {
                        @Override
                        public void addTask(String name, String description) {
                            try {
                                AllAPIOperations.addExpenseCategory(getContext(), true, proId, name, mResultHandler);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    }, "Add Expense Category", "", "1", 2).show();
                } else {
                    AddNewProject addNewProject = new AddNewProject();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPopDialog", false);
                    addNewProject.setArguments(bundle);
                    changeFragment(addNewProject);
                }
            }
        });

        // The list loads once per view creation; later reloads come only from mResultHandler on a
        // successful change.
        getData();
    }

    /**
     * Picks one request by mode. Each response goes to a ListHandler whose onList builds model
     * objects from the "data" array, sets the empty label and swaps the list into the adapter. A
     * JSONException thrown while building a request is logged, and the list stays as it was.
     */
    private void getData() {
        try {
            if (isFromTask == 2) {
                AllAPIOperations.getTaskList(getContext(), true, proId, new ListHandler() {
                    @Override
                    void onList(JSONObject jsonObject) throws JSONException {
                        // Starts empty, so a failed status still clears the adapter and shows the
                        // empty label.
                        List<ModelClassTasks> list = new ArrayList<>();
                        // Read as ClockIn reads it: a boolean, or the string "True"/"true".
                        if (jsonObject.getBoolean("status")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                list.add(new ModelClassTasks(obj.getString("id"), obj.getString("projectId"),
                                        obj.getString("taskName"), obj.getString("isActive")));
                            }
                        }
                        showEmpty(list.isEmpty(), "No Tasks Found");
                        mAdapter.swapDataForTask(list);
                    }
                });
            } else if (isFromTask == 3) {
                AllAPIOperations.getExpenseCategoryForProject(getContext(), true, proId, new ListHandler() {
                    @Override
                    void onList(JSONObject jsonObject) throws JSONException {
                        List<ModelClassExpenseCategory> list = new ArrayList<>();
                        // Only the exact string "True" counts as success here.
                        if (jsonObject.getString("status").equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                list.add(new ModelClassExpenseCategory(obj.getString("id"), obj.getString("projectId"),
                                        obj.getString("name"), obj.getString("isActive"), obj.getString("isBillable")));
                            }
                        }
                        showEmpty(list.isEmpty(), "No Expense Categories Found");
                        mAdapter.swapDataForExpenseCategory(list);
                    }
                });
            } else {
                // Supervisors get their own projects. The flag (sent as "progress", named isActive
                // in AllAPIOperations) is false: inactive projects are listed too, greyed.
                String supervisorId = (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) ? mViewModel.employeeId() : "";
                AllAPIOperations.getAllProjects(getContext(), true, mViewModel.companyId(), supervisorId, false, new ListHandler() {
                    @Override
                    void onList(JSONObject jsonObject) throws JSONException {
                        List<ModelClassProjects> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // A missing or null progress hides the progress bar of the row.
                                Integer progress = obj.isNull("progress") ? null : obj.getInt("progress");
                                // The integer "status" here is each project's own field, separate
                                // from the response's string "status".
                                list.add(new ModelClassProjects(obj.getInt("projectId"), obj.getString("projectName"),
                                        obj.getString("projectNumber"), obj.getInt("status"), obj.getString("latitude"),
                                        obj.getString("longitude"), obj.getString("radius"), false, progress));
                            }
                        }
                        // Any non-empty list hides the label, for example three projects gives
                        // GONE, and zero gives VISIBLE with "No Projects Found".
                        showEmpty(list.isEmpty(), "No Projects Found");
                        mAdapter.swapData(list);
                    }
                });
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Text is set even when the label is hidden, so it always carries the current mode's message.
     */
    private void showEmpty(boolean isEmpty, String text) {
        mNoData.setText(text);
        mNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the list requests: parse errors and a failed status leave an empty list.
     */
    private abstract class ListHandler implements IVolleyHandler {
        /**
         * When onList or the JSON parse throws, the generic "No Data Found" label is shown and the
         * adapter keeps whatever it last held.
         */
        abstract void onList(JSONObject jsonObject) throws JSONException;

        @Override
        public void OnVolleySuccess(String result) {
            try {
                onList(new JSONObject(result));
            } catch (JSONException e) {
                showEmpty(true, "No Data Found");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        /**
         * Network errors and no-internet do nothing, so the previous list and label stay on
         * screen.
         */
        @Override
        public void OnVolleyError(VolleyError error) {

        }

        @Override
        public void OnNoInternet(boolean noInternet) {

        }
    }

    /**
     * Shared by every add, edit and delete: shows the server message and reloads on "True".
     */
    private final IVolleyHandler mResultHandler = new IVolleyHandler() {
        @Override
        public void OnVolleySuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "status" or "msg" throws before the reload, so the list is not
                // refreshed.
                String status = jsonObject.getString("status");
                Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // The reload uses the current mode, so a task change refreshes the task list.
                if (status.equals("True")) {
                    getData();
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
     * Asks before a delete, then runs it.
     */
    private void confirmDelete(String name, Runnable delete) {
        // The delete runs only from the positive button, after the dialog is dismissed; Cancel
        // just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Delete " + name + "?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete.run();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void selectedProject(ModelClassProjects project) {
        AddNewProject addNewProject = new AddNewProject();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPopDialog", false);
        // The tapped row travels as the "DATA" parcel, which the add button never sets.
        bundle.putParcelable("DATA", project);
        addNewProject.setArguments(bundle);
        changeFragment(addNewProject);
    }

    @Override
    public void projectDelete(ModelClassProjects project) {
        confirmDelete(project.getProjectName(), new Runnable() {
            @Override
            public void run() {
                try {
                    // The project id is an int in the model and is sent as a string.
                    AllAPIOperations.deleteProject(getContext(), true, String.valueOf(project.getProjectId()), mResultHandler);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void selectedExpenseCategory(ModelClassExpenseCategory category) {
        // The dialog opens filled with the category's name and active flag; both name and
        // description are forwarded to the edit call.
        new DialogTask(getActivity(), new ITaskDialogListener() {
            @Override
            public void addTask(String name, String description) {
                try {
                    AllAPIOperations.editExpenseCategory(getContext(), true, category.getId(), name, description, mResultHandler);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }, "Update Expense Category", category.getName(), category.getIsActive(), 3).show();
    }

    @Override
    public void expenseCategoryDelete(ModelClassExpenseCategory category) {
        confirmDelete(category.getName(), new Runnable() {
            @Override
            public void run() {
                try {
                    AllAPIOperations.deleteExpenseCategory(getContext(), true, category.getId(), mResultHandler);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void selectedTask(ModelClassTasks task) {
        // Same flow as the category edit, opened with the task's name and active flag and the
        // trailing int 1.
        new DialogTask(getActivity(), new ITaskDialogListener() {
            @Override
            public void addTask(String name, String description) {
                try {
                    AllAPIOperations.editTask(getContext(), true, task.getId(), name, description, mResultHandler);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }, "Update Task", task.getTaskName(), task.getIsActive(), 1).show();
    }

    @Override
    public void taskDelete(ModelClassTasks task) {
        confirmDelete(task.getTaskName(), new Runnable() {
            @Override
            public void run() {
                try {
                    AllAPIOperations.deleteTask(getContext(), true, task.getId(), mResultHandler);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replace plus addToBackStack("Projects") lets back return here; the popped-back fragment
     * recreates its view, so onViewCreated runs again and the list reloads.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("Projects");
        transaction.commit();
    }
}
