/*
 * Shows a full-screen dialog that offers either to create a project or to add an employee,
 * depending on the key code given to the constructor. The constructor only stores the context, key
 * code and listener. onCreate inflates the layout, styles the image, text and button for the
 * chosen mode, stretches the window over the whole screen and wires the button. Pressing the
 * button closes the dialog and hands the same key code back to the listener, so one callback can
 * tell which mode was confirmed.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Interfaces.IDialogAddProject;
import app.pelnevia.knackclock.R;

public class DialogAddProject extends Dialog {

    private Context mContext;
    private MtplTextView mText;
    private ImageView mImage;
    private Button mAdd;
    private int keyCode;//1 - create project, otherwise add employee
    private IDialogAddProject mHandler;

    public DialogAddProject(Context context, int keyCode, IDialogAddProject mHandler) {
        super(context);
        this.mContext = context;
        this.keyCode = keyCode;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_project);

        mImage = findViewById(R.id.add_project_img);
        mText = findViewById(R.id.add_project_txt);
        mAdd = findViewById(R.id.add_project_add_btn);

        // Only the exact value 1 picks the project styling; any other value, such as 0 or 2, gets
        // the employee styling.
        if (keyCode == 1){

            mImage.setImageDrawable(mContext.getDrawable(R.drawable.create_project));
            mText.setText(mContext.getText(R.string.create_project));
            mText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

            mAdd.setText("CREATE PROJECT");
            mAdd.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            mAdd.setBackground(mContext.getDrawable(R.drawable.btn_back_yellow));

        }else{

            mImage.setImageDrawable(mContext.getDrawable(R.drawable.add_employee_back));
            mText.setText(mContext.getText(R.string.create_emp));
            mText.setTextColor(mContext.getResources().getColor(R.color.emp_desc_text_other_color));

            mAdd.setText("ADD EMPLOYEE");
            mAdd.setTextColor(mContext.getResources().getColor(R.color.white));
            mAdd.setBackground(mContext.getDrawable(R.drawable.btn_back_blue));
        }


        Window window = getWindow();

        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes this
        // window draw the system bar backgrounds itself rather than leave them translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Unlike the other dialogs in this package, the window background is a color resource, not
        // transparent, so that color fills the whole screen behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.progressbar_back)));

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions plus removing the dim flag means the dialog covers the
        // screen with no system dim layered over the activity.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);


        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a null handler the button does nothing and the dialog stays open.
                if (mHandler != null){
                    // Dismiss comes before the callback, so the dialog is already closing when the
                    // listener reacts to the key code.
                    dismiss();
                    mHandler.OnDialogAddProjectClicked(keyCode);
                }
            }
        });
    }

}
