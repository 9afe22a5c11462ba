/*
 * Binds each attachment to a row that shows its file name and one of three upload states:
 * uploading, uploaded or failed. Each state has its own status text and colour. The retry and
 * delete buttons do no work here. They pass the bound attachment to the handler given at
 * construction, and the adapter only redraws what its list holds once it is notified.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Interfaces.PAddExpenseAttachmentHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassAddExpenseAttachment;
import app.pelnevia.knackclock.R;

import java.util.ArrayList;

/**
 * Attachments of the expense being added: name and upload state of each. A failed upload offers
 * retry; every finished one (uploaded or failed) can be deleted. The handler does the work.
 */
public class AdapterAddExpenseAttachments extends RecyclerView.Adapter<AdapterAddExpenseAttachments.attachmentViewHolder> {

    /**
     * Used only to get the inflater for new rows.
     */
    private Context mContext;
    /**
     * Holds the caller's own list, since assignment does not copy it, so caller changes show once
     * the adapter is notified. A null list counts as empty.
     */
    private ArrayList<ModelClassAddExpenseAttachment> mData;
    private PAddExpenseAttachmentHandler mHandler;

    public AdapterAddExpenseAttachments(Context context, ArrayList<ModelClassAddExpenseAttachment> data, PAddExpenseAttachmentHandler handler) {
        this.mContext = context;
        this.mData = data;
        this.mHandler = handler;
    }

    @NonNull
    @Override
    public attachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expense_attachment_item, parent, false);
        return new attachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull attachmentViewHolder holder, int position) {
        // Rows are recycled, so each state below sets the progress bar and both buttons, and the
        // listeners are set again. Otherwise a row would keep the controls of the item it showed
        // before.
        final ModelClassAddExpenseAttachment data = mData.get(position);
        holder.mName.setText(data.getFileName());

        // Uploading is tested first, so an item that reports both uploading and success reads as
        // uploading. Any item that is neither uploading nor successful is shown as failed.
        if (data.isUploading()) {
            holder.mStatus.setText("Uploading...");
            holder.mStatus.setTextColor(Color.parseColor("#757575"));
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mRetry.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        } else if (data.isSuccess()) {
            holder.mStatus.setText("Uploaded");
            holder.mStatus.setTextColor(Color.parseColor("#2E7D32"));
            holder.mProgress.setVisibility(View.GONE);
            holder.mRetry.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mStatus.setText("Upload failed");
            holder.mStatus.setTextColor(Color.parseColor("#C62828"));
            holder.mProgress.setVisibility(View.GONE);
            holder.mRetry.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's item, so a tap reports the attachment the row shows at
        // that moment. A button set to GONE keeps its listener but cannot be tapped.
        holder.mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onRetryAttachment(data);
            }
        });

        // Delete is visible in both finished states, so the handler can receive either a
        // successful or a failed attachment.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onDeleteAttachment(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so it must match what the list held at the last notify.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does no view
     * searches.
     */
    class attachmentViewHolder extends RecyclerView.ViewHolder {

        TextView mName, mStatus;
        ProgressBar mProgress;
        ImageView mRetry, mDelete;

        public attachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.expense_attachment_item_name);
            mStatus = itemView.findViewById(R.id.expense_attachment_item_status);
            mProgress = itemView.findViewById(R.id.expense_attachment_item_progress);
            mRetry = itemView.findViewById(R.id.expense_attachment_item_retry);
            mDelete = itemView.findViewById(R.id.expense_attachment_item_delete);
        }
    }
}
