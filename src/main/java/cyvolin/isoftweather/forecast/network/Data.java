package cyvolin.isoftweather.forecast.network;

/**
 * One form field of a POST request.
 */
public class Data {
    private String key;
    /**
     * Any type is allowed; nothing here converts it to text.
     */
    private Object value;

    public Data(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
