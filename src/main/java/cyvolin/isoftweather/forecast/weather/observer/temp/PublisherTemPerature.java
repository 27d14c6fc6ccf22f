/*
 * Keeps temperature listeners in a list and calls updateTemperature on each, in registration
 * order, when notifyObservers runs.
 */
package cyvolin.isoftweather.forecast.weather.observer.temp;

import java.util.ArrayList;
import java.util.List;

public class PublisherTemPerature implements ObserverControlTemPerature {

    private List<UpdateTemperature> _observers = new ArrayList<>();

    // Đăng ký
    @Override
    public void registerObserver(UpdateTemperature observer) {
        // No duplicate check: an observer added twice is notified twice, and one remove call drops
        // only one copy.
        _observers.add(observer);
    }

    // Hủy đăng ký
    @Override
    public void removeObserver(UpdateTemperature observer) {
        _observers.remove(observer);
    }

    // Thông báo
    @Override
    public void notifyObservers() {
        for (UpdateTemperature updateTemperature : _observers) {
            updateTemperature.updateTemperature();
        }
    }
}
