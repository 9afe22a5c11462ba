/*
 * Full-screen dialog for editing a single note. The constructor stores the starting text and a
 * listener. onCreate turns Java-style escape sequences in that text back into real characters and
 * puts the result in an emoji-capable editor. OK escapes the trimmed text again before passing it
 * to the listener, so the note arrives escaped and leaves escaped. Cancel only dismisses and
 * reports nothing.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.emoji.widget.EmojiEditText;

import app.pelnevia.knackclock.Interfaces.INotesDialogListener;
import app.pelnevia.knackclock.R;

import org.apache.commons.text.StringEscapeUtils;

public class DialogNotes extends Dialog implements View.OnClickListener {
    private Activity                 mContext;
    private EmojiEditText            mNoteEt;
    private Button                   mCancel, mOK;
    /**
     * Replaced by the constructor argument; it is unescaped into the editor in onCreate.
     */
    private String                   mNote = "";
    private INotesDialogListener     mInterface;

    public DialogNotes(Activity activity, String strNote, INotesDialogListener listener) {
        super(activity);
        this.mContext = activity;
        this.mNote = strNote;
        this.mInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notes);

        mNoteEt = findViewById(R.id.notes_note_et);
        mCancel = findViewById(R.id.notes_cancel_btn);
        mOK = findViewById(R.id.notes_ok_btn);
        // unescapeJava turns a stored backslash followed by n into a real newline, so "a\nb" shows
        // as two lines; escapeJava on OK reverses this.
        mNoteEt.setText(StringEscapeUtils.unescapeJava(mNote));
        mCancel.setOnClickListener(this);
        mOK.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Caps the editor at screen height minus 500 px, e.g. 1920 - 500 = 1420 px on a 1920 px
        // tall screen; longer text scrolls inside the field.
        int heightPx  = dm.heightPixels - 500;
        int widthPx  = dm.widthPixels;

        mNoteEt.setMaxHeight(heightPx);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Paints the window itself, and the full-size layout params plus the cleared dim flag
        // below let this colour replace the usual dimmed backdrop.
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.progressbar_back)));

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes_cancel_btn :
                dismiss();
                break;

            case R.id.notes_ok_btn :
                // Trims first, then escapes, so "  hi⏎there " is delivered as hi\nthere with a
                // literal backslash and n.
                String str = mNoteEt.getText().toString().trim();
                Log.e("Note : ", " -=> " + StringEscapeUtils.escapeJava(str));
                // With no listener, OK neither reports nor dismisses, and the dialog stays open.
                if(mInterface != null) {
                    mInterface.submitNotes(true, StringEscapeUtils.escapeJava(str));
                    dismiss();
                }

                break;
        }
    }
}
