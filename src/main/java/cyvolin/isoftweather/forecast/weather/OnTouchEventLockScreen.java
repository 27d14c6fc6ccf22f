/*
 * Two argument-free lock-screen callbacks: one for touch, one for unlocking.
 */
package cyvolin.isoftweather.forecast.weather;

public interface OnTouchEventLockScreen {
    void onTouch();

    void onUnLock();
}
