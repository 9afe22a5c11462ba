/*
 * Binds a list of time-card entries into rows. Each row shows the entry's mode label, its
 * formatted original time, project and task. The entry's edit, delete, approve, lock and reject
 * flags decide which action buttons appear, and whether the original time is crossed out with a
 * replacement time beside it. Button taps and the location pin send the row's item to an
 * ITimeCardDetailsLocationListener. The pin appears only for supervisors or admins, read from a
 * ViewModel scoped to the activity. The constructor needs a Context that is a FragmentActivity,
 * and swapData replaces the list and redraws every row.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.ITimeCardDetailsLocationListener;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardDetails;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;

import java.util.List;

public class AdapterTimeCardDetails extends RecyclerView.Adapter<AdapterTimeCardDetails.TimeCardDetailsViewHolder> {

    /**
     * Rows shown; may be null, which getItemCount treats the same as an empty list.
     */
    private List<ModelClassTimeCardDetails> mModelClass;
    private Context mContext;
    private ViewModel mViewModel;
    private List<ModelClassTimeCardDetails> mBreakInModelClass;
    /**
     * Receives every button and pin tap; when null, taps do nothing because each click handler
     * checks it first.
     */
    private ITimeCardDetailsLocationListener mLocationListener;

    public AdapterTimeCardDetails(Context mContext, List<ModelClassTimeCardDetails> mModelClass, ITimeCardDetailsLocationListener mLocationListener) {
        this.mContext = mContext;
        this.mModelClass = mModelClass;
        this.mLocationListener = mLocationListener;
        // Casts the Context to FragmentActivity, so any other Context throws ClassCastException;
        // the ViewModel returned is the activity's instance, shared with anything else scoped to
        // that activity.
        mViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(ViewModel.class);
    }

    @NonNull
    @Override
    public TimeCardDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_card_details_content_layout, parent, false);
        return new TimeCardDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeCardDetailsViewHolder holder, int position) {
        final ModelClassTimeCardDetails data = mModelClass.get(position);
        Log.e("Adapter :"," -=> " + data.getMode());

        // Alternates row shading by position: rows 0, 2 and 4 get light gray, rows 1, 3 and 5
        // white.
        if (position % 2 == 0) {
            holder.mClockInLayout.setBackgroundResource(R.color.light_gray_1);
        } else
            holder.mClockInLayout.setBackgroundResource(R.color.white);

        // The flag blocks run in order and later ones override earlier ones: edit and delete
        // exclude each other, then approve, lock and reject each adjust the same buttons on top of
        // that result.
        if (data.isCanEdit()) {
            holder.mEditBtn.setVisibility(View.VISIBLE);
            holder.mDeleteBtn.setVisibility(View.GONE);
            holder.mApproveBtn.setVisibility(View.GONE);
            holder.mNewTimeView.setVisibility(View.GONE);
            // Resets the time's paint flags to 0, removing a strike-through that a recycled holder
            // may carry from a row that was deletable, approvable or rejectable.
            if ((holder.mClockInTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                holder.mClockInTime.setPaintFlags(0);
            }
        } else if (data.isCanDelete()) {
            holder.mEditBtn.setVisibility(View.GONE);
            // A deletable entry crosses out its original time and shows the replacement time view
            // below it.
            holder.mClockInTime.setPaintFlags(holder.mClockInTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mDeleteBtn.setText("DELETE");
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
            holder.mApproveBtn.setVisibility(View.GONE);
            holder.mNewTimeView.setVisibility(View.VISIBLE);

        }
        if (data.isCanApprove()) {
            holder.mClockInTime.setPaintFlags(holder.mClockInTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mNewTimeView.setVisibility(View.VISIBLE);
            holder.mEditBtn.setVisibility(View.GONE);
            holder.mApproveBtn.setVisibility(View.VISIBLE);
        }
        // Locking hides edit and delete, but a locked entry that is also deletable gets its delete
        // button back, so only editing is blocked.
        if (data.isLocked()) {
            holder.mEditBtn.setVisibility(View.GONE);
            holder.mDeleteBtn.setVisibility(View.GONE);
            if (data.isCanDelete()) {
                holder.mDeleteBtn.setVisibility(View.VISIBLE);
            }
        }
        // Rejection reuses the delete button with the label REJECT, so tapping it calls
        // onDeleteTimeClicked, the same callback a delete uses.
        if (data.isCanReject()) {
            holder.mClockInTime.setPaintFlags(holder.mClockInTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mNewTimeView.setVisibility(View.VISIBLE);
            holder.mEditBtn.setVisibility(View.GONE);
            holder.mDeleteBtn.setText("REJECT");
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
        }

        // The replacement time is formatted and set only when the entry has an adjustment; an
        // empty adjustment string leaves the field as it is.
        if (!data.getAdjustmentDateTime().isEmpty()) {
            holder.mNewTime.setText(ConvertTimeFormat.convertTimeForTImeCards(data.getAdjustmentDateTime()));
        }

        // Every entry is drawn in the clock-in layout; the break-in layout is hidden for all rows.
        holder.mClockInLayout.setVisibility(View.VISIBLE);
        holder.mBreakInLayout.setVisibility(View.GONE);
        // Maps the stored mode strings to display labels, for example BREAK OUT to Break-Out;
        // matching is exact and case-sensitive.
        switch (
                data.getMode())

        {
            case "IN TIME":
                holder.mModeType.setText("Clock-In");
                break;
            case "OUT TIME":
                holder.mModeType.setText("Clock-Out");
                break;
            case "BREAK IN":
                holder.mModeType.setText("Break-In");
                break;
            case "BREAK OUT":
                holder.mModeType.setText("Break-Out");
                break;
            case "SWITCH":
                holder.mModeType.setText("Switch");
                break;
            default:
                break;
        }

        holder.mClockInTime.setText(ConvertTimeFormat.convertTimeForTImeCards(data.getDateTime()));

        // The project name is wrapped in brackets, so a project named Alpha shows as [Alpha].
        holder.mProjectName.setText("[" + data.getProjectName() + "]");
        holder.mTaskName.setText(data.getTaskName());

        // Each bind sets a fresh listener capturing this row's item, so a recycled holder reports
        // the item currently shown, not the one it was first bound to.
        holder.mEditBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {

                if (mLocationListener != null)
                    mLocationListener.onEditTimeClicked(data);
            }
        });

        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {

                if (mLocationListener != null)
                    mLocationListener.onDeleteTimeClicked(data);

            }
        });

        holder.mApproveBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                if (mLocationListener != null)
                    mLocationListener.onApprovedTimeClicked(data);
            }
        });


        // The pin needs both coordinates non-empty and a viewer who is a supervisor or admin;
        // every other case hides it, so a recycled row never keeps a pin from its previous item.
        if (!data.getLatitude().

                isEmpty())

        {

            if (!data.getLongitude().

                    isEmpty()) {
                if (mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.SUPERVISOR || mViewModel.isSupervisor() == ViewModel.enumIsSupervisor.ADMIN) {
                    holder.mLocation.setVisibility(View.VISIBLE);
                    // An in-geofence value of exactly 1 selects the green pin; any other value,
                    // such as 0, gets the plain pin.
                    if (data.getInGeoFence() == 1) {
                        holder.mLocation.setImageDrawable(mContext.getDrawable(R.drawable.ic_placeholder_tool_green));
                    } else {
                        holder.mLocation.setImageDrawable(mContext.getDrawable(R.drawable.ic_placeholder_tool));
                    }
                    holder.mLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the raw coordinate strings, the unformatted entry time and
                            // the geofence value exactly as stored on the item.
                            if (mLocationListener != null)
                                mLocationListener.onLocationClick(data.getLatitude(), data.getLongitude(), data.getDateTime(), data.getInGeoFence());
                        }
                    });
                } else
                    holder.mLocation.setVisibility(View.GONE);
            } else
                holder.mLocation.setVisibility(View.GONE);
        } else
            holder.mLocation.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one, so nothing is bound.
        if (mModelClass != null && !mModelClass.isEmpty()) {
            return mModelClass.size();
        }
        return 0;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so every later bind reuses
     * them.
     */
    class TimeCardDetailsViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout mClockInLayout;
        LinearLayout mBreakInLayout;
        ImageView mLocation;
        TextView mModeType;
        TextView mClockInTime;
        TextView mProjectName;
        TextView mTaskName;
        TextView mBreakInTime;
        TextView mBreakOutTime;
        LinearLayout mNewTimeView;
        TextView mNewTime;
        TextView mEditBtn;
        TextView mDeleteBtn, mApproveBtn;

        public TimeCardDetailsViewHolder(@NonNull View itemView) {
            super(itemView);

            mClockInLayout = itemView.findViewById(R.id.time_card_details_clock_in_content_layout);
            mBreakInLayout = itemView.findViewById(R.id.time_card_details_break_in_content_layout);
            mLocation = itemView.findViewById(R.id.time_card_details_location_btn);
            mModeType = itemView.findViewById(R.id.time_Card_Details_mode_type);
            mClockInTime = itemView.findViewById(R.id.time_card_detail_content_time);
            mProjectName = itemView.findViewById(R.id.time_card_detail_content_project_name);
            mTaskName = itemView.findViewById(R.id.time_card_detail_content_task_name);
            mBreakInTime = itemView.findViewById(R.id.time_card_detail_content_break_in_time);
            mBreakOutTime = itemView.findViewById(R.id.time_card_detail_content_break_out_time);
            mNewTimeView = itemView.findViewById(R.id.time_card_details_new_time_view);
            mNewTime = itemView.findViewById(R.id.time_card_detail_content_new_time);
            mEditBtn = itemView.findViewById(R.id.time_card_detail_edit_btn);
            mDeleteBtn = itemView.findViewById(R.id.time_card_detail_delete_btn);
            mApproveBtn = itemView.findViewById(R.id.time_card_detail_approve_btn);
        }
    }

    /**
     * Stores the given list reference without copying it and redraws every row; passing null shows
     * no rows.
     */
    public void swapData(List<ModelClassTimeCardDetails> mModelClass) {
        this.mModelClass = mModelClass;
        notifyDataSetChanged();
    }

    public void swapBreakInData(List<ModelClassTimeCardDetails> mBreakInModelClass) {
        this.mBreakInModelClass = mBreakInModelClass;
        notifyDataSetChanged();
    }
}
