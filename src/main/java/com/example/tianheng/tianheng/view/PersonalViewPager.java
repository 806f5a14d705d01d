/*
 * Measures twice. The first pass learns the width; the second sets an exact height taken from one
 * page's content. resetHeight records the page index and requests layout, so the next measure pass
 * uses the child laid out at that page's position.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager, for use inside a ScrollView, that is as tall as the content of the page given to
 * resetHeight (before any page is laid out, as tall as the tallest).
 */
public class PersonalViewPager extends ViewPager {
    /**
     * Index of the page whose height is used; it is 0 until resetHeight is called.
     */
    private int page;

    public PersonalViewPager(Context context) {
        super(context);
    }

    public PersonalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetHeight(int page) {
        this.page = page;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width left for each page after padding; it is both the exact width each child is
        // measured at and the step between page positions.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Pages are laid out side by side, page n starting n page widths from the left.
        int pageLeft = getPaddingLeft() + page * (width + getPageMargin());
        int tallest = 0;
        int pageHeight = -1;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, unspecified);
            tallest = Math.max(tallest, child.getMeasuredHeight());
            // Children are matched by their current left edge, because child order need not follow
            // page order.
            int distance = Math.abs(child.getLeft() - pageLeft);
            // A child counts only if it has been laid out (non-zero width) and sits less than half
            // a page from the expected left. For example, with width 1000, margin 0 and page 2,
            // the expected left is 2000: a child at 2100 matches and one at 1000 does not.
            if (child.getRight() > child.getLeft() && distance < nearest && distance < width / 2) {
                nearest = distance;
                pageHeight = child.getMeasuredHeight();
            }
        }
        // If no child matched, as before the first layout, the tallest child is used instead; the
        // vertical padding is then added back.
        int height = (pageHeight >= 0 ? pageHeight : tallest) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
