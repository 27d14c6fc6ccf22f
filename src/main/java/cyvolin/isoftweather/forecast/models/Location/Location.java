/*
 * Holds a latitude and longitude set once in the constructor; there are only getters, so code
 * outside the class cannot change a point once built.
 */
package cyvolin.isoftweather.forecast.models.Location;

import java.io.Serializable;

/**
 * A point of the geocode JSON (geometry.location).
 */
public class Location implements Serializable {
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
