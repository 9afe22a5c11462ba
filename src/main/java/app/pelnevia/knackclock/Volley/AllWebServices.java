package app.pelnevia.knackclock.Volley;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.pelnevia.knackclock.CustomDialog.ProgressDialog;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends the app's web requests through one Volley queue. Every call first checks the connection:
 * without one the handler gets OnNoInternet(true) and nothing is sent. Otherwise exactly one of
 * OnVolleySuccess / OnVolleyError follows. While isLoading is set, a progress dialog covers the
 * screen until the answer arrives.
 */
public class AllWebServices {

    // Requests can take long (file uploads) and are not safe to send twice (punches), so each
    // request gets 30 seconds and no retry.
    private static final int TIMEOUT_MS = 30000;

    // One queue for the whole app, built on the application context.
    private static RequestQueue mRequestQueue;

    /**
     * Used for the network check and the dialog; an activity passed here stays referenced until
     * its request answers.
     */
    private Context mContext;
    private boolean isLoading;
    private ProgressDialog mProgressDialog;

    public AllWebServices(Context context, boolean isLoading) {
        this.mContext = context;
        this.isLoading = isLoading;
    }

    /**
     * Synchronized so two first calls do not build two queues. The application context keeps the
     * queue from holding an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Form request; method is a Volley Request.Method value (1 = POST), params go in the body.
     */
    public void StringRequestCall(String url, int method, final Map<String, String> params, final IVolleyHandler iVolleyHandler) {
        // Checked before the dialog, so no dialog appears for a request that is never sent.
        if (!DetectNetworkCon.checkInternetConnection(mContext)) {
            iVolleyHandler.OnNoInternet(true);
            return;
        }
        showProgress();

        StringRequest stringRequest = new StringRequest(method, url, successListener(iVolleyHandler),
                errorListener(iVolleyHandler)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley puts these in the body only for methods that have one, such as POST; a
                // GET does not send them.
                return params;
            }
        };
        addToQueue(stringRequest);
    }

    /**
     * Multipart request with the text params and one file (path) sent under fileFieldName; an empty
     * path sends the params only.
     */
    public void ApiCallWithFile(String url, String path, String fileFieldName, Map<String, String> params, final IVolleyHandler iVolleyHandler) {
        if (!DetectNetworkCon.checkInternetConnection(mContext)) {
            iVolleyHandler.OnNoInternet(true);
            return;
        }
        showProgress();

        MultipartRequest multipartRequest = new MultipartRequest(url, successListener(iVolleyHandler),
                errorListener(iVolleyHandler), path, fileFieldName, params);
        addToQueue(multipartRequest);
    }

    /**
     * Multipart request with the text params and one file part per entry of files (field name to
     * path); entries with an empty path are left out by MultipartRequest.
     */
    public void ApiCallWithFiles(String url, Map<String, String> files, Map<String, String> params, final IVolleyHandler iVolleyHandler) {
        if (!DetectNetworkCon.checkInternetConnection(mContext)) {
            iVolleyHandler.OnNoInternet(true);
            return;
        }
        showProgress();

        MultipartRequest multipartRequest = new MultipartRequest(url, successListener(iVolleyHandler),
                errorListener(iVolleyHandler), files, params);
        addToQueue(multipartRequest);
    }

    private Response.Listener<String> successListener(final IVolleyHandler iVolleyHandler) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers answers on the main thread, so the dialog can be closed here.
                hideProgress();
                Log.d("AllWebServices : ", " -=> Response : " + response);
                iVolleyHandler.OnVolleySuccess(response);
            }
        };
    }

    private Response.ErrorListener errorListener(final IVolleyHandler iVolleyHandler) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Log.e("AllWebServices : ", " -=> Error : " + error);
                iVolleyHandler.OnVolleyError(error);
            }
        };
    }

    private void addToQueue(Request<String> request) {
        // With 0 retries, a request still unanswered after 30 seconds is reported as an error and
        // not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Answers are never served from Volley's cache.
        request.setShouldCache(false);
        getRequestQueue(mContext).add(request);
    }

    /**
     * The dialog needs a window, so it is shown only for a running activity (services and the
     * application context pass isLoading=false anyway).
     */
    private void showProgress() {
        if (isLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mProgressDialog = new ProgressDialog(mContext, false);
            mProgressDialog.show();
        }
    }

    /**
     * The cast to Activity holds because mProgressDialog is set only when mContext is an Activity.
     * Clearing the field lets a later call close only a dialog it opened itself.
     */
    private void hideProgress() {
        // A destroyed activity has taken its dialog window with it.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
