/*
 * Shows one of three lists (projects, tasks or expense categories) in the same row layout. The
 * constructor that was called sets keyCode, and keyCode decides which list getItemCount and
 * onBindViewHolder read. Each row shows a name in gray or black depending on an active flag. A row
 * tap or a delete-icon tap hands the bound item to the matching IProjectsInterface callback.
 * Project rows also show a progress block when progress is set, and each swap method replaces one
 * mode's list and redraws.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Interfaces.IProjectsInterface;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterProjects extends RecyclerView.Adapter<AdapterProjects.projectsViewHolder>{
    private Context mContext;
    /**
     * The three lists start empty so the lists this mode never uses are non-null; a constructor
     * keeps the caller's list reference rather than copying it.
     */
    private List<ModelClassProjects> mModelClass = new ArrayList<>();
    private List<ModelClassExpenseCategory> mExpenseCatModelClass = new ArrayList<>();
    private List<ModelClassTasks> mTaskModelClass = new ArrayList<>();
    private IProjectsInterface mInterface;
    /**
     * 1 means projects, 2 means tasks, and any other value falls to the expense-category branch;
     * only the constructors assign it.
     */
    private int keyCode;

    /**
     * The three constructors differ only by argument order, because List parameters with different
     * element types erase to the same type and could not overload otherwise.
     */
    public AdapterProjects(Context context, List<ModelClassProjects> modelClass, IProjectsInterface mInterface){
        mContext = context;
        this.mModelClass = modelClass;
        this.mInterface = mInterface;
        keyCode = 1;
    }

    public AdapterProjects(Context context,IProjectsInterface mInterface,List<ModelClassTasks> modelClass){
        mContext = context;
        this.mTaskModelClass = modelClass;
        this.mInterface = mInterface;
        keyCode = 2;
    }

    public AdapterProjects(List<ModelClassExpenseCategory> mExpenseCatModelClass,IProjectsInterface iProjectsInterface,Context context){
        mContext = context;
        this.mExpenseCatModelClass = mExpenseCatModelClass;
        this.mInterface = iProjectsInterface;
        keyCode = 3;
    }

    @NonNull
    @Override
    public projectsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.project_content_view,parent,false);
        return new projectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull projectsViewHolder holder, int position) {
        if (keyCode == 1){
            // Position indexes the list of the current mode only; e.g. in project mode, position 3
            // reads mModelClass.get(3).
            ModelClassProjects data = mModelClass.get(position);
            holder.mName.setText(data.getProjectName());

            // Status 0 draws the name gray and every other value draws it black; both branches set
            // a color so a recycled holder never keeps the previous row's color.
            if (data.getStatus() == 0){
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
            }else {
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            // The listeners are replaced on every bind and capture this bind's item, so a recycled
            // holder reports the item it currently shows; a null callback makes taps do nothing.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null)
                        mInterface.selectedProject(data);
                }
            });

            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null)
                        mInterface.projectDelete(data);
                }
            });

            // A null progress hides the whole progress block, and the other branch makes it
            // visible again for recycled holders that were hidden before.
            if (data.getProjectProgress() == null){
                holder.mConstraintLayoutProgress.setVisibility(View.GONE);
            }else {
                holder.mConstraintLayoutProgress.setVisibility(View.VISIBLE);

                // The Integer is unboxed here, and only after the null check, because unboxing
                // null would throw.
                int progress = data.getProjectProgress();
                holder.mProgressBar.setProgress(progress);
                // The label is set whole on every bind, so a recycled holder shows only this row's value.
                holder.mProgressLabel.setText("Progress :  "+ progress +"%" );
                // Values below 100 tint the bar green and 100 or more tint it red; e.g. 40 shows
                // "Progress :  40%" in green, while 100 or 130 shows red.
                if (progress < 100){
                    holder.mProgressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.status_green), PorterDuff.Mode.SRC_IN);
                }else if (progress >= 100){
                    holder.mProgressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.status_red), PorterDuff.Mode.SRC_IN);
                }
            }


        }else if (keyCode == 2){
            // Task rows compare the active flag as the string "0" instead of an int, and never
            // touch the progress views.
            ModelClassTasks data = mTaskModelClass.get(position);
            holder.mName.setText(data.getTaskName());

            if (data.getIsActive().equals("0")){
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
            }else {
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null)
                        mInterface.selectedTask(data);
                }
            });

            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null){
                        mInterface.taskDelete(data);
                    }
                }
            });
        }else {
            // This branch serves keyCode 3 and any other value that is not 1 or 2.
            ModelClassExpenseCategory data = mExpenseCatModelClass.get(position);
            holder.mName.setText(data.getName());
            if (data.getIsActive().equals("0")){
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
            }else {
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null){
                        mInterface.selectedExpenseCategory(data);
                    }
                }
            });
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null){
                        mInterface.expenseCategoryDelete(data);
                    }
                }
            });
        }
    }

    /**
     * Each swap replaces the list reference and redraws every row; swapping a list that is not the
     * current mode's list changes nothing on screen.
     */
    public void swapData(List<ModelClassProjects> projectData){
        this.mModelClass = projectData;
        notifyDataSetChanged();
    }

    public void swapDataForTask(List<ModelClassTasks> taskData){
        this.mTaskModelClass = taskData;
        notifyDataSetChanged();
    }

    public void swapDataForExpenseCategory(List<ModelClassExpenseCategory> expenseData){
        this.mExpenseCatModelClass = expenseData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list for the current mode, or 0 when that list is empty.
        if (keyCode == 1){
            if (!mModelClass.isEmpty()){
                return mModelClass.size();
            }
        }else if (keyCode == 2){
            if (!mTaskModelClass.isEmpty()){
                return mTaskModelClass.size();
            }
        }else {
            if (!mExpenseCatModelClass.isEmpty()){
                return mExpenseCatModelClass.size();
            }
        }
        return 0;
    }

    /**
     * Views are looked up once per inflated row; the progress views exist in every row but only
     * the project branch updates them.
     */
    class projectsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mLayout;
        TextView mName;
        ImageView mDelete;
        ConstraintLayout mConstraintLayoutProgress;
        TextView mProgressLabel;
        ProgressBar mProgressBar;

        public projectsViewHolder(@NonNull View itemView) {
            super(itemView);

            mLayout = itemView.findViewById(R.id.project_layout);
            mName = itemView.findViewById(R.id.project_name);
            mDelete = itemView.findViewById(R.id.project_delete);

            mConstraintLayoutProgress = itemView.findViewById(R.id.project_constraintLayout_progress);
            mProgressLabel = itemView.findViewById(R.id.project_progressLabel);
            mProgressBar = itemView.findViewById(R.id.project_progressBar_progress);
        }
    }
}
