/*
 * Shows a searchable, pull-to-refresh list of overdue time-clock entries and lets the user enlarge
 * a photo, see a clock-in location on a map, force a clock-out at a chosen date and time, or
 * delete an entry. onViewCreated wires the list, search box, swipe and retry button. onResume then
 * reuses the list cached in SharedPrefManager if it was saved less than 60 seconds ago, or calls
 * getData to fetch it from the server. Two lists are shared by the load, search and removal paths:
 * mAllModelClass holds the full loaded set and mModelClass the set on screen. filter narrows
 * mModelClass, and the clock-out and delete callbacks remove by adapter position and then re-cache
 * the full list. onResume reads fields set in onViewCreated, so the view must be created first.
 */
package app.pelnevia.knackclock.Fragments.DashboardFragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pelnevia.knackclock.Adapters.AdapterDashboardRecyclerView;
import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.CustomDialog.DialogClockOutDateSelection;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.PunchOptions.PUNCH;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.Interfaces.IDashboardClockOutInterface;
import app.pelnevia.knackclock.Interfaces.IDashboardImageListener;
import app.pelnevia.knackclock.Interfaces.IDialogDashboardClockOutHandler;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassDashboard;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is handed to the adapter twice, once per implemented interface, so the callback
 * methods at the end of the class are how card taps reach it.
 */
public class OverrideEntries extends Fragment implements IDashboardImageListener, IDashboardClockOutInterface {
    /**
     * Static, so the instance returned by getInstance is kept for the life of the process,
     * together with its lists and view references.
     */
    private static OverrideEntries mInstance = null;
    private EditText mSearch;
    private ViewModel mViewModel;
    private RecyclerView mRecyclerView;
    private AdapterDashboardRecyclerView mAdapter;
    private SwipeRefreshLayout mSwipe;
    /**
     * The list currently on screen. It is replaced, not edited, by filter, onResume and getData,
     * and it shrinks by position after a clock-out or delete.
     */
    private List<ModelClassDashboard> mModelClass;
    /**
     * The unfiltered source for filter. It starts empty and is set only when a load finishes.
     */
    private List<ModelClassDashboard> mAllModelClass = new ArrayList<>();
    private ConstraintLayout mNoDataFound;
    private ConstraintLayout mNoInternet;
    private Button mTryAgain;
    /**
     * Assigned in onViewCreated. onResume and the request callbacks read it, so none of them may
     * run before the view is created.
     */
    private SharedPrefManager sharedPrefManager;

    public OverrideEntries() {
        // Required empty public constructor
    }

