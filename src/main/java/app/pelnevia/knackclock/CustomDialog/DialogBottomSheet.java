/*
 * Offers camera, gallery and cancel buttons in a themed dialog and passes the user's choice to a
 * listener. The gallery row is shown or removed in onCreate according to the flag given to the
 * constructor. The dialog is itself the click listener for all three buttons and tells them apart
 * by view id.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.R;

public class DialogBottomSheet extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView mCamera,mGallery,mCancel;
    private IBottomSheetListener mInterface;
    private boolean isGalleryEnabled = false;
    public DialogBottomSheet(Context context, int themeResId,boolean isGalleryEnabled, IBottomSheetListener mInterface) {
        super(context, themeResId);
        this.mContext = context;
        this.mInterface = mInterface;
        this.isGalleryEnabled = isGalleryEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bottomsheet);
        // Cancelable means the back key closes the sheet without any listener call, just as the
        // cancel button does.
        setCancelable(true);

        mCamera = findViewById(R.id.bottm_img_camera);
        mGallery = findViewById(R.id.bottm_img_gallery);
        mCancel = findViewById(R.id.bottm_img_cancel);

        if (isGalleryEnabled){
            findViewById(R.id.bottom_sheet_gallery_main_layout).setVisibility(View.VISIBLE);
        }
        else {
            // GONE rather than INVISIBLE removes the gallery row from the layout, so it takes up
            // no space.
            findViewById(R.id.bottom_sheet_gallery_main_layout).setVisibility(View.GONE);
        }

        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.bottm_img_camera: {
                // Camera and gallery only dismiss when a listener exists; with none, those taps
                // leave the sheet open, while cancel always closes it.
                if (mInterface != null) {
                    mInterface.selectCamera(true);
                    dismiss();
                }
                break;
            }

            case R.id.bottm_img_gallery: {
                if (mInterface != null) {
                    mInterface.selectGallery(true);
                    dismiss();
                }
                break;
            }

            case R.id.bottm_img_cancel: {
                dismiss();
                break;
            }
        }
    }
}
