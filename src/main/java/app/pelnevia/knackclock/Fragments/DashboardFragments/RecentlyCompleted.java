/*
 * A dashboard page that lists recently completed time entries, loads them from the server or from
 * a cache in shared preferences, and filters them as the user types in a search box. On resume, a
 * fetch made less than a minute ago is served from the cache; otherwise getData requests fresh
 * data. getData parses the JSON rows into models, stores them with a timestamp, and hands them to
 * the adapter. The adapter calls back into this fragment when a row's image, location or delete
 * action is tapped. Search and delete both work on two lists: mAllModelClass holds every loaded
 * row and mModelClass holds the rows on screen.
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
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.Interfaces.IDashboardClockOutInterface;
import app.pelnevia.knackclock.Interfaces.IDashboardImageListener;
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

public class RecentlyCompleted extends Fragment implements IDashboardImageListener, IDashboardClockOutInterface {

    /**
     * Held statically, so every getInstance call returns the same fragment object until the
     * process ends.
     */
    private static RecentlyCompleted mInstance;

    private RecyclerView mRecyclerView;
    private AdapterDashboardRecyclerView mAdapter;
    /**
     * The rows handed to the adapter. It is replaced rather than emptied on each load or search,
     * and after a load or an empty search it is the same object as mAllModelClass.
     */
    private List<ModelClassDashboard> mModelClass;
    private EditText mSearch;
    private SharedPrefManager sharedPrefManager;
    private SwipeRefreshLayout mSwipe;
    private ViewModel mViewModel;
    private ConstraintLayout mNoInternet;
    private ConstraintLayout mNoDataFound;
    private Button mTryAgain;
    /**
     * Starts as an empty list, so filtering before any load finds nothing instead of failing on
     * null.
     */
    private List<ModelClassDashboard> mAllModelClass = new ArrayList<>();

    /*Single shared instance of this fragment, created on first access*/
    public static final RecentlyCompleted getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new RecentlyCompleted();
        }
        return RecentlyCompleted.mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds the list, swipe refresh, search box and the two status panels looked up
        // in onViewCreated.
        return inflater.inflate(R.layout.frg_recently_completed_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPrefManager = SharedPrefManager.getInstance(getActivity());
        // The view model supplies the company, employee and user ids and the supervisor flag that
        // the requests need.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        mModelClass = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.recent_comp_rv);
        mSwipe = view.findViewById(R.id.recent_comp_swipe_refresh);
        mSearch = view.findViewById(R.id.recent_comp_search_box);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; rows arrive later through addData. This fragment
        // is passed twice, once as the image listener and once as the clock-out and delete
        // listener.
        mAdapter = new AdapterDashboardRecyclerView(getActivity(), mModelClass, this,this);
        mRecyclerView.setAdapter(mAdapter);
        // Pulling down always calls the server, skipping the one-minute cache check that onResume
        // applies.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mNoDataFound = view.findViewById(R.id.recent_comp_no_data_found);
        mNoInternet = view.findViewById(R.id.recent_comp_no_internet);
        mTryAgain = view.findViewById(R.id.recent_comp_no_internet_try_btn);
        // The retry button on the no-internet panel calls the same fetch, and getData hides this
        // panel again when it starts.
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // Both status panels start hidden; only load results or a missing connection show them.
        mNoInternet.setVisibility(View.GONE);
        mNoDataFound.setVisibility(View.GONE);

        /*
        * Taking reference of edit text and entering the search data from here in this text view, the data will change as per character added here.
        *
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
                filter(s.toString());
            }
        });
    }

    /*
     *Searching Operations
     * Looking for name , cell , start date , project name and task name to search for the type of task completed
     * mAllModelClass is the actual raw API Data without any changes applied on it.
     *  */

    private void filter(String text) {
        // The text is checked for null only. A search typed before any data has loaded runs over
        // the empty source list.
        if (text != null ) {
            if (text.isEmpty()) {
                // Clearing the search puts the full list back on screen. After this assignment the
                // working list and the full list are one object, which matters when deleteTimeCard
                // removes a row from both.
                mAdapter.addData(mModelClass = mAllModelClass);
            } else {
                mModelClass = new ArrayList<>();
                for (ModelClassDashboard model : mAllModelClass) {
                    // Matching is a case-insensitive substring test over five fields, and one hit
                    // in any of them keeps the row. For example, "ali" keeps a row whose name is
                    // "Alice" and also a row whose project name is "Kalimba". Each field is
                    // assumed non-null here.
                    if (model.getName().toLowerCase().contains(text.toLowerCase()) || model.getCell().toLowerCase().contains(text.toLowerCase()) || model.getStartDate().toLowerCase().contains(text.toLowerCase()) || model.getProjectName().toLowerCase().contains(text.toLowerCase()) || model.getTaskName().toLowerCase().contains(text.toLowerCase())) {
                        mModelClass.add(model);
                    }
                }
                // Matches keep the order of the full list.
                mAdapter.addData(mModelClass);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Fragment :", " -=> "+getClass().getSimpleName());
        //Checking if the shared pref manager contains the last api call date or not.
        if (sharedPrefManager.getRecentlyCompletedLastAPiCallTime() != null) {

            Date lastCallDate = sharedPrefManager.getRecentlyCompletedLastAPiCallTime();
            Date currDate = Calendar.getInstance().getTime();
            // Elapsed seconds since the stored fetch time. For example, a fetch at 10:00:00 and a
            // resume at 10:00:45 give 45, so the cache is used; a resume at 10:01:30 gives 90, so
            // a new fetch runs. A negative value, from a clock set back, also takes the cache
            // path.
            int duration = (int) ((currDate.getTime() - lastCallDate.getTime()) / 1000L);     //In seconds.
            if (duration < 60) {
                //No api call
                if (sharedPrefManager.getRecentlyCompleted() != null) {
                    // Cached rows replace both lists directly, so any text still in the search box
                    // is not reapplied to them.
                    mModelClass = sharedPrefManager.getRecentlyCompleted();
                    mAllModelClass = mModelClass;
                    if (mModelClass.size()>0)
                    {
                        mNoDataFound.setVisibility(View.GONE);
                    }
                    else
                    {
                        mNoDataFound.setVisibility(View.VISIBLE);
                    }
                    mAdapter.addData(mModelClass);
                    Log.e(getClass().getSimpleName(), "Time difference between earlier api call is less than one minute");

                }
            } else if (duration > 59) {
                //api call and reset the call time for shared preference
                Log.e(getClass().getSimpleName(), "Time difference between earlier api call is more than one minute ");
                // The two branches cover every integer, since 59 is the largest value below 60.
                // Within the minute, a missing cached list leaves the screen as it was.
                getData();
            }

        } else {
            Log.e(getClass().getSimpleName(), "Shared Preference Data is empty");
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            // When the page becomes visible, the resume logic runs again, so the cache-or-fetch
            // decision also happens on swipes between pages. A page marked visible before its view
            // exists waits for its own onResume.
            onResume();
        }
    }

    /**
     * Requests the list of recently completed entries and rebuilds both lists from the reply. The
     * callbacks keep the spinner turned on here in step with the request: success and error turn
     * it off, and so does a reported missing connection.
     */
    private void getData() {
        Log.e("---> Recently Completed","Api Called");
        mNoInternet.setVisibility(View.GONE);
        mSwipe.setRefreshing(true);
        String employeeId = "";
        // Only a supervisor sends an employee id; every other case sends an empty string.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            employeeId = mViewModel.employeeId();
        }
        try {
            // The request call can throw a JSONException, which is recorded to Crashlytics as in
            // the outer catch. In that case the spinner set above stays on.
            AllAPIOperations.getRecentlyCompleted(getContext(), false, mViewModel.companyId(), employeeId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    mSwipe.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the exact status string "True" updates the list. Any other status
                        // leaves the old rows on screen with the spinner already stopped.
                        if (jsonObject.getString("status").equals("True")) {
                            mModelClass = new ArrayList<>();
                            // Every field below is read with getString, getInt or getBoolean, so a
                            // row missing any key throws. That stops the whole parse, and nothing
                            // from this reply is shown or cached.
                            String name, startDateTime, profilePic, contactNumber, activeHours, mode, projectName, startDate, endDate, selfieNote, photo1, photo2, photo3, photo4, photo5, photo6, thumbphoto1, thumbphoto2, thumbphoto3, thumbphoto4, thumbphoto5, thumbphoto6, latitude, longitude, taskId, taskName , clockCycleId , employeeCode;
                            boolean canDelete;
                            int inGeoFence;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                name = jsonArray.getJSONObject(i).getString("name").trim();
                                startDateTime = jsonArray.getJSONObject(i).getString("startDateTime").trim();
                                profilePic = jsonArray.getJSONObject(i).getString("profilePic").trim();
                                contactNumber = jsonArray.getJSONObject(i).getString("contactNumber").trim();
                                activeHours = jsonArray.getJSONObject(i).getString("activeHours").trim();
                                mode = jsonArray.getJSONObject(i).getString("mode").trim();
                                projectName = jsonArray.getJSONObject(i).getString("projectName").trim();
                                // startDate is read from the same "startDateTime" key as
                                // startDateTime, so both model fields get the same value.
                                startDate = jsonArray.getJSONObject(i).getString("startDateTime").trim();
                                endDate = jsonArray.getJSONObject(i).getString("endDateTime").trim();
                                selfieNote = jsonArray.getJSONObject(i).getString("notes").trim();
                                photo1 = jsonArray.getJSONObject(i).getString("photo1").trim();
                                photo2 = jsonArray.getJSONObject(i).getString("photo2").trim();
                                photo3 = jsonArray.getJSONObject(i).getString("photo3").trim();
                                photo4 = jsonArray.getJSONObject(i).getString("photo4").trim();
                                photo5 = jsonArray.getJSONObject(i).getString("photo5").trim();
                                photo6 = jsonArray.getJSONObject(i).getString("photo6").trim();
                                thumbphoto1 = jsonArray.getJSONObject(i).getString("thumb_photo1").trim();
                                thumbphoto2 = jsonArray.getJSONObject(i).getString("thumb_photo2").trim();
                                thumbphoto3 = jsonArray.getJSONObject(i).getString("thumb_photo3").trim();
                                thumbphoto4 = jsonArray.getJSONObject(i).getString("thumb_photo4").trim();
                                thumbphoto5 = jsonArray.getJSONObject(i).getString("thumb_photo5").trim();
                                thumbphoto6 = jsonArray.getJSONObject(i).getString("thumb_photo6").trim();
                                // Unlike most fields, taskId, taskName, clockCycleId and
                                // employeeCode are stored without trimming.
                                taskId = jsonArray.getJSONObject(i).getString("taskId");
                                taskName = jsonArray.getJSONObject(i).getString("taskName");
                                latitude = jsonArray.getJSONObject(i).getString("latitude").trim();
                                longitude = jsonArray.getJSONObject(i).getString("longitude").trim();
                                inGeoFence = jsonArray.getJSONObject(i).getInt("inGeoFence");
                                clockCycleId = jsonArray.getJSONObject(i).getString("clockCycleId");
                                employeeCode = jsonArray.getJSONObject(i).getString("employeCode");
                                canDelete = jsonArray.getJSONObject(i).getBoolean("canDelete");
                                mModelClass.add(new ModelClassDashboard(name, startDateTime, profilePic, contactNumber, activeHours, mode, projectName, startDate, endDate, selfieNote, photo1, photo2, photo3, photo4, photo5, photo6, thumbphoto1, thumbphoto2, thumbphoto3, thumbphoto4, thumbphoto5, thumbphoto6, latitude, longitude, inGeoFence, taskId, taskName, canDelete , clockCycleId , employeeCode));
                            }
                            Date cDate = Calendar.getInstance().getTime();
                            // The fetch time is saved with the rows; this is the timestamp
                            // onResume measures the one-minute window against.
                            sharedPrefManager.setRecentlyCompleted(cDate,mModelClass);
                            // A new fetch replaces both lists, so any search text still in the box
                            // is not reapplied until it changes again.
                            mAllModelClass = mModelClass;
                            if (mModelClass.size()>0)
                            {
                                mNoDataFound.setVisibility(View.GONE);
                            }
                            else
                            {
                                mNoDataFound.setVisibility(View.VISIBLE);
                            }
                            mAdapter.addData(mModelClass);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

                    // A failed request only stops the spinner. The current rows and panels stay as
                    // they were.
                    mSwipe.setRefreshing(false);

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                    // A false flag changes nothing, so the spinner is stopped here only when the
                    // connection is reported missing.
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

    /*
     * Selecting images from the dashboard and passing to a dialog fragment to show them large.
     * */

    @Override
    public void selectedImage(String imgURL) {
        // A URL containing "default.png" opens no dialog; any other URL is shown full size.
        if (!imgURL.contains("default.png")) {
            // The dialog gets an empty string as its first argument and the image URL as its
            // second.
            final DialogBigImage dialogBigImageView = DialogBigImage.newInstance("", imgURL);
            dialogBigImageView.setCancelable(true);
            dialogBigImageView.show(getFragmentManager(), "RecentlyCompleted");
        }
    }

    /*
     *Selecting the location and passing the selected location to google maps activity.
     * */

    @Override
    public void onLocationClick(String latitude, String longitude, String time , int isInGeoFence) {
        Log.e("Location : " , " -=> Latitude : " + latitude + " , Longitude : " + longitude);
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        // The map screen receives the coordinates as the strings given here, along with the time
        // and the geofence flag. The KEYCODE extra is always 0 from this screen.
        intent.putExtra("KEYCODE", 0);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("TIME", time);
        intent.putExtra("IN_GEO_FENCE" , isInGeoFence);
        startActivity(intent);
    }

    /*
    * Deleting time entries from here.
    * */

    private void deleteTimeCard(String clockCycleId , int position){
        try {
            // The user id is sent as a string alongside the clock cycle id that names the entry to
            // delete.
            AllAPIOperations.deleteTimeEntry(getContext(), true, clockCycleId, String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Both "status" and "msg" must be present; if either is missing the
                        // JSONException path runs and neither the toast nor the removal happens.
                        String msg = jsonObject.getString("msg");
                        // The server message is shown whether the delete succeeded or not, unless
                        // the screen has been left. Any status other than "Failed" counts as success.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        if (!status.equals("Failed"))
                        {
                            // The position is the adapter position. It indexes the current working
                            // list, which is the filtered list if a search is active; the row then
                            // also leaves the full list (a no-op when both are one list).
                            mAllModelClass.remove(mModelClass.remove(position));
                            // The stored fetch time is reused, so a delete does not restart the
                            // one-minute window that onResume checks. If no time was stored, null
                            // is passed.
                            Date cDate = null;
                            if (sharedPrefManager.getRecentlyCompletedLastAPiCallTime() != null)
                            {
                                cDate = sharedPrefManager.getRecentlyCompletedLastAPiCallTime();
                            }
                            // The cache is overwritten with the full list, also after a delete while
                            // filtering.
                            sharedPrefManager.setRecentlyCompleted(cDate,mAllModelClass);
                            // The rows were removed from the lists directly, so the adapter is
                            // told to redraw rather than given a new list.
                            mAdapter.notifyDataSetChanged();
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
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*Deletes the time card of the selected entry*/

    @Override
    public void OnDeleteCard(ModelClassDashboard modelClass, int position) {
        // Only the clock cycle id and the row position go on to the delete request; the other
        // model fields are not used.
        deleteTimeCard(modelClass.getClockCycleId(),position);
    }

    /*No clock-out action here*/

    @Override
    public void OnClockOutCard(ModelClassDashboard modelClass, int position) {

    }
}
