/*
 * Serializable record that pairs a location name and its WeatherEntity with an int id and a long
 * time value. Plain getters and setters expose the fields and do no validation.
 */
package cyvolin.isoftweather.forecast.models;

import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;

import java.io.Serializable;

public class WeatherUpdate implements Serializable {
    private int _id;
    private String location_name;
    /**
     * Held by reference: the setter stores the object it is given and the getter returns that same
     * object, so the caller and the record share one instance.
     */
    private WeatherEntity weatherData;
    /**
     * Stays 0 until setTime is called, and nothing here fixes the unit of the value.
     */
    private long time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public WeatherEntity getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(WeatherEntity weatherData) {
        this.weatherData = weatherData;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
