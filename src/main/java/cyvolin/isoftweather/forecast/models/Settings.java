/*
 * Serializable holder of six public boolean setting flags, all false by default, with no behaviour
 * of its own.
 */
package cyvolin.isoftweather.forecast.models;

import java.io.Serializable;

public class Settings implements Serializable {
    public boolean isTemperature;
    public boolean isDistance;
    public boolean isTimeFormat;
    public boolean isLockScreen;
    public boolean isNotifi, isNotifiSecond;
}
