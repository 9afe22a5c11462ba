/*
 * Shows a searchable checklist of employees, each row with a name, a check mark and an avatar.
 * mModelClass holds the full list, and mFilteredList holds the rows on screen, which the name
 * filter and swapData replace. Each bind reports the row's current inProject state to
 * ISelectProjectEmployees, so callers can hear about the same item many times as rows scroll. A
 * tap flips that state on both the item and the view, and tells the callback.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Interfaces.ISelectProjectEmployees;
import app.pelnevia.knackclock.ModelClass.ModelClassSelectProjectEmployees;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdapterSeelctProjectEmployees extends RecyclerView.Adapter<AdapterSeelctProjectEmployees.selectProjectViewHolder>  implements Filterable {

    private Context mContext;
    /**
     * The full list that the filter searches; the constructor sets it, and swapData does not
     * replace it.
     */
    private List<ModelClassSelectProjectEmployees> mModelClass;
    /**
     * The rows on screen; it starts as the same reference as mModelClass.
     */
    private List<ModelClassSelectProjectEmployees> mFilteredList;
    private ISelectProjectEmployees mInterface;
    private boolean isFromAddEmp = false;

    public AdapterSeelctProjectEmployees(Context context, List<ModelClassSelectProjectEmployees> modelClass, ISelectProjectEmployees mInterface) {

        mContext = context;
        this.mModelClass = modelClass;
        mFilteredList=modelClass;
        this.mInterface = mInterface;
    }

    @NonNull
    @Override
    public selectProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_pro_emp,parent,false);
        return new selectProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull selectProjectViewHolder holder, int position) {
        // Position indexes the filtered list, so after a search, position 0 is the first match,
        // not the first employee.
        ModelClassSelectProjectEmployees data = mFilteredList.get(position);

        holder.mTextView.setText(data.getName());

        // Calling the callback during bind keeps the caller in step with items that arrive already
        // marked inProject, e.g. members loaded from an existing project.
        if (data.isInProject()){
            if (mInterface != null){
                mInterface.selectedEmployeeChecked(data);
            }
            holder.mTextView.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
            holder.mTextView.setChecked(true);
        } else {

            if (mInterface != null){
                mInterface.selectedEmployeeUnchecked(data);
            }
            holder.mTextView.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
            holder.mTextView.setChecked(false);
        }
        // An empty or malformed image string gets the local profile icon, the recycled holder's
        // pending load cleared first. A URL containing "default.png" gets the icon instead of a
        // network load.
        if(!data.getImg().isEmpty()) {
            if (!data.getImg().contains("default.png")) {
                try {
                    // The URL object is built before Glide runs, so a malformed string throws here
                    // and never reaches the loader; a placeholder shows while loading, and the
                    // error image shows if the load fails.
                    Glide.with(mContext)
                            .load(new URL((data.getImg())))
                            .apply(new RequestOptions()
                                    .transforms(new CenterCrop())
                                    .placeholder(R.drawable.progress_animation)
                                    .error(R.drawable.error_img))
                            .into(holder.mPic);
                }catch (MalformedURLException e){
                    // The failure is reported to Crashlytics and printed, then the row falls back
                    // to the icon.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Glide.with(mContext).clear(holder.mPic);
                    holder.mPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
                }
            }else {
                holder.mPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
            }
        }else {
            Glide.with(mContext).clear(holder.mPic);
            holder.mPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
        }



        // The toggle goes by the view's checked state rather than by the item's flag; the bind and
        // the click both set the two together, so they match.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckedTextView)v).isChecked()){
                    // The callback hears the change first, and then the item's flag and the check
                    // mark are updated.
                    if (mInterface != null){
                        mInterface.selectedEmployeeUnchecked(data);
                    }
                    data.setInProject(false);
                    holder.mTextView.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
                    holder.mTextView.setChecked(false);
                }else {
                    if (mInterface != null){
                        mInterface.selectedEmployeeChecked(data);
                    }
                    data.setInProject(true);
                    holder.mTextView.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
                    holder.mTextView.setChecked(true);
                }

            }
        });
    }

    /**
     * Only the on-screen list is replaced, so a later filter query searches mModelClass, not the
     * swapped data; isFromAddEmp is stored here.
     */
    public void swapData(List<ModelClassSelectProjectEmployees> data,boolean isFromAddEmp){
        this.isFromAddEmp = isFromAddEmp;
        this.mFilteredList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Gives the size of the on-screen list, or 0 when it is empty.
        if (!mFilteredList.isEmpty()){
            return mFilteredList.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Query and names are both lowercased, so "Ann" and "ann" both match "Anna".
                String Key = charSequence.toString().toLowerCase();

                // This runs on the filter's worker thread: the result is only handed to
                // publishResults, which replaces mFilteredList on the UI thread.
                List<ModelClassSelectProjectEmployees> filteredList;
                // An empty query shows the full list again, by reference and not as a copy.
                if (Key.isEmpty()){
                    filteredList = mModelClass;
                }else {
                    List<ModelClassSelectProjectEmployees> keepList = new ArrayList<>();

                    // This is a linear substring scan; e.g. the query "an" keeps "Anna" and "Ryan"
                    // and drops "Bob".
                    for (ModelClassSelectProjectEmployees data : mModelClass){
                        if (data.getName().toLowerCase().contains(Key)){
                            keepList.add(data);
                        }
                    }
                    filteredList = keepList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so swapping the list and notifying are
                // done together there.
                mFilteredList = (ArrayList<ModelClassSelectProjectEmployees>)filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    class selectProjectViewHolder extends  RecyclerView.ViewHolder{
        CheckedTextView mTextView;
        CircleImageView mPic;

        public selectProjectViewHolder(@NonNull View itemView) {
            super(itemView);

            mPic = itemView.findViewById(R.id.select_pro_emp_pic);
            mTextView = itemView.findViewById(R.id.select_pro_emp);
        }


    }
}
