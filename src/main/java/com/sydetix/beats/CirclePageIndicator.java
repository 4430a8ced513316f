/*
 * Draws a row of page dots for a ViewPager and fills the dot of the current page. setViewPager
 * makes this view the pager's page-change listener, and it must run before the first draw because
 * onDraw reads the pager's adapter count. The scroll and select callbacks write currentPage and
 * pageOffset, and onDraw reads them to place the filled dot.
 */
package com.sydetix.beats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the ViewPager it follows, the current page's dot filled. With snap, the
 * filled dot jumps when a page is selected; without, it slides along while the pages scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private boolean snap;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 density-independent pixels, so it is 8 px at density 2; onDraw spaces
        // the dots three radii apart.
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(ContextCompat.getColor(context, R.color.divider));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.red));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one dot's diameter plus the vertical padding plus one pixel.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager.getAdapter().getCount();
        float spacing = 3 * radius;
        // This centres the row. With 5 pages, radius 8 and width 200, spacing is 24 and left is
        // (200 - 4*24) / 2 = 52, so the dots sit at 52, 76, 100, 124 and 148.
        float left = (getWidth() - (count - 1) * spacing) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, pagePaint);
        }
        if (count > 0) {
            // A pageOffset between 0 and 1 slides the filled dot between two neighbours; at page 1
            // with offset 0.5 its centre is at 52 + 1.5*24 = 88. With no pages, no filled dot is
            // drawn.
            canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
