/*
 * Dialog announcing an app update, with a message, a note and two buttons. setCancelable records
 * the flag, and onCreate reads it when it builds the view, so callers must set it before the
 * dialog is first shown. The Update button sends the user to the store listing of this app's own
 * package.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.pelnevia.knackclock.R;

/**
 * Tells the user a new app version is out (message and note come from checkForAnyUpdate).
 * "Update" opens the app's store page. "Later" is there only when the dialog is cancelable; a
 * non-cancelable dialog stays until the user updates.
 */
public class DialogUpdateAvailable extends Dialog {

    private Context mContext;
    private String mNote = "", mMsg = "";
    /**
     * Defaults to true, matching a new Dialog, so Later shows unless setCancelable(false) is
     * called.
     */
    private boolean isCancelable = true;

    public DialogUpdateAvailable(Context context, String note, String message) {
        super(context);
        this.mContext = context;
        this.mNote = note;
        this.mMsg = message;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.isCancelable = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_available);

        TextView mMsgTv = findViewById(R.id.dialog_update_available_message);
        TextView mNoteTv = findViewById(R.id.dialog_update_available_note);
        Button mUpdate = findViewById(R.id.dialog_update_available_update_btn);
        Button mLater = findViewById(R.id.dialog_update_available_later_btn);

        // A null or empty message leaves the text from the layout in place.
        if (mMsg != null && !mMsg.isEmpty()) {
            mMsgTv.setText(mMsg);
        }
        mNoteTv.setText(mNote);

        // With Later hidden and back or outside taps blocked by the cancelable flag, Update is the
        // only button left.
        mLater.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
                // A non-cancelable dialog stays open, so a user who comes back without updating
                // still sees it.
                if (isCancelable) {
                    dismiss();
                }
            }
        });

        // The transparent window background lets the layout's own background show, and full width
        // replaces the narrower default dialog width.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The store app when there is one, otherwise the store's web page.
     */
    private void openStorePage() {
        // The market scheme is handled by a store app. With none installed, startActivity throws
        // ActivityNotFoundException and the web listing opens instead.
        String packageName = mContext.getPackageName();
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
