/*
 * Serves every list choice of the app from one screen. onCreate reads "NAME", sets the title, and
 * either fills AdapterTimezone at once from a list in the intent or starts a request. For a
 * request, a ListHandler turns the answer's "data" array into model objects and installs a new
 * adapter with a key code naming its list. The search box filters mAdapter, and returnSelection
 * reads its ticked items; mAdapter is null until a list is in place.
 */
package app.pelnevia.knackclock.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Adapters.AdapterTimezone;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassCountry;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassIndustrialList;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassState;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.ModelClass.ModelClassTimezone;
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
 * The one list picker of the app, chosen by the "NAME" extra. Task, project and expense category
 * lists come from the caller; every other list is fetched here. For a single choice
 * AdapterTimezone sets the result and finishes this screen itself; for the two multi-choice lists
 * (TIME_CARDS, PROJECT_LIST_OF_USER) the Done button returns the ticked items.
 */
public class SelectTimezone extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private EditText mSearch;
    private Button mDone;
    /**
     * Null until a list is set; each list that arrives replaces it with a new adapter.
     */
    private AdapterTimezone mAdapter;
    private ViewModel mViewModel;
    /**
     * Kept so returnSelection can tell employee picks from project picks.
     */
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_timezone);

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mRecyclerView = findViewById(R.id.select_timezone_rv);
        mSearch = findViewById(R.id.select_timezone_search);
        mDone = findViewById(R.id.select_timezone_done);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to filter until the list is there.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The two multi-choice branches below make Done visible.
        mDone.setOnClickListener(v -> returnSelection());

        // A missing or unknown NAME matches no branch, so the list stays empty and no request is
        // made.
        mName = getIntent().getStringExtra("NAME");
        if ("TIMEZONE".equals(mName)) {
            setTitle("Select Timezone");
            getTimezones();
        } else if ("COUNTRY".equals(mName)) {
            setTitle("Select Country");
            getCountries();
        } else if ("STATE".equals(mName)) {
            setTitle("Select State");
            // A missing ID gives country 0, which is sent as "0".
            getStates(getIntent().getIntExtra("ID", 0));
        } else if ("INDUSTRIAL".equals(mName)) {
            setTitle("Select Industry");
            getIndustries();
        } else if ("SUB_INDUSTRIAL".equals(mName)) {
            setTitle("Select Sub Industry");
            // The industry id is read as a String, unlike the int country id above, so callers
            // must put the matching type.
            getSubIndustries(getIntent().getStringExtra("ID"));
        } else if ("TASK".equals(mName)) {
            setTitle("Select Task");
            // Lists supplied by the caller need no request, so the adapter is installed at once.
            List<ModelClassTasks> tasks = getIntent().getParcelableArrayListExtra("TASK_LIST");
            mAdapter = new AdapterTimezone(this);
            mAdapter.setSelectTaskData(tasks);
            mAdapter.setKeyCode(AdapterTimezone.KEY_SELECT_TASK);
            mRecyclerView.setAdapter(mAdapter);
        } else if ("PROJECT".equals(mName)) {
            setTitle("Select Project");
            List<ModelClassProjects> projects = getIntent().getParcelableArrayListExtra("PROJECT_LIST");
            mAdapter = new AdapterTimezone(this);
            mAdapter.setSelectProjectData(projects);
            mAdapter.setKeyCode(AdapterTimezone.KEY_SELECT_PROJECT);
            mRecyclerView.setAdapter(mAdapter);
        } else if ("EXPENSE_CAT".equals(mName)) {
            setTitle("Select Category");
            List<ModelClassExpenseCategory> categories = getIntent().getParcelableArrayListExtra("EXPENSE_CAT_LIST");
            mAdapter = new AdapterTimezone(this);
            mAdapter.setExpenseCategories(categories);
            mAdapter.setKeyCode(AdapterTimezone.KEY_EXPENSE_CAT);
            mRecyclerView.setAdapter(mAdapter);
        } else if ("TIME_CARDS".equals(mName)) {
            setTitle("Select Employees");
            mDone.setVisibility(View.VISIBLE);
            // The caller's "IDS" decide which employees start ticked once the list arrives.
            getEmployees(idsOf(getIntent().getStringExtra("IDS")));
        } else if ("PROJECT_LIST_OF_USER".equals(mName)) {
            setTitle("Select Projects");
            mDone.setVisibility(View.VISIBLE);
            // Projects take their preset ids from the "pIDS" key.
            getProjects(idsOf(getIntent().getStringExtra("pIDS")));
        }
    }

    /**
     * Splits the callers' bare id list, e.g. "3,7" or "3, 7", into ["3", "7"].
     */
    private List<String> idsOf(String ids) {
        // null or an empty string gives an empty list, and blank pieces such as the middle of
        // "3,,7" are dropped.
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /**
     * A supervisor sees only their own team's employees and projects; an admin the whole company.
     */
    private String supervisorId() {
        // Compares against the enum constant, so every other role gets the non-supervisor value.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            return mViewModel.employeeId();
        }
        return "";
    }

    /**
     * Ids are joined with "," (the callers wrap them in brackets themselves) and names with ", ".
     * The employee answer carries the ids under both names its callers read.
     */
    private void returnSelection() {
        // With employees 3 and 7 ticked, "empIds" and "empIdsArray" both hold "3,7", and "names"
        // holds the two full names joined by ", ".
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Intent intent = new Intent();
        intent.setData(Uri.parse(""));

        // Every mode except TIME_CARDS takes the project branch.
        if ("TIME_CARDS".equals(mName)) {
            // Pressing Done before the list arrives leaves mAdapter null, so RESULT_OK comes back
            // with empty strings.
            if (mAdapter != null) {
                for (ModelClassEmployees employee : mAdapter.getSelectedEmps()) {
                    ids.add(String.valueOf(employee.getEmpId()));
                    // Each name is the first and last name with one space between.
                    names.add(employee.getfName() + " " + employee.getlName());
                }
            }
            intent.putExtra("empIds", TextUtils.join(",", ids));
            intent.putExtra("empIdsArray", TextUtils.join(",", ids));
            intent.putExtra("names", TextUtils.join(", ", names));
        } else {
            if (mAdapter != null) {
                for (ModelClassProjects project : mAdapter.getSelectedProjects()) {
                    ids.add(String.valueOf(project.getProjectId()));
                    names.add(project.getProjectName());
                }
            }
            intent.putExtra("projIdsArray", TextUtils.join(",", ids));
            intent.putExtra("projNames", TextUtils.join(", ", names));
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
        // Called right after finish to replace the closing animation; 0 means no animation for the
        // screen that comes back.
        overridePendingTransition(0, R.anim.push_out_to_left);
    }

    /**
     * Parses {"status", "msg", "data": [...]} and hands "data" on when status is "True"; any other
     * status shows the server's msg.
     */
    private JSONArray getData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // getString throws when status is missing; ListHandler catches the exception.
        String status = jsonObject.getString("status");
        if (status.equals("True")) {
            return jsonObject.getJSONArray("data");
        }
        // A refused request leaves the current adapter untouched.
        Toast.makeText(SelectTimezone.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
        // null tells ListHandler to skip onList.
        return null;
    }

    private void getTimezones() {
        try {
            // The anonymous ListHandler subclass only builds the list; ListHandler handles the
            // status check and JSON errors.
            AllAPIOperations.getTimezone(SelectTimezone.this, true, new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassTimezone> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each item keeps its id, its timezone and a display label, in server
                        // order.
                        list.add(new ModelClassTimezone(obj.getInt("id"), obj.getString("timezone"), obj.getString("timezoneLabel")));
                    }
                    // Each list type reaches AdapterTimezone through a constructor with its own
                    // parameter order, e.g. (context, list, key) here and (context, key, list) for
                    // countries.
                    mAdapter = new AdapterTimezone(SelectTimezone.this, list, AdapterTimezone.KEY_TIMEZONE);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void getCountries() {
        try {
            AllAPIOperations.getCountry(SelectTimezone.this, true, new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassCountry> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        list.add(new ModelClassCountry(obj.getInt("id"), obj.getString("country")));
                    }
                    mAdapter = new AdapterTimezone(SelectTimezone.this, AdapterTimezone.KEY_COUNTRY, list);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void getStates(int countryId) {
        try {
            // The country id is sent as a String.
            AllAPIOperations.getState(SelectTimezone.this, true, String.valueOf(countryId), new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassState> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // States also keep their country id.
                        list.add(new ModelClassState(obj.getInt("stateId"), obj.getInt("countryId"), obj.getString("state")));
                    }
                    mAdapter = new AdapterTimezone(AdapterTimezone.KEY_STATE, SelectTimezone.this, list);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void getIndustries() {
        try {
            AllAPIOperations.getIndustrialTypeList(SelectTimezone.this, true, new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassIndustrialList> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        list.add(new ModelClassIndustrialList(obj.getInt("id"), obj.getString("name")));
                    }
                    mAdapter = new AdapterTimezone(AdapterTimezone.KEY_INDUSTRIAL, list, SelectTimezone.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void getSubIndustries(String industrialType) {
        try {
            AllAPIOperations.getSubIndustrialTypeList(SelectTimezone.this, true, industrialType, new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassIndustrialList> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        list.add(new ModelClassIndustrialList(obj.getInt("id"), obj.getString("name")));
                    }
                    // Sub-industries reuse the industry model; only the key code tells the adapter
                    // which list it holds.
                    mAdapter = new AdapterTimezone(list, AdapterTimezone.KEY_SUB_INDUSTRIAL, SelectTimezone.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Employees whose id the caller passed in "IDS" start ticked.
     */
    private void getEmployees(List<String> selectedIds) {
        try {
            // Limited to the company and, for a supervisor, to that supervisor's id.
            AllAPIOperations.getActiveEmployeeListForSelection(SelectTimezone.this, true, mViewModel.companyId(), supervisorId(), new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassEmployees> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        int empId = obj.getInt("empId");
                        // Matching uses the decimal text of the id, so "IDS" of "3, 7" becomes
                        // ["3", "7"] and ticks employees 3 and 7.
                        list.add(new ModelClassEmployees(empId, obj.getString("firstName"), obj.getString("lastName"), selectedIds.contains(String.valueOf(empId))));
                    }
                    // This constructor takes only the context; the data and key code are set
                    // afterwards.
                    mAdapter = new AdapterTimezone(SelectTimezone.this);
                    mAdapter.setTimeCardsData(list);
                    mAdapter.setKeyCode(AdapterTimezone.KEY_TIME_CARD_EMP);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Active projects only; those whose id the caller passed in "pIDS" start ticked.
     */
    private void getProjects(List<String> selectedIds) {
        try {
            AllAPIOperations.getAllProjects(SelectTimezone.this, true, mViewModel.companyId(), supervisorId(), true, new ListHandler() {
                @Override
                void onList(JSONArray jsonArray) throws JSONException {
                    List<ModelClassProjects> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        int projectId = obj.getInt("projectId");
                        ModelClassProjects project = new ModelClassProjects(projectId, obj.getString("projectName"), obj.getString("projectNumber"));
                        // Projects are ticked through a setter, while employees are ticked through
                        // their constructor.
                        project.setSelected(selectedIds.contains(String.valueOf(projectId)));
                        list.add(project);
                    }
                    mAdapter = new AdapterTimezone(SelectTimezone.this);
                    mAdapter.setSelectProjectData(list);
                    // This key sets the list apart from the single-choice PROJECT list, which
                    // fills the adapter through the same setter.
                    mAdapter.setKeyCode(AdapterTimezone.KEY_PROJECT_OF_USER);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shared answer handling of the list requests: onList gets the "data" array of a "True" answer.
     */
    private abstract class ListHandler implements IVolleyHandler {

        abstract void onList(JSONArray jsonArray) throws JSONException;

        @Override
        public void OnVolleySuccess(String result) {
            try {
                // A JSON error in getData or in onList is caught here and leaves the list as it
                // was.
                JSONArray jsonArray = getData(result);
                if (jsonArray != null) {
                    onList(jsonArray);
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
    }
}
