/*
 * Runs the signed-in home screen: a navigation drawer plus a main fragment frame, with a second
 * detail frame on layouts that include one. onCreate styles the drawer for the user's role
 * (employee, supervisor or admin), shows that role's home fragment and then applies any navigation
 * extras from the launching intent. A fragment lifecycle callback asks the server for updates when
 * the shared pin pad or dashboard fragment starts. It uses a stored flag and timestamp so the call
 * runs at most about once a minute. The server reply drives the add-project/employee popup, GPS
 * tracking, the pin pad's action label and an app-update dialog. onStart and onStop start and
 * unbind the background location service and set or clear the static instance.
 */
package app.pelnevia.knackclock.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.CustomDialog.DialogAddProject;
import app.pelnevia.knackclock.CustomDialog.DialogUpdateAvailable;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Enums.enumTimeCards;
import app.pelnevia.knackclock.Fragments.AccountSettings;
import app.pelnevia.knackclock.Fragments.AddEmployee;
import app.pelnevia.knackclock.Fragments.AddNewProject;
import app.pelnevia.knackclock.Fragments.CompanyLogoEmptyFrg;
import app.pelnevia.knackclock.Fragments.DashboardFragments.Dashboard;
import app.pelnevia.knackclock.Fragments.Employees;
import app.pelnevia.knackclock.Fragments.FAQ;
import app.pelnevia.knackclock.Fragments.Help;
import app.pelnevia.knackclock.Fragments.Projects;
import app.pelnevia.knackclock.Fragments.PunchOptions.PinPad;
import app.pelnevia.knackclock.Fragments.TimeCards;
import app.pelnevia.knackclock.Interfaces.IDialogAddProject;
import app.pelnevia.knackclock.Interfaces.IFragmentIterationListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.IntentOperations;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Utils.TimerService;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments reach this activity through IFragmentIterationListener, mainly to switch the toolbar
 * between the drawer icon and a back arrow through showDrawerToggle.
 */
public class HomeScreen extends AppCompatActivity implements IFragmentIterationListener {

    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mToggle;
    /**
     * Transaction kinds for fragmentTransaction: FRG_OTHER pushes the screen onto the back stack,
     * while FRG_HOME replaces it with no back-stack entry and, in dual pane, also resets the
     * detail frame to the company-logo fragment.
     */
    private int FRG_HOME = 100, FRG_OTHER = 101;
    /**
     * Latest first and last name from the two LiveData observers; each observer stores its half
     * and redraws the drawer name, so either half can still be null when the first observer fires.
     */
    private String fName, lName;
    private ImageView mDashboard, mPinPad, mTimeCards, mProjects, mEmployees, mAccountSettings, mLogout, mHelp, mFAQ, mExpenseDetails,mSupervisors;
    private GPSBackgroundTrackerService mGpsTrackerService;
    private TextView tv_drawer_app_versionName;
    /**
     * isCallCheckForAnyUpdate and setCurrentTime belong to the minute-interval check,
     * isFirstTimeLoaded is cleared on the first onResume, and isLogoutClicked is set by logout so
     * that onStop leaves the location service alone.
     */
    private boolean isCallCheckForAnyUpdate = true, setCurrentTime = false , isFirstTimeLoaded = true ,isLogoutClicked = false;
    /**
     * Minutes that must pass in the interval check, plus the hour and minute it last treated as
     * its baseline.
     */
    private int intervalForCheckForAnyUpdate = 2,mCurrentHour, mCurrentMinute;
    SharedPrefManager sharedPrefManager;
    /**
     * True only when the inflated layout contains the detail frame; every hideDetailContainer call
     * and the logo placement in fragmentTransaction depend on it.
     */
    public boolean mIsDualPane;
    /**
     * Single pin pad instance that is reused across screens. onFragmentStarted compares fragments
     * by reference, so only this object, and not a freshly built PinPad, triggers the update
     * check. The update reply also refreshes this same object.
     */
    public static PinPad mPinPadFrg = new PinPad();
    /**
     * Dashboard instance reused for every dashboard navigation, so the reference comparison in
     * onFragmentStarted recognizes it.
     */
    private Dashboard mDashboardFrg= new Dashboard();

    //ViewModel
    private ViewModel mViewModel;

    /*Back Permission Constants*/
    private static int ALL_PERMISSION;

    // Creating a static application instance Variable
    private static HomeScreen mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, and the view model must be bound
        // before the role checks that read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Kept in a field because the fragment callbacks and the update handler read and write the
        // update-check state through it.
        sharedPrefManager = SharedPrefManager.getInstance(this);

        /*Check For Tablet*/

        mIsDualPane = findViewById(R.id.home_detail_frame_layout) != null;

