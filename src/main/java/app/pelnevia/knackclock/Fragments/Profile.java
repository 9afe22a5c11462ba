/*
 * Shows the signed-in user's profile and lets them edit it. LiveData from the view model fills the
 * name, contact and social security fields and loads the profile and licence pictures. The profile
 * picture is also drawn into a background view and blurred. Tapping the profile button or the
 * licence image opens a bottom sheet (once camera and storage permissions are held) to take or
 * pick a photo, which then goes through a crop screen. The cropped file's path is kept for upload.
 * The save menu item validates the form, then sends it through one of two API calls chosen by the
 * user's role, and writes a successful reply back into the view model. The isProfilePicSelected
 * flag, set by whichever image was tapped, decides which URI and path the camera, gallery and crop
 * steps write to.
 */
package app.pelnevia.knackclock.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the bottom sheet's listener, so the sheet's camera and gallery choices come back through
 * selectCamera and selectGallery. It also takes permission results from EasyPermissions.
 */
public class Profile extends Fragment implements IBottomSheetListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for the gallery pick and the camera capture. onActivityResult tells them apart
     * from each other and from the crop library's own request code.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private ImageView mImageBg;
    private ImageView mProfileImg;
    private ImageView mDrivingLicenceImg;
    private Button mUpdate;
    private DialogBottomSheet mBottomSheet;
    private EditText mFName;
    private EditText mLName;
    private EditText mContactNo;
    private EditText mSSCode;
    private TextInputLayout mFNameLayout;
    private TextInputLayout mLNameLayout;
    private TextInputLayout mContactLayout;
    private TextInputLayout mSSCodeLayout;
    private ImageView mFab;
    private String mCurrentPhotoPath;
    /**
     * Source image for the next crop, one URI for each target. Each is set from the camera's
     * output file or from the gallery's returned URI, then handed to startCropImage.
     */
    private Uri mImageUri;
    private Uri mDrivingLicUri;
    /**
     * True after the profile button is tapped and false after the licence image is tapped. Every
     * later step of the same pick reads it to choose its target.
     */
    private boolean isProfilePicSelected = false;
    private ViewModel mViewModel;
    /**
     * Latest names emitted by the view model. Each name observer stores its own value, then both
     * are joined into the activity title.
     */
    private String fName;
    private String lName;
    private boolean isPermissionGranted;
    /**
     * Local file paths of the last successful crop for each picture. They stay empty until a crop
     * finishes and are passed unchanged to the upload calls.
     */
    private String imgPath = "";
    private String mDrivingLicImgPath = "";
    /**
     * Set in onStart and cleared in onStop. It is checked before a failed background load sets its
     * fallback picture and schedules a blur.
     */
    private boolean isActive = false;
    /**
     * One request code covers both permissions. It is passed to EasyPermissions and named in the
     * AfterPermissionGranted annotation.
     */
    private static final int RC_CAMERA_AND_STORAGE_PERM = 123;
    /**
     * Storage is asked for along with the camera because createImageFile puts the capture file in
     * the shared public Pictures directory.
     */
    private static final String[] CAMERA_AND_STORAGE =
            {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        isActive=true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isActive=false;
        super.onStop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_profile_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageBg = view.findViewById(R.id.profile_image_bg);
        mProfileImg = view.findViewById(R.id.profile_pro_image);
        mDrivingLicenceImg = view.findViewById(R.id.profile_driving_licence_image);
        mFab = view.findViewById(R.id.profile_fab_btn);
        // Scoped to this fragment, so the same view model is returned when the fragment is
        // recreated while its owner lives on.
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mFNameLayout = view.findViewById(R.id.profile_txt_fname);
        mLNameLayout = view.findViewById(R.id.profile_txt_lname);
        mContactLayout = view.findViewById(R.id.profile_txt_compny);
        mSSCodeLayout = view.findViewById(R.id.profile_txt_sscode_layout);

        mFName = view.findViewById(R.id.profile_fname);
        mLName = view.findViewById(R.id.profile_lname);
        mContactNo = view.findViewById(R.id.profile_cmpname);
        mSSCode = view.findViewById(R.id.profile_txt_sscode);

        // The licence section is hidden only for the ADMIN role. Admins also save through
        // editProfile, which takes no licence image.
        if(mViewModel.isSupervisor()==ViewModel.enumIsSupervisor.ADMIN)
        {
            view.findViewById(R.id.profile_txt_licence).setVisibility(View.GONE);
        }else
        {
            view.findViewById(R.id.profile_txt_licence).setVisibility(View.VISIBLE);
        }

        // The field is shown only when the view model asks for it. isValidate requires a value
        // only when it is both shown and required.
        if(mViewModel.isDisplaySSCode())
            mSSCodeLayout.setVisibility(View.VISIBLE);
        else
            mSSCodeLayout.setVisibility(View.GONE);

        mUpdate = view.findViewById(R.id.profile_update_btn);

        // Empty URIs keep both fields non-null before any picture is picked, so the log in
        // updateToServer can call getPath on mImageUri safely.
        mImageUri = Uri.parse("");
        mDrivingLicUri = Uri.parse("");

        // Relaxed VM policy so file:// URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detections replaces the VM policy for the whole process, not only for
        // this fragment.
        StrictMode.setVmPolicy(builder.build());

        // Tied to the view lifecycle, so no callback reaches the views after onDestroyView. A null
        // URL leaves both images as they are. The same URL is loaded twice, once plainly into the
        // profile picture and once into the background with a blur listener.
        mViewModel.imagePath().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String imageUrl) {
                if (imageUrl != null) {

                    try {

                        // Wrapping the string in URL makes a malformed address fail here, before
                        // Glide sees it. The catch below handles that case.
                        Glide.with(getContext()).load(new URL(imageUrl)).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mProfileImg);

                        // The listener returns false in both callbacks, so Glide still sets the
                        // result on mImageBg itself. The listener only adds the fallback picture
                        // and the blur.
                        Glide.with(getContext()).load(new URL(imageUrl)).apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On a failed load the background falls back to the
                                        // default user drawable, which is still blurred.
                                        // A screen left before the load ended has no activity.
                                        if(isActive) {
                                            mImageBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.user_profile));
                                            // The 100 ms delay lets the loaded drawable reach the
                                            // view before Blurry captures it, because a request
                                            // listener runs before Glide hands the resource to its
                                            // target.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Rechecked because isActive was tested when the
                                                    // load failed, which can be up to 100 ms before this
                                                    // runs.
                                                    if (!isAdded()) {
                                                        return;
                                                    }
                                                    // Captures the view's current pixels, downsamples
                                                    // them by 8 and blurs with radius 10 off the main
                                                    // thread. The result is written back into the same
                                                    // view, so the background ends up holding a blurred
                                                    // snapshot rather than the loaded drawable.
                                                    Blurry.with(getActivity()).radius(10)
                                                            .sampling(8)
                                                            .async()
                                                            .capture(mImageBg).into(mImageBg);
                                                }
                                            }, 100);
                                        }
                                        // False lets Glide go on with its normal failure handling
                                        // for the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The screen may be left within the 100 ms.
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                Blurry.with(getActivity()).radius(10)
                                                        .sampling(8)
                                                        .async()
                                                        .capture(mImageBg).into(mImageBg);
                                            }
                                        }, 100);
                                        return false;
                                    }
                                }).into(mImageBg);

                    } catch (MalformedURLException e) {
                        // A bad URL string is recorded in Crashlytics, and both images keep
                        // whatever they showed before.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        });

        mViewModel.firstNameLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String firstName) {
                // Every emission overwrites the field, including any text the user has typed but
                // not saved.
                mFName.setText(firstName);
                fName=firstName;
                updateName();
            }
        });

        mViewModel.lastNameLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String lastName) {
                mLName.setText(lastName);
                lName=lastName;
                updateName();
            }
        });

        mViewModel.contactNumberLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String contactNumber) {
                mContactNo.setText(contactNumber);
            }
        });

        // The licence picture gets no listener and no blur; a null URL leaves it unchanged.
        mViewModel.drivingLicence().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String drivingLicenceUrl) {
                if (drivingLicenceUrl != null) {
                    try {

                        Glide.with(getContext()).load(new URL(drivingLicenceUrl))
                                .apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                                .into(mDrivingLicenceImg);

                    } catch (MalformedURLException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Read once when the view is built. Unlike the other fields, it is not observed.
        mSSCode.setText(mViewModel.getSSCode());

        mDrivingLicenceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False sends the camera, gallery and crop results to the licence image and to
                // mDrivingLicImgPath.
                isProfilePicSelected = false;
                // When both permissions are held the sheet opens at once. Otherwise only the
                // permission request is made, with a rationale string, and the sheet stays closed
                // in this call.
                if (hasCameraPermission()) openBottomSheet();
                else EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_camera), RC_CAMERA_AND_STORAGE_PERM, CAMERA_AND_STORAGE);
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @AfterPermissionGranted(RC_CAMERA_AND_STORAGE_PERM)
            @Override
            public void onClick(View v) {
                // True sends the results of this pick to the profile picture and to imgPath.
                isProfilePicSelected = true;
                if (hasCameraPermission()) openBottomSheet();
                else EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_camera), RC_CAMERA_AND_STORAGE_PERM, CAMERA_AND_STORAGE);
            }
        });

    }

    private void updateName() {
        // Joins the two stored names with a space. requireNonNull throws if the fragment has no
        // activity when a name arrives.
        Objects.requireNonNull(getActivity()).setTitle(fName+" "+lName);
    }

    private void openBottomSheet() {
        // A new sheet is built for every tap. Passing this makes the sheet's camera and gallery
        // choices call back into this fragment.
        mBottomSheet = new DialogBottomSheet(getActivity(), R.style.MaterialDialogSheet, true, this);
        mBottomSheet.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the admin_reg_options menu; onOptionsItemSelected handles only its save item.
        inflater.inflate(R.menu.admin_reg_options, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // isValidate runs only for the save item. The three name and contact errors are cleared
        // only once the form passes, just before the upload.
        if (item.getItemId() == R.id.action_save && isValidate()) {
            mFNameLayout.setErrorEnabled(false);
            mLNameLayout.setErrorEnabled(false);
            mContactLayout.setErrorEnabled(false);
            updateToServer();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Trims all four fields, then picks the API call by role. Any role that is neither EMPLOYEE
     * nor SUPERVISOR, such as ADMIN, uses editProfile without a licence image or SS code.
     * Employees and supervisors use editEmpProfile, which also sends those two.
     */
    private void updateToServer() {

        String firstName = mFName.getText().toString().trim();
        String lastName = mLName.getText().toString().trim();
        String contactNumber = mContactNo.getText().toString().trim();
        String ssCode = mSSCode.getText().toString().trim();

        if (mViewModel.isSupervisor() != ViewModel.enumIsSupervisor.EMPLOYEE
                && mViewModel.isSupervisor() != ViewModel.enumIsSupervisor.SUPERVISOR) {
            try {
                // imgPath is either the cropped profile file path or empty when no new picture was
                // cropped.
                AllAPIOperations.editProfile(getContext(),true ,
                        firstName,
                        lastName,
                        contactNumber,
                        String.valueOf(mViewModel.userId()),
                        imgPath, new IVolleyHandler() {
                    @Override
                    public void OnVolleySuccess(String response) {

                        try {
                            // The reply must be JSON with string keys status and msg. A missing
                            // key throws and is recorded, and then no toast appears.
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            // Only the exact, case-sensitive string "True" counts as success. Any
                            // other status still shows the server's msg but leaves the view model
                            // unchanged.
                            if (status.equals("True")) {

                                String firstName = object.getString("firstName");
                                String lastName = object.getString("lastName");
                                String contactNumber = object.getString("contactNumber");
                                String imagePath = object.getString("imagePath");

                                // This role has no licence or SS code, so empty strings are stored
                                // for both.
                                mViewModel.updateProfile(firstName, lastName, contactNumber,imagePath,"","");
                            }
                            // Shown after any parsed reply, whether it succeeded or not.
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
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
        } else {

            Log.e("URI :", " -=> " + mImageUri.getPath());
            Log.e("Profile :", " -=> " + firstName + " " + lastName + " " + contactNumber);
            try {

                // Unlike the admin call, this one also carries the cropped licence path and the
                // trimmed SS code.
                AllAPIOperations.editEmpProfile(getContext(),true,
                        firstName,
                        lastName,
                        contactNumber,
                        String.valueOf(mViewModel.userId()),
                        imgPath,
                        mDrivingLicImgPath,
                        ssCode, new IVolleyHandler() {
                    @Override
                    public void OnVolleySuccess(String response) {
                        Log.e("Response : ", " -=> " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            if (status.equals("True")) {

                                // These inner names shadow the trimmed locals of the outer method,
                                // so the view model gets the server's values.
                                String firstName = object.getString("firstName");
                                String lastName = object.getString("lastName");
                                String contactNumber = object.getString("contactNumber");
                                String profilePic = object.getString("imagePath");
                                String DLic = object.getString("drivingLicenseImagePath");

                                // The licence image path comes from the reply, while the SS code
                                // saved is the one the user typed, captured from the outer method.
                                mViewModel.updateProfile(firstName, lastName, contactNumber,profilePic,DLic,ssCode);
                            }
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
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
    }

    /**
     * The first three checks are chained, so only the first empty field among first name, last
     * name and contact gets an error. The length and SS code checks run on their own. With an
     * empty first name and contact "12345", the first-name error and the valid-number error are
     * both set, and false is returned.
     */
    private boolean isValidate() {
        String firstName = mFName.getText().toString().trim();
        String lastName = mLName.getText().toString().trim();
        String contactNumber = mContactNo.getText().toString().trim();
        String ssCode = mSSCode.getText().toString().trim();

        boolean flag = true;

        if (firstName.isEmpty()) {
            mFNameLayout.setError("Please Enter First Name");
            flag = false;
        } else if (lastName.isEmpty()) {
            mLNameLayout.setError("Please Enter Last Name");
            flag = false;
        } else if (contactNumber.isEmpty()) {
            mContactLayout.setError("Please Enter Contact Number");
            flag = false;
        }

        // Only length is tested: "123456789" (9 characters) fails, while any text of 10 or more
        // characters passes.
        if (!contactNumber.isEmpty()) {
            if (10 > contactNumber.length()) {
                mContactLayout.setError("Please Enter Valid Number");
                flag = false;
            }
        }

        // An empty SS code fails only when the field is both displayed and required. A hidden
        // field never blocks saving.
        if (mViewModel.isDisplaySSCode() && mViewModel.isRequiredSSCode()) {
            if (ssCode.isEmpty()) {
                flag = false;
                mSSCodeLayout.setError("Please Enter Social Security Code");
            }
        }

        return flag;
    }

    @Override
    public void selectCamera(boolean permission) {
        if (permission) {
            openCamera();
        }
    }

    private boolean hasCameraPermission() {
        // True only when every permission in CAMERA_AND_STORAGE is held.
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions sort the results and call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        isPermissionGranted = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        isPermissionGranted = false;
    }

    /**
     * Asks an external camera app to write a full-size photo into a file created here. The file's
     * URI is stored before launching, because onActivityResult then crops that stored URI rather
     * than reading the returned intent.
     */
    private void openCamera() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ProfilePic");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);

        // When no app can handle the capture intent, nothing happens and no message is shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If the file cannot be created, the exception is recorded, photoFile stays null
                // and the camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                if (isProfilePicSelected) mImageUri = photoURI;
                else mDrivingLicUri = photoURI;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result returns to onActivityResult under REQUEST_CODE_TAKE_PICTURE.
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";
        File storageDir=new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "KnackClock");

        // Make sure the KnackClock folder exists, and if it doesn't then
        // explicitly create it
        if (!storageDir.exists()) {
            Log.d("Dir :","Folder doesn't exist, creating it...");
            // mkdir creates only the last folder level. A failure is only logged, and
            // createTempFile below then throws an IOException to openCamera.
            boolean check = storageDir.mkdir();
            Log.d("Dir :", "Folder creation " + (check ? "success" : "failed"));
        } else Log.d("Dir :", "Folder already exists.");

        // createTempFile adds a unique part between prefix and suffix, so two captures in the same
        // second get different files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("URI :", " -=> " + resultCode + " -> " + requestCode);
        // Cancelled or failed results are ignored, so the stored URIs and upload paths keep their
        // previous values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                // The camera has already written to the URI stored in openCamera, so the returned
                // intent is not needed.
                startCropImage();
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                if (data.getData()!=null) {
                    // The picked content URI replaces the camera URI for the current target, then
                    // goes to the crop screen.
                    if (isProfilePicSelected) mImageUri = data.getData();
                    else mDrivingLicUri = data.getData();
                    startCropImage();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (isProfilePicSelected) {
                        // The path of the cropped output file becomes the profile upload path that
                        // updateToServer sends.
                        imgPath = resultUri.getPath();
                        Glide.with(getActivity()).asBitmap().load(resultUri).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mProfileImg);

                        // Repeats the observer's blurred background load for the cropped picture,
                        // but with no fallback drawable when the load fails.
                        Glide.with(getContext()).load(resultUri).apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The screen may be left within the 100 ms.
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                Blurry.with(getActivity()).radius(10)
                                                        .sampling(8)
                                                        .async()
                                                        .capture(mImageBg).into(mImageBg);
                                            }
                                        }, 100);
                                        return false;
                                    }
                                }).into(mImageBg);

                    } else {
                        // The licence path is stored and shown without any background or blur.
                        mDrivingLicImgPath = resultUri.getPath();
                        Glide.with(getActivity()).asBitmap().load(resultUri).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mDrivingLicenceImg);
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }
    }

    private void startCropImage() {
        // Crops whichever source URI the flag selects, with guidelines shown. Passing this sends
        // the crop result to this fragment's onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (isProfilePicSelected)
            CropImage.activity(mImageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getContext(), this);
        else CropImage.activity(mDrivingLicUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    @Override
    public void selectGallery(boolean permission) {
        // Called by the bottom sheet; false does nothing.
        if (permission) galleryIntent();
    }

    private void galleryIntent() {
        // ACTION_PICK limited to image types. The chosen item's URI comes back in the result
        // intent under REQUEST_CODE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }
}
