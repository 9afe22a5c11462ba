/*
 * Builds an empty list and adapter, decides from the list mode and the user's role which title and
 * add button to show, then fetches rows from the server each time its view is created. The
 * response is parsed into ModelClassEmployees through two field mappings, one per mode, and handed
 * to the adapter. The adapter calls back through IEmployeeListener for a row tap or for its clock
 * icon. Every screen opened from here is added to the back stack under one name, so returning
 * recreates this view and reloads the list.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Adapters.AdapterEmployees;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.Interfaces.IEmployeeListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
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
 * Lists the company's employees, or its supervisors when "isSupervisorsList" is set. A row opens
 * EmployeeDescription and the add button opens AddEmployee, both on the back stack as "Employees",
 * the name those screens pop to come back here.
 */
public class Employees extends Fragment implements IEmployeeListener {

    /**
     * Views and the adapter are rebound on every onViewCreated, since the view is destroyed
     * whenever another screen replaces it.
     */
    private RecyclerView mRecyclerView;
    private TextView mNoData;
    private FloatingActionButton mAdd;
    private AdapterEmployees mAdapter;
    /**
     * The rows last given to the adapter; it starts as the empty list the adapter is built with
     * and is replaced by each parsed response.
     */
    private List<ModelClassEmployees> mModelClass;
    private ViewModel mViewModel;
    private boolean isSupervisorsList = false;

