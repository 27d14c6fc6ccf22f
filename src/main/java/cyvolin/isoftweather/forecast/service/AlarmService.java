/*
 * Posts a weather notification for one saved place, or removes it when no place is saved. Each
 * intent runs request(), which reads the boolean preference "KEY_CURRENT_LOCATION" to pick the
 * place: the stored "KEY_OBJECT_ADDRESS" object when true, otherwise the first saved address. It
 * keeps the place name in mTitle and, if the network is up, starts a NOTIFI_WEATHER download with
 * this service as the callback. onSuccess then parses the reply into weatherEntity, and
 * setupNotification builds the notification from mTitle and the current conditions.
 */
package cyvolin.isoftweather.forecast.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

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
import cyvolin.isoftweather.forecast.utils.Utils;

import java.lang.reflect.Type;

public class AlarmService extends IntentService implements Response.ErrorListener, RequestCallback{
	/**
	 * One fixed id is used both to post and to cancel, so each new notification replaces the
	 * previous one.
	 */
	public static final int NOTIFICATION_ID_ALARM = 1100;
	
	/**
	 * Set in request() and read in setupNotification(), so a weather reply must follow a request
	 * that got this far.
	 */
	private String mTitle;
	private Address mAddress = new Address();
	private WeatherEntity weatherEntity;
	
	public AlarmService() {
		super("AlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		request();
	}
	
	/**
	 * Text is the rounded Celsius temperature plus the summary, for example 68.9 °F gives
	 * Math.round(20.5) = 21 and shows "21°C (…)".
	 */
	private void setupNotification(){
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed because a service has no task of its own; CLEAR_TOP removes any
		// activities above an existing MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// If weatherEntity is null, nothing is posted and an earlier notification stays.
		if (weatherEntity != null) {			
			Currently currently = weatherEntity.getCurrently();
			// setup for notification
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 before this
			// one is made.
			Notification.Builder builder = new Notification.Builder(this).
			    setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
			    .setContentTitle(mTitle)
			    .setContentText(Math.round(Utils.convertFtoC(currently.getTemperature())) + "°C" + " (" +  Utils.getTextWeather(currently.getSummary(),this) + ")")
			    .setDefaults(Notification.DEFAULT_ALL)
			    .setSmallIcon(Utils.getIconWeatherDay(currently.getIcon()));
			
			// push notification
			mNotificationManager.notify(NOTIFICATION_ID_ALARM, builder.build());
		}
	}

	private void request() {
		boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
		Type type = new AddressTypeToken().getType();
		// Reset so that an address from an earlier intent or the field initializer cannot be
		// reused when no place is found now.
		mAddress = null;
		if(isCurrentLocation){
			mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);
		}else{
			// An empty or null saved list leaves mAddress null, which cancels the notification
			// below.
			if(Preference.getAndress(this) != null && Preference.getAndress(this).size() != 0){
				mAddress = Preference.getAndress(this).get(0);
			}
		}
		// Only a missing address cancels; an address without coordinates returns below and leaves
		// the current notification showing.
		if(mAddress == null){
			NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID_ALARM);
		}
		if (mAddress == null || mAddress.getGeometry() == null || mAddress.getGeometry().getLocation() == null) {
			return;
		}

		mTitle = mAddress.getFormatted_address();
		double lng = mAddress.getGeometry().getLocation().getLng();
		double lat = mAddress.getGeometry().getLocation().getLat();
		// With no network, no request is made and the notification is neither updated nor
		// cancelled.
		if (Utils.isNetworkConnected(this)) {
			GetWeatherDataHelper getWeatherData = new GetWeatherDataHelper(TaskType.NOTIFI_WEATHER, this);
			getWeatherData.getWeatherData(lat, lng, 0L);
		}
	}

	
	/**
	 * Subclass that captures the Address type so the preference helper can deserialize the stored
	 * object.
	 */
	class AddressTypeToken extends TypeToken<Address>{}
	/**
	 * Errors from this callback and from onFailure and onError below are ignored, so a failed
	 * download leaves the notification as it was.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

	@Override
	public void onProgress(TaskType type, long current, int total) {
		
	}

	@Override
	public void onSuccess(TaskType type, String result) {
		if (type.equals(TaskType.NOTIFI_WEATHER)) {
			weatherEntity = Utils.parseJsonData(result);
			setupNotification();
		}
	}

	@Override
	public void onFailure(TaskType type, int errorCode, String result) {
		
	}

	@Override
	public void onError(TaskType type, int errorCode, String result) {
		
	}
	
}
