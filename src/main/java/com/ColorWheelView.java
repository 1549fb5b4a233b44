/*
 * Draws a wheel of SEGMENTS hue wedges and density saturation rings, all at full brightness, and
 * on touch maps the point back to the same wedge and ring to set selectedColor and tell the
 * listener. colorAt and onDraw quantize hue and saturation in the same way, so a picked color
 * matches the one drawn under the finger.
 */
package com;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A color wheel: hue goes round, saturation grows outwards in density rings. A touch picks the
 * color under it.
 */
public class ColorWheelView extends View {

    public enum WheelType {
        CIRCLE
    }

    public static final int SEGMENTS = 36;
    public WheelType wheelType = WheelType.CIRCLE;
    public int density = 10;
    public int selectedColor = Color.WHITE;
    public ColorSelectedListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelView(Context context) {
        super(context);
        // A 240dp floor on height, converted to pixels by the screen density.
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    public float radius() {
        // The wheel fits the shorter side; a 300 x 240 view gives a radius of 120.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /**
     * The color at a place in the view, or 0 outside the wheel.
     */
    public int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        // Distance in wheel radii, so 1 is the rim.
        double distance = Math.hypot(dx, dy) / radius();
        if (distance > 1) {
            // Corners outside the circle give 0, which onTouchEvent ignores; no wheel color is 0,
            // since HSVToColor returns opaque colors.
            return 0;
        }
        // Ceiling matches the drawn rings: at 0.35 of the radius with density 10 the point is in
        // ring 4, saturation 0.4. The exact center gives ring 0, pure white.
        int ring = (int) Math.ceil(distance * density);
        // The angle runs 0..360 clockwise from the right, since y grows downwards, and is snapped
        // down to its 10-degree wedge: 47 degrees becomes hue 40.
        float hue = (float) Math.floor((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360 / (360f / SEGMENTS)) * (360f / SEGMENTS);
        return Color.HSVToColor(new float[]{hue, (float) ring / density, 1f});
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Outer rings first; each inner ring covers the middle of the one before
        for (int ring = density; ring >= 1; ring--) {
            float r = radius() * ring / density;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            for (int s = 0; s < SEGMENTS; s++) {
                // Wedge s starts at s times 10 degrees, the same angle colorAt snaps to, so hue
                // and place agree.
                paint.setColor(Color.HSVToColor(new float[]{s * 360f / SEGMENTS, (float) ring / density, 1f}));
                canvas.drawArc(oval, s * 360f / SEGMENTS, 360f / SEGMENTS, true, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int color = colorAt(event.getX(), event.getY());
        if (color != 0) {
            selectedColor = color;
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
        // True for every event keeps the move events of a drag coming, so a dragged finger goes on
        // picking colors.
        return true;
    }
}
