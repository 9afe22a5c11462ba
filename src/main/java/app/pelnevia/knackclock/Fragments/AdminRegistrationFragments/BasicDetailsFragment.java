/*
 * Collects the first step of administrator registration (first name, last name, company, timezone
 * and an optional profile photo) and saves it when the stepper asks this step to verify itself.
 * Taps on the photo open a camera/gallery bottom sheet once camera and storage permissions are
 * held, and taps on the timezone field open a picker activity. Every external result comes back
 * through onActivityResult: a camera or gallery image goes through the cropper, and the cropped
 * image is shown and its path saved. mImageUri and mCurrentPhotoPath are set before the camera
 * starts and read when it returns, so they are saved and restored with the instance state.
 */
package app.pelnevia.knackclock.Fragments.AdminRegistrationFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.Activities.SelectTimezone;
import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint({"NonConstantResourceId", "CheckResult"})
public class BasicDetailsFragment extends Fragment implements Step, View.OnClickListener, EasyPermissions.PermissionCallbacks {


    private static final String TAG = "BasicDetailsFragment";
    private EditText mfNameEt, mlNameEt, mCompanyEt, mTimeZoneEt;
    private TextInputLayout mfNameLayout, mlNameLayout, mCompLayout, mTimeZoneLayout;
    private CircleImageView mImage;
    private TextView mTimeZoneTv;

