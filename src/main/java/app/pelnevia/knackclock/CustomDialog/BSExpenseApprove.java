/*
 * Bottom sheet that collects a note for one expense, plus an amount when approving, and hands them
 * to the caller's callback. The enum passed in picks the mode in onCreate. APPROVE shows the
 * amount field prefilled with the expense amount, and REJECT hides it. Each mode sets the button's
 * label, colour and click handler. Both handlers require a non-empty trimmed note, and approval
 * also needs a non-empty amount. They then escape the note with Java string escaping, call the
 * callback and dismiss. DELETE, or any other value, leaves the button with no handler.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiEditText;

import app.pelnevia.knackclock.CustomWidget.MtplEditText;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;
import app.pelnevia.knackclock.R;

import com.rey.material.app.BottomSheetDialog;

import org.apache.commons.text.StringEscapeUtils;

public class BSExpenseApprove extends BottomSheetDialog {



    /**
     * Only APPROVE and REJECT are handled in onCreate.
     */
    public enum enumBSExpenseApprove{
        APPROVE,
        REJECT,
        DELETE
    }

    private Activity mContext;
    private ModelClassExpenseDetails mData;
    private MtplTextView mHeader,mNoteTitle,mApproveBtn;
    private String mHeaderText;

    private enumBSExpenseApprove mType;
    private ConstraintLayout mAmountLayout;
    private MtplEditText mAmount;
    private EmojiEditText mNote;
    private IBSExpenseCallback mInterface;
    private LinearLayout mLayout;

    public BSExpenseApprove(Activity context, ModelClassExpenseDetails data,String header,enumBSExpenseApprove type ,IBSExpenseCallback inte) {
        super(context);

        mContext = context;
        mData = data;
        mHeaderText = header;
        mType = type;
        mInterface = inte;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bs_expense_approve);

        mHeader = findViewById(R.id.bs_expense_app_header);
        mAmountLayout = findViewById(R.id.bs_expense_app_amount_layout);
        mAmount = findViewById(R.id.bs_expense_app_amount);
        mNoteTitle = findViewById(R.id.bs_expense_app_note_title);
        mNote = findViewById(R.id.bs_expense_app_note);
        mApproveBtn = findViewById(R.id.bs_expense_app_btn);
        mLayout = findViewById(R.id.bs_expense_app_container);


        mHeader.setText(mHeaderText);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The note's maximum height is the screen height minus 700 pixels. On a 2000-pixel-tall
        // screen, for example, the note can grow to 1300 pixels.
        int height = displaymetrics.heightPixels - 700;
        int width = displaymetrics.widthPixels;

        mNote.setMaxHeight(height);


        // Every text change passes the container's measured height to heightParam. That height
        // comes from the last layout pass, so it can trail the text just typed; calling it in all
        // three callbacks re-applies it on each edit.
        mNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                heightParam(mLayout.getMeasuredHeight());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                heightParam(mLayout.getMeasuredHeight());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                heightParam(mLayout.getMeasuredHeight());
            }
        });

        if(mType == enumBSExpenseApprove.APPROVE){

            mAmountLayout.setVisibility(View.VISIBLE);
            mNoteTitle.setText("Note:");
            mApproveBtn.setText("Approve");
            // String concatenation puts the amount's default string form into the field as the
            // starting value.
            mAmount.setText(""+mData.getExpenseAmount());
            mApproveBtn.setBackgroundColor(mContext.getResources().getColor(R.color.quantum_lightblue));
            mApproveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String amount = mAmount.getText().toString().trim();
                    String note = mNote.getText().toString().trim();


                    // The amount is checked before the note, so with both empty only the amount
                    // message shows.
                    if(amount.isEmpty()){
                        Toast.makeText(mContext,"Please Enter Amount",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(note.isEmpty()){
                        Toast.makeText(mContext,"Please Enter Note",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if ( mInterface != null){
                        // The amount is passed as typed, without parsing, so the callback receives
                        // whatever text was entered. Escaping turns a newline in the note into a
                        // backslash followed by n, and quotes gain a backslash.
                        mInterface.onApproveBtnClicked(mData,amount,StringEscapeUtils.escapeJava(note));
                    }

                    // Dismiss runs even when no callback is set, so the input is then discarded.
                    dismiss();
                }
            });

        }else if(mType == enumBSExpenseApprove.REJECT ){

            mAmountLayout.setVisibility(View.GONE);
            mNoteTitle.setText("Reject Note:");
            mApproveBtn.setText("Reject");
            mApproveBtn.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            mApproveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String note = mNote.getText().toString().trim();

                    if(note.isEmpty()){
                        Toast.makeText(mContext,"Please Enter Note",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if ( mInterface != null){
                        // Rejection sends no amount, since the amount row is hidden in this mode.
                        mInterface.onRejectBtnClicked(mData, StringEscapeUtils.escapeJava(note));
                    }

                    dismiss();
                }
            });

        }



    }


    /**
     * The caller implements this to receive the chosen expense with the validated, escaped note,
     * plus the amount text for approval.
     */
    public interface  IBSExpenseCallback {
        public void onApproveBtnClicked(ModelClassExpenseDetails data,String amount,String note);
        public void onRejectBtnClicked(ModelClassExpenseDetails data,String note);
    }
}
