// Stand-in for the unserved com.theartofdev.edmodo.cropper library: the picture view of
// CropImageActivity; with Guidelines.ON it draws rule-of-thirds lines over the picture.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;

    CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(2f);
    }

    void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (mGuidelines != Guidelines.ON || drawable == null) {
            return;
        }
        RectF bounds = new RectF(drawable.getBounds());
        Matrix matrix = getImageMatrix();
        matrix.mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        for (int i = 1; i < 3; i++) {
            float x = bounds.left + bounds.width() * i / 3f;
            float y = bounds.top + bounds.height() * i / 3f;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, mLinePaint);
            canvas.drawLine(bounds.left, y, bounds.right, y, mLinePaint);
        }
    }
}
