/*
 * Collects static helpers that the weather screens, widgets and services call directly. Icon-code
 * strings from forecast data map to drawable ids, and summary strings map to localized text.
 * Timestamps, mostly Unix seconds paired with a zone ID, become clock, date and weekday strings.
 * Other helpers check connectivity, GPS, overlay permission and running services, build share
 * intents, and convert imperial units to metric. encodeBase64 and decodeBase64 combine gzip,
 * Base64 and random padding in a fixed layout, with compress, extract, isCompressed and
 * randomString as private steps. The only mutable shared state is the static progressDialog, which
 * showProgress replaces and dismissCurrentDialog clears, so at most one dialog is tracked at a
 * time.
 */
package cyvolin.isoftweather.forecast.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.service.LockScreen;
import cyvolin.isoftweather.forecast.utility.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import vintageappstudio.ajkamausamkijankari.R;

/**
 * Every member is static, so callers reach everything through the class name.
 */
public class Utils {

    /**
     * Request code that requestOverlayPermission passes to startActivityForResult; the calling
     * activity's onActivityResult compares against it to recognise the return from the overlay
     * settings screen.
     */
    public static final int REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS = 1102;

    /**
     * The dialog showProgress last created; it keeps a reference to that dialog's context until
     * dismissCurrentDialog sets the field back to null.
     */
    private static ProgressDialog progressDialog;

    // description : kiem tra hien thi qua cang khi list <=2
    public static boolean isNativeAds(int i, int listCount) {
        // For lists longer than two, the counter j marks every third position starting at index 2.
        // With listCount 7 the loop records 2 and 5, so i of 2 or 5 returns true and any other i,
        // including one outside the list, returns false. For one or two items only the last index
        // qualifies, and for listCount 0 that index is -1.
        if (listCount > 2) {
            List<Integer> listPostion = new ArrayList<>();
            int j = 0;
            for (int pos = 0; pos < listCount; pos++) {
                if (j > 0 && j % 2 == 0) {
                    listPostion.add(pos);
                    j = 0;
                } else {
                    j++;
                }
            }
            for (Integer postion : listPostion) {
                if (i == postion) {
                    return true;
                }
            }
        } else {
            return i == (listCount - 1);
        }
        return false;
    }


    // description : tkiem tra ket noi mang
    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and reports itself connected; any
        // exception thrown while querying yields false instead of propagating.
        boolean connected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    // description : lay do rong do cao viewwidgets
    public static void setAutoWidthHeight(Context context, View view, int width, int height) {
        // width and height are percentages of the full display size, and -1 leaves that dimension
        // alone. On a 1080x1920 display, width 50 and height 25 give 540 and 480 pixels, with
        // integer math multiplying before dividing. The view must already have layout params,
        // since they are changed in place.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int heightS = displaymetrics.heightPixels;
        int widthS = displaymetrics.widthPixels;
        if (height != -1) view.getLayoutParams().height = heightS * height / 100;
        if (width != -1) view.getLayoutParams().width = widthS * width / 100;
    }

    // description : lay background widgets
    public static int getBackGroundWidgetsWeather(String s) {
        // Maps an icon code to a widget background, and codes not listed keep default_bg_widget. A
        // null code throws NullPointerException, as any switch on a String does.
        int resource = R.drawable.default_bg_widget;
        switch (s) {
            case "partly-cloudy-night":
                resource = R.drawable.partly_cloudy_night_widget_bg;
                break;
            case "cloudy":
                resource = R.drawable.cloudy_widget_bg;
                break;
            case "clear-day":
                resource = R.drawable.clear_day_widget_bg;
                break;
            case "fog":
                resource = R.drawable.fog_widget_bg;
                break;
            case "rain":
                resource = R.drawable.rain_widget_bg;
                break;
            case "snow":
                resource = R.drawable.snow_widget_bg;
                break;
            case "wind":
                resource = R.drawable.wind_widget_bg;
                break;
            case "night":
                resource = R.drawable.night_widget_bg;
                break;
            case "sleet":
                resource = R.drawable.sleet_widget_bg;
                break;
            case "clear-night":
                resource = R.drawable.clear_night_widget_bg;
                break;
            case "partly-cloudy-day":
                resource = R.drawable.partly_cloudy_day_widget_bg;
                break;
        }
        return resource;
    }

