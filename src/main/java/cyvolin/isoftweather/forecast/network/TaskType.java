package cyvolin.isoftweather.forecast.network;

/**
 * Loai tac vu
 */
public enum TaskType {
    /**
     * Phan tich (ten) dia diem
     */
    ADDRESS_DETAILS,
    /**
     * Yeu cau thoi tiet
     */
    WEATHER_REQUEST,
    /**
     * Yeu cau vi tri
     */
    LOCATION_REQUEST,
    /**
     * Yeu cau vi tri hien tai theo dai chi IP
     */
    CURRENT_LOCATION_IP,

    /**
     * For lock screen
     */
    LOCK_WEATHER,

    /**
     * For notification
     */
    NOTIFI_WEATHER,

    /**
     * For widget
     */
    WIDGET_WEATHER,

    /**
     * Used for a notification that shows the temperature.
     */
    NOTIFI_TEMP_WEATHER
}
