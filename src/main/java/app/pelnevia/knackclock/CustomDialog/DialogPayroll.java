/*
 * Full-screen picker that shows a header over a list of strings and blurs the owning activity
 * behind it. Tapping a row passes the row's text, its position and the caller's key code to the
 * listener, then closes the dialog. The context must be an Activity, because it is cast both to
 * add the blur in onCreate and to remove it in onDetachedFromWindow. The key code is never read
 * here; it only lets a shared listener tell several pickers apart.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.pelnevia.knackclock.Interfaces.IPayrollDialog;
import app.pelnevia.knackclock.R;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class DialogPayroll extends Dialog {


    private Context mContext;
    private IPayrollDialog    mInterface;
    private List<String>      mList;
    private TextView          mHeader;
    private ListView          mListView;
    private String mHeaderText;
    /**
     * Opaque tag that is passed back unchanged to selectedItem.
     */
    private int keyCode;

    public DialogPayroll(Context context, String headerText, List<String> listItem, IPayrollDialog adapter, int code) {
        super(context);
        mContext = context;
        mList = listItem;
        mInterface = adapter;
        mHeaderText = headerText;
        keyCode = code;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payroll_layout);

        mHeader = findViewById(R.id.dialog_payroll_header);
        mListView = findViewById(R.id.dialog_payroll_lv);


        mHeader.setText(mHeaderText);
        // Each string in mList becomes one row built from simple_list_item_container, in list
        // order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.simple_list_item_container,
                mList );
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at this position, so value equals the mList entry for that
                // row.
                String value = parent.getItemAtPosition(position).toString();

                // Without a listener the tap is ignored and the dialog stays open.
                if (mInterface != null) {
                    mInterface.selectedItem(value, position, keyCode);
                    dismiss();
                }
            }
        });

        // Draws a blurred copy of the activity's decor view: the view is scaled down by 8, blurred
        // with radius 10 off the main thread, and faded in over 500 ms.
        Blurry.with((Activity) mContext)
                .radius(10)
                .sampling(8)
                .async()
                .animate(500)
                .onto((ViewGroup) ((Activity) mContext).getWindow().getDecorView());


        Window window = getWindow();

        // Transparent so the blurred activity shows through the full-screen window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp = window.getAttributes();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }


    @Override
    public void onDetachedFromWindow() {
        // Removes the overlay added in onCreate from the same decor view; without this the
        // activity would stay blurred after the dialog closes.
        Blurry.delete((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
        super.onDetachedFromWindow();
    }

}
