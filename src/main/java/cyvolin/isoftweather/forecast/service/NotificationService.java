/*
 * Fetches current weather for one saved address and shows it as an ongoing custom notification
 * with a temperature status-bar icon. onHandleIntent calls request, which picks the address the
 * same way as the lock screen and starts a network call. onSuccess parses the reply and calls
 * customNotification, which reads the unit, time-format and notification-enabled preferences. The
 * notification is built there. No address, or the setting turned off, cancels the notification
 * instead. Error callbacks do nothing.
 */
package cyvolin.isoftweather.forecast.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.MainActivity;
import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Weather.Currently;
import cyvolin.isoftweather.forecast.models.Weather.WeatherEntity;
import cyvolin.isoftweather.forecast.network.GetWeatherDataHelper;
import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.utility.UtilsLib;
import cyvolin.isoftweather.forecast.utils.Utils;

import java.lang.reflect.Type;

import vintageappstudio.ajkamausamkijankari.R;

public class NotificationService extends IntentService implements Response.ErrorListener, RequestCallback {
  /**
   * Posting and cancelling share this id, so each run replaces or clears the one notification.
   */
  public static final int NOTIFICATION_ID = 1122;
  private WeatherEntity weatherEntity;
  private String mTitle;
  private Address mAddress = new Address();

  /**
   * The string names the IntentService worker thread.
   */
  public NotificationService() {
    super("NotificationService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Each intent triggers one request; the notification is only built when the helper later calls
    // onSuccess.
    request();
  }


  public void request() {
    boolean markerCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", NotificationService.this);
    Type type1 = new TypeToken<Address>() {
    }.getType();
    // Reset so that an address from an earlier run is never reused.
    mAddress = null;
    if (markerCurrentLocation) {
      mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type1, this);
    } else {
      if (Preference.getAndress(NotificationService.this) != null
          && Preference.getAndress(NotificationService.this).size() > 0) {
        mAddress = Preference.getAndress(NotificationService.this).get(0);
      }
    }

    // With no address, any stale notification is removed and nothing is fetched.
    if (mAddress == null) {
      NotificationManagerCompat.from(NotificationService.this).cancel(NOTIFICATION_ID);
    }
    if (mAddress != null) {
      if (mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {

        // Kept in a field because customNotification runs later from the callback.
        mTitle = mAddress.getFormatted_address();
        double lng = mAddress.getGeometry().getLocation().getLng();
        double lat = mAddress.getGeometry().getLocation().getLat();
        if (Utils.isNetworkConnected(NotificationService.this)) {
          // Passes -1 as the last-update time, unlike the lock screen, which passes its cached
          // time.
          new GetWeatherDataHelper(TaskType.NOTIFI_TEMP_WEATHER, this).getWeatherData(lat, lng, -1);
        }
      }
    }
  }

  @SuppressLint("SetTextI18n") public void customNotification() {
    // With the setting off, the notification is cancelled even when weather is at hand.
    if (!PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", NotificationService.this)) {
      NotificationManagerCompat.from(NotificationService.this).cancel(NOTIFICATION_ID);
    } else {
      if (weatherEntity != null) {
        Currently currently = weatherEntity.getCurrently();
        int temperature;
        String textTemperature;
        // Stored as a string: only "true", in any case, selects Fahrenheit; a missing value gives
        // Celsius.
        boolean markerTemperature = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", NotificationService.this));
        if (markerTemperature) {
          // The stored reading is treated as Fahrenheit: rounded as-is here, converted with
          // convertFtoC for Celsius, e.g. 71.6 becomes 72.
          temperature = (int) Math.round(currently.getTemperature());
          textTemperature = temperature + "\u00b0F (" + Utils.getTextWeather(currently.getSummary(), NotificationService.this) + ")";
          // Negative readings become icon levels above 140, e.g. -5°F gives 145 and -130 gives
          // 270; below -130 the value stays negative.
          if (-130 <= temperature && temperature <= -1) {
            temperature = 140 - temperature;
          }
        } else {
          temperature = (int) Math.round(Utils.convertFtoC(currently.getTemperature()));
          textTemperature = temperature + "\u00b0C (" + Utils.getTextWeather(currently.getSummary(), NotificationService.this) + ")";
          // Same mapping for Celsius, e.g. -12°C gives 72 and -1 gives 61.
          if (-60 <= temperature && temperature <= -1) {
            temperature = 60 - temperature;
          }
        }
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens MainActivity.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        Notification.Builder mBuilder = new Notification.Builder(this);
        if (markerTemperature) {
          // The second argument is the drawable level, which picks the image shown from the
          // level-list icon.
          mBuilder.setSmallIcon(R.drawable.temp_image_f, temperature);
        } else {
          mBuilder.setSmallIcon(R.drawable.temp_image_c, temperature);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContent(view);
        mBuilder.setOngoing(true);
        // 24-hour time by default; KEY_TIME_FORMAT "true" switches to 12-hour, e.g. "09:05 PM".
        String timeFormat = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
        if (isStatusTimeFormat()) {
          timeFormat = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");
        }
        view.setTextViewText(R.id.tv_temperature_second, textTemperature);
        view.setTextViewText(R.id.tv_address_second, mTitle);
        view.setImageViewResource(R.id.iv_large_weather, Utils.getIconWeatherDay(currently.getIcon()));
        view.setImageViewResource(R.id.iv_small_weather, Utils.getIconWeatherMin(currently.getIcon()));
        view.setTextViewText(R.id.tv_time_system, timeFormat);
        Notification notification = mBuilder.build();
        // The assignment replaces every flag the builder set with FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, notification);
      }
    }
  }


  public boolean isStatusTimeFormat() {
    // parseBoolean gives false for null or any text other than "true".
    return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", NotificationService.this));
  }

  /**
   * Errors are ignored here and in the other failure callbacks, leaving any shown notification
   * unchanged.
   */
  @Override
  public void onErrorResponse(VolleyError error) {

  }

  @Override
  public void onProgress(TaskType taskType, long progress, int action) {

  }

  @Override
  public void onSuccess(TaskType taskType, String data) {
    if (taskType.equals(TaskType.NOTIFI_TEMP_WEATHER)) {
      // A null parse result makes customNotification post nothing unless the setting is off.
      weatherEntity = Utils.parseJsonData(data);
      customNotification();
    }
  }

  @Override
  public void onFailure(TaskType taskType, int status, String error) {

  }

  @Override
  public void onError(TaskType taskType, int status, String error) {

  }
}
