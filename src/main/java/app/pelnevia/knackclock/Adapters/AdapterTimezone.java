/*
 * Backs a searchable pick list that can show any one of ten kinds of record (timezones, countries,
 * states, industries, sub-industries, employees, tasks, projects, expense categories, and the
 * user's projects), with keyCode choosing the kind. Each kind has a full list and a shown list; a
 * constructor or setter points both at the same list, and filtering later swaps in a narrower
 * shown list. onBindViewHolder, getItemCount and getFilter all branch on keyCode to pick the
 * active pair, so the matching list must be supplied before the RecyclerView asks for a count or
 * binds rows. For most kinds a tap returns the row's fields in an Intent with RESULT_OK and
 * finishes the hosting Activity. For employees and user projects a tap toggles a selected flag
 * instead, and getSelectedEmps and getSelectedProjects read those flags back from the full list.
 */
package app.pelnevia.knackclock.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.ModelClass.ModelClassCountry;
import app.pelnevia.knackclock.ModelClass.ModelClassEmployees;
import app.pelnevia.knackclock.ModelClass.ModelClassExpenseCategory;
import app.pelnevia.knackclock.ModelClass.ModelClassIndustrialList;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassState;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.ModelClass.ModelClassTimezone;
import app.pelnevia.knackclock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves every kind of list, so only the list pair matching keyCode is ever read. The
 * other pairs stay null unless a setter fills them.
 */
public class AdapterTimezone extends RecyclerView.Adapter<AdapterTimezone.timezoneViewHolder> implements Filterable {

    /**
     * These ten values are compared against keyCode in every branch, so each kind needs its own
     * distinct value. A keyCode outside 1 to 10 binds nothing, counts 0 rows and gets a null
     * filter.
     */
    public static int KEY_TIMEZONE = 1;
    public static int KEY_COUNTRY = 2;
    public static int KEY_STATE = 3;
    public static int KEY_INDUSTRIAL = 4;
    public static int KEY_SUB_INDUSTRIAL = 5;
    public static int KEY_TIME_CARD_EMP = 6;
    public static int KEY_SELECT_TASK = 7;
    public static int KEY_SELECT_PROJECT = 8;
    public static int KEY_EXPENSE_CAT = 9;
    public static int KEY_PROJECT_OF_USER = 10;
    /**
     * Each tap branch casts this to Activity to set the result and finish it, so it must be an
     * Activity. A plain Context works for inflating rows but throws ClassCastException on the
     * first tap.
     */
    private Context mContext;
    /**
     * Stays 0 when only the Context constructor is used and setKeyCode is never called. With 0 no
     * branch matches, so the list shows no rows.
     */
    private int keyCode;
    /**
     * Each kind has a pair of fields: the first holds every record and the second holds the rows
     * currently shown. Filtering only ever replaces the second field.
     */
    private List<ModelClassTimezone> mModelClassForTimezone;
    private List<ModelClassTimezone> mFilteredClassForTimezone;
    private List<ModelClassState> mModelClassForState;
    private List<ModelClassState> mFilteredClassForState;
    private List<ModelClassCountry> mModelClassForCountry;
    private List<ModelClassCountry> mFilteredClassForCountry;
    private List<ModelClassIndustrialList> mModelClassForIndustrial;
    private List<ModelClassIndustrialList> mFilteredClassForIndustrial;
    /**
     * Uses the same record type as the industrial pair but is filled only by the constructor that
     * takes the list first. It is read only under KEY_SUB_INDUSTRIAL.
     */
    private List<ModelClassIndustrialList> mModelClassForSubIndustrial;
    private List<ModelClassIndustrialList> mFilteredClassForSubIndustrial;
    /**
     * Employee records carry a selected flag. Taps write it on both the shown row and its equal in
     * this full list, and getSelectedEmps reads only this full list.
     */
    private List<ModelClassEmployees> mModelClassForTimeCardsEmp;
    private List<ModelClassEmployees> mFilteredClassForTimeCardsEmp;
    private List<ModelClassTasks> mModelClassForTask;
    private List<ModelClassTasks> mFilteredClassForTask;
    /**
     * Both KEY_SELECT_PROJECT and KEY_PROJECT_OF_USER read this single pair. setSelectProjectData
     * and swapData both fill it.
     */
    private List<ModelClassProjects> mModelClassForProject;
    private List<ModelClassProjects> mFilteredClassForProject;
    /**
     * The field order is reversed here, with the shown list declared first, but the pair works
     * like the others. setExpenseCategories fills it and KEY_EXPENSE_CAT reads it.
     */
    private List<ModelClassExpenseCategory> mFilteredExpenseCategoryModelClass;
    private List<ModelClassExpenseCategory> mExpenseCategoryModelClass;

