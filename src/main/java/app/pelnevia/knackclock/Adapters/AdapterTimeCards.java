/*
 * Binds a list of time cards into rows. Each row shows the employee's name and photo, project,
 * worked hours, clock-in and clock-out times and a verification badge, plus a delete link on other
 * employees' deletable cards. Start and end strings are parsed with a twelve-hour pattern and
 * shown as hour and minute only. Tapping a row passes its card to selectedTimeCard, and a
 * confirmed delete passes it to deleteTimeCard. The signed-in employee id comes from a ViewModel
 * taken from the Context, which must be a FragmentActivity.
 */
package app.pelnevia.knackclock.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.ITimeCardListener;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCard;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterTimeCards extends RecyclerView.Adapter<AdapterTimeCards.TimeCardsViewHolder> {

    private Context mContext;
    /**
     * Must not be null, since getItemCount calls isEmpty on it without a check.
     */
    private List<ModelClassTimeCard> mModelClass;
    private ITimeCardListener mInterface;
    private ViewModel mViewModel;

    public AdapterTimeCards(Context mContext, List<ModelClassTimeCard> mModelClass, ITimeCardListener mInterface) {
        this.mContext = mContext;
        this.mModelClass = mModelClass;
        this.mInterface = mInterface;
        // Casts the Context to FragmentActivity, so any other Context throws ClassCastException;
        // the ViewModel is the activity's shared instance.
        mViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(ViewModel.class);
    }

    @NonNull
    @Override
    public TimeCardsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_card_content, parent, false);
        return new TimeCardsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeCardsViewHolder holder, int position) {
        final ModelClassTimeCard data = mModelClass.get(position);

        Log.e("Data : ", " -=> " + data.toString());

        holder.mName.setText(data.getfName() + " " + data.getlName());
        // A malformed photo URL is recorded; it and an empty one show the profile icon, with the
        // recycled holder's pending load cleared, so the row never keeps the photo of its last row.
        if (!data.getProfilePic().isEmpty()) {
            try {
                Glide.with(mContext)
                        .load(new URL(data.getProfilePic()))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.progress_animation))
                        .into(holder.mProfilePic);

            } catch (MalformedURLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                Glide.with(mContext).clear(holder.mProfilePic);
                holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
            }
        } else {
            Glide.with(mContext).clear(holder.mProfilePic);
            holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
        }

        // All three full patterns are identical. Input must read yyyy-MM-dd hh:mm:ss followed by
        // AM or PM, with hours 01 to 12, and Locale.ENGLISH keeps the AM/PM markers matching on
        // any device language.
        SimpleDateFormat clockInFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat clockOutFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);
        // Output keeps only hour, minute and marker, so a start time of 02:05:00 PM displays as
        // 02:05 PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat clockOutTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        // Both default to the current time, which is what the row shows for a value that fails to
        // parse. If the start fails, the end is never parsed and both show now; if only the end
        // fails, the start keeps its parsed value.
        Date clockIn = new Date();
        Date clockOut = new Date();
        try {
            clockIn = clockInFormat.parse(data.getStartDateTime());
            clockOut = clockOutFormat.parse(data.getEndDateTime());
            Log.e("TimeConvert", "onBindViewHolder: clockIn Time = " + data.getStartDateTime());
            Log.e("TimeConvert", "onBindViewHolder: clockOut Time = " + data.getEndDateTime());
        } catch (ParseException e) {
            // The toast lists both raw strings and the expected pattern, and the exception is also
            // sent to Crashlytics; binding then continues with the fallback times.
            Toast.makeText(mContext, "Parse Exception : " + "\n Clock-In Time:" + data.getStartDateTime() + "\n Clock-Out Time:" + data.getEndDateTime() + "\n DateAndTimeFormat: " + dateAndTimeFormat.toPattern(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        String text1 = "<b>Project : </b> " + data.getProjectName();
        // Labels are bolded through HTML; hours 7 and minutes 30 render as Work Hrs : 7 hr 30 min.
        String text2 = "<b>Work Hrs : </b> " + data.getHours() + " hr " + data.getMinutes() + " min";
        holder.mProject.setText(Html.fromHtml(text1));
        holder.mTime.setText(Html.fromHtml(text2));
        holder.clockInTime.setText(timeFormat.format(clockIn));
        holder.clockOutTime.setText(clockOutTimeFormat.format(clockOut));

        // The card view takes the tap, and its listener is replaced on each bind so it always
        // reports the card now shown.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mInterface != null)
                    mInterface.selectedTimeCard(data);
            }
        });
        // The badge shows one of three exact, case-sensitive statuses with a matching background;
        // any other status, including an empty one, hides it so a recycled row drops its old
        // badge.
        if (data.getVerificationStatus().equals("Not Verified")) {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(data.getVerificationStatus());
            holder.mDate.setBackground(mContext.getDrawable(R.drawable.expense_status_pending));
        } else if (data.getVerificationStatus().equals("Verified")) {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(data.getVerificationStatus());
            holder.mDate.setBackground(mContext.getDrawable(R.drawable.expense_status_approved));
        } else if (data.getVerificationStatus().equals("Rejected")) {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(data.getVerificationStatus());
            holder.mDate.setBackground(mContext.getDrawable(R.drawable.expense_status_rejected));
        } else {
            holder.mDate.setVisibility(View.GONE);
        }
        // The viewer's own cards never show delete, whatever the card's flag; the numeric employee
        // id is turned into a string to compare with the ViewModel's id.
        if (mViewModel.employeeId().equals(String.valueOf(data.getEmployeeId()))) {
            holder.mDelete.setVisibility(View.GONE);
        } else if (data.isCanDelete()) {
            holder.mDelete.setVisibility(View.VISIBLE);
            // Underlined through HTML so the label reads as a link.
            holder.mDelete.setText(Html.fromHtml("<u>DELETE</u>"));
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deletion goes through a YES/NO confirmation. Only YES calls deleteTimeCard,
                    // while NO, or cancelling the dialog with back, leaves the card untouched.
                    final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure want to delete?")
                            .setCancelable(true)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mInterface != null)
                                        mInterface.deleteTimeCard(data);
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
        } else {
            holder.mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (!mModelClass.isEmpty()) {
            return mModelClass.size();
        }
        return 0;
    }

    /**
     * Stores the new list reference and redraws all rows; the list must be non-null for
     * getItemCount to work.
     */
    public void swapData(List<ModelClassTimeCard> mModelCls) {
        this.mModelClass = mModelCls;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views when it is inflated so each bind reuses them instead of looking them
     * up again.
     */
    class TimeCardsViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        CircleImageView mProfilePic;
        TextView mProject;
        TextView mDate;
        TextView mTime;
        CardView mLayout;
        TextView clockInTime;
        TextView clockOutTime;
        TextView mDelete;

        public TimeCardsViewHolder(@NonNull View itemView) {
            super(itemView);

            mProfilePic = itemView.findViewById(R.id.time_card_pro_pic);
            mName = itemView.findViewById(R.id.time_card_name);
            mProject = itemView.findViewById(R.id.time_card_project);
            mDate = itemView.findViewById(R.id.time_card_date);
            mTime = itemView.findViewById(R.id.time_card_time);
            mLayout = itemView.findViewById(R.id.time_card_layout);
            clockInTime = itemView.findViewById(R.id.time_card_clock_in_time);
            clockOutTime = itemView.findViewById(R.id.time_card_clock_out_time);
            mDelete = itemView.findViewById(R.id.time_card_delete);
        }
    }
}
