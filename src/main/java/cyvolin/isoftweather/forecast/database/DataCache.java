/*
 * Keeps values in memory in three maps, keyed by the value's runtime class, by an int request
 * code, or by a city name, and reached through a shared singleton. For each key kind, push stores
 * or replaces a value, get reads it, and pop reads it and then removes it. A missing key returns
 * null.
 */
package cyvolin.isoftweather.forecast.database;

import java.util.HashMap;
import java.util.Map;

public class DataCache {

    private static DataCache instance;
    private Map<Class<?>, Object> dataMap = new HashMap<>();
    private Map<Integer, Object> dataListMap = new HashMap<>();
    private Map<String, Object> cityDataMap = new HashMap<>();
    /**
     * Double-checked locking creates the shared instance once. The public constructor still lets
     * callers build separate caches, each with its own maps.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    public DataCache() {
    }

    public Map<String, Object> getCityDataMap() {
        return cityDataMap;
    }
    public <T> void push(T data) {
        if (dataMap == null) {
            dataMap  = new HashMap<>();
        }
        // The key is the runtime class, so pushing an ArrayList stores it under ArrayList.class
        // and get(List.class) returns null. Passing null data throws NullPointerException here.
        dataMap.put(data.getClass(), data);

    }

    @SuppressWarnings("unchecked")
    public <T> T pop(Class type) {
        // The unchecked cast fails only at the caller's assignment.
        T value =(T) dataMap.get(type);
        dataMap.remove(type);
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class type) {
        return (T) dataMap.get(type);
    }

    public <T> void push(int requestCode, T data) {
        if (dataListMap == null){
            dataListMap  = new HashMap<>();
        }
        dataListMap.put(requestCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T> T pop (int requestCode){
        T temp = (T) dataListMap.get(requestCode);
        dataListMap.remove(requestCode);
        return temp;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int requestCode){
        return (T) dataListMap.get(requestCode);
    }
  public <T> void push(String cityName, T data) {
        if (cityDataMap == null){
            cityDataMap  = new HashMap<>();
        }
        cityDataMap.put(cityName, data);
    }

    @SuppressWarnings("unchecked")
    public <T> T pop (String cityName){
        T temp = (T) cityDataMap.get(cityName);
        cityDataMap.remove(cityName);
        return temp;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String cityName){
        return (T) cityDataMap.get(cityName);
    }
}
