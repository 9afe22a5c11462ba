/*
 * Shows a one-button message dialog. The caller's title and message fill the heading and note
 * views of the reused update layout, the second button is hidden, and OK dismisses the dialog. On
 * detach it removes any Blurry overlay from the activity's decor view; this class adds none
 * itself. The context must be an Activity for that cast.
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

import app.pelnevia.knackclock.R;

import jp.wasabeef.blurry.Blurry;

public class DialogInfo extends Dialog {

    private Context mContext;
    private String mNote = "", mTitle = "";
    private TextView mTitleTv, mNoteTv;
    private Button mCancel, mOK;

    /**
     * message fills the note view and title fills the heading view.
     */
    public DialogInfo(Context context, String message, String title) {
        super(context);
        this.mContext = context;
        this.mNote = message;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature can't be added after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        mTitleTv = findViewById(R.id.dialog_clock_out_title);
        mNoteTv = findViewById(R.id.dialog_clock_out_note);

        // The layout's "no" button plays the cancel role and its "yes" button the OK role.
        mCancel = findViewById(R.id.dialog_clock_out_no_btn);
        mOK = findViewById(R.id.dialog_clock_out_yes_btn);

        mTitleTv.setText(mTitle);
        mNoteTv.setText(mNote);

        // GONE removes the second button from the layout entirely, leaving OK as the only action.
        mCancel.setVisibility(View.GONE);

        // The OK label is set in code, replacing whatever text the shared layout gives that
        // button.
        mOK.setText("OK");
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        // A transparent background and full width with no dim match the other dialogs in this
        // package, so only the layout's own shape shows over the activity.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs on every detach, so any blur left on the activity's decor view is cleared however
        // the dialog closes.
        Blurry.delete((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }
}
