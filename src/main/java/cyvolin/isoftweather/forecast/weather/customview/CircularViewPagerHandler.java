package cyvolin.isoftweather.forecast.weather.customview;

import androidx.viewpager.widget.ViewPager;

import cyvolin.isoftweather.forecast.adapters.AdapterPagerWeather;
import cyvolin.isoftweather.forecast.models.Location.Address;

import java.util.List;

/**
 * Makes the home pager go round: when it comes to rest on a wrap page (0 mirrors the last address,
 * count + 1 the first) it jumps to the real page that page mirrors. Each real page it rests on is
 * loaded through AdapterPagerWeather.loadData.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private AdapterPagerWeather adapter;
    private List<Address> list;
    /**
     * -1 means nothing is loaded, so the next page the pager rests on always loads.
     */
    private int loadedPosition = -1;

    public CircularViewPagerHandler(ViewPager viewPager, AdapterPagerWeather adapter, List<Address> list) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 means the pager is at rest on this page, whether it got there by a swipe,
        // by setCurrentItem or by its first layout.
        if (positionOffset == 0 && position != loadedPosition) {
            settle(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            settle(viewPager.getCurrentItem());
        } else {
            // A new swipe or scroll: the page it comes to rest on is loaded again.
            loadedPosition = -1;
        }
    }

    private void settle(int position) {
        final int count = list.size();
        // With 3 addresses, page 0 jumps to 3 and page 4 jumps to 1. With a single address nothing
        // jumps.
        if (count > 1 && (position == 0 || position == count + 1)) {
            // Jumped to after the pager has finished with this scroll, not from inside it.
            final int mirrored = position == 0 ? count : 1;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // false means no animation, so the switch away from the wrap page is not seen.
                    viewPager.setCurrentItem(mirrored, false);
                }
            });
        } else if (position != loadedPosition) {
            // Recorded before loading, so the idle event and the zero-offset scroll for the same
            // rest load the page only once.
            loadedPosition = position;
            adapter.loadData(position);
        }
    }
}
