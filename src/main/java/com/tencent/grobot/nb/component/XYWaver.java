/*
 * The voice wave of the grobot page: a sine line across the view in the line colour, flat while
 * still and moving while animated.
 */
package com.tencent.grobot.nb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws itself entirely in onDraw from the current amplitude and phase; setLineColor and
 * setAnimated only change state and request a redraw.
 */
public class XYWaver extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean animated = false;
    /**
     * Grows by 0.3 radians on each animated frame, so the wave moves left.
     */
    private float phase = 0f;

    public XYWaver(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
    }

    public void setLineColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a
            // null or empty string keeps the current colour.
            paint.setColor(Color.parseColor(color));
            invalidate();
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // The amplitude is 80% of half the height, so a view 100 px tall swings between 10 and 90
        // px; when not animated it is 0 and the line stays flat.
        float amplitude = animated ? middle * 0.8f : 0f;
        path.reset();
        path.moveTo(0, middle);
        // Steps of 4 px; the sine argument runs from 0 to 4π across the width, so two full waves
        // fit the view.
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(4 * Math.PI * x / getWidth() + phase));
        }
        canvas.drawPath(path, paint);
        if (animated) {
            phase += 0.3f;
            // Asks for the next frame only while animated, so after setAnimated(false) one more
            // draw leaves the line flat and redrawing stops.
            postInvalidateOnAnimation();
        }
    }
}
