/*
 * Collects the first registration step: first name, last name, company code, phone number and a
 * profile photo. Tapping the image checks camera and storage permissions, then a bottom sheet
 * offers camera or gallery. Either source goes through onActivityResult into the cropper, whose
 * output is shown in the image view and whose path is stored through SharedPrefManager. When the
 * stepper verifies the step, isValidate checks the fields locally and only then does
 * checkCompanyCode ask the server about the code. Its callback saves the details and the server's
 * two SS-number flags and moves the stepper itself. mImageUri is shared by the capture, the crop
 * and the saved instance state.
 */
package app.pelnevia.knackclock.Fragments.EmployeeRegistrationFragments;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.Activities.RegistrationEmployee;
import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EmployeeBasicDetailsFragment extends Fragment implements Step, EasyPermissions.PermissionCallbacks {

    private static final int RC_CAMERA_AND_STORAGE_PERM = 123;
    /**
     * hasCameraPermission is true only when both of these are held; the storage permission covers
     * the photo file written under the shared Pictures folder.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the outcome of the latest permission result forwarded to this fragment: true after a
     * grant, false after a denial.
     */
    private boolean isPermissionGranted;

    private ImageView mImageView;
    private TextInputLayout mFirstNameLayout, mLastNameLayout, mCompCodeLayout, mContactNumberLayout;
    private EditText mFirstName, mLastName, mCompanyCode, mContactNumber;
    /**
     * Image the crop starts from: the file URI the camera writes to, or the content URI of a
     * gallery pick.
     */
    private Uri mImageUri;
    /**
     * Absolute path of the last file made by createImageFile; galleryAddPic reads it.
     */
    private String mCurrentPhotoPath;
    /**
     * Codes 1 and 2 separate the picker result from the camera result in onActivityResult; the
     * cropper reports under its own library code.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    /**
     * The host activity's stepper, which the server callback drives directly to step index 0 or 1.
     */
    private StepperLayout mStepperLayout;
    /**
     * Text of the VerificationError that verifyStep returns. It is "" until the first check, and
     * the asynchronous callbacks overwrite it with "Success" or "Failed" when a reply or error
     * arrives.
     */
    private String verifyMsg = "";
    /**
     * Set true once the server answered with a status that was not "True", or accepted the code;
     * set false on a network error or no connection.
     */
    private boolean isAPICalled = false;


    public EmployeeBasicDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_emp_basic_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.employee_reg_img);
        mFirstNameLayout = view.findViewById(R.id.employee_reg_txt_fname);
        mLastNameLayout = view.findViewById(R.id.employee_reg_txt_lname);
        mCompCodeLayout = view.findViewById(R.id.employee_reg_txt_compny_code);
        mContactNumberLayout = view.findViewById(R.id.employee_reg_txt_ph_no);
        mFirstName = view.findViewById(R.id.employee_reg_fname);
        mLastName = view.findViewById(R.id.employee_reg_lname);
        mCompanyCode = view.findViewById(R.id.employee_reg_company_code);
        mContactNumber = view.findViewById(R.id.employee_reg_ph_no);
        // The host must be a RegistrationEmployee; any other activity throws ClassCastException
        // here.
        mStepperLayout = ((RegistrationEmployee)getActivity()).mStepperLayout;
        // The camera app may outlive this process: the photo's file comes back with the fragment.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("imageUri");
        }
        mImageView.setOnClickListener(new View.OnClickListener() {

            @AfterPermissionGranted(RC_CAMERA_AND_STORAGE_PERM)
            @Override
            public void onClick(View view) {
                // With both permissions held, the source chooser opens at once; otherwise the
                // system request is shown with the rationale text and this click does nothing
                // more.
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

    private void openBottomSheet() {
        // Each callback acts only when its flag is true; a false flag leaves the current image
        // unchanged.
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
     * Asks the camera to write the full photo into a new file instead of returning a thumbnail. If
     * no app handles the intent or the file can't be made, nothing is launched and mImageUri keeps
     * its old value.
     */
    private void cameraIntent() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ProfilePic");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This extra asks the camera app for the back camera; apps that do not read the extra
        // ignore it.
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
                // Stored before launch because, with EXTRA_OUTPUT set, the camera's result carries
                // no data; onActivityResult crops this URI instead.
                mImageUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * Name is "KnackClock_" plus the pattern yyyyMMdd_HHmmss plus "_"; createTempFile adds a
     * random number and ".jpg", so two photos taken within the same second still get separate
     * files. Also sets mCurrentPhotoPath as a side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String dateFormat = "yyyyMMdd_HHmmss";
        // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KnackClock");
        // Create the storage directory if it does not exist
        if (!storageDir.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            // mkdir creates only the last folder. A failure is only logged; createTempFile then
            // throws IOException, which cameraIntent records and swallows.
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
     * Broadcasts a media-scanner request so the file at mCurrentPhotoPath shows in gallery apps;
     * createImageFile must have run first, because new File(null) throws NullPointerException.
     */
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataImg) {
        super.onActivityResult(requestCode, resultCode, dataImg);
        // A cancelled result from any request is ignored, so the image view and the stored path
        // keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                // A gallery result carries the chosen image's URI as the intent data, which
                // becomes the crop source.
                if(dataImg.getData() != null) {
                    mImageUri = dataImg.getData();
                    startCropImage();
                }
            } else if(requestCode == REQUEST_CODE_TAKE_PICTURE) {
                //If you're setting an extra with the Intent to save the output, then data will be null.
                startCropImage();
            } else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // For a finished crop, Glide loads the cropped image into the view, showing the
                // placeholder animation while it loads, and the cropped file's path is saved as
                // the registration image.
                CropImage.ActivityResult result = CropImage.getActivityResult(dataImg);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Glide.with(getActivity()).asBitmap().load(resultUri).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(mImageView);
                    SharedPrefManager.getInstance(getActivity()).setRegistrationImage(resultUri.getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes each time so
     * a short last chunk is not padded. Neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Opens the cropper on mImageUri with guidelines shown. Passing this fragment makes the result
     * return to its onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImage() {
        CropImage.activity(mImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * Sends the trimmed company code to the server. The reply arrives later through
     * IVolleyHandler, after verifyStep has already returned.
     */
    private void checkCompanyCode() {
        String mStrCompanyCode = mCompanyCode.getText().toString().trim();
        try {
            AllAPIOperations.checkCompanyCode(getActivity(), true, mStrCompanyCode, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString and getBoolean throw JSONException when a key is missing. A
                        // reply without status, msg, code or either flag therefore ends in the
                        // catch, which marks the check Failed.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // status must be exactly the string "True"; "true" or a JSON boolean takes
                        // the failure branch.
                        if (status.equals("True")) {

                            boolean isCompCode = jsonObject.getBoolean("code");

                            if(isCompCode) {

                                String mFirstNameStr = mFirstName.getText().toString().trim();
                                String mLastNameStr = mLastName.getText().toString().trim();
                                String mContactStr = mContactNumber.getText().toString().trim();
                                boolean displaySScode = jsonObject.getBoolean("displaySSNoField");
                                boolean requiredSScode = jsonObject.getBoolean("requiredSSnoField");

                                // Stores the trimmed fields together with the server's display and
                                // required flags for the SS number, then advances the stepper to
                                // the second step.
                                SharedPrefManager.getInstance(getActivity()).setEmpBasicDetails(mFirstNameStr, mLastNameStr, mStrCompanyCode, mContactStr, displaySScode, requiredSScode);
                                isAPICalled = true;
                                verifyMsg = "Success";
                                mStepperLayout.setCurrentStepPosition(1);
                            } else {
                                // Rejected code: the stored basic details are blanked with both
                                // flags false, the stepper stays on the first step, and the
                                // server's msg is shown.
                                SharedPrefManager.getInstance(getActivity()).setEmpBasicDetails("", "", "", "", false, false);
                                verifyMsg = "Failed";
                                mStepperLayout.setCurrentStepPosition(0);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A status other than "True" keeps the user on the first step and
                            // shows the server's message.
                            isAPICalled = true;
                            verifyMsg = "Failed";
                            mStepperLayout.setCurrentStepPosition(0);
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        verifyMsg = "Failed";
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // On a network failure nothing is stored and the stepper is not moved.
                    isAPICalled = false;
                    verifyMsg = "Failed";
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    isAPICalled = false;
                    verifyMsg = "Failed";
                }
            });

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            verifyMsg = "Failed";
        }
    }

    /**
     * Checks first name, last name, company code and phone in that order. It stops at the first
     * empty field, sets its error and focus, and clears the errors on the fields before it. It
     * returns true only when all four are filled and the phone is long enough.
     */
    private boolean isValidate() {
        boolean isValid = false;
        String mFirstNameStr = mFirstName.getText().toString().trim();
        String mLastNameStr = mLastName.getText().toString().trim();
        String mCompanyCodeStr = mCompanyCode.getText().toString().trim();
        String mContactStr = mContactNumber.getText().toString().trim();

        if(mFirstNameStr.isEmpty()) {
            mFirstNameLayout.setError("Please Enter First Name");
            mFirstNameLayout.requestFocus();
        } else if(mLastNameStr.isEmpty()) {
            mFirstNameLayout.setErrorEnabled(false);
            mLastNameLayout.setError("Please Enter Last Name");
            mLastNameLayout.requestFocus();
        } else if(mCompanyCodeStr.isEmpty()) {
            mFirstNameLayout.setErrorEnabled(false);
            mLastNameLayout.setErrorEnabled(false);
            mCompCodeLayout.setError("Please Enter Company Code");
            mCompCodeLayout.requestFocus();
        } else if(mContactStr.isEmpty()) {
            mFirstNameLayout.setErrorEnabled(false);
            mLastNameLayout.setErrorEnabled(false);
            mCompCodeLayout.setErrorEnabled(false);
            mContactNumberLayout.setError("Please Enter Phone Number");
            mContactNumberLayout.requestFocus();
        } else {
            isValid = true;
        }

        // Phone number needs at least 10 characters, checked once every field is filled in
        if(isValid && 10 > mContactStr.length()) {
            isValid = false;
            mFirstNameLayout.setErrorEnabled(false);
            mLastNameLayout.setErrorEnabled(false);
            mCompCodeLayout.setErrorEnabled(false);
            mContactNumberLayout.setError("Please Enter Valid Phone Number");
            mContactNumberLayout.requestFocus();
        }


        return isValid;
    }

    @Override
    public void onSelected() { }

    @Override
    public VerificationError verifyStep() {
        if(isValidate()) {
            checkCompanyCode();
        }

        return new VerificationError(verifyMsg);
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same "imageUri" key that onViewCreated reads back; the value is null when no image has
        // been chosen yet.
        outState.putParcelable("imageUri", mImageUri);
    }

    private boolean hasCameraPermission() {
        // True only when every permission in CAMERA_AND_STORAGE is granted.
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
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
}
