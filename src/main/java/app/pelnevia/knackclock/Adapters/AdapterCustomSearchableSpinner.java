/*
 * Shows time card choices as tappable names and narrows them as the user types. The full list
 * stays in mData. The filter builds a new list of matches and swaps it into mFilteredData, which
 * is the list the adapter counts and binds, then redraws. A tap on a name passes that entry to the
 * listener.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Interfaces.ITimeCardSpinnerListener;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardSpinner;
import app.pelnevia.knackclock.R;

import java.util.ArrayList;

/**
 * List of the time card screen's searchable spinner: the names, filtered by the typed text; a tap
 * reports the entry to the listener.
 */
public class AdapterCustomSearchableSpinner extends RecyclerView.Adapter<AdapterCustomSearchableSpinner.spinnerViewHolder> implements Filterable {

    private Context mContext;
    /**
     * The full list, never replaced by filtering, so clearing the search brings every entry back.
     */
    private ArrayList<ModelClassTimeCardSpinner> mData;
    /**
     * Starts as the same list object as mData. After the first filter run it is a separate list.
     */
    private ArrayList<ModelClassTimeCardSpinner> mFilteredData;
    private ITimeCardSpinnerListener mListener;

    public AdapterCustomSearchableSpinner(Context context, ArrayList<ModelClassTimeCardSpinner> data, ITimeCardSpinnerListener listener) {
        this.mContext = context;
        this.mData = data;
        this.mFilteredData = data;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public spinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.searchable_spinner_item, parent, false);
        return new spinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull spinnerViewHolder holder, int position) {
        // Positions index the filtered list, not the full one.
        final ModelClassTimeCardSpinner data = mFilteredData.get(position);
        holder.mName.setText(data.getName());
        holder.mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnSpinnerListener(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredData == null ? 0 : mFilteredData.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that reads mData and writes mFilteredData of this
        // adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lower-cased and trimmed, so typing " Jo " matches both "John" and "Major", by
                // substring and ignoring case.
                String filterPattern = charSequence.toString().toLowerCase().trim();
                ArrayList<ModelClassTimeCardSpinner> filteredList = new ArrayList<>();
                // Empty text copies every item into a new list rather than reusing mData, so mData
                // is never handed out as the filtered list.
                if (filterPattern.isEmpty()) {
                    filteredList.addAll(mData);
                } else {
                    for (ModelClassTimeCardSpinner item : mData) {
                        if (item.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The Filter base class runs this on the UI thread after performFiltering finishes
                // on a worker thread, which notifyDataSetChanged needs.
                mFilteredData = (ArrayList<ModelClassTimeCardSpinner>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class spinnerViewHolder extends RecyclerView.ViewHolder {

        TextView mName;

        public spinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.searchable_spinner_item_name);
        }
    }
}
