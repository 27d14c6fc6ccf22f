/*
 * Keeps distance listeners in a list and calls updateDistance on each, in registration order.
 */
package cyvolin.isoftweather.forecast.weather.observer.distance;

import java.util.ArrayList;
import java.util.List;

public class PublisherDistance implements ObserverControlDistance {

    private List<UpdateDistance> _observer = new ArrayList<>();

    // Đăng ký
    @Override
    public void registerObserver(UpdateDistance observer) {
        // Duplicates are kept, so an observer added twice is called twice, and one remove drops
        // only one copy.
        _observer.add(observer);
    }

    // Hủy đăng ký
    @Override
    public void removeObserver(UpdateDistance observer) {
        _observer.remove(observer);
    }

    // Thông báo
    @Override
    public void notifyObservers() {
        for (UpdateDistance observer : _observer) {
            observer.updateDistance();
        }
    }
}
