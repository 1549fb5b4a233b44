/*
 * Draws the panned picture into an offscreen layer, then draws the mask stretched over the whole
 * view with DST_IN, which keeps picture pixels only where the mask has alpha. Without a mask it
 * draws as a plain PanZoomView.
 */
package com.gardevo.photopip.pipphotoframe.customImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * A PanZoomView whose picture shows only where the mask is opaque.
 */
public class PanZoomViewDraw extends PanZoomView {
    public Bitmap mask;
    public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PanZoomViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The layer keeps DST_IN from clearing whatever the canvas already held beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }
}
