package cyvolin.isoftweather.forecast.models.Weather;

/**
 * One day of the daily forecast: the common fields plus the day's extremes and sun times, in
 * seconds.
 */
public class DataDay extends Currently {
    private double temperatureMin;
    private double temperatureMax;
    private double apparentTemperatureMax;
    /**
     * Sunrise and sunset are in seconds since the epoch, like time, so they need multiplying by
     * 1000 for millisecond APIs.
     */
    private long sunriseTime;
    private long sunsetTime;

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }
}
