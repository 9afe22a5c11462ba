/*
 * Full-screen form for adding or editing a named item with an active flag. The key code picks the
 * mode: 0 adds a task, 1 updates a task, 2 adds an expense category and 3 updates one. Update
 * modes show an active switch preset from the string "1"; add modes hide it. On the action button
 * the trimmed name must be non-empty; the dialog then closes and addTask receives the name and "1"
 * or "0". Like the payroll picker, it blurs the owning Activity in onCreate and removes the blur
 * on detach, so the context must be an Activity.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.pelnevia.knackclock.CustomWidget.MtplEditText;
import app.pelnevia.knackclock.Interfaces.ITaskDialogListener;
import app.pelnevia.knackclock.R;

import com.google.android.material.textfield.TextInputLayout;

import jp.wasabeef.blurry.Blurry;

public class DialogTask extends Dialog {
    private Context         mContext;
    private ITaskDialogListener mInterface;

    private TextView                    mHeaderTitle, mAddBtn;
    private CardView                    mActiveLayout;
    private String                      title;
    /**
     * "1" means active; it is read only in modes 1 and 3, where it must be non-null because equals
     * is called on it.
     */
    private String                      active;
    private String                      name;
    private SwitchCompat                mActiveSwitch;
    private MtplEditText                mTaskNameEditText;
    private TextInputLayout             mTaskNameInputLayout;
    /**
     * For a value outside 0-3, the button text and the active section's visibility stay as the
     * layout defines them.
     */
    private int keyCode ;

    public DialogTask(Context context, ITaskDialogListener adapter, String titleName, String taskName, String isActive, int code) {
        super(context);
        mContext = context;
        mInterface = adapter;
        title = titleName;
        name = taskName;
        active = isActive;
        keyCode = code;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_task);

        Blurry.with((Activity) mContext)
                .radius(10)
                .sampling(8)
                .async()
                .animate(500)
                .onto((ViewGroup) ((Activity) mContext).getWindow().getDecorView());

        mHeaderTitle = findViewById(R.id.task_header_title);
        mAddBtn = findViewById(R.id.task_add_btn);
        mActiveLayout = findViewById(R.id.task_active_layout);
        mActiveSwitch = findViewById(R.id.add_new_task_status_switch);
        mTaskNameEditText = findViewById(R.id.add_new_task_task_name);
        mTaskNameInputLayout = findViewById(R.id.add_new_task_txt_task_name);

        findViewById(R.id.task_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mHeaderTitle.setText(title);

        // Add modes hide the switch, and update modes show it and preset it from the stored flag.
        if(keyCode == 0) {
            mAddBtn.setText("Add Task");
            mActiveLayout.setVisibility(View.GONE);
        }else if(keyCode == 1) {
            mAddBtn.setText("Update Task");
            mActiveLayout.setVisibility(View.VISIBLE);
            // Any value other than "1", such as "0" or "true", leaves the switch off.
            if(active.equals("1")){
                mActiveSwitch.setChecked(true);
            }else{
                mActiveSwitch.setChecked(false);
            }
        }else if(keyCode == 2) {
            mAddBtn.setText("Add Expense Category");
            mActiveLayout.setVisibility(View.GONE);
        }else if(keyCode == 3) {
            mAddBtn.setText("Update Expense Category");
            mActiveLayout.setVisibility(View.VISIBLE);
            if(active.equals("1")){
                mActiveSwitch.setChecked(true);
            }else{
                mActiveSwitch.setChecked(false);
            }
        }

        // Prefilled in every mode, so add callers can pass an empty name to start blank.
        mTaskNameEditText.setText(name);

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local shadows the name field, so the field keeps the value first passed in.
                String name = mTaskNameEditText.getText().toString().trim();

                // Blank or whitespace-only input shows the error under the field, keeps the dialog
                // open, and skips the callback.
                if (name.isEmpty()) {
                    mTaskNameInputLayout.setError("Please Enter Task Name");
                    return;
                }

                // Without a listener, a valid name does nothing and the dialog stays open.
                if (mInterface != null) {
                    // Closes before the callback. In add modes the hidden switch's current state
                    // is still sent as "1" or "0".
                    dismiss();
                    mInterface.addTask(name , mActiveSwitch.isChecked() ? "1" : "0");
                }


            }
        });

        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The coloured background, full-size params and cleared dim flag make this colour fill the
        // screen instead of the default dim.
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.progressbar_back)));
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }



    @Override
    public void onDetachedFromWindow() {
        Blurry.delete((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }
}
