/*
 * Lets the user choose a clock-out date and time, which default to now, and rejects any moment
 * earlier than the given clock-in. The chosen values live in the selectedDate and selectedTime
 * fields, which the date and time pickers update through one shared Calendar. The Clock Out button
 * parses both values together with the clock-in string, shows an alert if clock-out would come
 * first, and otherwise dismisses the dialog and passes the two strings to the listener. The
 * activity is blurred while the dialog is open and restored on detach, so the context must be an
 * Activity.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.pelnevia.knackclock.Interfaces.IDialogDashboardClockOutHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.wasabeef.blurry.Blurry;

public class DialogClockOutDateSelection extends Dialog {

    private Context mContext;
    private IDialogDashboardClockOutHandler mInterface;

    private TextView mCancelBtn, mClockOutBtn, mClockOutDate, mClockOutTime, mClockOutText, mClockInText;
    private ImageView mDateEditBtn, mTimeEditBtn;

    /**
     * clockInTime must parse with the "yyyy-MM-dd hh:mm aa" pattern used on Clock Out, or that
     * button silently does nothing; selectedDate and selectedTime are the exact strings the
     * listener receives, while timeToShow is only for display.
     */
    private String clockInTime, selectedDate, selectedTime, timeToShow;

    public DialogClockOutDateSelection(Context context, String clockIn, IDialogDashboardClockOutHandler listener) {
        super(context);
        this.mContext = context;
        this.clockInTime = clockIn;
        this.mInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the feature is requested even before super.onCreate, which is still ahead of
        // setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_out_select_date_time);

        Blurry.with((Activity) mContext)
                .radius(10)
                .sampling(8)
                .async()
                .onto((ViewGroup) ((Activity) mContext).getWindow().getDecorView());

        mClockInText = findViewById(R.id.dialog_clock_out_clock_in_tv);
        mClockOutText = findViewById(R.id.dialog_clock_out_clock_out_tv);

        mCancelBtn = findViewById(R.id.dialog_clock_out_cancel);
        mClockOutBtn = findViewById(R.id.dialog_clock_out_clock_out);

        mClockOutDate = findViewById(R.id.dialog_clock_out_clock_out_date_tv);
        mClockOutTime = findViewById(R.id.dialog_clock_out_clock_out_time_tv);

        mDateEditBtn = findViewById(R.id.dialog_clock_out_clock_out_date_btn);
        mTimeEditBtn = findViewById(R.id.dialog_clock_out_clock_out_time_btn);

        mClockInText.setText("CLOCK IN" + " : " +
                ConvertTimeFormat.convertTimeForTimeCardsWithoutSeconds(clockInTime));
        mClockOutDate.setText("Date : " + CalendarModule.getCurrentDate());
        mClockOutTime.setText("Time : " + CalendarModule.getCurrentTimeIn12Hour());

        //--- initialize var
        selectedDate = CalendarModule.getCurrentDate();
        // Both fields are filled now, so Clock Out works even if neither picker is ever opened.
        selectedTime = CalendarModule.getCurrentTime();

        // One Calendar is shared by both pickers: a date pick sets its day fields and a time pick
        // sets its hour and minute, so the date picker reopens on the last chosen day.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        mDateEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on every click, so the picker starts at today the first time and at the
                // last picked date after that.
                int cYear = calendar.get(Calendar.YEAR);
                int cMonth = calendar.get(Calendar.MONTH);
                int cDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog pickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        calendar.set(Calendar.YEAR, view.getYear());
                        calendar.set(Calendar.MONTH, view.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());

                        Log.e("Date : ", " -=> " + calendar.toString());

                        // The picker's month is 0-based and nothing is zero-padded, so month index
                        // 2 with day 5 becomes year + "-3-5". The lenient numeric parse of
                        // "yyyy-MM-dd" on Clock Out still accepts that form.
                        selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                        mClockOutDate.setText("Date : " + selectedDate);
                    }

                }, cYear, cMonth, cDay);

                //setting max date to Today only
                pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                pickerDialog.show();
            }
        });

        /*
         *  Shows a 12-hour time picker, starting at the time currently shown.
         *  The picked time is kept as "HH:mm:ss" and shown as "hh:mm" with AM/PM.
         * */

        mTimeEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label was set to "Time : " followed by "hh:mm AM/PM", so removing the prefix
                // leaves text that the "hh:mm aa" pattern can parse.
                String time = mClockOutTime.getText().toString().replace("Time : ", "");
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                Date d;
                // -1 marks a failed parse; a successful parse always gives values of 0 or more.
                int hour = -1, minute = -1;
                try {

                    d = sdf.parse(time);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.ENGLISH);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.ENGLISH);
                    // Reformatting with "HH" gives the 24-hour value the picker expects: "03:45
                    // PM" yields hour 15 and minute 45.
                    hour = Integer.parseInt(sdf1.format(d));
                    minute = Integer.parseInt(sdf2.format(d));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // A failed parse leaves both values at -1, so this branch runs exactly in that
                // case.
                if (hour < 0 && minute < 0) {
                    //incase it fails to extract time, then set default values by calendar
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    hour = calendar.get(Calendar.HOUR);
                    minute = calendar.get(Calendar.MINUTE);
                }


                TimePickerDialog mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {


                        // selectedHour arrives as 0-23 even though the picker shows a 12-hour
                        // clock.
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

                        // Formatted as "HH:mm:ss", so only the time fields matter here; with hour
                        // 15 and minute 5 this gives "15:05:00" (the seconds come from the
                        // calendar).
                        selectedTime = sdf.format(calendar.getTime());
                        sdf = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                        timeToShow = sdf.format(calendar.getTime());
                        // "hh" gives 01-12 and the suffix is chosen from the 24-hour value: hour 0
                        // shows "12:xx AM", 12 shows "12:xx PM", 15 with minute 5 shows "03:05
                        // PM". This matches the "hh:mm aa" parse above, so reopening the picker
                        // starts at the time shown.
                        timeToShow = selectedHour >= 12 ? timeToShow + " PM" : timeToShow + " AM";
                        mClockOutTime.setText("Time : " + timeToShow);
                    }
                }, hour, minute, false);//No 24hr

                mTimePicker.show();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mClockOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTime is "HH:mm:ss"; this pattern reads its 0-23 hour and minutes and
                // ignores the seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                SimpleDateFormat sdfEnd;
                Date inDate = null, outDate = null;
                try {
                    // Clock-in is expected in 12-hour form with an AM/PM marker, for example
                    // "yyyy-MM-dd 09:30 AM".
                    sdfEnd = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
                    inDate = sdfEnd.parse(clockInTime);
                    outDate = sdf.parse(selectedDate + " " + selectedTime);
                    // Formatting and reparsing with the clock-in pattern puts the clock-out time
                    // at the same whole-minute precision as clock-in before the two are compared.
                    outDate = sdfEnd.parse(sdfEnd.format(outDate));
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // Any parse failure has already been logged; the tap then returns and the dialog
                // stays open.
                if (inDate == null || outDate == null) {
                    return;
                }

                Log.e("INTime : ", " -=> " + inDate);
                Log.e("OUTTime : ", " -=> " + outDate);

                // after() is strict, so a clock-out in the same minute as clock-in is accepted.
                if (inDate.after(outDate)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setCancelable(true)
                            .setMessage("Please enter greater date time in clock-out than clock-in.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();

                } else {
                    if (mInterface != null) {
                        // Dismisses before the callback; with a null listener, even a valid time
                        // leaves the dialog open.
                        dismiss();
                        mInterface.onClockOutWithDateTime(selectedDate, selectedTime);
                    }
                }
            }
        });

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the overlay from the activity's decor view before the dialog detaches.
        Blurry.delete((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }
}
