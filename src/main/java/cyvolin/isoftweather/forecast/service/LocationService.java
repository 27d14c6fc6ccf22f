/*
 * Keeps a stored current address up to date from the device location. On each start command, and
 * whenever location providers change, it reconnects a GoogleApiClient; onConnected asks the fused
 * location API for one high-accuracy fix, which arrives in onLocationChanged. That fix goes to
 * FetchAddressIntentService, and the reply comes back to AddressResultReceiver. An error or empty
 * reply there falls back to a Volley geocoding request handled in onSuccess, and failure of that
 * request stores the coordinates with a string resource as the name. Each path that stores an
 * address saves it under "KEY_OBJECT_ADDRESS" and then sends BROADCAST_ACTION.
 */
package cyvolin.isoftweather.forecast.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cyvolin.isoftweather.forecast.database.PreferenceHelper;
import cyvolin.isoftweather.forecast.models.CurrentLocation.AddressLocation;
import cyvolin.isoftweather.forecast.models.CurrentLocation.Components;
import cyvolin.isoftweather.forecast.models.CurrentLocation.CurrentLocation;
import cyvolin.isoftweather.forecast.models.GeoPlace;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.models.Location.Geometry;
import cyvolin.isoftweather.forecast.network.NetworkServices;
import cyvolin.isoftweather.forecast.network.RequestCallback;
import cyvolin.isoftweather.forecast.network.TaskType;
import cyvolin.isoftweather.forecast.network.VolleyNetworkService;
import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utils.PlaceUtils;
import cyvolin.isoftweather.forecast.utils.Utils;
import cyvolin.isoftweather.forecast.widgets.WidgetsProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationSource.OnLocationChangedListener, LocationListener, RequestCallback, Response.ErrorListener {

	/**
	 * Set only in onLocationChanged; every address path reads its coordinates, and a null value
	 * means no fix has arrived yet.
	 */
	protected Location mLastLocation;
	/**
	 * True from fetchAddressHandler until AddressResultReceiver gets a reply; onConnected repeats
	 * the lookup while it is still true.
	 */
	protected boolean mAddressRequested = false;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Sent after each save of "KEY_OBJECT_ADDRESS", and also when geocoding returns no results and
	 * nothing new is saved.
	 */
	public static final String BROADCAST_ACTION = "com.droidteam.weather.location.service";
	/**
	 * Built in onCreate with a Handler on the thread that runs onCreate, so replies are handled on
	 * that thread.
	 */
	private AddressResultReceiver mResultReceiver;
	private static final String REQUEST_TAG = "GET_ADDRESS_FROM_LAT_LNG";
	private Context context;
	/**
	 * Registered for PROVIDERS_CHANGED_ACTION in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiverLocation = new LocationReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// buildGoogleApiClient uses context, so it must be assigned before the client is built.
		context = this;
		mResultReceiver = new AddressResultReceiver(new Handler());
		buildGoogleApiClient();		
		registerReceiver(receiverLocation, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
	}
	
	class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// When GPS is switched on, a new fix is requested; when it is off, the last fix, if
        	// any, is looked up again.
        	if(isLocationEnable()){
    			connectGoogleApiClient();
    		} else {
    			getAddressNameWhenOffGPS();
    		}
        }
    }

	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	/**
	 * Disconnecting first makes each call start a new connection, so onConnected runs again and
	 * asks for a fresh fix; a missing client is rebuilt before connecting.
	 */
	private void connectGoogleApiClient(){
		disconnectGoogleApiClient();
		if(mGoogleApiClient == null){
			buildGoogleApiClient();
		}
		mGoogleApiClient.connect();
	}
	private void disconnectGoogleApiClient(){
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
			mGoogleApiClient.disconnect();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connectGoogleApiClient();
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Runs when a GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Without both permissions no fix is requested and mLastLocation keeps its old value.
		if(checkAccessLocationPermission(context)){
			LocationRequest mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// setNumUpdates(1) ends the request after the first fix, so each connection yields at
			// most one location; the intervals only pace that first update.
			mLocationRequest.setInterval(10000);
			mLocationRequest.setFastestInterval(1000);
			mLocationRequest.setNumUpdates(1);
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		} else {
			DebugLog.loge("Location permission not granted");
		}
		
		// Restarts a lookup whose reply has not arrived, using the current mLastLocation.
		if (mAddressRequested) {
			fetchAddressHandler();
		}
	}
	
	public boolean checkAccessLocationPermission(Context context) {
		int permissionLocation1 = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionLocation2 = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		
		// Returns true only when both fine and coarse location are granted.
		return permissionLocation1 == PackageManager.PERMISSION_GRANTED
				&& permissionLocation2 == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(receiverLocation);
		disconnectGoogleApiClient();
		super.onDestroy();
	}
	@Override
	public void onConnectionSuspended(int i) {
		// Reconnecting triggers onConnected again, which issues a new one-fix request.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// No retry here; the next start command or provider change connects again.
		disconnectGoogleApiClient();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null locations are ignored so the last good fix is kept.
		if (null != location) {
			mLastLocation = location;
			// The address comes from mLastLocation through the intent service.
			fetchAddressHandler();
		}
	}

	/**
	 * Fallback used when the network geocoding fails: it stores the current coordinates under the
	 * R.string.txt_advertisement text instead of a looked-up name, then broadcasts and updates the
	 * widget.
	 */
	private void updateLocation() {
		Address address = new Address();
		Geometry geometry = new Geometry(new cyvolin.isoftweather.forecast.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
		address.setFormatted_address(getString(R.string.txt_advertisement));
		address.setGeometry(geometry);
		PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
		sendBroadcast(new Intent(BROADCAST_ACTION));
		updateWidget();
	}
	
	/**
	 * Explicit broadcast to WidgetsProvider with ACTION_UPDATE.
	 */
	private void updateWidget() {
		Intent intent = new Intent(LocationService.this, WidgetsProvider.class);
		intent.setAction(WidgetsProvider.ACTION_UPDATE);
		sendBroadcast(intent);
	}

	/**
	 * Fetches the address name for the last known location when GPS is off.
	 * */
	private void getAddressNameWhenOffGPS(){
		// Nothing is looked up until a first fix exists.
		if(mLastLocation != null){
			fetchAddressHandler();
		}
	}
	
	/**
	 * Check the GPS status 
	 * @return true if the GPS provider is enabled.
	 */
	public boolean isLocationEnable(){
		LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Without network nothing is sent, so nothing is saved or broadcast on this path. The reply
	 * reaches onSuccess, onFailure or onError with TaskType.ADDRESS_DETAILS.
	 */
	private void sendRequest(double lat, double lng){
		if(Utils.isNetworkConnected(this)){
			DebugLog.loge("sendRequest sendRequest sendRequest");
			String url = NetworkServices.getAddressFromLocation(lat, lng);
			new VolleyNetworkService().getResponseFromRequestGet(url, REQUEST_TAG, true, this, TaskType.ADDRESS_DETAILS);
		}
	}
	/**
	 * handle the response of the address request.
	 * */
	@Override
	public void onSuccess(TaskType type, String result) {
		if (type == TaskType.ADDRESS_DETAILS) {
			// A null or empty reply is dropped without saving or broadcasting.
			if (result != null && !result.isEmpty()) {
				// parseJsonLocationNetwork returns null for malformed JSON, which is handled as a
				// failed request.
				CurrentLocation currentLocation = parseJsonLocationNetwork(result);

				if (currentLocation == null) {
					updateLocation();
				} else if (currentLocation.getResults().isEmpty()) {
					Intent intent = new Intent(BROADCAST_ACTION);
					sendBroadcast(intent);
				} else {
					// Only the first result is used.
					String fullAddressName = currentLocation.getResults().get(0).getFormatted_address();
					String strShortName = getShortAddressName(currentLocation.getResults().get(0));
					// When Utils.isLocationEnable is false, the stored name becomes the short
					// form, for example "Hanoi, Vietnam".
					if(!Utils.isLocationEnable(context)){
						fullAddressName = strShortName;
					}
					Address address = new Address();
					Geometry geometry = new Geometry(new cyvolin.isoftweather.forecast.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
					address.setFormatted_address(fullAddressName);
					address.setGeometry(geometry);
					PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
					sendBroadcast(new Intent(BROADCAST_ACTION));
					updateWidget();

					// Same four-decimal format as FetchAddressIntentService, so the cached place
					// is found by later lookups at the same rounded coordinates.
					DecimalFormat df = new DecimalFormat("#.####");
					GeoPlace place = new GeoPlace();
					place.latitude = df.format(mLastLocation.getLatitude());
					place.longitude = df.format(mLastLocation.getLongitude());
					place.full_address_name = fullAddressName;
					place.short_address_name = strShortName;

					PlaceUtils.savePlace(this, place);
				}
			}
		}
	}
	
	private String getShortAddressName(AddressLocation currentResult) {
		// Any exception while reading the components, such as a null list, returns the full
		// formatted address instead; with neither a region nor a country listed, the result is an
		// empty string.
		try {
			StringBuilder strAddress = new StringBuilder();
			ArrayList<Components> info = currentResult.address_components;
			for (int i = 0; i < info.size(); i++) {
				// This builds "Region, Country", for example "Hanoi, Vietnam". If no region is
				// listed, it is the country alone.
				if (info.get(i).types.contains("administrative_area_level_1")) {
					strAddress.append(info.get(i).long_name);
				}
				if (info.get(i).types.contains("country")) {
					// The ", " separator is added only when a region was already appended.
					strAddress.append((strAddress.length() > 0 ? ", " : "") + info.get(i).long_name);
				}
			}
			return strAddress.toString().trim();
		} catch (Exception e){
			DebugLog.loge(e);
			return currentResult.getFormatted_address();
		}
	}

	/**
	 * handle the failure of the address request.
	 * */
	@Override
	public void onFailure(TaskType type, int errorCode, String result) {
		// onFailure, onError and onErrorResponse all fall back to updateLocation; onErrorResponse
		// does so without checking the task type.
		if (type == TaskType.ADDRESS_DETAILS) {
			updateLocation();
		}
	}

	/**
	 * Captures the CurrentLocation type for Gson.
	 */
	class CurrentLocationTypeToken extends TypeToken<CurrentLocation> {
	}

	/**
	 * handle the error response of the address request.
	 * */
	 @Override
	 public void onError(TaskType type,int errorCode, String result) {
		 if (type == TaskType.ADDRESS_DETAILS) {
			 updateLocation();
		 }
	 }

	 @Override
	 public void onErrorResponse(VolleyError volleyError) {
		 updateLocation();
	 }

	 /**
	  * parse the json response into a CurrentLocation.
	  * */
	 private CurrentLocation parseJsonLocationNetwork(String data) {
		 try {
			 Gson gson = new Gson();
			 // The reply is parsed to a JsonObject first, so a reply that is not a JSON object
			 // throws and yields null.
			 JsonObject element = gson.fromJson(data, JsonObject.class);
			 return gson.fromJson(element, new CurrentLocationTypeToken().getType());
		 } catch (Exception e) {
			 e.printStackTrace();
			 return null;
		 }
	 }

	 /**
	  * Receives FetchAddressIntentService replies: code 0 with an address, any other code with an
	  * error message.
	  */
	 class AddressResultReceiver extends ResultReceiver {
		 public AddressResultReceiver(Handler handler) {
			 super(handler);
		 }

		 @Override
		 protected void onReceiveResult(int resultCode, Bundle resultData) {
			 // Handle the address string
			 // or an error message sent from the intent service.
			 mAddressRequested = false;
			 String mAddressOutput = resultData.getString("com.dailyforecast.weather.RESULT_DATA_KEY");

			 // Without a fix there are no coordinates to save or geocode, so the reply is dropped.
			 if(mLastLocation == null){
				 return;
			 }

			 // Error replies fall back to the network geocoding request.
			 if (resultCode != 0) {
				 DebugLog.loge("ERROR: " + mAddressOutput);
				 sendRequest(mLastLocation.getLatitude(), mLastLocation.getLongitude());
				 return;
			 }

			 if(mAddressOutput == null || mAddressOutput.isEmpty()){
				 sendRequest(mLastLocation.getLatitude(), mLastLocation.getLongitude());
				 return;
			 }

			 Address address = new Address();
			 address.setFormatted_address(mAddressOutput);
			 address.setGeometry(	new Geometry(
					 new cyvolin.isoftweather.forecast.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude()))
					 );
			 // Unlike onSuccess, this path neither updates the widget nor saves a GeoPlace.
			 PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);
			 sendBroadcast(new Intent(BROADCAST_ACTION));

		 }
	 }
	 /**
	  * Fetches a formatted address given a Location.
	  * The service returns the result in a Receiver provided by this service
	  */
	 public void fetchAddressHandler() {
			// Set before starting the lookup, so a reconnect before the reply arrives starts it
			// again.
			mAddressRequested = true;
			startIntentService();
	 }

	 protected void startIntentService() {
		 Intent intent = new Intent(this, FetchAddressIntentService.class);
		 // These extra keys must match the keys FetchAddressIntentService reads.
		 intent.putExtra("com.dailyforecast.weather.RECEIVER", mResultReceiver);
		 intent.putExtra("com.dailyforecast.weather.LOCATION_DATA_EXTRA", mLastLocation);
		 startService(intent);
	 }

	 @Override
	 public void onProgress(TaskType type, long current, int total) {

	 }
}
