package cyvolin.isoftweather.forecast.weather.observer.temp;

/**
 * Callback run when temperature data or the unit setting changes.
 */
public interface UpdateTemperature {
    /**
     * Cập nhật nhiệt độ
     */
    void updateTemperature();
}
