/*
 * Keeps the surface size, ring count, growth and horizontal offset between frames, so draw relies
 * on start having set the size and the count first. start and stop only toggle whether animated
 * frames advance the growth. After stop, draw still paints the rings where they last were.
 */
package com.briravio.loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

/**
 * Draws the wallpaper: white rings on black around the surface's centre. Animated frames grow the
 * rings, which wrap round to the centre; the home-screen offset shifts the centre.
 */
public class IndicatorAnimator {
    /** Pixels that the rings grow by in one frame at speedFactor 1. */
    private static final float STEP = 2f;

    private final Paint paint = new Paint();
    private int width, height;
    private int circleCount;
    private float growth;
    private float offset = 0.5f;
    private boolean running;

    public IndicatorAnimator() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10f);
    }

    /** Sizes the rings to the surface and reads the "numberOfCircles" preference. */
    public void start(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        // The preference is stored as a string and parsed here; it defaults to "4", and a value
        // that is not a number throws NumberFormatException.
        circleCount = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("numberOfCircles", "4"));
        running = true;
    }

    /** Halts the movement until the next start. */
    public void stop() {
        running = false;
    }

    /** xOffset runs from 0 to 1 across the home screens; 0.5 keeps the rings centred. */
    public void setOffset(float xOffset) {
        offset = xOffset;
    }

    public void draw(Canvas canvas, boolean animated, double speedFactor) {
        canvas.drawColor(Color.BLACK);
        // Half the shorter side is shared evenly among the rings; a 200 by 200 surface with 4
        // rings gives 100 / 4 = 25 px.
        float spacing = Math.min(width, height) / 2f / circleCount;
        if (animated && running) {
            // The modulo keeps growth below one spacing, so rings wrap back toward the centre.
            // With spacing 25 and speedFactor 5, growth goes 10, 20, then 30 % 25 = 5.
            growth = (float) ((growth + STEP * speedFactor) % spacing);
        }
        // offset 0.25 on a width of 320 puts the centre at 160 + 0.25 * 160 = 200; offset 0 moves
        // it a quarter width to the right.
        float centreX = width / 2f + (0.5f - offset) * width / 2f;
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centreX, height / 2f, growth + i * spacing, paint);
        }
    }
}
