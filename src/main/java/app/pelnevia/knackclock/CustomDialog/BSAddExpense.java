/*
 * Bottom sheet offering three attachment sources for an expense: camera, gallery and file. It
 * passes the chosen one to the handler given at construction. onCreate inflates the layout, finds
 * the three rows and wires each click to the matching handler call, followed by dismiss.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.pelnevia.knackclock.Interfaces.IBSAddExpense;
import app.pelnevia.knackclock.R;

import com.rey.material.app.BottomSheetDialog;

public class BSAddExpense extends BottomSheetDialog {

    private Context mContext;
    private ConstraintLayout mCamera,mGallery,mFile;
    /**
     * Receives the chosen source. When it is null, taps do nothing and the sheet stays open,
     * because dismiss is only reached inside the null check.
     */
    private IBSAddExpense mHandler;
    public BSAddExpense(Context context,IBSAddExpense handler) {
        super(context);

        mContext = context;
        mHandler = handler;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bs_add_expense);

        mCamera = findViewById(R.id.bs_add_expense_attachment_camera);
        mGallery = findViewById(R.id.bs_add_expense_attachment_gallery);
        mFile = findViewById(R.id.bs_add_expense_attachment_file);

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( mHandler != null){
                    mHandler.openCamera();
                    // Dismiss follows the handler call, so the sheet closes only after the handler
                    // has been told which source to open.
                    dismiss();
                }
            }
        });

        mGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( mHandler != null){
                    mHandler.openGallery();
                    dismiss();
                }
            }
        });

        mFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( mHandler != null){
                    mHandler.openFile();
                    dismiss();
                }
            }
        });

    }

}
