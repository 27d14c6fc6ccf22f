package cyvolin.isoftweather.forecast.weather.kenburnsview;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * A background image that slowly zooms in and drifts aside each time an image is set.
 */
public class KenBurnsView extends ImageView {
    private static final long DURATION = 15000;

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Cancels and resets first; otherwise a new image would start from the previous one's zoom
        // and offset.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        // 20 dp to the side, converted to pixels by the screen density.
        animate().scaleX(1.2f).scaleY(1.2f).translationX(getResources().getDisplayMetrics().density * 20)
                .setDuration(DURATION).start();
    }
}
