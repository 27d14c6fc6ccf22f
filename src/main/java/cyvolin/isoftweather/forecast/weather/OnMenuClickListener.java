/*
 * Callback for a click on a menu view, with one boolean flag.
 */
package cyvolin.isoftweather.forecast.weather;

import android.view.View;

public interface OnMenuClickListener {
    void onClick(View view, boolean flag);
}
