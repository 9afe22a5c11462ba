/*
 * Shows a list of time-card or expense records for a chosen day, month and year, fetched from the
 * server through AllAPIOperations. The keyCode argument picks the mode, and the ViewModel's type
 * and role pick the role string and employee id that each request sends. onViewCreated reads the
 * arguments, binds the views, seeds the selected date fields, sends the first request, and wires
 * the calendar, the spinners, the employee picker and the search button. The calendar and the
 * picker reach callAPIs through the search button, while the spinners only store values. The
 * fields selectedDay, selectedMonth, selectedYear and empIds are shared and read by every request.
 * Tapping a row opens a detail fragment, and a delete sends a request and then reloads through
 * callAPIs.
 */
package app.pelnevia.knackclock.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.Adapters.AdapterCustomSearchableSpinner;
import app.pelnevia.knackclock.Adapters.AdapterExpenseDetails;
import app.pelnevia.knackclock.Adapters.AdapterTimeCards;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Enums.enumTimeCards;
import app.pelnevia.knackclock.Interfaces.IExpenseDetailsInterface;
import app.pelnevia.knackclock.Interfaces.ITimeCardListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCard;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardSpinner;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeCards extends Fragment implements ITimeCardListener, IExpenseDetailsInterface {

    /**
     * Month labels whose index plus one is the month number sent to the server, so "March" at
     * index 2 becomes "3"; the month spinner's listener maps a label back to its number by string
     * equality, so the labels must stay unique.
     */
    public static final String[] mMonths = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    // From 2015 to the current year: the spinner's selection is what a search sends.
    public static final String[] mYears = new String[java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2014];
    static {
        // The array length is the current year minus 2014, so index 0 holds 2015 and the last
        // index holds the current year; a current year of 2020 gives 6 slots, 2015 through 2020.
        for (int i = 0; i < mYears.length; i++) {
            mYears[i] = String.valueOf(2015 + i);
        }
    }
    /**
     * Header text showing the selected month as "MMM yyyy"; it is set from today's date at setup
     * and from each calendar selection.
     */
    private TextView mCurrentDate;
    //Toolbar Search View
    private TextView mSearchText;
    private View mDivider;
    /**
     * The selected fields are the date values every request sends; the month is 1-based text such
     * as "3". They start empty and are filled from today's date, the calendar or the spinners.
     */
    private String currentYear, currentMonth, currentDay, selectedDay = "", selectedMonth = "", selectedYear = "";
    /**
     * isSearchActive is cleared when a request starts and set again in each of its callbacks; only
     * the ADMIN branch of callAPIs checks it before sending.
     */
    private boolean isSearchActive = true, isSearchShown = false;
    /**
     * Slide distance for the filter animation, read from the search field's height during
     * onViewCreated.
     */
    private int searchBarHeight;
    private ImageView mSearch;
    private RecyclerView mRecyclerView;
    private TextView mNoData;
    private AdapterTimeCards mAdapter;
    private List<ModelClassTimeCard> mModelClass;
    private Spinner mSelectMonth, mSelectYear;
    private Gson gson;
    private CalendarView mCalendarView;
    private SkeletonScreen mSkeletonScreen;
    private ViewModel mViewModel;
    /**
     * Mode taken from the "KeyCode" argument: ADMIN, TIME_CARDS or EXPENSE_DETAILS. With no
     * arguments it stays null, and callAPIs then sends nothing.
     */
    private enumTimeCards keyCode;
    private AdapterCustomSearchableSpinner mSpinnerAdapter;
    private ArrayList<ModelClassTimeCardSpinner> mSpinnerData;
    /**
     * empID is read only in ADMIN mode; empNames is the picker's label text, shown as "All
     * Employee" when empty.
     */
    private String empID = "", empNames = "";
    private ArrayList<String> eID = new ArrayList<>();
    /**
     * True from onResume to onPause; the success handlers skip view updates while it is false.
     */
    private boolean isActive = false;
    /**
     * Employee ids returned by SelectTimezone under "empIds"; they go out with every list request
     * and back to the picker as "IDS".
     */
    private String empIds = "";

    /*
     * Lifecycle Methods
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu enabled here so the filter item can be inflated; onViewCreated turns it off for the
        // EMPLOYEE role.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter_menu, menu);
        // The filter item toggles the employee search field between shown and hidden.
        MenuItem filter = menu.findItem(R.id.action_filter);
        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The field's visibility decides the direction: showing slides it down by
                // searchBarHeight while fading in, and hiding slides it back to 0 while fading
                // out.
                if (mSearchText.getVisibility() == View.GONE) {
                    // Show layout
                    mSearchText.animate()
                            .translationY(searchBarHeight)
                            .alpha(1.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    // Made visible at the start of the animation, with alpha reset
                                    // to 0 so the fade-in begins from transparent rather than from
                                    // the last alpha.
                                    mSearchText.setVisibility(View.VISIBLE);
                                    mSearchText.setAlpha(0.0f);
                                }
                            });
                } else {
                    // Hide layout
                    mSearchText.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Set to GONE only after the fade-out ends so the hide
                                    // animation stays visible; this GONE state is what the next
                                    // click tests.
                                    mSearchText.setVisibility(View.GONE);
                                }
                            });
                }
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs after this listener.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host to AppCompatActivity and shows its action bar if it has one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        return inflater.inflate(R.layout.frg_time_card_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Time Cards");

        GsonBuilder builder = new GsonBuilder();
        // Date fields inside the server's JSON must match this pattern for Gson to parse them into
        // the model classes.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        // ViewModel scoped to this fragment; it supplies the role, user type, company id, employee
        // id and user id used by the requests.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        if (getArguments() != null) {
            // ADMIN mode also reads a title and the single employee id "EMP_ID" from the
            // arguments.
            keyCode = (enumTimeCards) getArguments().getSerializable("KeyCode");
            if (keyCode == enumTimeCards.ADMIN) {
                getActivity().setTitle(getArguments().getString("TITLE"));
                empID = getArguments().getString("EMP_ID");
            } else if (keyCode == enumTimeCards.TIME_CARDS) {
                getActivity().setTitle("Time Cards");
            } else if (keyCode == enumTimeCards.EXPENSE_DETAILS) {
                getActivity().setTitle("Expense Details");
            }
        }
        // Only the EMPLOYEE role loses the filter menu; every other role keeps it.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }

        mSearchText = view.findViewById(R.id.time_card_auto_comp_tv);
        mCurrentDate = view.findViewById(R.id.time_card_date_tv);
        mSelectMonth = view.findViewById(R.id.time_card_select_month);
        mSelectYear = view.findViewById(R.id.time_card_select_year);
        mDivider = view.findViewById(R.id.asdcdsc);
        mDivider.setVisibility(View.GONE);

        // Read before the field is hidden below; this is the distance the filter animation slides.
        searchBarHeight = mSearchText.getHeight();
        isSearchShown = false;
        mSearchText.setVisibility(View.GONE);

        CalendarLayout mCalendarLayout = view.findViewById(R.id.calendarLayout);
        mCalendarView = view.findViewById(R.id.time_card_calender_view);
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();
        // Collapses the calendar layout to its compact form.
        mCalendarLayout.shrink();

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(final Calendar calendar, boolean isClick) {
                // The date string is built without zero padding and reformatted through
                // CalendarModule from "dd-MM-yyyy" to "MMM yyyy" for the header.
                String date = calendar.getDay() + "-" + calendar.getMonth() + "-" + calendar.getYear();
                mCurrentDate.setText(CalendarModule.changeDateFormate("dd-MM-yyyy",
                        "MMM yyyy", date));
                Log.e("Selected Month : ", "-=> " + calendar.getMonth());
                // The calendar selection overwrites the same three fields the spinners write, so
                // whichever was changed last decides the next request.
                selectedDay = String.valueOf(calendar.getDay());
                selectedMonth = String.valueOf(calendar.getMonth());
                selectedYear = String.valueOf(calendar.getYear());
                // Clicking the search button runs callAPIs with the new selection.
                mSearch.callOnClick();
            }
        });
        // Header starts at today's month through CalendarModule.
        mCurrentDate.setText(CalendarModule.getDateWithFormat("MMM yyyy"));

        mSearch = view.findViewById(R.id.time_card_search_btn);
        mRecyclerView = view.findViewById(R.id.time_card_rv);
        mNoData = view.findViewById(R.id.time_card_no_data_tv);
        // Hidden until a response comes back with an empty list.
        mNoData.setVisibility(View.GONE);

        //Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Only the two time-card modes get AdapterTimeCards here; expense mode installs its own
        // adapter once data arrives in getExpenseDetails.
        if (keyCode == enumTimeCards.ADMIN || keyCode == enumTimeCards.TIME_CARDS) {
            mModelClass = new ArrayList<>();
            mAdapter = new AdapterTimeCards(getContext(), mModelClass, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                getActivity(), R.anim.layout_animation_fro_bottom);
        mRecyclerView.setLayoutAnimation(controller);

        //SkeletonViews
        mSkeletonScreen = Skeleton.bind(mRecyclerView)
                .adapter(mAdapter)
                .load(R.layout.skeleton_time_card_list_item)
                .count(5)
                .show();

        //Get Current Day Time
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, so adding 1 gives 1 to 12, the same numbering the
        // spinners and the calendar produce.
        mCalendar.setTimeZone(TimeZone.getDefault());
        currentYear = String.valueOf(mCalendar.get(java.util.Calendar.YEAR));
        currentMonth = String.valueOf(mCalendar.get(java.util.Calendar.MONTH) + 1);
        currentDay = String.valueOf(mCalendar.get(java.util.Calendar.DATE));

        // Today's date is copied only when the shared preference flag is unset; selectedTimeCard
        // sets that flag before opening details, so otherwise the fields keep the values they
        // already hold.
        if (!SharedPrefManager.getInstance(getContext()).isOpenedTimeCards()) {
            selectedYear = currentYear;
            selectedMonth = currentMonth;
            selectedDay = currentDay;
        }
        // The first request reads the selected fields as they are now, before the spinner setup
        // below makes its initial selections.
        callAPIs();

        // Both spinners start at the current month and year; their listeners only store the
        // choice, and a later search sends it.
        setupMonthSpinner();
        setupYearSpinner();

        mCalendarView.callOnClick();

        // The search button's listener is where the calendar, the picker result and user taps
        // reach callAPIs.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAPIs();
            }
        });
    }

    /**
     * Picks the request and role string from the mode and the ViewModel. For example, TIME_CARDS
     * with type "Employee" and role SUPERVISOR sends getTimeList("Supervisor", employeeId), and
     * any type other than "Employee" sends "Customer" with an empty id.
     */
    private void callAPIs() {
        if (keyCode == enumTimeCards.ADMIN) {
            // In ADMIN mode a new request goes out only when no earlier one is pending; the
            // request targets the single employee from the arguments, and the search field is
            // hidden.
            if (isSearchActive) {
                getTimeList("Employee", empID);
                mSearchText.setVisibility(View.GONE);
            }
        } else if (keyCode == enumTimeCards.TIME_CARDS) {
            if (mViewModel.type().equals("Employee")) {
                if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
                    getTimeList("Supervisor", mViewModel.employeeId());
                } else {
                    getTimeList("Employee", mViewModel.employeeId());
                }
            } else {
                getTimeList("Customer", "");
            }
        } else if (keyCode == enumTimeCards.EXPENSE_DETAILS) {
            if (mViewModel.type().equals("Employee")) {
                if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
                    getExpenseDetails("Supervisor", mViewModel.employeeId());
                } else {
                    getExpenseDetails("Employee", mViewModel.employeeId());
                }
            } else {
                getExpenseDetails("Customer", "");
            }
        }
    }

    /**
     * Marks a request as pending, shows the skeleton, and sends the role, company id, employee id,
     * selected date fields and empIds. The response is read as JSON with "status", "msg" and
     * "data" keys.
     */
    private void getTimeList(String mUserType, String mEmpId) {
        isSearchActive = false;
        Log.e("Builder : ", " -=> " + empIds);
        Log.e("Selected : ", " Month -=> " + selectedMonth + " Year -> " + selectedYear);
        mSkeletonScreen.show();
        try {
            AllAPIOperations.getTimeEntry(getContext(), false,
                    mUserType, mViewModel.companyId(), mEmpId, selectedDay, selectedMonth,
                    selectedYear, empIds,
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                            // The list is reset before parsing, so a failed status leaves an empty
                            // list and the server's message becomes the no-data text.
                            mModelClass = new ArrayList<>();
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                String status = mJsonObject.getString("status");
                                String mMessage = mJsonObject.getString("msg");
                                // Only the exact string "True" counts as success.
                                if (status.equals("True")) {
                                    // Arrays.asList gives a fixed-size list backed by the parsed
                                    // array, which is handed to the adapter through swapData.
                                    mModelClass = Arrays.asList(gson.fromJson(mJsonObject.getString("data"), ModelClassTimeCard[].class));
                                }
                                // Skipped while paused; the skeleton and isSearchActive were
                                // already reset above, so a later search can still run.
                                if (isActive) {
                                    if (mModelClass.isEmpty()) {
                                        mNoData.setVisibility(View.VISIBLE);
                                        mNoData.setText(mMessage);
                                    } else {
                                        mNoData.setVisibility(View.GONE);
                                    }

                                    mAdapter.swapData(mModelClass);
                                    // The picker click is attached to the search field only after
                                    // a successful response.
                                    setupAutoCompleteTextViewData();
                                }
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {
                            // Errors and missing connectivity only hide the skeleton and allow a
                            // new search; the list and the no-data text stay as they were.
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                        }
                    });
        } catch (JSONException e) {
            // Thrown while the request is built; it is recorded in Crashlytics and otherwise
            // ignored.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //Get Expense Details
    private void getExpenseDetails(String mUserType, String mEmpId) {
        isSearchActive = false;
        Log.e("Builder : ", " -=> " + empIds);
        Log.e("Selected : ", " Month -=> " + selectedMonth + " Year -> " + selectedYear);
        mSkeletonScreen.show();
        try {
            AllAPIOperations.getExpenseDetails(getContext(), false, mUserType,
                    mViewModel.companyId(), mEmpId, selectedDay, selectedMonth, selectedYear, empIds,
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                            if (isActive) {
                                try {
                                    JSONObject mJsonObject = new JSONObject(response);
                                    String status = mJsonObject.getString("status");
                                    String mMessage = mJsonObject.getString("msg");
                                    // A response without "data" makes getString throw, which is
                                    // caught below and recorded.
                                    List<ModelClassExpenseDetails> mExpenseModelClass = Arrays.asList(gson.fromJson(mJsonObject.getString("data"), ModelClassExpenseDetails[].class));
                                    if (mExpenseModelClass.isEmpty()) {
                                        mNoData.setVisibility(View.VISIBLE);
                                        mNoData.setText(mMessage);
                                    } else {
                                        mNoData.setVisibility(View.GONE);
                                    }
                                    // A new adapter is created for each response, with this
                                    // fragment as the listener, so taps reach
                                    // selectedExpenseDetailsCard and deleteExpenseDetailsCard.
                                    AdapterExpenseDetails adapter = new AdapterExpenseDetails(getContext(), mExpenseModelClass, TimeCards.this);
                                    mRecyclerView.setAdapter(adapter);
                                    setupAutoCompleteTextViewData();
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            mSkeletonScreen.hide();
                            isSearchActive = true;
                        }
                    });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void setupAutoCompleteTextViewData() {
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SelectTimezone with NAME "TIME_CARDS" and the current ids; request code
                // 5001 is the one onActivityResult matches.
                Intent intent = new Intent(getActivity(), SelectTimezone.class);
                intent.putExtra("NAME", "TIME_CARDS");
                intent.putExtra("IDS", empIds);
                startActivityForResult(intent, 5001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 5001 is handled: the ids and names are stored, the label
        // is updated, and a search runs so the list reflects the new choice.
        if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
            empIds = data.getStringExtra("empIds");
            empNames = data.getStringExtra("names");
            if (empNames.isEmpty()) {
                mSearchText.setText("All Employee");
            } else {
                mSearchText.setText(empNames);
            }
            mSearch.callOnClick();
        }
    }

    @Override
    public void onResume() {
        // Set before the label refresh so responses that arrive from here on update the views.
        isActive = true;
        super.onResume();
        if (empNames.isEmpty()) {
            mSearchText.setText("All Employee");
        } else {
            mSearchText.setText(empNames);
        }
    }

    @Override
    public void onPause() {
        // Cleared so a response arriving while paused leaves the views untouched.
        isActive = false;
        super.onPause();
    }

    private void setupMonthSpinner() {
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, mMonths);
        mSelectMonth.setAdapter(mAdapter);
        mSelectMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Finds the selected label in mMonths and stores index plus one, so "Aug" at index
                // 7 becomes "8".
                for (int i = 0; i < mMonths.length; i++) {
                    String monthName = mSelectMonth.getSelectedItem().toString();
                    if (monthName.equals(mMonths[i])) {
                        selectedMonth = String.valueOf(i + 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // currentMonth is 1-based text, so 1 is subtracted to get the spinner index: "3" gives
        // index 2, which is "March".
        mSelectMonth.setSelection(Integer.parseInt(currentMonth) - 1);
    }

    private void setupYearSpinner() {
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, mYears);
        mSelectYear.setAdapter(mAdapter);
        mSelectYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label itself, such as "2019", as the year to send.
                selectedYear = mSelectYear.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The current year is the last entry of mYears.
        for (int i = 0; i < mYears.length; i++) {
            // Selects the index whose label equals today's year.
            if (currentYear.equals(mYears[i])) {
                mSelectYear.setSelection(i);
            }
        }
    }

    /*
     * User Defined Methods
     * */

    @Override
    public void selectedTimeCard(ModelClassTimeCard modelClass) {
        // Sets the flag so the next onViewCreated keeps the selected fields instead of resetting
        // them to today.
        SharedPrefManager.getInstance(getContext()).setIsOpenedTimeCards(true);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("DATA", modelClass);
        TimeCardDetails mFragment = new TimeCardDetails();
        mFragment.setArguments(mBundle);
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        HomeScreen mActivity = (HomeScreen) getActivity();
        // In dual-pane layout the detail goes into the detail frame, otherwise it replaces the
        // main frame; the "TimeCard" back stack entry lets Back return here.
        if (mActivity != null && mActivity.mIsDualPane) {
            tr.replace(R.id.home_detail_frame_layout, mFragment).addToBackStack("TimeCard");
        } else {
            tr.replace(R.id.home_frame_layout, mFragment).addToBackStack("TimeCard");
        }
        tr.commit();
    }

    @Override
    public void deleteTimeCard(ModelClassTimeCard modelClass) {
        try {
            String id = String.valueOf(modelClass.getClockCycleId());
            String userId = String.valueOf(mViewModel.userId());
            // Sends the clock cycle id and then the user id, both as strings.
            AllAPIOperations.deleteTimeEntry(getActivity(), true, id, userId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject mJsonObject = new JSONObject(response);
                        String mFlag = mJsonObject.getString("status");
                        String mMessage = mJsonObject.getString("msg");
                        // Shows the server's message whatever the status, then reloads the current
                        // mode with the same filters.
                        Toast.makeText(getActivity(), mMessage, Toast.LENGTH_SHORT).show();
                        callAPIs();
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

    @Override
    public void selectedExpenseDetailsCard(ModelClassExpenseDetails expenseDetails) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("DATA", expenseDetails);
        ExpenseDetails mFragment = new ExpenseDetails();
        mFragment.setArguments(mBundle);
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        // Always replaces the main frame, without the dual-pane check that selectedTimeCard makes.
        tr.replace(R.id.home_frame_layout, mFragment).addToBackStack("TimeCard");
        tr.commit();
    }

    @Override
    public void deleteExpenseDetailsCard(ModelClassExpenseDetails expenseDetails) {
        try {
            // Argument order here is user id and then expense id, the reverse of the order
            // deleteTimeEntry receives.
            AllAPIOperations.deleteExpenseDetails(getContext(), true, String.valueOf(mViewModel.userId()), String.valueOf(expenseDetails.getId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    try {
                        JSONObject mJsonObject = new JSONObject(response);
                        String mMessage = mJsonObject.getString("msg");
                        // Shows the server's message and reloads through callAPIs.
                        Toast.makeText(getContext(), mMessage, Toast.LENGTH_SHORT).show();
                        callAPIs();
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
}
