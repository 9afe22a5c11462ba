/*
 * Builds a Volley POST whose body is a multipart form built with the Apache HttpMime
 * MultipartEntity. Either constructor fills the entity at once, text parts from params first and
 * then file parts. getBodyContentType and getBody only read that finished entity, and the content
 * type carries the part boundary, so both must come from the same entity. The reply bytes are
 * decoded to a string and passed to the listener.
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

public class MultipartRequest extends Request<String> {

    File fileObject;
    File file_2;
    File file_3;
    /**
     * Set only by the map constructor; null in single-file mode.
     */
    private final Map<String, String> mFiles;
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<String> mListener;
    private final String file;
    /**
     * Static, so it is written by each single-file construction and read during that same
     * construction.
     */
    private static String FILE_NAME = "";
    private final Map<String, String> params;
    private static final String FILE_PART_NAME = "profilePic";
    private static final String FILE_PART_NAME1 = "image2";
    private static final String FILE_PART_NAME2 = "image3";

    /**
     * file must not be null, because buildMultipartEntity calls equalsIgnoreCase on it outside its
     * try; pass "" to send only the text parts. key becomes the form name of the file part.
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String file, String key, Map<String, String> params) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        this.file = file;
        this.params = params;
        FILE_NAME = key;
        buildMultipartEntity();
        mFiles = null;
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> filesMap, Map<String, String> params) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        mFiles = filesMap;
        this.params = params;
        file = "";
        buildMultipartEntityDynamic();
    }

    private void buildMultipartEntity() {

        // An empty path means no file part; any other path is wrapped as a File without checking
        // that it exists.
        if (file.equalsIgnoreCase("")) {
            fileObject = null;
        } else {
            fileObject = new File(file);
        }

        // A failure while adding parts is recorded and leaves the entity with the parts added so
        // far; a null params map, for example, gives an entity with no parts.
        try {


            for (String key : params.keySet()) {
                Log.e("Params : ", " -=> " + params.get(key));
                entity.addPart(key, new StringBody(params.get(key)));
            }

            if (!file.equalsIgnoreCase("")) {
                Log.e("keyname", "" + FILE_NAME);
                entity.addPart(FILE_NAME, new FileBody(fileObject));
            }


        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void buildMultipartEntityDynamic() {
        try {
            for (String key : params.keySet()) {
                Log.e("Params : ", " -=> " + params.get(key));
                entity.addPart(key, new StringBody(params.get(key)));
            }

            for (String filekey : mFiles.keySet()) {
                Log.e("keyname", "" + filekey);
                // A file is added only when both its key and its path are non-empty; with
                // {"photo1": "/a.jpg", "photo2": ""} only photo1 becomes a part.
                if (!filekey.isEmpty() && mFiles.get(filekey) != null && !mFiles.get(filekey).isEmpty()) {
                    entity.addPart(filekey, new FileBody(new File(mFiles.get(filekey))));
                }
            }
        } catch (UnsupportedEncodingException e) {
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
        // The whole body, file contents included, is written into memory before it is sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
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
            // Uses the charset named in the response headers; if that name is unsupported, the
            // platform default is used and the exception recorded.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Every response that reaches parsing counts as a success; cache headers come from the
        // same response.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
