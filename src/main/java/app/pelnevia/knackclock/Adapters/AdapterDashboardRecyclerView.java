/*
 * Binds each dashboard time card to a list row. A row shows the employee, project, task, hours, a
 * clock time, notes, a profile photo, six thumbnails and a location pin. The list comes from the
 * constructor and is swapped by addData, which redraws all rows. On each bind, the card's employee
 * code is compared with the logged-in code from the shared ViewModel to decide whether the action
 * button shows. Whether the card has a clock-out time decides if that button clocks out or
 * deletes. Confirmed actions, image taps and pin taps go back through the two listener interfaces,
 * along with the card and the position it was bound at.
 */
package app.pelnevia.knackclock.Adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IDashboardClockOutInterface;
import app.pelnevia.knackclock.Interfaces.IDashboardImageListener;
import app.pelnevia.knackclock.ModelClass.ModelClassDashboard;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Rows are recycled, so most branches in the bind set both the shown and the hidden state of a
 * view, not only the shown one; a new branch that sets only one state would leak state into other
 * cards.
 */
public class AdapterDashboardRecyclerView extends RecyclerView.Adapter<AdapterDashboardRecyclerView.DashboardViewHolder>{

    /**
     * Used for inflation, resources, Glide, dialogs and starting activities, so it must be an
     * activity context.
     */
    private Context mContext;
    private List<ModelClassDashboard> mModelClass;
    /**
     * Receives image taps and location-pin taps; every call is guarded against null, so it may be
     * null.
     */
    private IDashboardImageListener mInterface;
    /**
     * Receives confirmed clock-out and delete requests; may be null, in which case confirming a
     * dialog does nothing.
     */
    private IDashboardClockOutInterface mClockOutInterface;
    /**
     * Supplies the logged-in employee code that each bind compares against.
     */
    private ViewModel mViewModel;

    public AdapterDashboardRecyclerView(Context context, List<ModelClassDashboard> modelClass, IDashboardImageListener listener, IDashboardClockOutInterface clockOutInterface) {

        this.mContext = context;
        this.mModelClass = modelClass;
        this.mInterface = listener;
        this.mClockOutInterface = clockOutInterface;

        // The context is cast to FragmentActivity, so building the adapter with any other context
        // throws ClassCastException. The ViewModel is scoped to that activity, so this is the same
        // instance the activity's other ViewModelProviders.of callers get.
        mViewModel = ViewModelProviders.of((FragmentActivity)context).get(ViewModel.class);

    }

