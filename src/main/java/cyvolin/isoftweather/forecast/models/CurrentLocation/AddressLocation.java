package cyvolin.isoftweather.forecast.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reverse-geocode result: its display text and the parts it is made of.
 */
public class AddressLocation implements Serializable {
    /**
     * Starts as an empty list, not null, so a result with no parts can still be looped over.
     */
    private String formatted_address;
    public ArrayList<Components> address_components = new ArrayList<>();

    public String getFormatted_address() {
        return formatted_address;
    }
}
