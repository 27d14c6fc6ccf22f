/*
 * Callback a time-format publisher calls on each listener from notifyObservers.
 */
package cyvolin.isoftweather.forecast.weather.observer.formattime;

public interface UpdateTime {
    void updateTimeFormat();
}
