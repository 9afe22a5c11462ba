/*
 * Lists employees as checkable rows and saves the checked ids, in one of three modes chosen by the
 * arguments: members of project ProID, employees under the supervisor EmpId, or supervisors.
 * onViewCreated reads the mode, sets the title and starts one fetch; each fetch appends rows to
 * mModelClass, hands them to the adapter and seeds the selection through filterCheckedData. The
 * selection lives in the parallel lists mSelectedEmp and mSelectedEmpNames, with alreadyExist
 * keeping ids unique, and the adapter gets this fragment as its ISelectProjectEmployees listener.
 * The save menu item either posts the ids to the server or stores them in SharedPrefManager and
 * pops back.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Adapters.AdapterSeelctProjectEmployees;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.ISelectProjectEmployees;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassSelectProjectEmployees;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProjectEmployee extends Fragment implements ISelectProjectEmployees {

    private RecyclerView mRecyclerView;
    private TextView mTotalSelected;
    private Button mAllSelected, mDeSelectAll;
    private AdapterSeelctProjectEmployees mAdapter;
    /**
     * The rows shown. The same list object is given to the adapter's constructor and to swapData;
     * fetches only append to it.
     */
    private List<ModelClassSelectProjectEmployees> mModelClass;
    /**
     * Supervisors already picked by the calling screen; used only to pre-check rows in
     * getSupervisors, and may be null.
     */
    private List<ModelClassSelectProjectEmployees> mSupervisorsIds;
    private ViewModel mViewModel;
    /**
     * proId stays "" when there are no arguments or when in add mode; "-1" is handled specially on
     * save.
     */
    private String proId = "", ProName = "", empId = "";
    private boolean isFromAddEmp = false, IsEdit = false, isSupervisorsList = false;
    private String alreadySelectedSupervisorId = "";

    /**
     * Checked ids as strings, in the order they were checked; mSelectedEmpNames holds the matching
     * names at the same positions. Both are sent or stored via List.toString, e.g. ids 3 and 7
     * become "[3, 7]".
     */
    private List<String> mSelectedEmp = new ArrayList<>();
    private List<String> mSelectedEmpNames = new ArrayList<>();
    /**
     * Integer mirror of mSelectedEmp, so checking the same id twice adds it only once.
     */
    private Set<Integer> alreadyExist = new HashSet<>();

    public SelectProjectEmployee() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_select_project_employee, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every flag stays false, so the screen falls through to getData with
        // proId "".
        if (getArguments() != null) {
            isFromAddEmp = getArguments().getBoolean("IsFromAddProject");
            if (!isFromAddEmp) {
                proId = getArguments().getString("ProID");
                ProName = getArguments().getString("ProName");
            } else {
                // These keys are read only when IsFromAddProject is true.
                isSupervisorsList = getArguments().getBoolean("isSupervisorsList");
                IsEdit = getArguments().getBoolean("IsEdit");
                empId = getArguments().getString("EmpId");
                mSupervisorsIds = getArguments().getParcelableArrayList("SupervisorsIds");
                // Only this mode relabels the total; the project mode keeps the layout's own text.
                TextView totalSelectedLabel = view.findViewById(R.id.textView13);
                if (isSupervisorsList) {
                    ProName = "Select Employees";
                    totalSelectedLabel.setText("Total Selected Employees");
                } else {
                    ProName = "Select Supervisors";
                    totalSelectedLabel.setText("Total Selected Supervisors");
                }
            }
        }

        getActivity().setTitle(ProName);


        mRecyclerView = view.findViewById(R.id.select_pro_emp_rv);
        mTotalSelected = view.findViewById(R.id.select_total_emp_tv);
        mAllSelected = view.findViewById(R.id.select_pro_emp_select_all);
        mDeSelectAll = view.findViewById(R.id.select_pro_emp_de_select_all);

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // A fresh list per view creation, so rows from a previous view are not carried over.
        mModelClass = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new AdapterSeelctProjectEmployees(getContext(), mModelClass, this);

        mRecyclerView.setAdapter(mAdapter);

        // Exactly one fetch runs, chosen by the same two flags that set the title.
        if (isFromAddEmp) {
            if (isSupervisorsList) {
                getEmployeesForSupervisor();
            } else {
                getSupervisors();
            }
        } else {
            Log.e("PROID :", " -=> " + proId);
            getData(proId);
        }

        mAllSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every row, then filterCheckedData adds just the ids not yet selected;
                // alreadyExist skips the rest.
                for (ModelClassSelectProjectEmployees val : mModelClass) {
                    val.setInProject(true);
                }
                mAdapter.notifyDataSetChanged();
                filterCheckedData();
            }
        });

        mDeSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every row; filterCheckedData then removes each id one call at a time,
                // bringing the count to 0.
                for (ModelClassSelectProjectEmployees val : mModelClass) {
                    val.setInProject(false);
                }
                mAdapter.notifyDataSetChanged();
                filterCheckedData();
            }
        });
    }

    private void getSupervisors() {
        try {
            // companyId comes from the view model; rows are built only when status is exactly
            // "True".
            AllAPIOperations.getSupervisorsList(getContext(), true, mViewModel.companyId(), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Every key read here must be present: a missing one throws, ends
                                // the loop, and skips swapData, leaving rows already appended in
                                // mModelClass but not refreshed into the adapter.
                                int EmployeeId = obj.getInt("employeId");
                                String firstName = obj.getString("firstName");
                                String lastName = obj.getString("lastName");
                                int employeeCode = obj.getInt("employeCode");
                                String email = obj.getString("email");
                                String profilePic = obj.getString("profilePic");
                                String contactNumber = obj.getString("contactNumber");
                                String address = obj.getString("address");
                                String position = obj.getString("position");
                                int userId = obj.getInt("userId");
                                boolean isSelfieRequired = obj.getBoolean("selfieRequired");
                                String status1 = obj.getString("status");
                                String name = firstName + " " + lastName;

                                // A supervisor row starts checked when its id appears in
                                // mSupervisorsIds; this is a linear scan per row, and a null list
                                // leaves every row unchecked.
                                boolean isSupervisor = false;

                                if (mSupervisorsIds != null) {
                                    for (ModelClassSelectProjectEmployees val : mSupervisorsIds) {
                                        Log.e("Supervisor : ", " -=> EmpId : " + EmployeeId + " Supervisor Id : " + val.getEmpId());
                                        if (EmployeeId == val.getEmpId()) {
                                            Log.e("Supervisor : ", " -=> EmpId Is In Project Now : " + val.getEmpId());
                                            isSupervisor = true;
                                        }
                                    }
                                }
                                // employeeCode goes in the third constructor slot, which getData
                                // fills with projectId and getEmployeesForSupervisor with 0.
                                mModelClass.add(new ModelClassSelectProjectEmployees(EmployeeId, name, employeeCode, isSupervisor, profilePic));
                            }
                            // Hands the full list to the adapter, then rebuilds the selection from
                            // the server flags.
                            mAdapter.swapData(mModelClass, isFromAddEmp);
                            filterCheckedData();
                        } else if (isAdded()) {
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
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

    private void getData(String proId) {
        try {
            // Each row's isInProject flag from the server decides whether it starts checked.
            AllAPIOperations.getProjectEmployees(getContext(), true, proId, mViewModel.companyId(), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                int empId = obj.getInt("empId");
                                String name = obj.getString("name");
                                int projectId = obj.getInt("projectId");
                                boolean isInProject = obj.getBoolean("isInProject");
                                String profilePic = obj.getString("profilePic");
                                mModelClass.add(new ModelClassSelectProjectEmployees(empId, name, projectId, isInProject, profilePic));
                            }
                            mAdapter.swapData(mModelClass, isFromAddEmp);
                            filterCheckedData();
                        }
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

    private void getEmployeesForSupervisor() {
        try {
            // Asks for employees relative to the supervisor in the field empId; isAllocated
            // becomes the row's checked flag.
            AllAPIOperations.getEmployeesForSupervisor(getContext(), true, mViewModel.companyId(), empId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // This local empId shadows the field, which holds the supervisor's
                                // id.
                                int empId = obj.getInt("empId");
                                String name = obj.getString("name");
                                boolean isInProject = obj.getBoolean("isAllocated");
                                String profilePic = obj.getString("profilePic");
                                mModelClass.add(new ModelClassSelectProjectEmployees(empId, name, 0, isInProject, profilePic));
                            }
                            mAdapter.swapData(mModelClass, isFromAddEmp);
                            filterCheckedData();
                        }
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_select_emp, menu);

        // The adapter's filter runs on every keystroke; submit returns false so the SearchView
        // keeps its default behaviour.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });

        MenuItem item = menu.findItem(R.id.action_save);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Admins picking from an employee screen save supervisor links. Project members
                // are saved for everyone, but proId "-1" means the project does not exist yet: the
                // ids are only stored in SharedPrefManager for the calling screen, and nothing is sent.
                if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN && isFromAddEmp) {
                    // mSelectedEmp.toString() is the "[id, id]" form passed along below.
                    Log.e("Ids : ", " -=> " + mSelectedEmp.toString());
                    if (isSupervisorsList) {
                        setSelectedEmployeesForSupervisor(mSelectedEmp.toString());
                    } else {
                        // Hands both ids and names back through SharedPrefManager and pops; no
                        // request is made in this branch.
                        SharedPrefManager.getInstance(getContext()).setSelectedSupervisors(mSelectedEmp.toString(), mSelectedEmpNames.toString(), true);
                        getFragmentManager().popBackStack();
                    }
                } else {
                    if (proId.equals("-1")) {
                        SharedPrefManager.getInstance(getContext()).setSelectedEmployees(mSelectedEmp.toString());
                        getFragmentManager().popBackStack();
                    } else {
                        setSelectedEmployees(mSelectedEmp.toString());
                    }
                }
                // Returning false leaves the click unconsumed, so the menu's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Walks every row, adding checked ids and removing unchecked ones; after a bulk change or a
     * fetch this makes the selection match the row flags.
     */
    private void filterCheckedData() {
        for (ModelClassSelectProjectEmployees pro : mModelClass) {
            if (pro.isInProject()) {
                selectedEmployeeChecked(pro);
            } else {
                selectedEmployeeUnchecked(pro);
            }
        }
    }


    @Override
    public void selectedEmployeeChecked(ModelClassSelectProjectEmployees pro) {
        // Set.add returns false for an id already held, so repeat checks neither duplicate the id
        // nor change the count. Example: checking id 5 twice leaves a count of 1.
        if (alreadyExist.add(pro.getEmpId())) {
            mSelectedEmp.add(String.valueOf(pro.getEmpId()));
            mSelectedEmpNames.add(String.valueOf(pro.getName()));
            Log.e("Employees :", " -=> Checked : " + pro.getEmpId());
            setTotalText();
        }
    }

    @Override
    public void selectedEmployeeUnchecked(ModelClassSelectProjectEmployees pro) {
        Log.e("Employees :", " -=> Un Checked : Init");
        // The loop breaks right after removing, so the list is never iterated again after it has
        // changed; iterating a modified ArrayList would throw ConcurrentModificationException.
        for (String val : mSelectedEmp) {
            Log.e("Employees :", " -=> 1 Un Checked : " + val);
            if (pro.getEmpId() == Integer.parseInt(val)) {
                Log.e("Employees :", " -=> 2 Un Checked : " + val);
                // ids and names are kept in parallel, so remove both at the same position
                int index = mSelectedEmp.indexOf(val);
                mSelectedEmp.remove(index);
                // Guards the parallel remove in case the names list is shorter than the ids list.
                if (index < mSelectedEmpNames.size()) {
                    mSelectedEmpNames.remove(index);
                }
                if (mSelectedEmpNames.size() == 0) {
                    mSelectedEmpNames.clear();
                }
                // Keeps the set in step with the list, so the id can be checked again later.
                alreadyExist.remove(Integer.parseInt(val));
                break;
            }
        }
        // Runs even when the id was not selected, so the count is simply refreshed.
        setTotalText();
    }

    private void setTotalText() {
        // The shown total is the number of selected ids.
        mTotalSelected.setText("" + mSelectedEmp.size());
    }

    /**
     * The parameter shadows the field and carries its toString form. The reply's msg is toasted
     * whatever the status, and the screen stays open.
     */
    private void setSelectedEmployees(String mSelectedEmp) {
        try {
            AllAPIOperations.setSelectedEmployeeForProject(getContext(), true, mSelectedEmp, proId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (isAdded()) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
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
     * Sends the "[id, id]" string for the supervisor in empId; like setSelectedEmployees, it only
     * toasts the server's msg and does not navigate.
     */
    private void setSelectedEmployeesForSupervisor(String mSelectedEmp) {
        try {
            AllAPIOperations.setSelectedEmployeeForSupervisor(getContext(), true, mSelectedEmp, empId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (isAdded()) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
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
}