        /*Binding View-Model*/

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        // Only the SUPERVISOR role sets the application-wide dashboard flag; ADMIN does not, even
        // though it also opens on the dashboard.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {
            MyApplication.isDashboardFirstTime = true;
        }

        mDashboard = findViewById(R.id.drawer_dashboard);
        mPinPad = findViewById(R.id.drawer_pin_pad);
        mTimeCards = findViewById(R.id.drawer_time_cards);
        mProjects = findViewById(R.id.drawer_projects);
        mExpenseDetails = findViewById(R.id.drawer_expense_details);
        mSupervisors = findViewById(R.id.drawer_supervisors);
        mEmployees = findViewById(R.id.drawer_employees);
        mAccountSettings = findViewById(R.id.drawer_account_settings);
        mHelp = findViewById(R.id.drawer_help);
        mLogout = findViewById(R.id.drawer_logout);
        mFAQ = findViewById(R.id.drawer_faq);

        /**<--------- Get App version name and set in menu ------>*/
        tv_drawer_app_versionName = findViewById(R.id.drawer_app_version);
        // Falls back to an empty string. If the package lookup fails, the version label keeps its
        // layout text and the exception goes to Crashlytics.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The label reads, for example, "v  2.3" for a versionName of "2.3", with two spaces
            // after the v.
            tv_drawer_app_versionName.setText("v  "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        /**<-----/End------>*/

        mDrawer = findViewById(R.id.drawer_layout);
        // The anonymous subclass adds keyboard hiding on every drawer state change (dragging,
        // settling, idle). Without it, an open soft keyboard could stay over the drawer. When
        // nothing has focus there is no window token, so the hide is skipped.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Hide keyboard while the drawer opens or closes
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                InputMethodManager inputManager = (InputMethodManager) HomeScreen.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = HomeScreen.this.getCurrentFocus();
                if (view != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
        // The toggle must be registered as a listener so the hamburger animates with the drawer.
        // syncState then sets its icon to match the drawer's current open or closed state.
        mDrawer.addDrawerListener(mToggle);
        mToggle.syncState();

        CircleImageView navigationProfilePic = findViewById(R.id.nav_pro_pic);
        TextView navigationUserName = findViewById(R.id.nav_user_name);
        TextView companyName = findViewById(R.id.nav_comp_name);
        TextView companyCode = findViewById(R.id.nav_company_code);
        TextView navPin = findViewById(R.id.nav_pin);

        StringBuilder stringBuilder = new StringBuilder();

        // Both name observers are tied to this activity's lifecycle, so they stop delivering when
        // it is destroyed and redraw the joined name whenever either part changes.
        mViewModel.firstNameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                fName = s;
                updateDrawerName(navigationUserName);
            }
        });

        mViewModel.lastNameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                lName = s;
                updateDrawerName(navigationUserName);
            }
        });

        /*Set Company Name*/
        companyName.setText(mViewModel.companyName());

        // The company-code line is shown only for a non-empty code; Html.fromHtml bolds the label,
        // giving for example "Company Code : ABC1" with the label in bold.
        if (!mViewModel.companyCode().isEmpty()) {
            companyCode.setVisibility(View.VISIBLE);
            companyCode.setText(Html.fromHtml("<b>Company Code : </b>" + mViewModel.companyCode()));
        }else{
            companyCode.setVisibility(View.GONE);
        }

        // Same rule for the PIN line: hidden when the employee code is empty, otherwise shown with
        // a bold "PIN : " label.
        if (!mViewModel.employeeCode().isEmpty()) {
            navPin.setVisibility(View.VISIBLE);
            navPin.setText(Html.fromHtml("<b>PIN : </b>" + mViewModel.employeeCode()));
        }else{
            navPin.setVisibility(View.GONE);
        }

        //set user id for notification
        SharedPrefManager.getInstance(HomeScreen.this).addUserId(String.valueOf(mViewModel.userId()));

        /*Set Profile Image*/
        mViewModel.imagePath().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null path leaves the current picture in place. A non-null path must parse as a
                // URL; if it does not, the load is skipped and the error is reported. Glide shows
                // the progress placeholder until the center-cropped image arrives.
                if (s != null) {
                    try {
                        Log.e("ImageUrl - ", " --=> " + s);
                        Glide.with(HomeScreen.this).load(new URL(s)).apply(new RequestOptions().centerCrop()
                                .placeholder(R.drawable.progress_animation))
                                .into(navigationProfilePic);
                    } catch (MalformedURLException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

            }
        });

        // The three role branches are exclusive. If isSupervisor returns none of these values, the
        // drawer keeps its layout styling and no home fragment is placed here.
        if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {

            // Employees lose the supervisor-only entries (supervisors, dashboard, employees,
            // projects); the expense-details entry is not touched here, so its layout visibility
            // applies.
            findViewById(R.id.drawer_btn_supervisors).setVisibility(View.GONE);
            findViewById(R.id.drawer_btn_dashboard).setVisibility(View.GONE);
            findViewById(R.id.drawer_btn_employees).setVisibility(View.GONE);
            findViewById(R.id.drawer_btn_projects).setVisibility(View.GONE);

            navigationProfilePic.setBackgroundResource(R.drawable.profile_blue);

            ConstraintLayout header = findViewById(R.id.drawer_header_back);
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            /*Set menu Color*/
            mPinPad.setImageDrawable(getResources().getDrawable(R.drawable.pinpad_blue));
            mTimeCards.setImageDrawable(getResources().getDrawable(R.drawable.timecard_blue));
            mAccountSettings.setImageDrawable(getResources().getDrawable(R.drawable.accountsetting_blue));
            mExpenseDetails.setImageDrawable(getResources().getDrawable(R.drawable.expense_details_blue));
            mHelp.setImageDrawable(getResources().getDrawable(R.drawable.help_blue));
            mFAQ.setImageDrawable(getResources().getDrawable(R.drawable.faq_blue));
            mLogout.setBackground(getResources().getDrawable(R.drawable.logout_circle_blue));
            mLogout.setImageDrawable(getResources().getDrawable(R.drawable.logout_blue));

            navigationUserName.setTextColor(getResources().getColor(R.color.white));
            companyName.setTextColor(getResources().getColor(R.color.white));
            companyCode.setTextColor(getResources().getColor(R.color.white));
            navPin.setTextColor(getResources().getColor(R.color.white));

            setTitle("KnackClock");
            // The employee's home is the shared pin pad, added without a back-stack entry, so
            // pressing back from it leaves the activity.
            fragmentTransaction(mPinPadFrg, FRG_HOME);

        } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR) {

            // Supervisors get the yellow theme with black header text. They get the dashboard,
            // employees, projects and expense entries but not the supervisors list.
            navigationUserName.setTextColor(getResources().getColor(R.color.black));
            companyName.setTextColor(getResources().getColor(R.color.black));
            companyCode.setTextColor(getResources().getColor(R.color.black));
            navPin.setTextColor(getResources().getColor(R.color.black));

            findViewById(R.id.drawer_btn_supervisors).setVisibility(View.GONE);
            findViewById(R.id.drawer_btn_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_employees).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_projects).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_expense_details).setVisibility(View.VISIBLE);

            navigationProfilePic.setBackgroundResource(R.drawable.profile_yellow);

            ConstraintLayout header = findViewById(R.id.drawer_header_back);
            header.setBackgroundColor(getResources().getColor(R.color.admi_bk));

            mDashboard.setImageDrawable(getResources().getDrawable(R.drawable.dashboard_yellow));
            mPinPad.setImageDrawable(getResources().getDrawable(R.drawable.pinpad_yellow));
            mTimeCards.setImageDrawable(getResources().getDrawable(R.drawable.timecard_yellow));
            mProjects.setImageDrawable(getResources().getDrawable(R.drawable.project_yellow));
            mExpenseDetails.setImageDrawable(getResources().getDrawable(R.drawable.expense_details_yellow));
            mEmployees.setImageDrawable(getResources().getDrawable(R.drawable.employees_yellow));
            mAccountSettings.setImageDrawable(getResources().getDrawable(R.drawable.accountsetting_yellow));
            mHelp.setImageDrawable(getResources().getDrawable(R.drawable.help_yellow));
            mFAQ.setImageDrawable(getResources().getDrawable(R.drawable.faq_yellow));
            mLogout.setBackground(getResources().getDrawable(R.drawable.logout_circle));
            mLogout.setImageDrawable(getResources().getDrawable(R.drawable.logout_yellow));

            setTitle("KnackClock");
            // Dashboard is the supervisor home. The detail frame is hidden right after; on a
            // single-pane layout that call does nothing.
            fragmentTransaction(mDashboardFrg, FRG_HOME);
            hideDetailContainer(true,0);

        } else if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {

            // Admin branch: same theme and home as supervisors, but the supervisors entry keeps
            // its layout visibility and gets its yellow icon.
            navigationUserName.setTextColor(getResources().getColor(R.color.black));
            companyName.setTextColor(getResources().getColor(R.color.black));
            companyCode.setTextColor(getResources().getColor(R.color.black));
            navPin.setTextColor(getResources().getColor(R.color.black));

            findViewById(R.id.drawer_btn_dashboard).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_employees).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_projects).setVisibility(View.VISIBLE);
            findViewById(R.id.drawer_btn_expense_details).setVisibility(View.VISIBLE);

            navigationProfilePic.setBackgroundResource(R.drawable.profile_yellow);

            ConstraintLayout header = findViewById(R.id.drawer_header_back);
            header.setBackgroundColor(getResources().getColor(R.color.admi_bk));

            mDashboard.setImageDrawable(getResources().getDrawable(R.drawable.dashboard_yellow));
            mPinPad.setImageDrawable(getResources().getDrawable(R.drawable.pinpad_yellow));
            mTimeCards.setImageDrawable(getResources().getDrawable(R.drawable.timecard_yellow));
            mProjects.setImageDrawable(getResources().getDrawable(R.drawable.project_yellow));
            mExpenseDetails.setImageDrawable(getResources().getDrawable(R.drawable.expense_details_yellow));
            mSupervisors.setImageDrawable(getResources().getDrawable(R.drawable.employees_yellow));
            mEmployees.setImageDrawable(getResources().getDrawable(R.drawable.employees_yellow));
            mAccountSettings.setImageDrawable(getResources().getDrawable(R.drawable.accountsetting_yellow));
            mHelp.setImageDrawable(getResources().getDrawable(R.drawable.help_yellow));
            mFAQ.setImageDrawable(getResources().getDrawable(R.drawable.faq_yellow));
            mLogout.setBackground(getResources().getDrawable(R.drawable.logout_circle));
            mLogout.setImageDrawable(getResources().getDrawable(R.drawable.logout_yellow));

            setTitle("KnackClock");
            // Placed as FRG_HOME, so in dual pane the detail frame first receives the logo
            // fragment; the next line then hides that frame.
            fragmentTransaction(mDashboardFrg, FRG_HOME);
            hideDetailContainer(true,0);

        }

        /*Handle Notification*/
        if (getIntent() != null) {
            Log.e("Home :", " -=> Notification - " + getIntent().getStringExtra("NOTIFICATION"));
            Log.e("Home :", " -=> Notification Navigate - " + getIntent().getStringExtra("NAVIGATE"));

            /*Notification*/
            //Check for GPS Notification
            if (getIntent().getStringExtra("NOTIFICATION") != null) {
                // A "GPS" notification pushes Account Settings on top of the role's home fragment.
                // Back then returns to that home.
                if (getIntent().getStringExtra("NOTIFICATION").equals("GPS")) {
                    fragmentTransaction(new AccountSettings(), FRG_OTHER);
                }
            }

            //Check For Other Notification
            if (getIntent().getStringExtra("NAVIGATE") != null) {
                // The "help" and "clockIn" NAVIGATE values are checked separately, but an extra
                // holds one string, so at most one of them matches.
                if (getIntent().getStringExtra("NAVIGATE").equals("help")) {
                    fragmentTransaction(new Help(), FRG_OTHER);
                }
            }

            //Check For Clock In
            if (getIntent().getStringExtra("NAVIGATE") != null) {
                if (getIntent().getStringExtra("NAVIGATE").equals("clockIn")) {
                    // Pushes a new PinPad, not mPinPadFrg, so its start does not pass the
                    // reference check that triggers the update call.
                    fragmentTransaction(new PinPad(), FRG_OTHER);
                }
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // The second argument true makes the callbacks recursive, so child fragments nested in
            // other fragments are reported too. Only onFragmentStarted adds behavior; the other
            // overrides just call super.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    super.onFragmentPreAttached(fm, f, context);
                }

                @Override
                public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    super.onFragmentAttached(fm, f, context);
                }

                @Override
                public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    super.onFragmentPreCreated(fm, f, savedInstanceState);
                }

                @Override
                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, f, savedInstanceState);
                }

                @Override
                public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    super.onFragmentActivityCreated(fm, f, savedInstanceState);
                }

                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                }

                @Override
                public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    // Check for any update when the pin pad or dashboard starts
                    if(f == mPinPadFrg || f == mDashboardFrg){
                        Log.d("test forAnyUpdate------", f+"is pinPad or dashboard");
                        // No stored details means no call has been recorded yet, so the update
                        // check runs at once.
                        if(sharedPrefManager.getCheckForAnyUpdateLastAPiCallDetails() != null){
                            Log.d("test forAnyUpdate","sharedPrefrance is not null");
                            Date lastApiCall = null;;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.ENGLISH);
                            Calendar calendar = Calendar.getInstance();
                            // The bundle carries two values. apiCallBoolean is set to true in
                            // onStart, and a successful call stores false together with its time.
                            // So the first qualifying start after each onStart always calls, and
                            // later starts are throttled by lastApiCallTime.
                            Bundle bundle = sharedPrefManager.getCheckForAnyUpdateLastAPiCallDetails();
                            boolean isApiCallDue = bundle.getBoolean("apiCallBoolean");
                            String time = bundle.getString("lastApiCallTime");

                            if (isApiCallDue){
                                Log.d("test forAnyUpdate","boolean is true");
                                checkForAnyUpdate("api call because boolean is true");
                            }else{
                                Log.d("test forAnyUpdate","boolean is false");
                                if (time!=null) {
                                    try {
                                        // The stored time is parsed with the pattern "dd/MM/yyyy
                                        // HH:mm:ss" in the English locale, so it must have been
                                        // written in that same pattern; a parse failure is
                                        // reported and lastApiCall stays null.
                                        lastApiCall = sdf.parse(time);
                                    } catch (ParseException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        e.printStackTrace();
                                    }
                                }
                                long timeDifferenceInMilliseconds = calendar.getTime().getTime() - lastApiCall.getTime();

                                // Integer division truncates. For example, a last call at 10:00:00
                                // and a start at 10:00:59.999 gives 59999 ms, which is 59 seconds,
                                // so no call is made. A start at 10:01:05 gives 65 seconds, and
                                // the check runs.
                                int timeDifferenceInSeconds
                                        = (int)(timeDifferenceInMilliseconds / 1000);

                                if (timeDifferenceInSeconds<60){
                                    Log.d("test forAnyUpdate","time difference is less than 1 minute");
                                }else if (timeDifferenceInSeconds>=60) {
                                    Log.d("test forAnyUpdate","time difference is more than 1 minute");
                                    checkForAnyUpdate("api call because time between last api call is more tha 1 minute");
                                }
                            }
                        }else{
                            Log.d("test forAnyUpdate","sharedprefrence is null");
                            checkForAnyUpdate("api call because sharedprafrence is null");
                        }
                    }else{
                        Log.d("test forAnyUpdate",f+"no need to do anything");
                    }
                    // super runs after the update decision, which can only queue a network
                    // request, so the fragment's start is not blocked by it.
                    super.onFragmentStarted(fm, f);
                }

                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentResumed(fm, f);
                }

                @Override
                public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentPaused(fm, f);
                }

                @Override
                public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentStopped(fm, f);
                }

                @Override
                public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
                    super.onFragmentSaveInstanceState(fm, f, outState);
                }

                @Override
                public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentViewDestroyed(fm, f);
                }

                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                }

                @Override
                public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentDetached(fm, f);
                }
            }, true);

            // After each back-stack change, the fragment now in the main frame is identified by
            // its simple class name. Renaming any of the classes listed below changes which branch
            // it takes.
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    /*Check Timer Backstack*/
                    Fragment fragment = fragmentManager.findFragmentById(R.id.home_frame_layout);
                    if (fragment != null) {
                        String fragmentName = fragment.getClass().getSimpleName();

                        /*Check For Fragment Change*/
                        Log.e("Fragment : ", " --=> " + fragmentName);

                        // The punch-options, switch-location and image-view screens keep the
                        // running TimerService. Landing on any other screen stops it and clears
                        // the stored timer data with three empty strings.
                        if (fragmentName.equals("PunchOptions") || fragmentName.equals("SwitchLocation") || fragmentName.equals("ViewImage")) {
                            Log.e("Timer Service : ", " -=> Page Name : " + fragmentName);
                        } else {
                            Log.e("Fragment : ", " Unbind " + fragmentName);
                            if (CheckServiceRunning.isServiceRunning(HomeScreen.this, TimerService.class.getName())) {
                                Log.e("Timer Service :", " -=> Running");
                                //Stop Service
                                stopService(new Intent(HomeScreen.this, TimerService.class));
                                //Clear Old Timer DATA
                                SharedPrefManager.getInstance(HomeScreen.this).setTimerData("", "", "");
                            }
                        }

                        // The listed detail and form screens get a back arrow and a locked drawer;
                        // every other screen gets the drawer icon back.
                        if (fragmentName.equals("TimeCardDetails") || fragmentName.equals("BreakOut") || fragmentName.equals("ClockIn") || fragmentName.equals("PunchOptions") || fragmentName.equals("SwitchLocation") || fragmentName.equals("EmployeeUpdate") || fragmentName.equals("SelectProjectEmployee") ||
                                fragmentName.equals("ResetPassword") || fragmentName.equals("Profile") || fragmentName.equals("SelectTaskFrg") || fragmentName.equals("AddExpense") || fragmentName.equals("AddManualLog") || fragmentName.equals("ExpenseDetails") || fragmentName.equals("ViewImage")) {

                            showDrawerToggle(false);
                        } else {
                            showDrawerToggle(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Works only in dual pane and assumes both frames sit in a LinearLayout. With b false, the
     * detail frame is shown and the two frames split a total weight of 10 at zero width: weight 4
     * gives the detail 4 and the main 6, and weight 6 gives 6 and 4. With b true, only the detail
     * frame is hidden.
     */
    public void hideDetailContainer(boolean b,int weight){
        if(mIsDualPane) {
            FrameLayout detailLayout = findViewById(R.id.home_detail_frame_layout);
            FrameLayout homeLayout = findViewById(R.id.home_frame_layout);
            if (b) {
                detailLayout.setVisibility(View.GONE);
                Log.e("HomeScreen :", " -=> Dual Pane : Hide Right Frame");
            } else {

                Log.e("HomeScreen :", " -=> Dual Pane : Show Right Frame");
                detailLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams detailParam = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
                detailParam.width = 0;
                detailParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                detailParam.weight = weight;

                LinearLayout.LayoutParams homeParam = (LinearLayout.LayoutParams) homeLayout.getLayoutParams();
                homeParam.width = 0;
                homeParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                homeParam.weight = 10 - weight;

                Log.e("HomeScreen :", " -=> weight : Right - " + detailParam.weight + ", Left - " + homeParam.weight);

                detailLayout.setLayoutParams(detailParam);
                homeLayout.setLayoutParams(homeParam);
            }

            Log.e("HomeScreen :", " -=> Dual Pane : " + mIsDualPane);
        }
    }

    private void updateDrawerName(TextView name) {
        // Joins the two cached halves with a space; called from both name observers so the text
        // stays current whichever arrives last.
        name.setText(fName + " " + lName);
    }

    /**
     * Check Interval For check For Any Update
     * Api Will Call Only If Time Between Last Update Is 2 Minute
     */
    private void checkIntervalForCheckForAnyUpdate() {

        // Hour and minute are compared as separate fields. With a baseline of 10:05 and an
        // interval of 2, a call at 10:06 sets the flag false. A call at 10:07 passes, moves the
        // baseline to 10:07 and triggers the update check.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        // The first invocation copies the current hour and minute into the baseline, so that call
        // itself never passes the minute test.
        if (!setCurrentTime) {
            //Get Current Hour
            mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = calendar.get(Calendar.MINUTE);
            setCurrentTime = true;
        }

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        /*Check For Hour Different*/
        if (mCurrentHour <= currentHour) {
            /*Check For Minute*/
            if (mCurrentMinute + intervalForCheckForAnyUpdate <= currentMinute) {
                //Now Reset Current Minute
                mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
                mCurrentMinute = calendar.get(Calendar.MINUTE);
                // The flag records whether this pass triggers the update call; it is rewritten on
                // every invocation.
                isCallCheckForAnyUpdate = true;
            } else {
                isCallCheckForAnyUpdate = false;
            }
        } else {
            isCallCheckForAnyUpdate = false;
        }

        if (isCallCheckForAnyUpdate) {
            checkForAnyUpdate("never calls");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only flips the first-load flag after the first resume; later resumes leave it false.
        if(isFirstTimeLoaded)
            isFirstTimeLoaded = false;

    }

    /**
     * GPS background service.
     */
        private void startGpsBackgroundService() {

            // Tracking starts only for supervisors and employees whose location flag is exactly
            // "1"; admins never start it here. The returned service is kept so logout can tell
            // whether a binding exists.
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR ||
                    mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
                if (mViewModel.isLocation().equals("1")) {
                    mGpsTrackerService = MyApplication.startBackgroundLocationService();
                }
            }
        }

    /**
     * Stop GPS background service
     */
        private void stopGpsBackgroundService() {

            Log.w("GPS", " -=> GPS Service Stopped Or UnBind.....");

            // Uses the same role and location gate as startGpsBackgroundService, so it unbinds
            // only in the cases where that method would have started tracking.
            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR ||
                    mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
                if (mViewModel.isLocation().equals("1")) {
                    MyApplication.unbindBackgroundLocationService();
                }
            }
        }

        /**
         * While logout is in progress the unbind is skipped, because the logout success handler
         * does its own unbinding and service shutdown.
         */
        @Override
        protected void onStop() {
            /*Handle GPS Service*/
            if(!isLogoutClicked)
                stopGpsBackgroundService();

            super.onStop();

            //Make application instance null when stop application....
            mInstance = null;
        }


        /**
         * The argument only labels the log line. The installed versionCode goes to the server; it
         * stays 0 if the package lookup fails.
         */
        private void checkForAnyUpdate(String str) {

            Log.e("test forAnyUpdate", "Api Called from   ->   " + str);

            int pCode = 0;

            try {
                pCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            try {
                // The call is asynchronous; its results arrive in the handler below. The outer
                // catch covers the JSONException that this API method declares.
                AllAPIOperations.checkForAnyUpdate(HomeScreen.this, true, String.valueOf(mViewModel.userId()), String.valueOf(pCode), new IVolleyHandler() {
                    @Override
                    public void OnVolleySuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // These keys are all required. A missing key or wrong type throws
                            // JSONException and skips everything after it, including storing the
                            // call time, so the next qualifying start calls again.
                            String status = jsonObject.getString("status");
                            int intervalSecond = jsonObject.getInt("IntervalSecondsForUpdateLongLat");

                            /*Last Action For Pin Pad*/
                            String lastClockAction = jsonObject.getString("LastClockAction");
                            boolean clockInMode = jsonObject.getBoolean("ClockInMode");

                            /*For Dashboard Api Interval*/
                            sharedPrefManager.setCheckForAnyUpdate(false,Calendar.getInstance().getTime());

                            // Reads the two popup flags that pick which add dialog, if any, to
                            // show.
                            boolean showProjectPopup = jsonObject.getBoolean("ShowAddProjectPopup");
                            boolean showEmployeePopup = jsonObject.getBoolean("ShowAddEmpPopup");
                            int addEmployeeNum = 0;
                            // Picks the dialog mode: neither popup gives 0 and no dialog, the
                            // project popup alone gives 1, and the employee popup gives 2 whether
                            // or not the project popup is also set.
                            addEmployeeNum = showProjectPopup ? 1:0 ;

                            addEmployeeNum = showEmployeePopup ? 2:addEmployeeNum;


                            Log.e("Code", "show project pop pop = " + showProjectPopup + "show employee pop pop = " + showEmployeePopup);

                            if (addEmployeeNum > 0) {
                                DialogAddProject dialogAddProject = new DialogAddProject(HomeScreen.this, addEmployeeNum, new IDialogAddProject() {
                                    @Override
                                    public void OnDialogAddProjectClicked(int selectedWhich) {
                                        // A choice of 1 opens AddNewProject. Any other choice
                                        // opens AddEmployee for the regular employee list. Both
                                        // are pushed with a back-stack entry and marked as coming
                                        // from the popup.
                                        if (selectedWhich == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isFromPopDialog", true);
                                            AddNewProject addNewProject = new AddNewProject();
                                            addNewProject.setArguments(bundle);
                                            fragmentTransaction(addNewProject, FRG_OTHER);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isSupervisorsList", false);
                                            bundle.putBoolean("isFromPopDialog", true);
                                            AddEmployee addEmployee = new AddEmployee();
                                            addEmployee.setArguments(bundle);
                                            fragmentTransaction(addEmployee, FRG_OTHER);
                                        }
                                    }
                                });
                                dialogAddProject.show();
                            }

                            // The last clock action and clock-in mode are saved for the pin pad to
                            // read when it refreshes its action label.
                            SharedPrefManager.getInstance(HomeScreen.this).setLastClockAction(lastClockAction, clockInMode);

                            Log.w("GPS", " -=> 1 Interval Time : " + intervalSecond);
                            // Stores the server's location update interval, in seconds, where the
                            // location service can pick it up.
                            SharedPrefManager.getInstance(HomeScreen.this).setGPSIntervalTime(intervalSecond);
                            // For supervisors and employees, a location flag of "1" with GPS on,
                            // power-saving mode included, starts tracking. Flag "1" with GPS off
                            // shows the settings alert, whose callback does nothing. Any other
                            // flag value stops tracking.
                            if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR ||
                                    mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
                                if (mViewModel.isLocation().equals("1")) {
                                    if (CheckGpsEnabled.isGpsEnabledWithPowerSavingMode(HomeScreen.this)) {
                                        if (!CheckServiceRunning.isServiceRunning(HomeScreen.this, GPSBackgroundTrackerService.class.getName())) {
                                            startGpsBackgroundService();

                                        } else {
                                            startGpsBackgroundService();
                                            Log.w("GPS: ", " -=> 2 GPS Tracker -> Already Started");
                                        }

                                        startGpsBackgroundService();

                                    } else {
                                        CheckGpsEnabled.showSettingsAlert(HomeScreen.this, new GPSUtils.onGpsListener() {
                                            @Override
                                            public void gpsStatus(boolean isGPSEnable) {

                                            }
                                        });
                                    }


                                } else {
                                    stopGpsBackgroundService();

                                }
                            }

                            // The pin pad refresh is posted to the UI thread and applies only to
                            // employees, whose home is the shared pin pad instance.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    //Show Property of punch - Text Button On the Top....
                                    if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.EMPLOYEE) {
                                        mPinPadFrg.updateAction();
                                    }
                                }
                            });

                            // The comparison is case-sensitive: only the exact string "True" leads
                            // to reading the AppUpdate object.
                            if (status.equals("True")) {

                                JSONObject updateObject = jsonObject.getJSONObject("AppUpdate");

                                updateObject.getString("status");
                                boolean updateAvailable = updateObject.getBoolean("updateAvailable");
                                String message = updateObject.getString("message");
                                String note = updateObject.getString("note");
                                boolean canCancel = updateObject.getBoolean("canCancel");

                                //If Update Available
                                if (updateAvailable) {
                                    DialogUpdateAvailable dialogUpdateAvailable = new DialogUpdateAvailable(HomeScreen.this, note, message);
                                    dialogUpdateAvailable.setCancelable(canCancel);
                                    dialogUpdateAvailable.show();
                                }
                            }

                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    // Failures and no-connection results store nothing, so the flag and timestamp
                    // keep their earlier values and the next qualifying fragment start tries again
                    // under the same rules.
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

        /**
         * Passes every result to each fragment the support manager currently holds, whatever the
         * request code, so each fragment must ignore codes it did not issue.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.e("HomeScreen : ", " -=> RequestCode : " + requestCode);
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                Log.e("HomeScreen : ", " -=> RequestCode : To Fragment -> " + fragment.getTag());
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }


        /**
         * The argument means "show the drawer". False swaps in a white back arrow that calls
         * onBackPressed and locks the drawer closed. True restores the drawer icon and unlocks
         * swiping.
         */
        @Override
        public void showDrawerToggle(boolean isGone) {
            if (!isGone) {/*Hide Drawer*/
                mToggle.setDrawerIndicatorEnabled(false);
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_white));
                mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            } else {/*Show Drawer*/
                mToggle.setDrawerIndicatorEnabled(true);
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                mToggle.setDrawerIndicatorEnabled(true);
            }

        }

        /**
         * The update flag is set before super.onStart(), which starts the hosted fragments, so the
         * pin pad or dashboard starting now sees the call as due.
         */
        @Override
        protected void onStart() {
            Log.w("HomeScreen : ", " -=> onStart....!!");

            startGpsBackgroundService();

            //When start call api for employee
            sharedPrefManager.setCheckForAnyUpdateBoolean(true);

            //Get Permission Result ..
            ALL_PERMISSION = PermissionManager.getAllPermissions(this);
            super.onStart();

            //Make application instance when start application....
            mInstance = this;
        }


        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String permissions[], int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Acts only on the request code that PermissionManager returned in onStart; results
            // for other requests reach only super.
            if (requestCode == ALL_PERMISSION) {
                Log.d("Dashboard :", " -=> Location Permission -> True");
                GPSUtils gpsUtils = new GPSUtils(HomeScreen.this);

                // The permissions and grantResults arrays are read by matching index; only the
                // fine-location entry sets the granted flag, which stays at its initial value if
                // that permission is absent.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        gpsUtils.isLocationPermissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                    }
                }

                gpsUtils.turnGPSOn(new GPSUtils.onGpsListener() {
                    @Override
                    public void gpsStatus(boolean isGPSEnable) {

                        // Starts the tracker only when GPS is on, fine location was granted and it
                        // is not already running. It first sets the location flag to "1" so later
                        // role checks allow tracking. The user id extra ties the recorded
                        // locations to this user.
                        if (isGPSEnable && gpsUtils.isLocationPermissionGranted
                                && !CheckServiceRunning.isServiceRunning(HomeScreen.this, GPSBackgroundTrackerService.class.getName())) {

                            //Call Service
                            mViewModel.updateIsLocation("1");
                            Intent intent = new Intent(HomeScreen.this, GPSBackgroundTrackerService.class);

                            //Send User ID to track location for specific user
                            intent.putExtra("UserId", String.valueOf(mViewModel.userId()));

                            //Start Service
                            startService(intent);
                            Log.d("Dashboard :", " -=> Service Started");
                        }

                    }
                });
            }
        }

        /**
         * Back first closes an open drawer, then pops one back-stack entry. With nothing left to
         * pop, the default behavior finishes the activity.
         */
        @Override
        public void onBackPressed() {

            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            int backstack = getSupportFragmentManager().getBackStackEntryCount();

            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);

            } else if (backstack > 0) {
                getSupportFragmentManager().popBackStack();

            } else {
                super.onBackPressed();
            }
        }

        /**
         * Always replaces the main frame. FRG_OTHER records the change under the name "HomeScreen"
         * so back undoes it. FRG_HOME adds no entry and, in dual pane, puts the logo fragment in
         * the detail frame in the same commit.
         */
        private void fragmentTransaction(Fragment fragment, int frgType) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.home_frame_layout, fragment);
            if (FRG_OTHER == frgType) {
                transaction.addToBackStack("HomeScreen");
            }else if (mIsDualPane){
                transaction.replace(R.id.home_detail_frame_layout, new CompanyLogoEmptyFrg());
            }

            transaction.setCustomAnimations(R.animator.frg_enter_left_side, R.animator.frg_exit_left_side, R.animator.frg_enter_right_side, R.animator.frg_exit_right_side);

            transaction.commit();
        }

        /**
         * Replaces only the detail frame, with no back-stack entry, so back does not restore the
         * previous detail fragment.
         */
        private void detailFragmentTransaction(Fragment fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.home_detail_frame_layout, fragment);

            transaction.setCustomAnimations(R.animator.frg_enter_left_side, R.animator.frg_exit_left_side, R.animator.frg_enter_right_side, R.animator.frg_exit_right_side);

            transaction.commit();
        }

        /**
         * The flag is set before the request so an onStop during it skips the normal unbind. On
         * success it unbinds tracking if a binding was made, wipes view-model and preference data,
         * stops both location services and opens Login. finishAffinity then closes this activity
         * and the ones beneath it in the task. The error callbacks do nothing, so the user stays
         * here.
         */
        private void logout() {
            isLogoutClicked = true;
        try {
            AllAPIOperations.logout(this, true, String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    if (mGpsTrackerService != null) MyApplication.unbindBackgroundLocationService();
                    mViewModel.clearAllData();
                    SharedPrefManager.getInstance(HomeScreen.this).clearData();
                    if (CheckServiceRunning.isServiceRunning(HomeScreen.this, GPSTrackerService.class.getName())) {
                        stopService(new Intent(getApplicationContext(), GPSTrackerService.class));
                    }
                    MyApplication.stopBackgroundService();
                    Intent intent = IntentOperations.IntentWithAnimation(HomeScreen.this, Login.class);
                    startActivity(intent);
                    finishAffinity();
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


    /**
     * Public and takes a View, the signature a layout onClick handler needs; it dispatches on the
     * clicked drawer button's id and closes the drawer afterwards in every case, logout included.
     */
    public void DrawerMenu(View view) {

        switch (view.getId()) {
            case R.id.drawer_btn_dashboard:

                // In dual pane, each case first sets the detail frame. Dashboard, help and FAQ
                // hide it, the pin pad gets weight 4 (main 6), and the list screens get 6 (main
                // 4).
                if(mIsDualPane)
                    hideDetailContainer(true,0);
                fragmentTransaction(mDashboardFrg, FRG_HOME);
                break;

            case R.id.drawer_btn_pin_pad:

                if(mIsDualPane)
                    hideDetailContainer(false,4);
                // Only the type "Employee" opens the pin pad as the home screen. Other types push
                // it with a back entry so back returns to their dashboard.
                if (mViewModel.type().equals("Employee")) {
                    fragmentTransaction(mPinPadFrg, FRG_HOME);
                }else{
                    fragmentTransaction(mPinPadFrg, FRG_OTHER);
                }
                break;

            case R.id.drawer_btn_time_cards:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                // The opened-time-cards flag is reset before each visit. The same TimeCards
                // fragment is then told by its KeyCode which list to show, and expense details
                // below reuses it with EXPENSE_DETAILS.
                SharedPrefManager.getInstance(this).setIsOpenedTimeCards(false);
                TimeCards timeCards = new TimeCards();
                Bundle args = new Bundle();
                args.putSerializable("KeyCode", enumTimeCards.TIME_CARDS);
                timeCards.setArguments(args);
                fragmentTransaction(timeCards, FRG_OTHER);
                break;

            case R.id.drawer_btn_projects:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                Projects projects = new Projects();
                Bundle args1 = new Bundle();
                // The projects list is opened with IsFromTask set to 1.
                args1.putInt("IsFromTask",1);
                projects.setArguments(args1);
                fragmentTransaction(projects, FRG_OTHER);
                break;

            case R.id.drawer_btn_employees:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                Employees employees = new Employees();
                Bundle args2 = new Bundle();
                // Employees and supervisors share one fragment class; the isSupervisorsList flag
                // picks which list it loads.
                args2.putBoolean("isSupervisorsList", false);
                employees.setArguments(args2);
                fragmentTransaction(employees, FRG_OTHER);
                break;

            case R.id.drawer_btn_supervisors:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                Employees supervisor = new Employees();
                Bundle args3 = new Bundle();
                args3.putBoolean("isSupervisorsList", true);
                supervisor.setArguments(args3);
                fragmentTransaction(supervisor, FRG_OTHER);
                break;

            case R.id.drawer_btn_expense_details:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                SharedPrefManager.getInstance(this).setIsOpenedTimeCards(false);
                TimeCards expenseDetails = new TimeCards();
                Bundle arg = new Bundle();
                arg.putSerializable("KeyCode", enumTimeCards.EXPENSE_DETAILS);
                expenseDetails.setArguments(arg);
                fragmentTransaction(expenseDetails, FRG_OTHER);
                break;

            case R.id.drawer_btn_account_settings:

                if(mIsDualPane)
                    hideDetailContainer(false,6);
                fragmentTransaction(new AccountSettings(), FRG_OTHER);
                break;

            case R.id.drawer_btn_help:

                if(mIsDualPane)
                    hideDetailContainer(true,0);
                fragmentTransaction(new Help(), FRG_OTHER);
                break;
            case R.id.drawer_btn_logout:

                logout();
                break;

            case R.id.drawer_btn_faq:

                if(mIsDualPane)
                    hideDetailContainer(true,0);
                fragmentTransaction(new FAQ(), FRG_OTHER);
                break;
        }

        // Runs after every case, so the drawer closes even when the id matches no entry.
        mDrawer.closeDrawers();
    }

    /*Method For Cast Application Instance*/
    public static HomeScreen getInstance() {
        // Non-null only between onStart and onStop of this activity; callers must handle null.
        return mInstance;
    }

    public void openClockInFragment(){
        // Reuses the shared pin pad as a home fragment with no back entry. Its start therefore
        // goes through the same update-check rules as the employee home.
        fragmentTransaction(mPinPadFrg,FRG_HOME);
    }

}
