/*
 * Edits the copy settings of a manual log. onCreate fills the copy-till field and seven day boxes
 * from the passed map, and a tap on the field opens a date picker limited to the year after the
 * clock-in. Save packs the current field and boxes into a new map and returns it as the result;
 * leaving without Save returns no result data.
 */
package app.pelnevia.knackclock.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.pelnevia.knackclock.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Copy settings of a manual log, opened by AddManualLog (request 5003) with the clock-in text
 * "SELECTED_CLOCK_IN_DATE" and the current settings "SELECTED_DATA". Returns "PARAMS": the
 * copy-till date ("MM/dd/yyyy" or "") and "mon".."sun" as "1"/"0".
 */
public class AddManualLogSettings extends AppCompatActivity {

    /**
     * Index i of DAYS names the box at index i of mDays; the same keys are read from the input map
     * and written to the result.
     */
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    private TextView mCopyTillDate;
    private CheckBox[] mDays;
    private Button mSave;
    private String mClockInDate;
    private HashMap<String, String> mSelectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manual_log_settings);
        setTitle("Copy Manual Log");

        mClockInDate = getIntent().getStringExtra("SELECTED_CLOCK_IN_DATE");
        // Either extra may be missing; the defaults below then leave the date empty and every day
        // unticked.
        mSelectedData = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_DATA");
        if (mClockInDate == null) {
            mClockInDate = "";
        }
        if (mSelectedData == null) {
            mSelectedData = new HashMap<>();
        }

        mCopyTillDate = findViewById(R.id.manual_log_settings_copy_till);
        mSave = findViewById(R.id.manual_log_settings_save_btn);
        mDays = new CheckBox[]{findViewById(R.id.manual_log_settings_mon), findViewById(R.id.manual_log_settings_tue),
                findViewById(R.id.manual_log_settings_wed), findViewById(R.id.manual_log_settings_thu),
                findViewById(R.id.manual_log_settings_fri), findViewById(R.id.manual_log_settings_sat),
                findViewById(R.id.manual_log_settings_sun)};

        // The copy-till date is read and returned under the same key, so a reopened screen shows
        // the last saved value.
        String copyTill = mSelectedData.get("copyEffortsTillDate");
        mCopyTillDate.setText(copyTill == null ? "" : copyTill);
        for (int i = 0; i < DAYS.length; i++) {
            // A missing key or any value other than "1" leaves the box unticked.
            mDays[i].setChecked("1".equals(mSelectedData.get(DAYS[i])));
        }

        mCopyTillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        findViewById(R.id.manual_log_settings_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing gives an empty copy-till date in the result.
                mCopyTillDate.setText("");
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                // Every result holds this key and all seven day keys, each "1" or "0".
                params.put("copyEffortsTillDate", mCopyTillDate.getText().toString().trim());
                for (int i = 0; i < DAYS.length; i++) {
                    params.put(DAYS[i], mDays[i].isChecked() ? "1" : "0");
                }
                Intent intent = new Intent();
                intent.putExtra("PARAMS", params);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The copy-till date runs from the day after the clock-in (AddManualLog rejects a date that is
     * not later than the clock-in) to a year after it; without a clock-in, from tomorrow.
     */
    private void openDatePicker() {
        // Starts at now, so an empty or unparsable clock-in still makes tomorrow the earliest
        // date.
        Calendar minDate = Calendar.getInstance(TimeZone.getDefault());
        try {
            if (!mClockInDate.isEmpty()) {
                // hh is the 12-hour field, read together with the AM/PM marker a; the English
                // locale fixes the marker text.
                minDate.setTime(new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH).parse(mClockInDate));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Midnight plus one day: a clock-in at 9:30 PM on the 15th gives 00:00 on the 16th as the
        // minimum and 00:00 on the 16th one year later as the maximum.
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        minDate.add(Calendar.DAY_OF_MONTH, 1);
        // A clone, so adding the year leaves minDate unchanged.
        Calendar maxDate = (Calendar) minDate.clone();
        maxDate.add(Calendar.YEAR, 1);

        // The three triples are the minimum, maximum and initial date, each given as day,
        // zero-based Calendar month and year; the picker opens on the minimum.
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light,
                minDate.get(Calendar.DAY_OF_MONTH), minDate.get(Calendar.MONTH), minDate.get(Calendar.YEAR),
                maxDate.get(Calendar.DAY_OF_MONTH), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.YEAR),
                minDate.get(Calendar.DAY_OF_MONTH), minDate.get(Calendar.MONTH), minDate.get(Calendar.YEAR)) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                // Only year, month and day are set; the time of day left over from now does not
                // matter, because only the date is formatted.
                calendar.set(dialog.getYear(), dialog.getMonth(), dialog.getDay());
                mCopyTillDate.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(calendar.getTime()));
                super.onPositiveActionClicked(fragment);
            }
        };

        // Reopening starts on the date chosen before.
        String selected = mCopyTillDate.getText().toString().trim();
        if (!selected.isEmpty()) {
            try {
                Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(selected);
                // Parsed dates fall at midnight in the default time zone, so a stored date equal
                // to the minimum passes; a stored date outside the range leaves the picker on the
                // minimum.
                if (date != null && date.getTime() >= minDate.getTimeInMillis() && date.getTime() <= maxDate.getTimeInMillis()) {
                    builder.date(date.getTime());
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        builder.positiveAction("OK")
                .negativeAction("CANCEL");
        // The fragment is shown without a tag.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
}
