package cyvolin.isoftweather.forecast.models.Weather;

import java.io.Serializable;

/**
 * One moment of weather, as the backend sends it: time in seconds, temperatures in Fahrenheit,
 * speeds in miles per hour, visibility in miles, precipitation in inches per hour, fractions from 0
 * to 1 for humidity and cloud cover.
 */
public class Currently implements Serializable {
    /**
     * Protected, so DataDay and DataHour inherit the same parsed fields. There are no setters, so
     * the field names must match the backend's keys.
     */
    protected long time;
    protected String summary;
    protected String icon;
    protected double temperature;
    protected double apparentTemperature;
    protected double dewPoint;
    protected double humidity;
    protected double pressure;
    protected double windSpeed;
    protected double windBearing;
    protected double cloudCover;
    protected double visibility;
    protected double precipIntensity;
    protected double precipProbability;

    /**
     * Time is in seconds since the epoch. Multiply it by 1000 before formatting, e.g. with
     * UtilsLib.getDateTime, which takes milliseconds.
     */
    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }
}