    /**
     * Like the other list setters except swapData, this stores the list without calling
     * notifyDataSetChanged. If the adapter is already attached, the caller must trigger a redraw.
     */
    public void setTimeCardsData(List<ModelClassEmployees> modelClassForTimeCardsEmp) {
        mModelClassForTimeCardsEmp = modelClassForTimeCardsEmp;
        mFilteredClassForTimeCardsEmp = modelClassForTimeCardsEmp;
    }


    public void setSelectTaskData(List<ModelClassTasks> modelClassForTask) {
        mModelClassForTask = modelClassForTask;
        mFilteredClassForTask = modelClassForTask;
    }

    public void setSelectProjectData(List<ModelClassProjects> modelClassForProject) {
        mModelClassForProject = modelClassForProject;
        mFilteredClassForProject = modelClassForProject;
    }

    public void setExpenseCategories(List<ModelClassExpenseCategory> modelClassList) {
        mExpenseCategoryModelClass = modelClassList;
        mFilteredExpenseCategoryModelClass = modelClassList;
    }

    /**
     * Changing the key after getFilter has been called does not affect that Filter object. It
     * still writes the shown list of the kind active when it was created.
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Fills no list, so setKeyCode and one of the setters must both be called before the adapter
     * is attached.
     */
    public AdapterTimezone(Context context) {
        mContext = context;
    }
    /**
     * The overloads are told apart only by parameter order. Context, List, int fills the timezone
     * pair; Context, int, List fills countries; int, Context, List fills states.
     */
    public AdapterTimezone(Context context, List<ModelClassTimezone> modelClassForTimezone, int keyCode){
        mContext = context;
        mModelClassForTimezone = modelClassForTimezone;
        mFilteredClassForTimezone = modelClassForTimezone;
        this.keyCode = keyCode;
    }

    public AdapterTimezone(Context context, int keyCode, List<ModelClassCountry> modelClassCountry){
        mContext = context;
        mModelClassForCountry = modelClassCountry;
        mFilteredClassForCountry = modelClassCountry;
        this.keyCode = keyCode;
    }

    public AdapterTimezone(int keyCode, Context context, List<ModelClassState> modelClassForState){
        mContext = context;
        mModelClassForState = modelClassForState;
        mFilteredClassForState = modelClassForState;
        this.keyCode = keyCode;
    }

    /**
     * Here and in the next constructor the list type is the same. The int-first order fills the
     * industrial pair, while List, int, Context fills the sub-industrial pair.
     */
    public AdapterTimezone(int keyCode, List<ModelClassIndustrialList> modelClassForIndustrial, Context context){
        mContext = context;
        mModelClassForIndustrial = modelClassForIndustrial;
        mFilteredClassForIndustrial = modelClassForIndustrial;
        this.keyCode = keyCode;
    }

    public AdapterTimezone(List<ModelClassIndustrialList> mRecyclerSubUserIndustrialModelClass, int keyCode, Context context) {
        mContext = context;
        mModelClassForSubIndustrial = mRecyclerSubUserIndustrialModelClass;
        mFilteredClassForSubIndustrial = mRecyclerSubUserIndustrialModelClass;
        this.keyCode = keyCode;
    }

