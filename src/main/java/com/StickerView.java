/*
 * Draws a bitmap through a matrix and lets touches move, scale, rotate or delete it. ACTION_DOWN
 * decides by hit test in this order: the delete handle, then the resize handle (both only in edit
 * mode), then the picture itself, which starts a drag. Touches outside all three are declined.
 * ACTION_MOVE then changes the matrix for the chosen mode, and the listener hears of deletes,
 * selections and moves to front.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the whole editor and placed by a matrix. In edit mode it shows a border, a
 * delete handle (red, top left) and a resize-and-rotate handle (blue, bottom right).
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onStickerDeleted();

        void onStickerBroughtToFront(StickerView stickerView);

        void onStickerSelected(StickerView stickerView);
    }

    /**
     * Touch mode set on ACTION_DOWN and reset to NONE on up or cancel; moves in NONE change
     * nothing.
     */
    public static final int NONE = 0, DRAG = 1, RESIZE = 2;
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    /**
     * Matrix as it was when a resize began; each resize move starts from it again.
     */
    public Matrix startMatrix = new Matrix();
    public boolean inEdit;
    public boolean placed;
    public StickerOperationListener operationListener;
    public int mode = NONE;
    public float lastX, lastY, startDistance, startAngle;
    /**
     * Radius of both handles in pixels, 12 dp; also the hit distance for them.
     */
    public float handleRadius;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so the new picture is centered again: at once if the view has a size, else in
        // onSizeChanged.
        placed = false;
        place();
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * A new sticker starts in the middle of the view, once the view has a size.
     */
    public void place() {
        // Example: a 200×100 bitmap in a 1080×1920 view is translated to (440, 910), so its middle
        // meets the view's.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        placed = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * The corners top left, top right, bottom right, bottom left, in view coordinates.
     */
    public float[] corners() {
        // Needs a bitmap; onDraw and onTouchEvent check for one before calling it.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // The modulo wraps the fourth side back to the first corner: i = 3 joins c[6],
                // c[7] to c[0], c[1].
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    public boolean isInBitmap(float x, float y) {
        // The touch point is mapped back through the inverse matrix into bitmap coordinates, so a
        // scaled or rotated sticker is hit-tested against its own rectangle.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before resize and drag, so a touch on the top-left handle
                // deletes even where it overlaps the picture.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onStickerDeleted();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    float[] center = center();
                    mode = RESIZE;
                    startMatrix.set(matrix);
                    // Distance and angle from the sticker's center at the start; moves compare
                    // against them.
                    startDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    return true;
                }
                if (!isInBitmap(x, y)) {
                    // Not taken, so a sticker beneath gets the touch
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                // Raised within its parent so later draws and touches meet this sticker first.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onStickerSelected(this);
                    operationListener.onStickerBroughtToFront(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    // Rebuilding from startMatrix keeps scale and turn relative to the gesture
                    // start, so they do not pile up per event. Example: pressed 100 px right of
                    // the center, then moved to 200 px below it, gives scale 2 and a 90 degree
                    // turn about the center.
                    matrix.set(startMatrix);
                    float[] center = center();
                    float scale = (float) Math.hypot(x - center[0], y - center[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(angle - startAngle, center[0], center[1]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }
}
