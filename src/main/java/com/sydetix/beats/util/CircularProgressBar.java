/*
 * Draws a 270-degree red arc that keeps rotating: every onDraw paints the arc, advances its start
 * angle and asks for another frame, so it spins for as long as the view is drawn.
 */
package com.sydetix.beats.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sydetix.beats.R;

/**
 * An endless spinning ring, shown while something loads.
 */
public class CircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle = 0;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Four density-independent pixels; at density 2 the stroke is 8 px wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.red));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes off a full stroke width because the stroke straddles the oval's edge: a 100x60
        // view with an 8 px stroke gets a 52 px circle at left 24 and top 4, so half the stroke
        // fits inside the view on every side.
        float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth();
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        // Turns a little on every frame while the view is drawn, that is while it shows.
        startAngle = (startAngle + 6) % 360;
        // Schedules the next frame; six degrees per frame makes one turn every 60 frames.
        postInvalidateOnAnimation();
    }
}
