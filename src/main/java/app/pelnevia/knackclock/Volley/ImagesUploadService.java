/*
 * Runs as a started service that uploads up to six photo paths for one clock cycle and shows its
 * progress in a single notification with id 1. onStartCommand copies the intent extras into
 * fields. startUploadingImages posts an indeterminate notification and passes the fields to
 * AllAPIOperations.uploadImages. The handler's callbacks then update the same notification
 * builder, and on a reply or an error they stop the service. A successful reply also deletes local
 * picture files whose names the server returns. The fields are shared between the start call and
 * the later callbacks, so a second start before the first upload ends overwrites them.
 */
package app.pelnevia.knackclock.Volley;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesUploadService extends Service {
    /**
     * Each image field ends up holding a file path or null, since getStringExtra returns null for
     * an absent extra. message keeps the server's msg text for the errorcode 0 title.
     */
    private String mImg1 = "", mImg2 = "", mImg3 = "", mImg4 = "", mImg5 = "", mImg6 = "", mClockCycleId = "", message;
    /**
     * Stays null when all six paths are null, and every callback checks it before posting, so no
     * notification appears in that case.
     */
    NotificationCompat.Builder notification;
    /**
     * Set in the success callback from the reply's errorcode and read right after to choose the
     * notification title.
     */
    private int errorCode;
    NotificationManagerCompat notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ImageUploadService : ", " -=> Init");

        notificationManager = NotificationManagerCompat.from(this);

        if (intent != null) {
            mClockCycleId = intent.getStringExtra("clockCycleId");
            mImg1 = intent.getStringExtra("image1");
            mImg2 = intent.getStringExtra("image2");
            mImg3 = intent.getStringExtra("image3");
            mImg4 = intent.getStringExtra("image4");
            mImg5 = intent.getStringExtra("image5");
            mImg6 = intent.getStringExtra("image6");

            Log.e("ImageUploadService : ", " -=> Init With Data");

            startUploadingImages();
        }

        // If the process is killed before stopSelf, the system restarts the service and delivers
        // the same intent again, so the upload is retried with the same paths.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startUploadingImages() {
        Log.e("ImageUploadService : ", " -=> " + mClockCycleId + " - " + mImg1 + " - " + mImg2 + " - " + mImg3 + " - " + mImg4 + " - " + mImg5 + " - " + mImg6);
        // The notification is shown only if at least one path is non-null; with all six null the
        // upload still runs, but silently.
        if (mImg1 != null || mImg2 != null || mImg3 != null || mImg4 != null || mImg5 != null || mImg6 != null) {
            sendNotification();
        }

        try {
            AllAPIOperations.uploadImages(ImagesUploadService.this, false, mClockCycleId, mImg1, mImg2, mImg3, mImg4, mImg5, mImg6, new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String response) {
                    // A reply that is not JSON or lacks errorcode counts as an unknown code.
                    errorCode = -1;
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        errorCode = object.getInt("errorcode");
                        message = object.getString("msg");
                        // Only the exact string "True" counts as success. The reply must then also
                        // carry photo1Name to photo6Name; a missing one throws JSONException,
                        // which skips the deletion and the scan but keeps the errorCode already
                        // read.
                        if (status.equals("True")) {

                            String photo1Name = object.getString("photo1Name");
                            String photo2Name = object.getString("photo2Name");
                            String photo3Name = object.getString("photo3Name");
                            String photo4Name = object.getString("photo4Name");
                            String photo5Name = object.getString("photo5Name");
                            String photo6Name = object.getString("photo6Name");

                            // Files are matched only inside this subfolder of the public Pictures
                            // directory; a missing folder gives an empty array, so the loop does
                            // nothing.
                            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KnackClock");

                            File files[] = folder.isDirectory() ? folder.listFiles() : new File[0];
                            for (File file : files) {
                                Log.e("Add Expense :", " Attachments File : " + file.getName());

                                // A file is deleted when its name equals any of the six returned
                                // names. For example, a reply naming a.jpg and b.jpg removes those
                                // two and leaves c.jpg. The result of delete is not checked.
                                if (file.getName().equals(photo1Name) || file.getName().equals(photo2Name) || file.getName().equals(photo3Name) ||
                                        file.getName().equals(photo4Name) || file.getName().equals(photo5Name) || file.getName().equals(photo6Name)) {
                                    Log.e("Add Expense :", " Attachments File : Deleted...");
                                    file.getAbsoluteFile().delete();
                                }
                            }

                            // Asks the media scanner to rescan the Pictures and DCIM directories
                            // after the deletions; the callback only logs each scanned path and
                            // uri.
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES).toString(),
                                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path,
                                                                    Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    // Codes 1 and 2 both show the fixed success title, and 0 shows the server's
                    // msg. Any other code, including -1 from an unparsable reply, leaves the
                    // notification as first posted. Each branch clears the progress bar and makes
                    // the notification dismissable, then reposts it under id 1 to replace the
                    // ongoing one.
                    if (errorCode == 1) {
                        if (notification != null) {
                            notification.setContentTitle("Photos uploaded to KnackClock successfully.")
                                    .setProgress(0, 0, false)
                                    .setOngoing(false);

                            notificationManager.notify(1, notification.build());
                        }
                    } else if (errorCode == 0) {
                        if (notification != null) {
                            notification.setContentTitle(message)
                                    .setProgress(0, 0, false)
                                    .setOngoing(false);

                            notificationManager.notify(1, notification.build());
                        }
                    } else if (errorCode == 2) {
                        if (notification != null) {
                            notification.setContentTitle("Photos uploaded to KnackClock successfully.")
                                    .setProgress(0, 0, false)
                                    .setOngoing(false);

                            notificationManager.notify(1, notification.build());
                        }
                    }

                    Log.e("ImageUploadService : ", " -=> Stop");
                    // Reached after every reply, parsed or not.
                    stopSelf();
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    // Clears the saved upload data with seven empty strings before reporting the
                    // error; the local files are kept.
                    SharedPrefManager.getInstance(ImagesUploadService.this).setImageUploadData("", "", "", "", "", "", "");

                    if (notification != null) {
                        // The title is fixed, while the body text is the Volley error's message.
                        notification.setContentTitle("Upload failed.")
                                .setContentText(error.getMessage())
                                .setProgress(0, 0, false)
                                .setOngoing(false);

                        notificationManager.notify(1, notification.build());
                    }

                    Log.e("ImageUploadService : ", " -=> Stop");
                    stopSelf();
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    // Only swaps in a no-internet title and logs; the noInternet flag is not read.
                    if (notification != null) {
                        notification.setContentTitle("No internet found while uploading photos to KnackClock.")
                                .setProgress(0, 0, false)
                                .setOngoing(false);

                        notificationManager.notify(1, notification.build());
                    }

                    Log.e("ImageUploadService : ", " -=> Stop");
                }
            });
        } catch (JSONException e) {
            // A JSONException thrown by uploadImages is recorded to Crashlytics and printed.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void sendNotification() {
        // A new builder is made on each call, and the callbacks read this field, so they always
        // update the latest one.
        notification = new NotificationCompat.Builder(this, "progressChanel");
        notification
                .setSmallIcon(R.drawable.ic_launcher_svg)
                .setContentTitle("Uploading photos to KnackClock...")
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true)
                .build();

        // Posting under id 1 replaces any earlier notification from this service with the
        // indeterminate, ongoing one.
        notificationManager.notify(1, notification.build());
    }
}
