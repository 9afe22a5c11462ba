/*
 * Asks, just before clock-out, whether the user wants to add notes or photos first, and blurs the
 * host activity behind the dialog. onCreate blurs the activity's decor view, fills in fixed title,
 * note and button texts, and wires Yes and No to the two listener methods. The blur is removed
 * when the dialog leaves the window. The context must be an Activity, because it is cast to one
 * both to apply the blur and to remove it.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.pelnevia.knackclock.Interfaces.IClockOut;
import app.pelnevia.knackclock.R;

import jp.wasabeef.blurry.Blurry;

public class DialogClockOut extends Dialog {
    private Context mContext;

    private TextView mTitle, mNote;
    private Button mYes, mNo;

    private IClockOut mInterface;

    public DialogClockOut(Context context, IClockOut mInterface) {
        super(context);

        this.mContext = context;
        this.mInterface = mInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features can no longer be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clock_out);

        // Blurry scales the activity's view down by the sampling factor 8, blurs it with radius 10
        // off the main thread, and lays the result over the decor view as an overlay.
        Blurry.with((Activity) mContext)
                .radius(10)
                .sampling(8)
                .async()
                .onto((ViewGroup) ((Activity) mContext).getWindow().getDecorView());

        mTitle = findViewById(R.id.dialog_clock_out_title);
        mNote = findViewById(R.id.dialog_clock_out_note);
        mYes = findViewById(R.id.dialog_clock_out_yes_btn);
        mNo = findViewById(R.id.dialog_clock_out_no_btn);

        mTitle.setText("Pelnevia");
        mNote.setText("Do you want to add notes or photos before clock-out?");

        mYes.setText("Yes. I want to add notes & photos.");
        mNo.setText("No. I want to do clock-out.");

        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button dismisses first and then calls its listener method; with a null
                // listener, both buttons do nothing.
                if (mInterface != null){
                    dismiss();
                    mInterface.onYesBtnPressed();
                }
            }
        });

        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null){
                    dismiss();
                    mInterface.onNoBtnPressed();
                }
            }
        });

        Window window = getWindow();
        // A transparent window background lets only the layout's own shape show. Only the width is
        // forced, so the height still wraps the content, and the blur, not the default dim, sets
        // the dialog apart.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

    }

    @Override
    public void onDetachedFromWindow() {
        // Runs on every detach, whether the dialog was closed by a button or the back key, so the
        // overlay never outlives the dialog.
        Blurry.delete((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }
}
