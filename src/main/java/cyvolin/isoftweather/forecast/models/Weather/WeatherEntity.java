package cyvolin.isoftweather.forecast.models.Weather;

import java.io.Serializable;

/**
 * The forecast the backend relays: current conditions with hourly and daily lists. Latitude and
 * longitude stay text, as WidgetsProvider compares them with String.valueOf of a coordinate; they
 * start empty so a new entity compares as unequal instead of throwing.
 */
public class WeatherEntity implements Serializable {
    private String latitude = "";
    private String longitude = "";
    private String timezone;
    private Currently currently;
    private Hourly hourly;
    private Daily daily;
    /**
     * These two have setters. They read 0 and null until setUpdatedTime and setAddressFormatted
     * are called.
     */
    private long updatedTime;
    private String addressFormatted;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public Currently getCurrently() {
        return currently;
    }

    /**
     * This replaces only the current conditions; the hourly and daily lists stay as they were.
     */
    public void setCurrently(Currently currently) {
        this.currently = currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }

    /**
     * The lists start empty, so a wrapper without data still gives a list. getHourly and getDaily
     * themselves are null on a new entity.
     */
    public static class Hourly implements Serializable {
        private java.util.ArrayList<DataHour> data = new java.util.ArrayList<>();

        public java.util.ArrayList<DataHour> getData() {
            return data;
        }
    }

    public static class Daily implements Serializable {
        private java.util.ArrayList<DataDay> data = new java.util.ArrayList<>();

        public java.util.ArrayList<DataDay> getData() {
            return data;
        }
    }
}
