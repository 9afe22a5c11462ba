/*
 * Bottom sheet for one time-card entry that either proposes a new time or sends reject notes,
 * depending on the key code passed in. In mode 1 the title follows the entry's mode. The Edit
 * button opens a 12-hour time picker seeded from the entry's stored date-time, and the picked time
 * appears under the struck-through current one. Save then sends that time and the notes to the
 * server. In mode 2 the time rows are hidden, and Save asks for confirmation before sending a
 * rejection with the notes. In both modes the server's message is shown in an alert, and the
 * listener is told and the sheet dismissed only when the returned status passes that mode's check.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IBSEditTimeForTimeEntryDetailsListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardDetails;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.app.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BSEditTimeForTimeEntryDetails extends BottomSheetDialog {


    private Context mContext;
    private IBSEditTimeForTimeEntryDetailsListener mHandler;
    private ModelClassTimeCardDetails mData;
    private TextView mTitle,mCurrentDate,mNewDate,mEditBtn,mDeleteBtn;
    private Button mCancel,mSave;
    private ConstraintLayout mCurrentDateView,mNewDateView;
    private EmojiEditText mNotes;

    private ViewModel mViewModel;

    /**
     * A value of 1 selects edit-time mode and 2 selects reject-notes mode. Any other value sets no
     * title, and Save then does nothing.
     */
    private int keyCode = 0;

    public BSEditTimeForTimeEntryDetails(Context context, ModelClassTimeCardDetails data,int keyCode, IBSEditTimeForTimeEntryDetailsListener handler) {
        super(context);

        mContext = context;
        mHandler = handler;
        mData = data;
        this.keyCode = keyCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bs_edit_time_for_time_entry_details_view);

        // The view model is scoped to the hosting activity, so the context passed in must be a
        // FragmentActivity or this cast throws ClassCastException. It is used here only for the
        // user id sent with each request.
        mViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(ViewModel.class);

        mTitle = findViewById(R.id.bs_time_edit_title);
        mCurrentDate = findViewById(R.id.bs_time_edit_current_date);
        mNewDate = findViewById(R.id.bs_time_edit_new_time);
        mEditBtn = findViewById(R.id.bs_time_edit_edit_btn);
        mDeleteBtn = findViewById(R.id.bs_time_edit_delete_btn);
        mCancel = findViewById(R.id.bs_time_edit_cancel_btn);
        mSave = findViewById(R.id.bs_time_edit_save_btn);
        mCurrentDateView = findViewById(R.id.bs_time_edit_current_time_view);
        mNewDateView = findViewById(R.id.bs_time_edit_new_time_view);
        mNotes = findViewById(R.id.bs_time_edit_notes);


        if( keyCode == 1){

            // The title comes from the entry's mode string. A mode outside these five cases leaves
            // the title as the layout sets it.
            switch (mData.getMode()){
                case "BREAK IN":
                      mTitle.setText("Break-In");
                      break;

                case "BREAK OUT":
                    mTitle.setText("Break-Out");
                    break;

                case "IN TIME":
                    mTitle.setText("Clock-In");
                    break;

                case "OUT TIME":
                    mTitle.setText("Clock-Out");
                    break;

                case "SWITCH":
                    mTitle.setText("Switch");
                    break;
            }
        }else if(keyCode == 2){
            mTitle.setText("Reject Notes");
            mCurrentDateView.setVisibility(View.GONE);
            mNewDateView.setVisibility(View.GONE);
        }

        // This runs for every key code, so the new-time row stays hidden until onTimeSet makes it
        // visible.
        mNewDateView.setVisibility(View.GONE);
        mCurrentDate.setText(ConvertTimeFormat.convertTimeForTImeCards(mData.getDateTime()));

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored date-time must match this 12-hour pattern with an AM/PM marker. The
                // English locale lets the marker parse whatever the device language is.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);

                // If parsing fails, the exception is recorded and date stays at the current
                // moment. The picker then opens at now, and a picked time is applied to today.
                Date date = new Date();
                try {
                    date = format.parse(mData.getDateTime());
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // HOUR_OF_DAY gives 0 to 23 and matches the picker's own argument. For example, a
                // stored "02:30:00 PM" seeds the picker with 14 and 30.
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                // This copy is effectively final so the listener can capture it; date itself is
                // reassigned above.
                Date finalD = date;
                TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                        // The picked hour and minute replace those of the entry's date, and its
                        // day is kept. Seconds carry over from the original, but the output format
                        // drops them.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(finalD);

                        // set hour and minute obtained by the time picker dialog
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minuteOfHour);

                        // This formatted text is exactly what Save sends as the new time. Picking
                        // 18 and 5, for example, renders the time part as "06:05 PM".
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa", Locale.ENGLISH);

                        // OR-ing the flag keeps existing paint flags and marks the old time as
                        // replaced. Picking again leaves it struck.
                        mCurrentDate.setPaintFlags(mCurrentDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        mNewDate.setText(format.format(cal.getTime()));
                        mNewDateView.setVisibility(View.VISIBLE);

                    }
                }, hour, minute, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel closes the sheet only when a listener exists.
                if(mHandler != null ){
                    mHandler.OnCancelEditTime();
                    dismiss();
                }

            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any key code other than 1 or 2 makes Save a no-op.
                if(keyCode == 1) {
                    requestVerificationDateTime();
                }else if(keyCode == 2){
                    rejectVerificationDateTime();
                }
            }
        });


    }

    /**
     * Asks for confirmation, then sends the user id, the entry's clock-cycle details id and the
     * trimmed notes. The notes may be empty. On a response, it shows the server's msg and, if the
     * status is "True", notifies the listener and dismisses.
     */
    private void rejectVerificationDateTime() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setMessage("Are You Sure?");

        alertDialog.setPositiveButton("YES, I Want to reject.",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The notes are read when YES is tapped, so edits made while the confirmation is
                // open are included.
                String note = mNotes.getText().toString().trim();
                try {
                    AllAPIOperations.rejectVerificationDateTime(getContext(), true, String.valueOf(mViewModel.userId()),
                            mData.getClockCycleDetailsId(), note, new IVolleyHandler() {
                                @Override
                                public void OnNoInternet(boolean noInternet) {

                                }

                                @Override
                                public void OnVolleySuccess(String response) {

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // getString throws JSONException when status or msg is
                                        // missing. That is caught below, so no alert appears and
                                        // the sheet stays open.
                                        String status = object.getString("status");
                                        String msg = object.getString("msg");

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                        alertDialog.setMessage(msg);

                                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The reject path counts only an exact,
                                                // case-sensitive "True" as success, unlike the
                                                // request path.
                                                if(status.equals("True")){
                                                    if(mHandler != null ){
                                                        mHandler.OnSaveEditTime();
                                                        dismiss();
                                                    }
                                                }
                                            }
                                        });

                                        alertDialog.create().show();

                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        e.printStackTrace();
                                    }

                                }

                                // This callback and OnNoInternet have empty bodies, so on failure
                                // the sheet stays open with no message.
                                @Override
                                public void OnVolleyError(VolleyError err) {

                                }
                            });
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.create().show();
    }

    /**
     * Sends the new time exactly as displayed, along with the user id, entry id and trimmed notes.
     * The reply is handled the same way as a rejection, except for the status test.
     */
    private void requestVerificationDateTime() {

        String newDate = mNewDate.getText().toString().trim();
        // When no new time text is present, nothing is sent and no message is shown.
        if(newDate.isEmpty()){
            return;
        }

        String note = mNotes.getText().toString().trim();
        try {
            AllAPIOperations.requestVerificationDateTime(mContext, true, String.valueOf(mViewModel.userId()),
                    mData.getClockCycleDetailsId(), newDate, note, new IVolleyHandler() {
                        @Override
                        public void OnNoInternet(boolean noInternet) {

                        }

                        @Override
                        public void OnVolleySuccess(String response) {

                            try {
                                JSONObject object = new JSONObject(response);
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                alertDialog.setMessage(msg);

                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // On this path any status other than "Failed", including a
                                        // missing-case variant, counts as success.
                                        if(!status.equals("Failed")){
                                            if(mHandler != null ){
                                                mHandler.OnSaveEditTime();
                                                dismiss();
                                            }
                                        }
                                    }
                                });

                                alertDialog.create().show();

                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void OnVolleyError(VolleyError err) {

                        }
                    });
        } catch (JSONException e) {
            // This catch covers a JSONException thrown while the request itself is being built.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
