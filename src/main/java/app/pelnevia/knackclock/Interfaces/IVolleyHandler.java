/*
 * Callbacks for a Volley request outcome: the response text on success, the VolleyError on
 * failure, or a no-internet flag.
 */
package app.pelnevia.knackclock.Interfaces;

import com.android.volley.VolleyError;

public interface IVolleyHandler {
    void OnVolleySuccess(String result);
    void OnVolleyError(VolleyError error);
    void OnNoInternet(boolean noInternet);
}
