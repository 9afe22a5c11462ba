/*
 * Shrinks a picture file in place: it decodes the file at a reduced size, lowers the JPEG quality
 * until the encoded bytes fall under a size limit read from resources, then writes the JPEG back
 * over the same path and returns that path.
 */
package app.pelnevia.knackclock.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.pelnevia.knackclock.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageCompressor {

    public static String resizeAndCompressImageBeforeSend(Context context, String filePath) {
        // Limit in bytes, compared below with the length of each encoded attempt.
        final int MAX_IMAGE_SIZE = context.getResources().getInteger(R.integer.MaxImageSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which is
        // what calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 800, 800);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes the real pixels at the chosen sample size.
        Bitmap bmpPic = BitmapFactory.decodeFile(filePath, options);
        int compressQuality = 100; // quality decreasing by 5 every loop.
        int streamLength;
        // Each pass encodes to memory only; the quality drops by 5 per pass until the output is
        // under the limit.
        do {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            Log.d("compressBitmap", "Quality: " + compressQuality);
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length;
            compressQuality -= 5;
            Log.d("compressBitmap", "Size: " + streamLength / 1024 + " kb");
        } while (streamLength >= MAX_IMAGE_SIZE);
        try {
            Log.d("compressBitmap", "cacheDir: " + context.getCacheDir());
            // Overwrites the input file; if writing fails the error is logged and the same path is
            // still returned.
            FileOutputStream bmpFile = new FileOutputStream(filePath);
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception e) {
            Log.e("compressBitmap", "Error on saving file");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        Log.e("File : ", " -> Final File Path -> "+filePath);
        return filePath;
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width);

        int inSampleSize = 1;

        // Example with 4000x3000 and 800x800: the halves are 2000x1500; at 1 both exceed 800, so
        // it doubles to 2; then 1000 exceeds 800 but 750 does not, so it returns 2 and the decode
        // is 2000x1500. Images already within bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Largest power of 2 that keeps both halved dimensions above the requested ones
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize);

        return inSampleSize;
    }


}
