/*
 * Shows expense claims as cards with the claimant's photo and name, the category with the project
 * in brackets, requested and approved amounts under bold labels, and a coloured status badge.
 * Tapping a card passes its record to the listener. Tapping delete first opens a YES/NO dialog and
 * passes the record on only after YES. The constructor casts its context to FragmentActivity to
 * fetch the activity-scoped ViewModel, so the adapter must be built with an activity context. The
 * list is held by reference and never changed here.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IExpenseDetailsInterface;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseDetails;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AdapterExpenseDetails extends RecyclerView.Adapter<AdapterExpenseDetails.ExpenseDetailsViewHolder> {

    private Context mContext;
    private List<ModelClassExpenseDetails> mModelClass;
    private IExpenseDetailsInterface mInterface;
    /**
     * The same instance that ViewModelProviders returns to anything else asking with this activity
     * and class.
     */
    private ViewModel mViewModel;

    public AdapterExpenseDetails(Context mContext, List<ModelClassExpenseDetails> mModelClass, IExpenseDetailsInterface mInterface) {
        this.mContext = mContext;
        this.mModelClass = mModelClass;
        this.mInterface = mInterface;
        // Any context that is not a FragmentActivity, such as the application context, makes this
        // cast throw ClassCastException.
        mViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(ViewModel.class);
    }


    @NonNull
    @Override
    public ExpenseDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expense_details_content, parent, false);
        return new ExpenseDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseDetailsViewHolder holder, int position) {
        ModelClassExpenseDetails data = mModelClass.get(position);
        // Logs each bound row's project name under the Expense tag at error level.
        Log.e("Expense: ", "Data - "+data.getProjectName());

        // An empty or malformed photo value skips loading: the recycled card's pending load is
        // cleared and the profile icon shown, so it never keeps the previous row's photo.
        if(!data.getProfilePic().isEmpty()){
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

        holder.mName.setText(data.getFirstName()+" "+data.getLastName());
        // For category Travel and project Alpha the line reads Travel [Alpha].
        holder.mCategory.setText(data.getCategoryName()+" ["+data.getProjectName()+"]");

        // Html.fromHtml renders only the label in bold; the amount is appended in its string form
        // right after the label's trailing space.
        String requested = "<b>Requested Amount : </b> "+data.getExpenseAmount();
        String approved = "<b>Approved Amount : </b> "+data.getApproveAmount();
        holder.mRequestedAmount.setText(Html.fromHtml(requested));
        holder.mApprovedAmount.setText(Html.fromHtml(approved));

        // Codes 1, 2 and 3 map to Not Verified, Approved and Rejected, each with a matching badge
        // background. Any other code hides the badge with GONE, which also removes its space. Each
        // branch sets visibility because holders are recycled, and a badge hidden for one row must
        // reappear for the next.
        if(data.getStatus() == 1){
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setText("Not Verified");
            holder.mStatus.setBackground(mContext.getDrawable(R.drawable.expense_status_pending));
        }else if(data.getStatus() == 2){
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setText("Approved");
            holder.mStatus.setBackground(mContext.getDrawable(R.drawable.expense_status_approved));
        }else if(data.getStatus() == 3){
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setText("Rejected");
            holder.mStatus.setBackground(mContext.getDrawable(R.drawable.expense_status_rejected));
        }else{
            holder.mStatus.setVisibility(View.GONE);
        }

        // The listener may be null; the tap is then ignored.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInterface!=null){
                    mInterface.selectedExpenseDetailsCard(data);
                }
            }
        });

        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelable, so the back key closes it without deleting.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure want to delete?")
                        .setCancelable(true)

                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(mInterface!=null){
                                    // The adapter removes nothing itself; the card stays until the
                                    // list is changed and the adapter is notified.
                                    mInterface.deleteExpenseDetailsCard(data);
                                }
                            }

                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list gives 0 cards.
        if (!mModelClass.isEmpty()) {
            return mModelClass.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches each card's views by id once per holder; mDelete is the tappable delete label.
     */
    class ExpenseDetailsViewHolder extends RecyclerView.ViewHolder {
        CardView mLayout;
        CircleImageView mProfilePic;
        MtplTextView mName, mDelete, mCategory, mRequestedAmount, mApprovedAmount, mStatus;
        public ExpenseDetailsViewHolder(@NonNull View itemView) {
            super(itemView);

            mLayout = itemView.findViewById(R.id.expense_details_layout);
            mProfilePic = itemView.findViewById(R.id.expense_details_pro_pic);
            mDelete = itemView.findViewById(R.id.expense_details_delete);
            mName = itemView.findViewById(R.id.expense_details_name);
            mCategory = itemView.findViewById(R.id.expense_details_category);
            mRequestedAmount = itemView.findViewById(R.id.expense_details_req_amount);
            mApprovedAmount = itemView.findViewById(R.id.expense_details_app_amount);
            mStatus = itemView.findViewById(R.id.expense_details_status);

        }
    }

}
