/*
 * Draws five star paths side by side. Each is drawn first in grey and then in gold, clipped to a
 * fraction of its width, so a mark of 3.5 fills three stars and half of the fourth. The size comes
 * from fixed dp values plus padding. Touch turns the finger's x into a whole mark through
 * setStarMark, which clamps it and redraws.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; touching the bar sets the mark to the whole number of stars up to the finger.
 */
public class StarBar extends View {
    private static final int STARS = 5;
    private static final int FILLED = Color.parseColor("#FFB400");
    private static final int EMPTY = Color.parseColor("#DDDDDD");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path reused for every star; buildStar rewrites it before each draw.
     */
    private final Path star = new Path();
    private final float starSize;
    private final float gap;
    /**
     * Kept between 0 and 5 by setStarMark; it may hold fractions.
     */
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 20 * density;
        gap = 6 * density;
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(STARS, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps; for example, at density 2 this is 5 × 40 + 4 × 12 = 248 px,
        // plus padding.
        int width = (int) (STARS * starSize + (STARS - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + gap);
            buildStar(left, getPaddingTop());
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            // Share of star i to fill. For example, a mark of 3.5 gives 1 for stars 0–2, 0.5 for
            // star 3 and 0 for star 4.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // Saving and restoring keeps this clip from narrowing the stars drawn after it.
                int count = canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restoreToCount(count);
            }
        }
    }

    private void buildStar(float left, float top) {
        float r = starSize / 2;
        float cx = left + r;
        float cy = top + r;
        star.reset();
        // Ten points, 36° apart and starting at the top (−90°), alternate between the outer radius
        // and 40% of it.
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Counts whole star-plus-gap steps up to the finger, rounding up. For example, with a
            // 40 px star and a 12 px gap, x = 60 gives ceil(1.15) = 2. A touch in the left padding
            // gives 0 or less, which clamps to 0.
            setStarMark((float) Math.ceil(x / (starSize + gap)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
