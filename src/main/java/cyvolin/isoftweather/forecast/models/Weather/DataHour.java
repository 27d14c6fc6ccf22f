package cyvolin.isoftweather.forecast.models.Weather;

/**
 * One hour of the hourly forecast; it carries the same fields as the current conditions.
 */
public class DataHour extends Currently {
}