    /**
     * Lazily creates one shared fragment on the first call. Every later call returns that same
     * object, even after its view has been destroyed.
     */
    public static OverrideEntries getInstance() {
        if (mInstance == null) {
            mInstance = new OverrideEntries();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_override_entries_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPrefManager = SharedPrefManager.getInstance(getActivity());

        // Scoped to this fragment. It supplies the supervisor flag and the company, employee and
        // user ids sent with every request below.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // The adapter is built on this empty list. Loaded or filtered lists reach it later through
        // addData.
        mModelClass = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.over_due_rv);
        mSwipe = view.findViewById(R.id.over_due_swipe_refresh);
        mSearch = view.findViewById(R.id.over_due_search_box);
        /*
         * RecyclerView Properties
         * */
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AdapterDashboardRecyclerView(getActivity(), mModelClass, this, this);
        mRecyclerView.setAdapter(mAdapter);
        mNoDataFound = view.findViewById(R.id.over_due_no_data_found);
        mNoInternet = view.findViewById(R.id.over_due_no_internet);

        mTryAgain = view.findViewById(R.id.over_due_no_internet_try_btn);
        // Retrying calls getData, which hides the no-internet panel again before sending the
        // request.
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        // Both panels start hidden. Later they are shown only by the load results or by the
        // no-internet callback.
        mNoInternet.setVisibility(View.GONE);
        mNoDataFound.setVisibility(View.GONE);

        /*
         * Edit Text Properties
         * */
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is filtered after each edit, so deleting characters
                // widens the match again.
                filter(s.toString());
            }
        });
        /*
         * Swipe Layout Properties
         * */
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always goes to the server and skips the 60-second cache check that
                // onResume makes.
                getData();
            }
        });
    }

    /**
     * Matches a case-insensitive substring in five fields: name, cell, start date, project and
     * task. For example, the query "ann" keeps an entry named "Joanne" and drops one named "Mark"
     * unless another of its fields contains "ann". Each of the five getters is called on every
     * item, so each must return a non-null string. A null query changes nothing.
     */
    private void filter(String text) {
        // mAllModelClass is empty until a load in onResume or getData, so typing before any
        // data arrives finds nothing.
        if (text != null) {
            if (text.isEmpty()) {
                // An empty query makes mModelClass the very same object as mAllModelClass, so
                // later removals by position act on both lists at once.
                mModelClass = mAllModelClass;
                mAdapter.addData(mModelClass);
            } else {
                // A new list is built so that narrowing never removes anything from
                // mAllModelClass.
                mModelClass = new ArrayList<>();
                for (ModelClassDashboard item : mAllModelClass) {
                    if (item.getName().toLowerCase().contains(text.toLowerCase())
                            || item.getCell().toLowerCase().contains(text.toLowerCase())
                            || item.getStartDate().toLowerCase().contains(text.toLowerCase())
                            || item.getProjectName().toLowerCase().contains(text.toLowerCase())
                            || item.getTaskName().toLowerCase().contains(text.toLowerCase())
                    ) {
                        mModelClass.add(item);
                    }
                }
                mAdapter.addData(mModelClass);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Fragment :", " -=> " + this.getClass().getSimpleName());
        //---> Checking for the time difference of current and previous api request.
        if (sharedPrefManager.getOverdueEntriesLastAPiCallTime() != null) {

            // The cached timestamp is the time the last successful load was saved. Removals keep
            // this time, so they do not restart the window.
            Date fromDate = sharedPrefManager.getOverdueEntriesLastAPiCallTime();
            Date toDate = Calendar.getInstance().getTime();

            //in milliseconds
            long diffMillis = toDate.getTime() - fromDate.getTime();
            // Example: saved at 10:00:00 and resumed at 10:00:45 gives diffMillis 45000 and diff
            // 45, so the cache is used. Resumed at 10:01:05, diff is 65 and the server is called.
            int diff = (int) (diffMillis / 1000); //in seconds

            //--> Checking time difference between two api calls are less than one minute, if this is true then dashboard fetches the data from shared preference.
            if (diff < 60) {
                // If the time is recent but no list is stored, nothing is loaded. The screen keeps
                // whatever it showed before.
                if (sharedPrefManager.getOverdueEntries() != null) {
                    mModelClass = sharedPrefManager.getOverdueEntries();
                    // Both fields now point at the cached list, the same pairing that getData sets
                    // up.
                    mAllModelClass = mModelClass;
                    if (mModelClass.size() > 0) {
                        mNoDataFound.setVisibility(View.GONE);
                    } else {
                        mNoDataFound.setVisibility(View.VISIBLE);
                    }
                    mAdapter.addData(mModelClass);
                    Log.e(this.getClass().getSimpleName(), "Time difference between earlier api call is less than one minute");
                }

            } else {
                //--> Checking time difference between two api calls are more than one minute, if this is true then dashboard fetches the data from api call.
                if (diff >= 60) {
                    Log.e(this.getClass().getSimpleName(), "Time difference between earlier api call is more than one minute ");
                    getData();
                }
            }
        } else {
            //--> If Shared Preference is empty then call api.
            Log.e(this.getClass().getSimpleName(), "Shared Preference Data is empty");
            getData();
        }
    }

    /*
     * This method will fetch data from server into recyclerview
     * */
    private void getData() {
        Log.e("-----> Overdue Entries", "Api Called");
        mNoInternet.setVisibility(View.GONE);
        mSwipe.setRefreshing(true);
        // An empty id is sent unless the view model reports a supervisor. In that case the
        // supervisor's own employee id is sent.
        String empId = "";
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            empId = mViewModel.employeeId();
        }

        try {
            AllAPIOperations.getOverDueEntries(getContext(), false, mViewModel.companyId(), empId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    // The spinner stops before parsing, so it also stops when the response cannot
                    // be parsed.
                    mSwipe.setRefreshing(false);
                    try {
                        JSONObject mObject = new JSONObject(response);
                        // A missing "data" key throws and is caught below, leaving the earlier
                        // list, the cache and the panels untouched.
                        JSONArray jsonArray = mObject.getJSONArray("data");
                        // The new entries go into a fresh list, so the list on screen is not
                        // altered until the swap after the loop.
                        mModelClass = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Any missing key in any entry throws JSONException and abandons the
                            // whole response. Nothing from it is cached or shown, not even the
                            // entries already parsed.
                            String mName = jsonArray.getJSONObject(i).getString("name").trim();
                            // "startDateTime" is passed as the start date and, read again below as
                            // mStartDate, as the clock-in time; "contactNumber" (mPhoneNumber) is the cell.
                            String mStartDateTime = jsonArray.getJSONObject(i).getString("startDateTime").trim();
                            String mUrl = jsonArray.getJSONObject(i).getString("profilePic").trim();
                            String mPhoneNumber = jsonArray.getJSONObject(i).getString("contactNumber").trim();
                            String mHours = jsonArray.getJSONObject(i).getString("activeHours").trim();
                            String mode = jsonArray.getJSONObject(i).getString("mode").trim();
                            String mProjectName = jsonArray.getJSONObject(i).getString("projectName").trim();
                            String mStartDate = jsonArray.getJSONObject(i).getString("startDateTime").trim();
                            String mNotes = jsonArray.getJSONObject(i).getString("notes").trim();
                            String pic1 = jsonArray.getJSONObject(i).getString("photo1").trim();
                            String pic2 = jsonArray.getJSONObject(i).getString("photo2").trim();
                            String pic3 = jsonArray.getJSONObject(i).getString("photo3").trim();
                            String pic4 = jsonArray.getJSONObject(i).getString("photo4").trim();
                            String pic5 = jsonArray.getJSONObject(i).getString("photo5").trim();
                            String pic6 = jsonArray.getJSONObject(i).getString("photo6").trim();

                            String thumb1 = jsonArray.getJSONObject(i).getString("thumb_photo1").trim();
                            String thumb2 = jsonArray.getJSONObject(i).getString("thumb_photo2").trim();
                            String thumb3 = jsonArray.getJSONObject(i).getString("thumb_photo3").trim();
                            String thumb4 = jsonArray.getJSONObject(i).getString("thumb_photo4").trim();
                            String thumb5 = jsonArray.getJSONObject(i).getString("thumb_photo5").trim();
                            String thumb6 = jsonArray.getJSONObject(i).getString("thumb_photo6").trim();

                            // Task id and task name are kept exactly as received, without
                            // trimming, unlike the other fields.
                            String mTaskId = jsonArray.getJSONObject(i).getString("taskId");
                            String mTaskName = jsonArray.getJSONObject(i).getString("taskName");

                            String mLatitude = jsonArray.getJSONObject(i).getString("latitude").trim();
                            String mLongitude = jsonArray.getJSONObject(i).getString("longitude").trim();
                            int mInGeoFence = jsonArray.getJSONObject(i).getInt("inGeoFence");


                            String mClockCycleId = jsonArray.getJSONObject(i).getString("clockCycleId");
                            String mEmployeeCode = jsonArray.getJSONObject(i).getString("employeCode");
                            jsonArray.getJSONObject(i).getBoolean("canDelete");

                            mModelClass.add(new ModelClassDashboard(mName, mStartDateTime, mUrl, mPhoneNumber, mHours,
                                    mode, mProjectName, mStartDate, "", mNotes, pic1, pic2, pic3,
                                    pic4, pic5, pic6, thumb1, thumb2, thumb3, thumb4, thumb5, thumb6, mLatitude,
                                    mLongitude, mInGeoFence, mTaskId, mTaskName, false, mClockCycleId, mEmployeeCode));

                        }

                        // This timestamp is what onResume compares against to decide whether the
                        // cached list is still less than 60 seconds old.
                        Date recallTime = Calendar.getInstance().getTime();
                        SharedPrefManager.getInstance(getContext()).setOverdueEntries(recallTime, mModelClass);

                        // Both lists point at the same instance here; filter relies on
                        // mAllModelClass as the unfiltered source and replaces mModelClass
                        // with a new list when the query is not empty.
                        mAllModelClass = mModelClass;

                        // An empty "data" array is a valid result. It shows the no-data panel and
                        // hands the adapter an empty list.
                        if (mModelClass.size() > 0) {
                            mNoDataFound.setVisibility(View.GONE);
                        } else {
                            mNoDataFound.setVisibility(View.VISIBLE);
                        }
                        mAdapter.addData(mModelClass);

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // On a request error only the spinner stops. The panels and the list stay as
                    // they were.
                    mSwipe.setRefreshing(false);
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    // Only a true noInternet changes the screen: the spinner stops and the no-internet
                    // panel replaces the no-data panel.
                    if (noInternet) {
                        mSwipe.setRefreshing(false);
                        mNoDataFound.setVisibility(View.GONE);
                        mNoInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void selectedImage(String url) {
        // An image whose url contains "default.png" opens no dialog. Any other url is shown
        // enlarged in DialogBigImage.
        if (!url.contains("default.png")) {
            DialogBigImage dialogBigImage = DialogBigImage.newInstance("", url);
            dialogBigImage.setCancelable(true);
            dialogBigImage.show(getFragmentManager(), "Override");
        }
    }

    @Override
    public void onLocationClick(String latitude, String longitude, String time, int inGeoFence) {
        Log.e("Location : ", " -=> Latitude : " + latitude + " , Longitude : " + longitude);
        // Forwards the tapped card's coordinates, time and geofence flag unchanged as extras.
        // KEYCODE 0 is passed along with them.
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("KEYCODE", 0);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("TIME", time);
        intent.putExtra("IN_GEO_FENCE", inGeoFence);
        startActivity(intent);
    }

    /*
     * This method forcefully clocks out the employee at the selected date and time
     * */
    private void clockOut(String empCode, int position, String date, String time) {

        String currentLatitude = SharedPrefManager.getInstance(getContext()).getLatitude();
        String currentLongitude = SharedPrefManager.getInstance(getContext()).getLongitude();

        // Set before the request is sent, so it stays true whether or not the clock-out later
        // succeeds.
        sharedPrefManager.setCheckForAnyUpdateBoolean(true);

        try {
            // The mode is sent as PUNCH.CLOCK_OUT and "forceful-clockout" marks this as a
            // supervisor-forced clock-out at the chosen date and time.
            AllAPIOperations.timeClock(getContext(), true, String.valueOf(mViewModel.userId()),
                    mViewModel.companyId(), String.valueOf(PUNCH.CLOCK_OUT), empCode, date, time, "forceful-clockout", "",
                    currentLatitude, currentLongitude, "", "", "", new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String status = object.getString("status");
                                String msg = object.getString("msg");
                                // The comparison is exact and case-sensitive. Only the string
                                // "True" counts as success, and any other value leaves the list
                                // untouched.
                                if (status.equals("True")) {
                                    // These fields are required only on success. If one is
                                    // missing, the exception skips both the removal and the toast.
                                    int clockCycleId = object.getInt("clockCycleId");
                                    int clockCycleDetailsId = object.getInt("clockCycleDetailsId");
                                    String firstName = object.getString("firstName");
                                    String lastName = object.getString("lastName");
                                    String enterType = object.getString("enterType");
                                    String notes = object.getString("notes");
                                    String employeeCode = object.getString("employeCode");
                                    // position is the adapter index captured when the card was
                                    // tapped. If the list was filtered or reloaded in between,
                                    // this removes a different entry or throws
                                    // IndexOutOfBoundsException. The entry also leaves the full
                                    // list (a no-op when no search is active, as both are one list).
                                    mAllModelClass.remove(mModelClass.remove(position));

                                    // The previous save time is reused, so the removal does not
                                    // restart the 60-second window. If no time was stored, null is
                                    // saved with the list.
                                    Date currentTime = null;
                                    if (sharedPrefManager.getOverdueEntriesLastAPiCallTime() != null) {
                                        currentTime = sharedPrefManager.getOverdueEntriesLastAPiCallTime();
                                    }
                                    // The full list is cached, also while a search shows a subset.
                                    sharedPrefManager.setOverdueEntries(currentTime, mAllModelClass);

                                    mAdapter.notifyDataSetChanged();

                                }
                                // The server message is shown whether or not the clock-out
                                // succeeded, unless the screen has been left.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        // Request errors and lost connections are ignored here. The list stays as
                        // it was and no message is shown.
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

    @Override
    public void OnDeleteCard(ModelClassDashboard object, int position) {
        // The delete request identifies the entry by its clock-cycle id. The position is kept only
        // to update the local lists afterwards.
        deleteTimeCard(object.getClockCycleId(), position);
    }

    /**
     * Sends the delete with the clock-cycle id and the current user id. It always shows the server
     * message, and it removes the card unless the status is exactly "Failed".
     */
    private void deleteTimeCard(String clockCycleId, int position) {
        try {
            AllAPIOperations.deleteTimeEntry(getContext(), true, clockCycleId, String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);

                        String status = object.getString("status");
                        String msg = object.getString("msg");

                        if (getContext() != null) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        // Any status other than exactly "Failed" is treated as success and removes
                        // the card, and the message is shown (unless the screen has been left)
                        // before that check.
                        if (!status.equals("Failed")) {

                            // Same index rule as in clockOut: position must still match the
                            // current contents of mModelClass, and the full list loses the entry too.
                            mAllModelClass.remove(mModelClass.remove(position));
                            // As in clockOut, the earlier save time is kept with the shortened
                            // list, so the cache keeps its original age.
                            Date currentTime = null;
                            if (sharedPrefManager.getOverdueEntriesLastAPiCallTime() != null) {
                                currentTime = sharedPrefManager.getOverdueEntriesLastAPiCallTime();
                            }
                            sharedPrefManager.setOverdueEntries(currentTime, mAllModelClass);

                            // The adapter redraws after the removal, whether the full list or a
                            // filtered subset is on screen.
                            mAdapter.notifyDataSetChanged();
                        }


                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                // Failures to reach the server are silent. The card stays and no toast appears.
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

    @Override
    public void OnClockOutCard(ModelClassDashboard object, int position) {

        // The dialog receives the card's clock-in time. Its callback captures this card and
        // position at tap time and passes them to clockOut once a date and time are picked.
        DialogClockOutDateSelection dialogClockOutDateSelection = new DialogClockOutDateSelection(getContext(), object.getClockInTime(),
                new IDialogDashboardClockOutHandler() {
                    @Override
                    public void onClockOutWithDateTime(String date, String time) {
                        clockOut(object.getEmployeCode(), position, date, time);
                    }
                });
        // Cancelling the dialog never calls the callback, so no clock-out request is sent.
        dialogClockOutDateSelection.setCancelable(true);
        dialogClockOutDateSelection.show();
    }
}
