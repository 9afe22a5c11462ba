/*
 * Manages six photo slots for one clock cycle. On start it fetches the cycle's existing photos
 * from the server and shows their thumbnails, then lets the user view, delete or capture a photo
 * in each slot, and hands the captured local files to a background upload service. A slot is tied
 * together by its numeric suffix: slot 3 uses mThirdImage, mThirdImgDelete, imgUri3, imgUrl3,
 * isLiveImg3 and the server key photo3. Tapping an empty slot records its number in selectedImgId
 * and opens a source picker, and onActivityResult routes the camera's reply back to that slot.
 * Because of that, selectedImgId and mImageUri must survive between launching the camera and
 * receiving its result. Server calls go through AllAPIOperations, whose callbacks parse a JSON
 * reply whose status must be the string True.
 */
package app.pelnevia.knackclock.Fragments.PunchOptions;

import static android.app.Activity.RESULT_OK;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.CustomDialog.DialogBottomSheet;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IBottomSheetListener;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassPinPad;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.LoadImage;
import app.pelnevia.knackclock.Volley.AllAPIOperations;
import app.pelnevia.knackclock.Volley.ImagesUploadService;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImage extends Fragment implements View.OnClickListener, IBottomSheetListener {

    /**
     * Each slot has a thumbnail view and a delete button. The button starts hidden and is made
     * visible only in a load-success callback, once that slot holds a displayed image that can be
     * deleted.
     */
    private ImageView mFirstImage, mSecondImage, mThirdImage, mForthImage, mFifthImage, mSixthImage, mFirstImgDelete, mSecondImgDelete
            , mThirdImgDelete, mForthImgDelete, mFifthImgDelete, mSixthImgDelete;
    private Button mUpload;
    private ViewModel mViewModel;
    /**
     * imgUriN holds the local file path of a photo captured on this screen, and it is what the
     * upload sends. imgUrlN holds the full-size server URL and is preferred when the slot is
     * viewed large. Local paths start as null and become an empty string after a delete or a
     * reset, so the upload service may receive either for an empty slot.
     */
    private String imgUri1 = null, imgUri2 = null, imgUri3 = null, imgUri4 = null, imgUri5 = null, imgUri6 = null, imgUrl1 = "",
            imgUrl2 = "", imgUrl3 = "", imgUrl4 = "", imgUrl5 = "", imgUrl6 = "";
    /**
     * True when slot N shows an image that can be viewed or deleted. It decides whether a tap
     * opens the large view or the source picker, and whether delete asks the server or only clears
     * the view. It is set from asynchronous Glide callbacks, not at the moment a load starts.
     */
    private boolean isLiveImg1, isLiveImg2, isLiveImg3, isLiveImg4, isLiveImg5, isLiveImg6;
    /**
     * Slot number 1 to 6, set when a thumbnail is tapped, so onActivityResult knows where the new
     * photo goes. Its default of zero matches no slot and sends a capture result down the reset
     * branch.
     */
    private int selectedImgId;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the camera's reply.
     */
    private int IMAGE_CAPTURE = 1000;
    /**
     * Absolute path of the most recent file made by createImageFile.
     */
    private String mCurrentPhotoPath;
    /**
     * The camera writes its photo to this file (shared with it through FileProvider).
     * onActivityResult reads it back, so only the latest capture is tracked.
     */
    private Uri mImageUri;
    /**
     * Holds the picker dialog; each openBottomSheet call replaces it with a new sheet.
     */
    private DialogBottomSheet mBottomSheet;
    /**
     * Pin pad data read from SharedPrefManager. Its clock cycle id scopes the image list request,
     * each delete and the upload.
     */
    private ModelClassPinPad mModelClass;

    /**
     * Inflates the layout without attaching it to the container, since the fragment manager
     * attaches the returned view; all wiring happens in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_view_images, container, false);
    }

    /**
     * Binds every slot view, hides all delete buttons until images load, and registers this
     * fragment as the click handler for all thirteen buttons. It then requests the existing
     * images.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera may return to a recreated screen: its slot and file come back with it.
        if (savedInstanceState != null) {
            selectedImgId = savedInstanceState.getInt("selectedImgId");
            mImageUri = savedInstanceState.getParcelable("imageUri");
        }

        mFirstImage = view.findViewById(R.id.view_img_first_image);
        mSecondImage = view.findViewById(R.id.view_img_second_image);
        mThirdImage = view.findViewById(R.id.view_img_third_image);
        mForthImage = view.findViewById(R.id.view_img_forth_image);
        mFifthImage = view.findViewById(R.id.view_img_fifth_image);
        mSixthImage = view.findViewById(R.id.view_img_sixth_image);
        mFirstImgDelete = view.findViewById(R.id.view_img_first_img_delete);
        mSecondImgDelete = view.findViewById(R.id.view_img_second_img_delete);
        mThirdImgDelete = view.findViewById(R.id.view_img_third_img_delete);
        mForthImgDelete = view.findViewById(R.id.view_img_forth_img_delete);
        mFifthImgDelete = view.findViewById(R.id.view_img_fifth_img_delete);
        mSixthImgDelete = view.findViewById(R.id.view_img_sixth_img_delete);
        // Every delete button starts hidden; setImages and onActivityResult reveal one only after
        // its image has loaded.
        mFirstImgDelete.setVisibility(View.GONE);
        mSecondImgDelete.setVisibility(View.GONE);
        mThirdImgDelete.setVisibility(View.GONE);
        mForthImgDelete.setVisibility(View.GONE);
        mFifthImgDelete.setVisibility(View.GONE);
        mSixthImgDelete.setVisibility(View.GONE);
        mFirstImgDelete.setOnClickListener(this);
        mSecondImgDelete.setOnClickListener(this);
        mThirdImgDelete.setOnClickListener(this);
        mForthImgDelete.setOnClickListener(this);
        mFifthImgDelete.setOnClickListener(this);
        mSixthImgDelete.setOnClickListener(this);

        mUpload = view.findViewById(R.id.view_img_upload);

        // Must be loaded before getImages runs and before any click, since both read the clock
        // cycle id from this model.
        mModelClass = SharedPrefManager.getInstance(getContext()).getPiPadData();

        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);

        mFirstImage.setOnClickListener(this);
        mSecondImage.setOnClickListener(this);
        mThirdImage.setOnClickListener(this);
        mForthImage.setOnClickListener(this);
        mFifthImage.setOnClickListener(this);
        mSixthImage.setOnClickListener(this);
        mUpload.setOnClickListener(this);

        getImages();
    }

    /**
     * Requests the image list for the current clock cycle. On a True status it passes each entry's
     * six photo URLs and six thumbnail URLs to setImages.
     */
    private void getImages() {
        try {
            AllAPIOperations.getImageList(getContext(), true, String
                            .valueOf(mModelClass.getClockCycleId()),
                    new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            JSONObject object;
                            try {
                                // The reply is one JSON object holding status, msg and a data
                                // array of slot records.
                                object = new JSONObject(response);

                                // getString throws if status or msg is absent, so a reply missing
                                // either key falls into the catch below and loads nothing.
                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                // The status is compared as the exact, case-sensitive string True.
                                // Anything else, including lowercase true, loads no images.
                                if (status.equals("True")) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Each array entry carries all six slots, so when there is
                                    // more than one entry, every entry is applied in turn to the
                                    // same six views.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Values are trimmed so stray whitespace around a URL does
                                        // not defeat the emptiness test in setImages. A missing
                                        // key throws and stops the remaining entries.
                                        String photo1 = jsonObject.getString("photo1").trim();
                                        String thumbPhoto1 = jsonObject.getString("thumb_photo1").trim();
                                        String photo2 = jsonObject.getString("photo2").trim();
                                        String thumbPhoto2 = jsonObject.getString("thumb_photo2").trim();
                                        String photo3 = jsonObject.getString("photo3").trim();
                                        String thumbPhoto3 = jsonObject.getString("thumb_photo3").trim();
                                        String photo4 = jsonObject.getString("photo4").trim();
                                        String thumbPhoto4 = jsonObject.getString("thumb_photo4").trim();
                                        String photo5 = jsonObject.getString("photo5").trim();
                                        String thumbPhoto5 = jsonObject.getString("thumb_photo5").trim();
                                        String photo6 = jsonObject.getString("photo6").trim();
                                        String thumbPhoto6 = jsonObject.getString("thumb_photo6").trim();

                                        setImages(photo1, photo2, photo3, photo4, photo5,
                                                photo6, thumbPhoto1, thumbPhoto2, thumbPhoto3,
                                                thumbPhoto4, thumbPhoto5, thumbPhoto6);
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse failures are reported to Crashlytics and printed; the
                                // slots keep whatever state they already had.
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
            // getImageList declares JSONException; if it throws, the failure is recorded and the
            // slots stay as they are.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Loads a slot's thumbnail only when both its full photo URL and its thumbnail URL are
     * non-empty; a slot with either blank is skipped and stays as it is. Loading is asynchronous,
     * so the live flag, delete button and imgUrl are set later in the Glide callbacks, not when
     * this method returns. The full photo URL is stored, rather than the thumbnail, because the
     * large view uses it. All six blocks follow the same pattern and differ only in which slot's
     * fields they touch.
     */
    private void setImages(String photo1, String photo2, String photo3,
                           String photo4, String photo5, String photo6,
                           String thumbPhoto1,
                           String thumbPhoto2, String thumbPhoto3,
                           String thumbPhoto4, String thumbPhoto5, String thumbPhoto6) {

        // For example, photo1 set and thumb_photo1 empty skips slot 1 entirely, so the slot stays
        // tappable for a new capture.
        if (!photo1.isEmpty() && !thumbPhoto1.isEmpty()) {
            LoadImage.setImages(getContext(), mFirstImage, thumbPhoto1,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            // A failed load marks the slot not live, so a tap offers capture
                            // instead of the large view. A thumbnail whose URL contains
                            // default.png is exempt and leaves the slot's state untouched.
                            if(!thumbPhoto1.contains("default.png")) {
                                mFirstImgDelete.setVisibility(View.GONE);
                                isLiveImg1 = false;
                            }
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // A thumbnail URL without default.png makes the slot live, reveals its
                            // delete button and remembers the full-size URL for showBigImage. A
                            // URL containing default.png still displays, but the slot stays not
                            // live, so tapping it opens the picker.
                            if(!thumbPhoto1.contains("default.png")) {
                                mFirstImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg1 = true;
                                imgUrl1 = photo1;
                            }
                            // Returning false lets Glide still place the bitmap into the
                            // ImageView.
                            return false;
                        }
                    });
        }
        // Slot 2 follows the slot 1 rules, writing isLiveImg2, imgUrl2 and mSecondImgDelete.
        if (!photo2.isEmpty() && !thumbPhoto2.isEmpty()) {
            LoadImage.setImages(getContext(), mSecondImage, thumbPhoto2,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if(!thumbPhoto2.contains("default.png")) {
                                mSecondImgDelete.setVisibility(View.GONE);
                                isLiveImg2 = false;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if(!thumbPhoto2.contains("default.png")) {
                                mSecondImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg2 = true;
                                imgUrl2 = photo2;
                            }
                            return false;
                        }
                    });
        }
        // Slot 3 follows the slot 1 rules with its own view, flag, URL and delete button.
        if (!photo3.isEmpty() && !thumbPhoto3.isEmpty()) {
            LoadImage.setImages(getContext(), mThirdImage, thumbPhoto3,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if(!thumbPhoto3.contains("default.png")) {
                                mThirdImgDelete.setVisibility(View.GONE);
                                isLiveImg3 = false;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if(!thumbPhoto3.contains("default.png")) {
                                mThirdImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg3 = true;
                                imgUrl3 = photo3;
                            }
                            return false;
                        }
                    });
        }
        // Slot 4 follows the slot 1 rules with its own view, flag, URL and delete button.
        if (!photo4.isEmpty() && !thumbPhoto4.isEmpty()) {
            LoadImage.setImages(getContext(), mForthImage, thumbPhoto4,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if(!thumbPhoto4.contains("default.png")) {
                                mForthImgDelete.setVisibility(View.GONE);
                                isLiveImg4 = false;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if(!thumbPhoto4.contains("default.png")) {
                                mForthImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg4 = true;
                                imgUrl4 = photo4;
                            }
                            return false;
                        }
                    });
        }
        // Slot 5 follows the slot 1 rules with its own view, flag, URL and delete button.
        if (!photo5.isEmpty() && !thumbPhoto5.isEmpty()) {
            LoadImage.setImages(getContext(), mFifthImage, thumbPhoto5,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if(!thumbPhoto5.contains("default.png")) {
                                mFifthImgDelete.setVisibility(View.GONE);
                                isLiveImg5 = false;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if(!thumbPhoto5.contains("default.png")) {
                                mFifthImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg5 = true;
                                imgUrl5 = photo5;
                            }
                            return false;
                        }
                    });
        }
        // Slot 6 follows the slot 1 rules with its own view, flag, URL and delete button.
        if (!photo6.isEmpty() && !thumbPhoto6.isEmpty()) {
            LoadImage.setImages(getContext(), mSixthImage, thumbPhoto6,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if(!thumbPhoto6.contains("default.png")) {
                                mSixthImgDelete.setVisibility(View.GONE);
                                isLiveImg6 = false;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if(!thumbPhoto6.contains("default.png")) {
                                mSixthImgDelete.setVisibility(View.VISIBLE);
                                isLiveImg6 = true;
                                imgUrl6 = photo6;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Dispatches by view id. A thumbnail tap records the slot number, then either shows the image
     * large or opens the source picker. A delete tap either confirms a server delete or just
     * clears an image that was never live. The upload button hands the local paths to the
     * background service.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_img_first_image:
                // Set before branching so that the camera result, which arrives later through
                // onActivityResult, lands in this slot.
                selectedImgId = 1;
                if (isLiveImg1) {
                    // A server image has a non-empty imgUrl1 and is shown full size from there. A
                    // photo captured here leaves imgUrl1 empty, so its local path in imgUri1 is
                    // shown instead.
                    if(imgUrl1.isEmpty())
                        showBigImage(mFirstImage.getTransitionName(), imgUri1);
                    else
                        showBigImage(mFirstImage.getTransitionName(), imgUrl1);
                } else
                    openBottomSheet();
                break;
            case R.id.view_img_first_img_delete:
                // A live slot, whether loaded from the server or just captured, goes through the
                // confirmation dialog and the server delete keyed photo1.
                if (isLiveImg1) {
                    showAlertDialogBox(mFirstImage, mFirstImgDelete, "photo1");
                } else {
                    mFirstImgDelete.setVisibility(View.GONE);
                    // setImageResource(0) clears the drawable. Only the view changes here; imgUri1
                    // keeps its value.
                    mFirstImage.setImageResource(0);
                }
                break;
            // Slot 2 repeats the slot 1 tap flow with its own flag, URL and path.
            case R.id.view_img_second_image:
                selectedImgId = 2;
                if (isLiveImg2) {
                    if(imgUrl2.isEmpty())
                        showBigImage(mSecondImage.getTransitionName(), imgUri2);
                    else
                        showBigImage(mSecondImage.getTransitionName(), imgUrl2);

                }else
                    openBottomSheet();
                break;
            // Slot 2 repeats the slot 1 delete flow under the key photo2.
            case R.id.view_img_second_img_delete:
                if (isLiveImg2) {
                    showAlertDialogBox(mSecondImage, mSecondImgDelete, "photo2");
                } else {
                    mSecondImgDelete.setVisibility(View.GONE);
                    mSecondImage.setImageResource(0);
                }
                break;
            // Slot 3 repeats the slot 1 tap flow with its own flag, URL and path.
            case R.id.view_img_third_image:
                selectedImgId = 3;
                if (isLiveImg3) {
                    if(imgUrl3.isEmpty())
                        showBigImage(mThirdImage.getTransitionName(), imgUri3);
                    else
                        showBigImage(mThirdImage.getTransitionName(), imgUrl3);

                }else
                    openBottomSheet();
                break;
            // Slot 3 repeats the slot 1 delete flow under the key photo3.
            case R.id.view_img_third_img_delete:
                if (isLiveImg3) {
                    showAlertDialogBox(mThirdImage, mThirdImgDelete, "photo3");
                } else {
                    mThirdImgDelete.setVisibility(View.GONE);
                    mThirdImage.setImageResource(0);
                }
                break;
            // Slot 4 repeats the slot 1 tap flow with its own flag, URL and path.
            case R.id.view_img_forth_image:
                selectedImgId = 4;
                if (isLiveImg4) {
                    if(imgUrl4.isEmpty())
                        showBigImage(mForthImage.getTransitionName(), imgUri4);
                    else
                        showBigImage(mForthImage.getTransitionName(), imgUrl4);
                }else
                    openBottomSheet();
                break;
            case R.id.view_img_forth_img_delete:
                if (isLiveImg4) {
                    showAlertDialogBox(mForthImage, mForthImgDelete, "photo4");
                } else {
                    mForthImgDelete.setVisibility(View.GONE);
                    mForthImage.setImageResource(0);
                }
                break;
            // Slot 5 repeats the slot 1 tap flow with its own flag, URL and path.
            case R.id.view_img_fifth_image:
                selectedImgId = 5;
                if (isLiveImg5) {
                    if(imgUrl5.isEmpty())
                        showBigImage(mFifthImage.getTransitionName(), imgUri5);
                    else
                        showBigImage(mFifthImage.getTransitionName(), imgUrl5);
                }else
                    openBottomSheet();
                break;
            case R.id.view_img_fifth_img_delete:
                if (isLiveImg5) {
                    showAlertDialogBox(mFifthImage, mFifthImgDelete, "photo5");
                } else {
                    mFifthImgDelete.setVisibility(View.GONE);
                    mFifthImage.setImageResource(0);
                }
                break;
            // Slot 6 repeats the slot 1 tap flow with its own flag, URL and path.
            case R.id.view_img_sixth_image:
                selectedImgId = 6;
                if (isLiveImg6) {
                    if(imgUrl6.isEmpty())
                        showBigImage(mSixthImage.getTransitionName(), imgUri6);
                    else
                        showBigImage(mSixthImage.getTransitionName(), imgUrl6);

                } else
                    openBottomSheet();
                break;
            case R.id.view_img_sixth_img_delete:
                if (isLiveImg6) {
                    showAlertDialogBox(mSixthImage, mSixthImgDelete, "photo6");
                } else {
                    mSixthImgDelete.setVisibility(View.GONE);
                    mSixthImage.setImageResource(0);
                }
                break;
            case R.id.view_img_upload:
                // The service receives the clock cycle id and all six local paths. A slot never
                // captured sends null, and a deleted or reset slot sends an empty string.
                // Server-loaded images have no local path, so the only files in the extras are
                // photos taken on this screen.
                Intent intent = new Intent(getContext(), ImagesUploadService.class);

                intent.putExtra("clockCycleId", String.valueOf(mModelClass.getClockCycleId()));
                intent.putExtra("image1", imgUri1);
                intent.putExtra("image2", imgUri2);
                intent.putExtra("image3", imgUri3);
                intent.putExtra("image4", imgUri4);
                intent.putExtra("image5", imgUri5);
                intent.putExtra("image6", imgUri6);

                // The upload runs in the service, so this fragment neither waits for it nor
                // receives its result.
                getActivity().startService(intent);

                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                // The dialog is not cancelable, so the only way out is OK, which pops this
                // fragment off the back stack.
                alert.setMessage("Images will saved in background.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                getFragmentManager().popBackStack();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Asks for confirmation before a server delete. YES forwards the same view pair and key to
     * deleteImage; NO cancels the dialog and leaves the slot untouched.
     */
    private void showAlertDialogBox(final ImageView imageView, final ImageView imageDelete,
                                    final String imgName) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Delete");

        alertDialogBuilder.setMessage("Are You Sure?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteImage(imageView, imageDelete, imgName);
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Asks the server to delete the photo stored under keyName for this clock cycle. On a True
     * status it resets that slot's flag and both stored locations, then clears its view. keyName
     * must be one of photo1 to photo6 for the switch to find the slot; any other key still clears
     * the passed views but touches no slot state.
     */
    private void deleteImage(final ImageView imageView, final ImageView imageDelete,
                             final String keyName) {
        try {

            AllAPIOperations.deleteImage(getContext(), true, mModelClass.getClockCycleId(),
                    keyName, new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String response) {
                            JSONObject object;
                            try {
                                // The reply has the same shape as the image list, but only status
                                // and msg are read.
                                object = new JSONObject(response);

                                String status = object.getString("status");
                                String msg = object.getString("msg");

                                // Local state changes only after the server confirms, so a failed
                                // delete leaves the image visible and live.
                                if (status.equals("True")) {
                                    // Both imgUri and imgUrl become empty. The upload then sends
                                    // an empty string for this slot, and a later tap opens the
                                    // picker because the slot is no longer live.
                                    switch (keyName) {
                                        case "photo1":
                                            isLiveImg1 = false;
                                            imgUri1 = "";
                                            imgUrl1 = "";
                                            break;
                                        case "photo2":
                                            isLiveImg2 = false;
                                            imgUri2 = "";
                                            imgUrl2 = "";
                                            break;
                                        case "photo3":
                                            isLiveImg3 = false;
                                            imgUri3 = "";
                                            imgUrl3 = "";
                                            break;
                                        case "photo4":
                                            isLiveImg4 = false;
                                            imgUri4 = "";
                                            imgUrl4 = "";
                                            break;
                                        case "photo5":
                                            isLiveImg5 = false;
                                            imgUri5 = "";
                                            imgUrl5 = "";
                                            break;
                                        case "photo6":
                                            isLiveImg6 = false;
                                            imgUri6 = "";
                                            imgUrl6 = "";
                                            break;
                                    }
                                    // These steps run for any True status, after the switch, on
                                    // the exact views that the confirmation dialog passed in.
                                    imageDelete.setVisibility(View.GONE);
                                    imageView.setImageResource(0);
                                    // Clickability is restored so the emptied slot can be tapped
                                    // for a new capture.
                                    imageView.setClickable(true);
                                }

                                // The server's msg is shown for both outcomes, so a refused delete
                                // still gives the user feedback.
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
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

    /**
     * Shows the source picker with this fragment as its listener; the user's choice comes back
     * through selectCamera or selectGallery.
     */
    private void openBottomSheet() {
        mBottomSheet = new DialogBottomSheet(getActivity(),
                R.style.MaterialDialogSheet, false, this);

        mBottomSheet.show();
    }

    @Override
    public void selectGallery(boolean gallery) {

    }

    @Override
    public void selectCamera(boolean camera) {
        // Launches the camera only when the sheet reports true. The target slot is already in
        // selectedImgId from the earlier tap.
        if (camera) openCamera();
    }

    /**
     * Creates a new JPEG file and keeps its file URI in mImageUri for reading the result. It then
     * starts the camera with a content URI for the same file as its output. If no app handles
     * image capture, or the file cannot be created, nothing is launched and the tap has no visible
     * effect.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Clock-In");
        values.put(MediaStore.Images.Media.DESCRIPTION, "KnackCLock");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Requests the front lens through an extra that the standard capture contract does not
        // define, so a camera app may ignore it.
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING",
                CameraCharacteristics.LENS_FACING_FRONT);

        // resolveActivity returns null when no installed app can take the picture; in that case
        // the method ends without launching anything.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // On IOException, photoFile stays null, so the check below skips launching the
                // camera.
                photoFile = createImageFile();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // The file URI stays inside this app: onActivityResult loads the preview from it
                // and takes its path for upload.
                mImageUri = Uri.fromFile(photoFile);
                // The camera app gets the file as a content URI it may write to: a file URI handed
                // to another app throws on Android 7 and later.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(),
                        "app.pelnevia.knackclock.fileprovider", photoFile));
                // Without write permission on the content URI, the camera app could not save into
                // the file.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The request code lets onActivityResult tell this reply apart from others.
                startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Makes an empty, uniquely named JPEG in a KnackClock folder under the public Pictures
     * directory and returns it. The name is KnackClock_ followed by a yyyyMMdd_HHmmss timestamp
     * and an underscore. createTempFile then appends a generated number and .jpg, so two captures
     * in the same second still get distinct files. Locale.ENGLISH keeps the timestamp in ASCII
     * digits whatever the device language.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
                .format(new Date());
        String imageFileName = "KnackClock_" + timeStamp + "_";

        File storageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "KnackClock");
        if (!storageDir.exists()) {
            Log.d("Dir :", "Folder doesn't exist, creating it...");
            // mkdir creates only the last folder, and its result is only logged. If the folder
            // still does not exist, createTempFile throws IOException and openCamera launches
            // nothing.
            boolean result = storageDir.mkdir();
            Log.d("Dir :", "Folder creation " + (result ? "success" : "failed"));
        } else {
            Log.d("Dir :", "Folder already exists.");
        }
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Records the absolute path of the file just created.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handles only a successful camera reply; a cancelled capture leaves every slot as it was. The
     * new photo is loaded into the slot chosen by selectedImgId, whose live flag and delete button
     * follow the load result, and its file path is stored for upload. A slot number outside 1 to 6
     * instead makes all thumbnails clickable and clears every local path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions are needed: a cancelled capture must not overwrite the slot, and other
        // request codes belong to other launches.
        if(resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE) {

            if(selectedImgId == 1) {
                // Loads from the file URI kept in mImageUri, the same file the camera has just
                // written through the content URI.
                LoadImage.setImages(getContext(), mFirstImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mFirstImgDelete.setVisibility(View.GONE);
                        isLiveImg1 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Unlike a server image, no imgUrl1 is set here, so a tap on this slot
                        // shows the local file.
                        mFirstImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg1 = true;
                        return false;
                    }
                });

                imgUri1 = mImageUri.getPath();

                galleryAddPic();

            } else if(selectedImgId == 2) {
                // Slot 2 repeats the slot 1 steps with its own view, flag, delete button and path.
                LoadImage.setImages(getContext(), mSecondImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mSecondImgDelete.setVisibility(View.GONE);
                        isLiveImg2 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mSecondImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg2 = true;
                        return false;
                    }
                });

                imgUri2 = mImageUri.getPath();

                galleryAddPic();

            } else if(selectedImgId == 3) {
                // Slot 3 repeats the slot 1 steps with its own view, flag, delete button and path.
                LoadImage.setImages(getContext(), mThirdImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mThirdImgDelete.setVisibility(View.GONE);
                        isLiveImg3 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mThirdImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg3 = true;
                        return false;
                    }
                });

                imgUri3 = mImageUri.getPath();

                galleryAddPic();

            } else if(selectedImgId == 4) {
                // Slot 4 repeats the slot 1 steps with its own view, flag, delete button and path.
                LoadImage.setImages(getContext(), mForthImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mForthImgDelete.setVisibility(View.GONE);
                        isLiveImg4 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mForthImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg4 = true;
                        return false;
                    }
                });

                imgUri4 = mImageUri.getPath();

                galleryAddPic();

            } else if(selectedImgId == 5) {
                // Slot 5 repeats the slot 1 steps with its own view, flag, delete button and path.
                LoadImage.setImages(getContext(), mFifthImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mFifthImgDelete.setVisibility(View.GONE);
                        isLiveImg5 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mFifthImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg5 = true;
                        return false;
                    }
                });

                imgUri5 = mImageUri.getPath();

                galleryAddPic();

            } else if(selectedImgId == 6) {
                // Slot 6 repeats the slot 1 steps with its own view, flag, delete button and path.
                LoadImage.setImages(getContext(), mSixthImage, mImageUri, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        mSixthImgDelete.setVisibility(View.GONE);
                        isLiveImg6 = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        mSixthImgDelete.setVisibility(View.VISIBLE);
                        isLiveImg6 = true;
                        return false;
                    }
                });

                imgUri6 = mImageUri.getPath();

                galleryAddPic();

            } else {
                // Reached when selectedImgId is none of 1 to 6, such as its default 0. Every local
                // path is reset to empty, so the next upload carries no captured photos.
                mFirstImage.setClickable(true);
                mSecondImage.setClickable(true);
                mThirdImage.setClickable(true);
                mForthImage.setClickable(true);
                mFifthImage.setClickable(true);
                mSixthImage.setClickable(true);

                imgUri1 = "";
                imgUri2 = "";
                imgUri3 = "";
                imgUri4 = "";
                imgUri5 = "";
                imgUri6 = "";
            }
        }
    }

    /**
     * The keys written here must match those read in onViewCreated; changing either side alone
     * loses the pending capture's slot or file.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedImgId", selectedImgId);
        outState.putParcelable("imageUri", mImageUri);
    }

    private void galleryAddPic() {
    }

    /**
     * Opens the full-size viewer dialog for a server URL or a local path, passing along the
     * thumbnail's transition name. The dialog is cancelable, so back dismisses it.
     */
    private void showBigImage(String transitionName, String imgUri) {
        final DialogBigImage bigImage = DialogBigImage.newInstance(transitionName, imgUri);
        bigImage.setCancelable(true);
        bigImage.show(getFragmentManager(), "ViewImages");
    }
}
