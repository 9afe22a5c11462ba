/*
 * Full-screen dialog that loads one image into a large view with a close button. newInstance packs
 * the image and the transition name into the arguments. onViewCreated reads them back after the
 * view is inflated, so the values survive the fragment being recreated.
 */
package app.pelnevia.knackclock.CustomDialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows one picture full screen. The image may be a web URL or a local file path; the transition
 * name is given to the big image view so it matches the tapped thumbnail.
 */
public class DialogBigImage extends DialogFragment {

    private static final String TRANSITION_NAME = "TransitionName";
    private static final String IMAGE = "Image";

    /**
     * Use this instead of the constructor. The values go into the arguments bundle, which the
     * system restores along with the fragment.
     */
    public static DialogBigImage newInstance(String transitionName, String image) {
        DialogBigImage dialogBigImage = new DialogBigImage();
        Bundle bundle = new Bundle();
        bundle.putString(TRANSITION_NAME, transitionName);
        bundle.putString(IMAGE, image);
        dialogBigImage.setArguments(bundle);
        return dialogBigImage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog and its view are built, so the full-screen theme
        // without a title bar takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_big_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView mImage = view.findViewById(R.id.dialog_big_image_img);
        ImageView mClose = view.findViewById(R.id.dialog_big_image_close);

        // Without arguments, both values fall back to empty strings.
        String transitionName = getArguments() != null ? getArguments().getString(TRANSITION_NAME) : "";
        String image = getArguments() != null ? getArguments().getString(IMAGE) : "";

        // setTransitionName exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImage.setTransitionName(transitionName);
        }

        // Glide ties the load to this fragment's lifecycle. The placeholder shows while loading,
        // the error drawable shows if the load fails, and fitCenter scales the whole image to fit
        // inside the view.
        Glide.with(this)
                .load(image)
                .apply(new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error_img))
                .into(mImage);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
