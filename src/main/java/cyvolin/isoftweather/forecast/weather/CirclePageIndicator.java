/*
 * Draws one circle per page as a row centred in the view's width, filling the selected page's
 * circle and outlining the rest. It registers itself on the pager and tracks the selection from
 * onPageSelected, then forwards every page event to the optional second listener. The view's
 * height comes from the radius. No dot is drawn until a pager with an adapter is set.
 */
package cyvolin.isoftweather.forecast.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.adapters.AdapterPagerWeather;

/**
 * A row of dots under a ViewPager, one a page (the home pager's wrap pages left out), the shown
 * page filled. The pager's page events are passed on to the listener given with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 10;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintFill.setColor(Color.WHITE);
        paintStroke.setColor(Color.WHITE);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(2);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking from the old pager stops its page events from moving these dots after the
        // switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reading the current item now lets the right dot show before any page event arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The measured height depends on the radius, so layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the diameter plus vertical padding plus 2 pixels, leaving room for the
        // 2-pixel stroke's outer half on each side. For example, radius 10 with no padding gives
        // 22.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        // The width takes whatever the parent offers. resolveSize keeps the computed height unless
        // the spec is exact, or is at-most with a smaller limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int shown = currentPage;
        if (adapter instanceof AdapterPagerWeather && count > ((AdapterPagerWeather) adapter).getRealCount()) {
            // The home pager's wrap pages get no dot: page 0 mirrors the last real page, count + 1
            // the first.
            count = ((AdapterPagerWeather) adapter).getRealCount();
            // With 3 real addresses the adapter has 5 pages. Page 1 shows dot 0 and page 3 shows
            // dot 2. Wrap page 0 gives (0+2)%3 = 2, and wrap page 4 gives (4+2)%3 = 0, so each
            // wrap page shows the dot of the page it mirrors.
            shown = (currentPage + count - 1) % count;
        }
        // Without an adapter, or with no pages, nothing is drawn.
        if (count == 0) return;
        float gap = radius * 3;
        // Centres are 3 radii apart, leaving one radius of space between circles. For example,
        // width 300, radius 10 and 3 dots give a gap of 30 and left = (300-60)/2 = 120, so the
        // centres fall at 120, 150 and 180.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, y, radius, i == shown ? paintFill : paintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events only pass through; the dots change on selection, not while a page is being
        // dragged.
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored and a redraw is scheduled before the outside listener hears of
        // it.
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
