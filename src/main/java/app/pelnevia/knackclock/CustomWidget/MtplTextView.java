/*
 * Text view that applies the asset font from CustomTypeface at construction. Each constructor
 * assigns mContext before initAttributes, which reads it.
 */
package app.pelnevia.knackclock.CustomWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MtplTextView extends AppCompatTextView {

   Context mContext;

    public MtplTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        // The font is skipped in the layout editor preview, where isInEditMode is true, so the
        // preview still renders with the default typeface.
        if (!isInEditMode())
            initAttributes(attrs);
    }

    public MtplTextView(Context ctx, AttributeSet attrs,   int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        mContext = ctx;
        if (!isInEditMode())
            initAttributes(attrs);
    }

    public MtplTextView(Context ctx) {
        super(ctx);
        mContext = ctx;
        if (!isInEditMode())
            initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeface = CustomTypeface.getTypeFace(mContext, attrs);
        // A null result keeps the view's current typeface unchanged.
        if (typeface != null)
            setTypeface(typeface);
    }
}
