/*
 * Callback for a touch on a menu view, with an int action.
 */
package cyvolin.isoftweather.forecast.weather;

import android.view.View;

public interface OnMenuTouchListener {
    void onTouch(View view, int action);
}
