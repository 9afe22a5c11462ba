/*
 * Full-screen loading overlay with an animated indicator on a coloured background. The cancel flag
 * passed to the constructor is applied in onCreate, the indicator is started there, and onStop
 * hides it again.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.pelnevia.knackclock.R;

import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialog extends Dialog {
    private AVLoadingIndicatorView  mProgressView;
    private Context                 mContext;
    /**
     * When false, back presses are ignored and the overlay stays until code dismisses it.
     */
    private boolean                 isCancelable;

    public ProgressDialog(Context context, boolean isCancelable) {
        super(context);
        this.mContext = context;
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        // Applied here rather than in the constructor; the value stays fixed for the dialog's
        // lifetime.
        setCancelable(isCancelable);

        mProgressView = findViewById(R.id.progress_view);
        mProgressView.show();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour plus full-size params and the cleared dim flag below make the overlay cover the
        // whole screen.
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.progressbar_back)));

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the indicator only if onCreate has created it and it is currently visible.
        if(mProgressView != null && mProgressView.isShown()) {
            mProgressView.hide();
        }

    }
}
