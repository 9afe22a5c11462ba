/*
 * Collects the second registration step: home address, position, a social security code and a
 * driving-licence photo. The photo flow mirrors the basic-details step: a permission check, then a
 * bottom-sheet choice of camera or gallery, then a crop, after which the cropped path is stored
 * through SharedPrefManager. The SS-code field is shown or hidden from SharedPrefManager's display
 * flag. That flag is read on resume and again on every change to the preferences file while the
 * fragment is resumed. verifyStep demands the SS code only when it is both displayed and required,
 * then saves the three fields.
 */
package app.pelnevia.knackclock.Fragments.EmployeeRegistrationFragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.CustomWidget.MtplEditText;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EmployeeOtherDetailsFragment extends Fragment implements Step {

    private static final int RC_CAMERA_AND_STORAGE_PERM = 123;
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText mHomeAddress, mPosition;
    /**
     * Custom text field for the SS code; only its text is read here.
     */
    private MtplEditText mSSCode;
    private ImageView mImageView;
    /**
     * Crop source: the camera's output file or a gallery content URI. It survives recreation under
     * the "imageUri" key.
     */
    private Uri mImageUri;
    /**
     * Set by createImageFile.
     */
    private String mCurrentPhotoPath;
    private TextInputLayout mSSCodeLayout;
    /**
     * Codes 1 and 2 separate the picker result from the camera result; the cropper uses its
     * library's own code.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

    public EmployeeOtherDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_emp_other_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeAddress = view.findViewById(R.id.employee_reg_home_address);
        mPosition = view.findViewById(R.id.employee_reg_position);
        mSSCode = view.findViewById(R.id.employee_reg_sscode);
        mSSCodeLayout = view.findViewById(R.id.employee_reg_sscode_layout);
        mImageView = view.findViewById(R.id.employee_reg_driving_licence_image);
        // The camera app may outlive this process: the photo's file comes back with the fragment.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("imageUri");
        }
        mImageView.setOnClickListener(new View.OnClickListener() {

            @AfterPermissionGranted(RC_CAMERA_AND_STORAGE_PERM)
            @Override
            public void onClick(View view) {
                if (hasCameraPermission()) {
                    openBottomSheet();
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_camera), RC_CAMERA_AND_STORAGE_PERM, CAMERA_AND_STORAGE);
                }
            }
        });
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is only active while the fragment is resumed, so the flag saved before
        // (or while paused) is applied here first.
        mSSCodeLayout.setVisibility(SharedPrefManager.getInstance(getContext()).isDisplaySSCode() ? View.VISIBLE : View.GONE);
        // Registered here and removed in onPause, so the listener only touches mSSCodeLayout while
        // the fragment is resumed.
        getContext().getSharedPreferences("KnackClock", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must name the same preferences file as in onResume, or the listener stays registered.
        getContext().getSharedPreferences("KnackClock", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated under the same key; the value is null if no
        // image was chosen.
        outState.putParcelable("imageUri", mImageUri);
    }

    private boolean hasCameraPermission() {
        // True only when both camera and storage permissions are held.
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    private void openBottomSheet() {
        // Each callback acts only when its flag is true.
        DialogBottomSheet dialog = new DialogBottomSheet(getContext(), R.style.MaterialDialogSheet, true, new IBottomSheetListener() {
            @Override
            public void selectCamera(boolean checkCamera) {
                if(checkCamera) {
                    cameraIntent();
                }
            }

            @Override
            public void selectGallery(boolean checkGallery) {
                if(checkGallery) {
                    galleryIntent();
                }
            }
        });
        dialog.show();
    }

    /**
     * Captures into a new file. Nothing launches if no camera app resolves or the file can't be
     * made. mImageUri is set before launch because, with EXTRA_OUTPUT, the result carries no data.
     */
    private void cameraIntent() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ProfilePic");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mImageUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * Same naming as the basic step: a timestamp prefix, with createTempFile adding random digits
     * and ".jpg", so the names do not collide. Also sets mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String dateFormat = "yyyyMMdd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";
        // The licence photo is an identity document: it is kept in the app's own folder, not in
        // the shared Pictures folder that other apps read.
        File storageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "KnackClock");
        // Create the storage directory if it does not exist
        if (!storageDir.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            // getExternalFilesDir creates the app's own Pictures folder, so mkdir only has to add
            // the subfolder. A failure makes createTempFile throw IOException, which cameraIntent
            // catches.
            boolean s = storageDir.mkdir();
            Log.d("Dir :", "Folder creation " + (s ? "success" : "failed"));
        } else {
            Log.d("Dir :", "Folder already exists.");
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Lets the user pick an existing image; its URI returns as the intent data.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public VerificationError verifyStep() {

        String mStrHomeAddress = mHomeAddress.getText().toString().trim();
        String mStrPosition = mPosition.getText().toString().trim();
        String mStrSsCode = mSSCode.getText().toString().trim();

        boolean isDisplaySSCode = SharedPrefManager.getInstance(getContext()).isDisplaySSCode();
        boolean isEnableSSCode = SharedPrefManager.getInstance(getContext()).isRequiredSSCode();

        // The code is demanded only when both flags are true. For example, display true, required
        // false and an empty field saves an empty code and passes. The failing case returns before
        // anything is saved.
        if(isDisplaySSCode && isEnableSSCode) {
            if(mStrSsCode.isEmpty()) {
                mSSCodeLayout.setError("Please Enter Social Security Code");
                mSSCodeLayout.requestFocus();
                return new VerificationError("Failed");
            }
        }

        // Saves the trimmed values; the address and position may be empty.
        SharedPrefManager.getInstance(getContext()).setEmpOtherDetails(mStrHomeAddress, mStrPosition, mStrSsCode);
        return null;
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; a listener referenced
     * nowhere else could be garbage-collected. Any key change re-reads only the display flag.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            Log.e("SSCode : ", " -=> " + SharedPrefManager.getInstance(getContext()).isDisplaySSCode());
            if(SharedPrefManager.getInstance(getContext()).isDisplaySSCode()) {
                mSSCodeLayout.setVisibility(View.VISIBLE);
            } else {
                mSSCodeLayout.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onError(@NonNull VerificationError error) { }

    @Override
    public void onSelected() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataImg) {
        super.onActivityResult(requestCode, resultCode, dataImg);
        // Cancelled results are ignored, keeping the previous image and stored path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                // A gallery result's data URI becomes the crop source.
                if(dataImg.getData() != null) {
                    mImageUri = dataImg.getData();
                    startCropImage();
                }
            } else if(requestCode == REQUEST_CODE_TAKE_PICTURE) {
                //If you're setting an extra with the Intent to save the output, then data will be null.
                startCropImage();
            } else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image is shown through Glide and its file path is saved as the
                // driving-licence image, separate from the profile image.
                CropImage.ActivityResult result = CropImage.getActivityResult(dataImg);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Glide.with(getActivity()).asBitmap().load(resultUri).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mImageView);
                    SharedPrefManager.getInstance(getActivity()).setRegistrationDrivingLicenceImage(resultUri.getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        }
    }

    /**
     * Passing this fragment routes the cropper's result back to its onActivityResult.
     */
    private void startCropImage() {
        CropImage.activity(mImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }
}
