// The stand-in backend's weather model: a plain computation from the point, the date and the
// hour, in the JSON shape the app's Weather models read (°F, mph, miles, inches per hour, times
// in seconds). Colder toward the poles, in winter and at night; sunrise and sunset from latitude
// and day of year; cloud and rain from slow waves over place and time; icon and summary from them.
package weatherstubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Every value comes from fixed formulas of the point and the time, with no weather data and no
 * randomness, so the same point and second always give the same JSON.
 */
class Forecast {
    private static final int HOUR = 3600, DAY = 86400;

    static JsonObject compute(double lat, double lng, long now) {
        // The zone is a whole-hour offset from longitude alone (lng 116.4 rounds to 8, giving
        // Etc/GMT-8), so it follows neither national borders nor daylight saving.
        int offsetHours = (int) Math.round(lng / 15);
        JsonObject forecast = new JsonObject();
        forecast.addProperty("latitude", lat);
        forecast.addProperty("longitude", lng);
        // Etc/GMT zones count the other way round: Etc/GMT-7 is seven hours ahead of UTC.
        forecast.addProperty("timezone", offsetHours == 0 ? "Etc/GMT" : "Etc/GMT" + (offsetHours > 0 ? "-" : "+") + Math.abs(offsetHours));
        forecast.add("currently", point(lat, lng, now));
        JsonArray hours = new JsonArray();
        for (long t = now - now % HOUR, i = 0; i <= 48; i++, t += HOUR) hours.add(point(lat, lng, t));
        forecast.add("hourly", wrap(hours));
        JsonArray days = new JsonArray();
        long localMidnight = now + offsetHours * HOUR - Math.floorMod(now + offsetHours * HOUR, DAY) - offsetHours * HOUR;
        for (int d = 0; d < 8; d++) days.add(day(lat, lng, localMidnight + (long) d * DAY));
        forecast.add("daily", wrap(days));
        return forecast;
    }

    private static JsonObject wrap(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static double dayOfYear(long t) {
        double days = t / (double) DAY % 365.2425;
        return days < 0 ? days + 365.2425 : days;
    }

    /** Sunrise and sunset, in seconds, of the day that starts at the given local midnight. */
    static long[] sun(double lat, double lng, long localMidnight) {
        double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear(localMidnight + DAY / 2)) / 365);
        double cos = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        double halfDayHours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
        long solarNoon = localMidnight + Math.round(lng / 15) * HOUR + 12 * HOUR - Math.round(lng / 15 * HOUR);
        return new long[]{solarNoon - Math.round(halfDayHours * HOUR), solarNoon + Math.round(halfDayHours * HOUR)};
    }

    static double temperatureF(double lat, double lng, long t) {
        double seasonal = 0.25 * Math.abs(lat) * Math.cos(2 * Math.PI * (dayOfYear(t) - 200) / 365) * Math.signum(lat);
        double solarHour = Math.floorMod(t + Math.round(lng / 15 * HOUR), DAY) / (double) HOUR;
        double diurnal = 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double celsius = 28 - 0.45 * Math.abs(lat) + seasonal + diurnal + 3 * Math.sin(lng / 20 + t / (3.0 * DAY));
        return Math.round((celsius * 1.8 + 32) * 100) / 100.0;
    }

    static double cloudCover(double lat, double lng, long t) {
        double wave = Math.sin(lat * 0.7 + lng * 0.3 + t / (1.7 * DAY)) * 0.6 + Math.sin(lng * 0.11 - t / (0.6 * DAY)) * 0.4;
        return Math.round((0.5 + 0.5 * wave) * 100) / 100.0;
    }

    static JsonObject point(double lat, double lng, long t) {
        double temperature = temperatureF(lat, lng, t);
        double cloud = cloudCover(lat, lng, t);
        double humidity = Math.round((0.35 + 0.6 * cloud) * 100) / 100.0;
        double probability = Math.max(0, Math.min(1, (cloud - 0.65) * 3));
        double intensity = probability > 0.3 ? Math.round(probability * 0.12 * 1000) / 1000.0 : 0;
        double wind = Math.round((3 + 14 * Math.abs(Math.sin(lng * 0.5 + t / (1.3 * DAY)))) * 10) / 10.0;
        long localMidnight = t - Math.floorMod(t + Math.round(lng / 15) * HOUR, DAY);
        long[] sun = sun(lat, lng, localMidnight);
        boolean daylight = t >= sun[0] && t < sun[1];
        String icon, summary;
        if (intensity > 0) {
            icon = temperature <= 32 ? "snow" : "rain";
            summary = temperature <= 32 ? "Snow" : intensity > 0.08 ? "Heavy Rain" : "Light Rain";
        } else if (wind > 15) {
            icon = "wind";
            summary = "Breezy";
        } else if (cloud > 0.8) {
            icon = "cloudy";
            summary = "Overcast";
        } else if (cloud > 0.6) {
            icon = "cloudy";
            summary = "Mostly Cloudy";
        } else if (cloud > 0.3) {
            icon = daylight ? "partly-cloudy-day" : "partly-cloudy-night";
            summary = "Partly Cloudy";
        } else {
            icon = daylight ? "clear-day" : "clear-night";
            summary = "Clear";
        }
        JsonObject o = new JsonObject();
        o.addProperty("time", t);
        o.addProperty("summary", summary);
        o.addProperty("icon", icon);
        o.addProperty("temperature", temperature);
        o.addProperty("apparentTemperature", Math.round((temperature - wind * 0.2) * 100) / 100.0);
        o.addProperty("dewPoint", Math.round((temperature - (1 - humidity) * 36) * 100) / 100.0);
        o.addProperty("humidity", humidity);
        o.addProperty("pressure", Math.round((1013 - 20 * (cloud - 0.5)) * 10) / 10.0);
        o.addProperty("windSpeed", wind);
        o.addProperty("windBearing", Math.floorMod((long) (lat * 7 + lng * 3 + t / (double) HOUR * 5), 360));
        o.addProperty("cloudCover", cloud);
        o.addProperty("visibility", Math.round(10 * (1 - 0.6 * cloud) * 100) / 100.0);
        o.addProperty("precipIntensity", intensity);
        o.addProperty("precipProbability", Math.round(probability * 100) / 100.0);
        return o;
    }

    static JsonObject day(double lat, double lng, long localMidnight) {
        JsonObject o = point(lat, lng, localMidnight + 13 * HOUR);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, apparentMax = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            JsonObject hour = point(lat, lng, localMidnight + (long) h * HOUR);
            min = Math.min(min, hour.get("temperature").getAsDouble());
            max = Math.max(max, hour.get("temperature").getAsDouble());
            apparentMax = Math.max(apparentMax, hour.get("apparentTemperature").getAsDouble());
        }
        long[] sun = sun(lat, lng, localMidnight);
        o.addProperty("time", localMidnight);
        o.addProperty("temperatureMin", min);
        o.addProperty("temperatureMax", max);
        o.addProperty("apparentTemperatureMax", apparentMax);
        o.addProperty("sunriseTime", sun[0]);
        o.addProperty("sunsetTime", sun[1]);
        return o;
    }
}
