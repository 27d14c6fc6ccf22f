/*
 * Keeps time-format listeners in a list and calls updateTimeFormat on each, in registration order.
 */
package cyvolin.isoftweather.forecast.weather.observer.formattime;

import java.util.ArrayList;
import java.util.List;

public class PublisherTime implements ObserverControlTime {
    private List<UpdateTime> _observers = new ArrayList<UpdateTime>();

    // Đăng ký
    @Override
    public void registerObserver(UpdateTime observer) {
        _observers.add(observer);
    }

    // Hủy đăng ký
    @Override
    public void removeObserver(UpdateTime observer) {
        _observers.remove(observer);
    }

    // Thông báo
    @Override
    public void notifyObservers() {
        // A listener must not register or remove itself during this loop, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (UpdateTime updateTime : _observers) {
            updateTime.updateTimeFormat();
        }
    }
}
