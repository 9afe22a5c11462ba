/*
 * Runs the screen where an employee clocks in, with up to six photo slots, notes, a project
 * spinner and an optional task picker, and sends a clock-in punch with the device location.
 * onViewCreated wires the views and preloads any photo URLs held in the employee model from
 * SharedPrefManager. onResume turns GPS on, starts GPSTrackerService and, after a one-second
 * delay, loads the projects; picking a project fetches its tasks. The send button validates the
 * project and checks GPS and coordinates, then either takes a selfie first (the punch follows in
 * onActivityResult) or calls updateToServer at once. On success, updateToServer starts the photo
 * and selfie upload services, schedules a reminder for the same weekday next week and pops the
 * back stack.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.CustomDialog.DialogNotes;
import app.pelnevia.knackclock.CustomWidget.MtplTextView;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.Interfaces.INotesDialogListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;
import app.pelnevia.knackclock.ModelClass.ModelClassProjects;
import app.pelnevia.knackclock.ModelClass.ModelClassTasks;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.PushNotification.ClockInReminderReceiver;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CalendarModule;
import app.pelnevia.knackclock.Utils.CheckGpsEnabled;
import app.pelnevia.knackclock.Utils.CheckServiceRunning;
import app.pelnevia.knackclock.Utils.GPSTrackerService;
import app.pelnevia.knackclock.Utils.GPSUtils;
import app.pelnevia.knackclock.Utils.ImageCompressor;
import app.pelnevia.knackclock.Utils.LoadImage;
import app.pelnevia.knackclock.Utils.PermissionManager;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.ImagesUploadService;
import app.pelnevia.knackclock.Volley.SelfieImageUpload;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every view click through onClick, the bottom sheet's camera or gallery choice through
 * IBottomSheetListener, and the notes dialog's text through INotesDialogListener. It keeps its
 * working state in fields shared across these callbacks, the camera results and the server call.
 */
public class ClockIn extends Fragment implements View.OnClickListener, IBottomSheetListener, INotesDialogListener {

    /**
     * Employee data read from SharedPrefManager in onViewCreated. It supplies the title name, the
     * preloaded photo URLs, whether a selfie is required and its prompt text, and the employee id
     * and code sent to the server.
     */
    private ModelClassPinPad mModelClass;
    private Button mClockIn;
    /**
     * The six photo slots and the minus buttons paired with them. A minus button is shown only
     * while its slot has a loaded image, and tapping it empties that slot.
     */
    private ImageView mImg1, mImg2, mImg3, mImg4, mImg5, mImg6, mMinusImg1, mMinusImg2, mMinusImg3, mMinusImg4, mMinusImg5, mMinusImg6;
    private boolean isGPSActive = false;
    /**
     * Upload paths for each slot, passed as extras to ImagesUploadService. A slot's path is null
     * until a photo is taken for it, holds the compressed file path after capture, and becomes an
     * empty string once the photo is removed.
     */
    private String imgUri1 = null, imgUri2 = null, imgUri3 = null, imgUri4 = null, imgUri5 = null, imgUri6 = null, selfieImgUri = null;
    /**
     * True once Glide reports that a slot's image loaded. A tap on an active slot opens the large
     * preview, and a tap on an inactive slot opens the bottom sheet to take a new photo.
     */
    private boolean img1Active, img2Active, img3Active, img4Active, img5Active, img6Active;
    private DialogBottomSheet mBottomSheet;
    private static int LOCATION_PERMISSION ;
    /**
     * The slot (1 to 6) tapped most recently. onActivityResult reads it to decide which slot
     * receives the camera result. Any other value, such as the initial 0, clears every slot's path
     * and flag there.
     */
    private int selectedImgId;
    /**
     * File URI of the capture in progress, set just before the camera starts and read back in
     * onActivityResult. Slot photos and the selfie share this one field, so only one capture can
     * be pending at a time.
     */
    private Uri mImageUri;
    private TextView mNotes ;
    private TextView mTaskHeader;
    private TextView mTask;
    /**
     * Notes text sent with the punch. It starts empty, so a punch without notes sends an empty
     * string, and it changes only through submitNotes.
     */
    private String notes_value = "";
    private ViewModel mViewModel;
    private String mCurrentPhotoPath;
    /**
     * Request codes that tell a slot photo capture apart from a selfie capture in
     * onActivityResult. They must stay different from the task picker's 5001 and from
     * GPSUtils.REQUEST_CODE, which are handled in the same method.
     */
    private int IMAGE_CAPTURE = 1000;
    private int SELFIE_CAPTURE = 1001;
    private Spinner mProjectName;
    private String mCurrentImageFileName = "";
    /**
     * Pattern (day/month/year with 24-hour time) used to write the per-weekday last clock-in and
     * next reminder times to SharedPrefManager.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * One PendingIntent request code per weekday, so scheduling one weekday's alarm does not
     * replace another's. They must be non-zero, because setupNotification treats 0 as nothing to
     * schedule.
     */
    private static final int MONDAY_PENDING_INTENT_REQUEST_CODE = 101;
    private static final int TUESDAY_PENDING_INTENT_REQUEST_CODE = 102;
    private static final int WEDNESDAY_PENDING_INTENT_REQUEST_CODE = 103;
    private static final int THURSDAY_PENDING_INTENT_REQUEST_CODE = 104;
    private static final int FRIDAY_PENDING_INTENT_REQUEST_CODE = 105;
    /**
     * Project id from the spinner listener, sent as a string with the punch. It stays at the
     * default 0 until a spinner item matches a project.
     */
    private int selectedProjectId;
    /**
     * Task id from the task picker result, sent with the punch. 0 means no task chosen, and the
     * project listener resets it to 0.
     */
    private int selectedTaskId;
    /**
     * Set to true when projects still need loading. getAllProjects clears it before it sends the
     * request, and the error callbacks set it back.
     */
    private boolean isGetProjectList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout uses switch-prefixed ids, and onViewCreated replaces its labels with
        // clock-in wording.
        return inflater.inflate(R.layout.frg_switch_location , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set again for every new view so that the next onResume loads the project list for this
        // view.
        isGetProjectList = true;
        mProjectName = view.findViewById(R.id.switch_select_project);
        mNotes = view.findViewById(R.id.switch_notes);
        mClockIn = view.findViewById(R.id.switch_send);
        mNotes.setText("Notes - Before Start Works");
        ((MtplTextView)view.findViewById(R.id.images)).setText("Add Photos - Before Start Works");
        mClockIn.setText("Clock In");
        mTaskHeader = view.findViewById(R.id.tasktxt);
        mTask = view.findViewById(R.id.switch_select_task);
        mImg1 = view.findViewById(R.id.switch_first_image);
        mImg2 = view.findViewById(R.id.switch_second_image);
        mImg3 = view.findViewById(R.id.switch_third_image);
        mImg4 = view.findViewById(R.id.switch_forth_image);
        mImg5 = view.findViewById(R.id.switch_fifth_image);
        mImg6 = view.findViewById(R.id.switch_sixth_image);
        mMinusImg1 = view.findViewById(R.id.switch_first_img_minus);
        mMinusImg2 = view.findViewById(R.id.switch_second_img_minus);
        mMinusImg3 = view.findViewById(R.id.switch_third_img_minus);
        mMinusImg4 = view.findViewById(R.id.switch_forth_img_minus);
        mMinusImg5 = view.findViewById(R.id.switch_fifth_img_minus);
        mMinusImg6 = view.findViewById(R.id.switch_sixth_img_minus);
        // Read before any other code uses the model: the title, the image preloads and the send
        // flow all read from it.
        mModelClass = SharedPrefManager.getInstance(getActivity()).getPiPadData();
        // The ViewModel is scoped to this fragment and supplies the user id, company id and
        // employee code used by the services and requests below.
        mViewModel = ViewModelProviders.of(ClockIn.this).get(ViewModel.class);
        mImg1.setOnClickListener(this);
        mImg2.setOnClickListener(this);
        mImg3.setOnClickListener(this);
        mImg4.setOnClickListener(this);
        mImg5.setOnClickListener(this);
        mImg6.setOnClickListener(this);
        mClockIn.setOnClickListener(this);
        mNotes.setOnClickListener(this);
        mMinusImg1.setOnClickListener(this);
        mMinusImg2.setOnClickListener(this);
        mMinusImg3.setOnClickListener(this);
        mMinusImg4.setOnClickListener(this);
        mMinusImg5.setOnClickListener(this);
        mMinusImg6.setOnClickListener(this);
        // Minus buttons stay hidden until a slot actually holds a loaded image; the Glide
        // listeners and onActivityResult show them.
        mMinusImg1.setVisibility(View.GONE);
        mMinusImg2.setVisibility(View.GONE);
        mMinusImg3.setVisibility(View.GONE);
        mMinusImg4.setVisibility(View.GONE);
        mMinusImg5.setVisibility(View.GONE);
        mMinusImg6.setVisibility(View.GONE);
        // The task header and picker stay hidden until a successful task response for the selected
        // project arrives in getTasks.
        mTaskHeader.setVisibility(View.GONE);
        mTask.setVisibility(View.GONE);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        getActivity().setTitle(mModelClass.getfName() + " " + mModelClass.getlName());


        // Preloads slot 1 only when the model has a non-empty URL for it. The listener turns the
        // active flag and minus button on or off to match the load result, and returning false
        // lets Glide put the bitmap into the view itself. imgUri1 is left unchanged, so the
        // preloaded image is not among the upload paths.
        if (!mModelClass.getImg1().isEmpty()) {
            LoadImage.setImages(getActivity(), mImg1, mModelClass.getImg1(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg1.setVisibility(View.GONE);
                    img1Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg1.setVisibility(View.VISIBLE);
                    img1Active = true;
                    return false;
                }
            });
        }

