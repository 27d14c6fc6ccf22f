/*
 * Callback a distance publisher calls on each listener from notifyObservers.
 */
package cyvolin.isoftweather.forecast.weather.observer.distance;

public interface UpdateDistance {
    void updateDistance();
}
