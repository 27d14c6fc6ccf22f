/*
 * Contract for a publisher that keeps distance listeners and notifies them all.
 */
package cyvolin.isoftweather.forecast.weather.observer.distance;

public interface ObserverControlDistance {
    void registerObserver(UpdateDistance observer);

    void removeObserver(UpdateDistance observer);

    void notifyObservers();
}