    public Employees() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EmployeeDescription hides the action bar; coming back from it must show it again.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        return inflater.inflate(R.layout.frg_employees, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing flag both mean the employee list.
        isSupervisorsList = getArguments() != null && getArguments().getBoolean("isSupervisorsList");

        if (isSupervisorsList) {
            getActivity().setTitle("Supervisors");
        } else {
            getActivity().setTitle("Employees");
        }

        mRecyclerView = view.findViewById(R.id.employees_recycler_view);
        mNoData = view.findViewById(R.id.employees_no_data);
        mAdd = view.findViewById(R.id.employees_add_fab);
        // Scoped to this fragment; it supplies the role, the company id, the employee id and the
        // add-employee permission.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mModelClass = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // This fragment is the adapter's listener and receives selectedEmployee and empClockInOut
        // for its rows.
        mAdapter = new AdapterEmployees(getContext(), mModelClass, this);
        mRecyclerView.setAdapter(mAdapter);

        // A supervisor may add employees only when the company allows it; admins always may.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR && mViewModel.canAddEmployee() != 1) {
            mAdd.setVisibility(View.GONE);
        } else {
            mAdd.setVisibility(View.VISIBLE);
        }

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEmployee addEmployee = new AddEmployee();
                Bundle bundle = new Bundle();
                // AddEmployee gets the same list mode as this screen.
                bundle.putBoolean("isSupervisorsList", isSupervisorsList);
                addEmployee.setArguments(bundle);
                changeFragment(addEmployee);
            }
        });

        // Called on each view creation, so coming back from a description, update or add screen
        // shows fresh data.
        getData();
    }

    /**
     * Supervisors get their own team (their employee id as supervisorId); admins get the whole
     * company, or its supervisors in the supervisors list.
     */
    private void getData() {
        IVolleyHandler handler = new IVolleyHandler() {
            @Override
            public void OnVolleySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Starts empty, so a status other than "True" still reaches the adapter as an
                    // empty list, alongside the server's msg in mNoData.
                    List<ModelClassEmployees> list = new ArrayList<>();
                    if (status.equals("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // The server's status text for the row, kept as it is and also used to
                            // derive the active flag for supervisors.
                            String empStatus = obj.getString("status");
                            // Example: a supervisor with status "inactiveaccount" gets isActive 0
                            // and any other status gets 1. Role is always 1, which EmployeeUpdate
                            // uses to turn its supervisor switch on, and statusNum is 0 with an
                            // empty last clock-in.
                            if (isSupervisorsList) {
                                // The supervisor list is the one SelectProjectEmployee reads (id
                                // "employeId"); only its fields are relied on, so role, active
                                // flag and last clock-in follow from them.
                                list.add(new ModelClassEmployees(obj.getInt("employeId"),
                                        obj.getString("firstName"),
                                        obj.getString("lastName"),
                                        obj.getString("employeCode"),
                                        obj.getString("email"),
                                        obj.getString("profilePic"),
                                        obj.getString("contactNumber"),
                                        obj.getString("address"),
                                        obj.getString("position"),
                                        obj.getInt("userId"),
                                        empStatus,
                                        0,
                                        "",
                                        empStatus.equals("inactiveaccount") ? 0 : 1,
                                        obj.getBoolean("selfieRequired"),
                                        1));
                            } else {
                                // Employee rows take the id from "empId", and statusNum,
                                // lastClockIn, isActive and userRole straight from the response.
                                list.add(new ModelClassEmployees(obj.getInt("empId"),
                                        obj.getString("firstName"),
                                        obj.getString("lastName"),
                                        obj.getString("employeCode"),
                                        obj.getString("email"),
                                        obj.getString("profilePic"),
                                        obj.getString("contactNumber"),
                                        obj.getString("address"),
                                        obj.getString("position"),
                                        obj.getInt("userId"),
                                        empStatus,
                                        obj.getInt("statusNum"),
                                        obj.getString("lastClockIn"),
                                        obj.getInt("isActive"),
                                        obj.getBoolean("selfieRequired"),
                                        obj.getInt("userRole")));
                            }
                        }
                        // Any "True" response hides the no-data text, even when its data array is
                        // empty.
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setText(jsonObject.getString("msg"));
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    // Reached for both statuses, so the adapter always receives this response's
                    // list, empty or not.
                    mModelClass = list;
                    mAdapter.addData(mModelClass);
                } catch (JSONException e) {
                    // A missing or mistyped field aborts the whole parse before the adapter is
                    // called, so the rows already shown stay.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Errors and no connection change nothing on screen.
            @Override
            public void OnVolleyError(VolleyError error) {

            }

            @Override
            public void OnNoInternet(boolean noInternet) {

            }
        };

        try {
            // The supervisors list is fetched by company alone; the employee list also takes a
            // supervisorId, which is empty for any role other than SUPERVISOR.
            if (isSupervisorsList) {
                AllAPIOperations.getSupervisorsList(getContext(), true, mViewModel.companyId(), handler);
            } else {
                String supervisorId = (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) ? mViewModel.employeeId() : "";
                AllAPIOperations.getEmployees(getContext(), true, mViewModel.companyId(), supervisorId, handler);
            }
        } catch (JSONException e) {
            // The API helpers declare JSONException; it is only recorded and printed, leaving the
            // list as it was.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The clock icon of a row opens a pin pad, where the employee's PIN is typed to punch. A new
     * one, as for the clock-in notification, so the shared HomeScreen.mPinPadFrg is not stacked
     * twice.
     */
    @Override
    public void empClockInOut(ModelClassEmployees employee) {
        // The PinPad goes on the back stack as "Employees", like the other screens here, so back
        // returns to this list.
        changeFragment(new PinPad());
    }

    /**
     * Opens EmployeeDescription with the row under "DATA" and the list mode, the same keys
     * EmployeeUpdate reads.
     */
    @Override
    public void selectedEmployee(ModelClassEmployees employee) {
        EmployeeDescription employeeDescription = new EmployeeDescription();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", employee);
        bundle.putBoolean("isSupervisorsList", isSupervisorsList);
        employeeDescription.setArguments(bundle);
        changeFragment(employeeDescription);
    }

    /**
     * Uses replace, so this view is destroyed and rebuilt when the back stack returns here, which
     * reruns onViewCreated.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, fragment).addToBackStack("Employees");
        transaction.commit();
    }
}
