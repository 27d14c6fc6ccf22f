package cyvolin.isoftweather.forecast.models.Location;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The geocode search answer: the addresses that match, possibly none.
 */
public class ResultSearch implements Serializable {
    /**
     * Starts empty, so a search with no matches gives an empty list rather than null.
     */
    private ArrayList<Address> results = new ArrayList<>();

    public ArrayList<Address> getResults() {
        return results;
    }
}