    // description : lay icon trong man hinh widgets
    public static int getIconWeatherMin(String s) {
        // Unlike the background maps there is no night case, and sleet, like any unlisted code,
        // keeps the default cloudy icon.
        int resourceId = R.drawable.ic_cloudy_min;
        switch (s) {
            case "partly-cloudy-night":
                resourceId = R.drawable.partly_night_min;
                break;
            case "cloudy":
                resourceId = R.drawable.ic_cloudy_min;
                break;
            case "clear-day":
                resourceId = R.drawable.ic_sun_min;
                break;
            case "fog":
                resourceId = R.drawable.ic_fog_min;
                break;
            case "rain":
                resourceId = R.drawable.rain_min;
                break;

            case "sleet":
                break;
            case "snow":
                resourceId = R.drawable.snow_min;
                break;
            case "wind":
                resourceId = R.drawable.wind_min;
                break;
            case "clear-night":
                resourceId = R.drawable.sleep_min;
                break;
            case "partly-cloudy-day":
                resourceId = R.drawable.partly_day_min;
                break;
        }
        return resourceId;
    }

    // description : set background
    public static int getBackground(String s) {
        // Full-screen counterpart of getBackGroundWidgetsWeather with the same eleven codes;
        // anything else falls back to bg1.
        int resource = R.drawable.bg1;
        switch (s) {
            case "partly-cloudy-night":
                resource = R.drawable.partly_cloudy_night_bg;
                break;
            case "cloudy":
                resource = R.drawable.cloudy_bg;
                break;
            case "clear-day":
                resource = R.drawable.clear_day_bg;
                break;
            case "fog":
                resource = R.drawable.fog_bg;
                break;
            case "rain":
                resource = R.drawable.rain_bg;
                break;
            case "snow":
                resource = R.drawable.snow_bg;
                break;
            case "wind":
                resource = R.drawable.wind_bg;
                break;
            case "night":
                resource = R.drawable.night_bg;
                break;
            case "sleet":
                resource = R.drawable.sleet_bg;
                break;
            case "clear-night":
                resource = R.drawable.clear_night_bg;
                break;
            case "partly-cloudy-day":
                resource = R.drawable.partly_cloudy_day_bg;
                break;
        }

        return resource;
    }

    // description : hien thi va dich thong tin
    public static String getTextWeather(String s, Context context) {
        // Matches exact, case-sensitive summary strings; any other summary is returned as given,
        // untranslated.
        String str = s;
        switch (s) {
            case "Partly Cloudy":
                str = context.getString(R.string.txt_partly_cloudy);
                break;
            case "Overcast":
                str = context.getString(R.string.txt_overcast);
                break;
            case "Clear":
                str = context.getString(R.string.txt_clear);
                break;
            case "Mostly Cloudy":
                str = context.getString(R.string.txt_mostly_cloudy);
                break;
            case "Light Rain":
                str = context.getString(R.string.txt_light_rain);
                break;
            case "Heavy Rain":
                str = context.getString(R.string.heavy_rain);
                break;
            case "Drizzle":
                str = context.getString(R.string.txt_dizzle);
                break;
            case "Rain":
                str = context.getString(R.string.txt_rain);
                break;
            case "Rain and Breezy":
                str = context.getString(R.string.txt_rain_breezy);
                break;

        }
        return str;
    }

