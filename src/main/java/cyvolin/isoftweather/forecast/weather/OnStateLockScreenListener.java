/*
 * Callback reporting a lock state as a boolean plus a tag.
 */
package cyvolin.isoftweather.forecast.weather;

public interface OnStateLockScreenListener {
    void onStateLock(boolean isLock, String tag);
}
