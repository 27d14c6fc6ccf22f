/*
 * Contract for a publisher that keeps time-format listeners and notifies them all.
 */
package cyvolin.isoftweather.forecast.weather.observer.formattime;

public interface ObserverControlTime {
    void registerObserver(UpdateTime observer);

    void removeObserver(UpdateTime observer);

    void notifyObservers();
}
