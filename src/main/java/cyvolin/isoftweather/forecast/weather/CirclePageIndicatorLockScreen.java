package cyvolin.isoftweather.forecast.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the lock screen's pager; LockScreen gives it a touch listener of its own.
 */
public class CirclePageIndicatorLockScreen extends CirclePageIndicator {
    /**
     * Adds nothing to CirclePageIndicator, but gives the lock screen a view type of its own.
     */
    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
