/*
 * Callback for a tap on an item at a position, flagged when long.
 */
package cyvolin.isoftweather.forecast.weather;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
