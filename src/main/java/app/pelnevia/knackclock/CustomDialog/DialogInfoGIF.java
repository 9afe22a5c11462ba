/*
 * Shows an image, animated through GifImageView, over a blurred view of the host activity, with a
 * close button. The constructor keeps the drawable resource id. onCreate lets the window extend
 * beyond the screen limits, fades in a blur of the activity and sets the image. The blur is
 * removed again when the dialog leaves the window. The context must be an Activity, since it is
 * cast to one to reach the decor view.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.pelnevia.knackclock.R;

import jp.wasabeef.blurry.Blurry;

import pl.droidsonroids.gif.GifImageView;

public class DialogInfoGIF extends Dialog {
    private Context mContext;
    private GifImageView mImageView;
    private int mImag;

    public DialogInfoGIF(Context context, int img) {
        super(context);
        this.mContext = context;
        this.mImag = img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, for example under
        // the system bars; it is only set on API 21 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.dialog_info_gif);

        // Here Blurry takes the plain context, and animate(500) fades the blurred overlay in over
        // 500 milliseconds.
        Blurry.with(mContext)
                .radius(10)
                .sampling(8)
                .async()
                .animate(500)
                .onto((ViewGroup) ((Activity)mContext).getWindow().getDecorView());

        mImageView = findViewById(R.id.info_gif_iv);
        // GifImageView plays the resource as an animation when it is a GIF and shows it as a still
        // image otherwise.
        mImageView.setImageResource(mImag);

        findViewById(R.id.info_gif_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        // As in the other dialogs, a transparent background, full width and no dim leave the blur
        // as the only thing behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        // Called on every detach, so the overlay is removed whether the close button or the back
        // key ended the dialog.
        Blurry.delete((ViewGroup) ((Activity)mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }
}
