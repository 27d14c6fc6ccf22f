/*
 * Holds one address component's long name, short name and type strings, each non-null from the
 * start.
 */
package cyvolin.isoftweather.forecast.models.CurrentLocation;

import java.util.ArrayList;

public class Components {
    public String long_name = "";
    public String short_name = "";
    public ArrayList<String> types = new ArrayList<>();
}