    // Request codes for the camera and gallery activities, matched in onActivityResult; the
    // cropper uses the library's own code and the timezone picker uses 5001.
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_GALLERY = 1;
    // Holds the file URI the camera writes to, or the URI a gallery pick returns, and is the input
    // handed to the cropper.
    private Uri mImageUri;
    // Absolute path of the last file made by createImageFile, later sent to the media scanner.
    private String mCurrentPhotoPath;
    private static final int RC_CAMERA_AND_STORAGE_PERM = 123;
    // Both permissions must be held before the photo source sheet is offered.
    private static final String[] CAMERA_AND_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG," --=> onCreateView Called");
        return inflater.inflate(R.layout.frg_admin_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        mImage = view.findViewById(R.id.employee_reg_img);
        mfNameEt = view.findViewById(R.id.admin_reg_fname);
        mlNameEt = view.findViewById(R.id.admin_reg_lname);
        mCompanyEt = view.findViewById(R.id.admin_reg_cmp_name);
        mTimeZoneEt = view.findViewById(R.id.admin_reg_timezone);
        mTimeZoneTv = view.findViewById(R.id.admin_reg_timezonetxtin);

        mfNameLayout = view.findViewById(R.id.admin_reg_txtfname);
        mlNameLayout = view.findViewById(R.id.admin_reg_txtlname);
        mCompLayout = view.findViewById(R.id.admin_reg_txtcompny);
        mTimeZoneLayout = view.findViewById(R.id.admin_reg_txttimezone);

        // Both clicks go to this fragment's onClick, which tells them apart by view ID.
        mImage.setOnClickListener(this);
        mTimeZoneEt.setOnClickListener(this);

        // The camera app may outlive this process: the photo's file comes back with the fragment.
        if (savedInstanceState != null) {
            // The keys must match the ones written in onSaveInstanceState.
            mImageUri = savedInstanceState.getParcelable("imageUri");
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
        }

        // Empty VM policy so file:// URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy replaces the VM policy for the whole process, not just this screen.
        StrictMode.setVmPolicy(builder.build());

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save, so a camera result that arrives after the fragment is recreated
        // still finds its target file.
        outState.putParcelable("imageUri", mImageUri);
        outState.putString("photoPath", mCurrentPhotoPath);
    }

    private boolean hasCameraPermission() {
        // True only when every permission in CAMERA_AND_STORAGE is granted.
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    @Override
    public VerificationError verifyStep() {
        // On failure checkValidationError runs a second time to build the message, which
        // re-applies the field errors and always yields "Failed".
        if (checkValidationError().equals("Success")) {
            // return null if the user input is valid
            return null;
        } else {
            // return a VerificationError with a custom message if the
            // user input is not valid
            return new VerificationError(checkValidationError());
        }
    }

    private String checkValidationError() {
        // Validates the form and, as a side effect, stores the four values in SharedPrefManager
        // when valid; returns "Success" or "Failed".
        String valid=null;
        if (isValidate()) {
            // After click Next button after all Input fields are validated.

            String fname = mfNameEt.getText().toString().trim();
            String lname = mlNameEt.getText().toString().trim();
            String comp = mCompanyEt.getText().toString().trim();
            // The saved timezone is the code kept in mTimeZoneTv, while isValidate checks the
            // label in mTimeZoneEt; both are filled together by the 5001 result.
            String timezone=mTimeZoneTv.getText().toString().trim();

            SharedPrefManager.getInstance(getActivity()).setAdminRegBasicDetails(fname,lname,comp,timezone);

            valid="Success";
        }else{
            valid="Failed";
        }
        return valid;
    }

    @Override
    public void onSelected() {
        // Called when this step is selected
    }

    @Override
    public void onError(VerificationError error) {
        // Called when the user tries to leave the current step,
        // but verifyStep() returned a VerificationError.
        Log.e(TAG," --=> OnError Called");
    }

    @AfterPermissionGranted(RC_CAMERA_AND_STORAGE_PERM)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.employee_reg_img:
                // Without both permissions the request is made and the sheet is not opened on this
                // tap.
                if (hasCameraPermission()) {
                    openBottomSheet();
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(getActivity(),
                            getString(R.string.rationale_camera),
                            RC_CAMERA_AND_STORAGE_PERM, CAMERA_AND_STORAGE);
                }
                break;

            case R.id.admin_reg_timezone:

                Intent timezone=new Intent(getActivity(), SelectTimezone.class);
                timezone.putExtra("NAME","TIMEZONE");
                // The picker's result arrives in onActivityResult under request code 5001.
                startActivityForResult(timezone,5001);
                break;
        }
    }


    private void openBottomSheet() {

        DialogBottomSheet dialogBottomSheet = new DialogBottomSheet(getActivity(), R.style.MaterialDialogSheet, true, new IBottomSheetListener() {
            @Override
            public void selectCamera(boolean select) {
                if (select) {
                    // Each listener callback acts only when its flag is true.
                    cameraIntent();
                }
            }

            @Override
            public void selectGallery(boolean select) {
                if (select) {
                    galleryIntent();
                }
            }

        });

        dialogBottomSheet.show();
    }

    // Creates a target file, points the camera at it through EXTRA_OUTPUT and starts the capture;
    // the photo itself is not in the returned intent, so the result handler relies on mImageUri.
    private void cameraIntent() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ProfilePic");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks the camera app for the back lens. Camera apps are free to ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        // When no activity can handle image capture, nothing is launched and no file is made.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // A failed file creation leaves photoFile null, so the camera is not launched and
                // the error is only recorded.
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Set before launching, because the result handler crops from this URI.
                mImageUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }


    // Makes an empty, uniquely named .jpg in a KnackClock folder under the public DCIM directory
    // and records its path in mCurrentPhotoPath.
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";

        File mediaFol = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "KnackClock");

        if (!mediaFol.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            // The mkdir result is only logged; if the folder is missing, createTempFile below
            // throws IOException, which cameraIntent records.
            boolean result = mediaFol.mkdir();
            Log.d("Dir :", "Folder creation " + (result ? "success" : "failed"));
        } else {
            Log.d("Dir :", "Folder already exists.");
        }
        File image = File.createTempFile(imageFileName, ".jpg", mediaFol);

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    // Asks the media scanner to index the captured photo so it appears in gallery apps; it needs
    // mCurrentPhotoPath from createImageFile.
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    // Checks fields in order (first name, last name, company, timezone) and stops at the first
    // empty one, showing its error and focusing it. Each step clears the errors of the fields
    // before it, so only one error shows; for example, an empty company clears the name errors and
    // flags only the company.
    private boolean isValidate() {
        boolean valid=true;
        String fname=mfNameEt.getText().toString().trim();
        String lname=mlNameEt.getText().toString().trim();
        String comp=mCompanyEt.getText().toString().trim();
        String timezone=mTimeZoneEt.getText().toString().trim();

        if(fname.isEmpty()){
            mfNameLayout.setError("Please Enter First Name");
            mfNameLayout.requestFocus();
            valid=false;
        }else {
            if (lname.isEmpty()) {
                mfNameLayout.setErrorEnabled(false);
                mlNameLayout.setError("Please Enter Last Name");
                mlNameLayout.requestFocus();
                valid = false;
            } else {
                if (comp.isEmpty()) {
                    mfNameLayout.setErrorEnabled(false);
                    mlNameLayout.setErrorEnabled(false);
                    mCompLayout.setError("Please Enter Company Name");
                    mCompLayout.requestFocus();
                    valid = false;
                } else {
                    if (timezone.isEmpty()) {
                        mfNameLayout.setErrorEnabled(false);
                        mlNameLayout.setErrorEnabled(false);
                        mCompLayout.setErrorEnabled(false);
                        mTimeZoneLayout.setError("Please Select Timezone");
                        mTimeZoneLayout.requestFocus();
                        valid = false;

                    } else {
                        // All four fields are filled, so every earlier error is cleared.
                        mfNameLayout.setErrorEnabled(false);
                        mlNameLayout.setErrorEnabled(false);
                        mCompLayout.setErrorEnabled(false);
                        mTimeZoneLayout.setErrorEnabled(false);

                        valid = true;
                    }
                }

            }
        }
             return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                // A gallery result without a URI does not start the cropper.
                if (data.getData() != null) {
                    mImageUri = data.getData();

                    startCropImage();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {

                // The camera wrote to the file in mImageUri, so the cropper reads from there; the
                // media scan runs right after.
                startCropImage();
                galleryAddPic();
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // Loaded as a bitmap into the circular image with an animated placeholder
                    // while it decodes.
                    Uri resultUri = result.getUri();

                    Glide.with(getActivity())
                            .asBitmap()
                            .load(resultUri)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation))
                            .into(mImage);

                    // Only the path part of the cropped image's URI is stored.
                    SharedPrefManager.getInstance(getActivity()).setRegistrationImage(resultUri.getPath());

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }else if (requestCode==5001){

                // "timezone" holds the code used for saving and "timezoneLable" the text shown in
                // the field.
                String timezoneCode=data.getStringExtra("timezone");
                String timezone= data.getStringExtra("timezoneLable");

                mTimeZoneTv.setText(timezoneCode);
                mTimeZoneEt.setText(timezone);

            }
        }
    }

    // The cropper is started with this fragment as its target, so its result comes back here under
    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
    private void startCropImage() {
        CropImage.activity(mImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so EasyPermissions can call the PermissionCallbacks methods
        // and any matching annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
