/*
 * Binds a list of employee records to RecyclerView rows that show full name, employee code, a
 * profile photo and a status-coloured background. onCreateViewHolder inflates the row layout, and
 * the holder looks its views up once. onBindViewHolder then fills them for one position and wires
 * taps on the row and on the clock icon to the listener, passing that row's record. addData
 * replaces the list and redraws every row. The adapter keeps the caller's list reference rather
 * than a copy, so both sides see the same list.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Interfaces.IEmployeeListener;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AdapterEmployees extends RecyclerView.Adapter<AdapterEmployees.EmployeesViewHolder> {
    private Context mContext;
    private List<ModelClassEmployees> mModelClass;
    /**
     * May be null; both click handlers then do nothing.
     */
    private IEmployeeListener mInterface;

    public AdapterEmployees(Context context, List<ModelClassEmployees> modelClassList, IEmployeeListener mInterface){
        this.mContext = context;
        this.mModelClass = modelClassList;
        this.mInterface = mInterface;
    }


    @NonNull
    @Override
    public EmployeesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.employees_content, parent,false);
        return new EmployeesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeesViewHolder holder, int position) {
        ModelClassEmployees data = mModelClass.get(position);

        holder.mName.setText(data.getfName()+" "+data.getlName());
        holder.mProject.setText("Code : "+data.getEmpCode());

        // getProfilePic must not be null. An empty value, or one containing default.png, shows the
        // bundled profile icon; anything else is parsed as a URL and loaded by Glide with the
        // spinner placeholder. Clearing Glide before setting the icon cancels any load still
        // pending on this recycled view, so a late photo from the row's earlier binding cannot
        // replace the icon.
        if(!data.getProfilePic().isEmpty()){
            if(!data.getProfilePic().contains("default.png")){
                // A value that is not a valid URL is recorded and falls back to the profile icon.
                try {
                    Glide.with(mContext)
                            .load(new URL(data.getProfilePic()))
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                            .into(holder.mProfilePic);
                } catch (MalformedURLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Glide.with(mContext).clear(holder.mProfilePic);
                    holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
                }
            }else{
                Glide.with(mContext).clear(holder.mProfilePic);
                holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
            }
        }else{
            Glide.with(mContext).clear(holder.mProfilePic);
            holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
        }

        // Status is matched exactly and case-sensitively, and a null status throws here, since
        // switching on a null String throws NullPointerException.
        switch (data.getStatus()) {
            case "active" :{
                holder.mCardViewStatus.setBackground(mContext.getDrawable(R.drawable.status_gradient_live));
                holder.mMainLayout.setBackground(mContext.getDrawable(R.drawable.employee_selector));
                break;
            }
            case "inactive" :{
                holder.mCardViewStatus.setBackground(mContext.getDrawable(R.drawable.status_gradient_ofline));
                holder.mMainLayout.setBackground(mContext.getDrawable(R.drawable.employee_selector));
                break;
            }
            case "overtime" :{
                holder.mCardViewStatus.setBackground(mContext.getDrawable(R.drawable.status_gradient_overtime));
                holder.mMainLayout.setBackground(mContext.getDrawable(R.drawable.employee_selector));
                break;
            }
            // An inactive account gets no status strip and uses its own row selector instead of
            // the one the other statuses share.
            case "inactiveaccount" :{
                holder.mCardViewStatus.setBackground(null);
                holder.mMainLayout.setBackground(mContext.getDrawable(R.drawable.employee_inavtice_acc_selector));
                break;
            }
        }

        // Listeners are set again on every bind and capture this position's record, so a recycled
        // row always reports the record it currently shows.
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInterface != null){
                    mInterface.selectedEmployee(data);
                }
            }
        });

        holder.mClockInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInterface != null){
                    mInterface.empClockInOut(data);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list gives 0 rows, the same value size() would
        // return.
        if(!mModelClass.isEmpty()){
            return mModelClass.size();
        }else{
            return 0;
        }
    }

    /**
     * Stores the given list itself and rebinds all rows, because no per-item change is known.
     */
    public void addData(List<ModelClassEmployees> list){
        this.mModelClass = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, found once by id when the holder is created, so binding does
     * no lookups.
     */
    class EmployeesViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mCardViewStatus;
        ConstraintLayout mMainLayout;
        CircleImageView mProfilePic;
        ImageView mClockInOut;
        TextView mName;
        TextView mProject;

        public EmployeesViewHolder(@NonNull View itemView) {
            super(itemView);
            mMainLayout = itemView.findViewById(R.id.employee_main_content_layout);
            mCardViewStatus = itemView.findViewById(R.id.employees_cardView_status);
            mProfilePic = itemView.findViewById(R.id.employees_image);
            mClockInOut = itemView.findViewById(R.id.employees_clockInOut);
            mName = itemView.findViewById(R.id.employees_name);
            mProject = itemView.findViewById(R.id.employees_project);
        }
    }

}
