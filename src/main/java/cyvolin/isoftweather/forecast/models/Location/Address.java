/*
 * Serializable record for one place, with an id, public city and country strings, a formatted
 * address, a Geometry and an ad-view flag exposed through isAdView.
 */
package cyvolin.isoftweather.forecast.models.Location;

import java.io.Serializable;

public class Address implements Serializable {

    private int id;

    /**
     * city and country start as empty strings, so readers get "" rather than null until they are
     * assigned.
     */
    public String city = "";
    public String country = "";

    private boolean isAdView = false;

    private String formatted_address;

    /**
     * Serializing an Address whose geometry is non-null needs Geometry to be Serializable as well.
     */
    private Geometry geometry;

    /**
     * Leaves id at 0, isAdView false, and formatted_address and geometry null.
     */
    public Address(){}

    public Address(String formatted_address, boolean isAdView) {
        this.formatted_address = formatted_address;
        this.isAdView = isAdView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdView() {
        return isAdView;
    }

    public void setAdView(boolean isAdView) {
        this.isAdView = isAdView;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
