package cyvolin.isoftweather.forecast.weather;

import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.weather.observer.distance.PublisherDistance;
import cyvolin.isoftweather.forecast.weather.observer.formattime.PublisherTime;
import cyvolin.isoftweather.forecast.weather.observer.temp.PublisherTemPerature;

/**
 * App-wide state shared between screens, the widget and the lock screen.
 */
public class Const {
    /**
     * The list fragments are found again by these tags, so code must use these constants rather
     * than literal strings.
     */
    public static final String TAG_WeatherListDayFragment = "WeatherListDayFragment";
    public static final String TAG_WeartherListHourFragment = "WeatherListHourFragment";

    /** Unit and time-format changes reach every registered screen through these. */
    public static PublisherTemPerature publisherTemPerature = new PublisherTemPerature();
    /**
     * Not final: each can be replaced as a whole, and the screens registered on the old one are
     * then lost.
     */
    public static PublisherDistance publisherDistance = new PublisherDistance();
    public static PublisherTime publisherTimeFormat = new PublisherTime();

    /** Set when the user touches the drawer's lock-screen toggle, so only a touch acts on it. */
    public static boolean isCheckTgLockScreen = false;
    /** Whether the day or hour list is open, and how many list screens have been opened. */
    public static boolean isDay = false;
    public static boolean isHour = false;
    public static int countAds = 0;
    /** The widget's current place and its weather. */
    public static int positionLocation = 0;
    /**
     * Null until something assigns it, so readers must check it first.
     */
    public static WeatherEntity weatherEntity;
}