    /**
     * Every kind uses the same row layout with one CheckedTextView. Only the text, the check
     * drawable and the click action differ per kind.
     */
    @NonNull
    @Override
    public AdapterTimezone.timezoneViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.timezone_content_layout, viewGroup,false);
        return new timezoneViewHolder(view);
    }

    /**
     * Reads row position from the shown list of the active kind. A null shown list or an
     * out-of-range position throws inside the matching branch.
     */
    @Override
    public void onBindViewHolder(@NonNull AdapterTimezone.timezoneViewHolder holder, final int position) {

        // Logs the key at error level on every bind, so it appears once per row drawn.
        Log.e("SelectTimezone :", " -=> keyCode" + keyCode);

        if (keyCode == KEY_TIMEZONE) {
            // Each branch attaches a new listener on every bind. A recycled holder therefore
            // always acts on the record it currently shows, not on an earlier one.
            final ModelClassTimezone modelClassTimezone = mFilteredClassForTimezone.get(position);
            holder.mTimeZone.setText(modelClassTimezone.getTimezoneLabel());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    // Each single-choice branch builds its Intent with this same data call before
                    // adding extras.
                    intent.setData(Uri.parse(""));

                    // These extra keys are what the starting Activity must read from the result
                    // Intent. Renaming any of them here breaks that reader silently, because a
                    // missing extra just reads as absent.
                    intent.putExtra("id", modelClassTimezone.getId());
                    intent.putExtra("timezone", modelClassTimezone.getTimezone());
                    intent.putExtra("timezoneLable", modelClassTimezone.getTimezoneLabel());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_COUNTRY) {
            final ModelClassCountry modelClassCountry = mFilteredClassForCountry.get(position);
            holder.mTimeZone.setText(modelClassCountry.getCountry());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // Only id and the country name are returned; the caller receives no other
                    // country fields.
                    intent.putExtra("id", modelClassCountry.getId());
                    intent.putExtra("country", modelClassCountry.getCountry());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_STATE) {
            final ModelClassState modelClassState = mFilteredClassForState.get(position);
            holder.mTimeZone.setText(modelClassState.getState());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // The state row also returns its country id, so the caller can keep the
                    // country and the state consistent.
                    intent.putExtra("id", modelClassState.getStateId());
                    intent.putExtra("countryId", modelClassState.getCountryId());
                    intent.putExtra("state", modelClassState.getState());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_INDUSTRIAL) {
            final ModelClassIndustrialList modelClassIndustrialList = mFilteredClassForIndustrial.get(position);
            holder.mTimeZone.setText(modelClassIndustrialList.getName());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // Industrial and sub-industrial rows return the name under different keys,
                    // industrialType and subIndustrialType, so the caller can tell which picker
                    // answered.
                    intent.putExtra("id", modelClassIndustrialList.getId());
                    intent.putExtra("industrialType", modelClassIndustrialList.getName());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_SUB_INDUSTRIAL) {
            final ModelClassIndustrialList modelClassIndustrialList = mFilteredClassForSubIndustrial.get(position);
            holder.mTimeZone.setText(modelClassIndustrialList.getName());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    intent.putExtra("id", modelClassIndustrialList.getId());
                    intent.putExtra("subIndustrialType", modelClassIndustrialList.getName());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_TIME_CARD_EMP) {
            // The label joins first and last name with one space. For example, Ann and Lee shows
            // as Ann Lee.
            final ModelClassEmployees data = mFilteredClassForTimeCardsEmp.get(position);
            holder.mTimeZone.setText(data.getfName() + " " + data.getlName());
            // The check drawable is reset from the model on every bind. Without this, a recycled
            // row would keep the tick of whatever employee it showed before.
            holder.mTimeZone.setSelected(data.isSelected());

            if (mFilteredClassForTimeCardsEmp.get(position).isSelected()) {
                Log.e("Emps : ", " Selected " + data.getEmpId());
                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
            } else {
                Log.e("Emps : ", " Not Selected " + data.getEmpId() + " - " + data.isSelected());
                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
            }

            // Unlike the single-choice branches, a tap here leaves the Activity open and only
            // toggles selection. The results are collected later through getSelectedEmps.
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searches the full list for the element equal to the bound record so that the
                    // flag is also stored where getSelectedEmps reads it. If no element is equal,
                    // the tap changes nothing.
                    for (ModelClassEmployees employee : mModelClassForTimeCardsEmp) {
                        if (employee.equals(data)) {
                            // The current state is read from the shown row at the bind-time
                            // position and then flipped on both records. For example, filtering by
                            // an shows only Ann at position 0; tapping her while unticked sets
                            // both flags true and shows the tick.
                            if (!mFilteredClassForTimeCardsEmp.get(position).isSelected()) {
                                mFilteredClassForTimeCardsEmp.get(position).setSelected(true);
                                employee.setSelected(true);
                                holder.mTimeZone.setSelected(true);
                                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
                            } else {
                                mFilteredClassForTimeCardsEmp.get(position).setSelected(false);
                                employee.setSelected(false);
                                holder.mTimeZone.setSelected(false);
                                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
                            }
                            // Stops at the first equal element, so any later equal elements in the
                            // full list keep their old flag.
                            break;
                        }
                    }
                }
            });
        }
        else if (keyCode == KEY_SELECT_TASK) {
            final ModelClassTasks data = mFilteredClassForTask.get(position);
            holder.mTimeZone.setText(data.getTaskName());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // The task branch returns id and taskName, following the same pattern as the
                    // other single-choice branches.
                    intent.putExtra("id", data.getId());
                    intent.putExtra("taskName", data.getTaskName());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_SELECT_PROJECT) {
            final ModelClassProjects data = mFilteredClassForProject.get(position);
            holder.mTimeZone.setText(data.getProjectName());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // The project id is converted to a String before being put in, so the receiver
                    // must read this extra as a String. Other branches put whatever type getId
                    // returns.
                    intent.putExtra("id", String.valueOf(data.getProjectId()));
                    intent.putExtra("projectName", data.getProjectName());
                    Log.e("Selected : ", " -=> " + data.getProjectId());
                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        } else if (keyCode == KEY_EXPENSE_CAT) {
            final ModelClassExpenseCategory data = mFilteredExpenseCategoryModelClass.get(position);
            holder.mTimeZone.setText(data.getName());
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logic to handle the click event
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(""));

                    // Expense categories return their name under catName along with id.
                    intent.putExtra("id", data.getId());
                    intent.putExtra("catName", data.getName());

                    ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(0,R.anim.push_out_to_left);
                }
            });
        }else if (keyCode == KEY_PROJECT_OF_USER) {
            // Shares the project pair with KEY_SELECT_PROJECT, so selections made here stay on the
            // same records that the plain project picker shows.
            final ModelClassProjects data = mFilteredClassForProject.get(position);
            holder.mTimeZone.setText(data.getProjectName());

            // As with employees, the drawable is recomputed on every bind so recycled rows do not
            // carry over the previous row's tick.
            if (mFilteredClassForProject.get(position).isSelected()) {
                Log.e("Emps : ", " Selected " + data.getProjectId());
                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
            } else {
                Log.e("Emps : ", " Not Selected " + data.getProjectId() + " - " + data.isSelected());
                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
            }

            // Toggles the flag on both the shown item and the equal item in mModelClassForProject.
            holder.mTimeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches the tapped project against the full list so that
                    // getSelectedProjects, which reads only that list, sees the change. Only the
                    // first equal project is toggled.
                    for (ModelClassProjects project : mModelClassForProject) {
                        if (project.equals(data)) {
                            if (!mFilteredClassForProject.get(position).isSelected()) {
                                mFilteredClassForProject.get(position).setSelected(true);
                                project.setSelected(true);
                                holder.mTimeZone.setSelected(true);
                                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_tick));
                            } else {
                                mFilteredClassForProject.get(position).setSelected(false);
                                project.setSelected(false);
                                holder.mTimeZone.setSelected(false);
                                holder.mTimeZone.setCheckMarkDrawable(mContext.getDrawable(R.drawable.ic_un_tick));
                            }
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Collects selected employees from the full list, not the shown one, so choices hidden by the
     * current filter are still returned. For example, select Ann, then filter by bo so only Bob
     * shows: the result is still Ann. Order follows the full list, and the method throws if
     * setTimeCardsData was never called.
     */
    public List<ModelClassEmployees> getSelectedEmps() {
        List<ModelClassEmployees> data = new ArrayList<>();
        for (ModelClassEmployees modelClassEmployees : mModelClassForTimeCardsEmp) {
            if (modelClassEmployees.isSelected()) data.add(modelClassEmployees);
        }
        return data;
    }
    /**
     * Works the same way for projects, reading mModelClassForProject. It serves both project
     * kinds, since they share that list.
     */
    public List<ModelClassProjects> getSelectedProjects() {
        List<ModelClassProjects> data = new ArrayList<>();
        for (ModelClassProjects modelClassProjects : mModelClassForProject) {
            if (modelClassProjects.isSelected()) data.add(modelClassProjects);
        }
        return data;
    }

    /**
     * Returns the size of the active kind's shown list, or 0 when it is empty. This throws if that
     * list was never supplied, because size is called on null.
     */
    @Override
    public int getItemCount() {
        if (keyCode == KEY_TIMEZONE){
            if (mFilteredClassForTimezone.size() > 0){
                return mFilteredClassForTimezone.size();
            }
            else return 0;
        } else if (keyCode == KEY_COUNTRY){
            if (mFilteredClassForCountry.size() > 0){
                return mFilteredClassForCountry.size();
            }
            else return 0;
        } else if (keyCode == KEY_STATE){
            if (mFilteredClassForState.size() > 0){
                return mFilteredClassForState.size();
            }
            else return 0;
        } else if (keyCode == KEY_INDUSTRIAL){
            if (mFilteredClassForIndustrial.size() > 0){
                return mFilteredClassForIndustrial.size();
            }
            else return 0;
        } else if (keyCode == KEY_SUB_INDUSTRIAL){
            if (mFilteredClassForSubIndustrial.size() > 0){
                return mFilteredClassForSubIndustrial.size();
            }
            else return 0;
        } else if (keyCode == KEY_TIME_CARD_EMP){
            if (mFilteredClassForTimeCardsEmp.size() > 0){
                return mFilteredClassForTimeCardsEmp.size();
            }
            else return 0;
        } else if (keyCode == KEY_SELECT_TASK){
            if (mFilteredClassForTask.size() > 0){
                return mFilteredClassForTask.size();
            }
            else return 0;
        } else if (keyCode == KEY_SELECT_PROJECT){
            if (mFilteredClassForProject.size() > 0){
                return mFilteredClassForProject.size();
            }
            else return 0;
        } else if (keyCode == KEY_EXPENSE_CAT){
            if (mFilteredExpenseCategoryModelClass.size() > 0){
                return mFilteredExpenseCategoryModelClass.size();
            }
            else return 0;
        } else if (keyCode == KEY_PROJECT_OF_USER){
            // For the user-project kind an empty list falls through to the final return, which
            // gives the same 0.
            if (mFilteredClassForProject.size() > 0){
                return mFilteredClassForProject.size();
            }
        }
        // Reached for keyCode 0 or any unknown value, so such an adapter shows no rows.
        return 0;
    }

    /**
     * Builds a new Filter bound to the kind active at call time, or returns null when keyCode
     * matches no kind. A null here throws as soon as a caller invokes filter on it.
     */
    @Override
    public Filter getFilter() {
        if (keyCode == KEY_TIMEZONE){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Matching is case-insensitive because both the pattern and each label are
                    // lowercased with the default locale. A null query throws here, since toString
                    // is called on it.
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForTimezone on the UI thread.
                    List<ModelClassTimezone> shownList;
                    // An empty pattern hands back the full list object itself, not a copy. After
                    // clearing a search, the shown and full lists are therefore the same object
                    // again.
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForTimezone;
                    }
                    else {
                        ArrayList<ModelClassTimezone> filteredList = new ArrayList<>();
                        for (ModelClassTimezone modelClassTimezone : mModelClassForTimezone) {
                            // Substring match anywhere in the label, keeping the full list's
                            // order. For example, Lon becomes lon and matches a label London,
                            // because london contains lon.
                            if (modelClassTimezone.getTimezoneLabel().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassTimezone);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The cast to ArrayList holds only because performFiltering hands either a
                    // new ArrayList or the list the caller supplied. A caller list that is not an
                    // ArrayList would throw ClassCastException here.
                    mFilteredClassForTimezone = (ArrayList<ModelClassTimezone>) filterResults.values;
                    // Rebinds every row, which also re-creates the click listeners with positions
                    // in the new shown list.
                    notifyDataSetChanged();
                }
            };
        }   else if (keyCode == KEY_COUNTRY) {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForCountry on the UI thread.
                    List<ModelClassCountry> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForCountry;
                    }
                    else {
                        ArrayList<ModelClassCountry> filteredList = new ArrayList<>();
                        for (ModelClassCountry modelClassCountry : mModelClassForCountry) {
                            if (modelClassCountry.getCountry().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassCountry);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // After this assignment, getItemCount and onBindViewHolder read the narrowed
                    // country list until the next filter run replaces it.
                    mFilteredClassForCountry = (ArrayList<ModelClassCountry>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_STATE){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForState on the UI thread.
                    List<ModelClassState> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForState;
                    }
                    else {
                        ArrayList<ModelClassState> filteredList = new ArrayList<>();
                        for (ModelClassState modelClassState : mModelClassForState) {
                            // States are matched only on their name; the country id plays no part
                            // in filtering.
                            if (modelClassState.getState().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassState);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForState = (ArrayList<ModelClassState>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_INDUSTRIAL){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForIndustrial on the UI thread.
                    List<ModelClassIndustrialList> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForIndustrial;
                    }
                    else {
                        ArrayList<ModelClassIndustrialList> filteredList = new ArrayList<>();
                        for (ModelClassIndustrialList modelClassIndustrialList : mModelClassForIndustrial) {
                            if (modelClassIndustrialList.getName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassIndustrialList);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForIndustrial = (ArrayList<ModelClassIndustrialList>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_SUB_INDUSTRIAL){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForSubIndustrial on the UI thread.
                    List<ModelClassIndustrialList> shownList;
                    if (filterPattern.isEmpty()) {
                        // Clearing the search restores the sub-industrial full list, not the
                        // industrial one, even though both hold the same record type.
                        shownList = mModelClassForSubIndustrial;
                    }
                    else {
                        ArrayList<ModelClassIndustrialList> filteredList = new ArrayList<>();
                        for (ModelClassIndustrialList modelClassIndustrialList : mModelClassForSubIndustrial) {
                            if (modelClassIndustrialList.getName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassIndustrialList);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForSubIndustrial = (ArrayList<ModelClassIndustrialList>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_TIME_CARD_EMP){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForTimeCardsEmp on the UI thread.
                    List<ModelClassEmployees> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForTimeCardsEmp;
                    }
                    else {
                        ArrayList<ModelClassEmployees> filteredList = new ArrayList<>();
                        for (ModelClassEmployees modelClassEmployees : mModelClassForTimeCardsEmp) {
                            // A row matches when the pattern is inside either the first or the
                            // last name on its own. Ann matches first name Ann, but ann l matches
                            // neither part, because the joined label is never searched.
                            if (modelClassEmployees.getfName().toLowerCase().contains(filterPattern) || modelClassEmployees.getlName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassEmployees);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Filtering replaces only the shown employee list; selected flags live on the
                    // records, so ticks survive a filter change.
                    mFilteredClassForTimeCardsEmp = (ArrayList<ModelClassEmployees>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }  else if (keyCode == KEY_SELECT_TASK){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForTask on the UI thread.
                    List<ModelClassTasks> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mModelClassForTask;
                    }
                    else {
                        ArrayList<ModelClassTasks> filteredList = new ArrayList<>();
                        for (ModelClassTasks modelClassTasks : mModelClassForTask) {
                            if (modelClassTasks.getTaskName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassTasks);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForTask = (ArrayList<ModelClassTasks>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_SELECT_PROJECT){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForProject on the UI thread.
                    List<ModelClassProjects> shownList;
                    if (filterPattern.isEmpty()) {
                        // Identical to the KEY_PROJECT_OF_USER filter, since both read and write
                        // the same project pair.
                        shownList = mModelClassForProject;
                    }
                    else {
                        ArrayList<ModelClassProjects> filteredList = new ArrayList<>();
                        for (ModelClassProjects modelClassProjects : mModelClassForProject) {
                            if (modelClassProjects.getProjectName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassProjects);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForProject = (ArrayList<ModelClassProjects>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_EXPENSE_CAT){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredExpenseCategoryModelClass on the UI thread.
                    List<ModelClassExpenseCategory> shownList;
                    if (filterPattern.isEmpty()) {
                        shownList = mExpenseCategoryModelClass;
                    }
                    else {
                        ArrayList<ModelClassExpenseCategory> filteredList = new ArrayList<>();
                        for (ModelClassExpenseCategory modelClassExpenseCategory : mExpenseCategoryModelClass) {
                            if (modelClassExpenseCategory.getName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassExpenseCategory);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Expense categories are matched on getName, the same text the row shows.
                    mFilteredExpenseCategoryModelClass = (ArrayList<ModelClassExpenseCategory>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } else if (keyCode == KEY_PROJECT_OF_USER){
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    // If there's nothing to filter on, return the original data for your list
                    // Worker thread: the list is only handed to publishResults, which
                    // replaces mFilteredClassForProject on the UI thread.
                    List<ModelClassProjects> shownList;
                    if (filterPattern.isEmpty()) {
                        // Returning the shared full list here means later toggles on shown rows
                        // act on the very objects getSelectedProjects reads.
                        shownList = mModelClassForProject;
                    }
                    else {
                        ArrayList<ModelClassProjects> filteredList = new ArrayList<>();
                        for (ModelClassProjects modelClassProjects : mModelClassForProject) {
                            if (modelClassProjects.getProjectName().toLowerCase().contains(filterPattern)) {
                                filteredList.add(modelClassProjects);
                            }
                        }
                        shownList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shownList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredClassForProject = (ArrayList<ModelClassProjects>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        else return null;
    }

    /**
     * One holder type serves every kind; it only keeps the single text view that each branch fills
     * and wires.
     */
    class timezoneViewHolder extends RecyclerView.ViewHolder{

        /**
         * The CheckedTextView shows the text for every kind; only the employee and user-project
         * kinds also set its check drawable.
         */
        CheckedTextView mTimeZone;

        timezoneViewHolder(@NonNull View itemView) {
            super(itemView);

            // The view id must exist in timezone_content_layout, otherwise this returns null and
            // the first bind throws.
            mTimeZone = itemView.findViewById(R.id.timezone_content_tv);
        }
    }

    /**
     * Replaces the full and the shown project list, as setSelectProjectData does, and redraws.
     */
    public void swapData(List<ModelClassProjects> data) {
        mModelClassForProject = data;
        mFilteredClassForProject = data;
        // Needed because the count and every row depend on the replaced list. Without it, the
        // RecyclerView keeps drawing from the old size and positions.
        notifyDataSetChanged();
    }
}
