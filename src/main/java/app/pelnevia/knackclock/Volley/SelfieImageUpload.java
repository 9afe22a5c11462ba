/*
 * Runs as a started service that uploads one selfie path for a clock cycle detail and stops itself
 * when the request returns. onStartCommand copies the two extras into fields and calls
 * startUploadingImages. On success, its handler deletes the local file. On both success and error,
 * the handler clears the stored selfie id in SharedPrefManager and then stops the service.
 */
package app.pelnevia.knackclock.Volley;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import org.json.JSONException;

public class SelfieImageUpload extends Service {

    /**
     * Both fields are overwritten by each intent with data, and they become null when an extra is
     * absent.
     */
    private String img = "", clockCycleDetailsId = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null){
            clockCycleDetailsId = intent.getStringExtra("clockCycleDetailsId");
            img = intent.getStringExtra("image");

            startUploadingImages();

        }

        // If the process dies before stopSelf, the system restarts the service with the same
        // intent, so the upload is sent again.
        return START_REDELIVER_INTENT;
    }

    private void startUploadingImages(){
        try {
            AllAPIOperations.uploadSelfieImage(SelfieImageUpload.this, false, clockCycleDetailsId, img, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {

                    // The reply body is not read: any delivered response counts as success, and
                    // the file at img is deleted.
                    File file = new File(img);
                    file.getAbsoluteFile().delete();


                    // Asks the media scanner to rescan the public Pictures directory after the
                    // deletion; the callback only logs.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).toString()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path,
                                                            Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    SharedPrefManager.getInstance(SelfieImageUpload.this).setSelfieImgClockCycleId("","");
                    stopSelf();
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // On error the stored id is cleared just as on success, but the local image is
                    // kept.
                    SharedPrefManager.getInstance(SelfieImageUpload.this).setSelfieImgClockCycleId("","");
                    stopSelf();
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
