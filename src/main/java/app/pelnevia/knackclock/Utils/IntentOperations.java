/*
 * Builds explicit intents to a given activity class, one variant also setting a slide transition.
 */
package app.pelnevia.knackclock.Utils;

import android.app.Activity;
import android.content.Intent;

import app.pelnevia.knackclock.R;

public class IntentOperations {

    public static Intent SimpleIntent(Activity activity, Class<?> to) {
        return new Intent(activity, to);
    }

    public static Intent IntentWithAnimation(Activity activity, Class<?> to) {
        Intent intent = new Intent(activity, to);
        // The transition is set on the calling activity now, before the caller starts the returned
        // intent.
        activity.overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
        return intent;
    }

}
