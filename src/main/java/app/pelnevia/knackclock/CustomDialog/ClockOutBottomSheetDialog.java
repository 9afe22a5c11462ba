/*
 * Bottom sheet that lets the user pick one of five durations or skip, and reports the choice to
 * the listener. Save starts unclickable with the greyed drawable. Checking a radio button stores
 * that duration in minutes as a string and switches Save to the active drawable. Save passes the
 * stored string to OnClockOutContinue, and Skip calls OnClockOutSkip. Each dismisses only when a
 * listener is set.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.pelnevia.knackclock.Interfaces.IClockOutBottomSheetListener;
import app.pelnevia.knackclock.R;

import com.rey.material.app.BottomSheetDialog;

public class ClockOutBottomSheetDialog extends BottomSheetDialog {


    private Context mContext;
    private RadioGroup mRadioGroup;
    private IClockOutBottomSheetListener mInterface;
    private TextView mSkip;
    private RadioButton m20Min,m30Min,m45Min,m1Hr,m2Hr;
    private Button mSave;
    /**
     * Holds the chosen duration in minutes as text, for example "60" for one hour. It stays null
     * until a radio button is checked.
     */
    private String mSelectedValue = null;

    public ClockOutBottomSheetDialog(Context context,IClockOutBottomSheetListener _interface) {
        super(context);
        mContext = context;
        mInterface = _interface;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frg_punch_options_bottom_sheet);

        mRadioGroup = findViewById(R.id.clock_hrs_radio_grp);
        mSkip = findViewById(R.id.clock_hrs_sheet_skip);
        mSave = findViewById(R.id.clock_hrs_save);
        m20Min = findViewById(R.id.clock_hrs_20_min);
        m30Min = findViewById(R.id.clock_hrs_30_min);
        m45Min = findViewById(R.id.clock_hrs_45_min);
        m1Hr = findViewById(R.id.clock_hrs_1_hr);
        m2Hr = findViewById(R.id.clock_hrs_2_hr);

        mSave.setClickable(false);
        mSave.setBackground(mContext.getResources().getDrawable(R.drawable.chat_rounded_ract_recieved));

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button is looked up by id so its visible label can be matched below.
                RadioButton rb=findViewById(radioGroup.getCheckedRadioButtonId());
                Log.e("Selected :"," -=> "+rb.getText());

                // The match is on the button's displayed text, so the labels must equal these
                // strings exactly. For example, "1 Hours" maps to "60". Text outside these cases
                // leaves the previous value in place.
                switch (rb.getText().toString()){
                    case "20 Minutes":
                        mSelectedValue = "20";
                        break;
                    case "30 Minutes":
                        mSelectedValue = "30";
                        break;
                    case "45 Minutes":
                        mSelectedValue = "45";
                        break;
                    case "1 Hours":
                        mSelectedValue = "60";
                        break;
                    case "2 Hours":
                        mSelectedValue = "120";
                        break;
                }
                // Save is switched to the active look after any selection, whether or not a case
                // above matched.
                mSave.setClickable(true);
                mSave.setBackground(mContext.getResources().getDrawable(R.drawable.chat_rounded_ract_sent));


            }
        });

        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, Skip does nothing and the sheet stays open.
                if(mInterface != null){
                    mInterface.OnClockOutSkip();
                    dismiss();
                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInterface != null){
                    // This null check keeps Save from reporting anything before a duration has
                    // been chosen.
                    if(mSelectedValue != null){
                        mInterface.OnClockOutContinue(mSelectedValue);
                        dismiss();
                    }

                }
            }
        });

    }

}
