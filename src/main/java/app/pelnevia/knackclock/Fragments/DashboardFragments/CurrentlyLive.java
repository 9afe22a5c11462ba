/*
 * Shows the people who are currently clocked in, loaded from the server into a searchable list,
 * and lets the user force a clock-out or delete a time card. onViewCreated builds the views,
 * adapter and listeners, and onResume then either reuses the list cached in SharedPrefManager or
 * calls getData. getData parses the response into ModelClassDashboard entries and stores them with
 * the fetch time. filter narrows the shown list from the full one. clockOut and deleteTimeCard
 * remove a card from both lists after the server answers and rewrite the cache, so onViewCreated
 * must have run before any of them touch the views or adapter.
 */
package app.pelnevia.knackclock.Fragments.DashboardFragments;

import android.content.Intent;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pelnevia.knackclock.Activities.HomeScreen;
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
 * Dashboard tab listing people currently clocked in. mAllModelClass holds the full list from
 * the last load (empty before the first), and mModelClass holds what the adapter shows, which is
 * either that full list or a search subset.
 */
public class CurrentlyLive extends Fragment implements IDashboardImageListener, IDashboardClockOutInterface {

    /**
     * Overlays for "no internet" and "no data". Both start hidden in onViewCreated and are toggled
     * by onResume and the getData callbacks.
     */
    private ConstraintLayout mNoInternet, mNotDataFound;
    /**
     * Retry button inside the no-internet overlay; it calls getData again.
     */
    private Button mTryAgain;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipe;
    /**
     * Created once with the empty initial list; each later load or search hands it a new list
     * through addData.
     */
    private AdapterDashboardRecyclerView mAdapter;
    /**
     * clockOut and deleteTimeCard treat their PositionInList argument as an index into this list,
     * so it must match what the adapter shows.
     */
    private List<ModelClassDashboard> mModelClass;
    /**
     * Filled lazily by getInstance. Fragments that Android recreates through the public
     * constructor are separate objects and are not stored here.
     */
    private static CurrentlyLive mInstance = null;
    private EditText mSearch;

    /**
     * Starts as an empty list, so a search typed before any load matches nothing instead of
     * iterating null.
     */
    private List<ModelClassDashboard> mAllModelClass = new ArrayList<>();

    /**
     * Scoped to this fragment through ViewModelProviders.of(this). It supplies the company,
     * employee and user IDs and the supervisor flag sent with each request.
     */
    private ViewModel mViewModel;

    /**
     * Holds the cached list and its fetch time. onResume reads them, and getData, clockOut and
     * deleteTimeCard write them.
     */
    private SharedPrefManager sharedPrefManager;

