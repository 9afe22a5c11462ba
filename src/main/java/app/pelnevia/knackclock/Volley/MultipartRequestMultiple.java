/*
 * Builds a Volley POST with a multipart body that always carries three photo fields, photo1 to
 * photo3, followed by text parts from params. The constructor builds the entity once.
 * getBodyContentType and getBody then read it, and the reply is decoded to a string and passed to
 * the listener.
 */
package app.pelnevia.knackclock.Volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequestMultiple extends Request<String> {

    /**
     * Hold a File for each non-null path; an empty path still gets a File here, but that File is
     * never added as a part.
     */
    File photoFile1;
    File photoFile2;
    File photoFile3;
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<String> mListener;
    private final String file, file1, file2;
    private static String FILE_NAME = "";
    private final Map<String, String> params;
    private static final String FILE_PART_NAME = "photo1";
    private static final String FILE_PART_NAME1 = "photo2";
    private static final String FILE_PART_NAME2 = "photo3";

    /**
     * file, file1 and file2 map in order to photo1, photo2 and photo3; each may be null or empty.
     */
    public MultipartRequestMultiple(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String file, String file1, String file2, Map<String, String> params) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        this.file = file;
        this.file1 = file1;
        this.file2 = file2;
        this.params = params;
        buildMultipartEntity();
    }

    private void buildMultipartEntity() {

        if (file != null) {
            photoFile1 = new File(file);
        } else {
            photoFile1 = null;
        }

        if (file1 != null) {
            photoFile2 = new File(file1);
        } else {
            photoFile2 = null;
        }

        if (file2 != null) {
            photoFile3 = new File(file2);
        } else {
            photoFile3 = null;
        }

        try {
            // A missing photo is sent as an empty text part so the form always has all three
            // fields. For example, ("/p.jpg", null, "") gives a file part for photo1 and empty
            // text for photo2 and photo3.
            if (file != null && !file.isEmpty()) {
                entity.addPart(FILE_PART_NAME, new FileBody(photoFile1));
            } else {
                entity.addPart(FILE_PART_NAME, new StringBody(""));
            }

            if (file1 != null && !file1.isEmpty()) {
                entity.addPart(FILE_PART_NAME1, new FileBody(photoFile2));
            } else {
                entity.addPart(FILE_PART_NAME1, new StringBody(""));
            }

            if (file2 != null && !file2.isEmpty()) {
                entity.addPart(FILE_PART_NAME2, new FileBody(photoFile3));
            } else {
                entity.addPart(FILE_PART_NAME2, new StringBody(""));
            }

            // Text parts come after the three photo parts.
            for (String key : params.keySet()) {
                Log.d("Entity :", " -=> Key -> " + key + ", Value -> " + params.get(key));
                entity.addPart(key, new StringBody(params.get(key)));
            }

            Log.e("Params : ", " -=> " + entity.toString());

        } catch (UnsupportedEncodingException e) {
            // Errors while adding parts are recorded and leave the entity with the parts already
            // added; a null params map, for example, keeps only the three photo parts.
            VolleyLog.e("UnsupportedEncodingException");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The full body, file bytes included, is buffered in memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            e.printStackTrace();
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            FirebaseCrashlytics.getInstance().recordException(e);
            // A body cut short is not sent: Volley hands this to the error listener.
            throw new IllegalStateException("The request body could not be written", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the headers, with the platform default as a fallback when
            // that name is unsupported.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Any response that reaches parsing counts as a success.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
