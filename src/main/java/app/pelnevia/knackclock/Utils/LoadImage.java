/*
 * Loads a picture from a URL string or a Uri into an ImageView through Glide as a bitmap, applying
 * the same crop, rounded corners and fallback drawables to both.
 */
package app.pelnevia.knackclock.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class LoadImage {
    public static void setImages(@NonNull final Context context, @NonNull final ImageView imageView,
                                 @NonNull final String imageUrl, @NonNull final RequestListener<Bitmap> listener) {

        // Center crop runs first, then 10 px rounded corners are cut from the cropped bitmap; the
        // animated placeholder shows while loading and error_img replaces it on failure. The
        // listener hears success or failure before Glide sets the view, and can stop Glide from
        // setting it by returning true.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10))
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error_img))
                .listener(listener)
                .into(imageView);
    }

    // Set Image From URI
    public static void setImages(@NonNull final Context context, @NonNull final ImageView imageView,
                                 @NonNull final Uri imageURI, @NonNull final RequestListener<Bitmap> listener) {

        // Same request built from a Uri; keep the two overloads in step when changing the options.
        Glide.with(context)
                .asBitmap()
                .load(imageURI)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10))
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error_img))
                .listener(listener)
                .into(imageView);
    }
}
