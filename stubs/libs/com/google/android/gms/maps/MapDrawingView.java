// Stand-in for Google Play services' maps (com.google.android.gms.maps): the view of a
// SupportMapFragment. Without map tiles it draws a plain background with a graticule, the
// GoogleMap's circles (radius in metres scaled for the zoom and latitude, Web Mercator) and its
// markers as coloured pins, with the title of those whose info window is shown.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapDrawingView extends View {

    private static final double EARTH_RADIUS_METERS = 6378137.0;
    private static final float TILE_SIZE_DP = 256f;

    private final GoogleMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    MapDrawingView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#EAE6DF"));
        drawGraticule(canvas);

        for (Circle circle : mMap.getCircles()) {
            PointF center = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / metersPerPixel(circle.getCenter().latitude));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth() * mDensity);
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
        }

        for (Marker marker : mMap.getMarkers()) {
            if (!marker.isVisible()) {
                continue;
            }
            PointF tip = toScreen(marker.getPosition());
            float head = 10 * mDensity;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(marker.getColor());
            canvas.drawCircle(tip.x, tip.y - 2.5f * head, head, mPaint);
            mPaint.setStrokeWidth(3 * mDensity);
            canvas.drawLine(tip.x, tip.y - 2.5f * head, tip.x, tip.y, mPaint);
            if (marker.isInfoWindowShown()) {
                float width = mPaint.measureText(marker.getTitle());
                float top = tip.y - 4f * head - mPaint.getTextSize();
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(tip.x - width / 2 - head / 2, top - mPaint.getTextSize(),
                        tip.x + width / 2 + head / 2, top + head / 2, mPaint);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), tip.x - width / 2, top, mPaint);
            }
        }
    }

    private void drawGraticule(Canvas canvas) {
        // One line every 10^n degrees, n chosen so the lines are at least 64dp apart.
        double degreesPerPixel = 360.0 / worldSize();
        double step = Math.pow(10, Math.ceil(Math.log10(64 * mDensity * degreesPerPixel)));
        LatLng target = mMap.getCameraTarget();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.parseColor("#D0CCC4"));
        double halfWidthDegrees = getWidth() / 2.0 * degreesPerPixel;
        for (double lng = Math.floor((target.longitude - halfWidthDegrees) / step) * step;
             lng <= target.longitude + halfWidthDegrees; lng += step) {
            float x = toScreen(new LatLng(target.latitude, lng)).x;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        double halfHeightDegrees = getHeight() / 2.0 * degreesPerPixel;
        for (double lat = Math.floor((target.latitude - halfHeightDegrees) / step) * step;
             lat <= target.latitude + halfHeightDegrees; lat += step) {
            float y = toScreen(new LatLng(lat, target.longitude)).y;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }

    /** Size in pixels of the whole world at the current zoom. */
    private double worldSize() {
        return TILE_SIZE_DP * mDensity * Math.pow(2, mMap.getZoom());
    }

    private double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS_METERS / worldSize();
    }

    private PointF toScreen(LatLng latLng) {
        double[] point = project(latLng);
        double[] center = project(mMap.getCameraTarget());
        return new PointF((float) (getWidth() / 2.0 + point[0] - center[0]),
                (float) (getHeight() / 2.0 + point[1] - center[1]));
    }

    private double[] project(LatLng latLng) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latLng.latitude))));
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
