/*
 * SurfaceView subclass whose four constructors match the standard view constructors, so it can be
 * created from code or inflated from layout XML; each clears the will-not-draw flag. Its onDraw
 * adds nothing over the base class.
 */
package app.pelnevia.knackclock.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraOverlaySurfaceView extends SurfaceView {

    private Context mContext;

    public CameraOverlaySurfaceView(Context context) {
        super(context);
        mContext = context;
        // SurfaceView skips onDraw by default; clearing this flag lets the system call onDraw for
        // this view.
        setWillNotDraw(false);
    }

    public CameraOverlaySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setWillNotDraw(false);
    }

    public CameraOverlaySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setWillNotDraw(false);
    }

    public CameraOverlaySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }
}
