/*
 * Shows a three-tab dashboard in which a ViewPager of live, recently completed and overdue-entry
 * fragments is tied to a TabLayout with custom tab views. Selecting a tab dims the other two and
 * logs the selection to Firebase Analytics. A draggable pin-pad button follows the finger inside
 * the screen bounds; when released within 10 pixels of where it was pressed, it swaps HomeScreen's
 * pin-pad fragment into the main pane. While the application-wide first-time flag is set, the int
 * returned by PermissionManager.getAllPermissions is stored as a request code. A permission result
 * carrying that code turns on GPS and can start the background tracker service.
 */
package app.pelnevia.knackclock.Fragments.DashboardFragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Fragments.CompanyLogoEmptyFrg;
import app.pelnevia.knackclock.Interfaces.IDashboardListener;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.PermissionManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Dashboard extends Fragment {
    /**
     * Supplies both the page count and the page titles, so its length must stay in step with
     * tabIcons and the three custom tab views, which are indexed 0 to 2 directly.
     */
    String[] TABS = {"Currently Live", "Recently Completed", "Overdue Entries"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewModel mViewModel;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Indexed by tab position, in the same order as TABS.
     */
    private int[] tabIcons = {
            R.drawable.live,
            R.drawable.recently_completed,
            R.drawable.overdue
    };

    /**
     * Static, so the request code stored by the first dashboard instance is still there for later
     * instances that skip the first-time branch; it is 0 until assigned.
     */
    private static int ALL_PERMISSION;
    private IDashboardListener mInterface;

    public Dashboard() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_dashboard_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        getActivity().setTitle("Dashboard");

        // Clearing the flag right after the call keeps later dashboard instances from calling
        // getAllPermissions again.
        if (MyApplication.isDashboardFirstTime) {
            ALL_PERMISSION = PermissionManager.getAllPermissions(getContext());
            MyApplication.isDashboardFirstTime = false;
        }

        // Scoped to this fragment; the permission callback below uses it to record the location
        // flag and read the user id.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mTabLayout = view.findViewById(R.id.dashboard_tab_layout);
        mViewPager = view.findViewById(R.id.dashboard_view_pager);

        // Screen size in pixels, captured once and used as the drag bounds for the pin-pad button.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int windowWidth = displayMetrics.widthPixels;
        int windowHeight = displayMetrics.heightPixels;


        ImageView mPinPadBtnImg = view.findViewById(R.id.dashboard_pin_pad_btn);
        mPinPadBtnImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Offset between the view's position and the finger, so the view keeps the
                        // point where it was grabbed; e.g. view x=100 and finger rawX=130 give
                        // dX=-30, so a finger at 200 puts the view at 170.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;
                        // A move that would put the view on or past any screen edge is dropped,
                        // not clamped, so the view stays where it was; e.g. with width 1080 and a
                        // 200-pixel view, newX must be strictly between 0 and 880.
                        if (((newX <= 0 || newX >= (windowWidth - v.getWidth())) || (
                                newY <= 0 || newY >= windowHeight - v.getHeight()))) {
                            lastAction = MotionEvent.ACTION_MOVE;
                            break;
                        }
                        v.setY(newY);
                        v.setX(newX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Measures total displacement from the press point, not path length; down
                        // at (500,800) and up at (506,795) gives 6 and -5, so it counts as a tap
                        // even if the finger wandered in between.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);

                        // Treat a small movement as a tap on the button
                        if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                            fragmentTransaction(HomeScreen.mPinPadFrg);
                        }

                        switch (lastAction) {
                            case MotionEvent.ACTION_DOWN:

                                break;

                            case MotionEvent.ACTION_MOVE:

                                break;

                            case MotionEvent.ACTION_UP:

                                break;
                        }
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });


        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // Event for tabs
        mTabLayout.setupWithViewPager(mViewPager);


        // The tab label repeats the matching TABS string, since these custom views replace the
        // default tab content.
        View tabOne = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab1Txt = tabOne.findViewById(R.id.tab_name);
        tab1Txt.setText("Currently Live");
        ImageView img1 = tabOne.findViewById(R.id.tab_img);
        img1.setImageResource(tabIcons[0]);

        View tabTwo = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab2Txt = tabTwo.findViewById(R.id.tab_name);
        tab2Txt.setText("Recently Completed");
        ImageView img2 = tabTwo.findViewById(R.id.tab_img);
        img2.setImageResource(tabIcons[1]);

        View tabThree = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab3Txt = tabThree.findViewById(R.id.tab_name);
        tab3Txt.setText("Overdue Entries");
        ImageView img3 = tabThree.findViewById(R.id.tab_img);
        img3.setImageResource(tabIcons[2]);

        // These calls must come after setupWithViewPager, which builds the tabs from the adapter;
        // getTabAt(0..2) returns them only once it has run.
        mTabLayout.getTabAt(0).setCustomView(tabOne);
        mTabLayout.getTabAt(1).setCustomView(tabTwo);
        mTabLayout.getTabAt(2).setCustomView(tabThree);


        // Alpha on a View is a float from 0 to 1: the selected tab is fully opaque and the others
        // are dimmed.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 to 2 are handled; each case sets all three alphas, so the
                // result does not depend on which tab was selected before.
                switch (tab.getPosition()) {
                    case 0:

                        mTabLayout.getTabAt(0).getCustomView().setAlpha(1f);
                        mTabLayout.getTabAt(1).getCustomView().setAlpha(0.4f);
                        mTabLayout.getTabAt(2).getCustomView().setAlpha(0.4f);
                        Bundle bundle = new Bundle();
                        bundle.putString("frag_name", "Currently Live");
                        // Each selection logs an "update" event whose frag_name parameter names
                        // the selected tab.
                        mFirebaseAnalytics.logEvent("update", bundle);
                        break;
                    case 1:
                        mTabLayout.getTabAt(0).getCustomView().setAlpha(0.4f);
                        mTabLayout.getTabAt(1).getCustomView().setAlpha(1f);
                        mTabLayout.getTabAt(2).getCustomView().setAlpha(0.4f);
                        bundle = new Bundle();
                        bundle.putString("frag_name", "Recently Completed");
                        mFirebaseAnalytics.logEvent("update", bundle);
                        break;
                    case 2:
                        mTabLayout.getTabAt(0).getCustomView().setAlpha(0.4f);
                        mTabLayout.getTabAt(1).getCustomView().setAlpha(0.4f);
                        mTabLayout.getTabAt(2).getCustomView().setAlpha(1f);
                        bundle = new Bundle();
                        bundle.putString("frag_name", "Overdue entries");
                        mFirebaseAnalytics.logEvent("update", bundle);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Touch state shared across the events of a single gesture; ACTION_DOWN resets it each time.
     */
    float dX;
    float dY;
    int lastAction;
    float initialTouchX, initialTouchY;

    /**
     * Uses the parent fragment manager, so the given fragment replaces the dashboard in the host
     * container rather than a child of it. The whole transaction forms one back stack entry named
     * "Dashboard", so in dual-pane mode a single back press also restores the detail pane.
     */
    private void fragmentTransaction(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // setCustomAnimations only applies to operations added after it, so it comes before the
        // replace calls below.
        fragmentTransaction.setCustomAnimations(R.animator.frg_enter_left_side, R.animator.frg_exit_left_side,
                R.animator.frg_enter_right_side, R.animator.frg_exit_right_side);

        // The cast requires the host to be HomeScreen; the null check covers a fragment that is no
        // longer attached.
        HomeScreen activity = (HomeScreen) getActivity();

        if (activity != null && activity.mIsDualPane) {
            fragmentTransaction.replace(R.id.home_frame_layout, fragment);
            fragmentTransaction.addToBackStack("Dashboard");

            // In dual-pane mode the detail pane is reset to the logo placeholder in the same
            // transaction.
            fragmentTransaction.replace(R.id.home_detail_frame_layout, new CompanyLogoEmptyFrg());
        } else {
            fragmentTransaction.replace(R.id.home_frame_layout, fragment);
            fragmentTransaction.addToBackStack("Dashboard");
        }

        fragmentTransaction.commit();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            // Only the visible page is moved to the resumed state; the other pages stop at
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {

            // The plain Fragment is returned only for positions outside 0 to 2, which getCount
            // never produces while TABS has three entries.
            Fragment fragment = new Fragment();

            switch (position) {
                case 0:
                    fragment = new CurrentlyLive();
                    return fragment;
                case 1:
                    fragment = new RecentlyCompleted();
                    return fragment;
                case 2:
                    fragment = new OverrideEntries();
                    return fragment;
                default:

                    return fragment;
            }
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position throws here, as TABS is read without a bounds check.
            return TABS[position];
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results carrying the stored request code are handled; other request codes pass
        // through to the superclass call alone.
        if (requestCode == ALL_PERMISSION) {
            Log.d("Dashboard :", " -=> Location Permission -> True");
            GPSUtils gpsUtils = new GPSUtils(getContext());
            // Results arrive as arrays in parallel with the permission names, so the grant for
            // fine location is found by name. If fine location is not in the array, the GPSUtils
            // flag keeps its initial value.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    gpsUtils.isLocationPermissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }

            // The callback starts the tracker only when GPS is on and fine location was granted.
            gpsUtils.turnGPSOn(new GPSUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {
                    //flag maintain before get location
                    if (isGPSEnable && gpsUtils.isLocationPermissionGranted && !CheckServiceRunning.isServiceRunning(
                            getActivity(),
                            GPSBackgroundTrackerService.class.getName())) {
                        // Records location tracking as on by storing the string "1" through the
                        // ViewModel.
                        int isLocation = 1;
                        mViewModel.updateIsLocation(String.valueOf(isLocation));
                        Intent intent = new Intent(getActivity(), GPSBackgroundTrackerService.class);
                        // The tracker service receives the current user id as a string under the
                        // "UserId" extra.
                        intent.putExtra("UserId", String.valueOf(mViewModel.userId()));
                        getActivity().startService(intent);

                        Log.d("Dashboard :", " -=> Service Started");
                    }
                }
            });
        }
    }
}