    /**
     * Fragment needs a public no-argument constructor so the framework can recreate it.
     */
    public CurrentlyLive() {
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static CurrentlyLive getInstance() {
        if (mInstance == null) {
            mInstance = new CurrentlyLive();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_currently_live_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPrefManager = SharedPrefManager.getInstance(getActivity());

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // Made before the adapter so the adapter gets a non-null, empty list to draw until data
        // arrives.
        mModelClass = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.currently_live_rv);
        mSwipe = view.findViewById(R.id.currently_live_swipe_refresh);
        mSearch = view.findViewById(R.id.currently_search_box);

        mAdapter = new AdapterDashboardRecyclerView(getActivity(), mModelClass, this, this);
        // The host must be HomeScreen, or this cast throws. In dual-pane mode the cards form a
        // grid of 3 columns in landscape and 2 in portrait; otherwise they form a single vertical
        // list. If there is no activity, no layout manager is set.
        HomeScreen mCallingActivity = (HomeScreen) getActivity();
        if (mCallingActivity != null) {
            if (mCallingActivity.mIsDualPane) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    GridLayoutManager layoutManagerGrid = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                    mRecyclerView.setLayoutManager(layoutManagerGrid);
                } else {
                    GridLayoutManager layoutManagerGrid = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
                    mRecyclerView.setLayoutManager(layoutManagerGrid);
                }
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh always goes to the server and skips the 60-second cache check in
        // onResume.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        mNotDataFound = view.findViewById(R.id.currently_live_no_data_found);
        mNoInternet = view.findViewById(R.id.currently_live_no_internet);
        mTryAgain = view.findViewById(R.id.currently_live_no_internet_try_btn);
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        mNoInternet.setVisibility(View.GONE);
        mNotDataFound.setVisibility(View.GONE);

        // Only afterTextChanged is used. It re-filters from the full list after every edit, so
        // deleting characters widens the results again.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Null text does nothing, and empty text restores the full list. Any other text keeps items
     * where the name, cell, start date, project name or task name contains it, ignoring case. For
     * example, "ab" keeps a name "Abby" because "abby" contains "ab". Overlay visibility is not
     * changed here.
     */
    private void filter(String text) {

        if (text == null) {

        } else if (text.isEmpty()) {
            // The shown list becomes the same object as the full list, not a copy, so later
            // removals act on that one list.
            mModelClass = mAllModelClass;
            mAdapter.addData(mModelClass);
        } else {

            // Builds a fresh list, so the full list in mAllModelClass is never changed by a
            // search.
            mModelClass = new ArrayList<>();
            for (ModelClassDashboard item : mAllModelClass) {

                if (item.getName().toLowerCase().contains(text.toLowerCase())
                        || item.getCell().toLowerCase().contains(text.toLowerCase())
                        || item.getStartDate().toLowerCase().contains(text.toLowerCase())
                        || item.getProjectName().toLowerCase().contains(text.toLowerCase())
                        || item.getTaskName().toLowerCase().contains(text.toLowerCase())) {
                    mModelClass.add(item);
                }
            }
            mAdapter.addData(mModelClass);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("Fragment :", " -=> " + this.getClass().getSimpleName());
        Log.e("Fragment :", " -=> " + this.getClass().getSimpleName() + "---------- On Resume ----------");

        // Reuses the cache when it is under 60 seconds old and fetches otherwise. For example, now
        // minus the stored time of 45,000 ms gives 45 seconds, so the cache is used, while 65,000
        // ms gives 65 seconds, so getData runs. A stored time in the future gives a negative
        // difference, which also counts as fresh.
        if (sharedPrefManager.getCurrentlyLiveLastAPiCallTime() != null) {
            Date apiCallTime = sharedPrefManager.getCurrentlyLiveLastAPiCallTime();
            long difference = ((Calendar.getInstance().getTime().getTime() - apiCallTime.getTime()) / 1000);
            // Whole seconds after the division; fractions are dropped, so 59,999 ms is 59 seconds.
            int differenceSeconds = (int) difference;
            if (differenceSeconds < 60) {
                // If the time is fresh but no list is stored, neither branch runs and the list
                // stays as it was.
                if (sharedPrefManager.getCurrentlyLive() != null) {

                    // Text already in the search box is not reapplied here, so the adapter gets
                    // the full cached list.
                    mModelClass = sharedPrefManager.getCurrentlyLive();
                    mAllModelClass = mModelClass;
                    if (!mModelClass.isEmpty()) {
                        mNotDataFound.setVisibility(View.GONE);
                    } else {
                        mNotDataFound.setVisibility(View.VISIBLE);
                    }

                    mAdapter.addData(mModelClass);
                    Log.e(getClass().getSimpleName(), "Time difference between earlier api call is less than one minute");

                }
            } else if (differenceSeconds >= 60) {
                Log.e(getClass().getSimpleName(), "Time difference between earlier api call is more than one minute ");
                getData();
            }
        } else {
            Log.e(getClass().getSimpleName(), "Shared Preference Data is empty");
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Fragment :", " -=> " + this.getClass().getSimpleName() + "---------- On Pause ----------");

        // Stops the refresh spinner so it is not still turning when the fragment comes back;
        // mSwipe is null if the view was never created.
        if (mSwipe != null) {
            mSwipe.setRefreshing(false);
            mSwipe.destroyDrawingCache();
            mSwipe.clearAnimation();
        }
    }

    /**
     * Every call hides the no-internet overlay and starts the spinner. Each of the three callbacks
     * stops it again, the no-internet one only when noInternet is true.
     */
    private void getData() {
        Log.e("-----> Currently Live", "Api Called");
        mNoInternet.setVisibility(View.GONE);
        mSwipe.setRefreshing(true);

        // Supervisors send their own employee ID as the supervisor code; every other role sends an
        // empty string.
        String supervisorEmployeeCode = (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) ? mViewModel.employeeId() : "";

        try {
            AllAPIOperations.getCurrentlyLive(getContext(), false, mViewModel.companyId(), supervisorEmployeeCode, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {

                    mSwipe.setRefreshing(false);
                    try {
                        // The response needs a top-level "data" array, and every entry needs every
                        // key read below. A missing key or wrong type throws JSONException, which
                        // skips the cache write and the adapter update, so the screen keeps its
                        // earlier contents.
                        JSONObject object = new JSONObject(data);
                        JSONArray dataArray = object.getJSONArray("data");
                        mModelClass = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {

                            String name = dataArray.getJSONObject(i).getString("name").trim();
                            String startDate = dataArray.getJSONObject(i).getString("startDateTime").trim();
                            String imageUrl = dataArray.getJSONObject(i).getString("profilePic").trim();
                            String cellNumber = dataArray.getJSONObject(i).getString("contactNumber").trim();
                            String activeTime = dataArray.getJSONObject(i).getString("activeHours").trim();
                            String type = dataArray.getJSONObject(i).getString("mode").trim();
                            String projectName = dataArray.getJSONObject(i).getString("projectName").trim();
                            // clockInTime is read from the same startDateTime key as startDate.
                            String clockInTime = dataArray.getJSONObject(i).getString("startDateTime").trim();
                            String notes = dataArray.getJSONObject(i).getString("notes").trim();

                            String photo1 = dataArray.getJSONObject(i).getString("photo1").trim();
                            String photo2 = dataArray.getJSONObject(i).getString("photo2").trim();
                            String photo3 = dataArray.getJSONObject(i).getString("photo3").trim();
                            String photo4 = dataArray.getJSONObject(i).getString("photo4").trim();
                            String photo5 = dataArray.getJSONObject(i).getString("photo5").trim();
                            String photo6 = dataArray.getJSONObject(i).getString("photo6").trim();

                            String thumb_photo1 = dataArray.getJSONObject(i).getString("thumb_photo1").trim();
                            String thumb_photo2 = dataArray.getJSONObject(i).getString("thumb_photo2").trim();
                            String thumb_photo3 = dataArray.getJSONObject(i).getString("thumb_photo3").trim();
                            String thumb_photo4 = dataArray.getJSONObject(i).getString("thumb_photo4").trim();
                            String thumb_photo5 = dataArray.getJSONObject(i).getString("thumb_photo5").trim();
                            String thumb_photo6 = dataArray.getJSONObject(i).getString("thumb_photo6").trim();
                            String latitude = dataArray.getJSONObject(i).getString("latitude").trim();
                            String longitude = dataArray.getJSONObject(i).getString("longitude").trim();
                            int inGeoFence = dataArray.getJSONObject(i).getInt("inGeoFence");
                            // Unlike the fields above, these last string values are not trimmed.
                            String taskId = dataArray.getJSONObject(i).getString("taskId");
                            String taskName = dataArray.getJSONObject(i).getString("taskName");
                            String clockCycleId = dataArray.getJSONObject(i).getString("clockCycleId");
                            String employeCode = dataArray.getJSONObject(i).getString("employeCode");
                            boolean canDelete = dataArray.getJSONObject(i).getBoolean("canDelete");

                            // The empty string and false are fixed here for every entry from this
                            // endpoint.
                            mModelClass.add(new ModelClassDashboard(name, startDate, imageUrl, cellNumber, activeTime, type,
                                    projectName, clockInTime, "", notes,
                                    photo1, photo2, photo3, photo4, photo5, photo6,
                                    thumb_photo1, thumb_photo2, thumb_photo3, thumb_photo4, thumb_photo5, thumb_photo6,
                                    latitude, longitude, inGeoFence, taskId, taskName, false, clockCycleId, employeCode));
                        }


                        // This is the time onResume compares against for its 60-second window.
                        Date apiCallTime = Calendar.getInstance().getTime();
                        sharedPrefManager.setCurrentlyLive(apiCallTime, mModelClass);
                        // The full list and the shown list are now one object, as after an empty
                        // search.
                        mAllModelClass = mModelClass;
                        if (!mModelClass.isEmpty()) {
                            mNotDataFound.setVisibility(View.GONE);
                        } else {
                            mNotDataFound.setVisibility(View.VISIBLE);
                        }
                        mAdapter.addData(mModelClass);

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);

                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // On a request error only the spinner stops; the lists, cache and overlays
                    // stay as they were.
                    mSwipe.setRefreshing(false);
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    // Only a true noInternet changes the screen. It replaces any no-data overlay with
                    // the no-internet overlay and its retry button.
                    if (noInternet) {
                        mSwipe.setRefreshing(false);
                        mNotDataFound.setVisibility(View.GONE);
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
    public void selectedImage(String imageUrl) {
        String extraText = "";
        if (!imageUrl.contains("default.png")) {
            DialogBigImage dialogBigImage = DialogBigImage.newInstance(extraText, imageUrl);
            dialogBigImage.setCancelable(true);
            dialogBigImage.show(getFragmentManager(), "CurrentlyLive");
        }
    }

    @Override
    public void onLocationClick(String latitude, String longitude, String time, int inGeoFence) {
        Log.e("Location : ", " -=> Latitude : " + latitude + " , Longitude : " + longitude);

        Intent showMap = new Intent(getActivity(), MapsActivity.class);
        showMap.putExtra("KEYCODE", 0);
        showMap.putExtra("LATITUDE", latitude);
        showMap.putExtra("LONGITUDE", longitude);
        showMap.putExtra("TIME", time);
        showMap.putExtra("IN_GEO_FENCE", inGeoFence);
        startActivity(showMap);
    }

    /**
     * Sends a CLOCK_OUT punch for the given employee with the date and time picked in the dialog,
     * marked "forceful-clockout". The device coordinates come from SharedPrefManager, and the
     * update flag is set before the request is sent.
     */
    private void clockOut(String employeCode, int PositionInList, String date, String time) {
        String lat = SharedPrefManager.getInstance(getContext()).getLatitude();
        String lng = SharedPrefManager.getInstance(getContext()).getLongitude();
        sharedPrefManager.setCheckForAnyUpdateBoolean(true);
        try {
            AllAPIOperations.timeClock(getContext(), true,
                    String.valueOf(mViewModel.userId()), mViewModel.companyId(),
                    String.valueOf(PUNCH.CLOCK_OUT), employeCode, date, time, "forceful-clockout",
                    "", lat, lng, "", "", "", new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String data) {

                            try {
                                JSONObject object = new JSONObject(data);
                                // Both keys must be present, or the JSONException skips the
                                // removal and the toast.
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                // Only the exact status "True" removes the card; any other status
                                // leaves the lists alone but still shows msg.
                                if (status.equals("True")) {
                                    // Each of these reads also throws JSONException if its key is
                                    // missing, which skips the removal and the toast below.
                                    int clockCycleId = object.getInt("clockCycleId");
                                    int clockCycleDetailsId = object.getInt("clockCycleDetailsId");

                                    String firstName = object.getString("firstName");
                                    String lastName = object.getString("lastName");
                                    String enterType = object.getString("enterType");
                                    String notes = object.getString("notes");
                                    String employeCode = object.getString("employeCode");

                                    // Removes by position in the shown list. If a search is
                                    // active, this is the position within the search results,
                                    // and the card also leaves the full list (when no search is
                                    // active both are one list and the second remove finds nothing).
                                    mAllModelClass.remove(mModelClass.remove(PositionInList));

                                    // The cached full list is rewritten under its original fetch
                                    // time, so removing a card does not extend the 60-second reuse
                                    // window. If no time is stored, null is passed.
                                    Date date = null;
                                    if (sharedPrefManager.getCurrentlyLiveLastAPiCallTime() != null) {
                                        date = sharedPrefManager.getCurrentlyLiveLastAPiCallTime();
                                    }
                                    sharedPrefManager.setCurrentlyLive(date, mAllModelClass);
                                    // Only a redraw is requested here; the lists were changed in
                                    // place just above.
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);

                                e.printStackTrace();
                            }

                        }

                        // Errors and no-internet replies are ignored here, so the card stays in
                        // the list and no message is shown.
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
    public void OnDeleteCard(ModelClassDashboard data, int PositionInList) {

        deleteTimeCard(data.getClockCycleId(), PositionInList);
    }

    /**
     * Asks the server to delete the time entry for the given clock cycle, sending the current
     * user's ID. The card is removed locally only after a reply.
     */
    private void deleteTimeCard(String clockCycleId, int PositionInList) {
        try {
            AllAPIOperations.deleteTimeEntry(getContext(), true, clockCycleId, String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String data) {

                    try {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        String msg = object.getString("msg");

                        // The server message is shown before the status check, so it appears for
                        // both success and failure, unless the screen has been left.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // Every status except the exact string "Failed" counts as success here.
                        // This differs from clockOut, which requires exactly "True".
                        if (!status.equals("Failed")) {
                            // As in clockOut, the card leaves the shown and the full list.
                            mAllModelClass.remove(mModelClass.remove(PositionInList));

                            Date date = null;
                            if (sharedPrefManager.getCurrentlyLiveLastAPiCallTime() != null) {
                                date = sharedPrefManager.getCurrentlyLiveLastAPiCallTime();
                            }
                            sharedPrefManager.setCurrentlyLive(date, mAllModelClass);
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);

                        e.printStackTrace();
                    }

                }

                // As in clockOut, failed requests leave the list untouched and show nothing.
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
    public void OnClockOutCard(ModelClassDashboard data, int PositionInList) {
        DialogClockOutDateSelection dateSelection = new DialogClockOutDateSelection(getContext(), data.getClockInTime(), new IDialogDashboardClockOutHandler() {
            @Override
            public void onClockOutWithDateTime(String date, String time) {

                clockOut(data.getEmployeCode(), PositionInList, date, time);
            }
        });
        dateSelection.setCancelable(true);
        dateSelection.show();
    }
}