        // Same preload and flag handling as slot 1, for slot 2.
        if (!mModelClass.getImg2().isEmpty()) {
            LoadImage.setImages(getActivity(), mImg2, mModelClass.getImg2(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg2.setVisibility(View.GONE);
                    img2Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg2.setVisibility(View.VISIBLE);
                    img2Active = true;
                    return false;
                }
            });
        }

        // Same preload and flag handling as slot 1, for slot 3.
        if (!mModelClass.getImg3().isEmpty()) {
            LoadImage.setImages(getActivity(), mImg3, mModelClass.getImg3(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg3.setVisibility(View.GONE);
                    img3Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg3.setVisibility(View.VISIBLE);
                    img3Active = true;
                    return false;
                }
            });
        }

        // Same preload and flag handling as slot 1, for slot 4.
        if (!mModelClass.getImg4().isEmpty()) {

            LoadImage.setImages(getActivity(), mImg4, mModelClass.getImg4(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg4.setVisibility(View.GONE);
                    img4Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg4.setVisibility(View.VISIBLE);
                    img4Active = true;
                    return false;
                }
            });

        }

        // Same preload and flag handling as slot 1, for slot 5.
        if (!mModelClass.getImg5().isEmpty()) {

            LoadImage.setImages(getActivity(), mImg5, mModelClass.getImg5(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg5.setVisibility(View.GONE);
                    img5Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg5.setVisibility(View.VISIBLE);
                    img5Active = true;
                    return false;
                }
            });
        }

        // Same preload and flag handling as slot 1, for slot 6.
        if (!mModelClass.getImg6().isEmpty()) {
            LoadImage.setImages(getActivity(), mImg6, mModelClass.getImg6(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                    mMinusImg6.setVisibility(View.GONE);
                    img6Active = false;
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    mMinusImg6.setVisibility(View.VISIBLE);
                    img6Active = true;
                    return false;
                }
            });
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id. A photo slot records its number in
        // selectedImgId before it branches, so that a camera result arriving later in
        // onActivityResult lands in the slot that was tapped.
        switch (v.getId()) {
            case R.id.switch_notes:
                // Opens the dialog with the current notes, so reopening it shows the earlier text.
                // It is not cancelable, so back or an outside tap does not dismiss it. The result
                // comes back through submitNotes.
                DialogNotes notes = new DialogNotes(getActivity(), notes_value, ClockIn.this);
                notes.setCancelable(false);
                notes.show();
                break;

            case R.id.switch_first_image:
                selectedImgId = 1;
                // An active slot shows its image in the large preview dialog; an empty slot opens
                // the bottom sheet, whose camera choice leads to openCamera.
                if (img1Active) {
                    showBigImage(mImg1.getTransitionName(), imgUri1);
                } else {
                    openBottomSheet();
                }

                break;
            case R.id.switch_second_image:
                selectedImgId = 2;
                if (img2Active) {
                    showBigImage(mImg2.getTransitionName(), imgUri2);
                } else {
                    openBottomSheet();
                }

                break;
            case R.id.switch_third_image:
                selectedImgId = 3;
                if (img3Active) {
                    showBigImage(mImg3.getTransitionName(), imgUri3);
                } else {
                    openBottomSheet();
                }
                break;

            case R.id.switch_forth_image:
                selectedImgId = 4;
                if (img4Active) {
                    showBigImage(mImg4.getTransitionName(), imgUri4);
                } else {
                    openBottomSheet();
                }
                break;
            case R.id.switch_fifth_image:
                selectedImgId = 5;
                if (img5Active) {
                    showBigImage(mImg5.getTransitionName(), imgUri5);
                } else {
                    openBottomSheet();
                }
                break;
            case R.id.switch_sixth_image:
                selectedImgId = 6;
                if (img6Active) {
                    showBigImage(mImg6.getTransitionName(), imgUri6);
                } else {
                    openBottomSheet();
                }
                break;

            // Clears the slot so that it can be reused. The image resource is set to none, the
            // path becomes an empty string so the upload extra for this slot is empty, and the
            // flag goes false so the next tap opens the bottom sheet.
            case R.id.switch_first_img_minus:
                mMinusImg1.setVisibility(View.GONE);
                mImg1.setVisibility(View.VISIBLE);
                mImg1.setImageResource(0);
                imgUri1 = "";
                img1Active = false;
                break;

            // Same reset as slot 1, for slot 2; the cases for slots 3 to 6 below repeat it.
            case R.id.switch_second_img_minus:
                mMinusImg2.setVisibility(View.GONE);
                mImg2.setVisibility(View.VISIBLE);
                mImg2.setImageResource(0);
                imgUri2 = "";
                img2Active = false;
                break;

            case R.id.switch_third_img_minus:
                mMinusImg3.setVisibility(View.GONE);
                mImg3.setVisibility(View.VISIBLE);
                mImg3.setImageResource(0);
                imgUri3 = "";
                img3Active = false;
                break;

            case R.id.switch_forth_img_minus:
                mMinusImg4.setVisibility(View.GONE);
                mImg4.setVisibility(View.VISIBLE);
                mImg4.setImageResource(0);
                imgUri4 = "";
                img4Active = false;
                break;

            case R.id.switch_fifth_img_minus:
                mMinusImg5.setVisibility(View.GONE);
                mImg5.setVisibility(View.VISIBLE);
                mImg5.setImageResource(0);
                imgUri5 = "";
                img5Active = false;
                break;

            case R.id.switch_sixth_img_minus:
                mMinusImg6.setVisibility(View.GONE);
                mImg6.setVisibility(View.VISIBLE);
                mImg6.setImageResource(0);
                imgUri6 = "";
                img6Active = false;
                break;


            // The clock-in flow checks, in order, that the model exists, that the project is
            // valid, that GPS is on and that coordinates are present, and only then takes a selfie
            // or sends the punch.
            case R.id.switch_send:

                // Disabled at once to block repeat taps while the checks run. Each branch below
                // enables it again, and updateToServer disables it for the duration of the network
                // call.
                mClockIn.setEnabled(false);
                if (mModelClass != null) {
                    if (isValidate()) {

                        if (CheckGpsEnabled.isGpsEnabled(getActivity())) {
                            // Starts the location service with the user id only if it is not
                            // already running, checked by its class name.
                            if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
                                Intent locationIntent = new Intent(getActivity(), GPSTrackerService.class);
                                locationIntent.putExtra("UserId" , String.valueOf(mViewModel.userId()));
                                getActivity().startService(locationIntent);
                            }
                            // Read right away from GPSTrackerService's static getters. These
                            // values only decide whether the punch goes ahead; updateToServer
                            // sends the coordinates stored in SharedPrefManager.
                            String latitude = GPSTrackerService.getLatitude();
                            String longitude = GPSTrackerService.getLongitude();

                            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                                // If a selfie is required, the punch is not sent here:
                                // openSelfieCamera shows a prompt, and onActivityResult calls
                                // updateToServer after a successful SELFIE_CAPTURE. Otherwise the
                                // punch is sent now with CalendarModule's current date and time.
                                if (mModelClass.isSelfieReq()) {
                                    openSelfieCamera();
                                    mClockIn.setEnabled(true);
                                } else {
                                    mClockIn.setEnabled(true);
                                    updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(), PUNCH.CLOCK_IN);
                                }

                            } else {
                                mClockIn.setEnabled(true);
                                // When there are no coordinates yet, a non-cancelable note is
                                // shown whose OK button only closes it; the button is enabled
                                // again so the user can retry.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getResources().getString(R.string.location_note))
                                       .setCancelable(false)
                                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {

                                           }
                                       });
                                       AlertDialog alert = builder.create();
                                       alert.show();
                            }

                        } else {
                            // When GPS is off, the settings alert is shown and its callback result
                            // is ignored. The button is enabled again so the user can press it
                            // after turning GPS on.
                            CheckGpsEnabled.showSettingsAlert(getContext(), new GPSUtils.onGpsListener() {
                                @Override
                                public void gpsStatus(boolean isGPSEnable) {

                                }
                            });
                            mClockIn.setEnabled(true);
                        }
                    } else {
                        // isValidate has already marked the spinner or shown a toast, so this
                        // branch only logs and enables the button again.
                        Log.e("Validation :" , " --=> False");
                        mClockIn.setEnabled(true);
                    }
                } else {
                    Log.e("ModelClass :" , " --=> NULL");
                    mClockIn.setEnabled(true);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Shows the image in a cancelable dialog fragment, passing the slot view's transition name
     * along with the path.
     */
    private void showBigImage(String transitionName, String imageUri) {
        DialogBigImage newFragment = DialogBigImage.newInstance(transitionName, imageUri);
        newFragment.setCancelable(true);
        newFragment.show(getFragmentManager(), "ClockIn");
    }

    /**
     * Stops GPSTrackerService when the fragment is destroyed, whether this screen or something
     * else started it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().stopService(new Intent(getActivity(), GPSTrackerService.class));
    }

    /**
     * Asks for the phone-call permission and the storage and camera permissions on every start.
     * openCamera, openSelfieCamera and createImageFile need the storage and camera ones.
     */
    @Override
    public void onStart() {
        super.onStart();

        PermissionManager.checkPhoneCallPermission(getActivity());
        PermissionManager.checkExternalStorageANdCameraPermission(getActivity());

    }

    /**
     * Starts the location service with the user id unless a service with this class name is
     * already running, so resumes do not start it twice.
     */
    private void startLocationService() {
        if (!CheckServiceRunning.isServiceRunning(getActivity(), GPSTrackerService.class.getName())) {
            Log.e("ClockIn :" , " -=>> onResume... GPS Service Start");
            Intent intent = new Intent(getActivity(), GPSTrackerService.class);
            intent.putExtra("UserId" , String.valueOf(mViewModel.userId()));
            getActivity().startService(intent);
        }
    }

    /**
     * Asks GPSUtils to turn GPS on. Its callback runs whatever isGPSEnable reports, starts the
     * location service and may load projects. super.onResume is called after the request has been
     * handed off, while the callback can arrive later.
     */
    @Override
    public void onResume() {
        Log.e("ClockIn :" , " -=>> onResume...");
        GPSUtils gpsUtils = new GPSUtils(getContext());
        gpsUtils.turnGPSOn(new GPSUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                Log.e("PinPad : " , " -=> onResume GPS On..... - "+isGPSEnable);

                startLocationService();

                Log.e("ClockIn : " , " -=> LatLong -> "+SharedPrefManager.getInstance(getActivity()).getLatitude()+" , "+SharedPrefManager.getInstance(getActivity()).getLongitude());

                // The flag starts true in onViewCreated, so the project list is loaded once per
                // view creation (and again after a failed load), not on every resume.
                if (isGetProjectList){
                    Log.e("ClockIn :" , " -=>> onResume... isGetProjectList : " + isGetProjectList );

                    // The progress dialog and the one-second delay come before getAllProjects,
                    // which sends the coordinates stored in SharedPrefManager.
                    ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please Wait Fetching Your Location...");
                    dialog.show();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ClockIn :" , " -=>> onResume... getAllProjects");
                            dialog.dismiss();
                            // The flag is checked again inside the delayed task. If two resumes
                            // overlap, the first getAllProjects clears the flag, and the second
                            // delayed task then skips its load.
                            if (isGetProjectList) {
                                getAllProjects();
                            }
                        }
                    } , 1000);


                }

            }
        });
        super.onResume();
    }

    /**
     * Fetches the tasks of one project and keeps only those whose isActive string is exactly "1".
     * A true status shows the picker even when no task passes the filter. A false status or
     * malformed JSON hides it. Volley errors and no-internet callbacks leave the visibility
     * unchanged.
     */
    private void getTasks(String projectId) {

        try {
            AllAPIOperations.getTaskList(getContext(), true, projectId, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {

                    List<ModelClassTasks> allTasks = new ArrayList<>();
                    ModelClassTasks tasks;
                    try {
                        // Expects a boolean status and a data array of objects with id, projectId,
                        // taskName and isActive strings. For example, two tasks with isActive "1"
                        // and "0" leave one entry.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                // Reuses the outer variable for each array element; the outer
                                // response object is not needed once data has been read.
                                jsonObject = jsonArray.getJSONObject(index);
                                String tId = jsonObject.getString("id");
                                String tPrjId = jsonObject.getString("projectId");
                                String tName = jsonObject.getString("taskName");
                                String isActive = jsonObject.getString("isActive");
                                if (isActive.equals("1")) {
                                    tasks = new ModelClassTasks(tId , tPrjId , tName , isActive);
                                    allTasks.add(tasks);
                                }
                            }
                            setTaskSpinner(allTasks);
                        } else {
                            mTaskHeader.setVisibility(View.GONE);
                            mTask.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        mTaskHeader.setVisibility(View.GONE);
                        mTask.setVisibility(View.GONE);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {

                }

                @Override
                public void OnNoInternet(boolean noInternet) {

                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the projects for the company and employee, sending the coordinates stored in
     * SharedPrefManager. The flag is cleared before the request, so a second resume does not send
     * a duplicate while this one is in flight.
     */
    private void getAllProjects() {
        String latitude = SharedPrefManager.getInstance(getActivity()).getLatitude();
        String longitude = SharedPrefManager.getInstance(getActivity()).getLongitude();
        isGetProjectList = false;
        try {
            AllAPIOperations.getProjects(getActivity(), true, mViewModel.companyId() , mModelClass.getEmpId() , latitude , longitude, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    List<ModelClassProjects> allProjects = new ArrayList<>();
                    ModelClassProjects projects;
                    try {
                        // The status here is a string, unlike the boolean in the task response,
                        // and it must equal "True" exactly for the spinner to be filled. Any other
                        // status leaves the spinner as it was.
                        JSONObject mainObject = new JSONObject(response);
                        String status = mainObject.getString("status");
                        String msg = mainObject.getString("msg");
                        // The server names the default project by id; setProjectSpinner turns that
                        // id into a spinner position.
                        int defProjId = mainObject.getInt("selectedProjectId");
                        if (status.equals("True")) {
                            JSONArray jsonArray = mainObject.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                int projectId = jsonObject.getInt("projectId");
                                String projectName = jsonObject.getString("projectName");
                                String projectNo = jsonObject.getString("projectNumber");
                                projects = new ModelClassProjects(projectId , projectName , projectNo);
                                allProjects.add(projects);
                            }
                            setProjectSpinner(allProjects , defProjId);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // Not loaded: the next resume asks again.
                    isGetProjectList = true;
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    isGetProjectList = true;
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinner with project names. A "Select Project" prompt is added first only when
     * there are at least two projects, so a single project ends up selected without a prompt.
     * isValidate rejects the prompt.
     */
    private void setProjectSpinner(List<ModelClassProjects> projectList , int projId) {


        ArrayList<String> allNames = new ArrayList<>();
        for (ModelClassProjects p : projectList) {
            allNames.add(p.getProjectName());
        }
        Log.e("Projects :" , " -=> Size Init -> "+allNames.size());

        if (allNames.size() > 1){
            allNames.add(0 , "Select Project");
            Log.e("Projects :" , " -=> Size (Size > 1)-> "+allNames.size());
        }
        else {
            Log.e("Projects :" , " -=> Size -> "+allNames.size());
        }

        ArrayAdapter<String> projAdapter = new ArrayAdapter<>(
                getContext().getApplicationContext() , R.layout.simple_dropdown_item_layout , allNames
        );

        mProjectName.setAdapter(projAdapter);


        // Maps the selected name back to a project by string equality, so the first project with
        // that name wins. The prompt matches no project, so choosing it leaves selectedProjectId
        // unchanged and fetches no tasks.
        mProjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = mProjectName.getSelectedItem().toString();
                for (ModelClassProjects projects : projectList) {
                    if (projects.getProjectName().equals(name)) {
                        selectedProjectId = projects.getProjectId();
                        // Each project selection fetches that project's tasks. A task of the
                        // previous project does not belong to this one, so the pick is cleared.
                        selectedTaskId = 0;
                        getTasks(String.valueOf(selectedProjectId));
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        Log.e("Projects :" , " -=> Size Init -> "+allNames.size());

        // Picks the server's default project. With the prompt present, list index i is spinner
        // position i+1; for example, with three projects, the one at index 2 is position 3. If the
        // id is not found, the spinner stays on the prompt at position 0. With a single project,
        // position 0 is that project. The listener is attached before this, so the selection it
        // makes can fire it and fetch tasks.
        if (allNames.size() > 1) {
            Log.e("Projects :" , " -=> Size (Size > 1)-> "+allNames.size());
            String prName;
            ModelClassProjects model;
            for (int index = 0; index < projectList.size(); index++){
                 model = projectList.get(index);
                 if (model.getProjectId() == projId){
                     prName = model.getProjectName();
                     Log.e("Projects :" , " -=> Selected Project -> "+prName+" "+model.getProjectId());
                     mProjectName.setSelection(index+1);
                     break;
                 }
            }
        }
        else{
            Log.e("Projects :" , " -=> Size -> "+allNames.size());
            mProjectName.setSelection(0);
        }
    }

    /**
     * Shows the task picker and resets its label for a newly loaded list. Tapping it opens the
     * SelectTimezone activity in TASK mode with the list. The chosen id and name return under
     * request code 5001 in onActivityResult.
     */
    private void setTaskSpinner(List<ModelClassTasks> taskList) {

        mTaskHeader.setVisibility(View.VISIBLE);
        mTask.setVisibility(View.VISIBLE);
        mTask.setText("Select Task");
        mTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() , SelectTimezone.class);
                intent.putExtra("NAME" , "TASK");
                // The cast holds because getTasks builds the list as an ArrayList; the task model
                // has to be Parcelable for this extra.
                intent.putParcelableArrayListExtra("TASK_LIST" , (ArrayList<ModelClassTasks>) taskList);
                startActivityForResult(intent , 5001);
            }
        });
    }

    /**
     * Returns true only when a real project is selected. On the prompt, it marks the displayed
     * TextView with an error, red text and a new label, then opens the dropdown and returns false.
     * The new label changes only that view, not the adapter. When nothing is selected, for example
     * before any projects have loaded, it shows a toast and returns false.
     */
    private boolean isValidate() {
        boolean isValid = false;
        if (mProjectName.getSelectedItem() != null) {
            if (mProjectName.getSelectedItem().equals("Select Project")) {
                View view = mProjectName.getSelectedView();
                if (view != null) {
                    if (view instanceof TextView) {
                        mProjectName.requestFocus();
                        TextView text = (TextView) view;
                        text.setError("error");
                        text.setTextColor(Color.RED); //just to highlight that this is an error
                        text.setText("Please Select Project");
                        mProjectName.performClick();

                    }
                }

            } else {
                isValid = true;
            }


        } else {
            Toast.makeText(getActivity(), "Project must be required", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * Sends the punch: cDate and cTime from CalendarModule, punchIdx as the punch type, plus the
     * user, company, employee code, notes, stored coordinates and the selected project and task
     * ids. The check-for-update flag is set before the request, whatever its outcome.
     */
    private void updateToServer(String cDate, String cTime, int punchIdx) {
        mClockIn.setEnabled(false);
        String latitude = SharedPrefManager.getInstance(getActivity()).getLatitude();
        String longitude = SharedPrefManager.getInstance(getActivity()).getLongitude();
        SharedPrefManager.getInstance(getActivity()).setCheckForAnyUpdateBoolean(true);
        try {
            AllAPIOperations.timeClock(getContext(), true, String.valueOf(mViewModel.userId())
                    , mViewModel.companyId(), String.valueOf(punchIdx), mModelClass.getEmpCode()
                    , cDate, cTime, "", notes_value, latitude, longitude, String.valueOf(selectedProjectId) , "" , String.valueOf(selectedTaskId),
                    new IVolleyHandler() {
                        // The button is enabled again on every callback. A "True" status runs the
                        // post-punch steps, and "Failed" shows the server message. Any other
                        // status shows nothing.
                        @Override
                        public void OnVolleySuccess(String response) {
                            mClockIn.setEnabled(true);
                            try {
                                JSONObject mainObject = new JSONObject(response);
                                String status = mainObject.getString("status");
                                String msg = mainObject.getString("msg");
                                if (status.equals("True")) {

                                    // getInt and getString throw when a key is missing, which
                                    // sends control to the catch below and shows that exception's
                                    // message.
                                    int clockCycleId = mainObject.getInt("clockCycleId");
                                    int clockCycleDetailsId = mainObject.getInt("clockCycleDetailsId");
                                    String firstName = mainObject.getString("firstName");
                                    String lastName = mainObject.getString("lastName");
                                    String employeType = mainObject.getString("enterType");
                                    String employeeNotes = mainObject.getString("notes");
                                    String employeeCode = mainObject.getString("employeCode");
                                    // The selfie upload gets the cycle-detail id and the path
                                    // saved in onActivityResult; a null stored path is sent as an
                                    // empty string. The stored path is then set to empty so a
                                    // later punch does not send this selfie again.
                                    if (mModelClass.isSelfieReq()) {
                                        Intent intent = new Intent(getContext(), SelfieImageUpload.class);
                                        intent.putExtra("clockCycleDetailsId", "" + clockCycleDetailsId);
                                        if (SharedPrefManager.getInstance(getContext()).getTempCapturedImagePath() == null) {
                                            intent.putExtra("image", "");
                                        } else {
                                            intent.putExtra("image", SharedPrefManager.getInstance(getContext()).getTempCapturedImagePath());
                                        }
                                        getActivity().startService(intent);
                                        SharedPrefManager.getInstance(getContext()).addTempCapturedImg("");
                                    }
                                    // One upload service call carries the cycle id and all six
                                    // slot paths; unused slots pass null or an empty string.
                                    Intent intent = new Intent(getContext(), ImagesUploadService.class);
                                    intent.putExtra("clockCycleId", String.valueOf(clockCycleId));
                                    intent.putExtra("image1", imgUri1);
                                    intent.putExtra("image2", imgUri2);
                                    intent.putExtra("image3", imgUri3);
                                    intent.putExtra("image4", imgUri4);
                                    intent.putExtra("image5", imgUri5);
                                    intent.putExtra("image6", imgUri6);
                                    getActivity().startService(intent);

                                    // The weekly reminder is scheduled only when the employee code
                                    // in the response equals the ViewModel's employee code.
                                    if (mViewModel.employeeCode().equals(employeeCode)){
                                        scheduleNotificationForSameDayInNextWeek();
                                    }
                                    // Pops the back stack up to and including the entry named
                                    // "PinPad", then toasts the server message.
                                    getFragmentManager().popBackStack("PinPad" , FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                                } else if (status.equals("Failed")) {
                                    MyApplication.showAlertDialog(msg, getContext());
                                }

                            } catch (JSONException e) {
                                MyApplication.showAlertDialog(e.getMessage(), getContext());
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {
                            mClockIn.setEnabled(true);
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            mClockIn.setEnabled(true);
                        }
                    });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The sheet reports the user's choice back through selectCamera and selectGallery on this
     * fragment.
     */
    private void openBottomSheet() {
        // Create an object of Custom bottom sheet dialog class
        mBottomSheet = new DialogBottomSheet(getActivity(), R.style.MaterialDialogSheet, false, this);

        // Show the sheet
        mBottomSheet.show();
    }

    @Override
    public void selectCamera(boolean selectCam) {
        // Opens the camera whatever the flag says; the result is handled as IMAGE_CAPTURE for the
        // slot in selectedImgId.
        openCamera();

    }

    @Override
    public void selectGallery(boolean selectGallery) {

    }

    /**
     * Shows the model's selfie prompt. Continue starts a capture into a new file with the
     * front-camera hint (facing 1), and the result returns as SELFIE_CAPTURE. Cancel only
     * dismisses, so no punch is sent.
     */
    private void openSelfieCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mModelClass.getIsSelfieReqText())
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @SuppressLint("QueryPermissionsNeeded")
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "Clock-In-Selfie");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI = Uri.fromFile(photoFile);
                                mImageUri = photoURI;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, SELFIE_CAPTURE);
                            }
                        }
                    }
                }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    @SuppressLint("QueryPermissionsNeeded")
    @SuppressWarnings("ConstantConditions")
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Clock-In");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                mImageUri = photoURI;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.e("Result :" ," -=> Result Code : " +resultCode+ " - Request Code : "+requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE) {
                if (selectedImgId == 1) {
                    // The compressed file's path is what gets uploaded. mImageUri only feeds the
                    // on-screen preview, which loads once the file is rewritten.
                    imgUri1 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg1, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg1.setVisibility(View.GONE);
                            img1Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg1.setVisibility(View.VISIBLE);
                            img1Active = true;
                            return false;
                        }
                    });

                } else if (selectedImgId == 2) {
                    imgUri2 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg2, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg2.setVisibility(View.GONE);
                            img2Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg2.setVisibility(View.VISIBLE);
                            img2Active = true;
                            return false;
                        }
                    });

                } else if (selectedImgId == 3) {
                    imgUri3 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg3, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg3.setVisibility(View.GONE);
                            img3Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg3.setVisibility(View.VISIBLE);
                            img3Active = true;
                            return false;
                        }
                    });

                } else if (selectedImgId == 4) {
                    imgUri4 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg4, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg4.setVisibility(View.GONE);
                            img4Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg4.setVisibility(View.VISIBLE);
                            img4Active = true;
                            return false;
                        }
                    });

                } else if (selectedImgId == 5) {
                    imgUri5 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg5, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg5.setVisibility(View.GONE);
                            img5Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg5.setVisibility(View.VISIBLE);
                            img5Active = true;
                            return false;
                        }
                    });

                } else if (selectedImgId == 6) {
                    imgUri6 = ImageCompressor.resizeAndCompressImageBeforeSend(getContext(), mImageUri.getPath());
                    LoadImage.setImages(getActivity(), mImg6, mImageUri, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            mMinusImg6.setVisibility(View.GONE);
                            img6Active = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @Nullable Object model, @Nullable Target<Bitmap> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                            mMinusImg6.setVisibility(View.VISIBLE);
                            img6Active = true;
                            return false;
                        }
                    });

                } else {
                    imgUri1 = "";
                    imgUri2 = "";
                    imgUri3 = "";
                    imgUri4 = "";
                    imgUri5 = "";
                    imgUri6 = "";
                    img1Active = false;
                    img2Active = false;
                    img3Active = false;
                    img4Active = false;
                    img5Active = false;
                    img6Active = false;

                }

            } else if (requestCode == SELFIE_CAPTURE) {
                // The raw selfie path is saved in SharedPrefManager so updateToServer's success
                // handler can hand it to SelfieImageUpload; unlike slot photos, it is not
                // compressed. The punch is sent right after the capture.
                SharedPrefManager.getInstance(getContext()).addTempCapturedImg(mImageUri.getPath());
                updateToServer(CalendarModule.getCurrentDate(), CalendarModule.getCurrentTime(), PUNCH.CLOCK_IN);
            }

            //This is for onResume() get call from onActivityResult after Enable Location Service...

            if (requestCode == GPSUtils.REQUEST_CODE){
                Log.w("ClockIn :" , " -=>> onResume... Call From onActivityResult");
                onResume();
            }

            //This for Selecting Task Name...
            if (requestCode == 5001){
                // The picker returns the task id as a string that must parse as an integer, for
                // example "42", together with the name shown on the label.
                String id = data.getStringExtra("id");
                String taskName = data.getStringExtra("taskName");
                selectedTaskId = Integer.parseInt(id);
                mTask.setText(taskName);
            }

        }
    }

    private void galleryAddPic() {
    }


    /**
     * Creates a new .jpg in a subfolder of the public Pictures directory. The name is a fixed
     * prefix, a yyyyMMdd_HHmmss timestamp and digits added by createTempFile. mkdir creates only
     * the last folder level. If the folder is missing, createTempFile throws IOException, which
     * the callers record before they skip the capture.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";
        File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KnackClock");
        if (!outDir.exists()){
            Log.d("Dir :" , "Folder doesn't exist, creating it...");
            boolean result = outDir.mkdir();
            Log.d("Dir :" , "Folder creation "+(result? "success" : "failed"));
        }
        else{
            Log.d("Dir :" , "Folder already exists.");
        }
        File image = File.createTempFile(imageFileName, ".jpg", outDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void submitNotes(boolean isNotes, String notes) {
        if (isNotes) {
            notes_value = notes;
        }
    }

    /**
     * Keeps one reminder per weekday, Monday to Friday; on Saturday or Sunday nothing matches and
     * nothing is scheduled. Each case returns early if that weekday's last clock-in shares today's
     * day of month. Otherwise it cancels that weekday's reminder when it falls today, saves now as
     * the last clock-in, and then schedules now plus 7 days and 2 minutes. For example, a Monday
     * 09:00 clock-in sets a reminder for 09:02 next Monday.
     */
    private void scheduleNotificationForSameDayInNextWeek() {

        Calendar today = Calendar.getInstance();
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        Calendar lClockIn = Calendar.getInstance();
        Calendar nextWeekReminder = Calendar.getInstance();

        switch (dayOfWeek) {

            case Calendar.MONDAY:

                // today is formatted as the last clock-in before the two add calls move it
                // forward, so the order of these steps matters.
                Log.e("Day -> current" , "Monday");
                Date lastClockInDateTimeMonday = SharedPrefManager.getInstance(getContext()).getLastClockInDateTimeMonday();
                if (lastClockInDateTimeMonday != null) {
                    lClockIn.setTime(lastClockInDateTimeMonday);
                    //already clocked in today
                    if (today.get(Calendar.DAY_OF_MONTH) == lClockIn.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    } else {
                        Date nextWeekClockInReminderDateTimeMonday = SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeMonday();
                        if (nextWeekClockInReminderDateTimeMonday != null) {
                            nextWeekReminder.setTime(nextWeekClockInReminderDateTimeMonday);
                            if (today.get(Calendar.DAY_OF_MONTH) == nextWeekReminder.get(Calendar.DAY_OF_MONTH)) {
                                //cancel existing next week reminder & reschedule
                                cancelNotification(MONDAY_PENDING_INTENT_REQUEST_CODE);
                            }
                        }
                    }
                }
                //update last clockIn date
                SharedPrefManager.getInstance(getContext()).setLastClockInDateTimeMonday(sdf.format(today.getTime()));
                //schedule for same day next week
                today.add(Calendar.DAY_OF_YEAR, 7);
                //set reminder trigger 2 minutes after clockin
                today.add(Calendar.MINUTE, 2);
                // The reminder time is saved first because setupNotification reads it back from
                // SharedPrefManager rather than taking it as an argument.
                SharedPrefManager.getInstance(getContext()).setNextWeekClockInReminderDateTimeMonday(sdf.format(today.getTime()));
                Log.e("setupNotification", "Scheduling Notification for monday of nextWeek");
                setupNotification(Calendar.MONDAY);

                break;

            case Calendar.TUESDAY:

                // Same steps as Monday, using Tuesday's stored times and request code.
                Log.e("Day -> current" , "Tuesday");
                Date lastClockInDateTimeTuesday = SharedPrefManager.getInstance(getContext()).getLastClockInDateTimeTuesday();
                if (lastClockInDateTimeTuesday != null) {
                    lClockIn.setTime(lastClockInDateTimeTuesday);
                    //already clocked in today
                    if (today.get(Calendar.DAY_OF_MONTH) == lClockIn.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    } else {
                        Date nextWeekClockInReminderDateTimeTuesday = SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeTuesday();
                        if (nextWeekClockInReminderDateTimeTuesday != null) {
                            nextWeekReminder.setTime(nextWeekClockInReminderDateTimeTuesday);
                            if (today.get(Calendar.DAY_OF_MONTH) == nextWeekReminder.get(Calendar.DAY_OF_MONTH)) {
                                //cancel existing next week reminder & reschedule
                                cancelNotification(TUESDAY_PENDING_INTENT_REQUEST_CODE);
                            }
                        }
                    }
                }
                //update last clockIn date
                SharedPrefManager.getInstance(getContext()).setLastClockInDateTimeTuesday(sdf.format(today.getTime()));
                //schedule for same day next week
                today.add(Calendar.DAY_OF_YEAR, 7);
                //set reminder trigger 2 minutes after clockin
                today.add(Calendar.MINUTE, 2);
                SharedPrefManager.getInstance(getContext()).setNextWeekClockInReminderDateTimeTuesday(sdf.format(today.getTime()));
                Log.e("setupNotification", "Scheduling Notification for tuesday of nextWeek");
                setupNotification(Calendar.TUESDAY);
                break;

            case Calendar.WEDNESDAY:

                // Same steps as Monday, using Wednesday's stored times and request code.
                Log.e("Day -> current" , "Wednesday");
                Date lastClockInDateTimeWednesday = SharedPrefManager.getInstance(getContext()).getLastClockInDateTimeWednesday();
                if (lastClockInDateTimeWednesday != null) {
                    lClockIn.setTime(lastClockInDateTimeWednesday);
                    //already clocked in today
                    if (today.get(Calendar.DAY_OF_MONTH) == lClockIn.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    } else {
                        Date nextWeekClockInReminderDateTimeWednesday = SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeWednesday();
                        if (nextWeekClockInReminderDateTimeWednesday != null) {
                            nextWeekReminder.setTime(nextWeekClockInReminderDateTimeWednesday);
                            if (today.get(Calendar.DAY_OF_MONTH) == nextWeekReminder.get(Calendar.DAY_OF_MONTH)) {
                                //cancel existing next week reminder & reschedule
                                cancelNotification(WEDNESDAY_PENDING_INTENT_REQUEST_CODE);
                            }
                        }
                    }
                }
                //update last clockIn date
                SharedPrefManager.getInstance(getContext()).setLastClockInDateTimeWednesday(sdf.format(today.getTime()));
                //schedule for same day next week
                today.add(Calendar.DAY_OF_YEAR, 7);
                //set reminder trigger 2 minutes after clockin
                today.add(Calendar.MINUTE, 2);
                SharedPrefManager.getInstance(getContext()).setNextWeekClockInReminderDateTimeWednesday(sdf.format(today.getTime()));
                Log.e("setupNotification", "Scheduling Notification for wednesday of nextWeek");
                setupNotification(Calendar.WEDNESDAY);
                break;

            case Calendar.THURSDAY:

                // Same steps as Monday, using Thursday's stored times and request code.
                Log.e("Day -> current" , "Thursday");
                Date lastClockInDateTimeThursday = SharedPrefManager.getInstance(getContext()).getLastClockInDateTimeThursday();
                if (lastClockInDateTimeThursday != null) {
                    lClockIn.setTime(lastClockInDateTimeThursday);
                    //already clocked in today
                    if (today.get(Calendar.DAY_OF_MONTH) == lClockIn.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    } else {
                        Date nextWeekClockInReminderDateTimeThursday = SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeThursday();
                        if (nextWeekClockInReminderDateTimeThursday != null) {
                            nextWeekReminder.setTime(nextWeekClockInReminderDateTimeThursday);
                            if (today.get(Calendar.DAY_OF_MONTH) == nextWeekReminder.get(Calendar.DAY_OF_MONTH)) {
                                //cancel existing next week reminder & reschedule
                                cancelNotification(THURSDAY_PENDING_INTENT_REQUEST_CODE);
                            }
                        }
                    }
                }
                //update last clockIn date
                SharedPrefManager.getInstance(getContext()).setLastClockInDateTimeThursday(sdf.format(today.getTime()));
                //schedule for same day next week
                today.add(Calendar.DAY_OF_YEAR, 7);
                //set reminder trigger 2 minutes after clockin
                today.add(Calendar.MINUTE, 2);
                SharedPrefManager.getInstance(getContext()).setNextWeekClockInReminderDateTimeThursday(sdf.format(today.getTime()));
                Log.e("setupNotification", "Scheduling Notification for thursday of nextWeek");
                setupNotification(Calendar.THURSDAY);
                break;

            case Calendar.FRIDAY:

                // Same steps as Monday, using Friday's stored times and request code.
                Log.e("Day -> current" , "Friday");
                Date lastClockInDateTimeFriday = SharedPrefManager.getInstance(getContext()).getLastClockInDateTimeFriday();
                if (lastClockInDateTimeFriday != null) {
                    lClockIn.setTime(lastClockInDateTimeFriday);
                    //already clocked in today
                    if (today.get(Calendar.DAY_OF_MONTH) == lClockIn.get(Calendar.DAY_OF_MONTH)) {
                        return;
                    } else {
                        Date nextWeekClockInReminderDateTimeFriday = SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeFriday();
                        if (nextWeekClockInReminderDateTimeFriday != null) {
                            nextWeekReminder.setTime(nextWeekClockInReminderDateTimeFriday);
                            if (today.get(Calendar.DAY_OF_MONTH) == nextWeekReminder.get(Calendar.DAY_OF_MONTH)) {
                                //cancel existing next week reminder & reschedule
                                cancelNotification(FRIDAY_PENDING_INTENT_REQUEST_CODE);
                            }
                        }
                    }
                }
                //update last clockIn date
                SharedPrefManager.getInstance(getContext()).setLastClockInDateTimeFriday(sdf.format(today.getTime()));
                //schedule for same day next week
                today.add(Calendar.DAY_OF_YEAR, 7);
                //set reminder trigger 2 minutes after clockin
                today.add(Calendar.MINUTE, 2);
                SharedPrefManager.getInstance(getContext()).setNextWeekClockInReminderDateTimeFriday(sdf.format(today.getTime()));
                Log.e("setupNotification", "Scheduling Notification for friday of nextWeek");
                setupNotification(Calendar.FRIDAY);
                break;

        }
    }

    /**
     * Reads the saved reminder time for the weekday and picks its request code. If that time is
     * missing or the day is not Monday to Friday, requestCode stays 0 and no alarm is set.
     */
    private void setupNotification(int dayOfWeek) {

        Calendar calendar = Calendar.getInstance();
        int requestCode = 0;

        switch (dayOfWeek) {

            case Calendar.MONDAY:
                if (SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeMonday() != null) {
                    calendar.setTime(SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeMonday());
                    requestCode = MONDAY_PENDING_INTENT_REQUEST_CODE;
                }
                break;

            case Calendar.TUESDAY:
                if (SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeTuesday() != null) {
                    calendar.setTime(SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeTuesday());
                    requestCode = TUESDAY_PENDING_INTENT_REQUEST_CODE;
                }
                break;

            case Calendar.WEDNESDAY:
                if (SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeWednesday() != null) {
                    calendar.setTime(SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeWednesday());
                    requestCode = WEDNESDAY_PENDING_INTENT_REQUEST_CODE;
                }
                break;

            case Calendar.THURSDAY:
                if (SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeThursday() != null) {
                    calendar.setTime(SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeThursday());
                    requestCode = THURSDAY_PENDING_INTENT_REQUEST_CODE;
                }
                break;

            case Calendar.FRIDAY:
                if (SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeFriday() != null) {
                    calendar.setTime(SharedPrefManager.getInstance(getContext()).getNextWeekClockInReminderDateTimeFriday());
                    requestCode = FRIDAY_PENDING_INTENT_REQUEST_CODE;
                }
                break;
        }

        Intent intent = new Intent(getContext(), ClockInReminderReceiver.class);
        if (requestCode != 0) {
            // FLAG_CANCEL_CURRENT replaces any PendingIntent with the same request code, so a new
            // alarm for a weekday supersedes the older one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. set() lets the system defer
            // delivery on newer Android versions, so the reminder may fire somewhat later than the
            // time shown.
            alarmManager.set(AlarmManager.RTC_WAKEUP , calendar.getTimeInMillis() , pendingIntent);
            Log.e("setupNotification", "Notification is set for : " + calendar.getTime());
        }
    }

    /**
     * Builds a PendingIntent with the same receiver class and request code as setupNotification,
     * so AlarmManager.cancel matches the alarm scheduled for that weekday. The context used does
     * not affect the match because both belong to the same package.
     */
    private void cancelNotification(int pendingIntentRequestCode) {

        Log.e("setupNotification" , "Canceling Scheduled Notification");

        Intent intent = new Intent(getContext(), ClockInReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(),

                pendingIntentRequestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Log.e("setupNotification" , "Scheduled Notification Cancled");

    }

}
