/*
 * Contract for a publisher that keeps temperature listeners and notifies them all.
 */
package cyvolin.isoftweather.forecast.weather.observer.temp;

public interface ObserverControlTemPerature {
    void registerObserver(UpdateTemperature observer);

    void removeObserver(UpdateTemperature observer);

    void notifyObservers();
}
