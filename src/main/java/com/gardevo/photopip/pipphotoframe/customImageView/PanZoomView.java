/*
 * Shows a drawable through an image matrix that fitCenterCrop resets and touches change. A new
 * drawable or size scales the picture to cover the view and centers it, dropping any earlier pan
 * or zoom. One finger moves the picture by its motion. Two fingers move it by their midpoint's
 * motion and scale it by the change in their spacing.
 */
package com.gardevo.photopip.pipphotoframe.customImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user drags with one finger and pinch-zooms with two. A new
 * picture starts centered, covering the view.
 */
public class PanZoomView extends ImageView {
    public Matrix matrix = new Matrix();
    public float lastX, lastY, lastDistance;

    public PanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenterCrop();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenterCrop();
    }

    public void fitCenterCrop() {
        Drawable drawable = getDrawable();
        // The null check covers setImageDrawable running from the ImageView constructor, before
        // this class's field initializer has set matrix.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger ratio covers the view: a 400×400 drawable in a 1000×500 view scales by 2.5 to
        // 1000×1000 and moves up 250 px.
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing and midpoint are reset when a second finger lands, so the next move does
                // not jump.
                lastDistance = distance(event);
                lastX = midX(event);
                lastY = midY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getPointerCount() > 1 ? midX(event) : event.getX();
                float y = event.getPointerCount() > 1 ? midY(event) : event.getY();
                matrix.postTranslate(x - lastX, y - lastY);
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    if (lastDistance > 0) {
                        // Example: fingers going from 100 px to 150 px apart scale by 1.5 about
                        // their midpoint; a zero start spacing skips the scale.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                    }
                    lastDistance = distance;
                }
                lastX = x;
                lastY = y;
                setImageMatrix(matrix);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
        }
        return true;
    }

    /**
     * Only pointers 0 and 1 count; a third finger is ignored by these helpers.
     */
    public static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    public static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }
}