    @NonNull
    @Override
    public DashboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row gets the RecyclerView's layout params, but attachToRoot
        // is false because the RecyclerView attaches the row itself.
        View view =  LayoutInflater.from(mContext).inflate(R.layout.dashboard_content_layout, parent, false);

        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardViewHolder holder, int position) {

        // The card is captured here and reused by every listener set below, so each tap acts on
        // the card bound at this moment.
        ModelClassDashboard data = mModelClass.get(position);

        holder.mName.setText(data.getName());
        holder.mHours.setText(data.getActiveHrs());

        // The project name is wrapped in bold tags and parsed as HTML, so any markup characters
        // inside the name are interpreted, not shown literally.
        String projectHtml = "<b>"+data.getProjectName()+"</b> ";
        holder.mProject.setText(Html.fromHtml(projectHtml));

        holder.mTask.setText(data.getTaskName());

        // An empty clock-out time marks an open card, which shows the clock-in time. A closed card
        // shows the clock-out time instead.
        if(data.getClockOutTime().isEmpty())
        {
            Log.e("EmpCode : ", " -=> Current Login Emp Code : "+mViewModel.employeeCode());
            Log.e("EmpCode : ", " -=> Emp Code : "+data.getEmployeCode());

            // The time is formatted without seconds, and the label is bolded through
            // Html.fromHtml.
            String clockText = "<b>CLOCK-IN : </b> "+ ConvertTimeFormat.convertTimeForTimeCardsWithoutSeconds(data.getClockInTime());
            holder.mChildClockIn.setText(Html.fromHtml(clockText));

            // On the logged-in employee's own open card, the button is hidden.
            if(data.getEmployeCode().equals(mViewModel.employeeCode()))
            {
                holder.mClockOut.setVisibility(View.GONE);
            }
            else {

                // On another employee's open card, the text, background, colour and enabled state
                // are all restored, undoing whatever the recycled row last showed.
                holder.mClockOut.setVisibility(View.VISIBLE);

                holder.mClockOut.setText("Clock-Out");
                holder.mClockOut.setBackground(mContext.getDrawable(R.drawable.dashboard_clock_out_back));
                holder.mClockOut.setTextColor(mContext.getResources().getColor(R.color.admi_bk));
                holder.mClockOut.setEnabled(true);
            }
        }
        else {
            // Only one time line is shown per card, so a closed card shows its clock-out time in
            // the same view.
            String clockText = "<b>CLOCK-OUT : </b> "+ ConvertTimeFormat.convertTimeForTimeCardsWithoutSeconds(data.getClockOutTime());
            holder.mChildClockIn.setText(Html.fromHtml(clockText));

            // A closed card offers Delete only when the card allows deletion and belongs to
            // another employee. In every other case the button is hidden.
            if (data.isCanDelete()) {

                if(data.getEmployeCode().equals(mViewModel.employeeCode()))
                {
                    holder.mClockOut.setVisibility(View.GONE);
                }
                else {
                    holder.mClockOut.setVisibility(View.VISIBLE);

                    // Red text on the delete background marks the destructive action.
                    holder.mClockOut.setText("Delete");
                    holder.mClockOut.setBackground(mContext.getDrawable(R.drawable.dashboard_delete_back));
                    holder.mClockOut.setTextColor(mContext.getResources().getColor(R.color.red));
                    holder.mClockOut.setEnabled(true);
                }

            } else {
                holder.mClockOut.setVisibility(View.GONE);
            }
        }

        // Mode 2 means the employee is on a break
        if(data.getMode().equals(String.valueOf(2)))
        {
            // Mode is held as a string, so it is compared with "2". This runs after the branches
            // above and replaces their text, colour and background, and disables taps. It keeps
            // their visibility, so a hidden button stays hidden.
            holder.mClockOut.setText("On Break");
            holder.mClockOut.setClickable(false);
            holder.mClockOut.setEnabled(false);
            holder.mClockOut.setBackground(null);
            holder.mClockOut.setTextColor(mContext.getResources().getColor(R.color.testing));
        }

        // Java escape sequences stored in the notes, such as a backslash followed by n, are turned
        // into the characters they stand for before the HTML parse.
        String notesText = "<b>Notes : </b> "+ StringEscapeUtils.unescapeJava(data.getNotes());
        holder.mChildNotes.setText(Html.fromHtml(notesText));

        // An empty or malformed profile URL gets the local profile icon, the recycled holder's
        // pending load cleared first. A URL containing "default.png" gets the icon instead of a
        // network load.
        if(!data.getProfilePic().isEmpty())
        {
            if(!data.getProfilePic().contains("default.png")){

                try {
                    // The URL object is built first so that a malformed address is reported to
                    // Crashlytics and the profile icon shown. Without this, the bind would fail.
                    Glide.with(mContext).load(new URL(data.getProfilePic()))
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.progress_animation))
                            .into(holder.mProfilePic);
                } catch (MalformedURLException e) {
                    // Clearing stops an earlier request for this recycled view from later
                    // overwriting the fallback icon.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Glide.with(mContext).clear(holder.mProfilePic);
                    holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
                }
            }
            else {
                holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
            }
        }
        else {
            // Clearing cancels any photo load a recycled row started, so it cannot replace the
            // icon set next.
            Glide.with(mContext).clear(holder.mProfilePic);
            holder.mProfilePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_icon));
        }

        // The phone button shows only when a cell number exists. Otherwise it is hidden and its
        // old listener can no longer be tapped.
        if(!data.getCell().isEmpty())
        {
            holder.mCall.setVisibility(View.VISIBLE);

            // Surrounding spaces are trimmed. For example, " 5551234 " becomes "tel:5551234".
            String number = "tel:" + data.getCell().trim();

            // The listener is replaced on each bind, so it always dials the number of the card now
            // in this row.
            holder.mCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(number));

                    Log.e("CALL :"," -=> INIT");
                    Log.e("CALL :"," -=> Start");

                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    mContext.startActivity(intent);
                }
            });

        }
        else {
            holder.mCall.setVisibility(View.GONE);
        }

        // Every bind starts collapsed, so a recycled row never shows the expanded details of the
        // card it held before.
        holder.mChildLayout.setVisibility(View.GONE);

        // The arrow is reset together with the layout so that arrow and state agree.
        holder.mArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_down_arrow));

        holder.mBottomArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Visibility is the only expand state, and it lives in the view. It is lost when
                // the row is rebound.
                if(holder.mChildLayout.getVisibility() == View.GONE) {

                    holder.mChildLayout.setVisibility(View.VISIBLE);

                    // Start Animation
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.recycler_expandable);
                    // The animation plays only on expand; collapsing is immediate.
                    holder.mChildLayout.startAnimation(animation);

                    // Up arrow while expanded, down arrow while collapsed.
                    holder.mArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_up_arrow));

                }
                else {
                    holder.mChildLayout.setVisibility(View.GONE);

                    holder.mArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_down_arrow));
                }
            }
        });

        holder.mClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same test as in the bind chooses between clock-out and delete, read again at
                // tap time from the captured card.
                if(data.getClockOutTime().isEmpty())
                {
                    // Clock-out requires coarse or fine location permission. Delete needs no
                    // permission.
                    if(locationPermissionGranted())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // Cancelable, so tapping outside or pressing back dismisses the dialog
                        // without any action, like Cancel.
                        builder.setCancelable(true)
                                .setMessage("Are you sure want to Clock-Out?")
                                .setPositiveButton("CLOCK-OUT", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if(mClockOutInterface != null)
                                        {
                                            // Passes the card and its bind-time position. The
                                            // listener performs the clock-out.
                                            mClockOutInterface.OnClockOutCard(data, position);
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Dismiss Dialog
                                    }
                                }).create().show();
                    }
                    else {
                        // Without permission nothing is clocked out. The user is offered the app's
                        // system settings page instead.
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        builder.setMessage("Location permissions is required to perform this action")
                                .setPositiveButton("Open settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The "package:" URI plus this app's package name selects
                                        // this app's details screen in system settings.
                                        mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + mContext.getPackageName())));

                                        Log.e("TAG", "PACKAGE NAME  :  " + mContext.getPackageName());

                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Dialog Cancel Btn
                            }
                        });
                        builder.show();
                    }

                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Reached for closed cards, which only show an enabled button when Delete was
                    // offered in the bind.
                    builder.setCancelable(true)
                            .setMessage("Are you sure want to DELETE?")
                            .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if(mClockOutInterface != null)
                                    {
                                        // Passes the card and its bind-time position. The listener
                                        // performs the deletion.
                                        mClockOutInterface.OnDeleteCard(data, position);
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Dismiss Dialog
                                }
                            }).create().show();
                }
            }
        });

        // Each of the six image views sends its card's getImg value to the listener, while the
        // view itself displays the matching getThumb value.
        holder.mImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg1());
                }
            }
        });

        holder.mImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg2());
                }
            }
        });

        holder.mImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg3());
                }
            }
        });

        holder.mImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg4());
                }
            }
        });

        holder.mImg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg5());
                }
            }
        });

        holder.mImg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mInterface != null)
                {
                    mInterface.selectedImage(data.getImg6());
                }
            }
        });

        // The six thumbnails: empty means no picture (the recycled holder's load is cleared),
        // "default.png" means the local no_image drawable, and anything else loads through Glide.
        // A failed load shows error_img.
        if(!data.getThumb1().isEmpty())
        {
            if(!data.getThumb1().contains("default.png")){
                // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
                // image. The radius 10 is in pixels. The progress animation shows while loading.
                Glide.with(mContext).load(data.getThumb1())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg1);
            }
            else {
                // Not cleared first, so this drawable is set directly over whatever the view held.
                holder.mImg1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            // Clearing cancels any load a recycled row started. The image is then removed, leaving
            // the slot blank.
            Glide.with(mContext).clear(holder.mImg1);
            holder.mImg1.setImageDrawable(null);
        }

        if(!data.getThumb2().isEmpty())
        {
            if(!data.getThumb2().contains("default.png")){
                Glide.with(mContext).load(data.getThumb2())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg2);
            }
            else {
                holder.mImg2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            Glide.with(mContext).clear(holder.mImg2);
            holder.mImg2.setImageDrawable(null);
        }

        if(!data.getThumb3().isEmpty())
        {
            if(!data.getThumb3().contains("default.png")){
                Glide.with(mContext).load(data.getThumb3())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg3);
            }
            else {
                holder.mImg3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            Glide.with(mContext).clear(holder.mImg3);
            holder.mImg3.setImageDrawable(null);
        }

        if(!data.getThumb4().isEmpty())
        {
            if(!data.getThumb4().contains("default.png")){
                Glide.with(mContext).load(data.getThumb4())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg4);
            }
            else {
                holder.mImg4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            Glide.with(mContext).clear(holder.mImg4);
            holder.mImg4.setImageDrawable(null);
        }

        if(!data.getThumb5().isEmpty())
        {
            if(!data.getThumb5().contains("default.png")){
                Glide.with(mContext).load(data.getThumb5())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg5);
            }
            else {
                holder.mImg5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            Glide.with(mContext).clear(holder.mImg5);
            holder.mImg5.setImageDrawable(null);
        }

        if(!data.getThumb6().isEmpty())
        {
            if(!data.getThumb6().contains("default.png")){
                Glide.with(mContext).load(data.getThumb6())
                        .apply(new RequestOptions().transforms(new CenterCrop()
                                , new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error_img))
                        .into(holder.mImg6);
            }
            else {
                holder.mImg6.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image));
            }
        }
        else {
            Glide.with(mContext).clear(holder.mImg6);
            holder.mImg6.setImageDrawable(null);
        }

        // The pin shows only when latitude and longitude are both non-null and non-empty. The null
        // checks come first so that isEmpty is never called on null. Any failed check hides the
        // pin.
        if(data.getLatitude() != null)
        {
            if(data.getLongitude() != null)
            {
                if(!data.getLatitude().isEmpty())
                {
                    if(!data.getLongitude().isEmpty())
                    {
                        holder.mLocationLayout.setVisibility(View.VISIBLE);

                        // Green pin when inside the geofence, default pin otherwise
                        if(data.getInGeoFence() == 1)
                        {
                            holder.mLocation.setImageDrawable(mContext.getDrawable(R.drawable.ic_placeholder_tool_green));
                        }
                        else {

                            holder.mLocation.setImageDrawable(mContext.getDrawable(R.drawable.ic_placeholder_tool));
                        }

                        // The listener is set only when the pin is shown. A hidden pin keeps its
                        // old listener but cannot be tapped.
                        holder.mLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(mInterface != null)
                                {
                                    String locationTime ;

                                    // An open card reports its clock-in time and a closed card its
                                    // clock-out time, matching the time line shown in the row.
                                    if(data.getClockOutTime().isEmpty()) {

                                        locationTime = data.getClockInTime();

                                    }
                                    else {
                                        locationTime = data.getClockOutTime();
                                    }

                                    // The geofence flag is passed along so the receiver can use
                                    // the same inside or outside state as the pin colour.
                                    mInterface.onLocationClick(data.getLatitude(), data.getLongitude(), locationTime, data.getInGeoFence());
                                }
                            }
                        });
                    }
                    else {
                        holder.mLocationLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.mLocationLayout.setVisibility(View.GONE);
                }
            }
            else {
                holder.mLocationLayout.setVisibility(View.GONE);
            }
        }
        else {
            holder.mLocationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // A null list and an empty list both give zero rows, so the adapter can be built before
        // data arrives.
        if(mModelClass != null && !mModelClass.isEmpty())
        {
            return mModelClass.size();
        }

        return 0;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws all rows. A null
     * list is allowed and shows nothing.
     */
    public void addData(List<ModelClassDashboard> data)
    {
        mModelClass = data;
        notifyDataSetChanged();
    }

    private boolean locationPermissionGranted()
    {
        // Starts false. Each branch below sets it explicitly.
        Boolean permissionState = false;

        // Either coarse or fine location is enough
        if(ContextCompat.checkSelfPermission(mContext , Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            // Fine location is checked only when coarse location is missing. Either one grants
            // true.
            if(ContextCompat.checkSelfPermission(mContext , Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                permissionState = false;
            }
            else {
                permissionState = true;
            }
        }
        else {
            permissionState = true;
        }

        return permissionState;
    }

    /**
     * Finds each view once when a row is inflated, so binds reuse the references instead of
     * searching the layout again.
     */
    class DashboardViewHolder extends RecyclerView.ViewHolder {

        CircleImageView mProfilePic;
        TextView mName, mProject, mTask, mHours, mChildClockIn , mChildNotes;
        ImageView mCall, mArrow, mImg1, mImg2, mImg3, mImg4, mImg5, mImg6, mLocation;
        /**
         * mMainLayout is looked up but not used by the bind. The child layout holds the expandable
         * details, and the arrow layout is the tap target that toggles them.
         */
        ConstraintLayout mMainLayout , mChildLayout , mBottomArrowLayout, mLocationLayout;
        /**
         * A single button that shows Clock-Out, Delete or On Break, depending on the card.
         */
        TextView mClockOut;

        DashboardViewHolder(@NonNull View itemView) {
            super(itemView);

            mProfilePic = itemView.findViewById(R.id.dashboard_pro_pic_iv);
            mName = itemView.findViewById(R.id.dashboard_name);
            mHours = itemView.findViewById(R.id.dashboard_total_hours);
            mCall = itemView.findViewById(R.id.dashboard_phone);
            mProject = itemView.findViewById(R.id.dashboard_project);
            mArrow = itemView.findViewById(R.id.dashboard_down_arrow);
            mTask = itemView.findViewById(R.id.dashboard_task);

            mMainLayout = itemView.findViewById(R.id.dashboard_main_layout);
            mChildLayout = itemView.findViewById(R.id.dashboard_child_layout);
            mBottomArrowLayout = itemView.findViewById(R.id.dashboard_arrow_layout);

            mChildClockIn = itemView.findViewById(R.id.dashboard_clock_in);
            mChildNotes = itemView.findViewById(R.id.dashboard_notes);

            mImg1 = itemView.findViewById(R.id.dashboard_img_1);
            mImg2 = itemView.findViewById(R.id.dashboard_img_2);
            mImg3 = itemView.findViewById(R.id.dashboard_img_3);
            mImg4 = itemView.findViewById(R.id.dashboard_img_4);
            mImg5 = itemView.findViewById(R.id.dashboard_img_5);
            mImg6 = itemView.findViewById(R.id.dashboard_img_6);

            mClockOut = itemView.findViewById(R.id.dashboard_clock_out);

            mLocationLayout = itemView.findViewById(R.id.dashboard_location_pin_layout);
            mLocation = itemView.findViewById(R.id.dashboard_location_pin);
        }
    }
}
