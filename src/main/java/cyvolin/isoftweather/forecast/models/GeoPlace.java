/*
 * Serializable place record whose constructor sets the names to empty strings and both coordinates
 * to the text "0", so no field starts null.
 */
package cyvolin.isoftweather.forecast.models;

import java.io.Serializable;

public class GeoPlace implements Serializable {
    public String short_address_name;
    public String full_address_name;
    public String latitude;
    public String longitude;

    public GeoPlace() {
        short_address_name = "";
        full_address_name = "";
        latitude = "0";
        longitude = "0";
    }
}
