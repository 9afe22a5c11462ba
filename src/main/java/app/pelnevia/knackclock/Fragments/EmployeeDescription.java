/*
 * Shows one employee's profile, passed in as a parcelable argument, and loads that employee's
 * worked hours for recent months from the server. onViewCreated binds the views, fills them from
 * the model and then starts the request. The asynchronous callback fills the last clock-in label
 * and up to four month rows. Taps on the update button or the clock-in area open an edit screen or
 * the employee's time cards in the shared home frame, passing the same model and flags onward.
 */
package app.pelnevia.knackclock.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Enums.enumTimeCards;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeDescription extends Fragment implements View.OnClickListener {


    private ImageView mProfileImage;
    private TextView mName, mCode, mStatusMsg;
    private ImageView mStatusImg;
    private TextView mPosition, mEmail, mCell, mLastClockIn;
    private TextView mMonth1, mMonth2, mMonth3, mMonth4;
    private ImageButton mUpdate;
    /**
     * Set only from the "DATA" argument, then reused to fill the views, build the request's
     * employee id and fill the arguments for both follow-up screens.
     */
    private ModelClassEmployees mData;
    private ConstraintLayout mClockInClockOutLayout;
    /**
     * Rebuilt as a new list on every successful response, so rows from an earlier answer are never
     * mixed with a later one.
     */
    private ArrayList<String> months;
    private boolean isActive = false;
    /**
     * Read from the arguments and only forwarded to the update screen under the same key; missing
     * keys read as false.
     */
    private boolean isSupervisorsList = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment supplies its own toolbar from the layout, so the activity's action bar is
        // hidden here; nothing in this class shows it again.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        return inflater.inflate(R.layout.frg_employee_desc_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.employee_dec_toolbar);
        // Navigation icon and back handling are installed only on API 21 and later, because
        // getDrawable with a theme argument needs that level; on older devices this toolbar gets
        // no back button from this code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_with_background, null));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("EmpDetails : ", " -=> " + "Back Clicked");
                    // Inclusive popping removes every entry above the one named "Employees" and
                    // that entry too, so back leads to the screen that was showing before the
                    // employee list, not just the previous screen.
                    getActivity().getSupportFragmentManager().popBackStack("Employees",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
        }


        // Hide the update button while the app bar is fully collapsed
        AppBarLayout appBarLayout = view.findViewById(R.id.employee_dec_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Captured once on the first callback; -1 marks it as not read yet.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is zero when fully expanded and negative while collapsing, so the sum
                // hits zero only when fully collapsed; for example range 300 and offset -300 hides
                // the button. isShow records that it was hidden, so the button is made visible
                // again only once, on the first offset after that.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    mUpdate.setVisibility(View.GONE);
                } else if (isShow) {
                    isShow = false;
                    mUpdate.setVisibility(View.VISIBLE);
                }
            }
        });

        //Get Model Saved Data

        if (getArguments() != null) {
            // The binding below reads mData without a null check, so this screen must always be
            // opened with a "DATA" parcelable argument.
            mData = getArguments().getParcelable("DATA");
            isSupervisorsList = getArguments().getBoolean("isSupervisorsList");

        }


        mProfileImage = view.findViewById(R.id.employee_dec_profile_image);
        mName = view.findViewById(R.id.employee_dec_name);
        mCode = view.findViewById(R.id.employee_dec_code);
        mStatusMsg = view.findViewById(R.id.employee_dec_status_msg);
        mStatusImg = view.findViewById(R.id.employee_dec_status_img);
        mPosition = view.findViewById(R.id.employee_dec_position);
        mEmail = view.findViewById(R.id.employee_dec_email);
        mCell = view.findViewById(R.id.employee_dec_cell);
        mLastClockIn = view.findViewById(R.id.emp_desc_last_clock_in);


        mMonth1 = view.findViewById(R.id.employee_dec_month_1);
        mMonth2 = view.findViewById(R.id.employee_dec_month_2);
        mMonth3 = view.findViewById(R.id.employee_dec_month_3);
        mMonth4 = view.findViewById(R.id.employee_dec_month_4);

        mUpdate = view.findViewById(R.id.employee_dec_update_btn);
        mUpdate.setOnClickListener(this);
        mClockInClockOutLayout = view.findViewById(R.id.emp_desc_clock_in_clock_out_layout);
        mClockInClockOutLayout.setOnClickListener(this);


        // An empty URL leaves the layout's default image in place; a malformed one is reported to
        // Crashlytics and likewise leaves the image unchanged.
        if (!mData.getProfilePic().isEmpty()) {
            try {
                URL url = new URL(mData.getProfilePic());
                Glide.with(getContext()).load(url).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mProfileImage);
            } catch (MalformedURLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        mName.setText(mData.getfName().toUpperCase() + " " + mData.getlName().toUpperCase());
        // The PIN label is bold and orange through HTML markup, so the text is rendered via
        // Html.fromHtml rather than set as plain text.
        String pinHtml = "<b> <font color=#ff9004>PIN - </font></b> " + mData.getEmpCode();
        mCode.setText(Html.fromHtml(pinHtml));
        mPosition.setText(mData.getPosition());
        mEmail.setText(mData.getEmail());
        mCell.setText(mData.getCell());
        Log.e("Status : ", " -=> " + mData.getStatus());


        // Only these four exact lowercase strings are recognised; any other value hides the status
        // icon and blanks the message, the same as an inactive account except for the text.
        switch (mData.getStatus()) {
            case "active":
                mStatusImg.setImageResource(R.drawable.active_draw);
                mStatusImg.setVisibility(View.VISIBLE);
                mStatusMsg.setText("ACTIVE");
                break;
            case "overtime":
                mStatusImg.setImageResource(R.drawable.overtime_draw);
                mStatusImg.setVisibility(View.VISIBLE);
                mStatusMsg.setText("OVERTIME");
                break;
            case "inactive":
                mStatusImg.setImageResource(R.drawable.not_active_draw);
                mStatusImg.setVisibility(View.VISIBLE);
                mStatusMsg.setText("INACTIVE");
                break;

            case "inactiveaccount":
                mStatusImg.setImageDrawable(null);
                mStatusImg.setVisibility(View.GONE);
                mStatusMsg.setText("IN_ACTIVE");
                break;
            default:
                mStatusImg.setImageDrawable(null);
                mStatusImg.setVisibility(View.GONE);
                mStatusMsg.setText("");
        }


        // Runs after all views are bound, because the success callback writes straight into
        // mLastClockIn and the month rows.
        getLastFourMonthsData();

    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Error and no-internet callbacks are empty, so on failure the last clock-in label and month
     * rows keep whatever the layout shows.
     */
    private void getLastFourMonthsData() {
        try {
            AllAPIOperations.getLatFourMonthData(getActivity(), true, String.valueOf(mData.getEmpId()), new IVolleyHandler() {
                @Override
                public void OnVolleyError(VolleyError error) {
                }

                @Override
                public void OnVolleySuccess(String obj) {
                    months = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // The last clock-in text is set before the status check, so it is updated
                        // even when status is not "True". A missing key here throws JSONException,
                        // which skips every update below.
                        String lastClockIn = jsonObject.getString("lastClockIn");
                        mLastClockIn.setText(ConvertTimeFormat.convertTimeForTImeCards(lastClockIn));

                        // Compared exactly with the string "True"; any other value leaves the
                        // month rows untouched.
                        if (status.equals("True")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objData = jsonArray.getJSONObject(i);
                                String month = objData.getString("month");
                                JSONObject work = objData.getJSONObject("work");
                                String hours = work.getString("hours");
                                String mins = work.getString("mins");
                                String secs = work.getString("secs");
                                // For example month "March", hours "12" and mins "5" give
                                // "<b>March    </b>12 hours 5 mins"; seconds are read but not
                                // shown.
                                String dataFormatted = "<b>" + month + "    " + "</b>" + hours + " hours " + mins + " mins";
                                months.add(dataFormatted);
                            }

                            // The views are updated on the UI thread; a screen left before the
                            // answer came has no activity, and its rows are gone with it.
                            if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Entries map in order to the four rows; any beyond the fourth
                                    // match no case and are dropped, and with fewer than four the
                                    // remaining rows keep their earlier text.
                                    for (int i = 0; i < months.size(); i++) {
                                        String str = months.get(i);
                                        switch (i) {
                                            case 0:
                                                mMonth1.setText(Html.fromHtml(str));
                                                break;
                                            case 1:
                                                mMonth2.setText(Html.fromHtml(str));
                                                break;
                                            case 2:
                                                mMonth3.setText(Html.fromHtml(str));
                                                break;
                                            case 3:
                                                mMonth4.setText(Html.fromHtml(str));
                                                break;
                                        }
                                    }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // Parse failures in the response are reported to Crashlytics and
                        // swallowed, so the screen stays as it was.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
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
    public void onClick(View v) {
        Fragment nextFragment = null;

        switch (v.getId()) {
            case R.id.employee_dec_update_btn:

                // Clears the stored supervisor selection before the update screen opens, so it
                // starts with no supervisor chosen.
                SharedPrefManager.getInstance(getContext()).setSelectedSupervisors("", "", false);
                nextFragment = new EmployeeUpdate();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSupervisorsList", isSupervisorsList);
                // The update screen gets the same two argument keys this screen was given, so it
                // reads the model the same way.
                bundle.putParcelable("DATA", mData);
                nextFragment.setArguments(bundle);


                changeFragment(nextFragment);
                break;

            case R.id.emp_desc_clock_in_clock_out_layout:

                nextFragment = new TimeCards();
                Bundle b = new Bundle();
                // Time cards open in ADMIN mode for this employee; the title uses the names as
                // stored, not the upper-cased form shown on this screen.
                b.putSerializable("KeyCode", enumTimeCards.ADMIN);
                b.putString("EMP_ID", String.valueOf(mData.getEmpId()));
                b.putString("TITLE", mData.getfName() + " " + mData.getlName());
                Log.e("Emp ID :", " -=> " + mData.getEmpId());
                nextFragment.setArguments(b);


                changeFragment(nextFragment);
                break;
        }
    }

    /**
     * Replaces the content of the home frame and records the step as "EmployeeDesc", so pressing
     * back from the next screen returns here.
     */
    private void changeFragment(Fragment nextFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.home_frame_layout, nextFragment).addToBackStack("EmployeeDesc");
        transaction.commit();
    }
}