    // description :  parser json tu body content
    public static WeatherEntity parseJsonData(String jsonString) {
        // Parses in two passes, text to a generic JsonObject and then that tree to WeatherEntity.
        // Any parse or mapping exception is printed and null is returned, so callers must check
        // the result.
        WeatherEntity entity = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonString, JsonObject.class);
            entity = gson.fromJson(jsonObject,new  TypeToken<WeatherEntity>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    // description : set icon trong weatherInfoHaimour dua vao luong icon
    public static int getIconWeatherDay(String weatherCode) {
        // Large-icon version of getIconWeatherMin with the same cases; sleet and unknown codes
        // keep ic_cloudy_max.
        int resourceId = R.drawable.ic_cloudy_max;
        switch (weatherCode) {
            case "partly-cloudy-night":
                resourceId = R.drawable.ic_partly_cloudy_night_max;
                break;
            case "cloudy":
                resourceId = R.drawable.ic_cloudy_max;
                break;
            case "clear-day":
                resourceId = R.drawable.ic_sun_max;
                break;
            case "fog":
                resourceId = R.drawable.ic_fog_max;
                break;
            case "rain":
                resourceId = R.drawable.ic_rain_max;
                break;

            case "sleet":
                break;
            case "snow":
                resourceId = R.drawable.ic_snow_max;
                break;
            case "wind":
                resourceId = R.drawable.ic_wind_max;
                break;
            case "clear-night":
                resourceId = R.drawable.ic_sleep_max;
                break;
            case "partly-cloudy-day":
                resourceId = R.drawable.ic_partly_cloudy_day_max;
                break;
        }
        return resourceId;
    }

    public static void showOrHideKeyboard(Activity activity, boolean isShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Acts only when some view in the activity has focus, since hiding needs that view's
        // window token. With no focused view, neither showing nor hiding happens.
        if (activity.getCurrentFocus() != null) {
            if (isShow) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.SHOW_IMPLICIT);
            } else {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    // description : ham fomat thoi gian thanh don vi phut
    public static String getHourAndMutine(long l, String tz) {
        // The zone-taking timestamp helpers here expect l in Unix seconds and multiply by 1000 to
        // get milliseconds. The zone ID goes through TimeZone.getTimeZone, which falls back to GMT
        // for an unknown ID. This one gives a 24-hour clock, e.g. 15:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        return dateFormat.format(l * 1000);
    }

    // description : ham fomat thoi gian thanh don vi phut
    public static String getHourAndMutineFormat(long l, String tz) {
        // 12-hour form without an AM/PM marker, so 15:05 becomes 03:05; formatTimeHour supplies
        // the marker separately.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        return dateFormat.format(l * 1000);
    }

    // description : ham fomat thoi gian thanh don vi gio
    public static String formatTimeHour(long l, String tz) {
        // Reads the hour of day, 0 to 23, in the given zone and returns PM from 12 onward, so
        // 11:59 gives AM and 12:00 gives PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("H");
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        String morningOrAfternoonMark = "AM";
        int hour = Integer.parseInt(dateFormat.format(l * 1000));
        if (hour >= 12) morningOrAfternoonMark = "PM";
        return morningOrAfternoonMark;
    }

    public static String formatTimeHourWidgets(long l) {
        // Takes milliseconds, not seconds, and uses the device default zone because no time zone
        // is set.
        SimpleDateFormat dateFormat = new SimpleDateFormat("H");
        String morningOrAfternoonMark = "AM";
        int hour = Integer.parseInt(dateFormat.format(l));
        if (hour >= 12) morningOrAfternoonMark = "PM";
        return morningOrAfternoonMark;
    }

    // description : ham fomat thoi gian thanh don dinh dang ngay thang
    public static String getDayAndMonth(long l, String tz) {
        // Month then day, each as two digits, separated by a slash.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        return dateFormat.format(l * 1000);
    }

    // description : lay ngay trong tuan
    public static String getDayOfWeekStringForDetailWeather(long l, String tz) {
        // Unlike its neighbours this takes l already in milliseconds. The pattern yields the
        // abbreviated weekday in the default locale, a dot, then month/day/year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE.MM/dd/yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        return dateFormat.format(l);
    }

    // description : lay ngay trong tuan
    public static String getDayOfWeekString(long l, String tz, Context context) {
        // The weekday is computed in the given zone, so one instant can fall on different days for
        // different zones. The name comes from string resources, not from the locale.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(tz));
        calendar.setTimeInMillis(l * 1000);
        String dayOfWeek = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayOfWeek = context.getString(R.string.day_sunday);
                break;
            case Calendar.MONDAY:
                dayOfWeek = context.getString(R.string.day_monday);
                break;
            case Calendar.TUESDAY:
                dayOfWeek = context.getString(R.string.day_tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = context.getString(R.string.day_wednesday);
                break;
            case Calendar.THURSDAY:
                dayOfWeek = context.getString(R.string.day_thursday);
                break;
            case Calendar.FRIDAY:
                dayOfWeek = context.getString(R.string.day_friday);
                break;
            case Calendar.SATURDAY:
                dayOfWeek = context.getString(R.string.day_saturday);
                break;
        }
        return dayOfWeek;
    }

    // description : lay huong gio
    public static String windDirectionFromDegress(double d, Context context) {
        // The sixteen names run clockwise from north in 22.5-degree steps, so an index times 22.5
        // is that name's centre bearing.
        String[] directions = {context.getString(R.string.direction_north),
                context.getString(R.string.direction_north_north_east),
                context.getString(R.string.direction_north_east),
                context.getString(R.string.direction_east_north_east),
                context.getString(R.string.direction_east),
                context.getString(R.string.direction_east_south_east),
                context.getString(R.string.direction_south_east),
                context.getString(R.string.direction_south_south_east),
                context.getString(R.string.direction_south),
                context.getString(R.string.direction_south_south_west),
                context.getString(R.string.direction_south_west),
                context.getString(R.string.direction_west_south_west),
                context.getString(R.string.direction_west),
                context.getString(R.string.direction_west_north_west),
                context.getString(R.string.direction_north_west),
                context.getString(R.string.direction_north_norh_west)};
        // Adding half a sector (11.25) before dividing centres each sector on its bearing, the
        // cast truncates, and modulo 16 folds the top half-sector back to north. For example, 100
        // degrees gives 111.25/22.5 = 4.94, index 4, east; 350 gives 16.05, index 16, which wraps
        // to 0, north.
        return directions[(int) ((d + 11.25) / 22.5) % 16];
    }

    // description : chia se ung dung
    public static void shareApps(Context context) {
        // A null context returns without doing anything.
        if (context == null) return;
        List<Intent> allShareIntents = new ArrayList<>();
        // getShareIntent matches each keyword against package and activity names. It returns an
        // intent whenever any share target resolves, so a keyword with no match still adds one,
        // aimed at the last resolved activity.
        String[] packages = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String pathFrom : packages) {
            Intent intent = getShareIntent(context, pathFrom);
            if (intent != null) {
                allShareIntents.add(intent);
            }
        }
        if (!allShareIntents.isEmpty()) {
            // The first intent becomes the chooser's main target and is removed, so the rest,
            // passed as initial intents, are not listed twice. FLAG_ACTIVITY_NEW_TASK lets a
            // non-activity context start the chooser.
            Intent finalIntent = Intent.createChooser(allShareIntents.remove(0), "Share app");
            finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    allShareIntents.toArray(new Parcelable[allShareIntents.size()]));
            context.startActivity(finalIntent);
        }
    }

