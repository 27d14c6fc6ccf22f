/*
 * Serializable holder for a list of AddressLocation results, read and replaced only through its
 * getter and setter.
 */
package cyvolin.isoftweather.forecast.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrentLocation implements Serializable {

    ArrayList<AddressLocation> results;

    public ArrayList<AddressLocation> getResults() {
        return results;
    }

    public void setResults(ArrayList<AddressLocation> results) {
        this.results = results;
    }
}
