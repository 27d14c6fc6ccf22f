/*
 * Lets a part claim Back; true means it handled the press.
 */
package cyvolin.isoftweather.forecast.weather;

public interface OnBackPressListener {
    boolean onBackPressed();
}