    // description :  kiem tra ung dung co runing khong
    public static boolean isAppRunning(final Context context, final String packageName) {
        // Matches the exact process name, which by default equals an app's package name, against
        // each process the system reports.
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos =
                activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the app is allowed to draw overlays (always true below API 23).
     */
    public static boolean checkOverlayPermission(Context context) {
        boolean bReturn = true;
        // Settings.canDrawOverlays exists only from API 23, hence the version guard; below that
        // the method returns true without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                //canDrawOverlay is false, need to allow user to enable it
                bReturn = false;
            }
        }
        return bReturn;
    }

    /**
     * Request the permission to enable overlay if they have not accepted.
     */
    public static void requestOverlayPermission(Context context) {
        //If the draw over permission is not available open the settings screen
        //to grant the permission.
        if (context instanceof Activity) {
            // Only an Activity can receive a result, so other contexts do nothing. The package:
            // URI opens this app's own settings page, and the outcome arrives in onActivityResult
            // with REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent,
                    REQUEST_CODE_GRANT_OVERLAY_PERMISSIONS);
        }
    }

    public static String urlEncodeString(String value) {
        // Null passes through, and if encoding throws the input is returned unchanged. Spaces
        // become + and non-ASCII characters become UTF-8 percent escapes.
        String encode = value;
        if (encode == null) return encode;
        try {
            encode = URLEncoder.encode(encode, "utf-8");
        } catch (Exception e) {
        }
        return encode;
    }

    public static String urlDecodeString(String value) {
        // A malformed percent escape makes URLDecoder throw, and the catch then returns the input
        // unchanged.
        String decode = value;
        if (decode == null) return decode;
        try {
            decode = URLDecoder.decode(decode, "utf-8");
        } catch (Exception e) {
        }
        return decode;
    }

    /**
     * Check whether a service of the given class is currently running.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        // Compares fully qualified class names against every running service the system reports,
        // logging and returning on the first match.
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                DebugLog.loge(service.service.getClassName() + " is running");
                return true;
            }
        }
        return false;
    }

    /**
     * stop service lockscreen
     */
    public static void stopLockScreenService(Context context) {
        // Stops LockScreen only when it is reported running; any exception from the lookup or the
        // stop is caught and ignored.
        try {
            if (isMyServiceRunning(context, LockScreen.class)) {
                context.stopService(new Intent(context, LockScreen.class));
            }
        } catch (Exception e) {
        }

    }

    public static String encodeBase64(String input) {
        // Gzips the UTF-8 text and Base64-encodes it, giving b. The result is R5 + b[0..10) + R5 +
        // b[10..] + R5, where each R5 is five fresh random characters. The line breaks that
        // Base64.DEFAULT inserts are removed before URL-encoding.
        String base64Data = Base64.encodeToString(compress(input), Base64.DEFAULT);
        String random1 = randomString(5) + base64Data.substring(0, 10);
        String random2 = randomString(5) + base64Data.substring(10) + randomString(5);
        base64Data = urlEncodeString((random1 + random2).replace("\n", ""));
        return base64Data;
    }

    public static String decodeBase64(String input) {
        String decode = null;
        // Null or empty input returns null.
        if (input == null || input.isEmpty()) return decode;
        try {
            // Dropping the last five and first five characters leaves b[0..10) + R5 + b[10..];
            // joining the first ten characters with everything from index 15 removes the middle
            // five. Input shorter than fifteen characters throws inside the try, and the result is
            // null.
            String temp1 = input.substring(0, input.length() - 5);
            String temp2 = temp1.substring(5);
            String temp3 = temp2.substring(0, 10) + temp2.substring(15);
            // extract gunzips the decoded bytes, and the resulting text is then URL-decoded.
            // Invalid Base64 throws IllegalArgumentException, which is caught below, so null is
            // returned.
            decode = extract(Base64.decode(temp3, Base64.DEFAULT));
            decode = Utils.urlDecodeString(decode);
        } catch (Exception e) {
        }

        return decode;
    }

    private static byte[] compress(String data) {
        byte[] compress;
        try {
            // The buffer is presized to the character count only as a starting capacity. Closing
            // the gzip stream before toByteArray matters: close finishes the deflater and writes
            // the gzip trailer, without which the bytes would be incomplete. Any failure returns
            // null.
            ByteArrayOutputStream byteArrayOutPut = new ByteArrayOutputStream(data.length());
            GZIPOutputStream gZipOutPut = new GZIPOutputStream(byteArrayOutPut);
            gZipOutPut.write(data.getBytes("UTF-8"));
            gZipOutPut.close();
            compress = byteArrayOutPut.toByteArray();
            byteArrayOutPut.close();
        } catch (Exception e) {
            compress = null;
        }

        return compress;
    }

    private static String extract(byte[] data) {
        String extract = "";
        // Returns early so that isCompressed is never handed a null or empty array.
        if (data == null || data.length == 0) return "";
        try {
            // Gzip data is read line by line and the lines are appended with no separator, so line
            // breaks are dropped: compressed "a\nb" comes back as "ab". Bytes without the gzip
            // header are turned into text with the platform default charset. Any failure,
            // including a one-byte array that trips isCompressed, returns the empty string.
            if (isCompressed(data)) {
                GZIPInputStream gZipInput = new GZIPInputStream(new ByteArrayInputStream(data));
                BufferedReader bf = new BufferedReader(new InputStreamReader(gZipInput, "UTF-8"));
                StringBuffer outStr = new StringBuffer();
                String line = "";
                while ((line = bf.readLine()) != null) {
                    outStr.append(line);
                }
                extract = outStr.toString();
            } else {
                extract = new String(data);
            }
        } catch (Exception e) {
        }

        return extract;
    }

    private static boolean isCompressed(byte[] compressed) {
        // Compares the first two bytes with the gzip magic number, which is stored low byte first,
        // hence the shift by eight for the second byte. At least two bytes are needed.
        return ((compressed[0] == (byte)(GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte)(GZIPInputStream.GZIP_MAGIC >> 8)));
    }

    private static String randomString(int size) {
        // Each character is drawn uniformly from the 62 ASCII letters and digits, using a new
        // SecureRandom for each call.
        SecureRandom random = new SecureRandom();
        String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < size; i++) {
            result.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return result.toString();
    }

    /**
     * chuyen doi thoi gian thanh dang string theo format
     */
    public static String getDateTime(long time, String format) {
        // time is in milliseconds and is formatted with the device default zone and locale; an
        // invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    /**
     * @param context
     * @param message
     * @brief show progress dialog
     */
    public static void showProgress(Context context, String message) {
        // Dismisses and forgets any earlier dialog first, so at most one is tracked. If creating
        // or showing fails, the exception is swallowed and the field may hold a dialog that never
        // appeared; dismissCurrentDialog copes with that because it checks isShowing.
        dismissCurrentDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * @brief dissmit dialog
     */

    public static void dismissCurrentDialog() {
        try {
            // The field is cleared even when the dialog was already hidden, so the next
            // showProgress starts fresh; exceptions while dismissing are swallowed.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    // description : chia se ung dung
    public static Intent getShareIntent(Context context, String pathForm) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        boolean found = false;
        if (pathForm.equals("gmail")) {
            shareIntent.setType("*/*");
        } else {
            shareIntent.setType("text/plain");
        }

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
        // This is the only case that returns null: a non-empty list always runs the loop, and both
        // branches set found.
        if (resInfo.isEmpty()) {
            return null;
        }
        // The first activity whose package or name contains pathForm is taken. Until one is found,
        // each resolved activity overwrites the package, so without a match the intent points at
        // the last entry in resInfo.
        for (final ResolveInfo info : resInfo) {

            if (info.activityInfo.packageName.toLowerCase().contains(pathForm) || info.activityInfo.name.toLowerCase().contains(pathForm)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Weather app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.dailyforecast.weather");
                shareIntent.setPackage(info.activityInfo.packageName);
                found =true;
                break;
            }else {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Weather app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.dailyforecast.weather");
                shareIntent.setPackage(info.activityInfo.packageName);
                found =true;
            }

        }
        if (found) {
            return shareIntent;
        }
        return null;
    }

    public static boolean isLocationEnable(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not count.
        return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void loadImageWithGlide(Context context, int resourceId,ImageView imageView){
        // A null context skips loading, and Glide exceptions are logged instead of thrown.
        if (context!=null)
            try {
                Glide.with(context)
                        .load(resourceId)
                        .into(imageView);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
    }

    public static String getDateTime(String timeZone,String format) {
        // Takes the current instant and renders it in the named zone with a Joda pattern;
        // DateTimeZone.forID throws IllegalArgumentException for an unknown ID.
        DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone);
        DateTime dateTime = new DateTime();
        dateTime = dateTime.withZone(dateTimeZone);
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(format);
        return dateTime.toString(dateTimeFormatter);
    }

    public static double convertFtoC(double f){
        // For example, 212 F gives (212 - 32) / 1.8 = 100 C.
        return (f-32)/1.8 ;
    }
    public static double convertInToMillimet(double inch){
        // Divides by inches per millimetre, so 1 inch gives 1 / 0.03937, about 25.4 mm.
        return (inch)/0.03937 ;
    }
    public static double convertMitoKm(double mi){
        // Divides by miles per kilometre, so 1 mile gives 1 / 0.62137, about 1.609 km.
        return (mi)/0.62137 ;
    }
}
