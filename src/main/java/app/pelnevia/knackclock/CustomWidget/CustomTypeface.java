/*
 * Builds a Typeface from an asset whose path is read from a string resource; the widget classes
 * call it while being constructed.
 */
package app.pelnevia.knackclock.CustomWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.pelnevia.knackclock.R;

public class CustomTypeface {

    public static Typeface getTypeFace(Context context, AttributeSet attrs){
        // attrs is not read, so every caller gets the same asset font.
        return Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.fontface_Roboto_Regular));
    }

}
