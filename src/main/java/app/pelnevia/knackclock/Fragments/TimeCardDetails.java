/*
 * Shows one clock cycle of a time card. The summary fields come from the Parcelable passed under
 * "DATA", and the entry list, selfies, profile picture and clock-in/out times come from a server
 * request keyed by the cycle's id. onViewCreated binds the views, fills the summary and starts
 * getTimeCardsDetails. That request's success callback rebuilds three lists and hands them to
 * setSelfieAdapter and setAdapter. The entry adapter calls back into this fragment for map, edit,
 * reject, delete and approve actions, and each of these except the map re-runs getTimeCardsDetails
 * for the same cycle id once it reports success. Tapping the cycle header switches between the
 * clock-in summary and the entry list, while the delete button removes the whole cycle and leaves
 * the screen.
 */
package app.pelnevia.knackclock.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Adapters.AdapterSelfieImages;
import app.pelnevia.knackclock.Adapters.AdapterTimeCardDetails;
import app.pelnevia.knackclock.CustomDialog.BSEditTimeForTimeEntryDetails;
import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.GoogleMapModule.MapsActivity;
import app.pelnevia.knackclock.Interfaces.IBSEditTimeForTimeEntryDetailsListener;
import app.pelnevia.knackclock.Interfaces.ITimeCardDetailsLocationListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassSelfieImgs;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCard;
import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardDetails;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.ConvertTimeFormat;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeCardDetails extends Fragment implements View.OnClickListener, ITimeCardDetailsLocationListener {
    /**
     * Summary record read from the "DATA" argument. Its clock cycle id keys every server call
     * here, and its six image values decide which thumbnails load.
     */
    private ModelClassTimeCard mData;
    /**
     * mRecyclerView lists the cycle's entries one per row; mSelfieRecyclerView shows selfie
     * thumbnails in a three-column grid.
     */
    private RecyclerView mRecyclerView, mSelfieRecyclerView;
    /**
     * Every entry of the cycle in server order, replaced by a new list on each successful detail
     * response and given to the entry adapter.
     */
    private List<ModelClassTimeCardDetails> mModelClass;
    /**
     * One item per IN TIME or OUT TIME entry whose selfie_img is non-empty, labelled "Clock-In" or
     * "Clock-Out"; when it is empty the selfie area shows its "none" message instead.
     */
    private ArrayList<ModelClassSelfieImgs> mSelfieImgs;
    /**
     * Recreated on every setAdapter call, so no adapter outlives the next fetch or header tap.
     */
    private AdapterTimeCardDetails mAdapter;
    private ViewModel mViewModel;
    private Button mDelete;
    /**
     * The six thumbnails match image1 to image6 of mData in order. Each one gets a click listener
     * only when its image is not a default picture.
     */
    private ImageView mFirstImg, mSecondImg, mThirdImg, mForthImg, mFifthImg, mSixthImg, mProfilePic, mClockCycleDetailsArrow;
    private TextView mName, mPin, mTotalWorkHours, mTotalBreakHours, mProjectName, mNotes, mSelfieTitle, mClockInAcc, mClockOutAcc, mClockInDateTime,
            mClockOutDateTime;
    /**
     * mClockInLayout and mRecyclerView are shown one at a time; mClockCycleDetailsLayout is the
     * tappable header that switches between them.
     */
    private ConstraintLayout mClockInLayout, mClockCycleDetailsLayout;
    /**
     * True while the clock-in summary is shown and the entry list is hidden. This matches the
     * start state set in onViewCreated, and onClick flips it.
     */
    private boolean isCloclCycleDetailsClicked = true;
    /**
     * Break-only subset of the entries ("BREAK IN" and "BREAK OUT"), passed to the adapter
     * separately through swapBreakInData.
     */
    private List<ModelClassTimeCardDetails> mBreakInModelClass;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery; the container only
        // supplies layout parameters.
        return inflater.inflate(R.layout.frg_time_card_details_layout, container, false);
    }

    /**
     * Binds and fills the summary first and starts the detail request last, so every view the
     * request's callbacks touch is already bound when a response arrives.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The caller supplies the card as a Parcelable under the key "DATA".
            mData = getArguments().getParcelable("DATA");
        }
        // The activity title shows the first and last name on separate lines.
        getActivity().setTitle(mData.getfName() + "\n" + mData.getlName());
        mProfilePic         = view.findViewById(R.id.time_card_details_profile_pic);
        mName               = view.findViewById(R.id.time_card_detail_name);
        mPin                = view.findViewById(R.id.time_card_detail_pin);
        mTotalWorkHours     = view.findViewById(R.id.time_card_detail_total_work_hr);
        mTotalBreakHours    = view.findViewById(R.id.time_card_detail_total_break_hr);
        mProjectName        = view.findViewById(R.id.time_card_detail_project_name);
        mClockInLayout      = view.findViewById(R.id.time_card_details_clock_in_layout);
        mClockCycleDetailsLayout    = view.findViewById(R.id.time_card_details_clock_cycle_details_layout);
        mClockCycleDetailsArrow     = view.findViewById(R.id.time_card_details_clock_cycle_details_arrow);
        mClockInDateTime            = view.findViewById(R.id.time_card_clock_in_date_time);
        mClockOutDateTime           = view.findViewById(R.id.time_card_clock_out_date_time);
        // Html.fromHtml renders the label bold while the PIN itself stays plain text.
        mPin.setText(Html.fromHtml("<b>PIN : </b>"+mData.getEmployeeCode()));
        mName.setText(mData.getfName()+" "+mData.getlName());
        // Hours and minutes are shown as stored, so 7 and 30 produce "7 Hrs 30 Mins"; the break
        // line below follows the same pattern.
        mTotalWorkHours.setText(mData.getHours()+" Hrs "+mData.getMinutes()+" Mins");
        mTotalBreakHours.setText(mData.getBreakHrs()+" Hrs "+mData.getBreakMin()+" Mins");
        mProjectName.setText(mData.getProjectName());
        // Fragment-scoped ViewModel whose userId goes into every request and whose employeeId is
        // compared with the card's owner below.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        mDelete = view.findViewById(R.id.time_card_details_delete_btn);
        mRecyclerView       = view.findViewById(R.id.time_card_detail_rv);
        mNotes              = view.findViewById(R.id.notes_text);
        mFirstImg           = view.findViewById(R.id.time_card_detail_first_image);
        mSecondImg          = view.findViewById(R.id.time_card_detail_second_image);
        mThirdImg           = view.findViewById(R.id.time_card_detail_third_image);
        mForthImg           = view.findViewById(R.id.time_card_detail_forth_image);
        mFifthImg           = view.findViewById(R.id.time_card_detail_fifth_image);
        mSixthImg           = view.findViewById(R.id.time_card_detail_sixth_image);
        mSelfieTitle        = view.findViewById(R.id.time_card_detail_selfie_title);
        mSelfieRecyclerView = view.findViewById(R.id.time_card_detail_selfie_rv);
        mClockInAcc         = view.findViewById(R.id.time_card_detail_clock_in_account_of);
        mClockOutAcc        = view.findViewById(R.id.time_card_detail_clock_out_account_of);

        // Start state: summary shown and list hidden, which matches the initial value of
        // isCloclCycleDetailsClicked.
        mClockInLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        mClockInAcc.setText(Html.fromHtml("<b>Clock-In using account of : </b>" + mData.getClockInBy()));
        mClockOutAcc.setText(Html.fromHtml("<b>Clock-Out using account of : </b>" + mData.getClockOutBy()));

        //For Animation...........................................
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Row adds and removes in the entry list animate over 1000 ms each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
        //Animation Ends..........................................
        mNotes.setText(StringEscapeUtils.unescapeJava(mData.getNote()));
        // For the viewer's own card the delete button is hidden. For anyone else's card the selfie
        // grid is hidden here, and delete appears only when the card's isCanDelete flag is set.
        // setSelfieAdapter sets the grid's visibility again once the details arrive.
        if (mViewModel.employeeId().equals(String.valueOf(mData.getEmployeeId()))) {
            mDelete.setVisibility(View.GONE);
        } else {
            mSelfieRecyclerView.setVisibility(View.GONE);
            if (mData.isCanDelete()) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
            }
        }
        // Both listeners go to onClick, which branches on the view id.
        mDelete.setOnClickListener(this);
        mClockCycleDetailsLayout.setOnClickListener(this);
        // Logs the full image value of each of the six slots.
        Log.e("Image 1 :", " -=> " + mData.getImage1());
        Log.e("Image 2 :", " -=> " + mData.getImage2());
        Log.e("Image 3 :", " -=> " + mData.getImage3());
        Log.e("Image 4 :", " -=> " + mData.getImage4());
        Log.e("Image 5 :", " -=> " + mData.getImage5());
        Log.e("Image 6 :", " -=> " + mData.getImage6());
        // A value containing "default.png" means the slot has no photo: the view keeps its layout
        // image and gets no listener, so tapping it does nothing. Otherwise the thumbnail getter
        // is loaded here, while the full image is kept for the enlarged dialog.
        if (!mData.getImage1().contains("default.png")) {
            // The load is tied to the activity. The bitmap is center-cropped, then given 10-pixel
            // rounded corners, and the progress animation shows until it arrives.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage1())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mFirstImg);
            mFirstImg.setOnClickListener(this);
        }
        // Same rule and loading as the first slot, applied to image2 and mSecondImg; the next four
        // blocks repeat it for slots three to six.
        if (!mData.getImage2().contains("default.png")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage2())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mSecondImg);
            mSecondImg.setOnClickListener(this);
        }
        if (!mData.getImage3().contains("default.png")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage3())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mThirdImg);
            mThirdImg.setOnClickListener(this);
        }
        if (!mData.getImage4().contains("default.png")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage4())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mForthImg);
            mForthImg.setOnClickListener(this);
        }
        if (!mData.getImage5().contains("default.png")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage5())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mFifthImg);
            mFifthImg.setOnClickListener(this);
        }
        if (!mData.getImage6().contains("default.png")) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mData.getTumbImage6())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)).placeholder(R.drawable.progress_animation))
                    .into(mSixthImg);
            mSixthImg.setOnClickListener(this);
        }
        // The cycle id from the summary selects which entries the server returns.
        getTimeCardsDetails(String.valueOf(mData.getClockCycleId()));
    }

    /**
     * Fetches the cycle's entries and replaces all three lists, then rebuilds both adapters. It
     * runs on first load and after every change, so the screen reflects only the latest response,
     * never a merge of old and new.
     */
    private void getTimeCardsDetails(String clockCycleId) {
        try {
            // getTimeCardDetails declares JSONException, which the outer catch records to
            // Crashlytics.
            AllAPIOperations.getTimeCardDetails(getContext(), true, String.valueOf(mViewModel.userId()), clockCycleId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    // A screen left before the answer came has no activity for its views.
                    if (!isAdded()) {
                        return;
                    }
                    // New list objects are created for each response instead of clearing the old
                    // ones, so adapters still holding the previous lists are untouched until
                    // setAdapter replaces them.
                    mModelClass         = new ArrayList<>();
                    mBreakInModelClass  = new ArrayList<>();
                    mSelfieImgs         = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // status, msg, project and profilePic are all read before status is
                        // checked. A response missing any of them throws JSONException, so neither
                        // adapter is rebuilt and the screen keeps what it showed.
                        String status       = jsonObject.getString("status");
                        String msg          = jsonObject.getString("msg");
                        String projectName  = jsonObject.getString("project");
                        String img          = jsonObject.getString("profilePic");
                        // runOnUiThread runs the block at once when already on the main thread and
                        // posts it otherwise. The profile picture gets 20-pixel rounded corners,
                        // twice the thumbnails' radius.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(getActivity())
                                        .asBitmap()
                                        .load(img)
                                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).placeholder(R.drawable.progress_animation))
                                        .into(mProfilePic);
                            }
                        });
                        // Only the exact string "True" counts as success. For any other status the
                        // lists stay empty, but both adapters are still rebuilt below, so the
                        // screen shows no entries and the "no selfie" message.
                        if (status.equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Every key is read with a throwing getter, so one entry missing a
                            // field abandons the loop and both adapter calls; entries already
                            // parsed are not shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String clockCycleDetailsId  = jsonObject1.getString("clockCycleDetailsId");
                                String projectName1         = jsonObject1.getString("projectName");
                                String taskName             = jsonObject1.getString("taskName");
                                String unixDateTime         = jsonObject1.getString("unixDateTime");
                                String dateTime             = jsonObject1.getString("dateTime");
                                String latitude             = jsonObject1.getString("latitude");
                                String longitude            = jsonObject1.getString("longitude");
                                String address              = jsonObject1.getString("address");
                                String mode                 = jsonObject1.getString("mode");
                                int inGeoFence              = jsonObject1.getInt("inGeoFence");
                                boolean isLocked            = jsonObject1.getBoolean("isLocked");
                                String selfieImg            = jsonObject1.getString("selfie_img");
                                boolean canEdit             = jsonObject1.getBoolean("canEdit");
                                boolean canDelete           = jsonObject1.getBoolean("canDelete");
                                boolean canApprove          = jsonObject1.getBoolean("canApprove");
                                boolean canReject           = jsonObject1.getBoolean("canReject");
                                String adjustmentDateTime   = jsonObject1.getString("adjustmentDateTime");
                                // Every entry goes into the full list, whatever its mode.
                                mModelClass.add(new ModelClassTimeCardDetails(clockCycleDetailsId, projectName1, taskName, unixDateTime, dateTime, latitude,
                                        longitude, address, mode, inGeoFence, isLocked, canEdit, canDelete, canApprove, canReject, adjustmentDateTime));

                                // Break entries also get a second, separate object built from the
                                // same fields, so the full list and the break list never share an
                                // instance.
                                if (mode.equals("BREAK IN") || mode.equals("BREAK OUT")) {
                                    mBreakInModelClass.add(new ModelClassTimeCardDetails(clockCycleDetailsId, projectName1, taskName, unixDateTime,
                                            dateTime, latitude, longitude, address, mode, inGeoFence, isLocked, canEdit, canDelete, canApprove, canReject,
                                            adjustmentDateTime));
                                }
                                // IN TIME and OUT TIME entries supply the clock-in and clock-out
                                // date text and, when selfie_img is non-empty, a labelled selfie.
                                // If two IN TIME entries arrive, both post updates in order, so
                                // the later one's time is what stays on screen.
                                if (mode.equals("IN TIME")) {
                                    if (!selfieImg.isEmpty()) {
                                        mSelfieImgs.add(new ModelClassSelfieImgs("Clock-In", selfieImg));
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mClockInDateTime.setText(ConvertTimeFormat.convertTimeForTImeCards(dateTime));
                                        }
                                    });
                                } else if (mode.equals("OUT TIME")){
                                    if (!selfieImg.isEmpty()) {
                                        mSelfieImgs.add(new ModelClassSelfieImgs("Clock-Out", selfieImg));
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mClockOutDateTime.setText(ConvertTimeFormat.convertTimeForTImeCards(dateTime));
                                        }
                                    });
                                }
                            }
                        }
                        // Selfie grid first, then the entry list; both run whenever parsing
                        // reaches this point, including after a non-"True" status.
                        setSelfieAdapter();
                        setAdapter();
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                // Empty handler: with no connection the screen keeps the summary from the
                // arguments and shows no message from this fragment.
                @Override
                public void OnNoInternet(boolean noInternet) {

                }

                // Empty handler: a failed request leaves the current lists and views as they are.
                @Override
                public void OnVolleyError(VolleyError error) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh vertical layout manager and adapter on every call, then swaps in the full and
     * break-only lists. Passing this fragment lets the adapter call onLocationClick and the edit,
     * delete and approve methods.
     */
    private void setAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new AdapterTimeCardDetails(getContext(), mModelClass, this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter receives the full list through both its constructor and swapData, then the
        // break subset through swapBreakInData.
        mAdapter.swapData(mModelClass);
        mAdapter.swapBreakInData(mBreakInModelClass);
        //For Animation.....................................................................................
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        mRecyclerView.setLayoutAnimation(animationController);
        //Animation Ends....................................................................................
    }

    /**
     * Picks either the "No Selfie Images Available" title with a hidden grid, or the "Selfie"
     * title with a visible three-column grid. Because it sets visibility on every fetch, it has
     * the final say over whether the grid shows.
     */
    private void setSelfieAdapter() {
        if (mSelfieImgs.isEmpty()) {
            mSelfieTitle.setText("No Selfie Images Available");
            mSelfieRecyclerView.setVisibility(View.GONE);
        } else {
            mSelfieTitle.setText("Selfie");
            mSelfieRecyclerView.setVisibility(View.VISIBLE);
            // Three spans per row, so a cycle with one clock-in and one clock-out selfie fills two
            // cells of a single row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            // The selfie adapter receives the fragment manager along with the list.
            AdapterSelfieImages adapterSelfieImages = new AdapterSelfieImages(getContext(), mSelfieImgs, getFragmentManager());
            mSelfieRecyclerView.setLayoutManager(gridLayoutManager);
            mSelfieRecyclerView.setAdapter(adapterSelfieImages);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches over the delete button, the six thumbnails and the cycle header; any other id
        // falls through and does nothing.
        switch (view.getId()) {
            // Delete of the whole cycle asks first. YES runs deleteTimeEntryDetails, NO dismisses,
            // and because the dialog is cancelable, back or an outside tap closes it without
            // deleting.
            case R.id.time_card_details_delete_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure want to delete?")
                        .setCancelable(true)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    deleteTimeEntryDetails();
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                builder.create().show();
                break;
            // Opens only on API 21 and above, where setTransitionName exists; on older devices the
            // tap does nothing. The dialog gets the transition name and the full image1 value, not
            // the thumbnail.
            case R.id.time_card_detail_first_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mFirstImg.setTransitionName("FirstImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mFirstImg.getTransitionName(), mData.getImage1());
                    dialogBigImage.setCancelable(true);
                    // All six enlarged-image dialogs use the same fragment tag.
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            // Same enlarged-image flow as the first slot, using image2; the following cases repeat
            // it for slots three to six with their own transition names.
            case R.id.time_card_detail_second_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mSecondImg.setTransitionName("SecondImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mSecondImg.getTransitionName(), mData.getImage2());
                    dialogBigImage.setCancelable(true);
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            case R.id.time_card_detail_third_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mThirdImg.setTransitionName("ThirdImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mThirdImg.getTransitionName(), mData.getImage3());
                    dialogBigImage.setCancelable(true);
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            case R.id.time_card_detail_forth_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mForthImg.setTransitionName("ForthImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mForthImg.getTransitionName(), mData.getImage4());
                    dialogBigImage.setCancelable(true);
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            case R.id.time_card_detail_fifth_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mFifthImg.setTransitionName("FifthImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mFifthImg.getTransitionName(), mData.getImage5());
                    dialogBigImage.setCancelable(true);
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            case R.id.time_card_detail_sixth_image:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mSixthImg.setTransitionName("SixthImage");
                    DialogBigImage dialogBigImage = DialogBigImage.newInstance(mSixthImg.getTransitionName(), mData.getImage6());
                    dialogBigImage.setCancelable(true);
                    dialogBigImage.show(getFragmentManager(), "TimeCardDetails");
                }
                break;
            // The flag starts true, so the first tap takes the else branch: arrow up, summary
            // hidden, list shown and rebuilt with its animation. The next tap restores the summary
            // with a from-bottom animation, arrow down and list hidden.
            case R.id.time_card_details_clock_cycle_details_layout:
                if (!isCloclCycleDetailsClicked) {
                    isCloclCycleDetailsClicked = true;
                    mClockInLayout.setVisibility(View.VISIBLE);
                    LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fro_bottom);
                    mClockInLayout.setLayoutAnimation(animationController);
                    mClockCycleDetailsArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_down_arrow));
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mClockCycleDetailsArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_up_arrow));
                    isCloclCycleDetailsClicked = false;
                    mClockInLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The adapter is rebuilt from the current lists on every switch to the list
                    // view, which replays its layout animation.
                    setAdapter();
                }
                break;
        }
    }

    /**
     * Deletes the whole cycle by its id on behalf of the signed-in user. Once a response parses,
     * msg is shown as a toast and the fragment leaves the back stack, whatever status holds.
     */
    private void deleteTimeEntryDetails() throws JSONException {
        AllAPIOperations.deleteTimeEntry(getActivity(), true, String.valueOf(mData.getClockCycleId()),
                String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                    @Override
                    public void OnVolleySuccess(String response) {
                        // As in the detail fetch, a fragment no longer attached skips the toast
                        // and back-stack pop.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject   = new JSONObject(response);
                            String status   = jsonObject.getString("status");
                            String msg      = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            // The pop runs synchronously, returning to the previous screen before
                            // this callback ends.
                            getFragmentManager().popBackStackImmediate();
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    // Empty handler: without a connection nothing is deleted and the screen stays
                    // as it was.
                    @Override
                    public void OnNoInternet(boolean noInternet) {

                    }

                    // Empty handler: a failed delete request gives no feedback from this fragment
                    // and leaves the screen open.
                    @Override
                    public void OnVolleyError(VolleyError error) {

                    }
                });
    }

    /**
     * Called by the entry adapter for a row's location. It opens MapsActivity with the coordinates
     * as strings, the entry's time, its geofence flag and a KEYCODE of 0.
     */
    @Override
    public void onLocationClick(String latitude, String longitude, String time, int inGeoFence) {
        Log.e("Location : ", " -=> Latitude : " + latitude + " , Longitude : " + longitude);
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("KEYCODE", 0);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        intent.putExtra("TIME", time);
        intent.putExtra("IN_GEO_FENCE", inGeoFence);
        startActivity(intent);
    }

    @Override
    public void onEditTimeClicked(ModelClassTimeCardDetails data) {
        Log.e("Mode : ", " -=> " + data.getMode());
        new BSEditTimeForTimeEntryDetails(getContext(), data, 1, new IBSEditTimeForTimeEntryDetailsListener() {
            @Override
            public void OnSaveEditTime() {
                getTimeCardsDetails(String.valueOf(mData.getClockCycleId()));
            }

            @Override
            public void OnCancelEditTime() {

            }
        }).show();
    }

    @Override
    public void onDeleteTimeClicked(ModelClassTimeCardDetails data) {
        if (data.isCanReject()) {
            new BSEditTimeForTimeEntryDetails(getContext(), data, 2, new IBSEditTimeForTimeEntryDetailsListener() {
                @Override
                public void OnSaveEditTime() {
                    // After a save in mode 2 the cycle is fetched again so the list shows the
                    // changed entry.
                    getTimeCardsDetails(String.valueOf(mData.getClockCycleId()));
                }

                @Override
                public void OnCancelEditTime() {

                }
            }).show();
        } else if (data.isCanDelete()) {
            // Confirmation for removing a single entry, identified by its clockCycleDetailsId
            // rather than the cycle id.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Are You Sure?");
            builder.setPositiveButton("YES, I Want to delete.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int i) {
                    try {
                        // The server's msg is shown in a dialog. The list reloads only when status
                        // was "True" and the user presses OK; dismissing with back skips the
                        // reload, because AlertDialog is cancelable by default.
                        AllAPIOperations.deleteVerificationDateTime(getContext(), true, String.valueOf(mViewModel.userId()), data.getClockCycleDetailsId(), new IVolleyHandler() {
                            @Override
                            public void OnVolleySuccess(String response) {
                                if (!isAdded()) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                                    builder1.setMessage(msg);
                                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface alertDialog, int i) {
                                            if (status.equals("True")) {
                                                getTimeCardsDetails(String.valueOf(mData.getClockCycleId()));
                                            }
                                        }
                                    });
                                    builder1.create().show();
                                } catch (JSONException e) {
                                    // When the response cannot be parsed, no dialog appears and
                                    // the list is not refreshed.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }

                            // Both request callbacks are empty, so a network problem leaves the
                            // entry in place with no message.
                            @Override
                            public void OnNoInternet(boolean noInternet) {

                            }

                            @Override
                            public void OnVolleyError(VolleyError error) {

                            }
                        });
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            });
            // Cancel sends nothing, and the dialog closes itself.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int i) {

                }
            });
            builder.create().show();

        }
    }

    @Override
    public void onApprovedTimeClicked(ModelClassTimeCardDetails data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are You Sure?");
        builder.setPositiveButton("YES, I Want to approve.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int i) {
                try {
                    AllAPIOperations.approveVerificationDateTime(getContext(), true, String.valueOf(mViewModel.userId()), data.getClockCycleDetailsId(), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(msg);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface alertDialog, int i) {
                                        // status was captured when the response was parsed, so
                                        // pressing OK reloads the cycle only when approval
                                        // reported "True".
                                        if (status.equals("True")) {
                                            getTimeCardsDetails(String.valueOf(mData.getClockCycleId()));
                                        }
                                    }
                                });
                                builder.create().show();
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        // No-internet and error callbacks are empty, so a failed approval leaves
                        // the entry unchanged without feedback.
                        @Override
                        public void OnNoInternet(boolean noInternet) {

                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {

                        }
                    });
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });
        // Cancel sends nothing; the approval is simply not requested.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int i) {
            }
        });
        builder.create().show();
    }
}
