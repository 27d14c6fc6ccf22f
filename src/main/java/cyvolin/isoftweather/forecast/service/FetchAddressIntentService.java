/*
 * Turns the Location passed in the intent into an address text and sends it to the ResultReceiver
 * that came with the same intent. It asks the platform Geocoder for one address; if that yields
 * nothing, it looks up a place cached by PlaceUtils under the coordinates rounded to four
 * decimals. Result code 0 carries an address, and code 1 carries an error message when neither
 * source has one. Whether the full or the short name is sent depends on Utils.isLocationEnable,
 * and a name the Geocoder finds is saved with both forms for later fallback lookups.
 */
package cyvolin.isoftweather.forecast.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import cyvolin.isoftweather.forecast.models.GeoPlace;
import cyvolin.isoftweather.forecast.utils.PlaceUtils;
import cyvolin.isoftweather.forecast.utils.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
	private static final String TAG = "FetchAddressIntentService";
	protected ResultReceiver mReceiver;

	public FetchAddressIntentService() {
		super("FetchAddressIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		String errorMessage = "";

		// Get the location passed to this service through an extra.
		Location location = intent.getParcelableExtra(
				"com.dailyforecast.weather.LOCATION_DATA_EXTRA");

		// Must be set before deliverResultToReceiver runs, since that method sends through this
		// field.
		mReceiver = intent.getParcelableExtra("com.dailyforecast.weather.RECEIVER");

		List<Address> addresses = null;

		// Either exception leaves addresses null and records a message, which is sent only if the
		// cache lookup below also fails.
		try {
			addresses = geocoder.getFromLocation(
					location.getLatitude(),
					location.getLongitude(),
					// Get just a single address.
					1);
		} catch (IOException ioException) {
			// Catch network or other I/O problems.
			errorMessage = "Service not available";
		} catch (IllegalArgumentException illegalArgumentException) {
			// Catch invalid latitude or longitude values.
			errorMessage = "Invalid latitude longitude";
		}

		// Formats to at most four decimals and drops trailing zeros, for example 21.02851 gives
		// "21.0285" and 12.5 gives "12.5"; savePlace below uses the same strings, so cached places
		// match later lookups.
		DecimalFormat df = new DecimalFormat("#.####");
		String latitude  = df.format(location.getLatitude());
		String longitude  = df.format(location.getLongitude());

		// Handle case where no address was found.
		if (addresses == null || addresses.size()  == 0) {
			GeoPlace place = PlaceUtils.getPlace(this, latitude, longitude);
			if(place == null){
				// An empty message here means the Geocoder answered but found no address, rather
				// than throwing.
				if (errorMessage.isEmpty()) {
					errorMessage = "No address found";
				}
				deliverResultToReceiver(1, errorMessage);
			} else {
				if(Utils.isLocationEnable(this)){
					deliverResultToReceiver(0, place.full_address_name);
				} else {
					deliverResultToReceiver(0, place.short_address_name);
				}
			}
		} else {
			Address address = addresses.get(0);
			ArrayList<String> addressFragments = new ArrayList<String>();
			ArrayList<String> addressFragmentsShortName = new ArrayList<String>();
			// Fetch the address lines using getAddressLine,
			// join them, and send them to the receiver.
			for(int i = 0; i <= address.getMaxAddressLineIndex(); ) {
				try {
					addressFragments.add(address.getAddressLine(i));
					i++;
				} catch (Exception ex){}
			}
			
			// The short name is the last two lines, for example ["12 Main St", "District 1",
			// "City", "Country"] gives "City, Country"; with two or fewer lines the short list
			// stays empty.
			if(addressFragments.size() > 2){
				addressFragmentsShortName.add(addressFragments.get(addressFragments.size() - 2));
				addressFragmentsShortName.add(addressFragments.get(addressFragments.size() - 1));
			}

			String strAddress = TextUtils.join(", ", addressFragments);
			String strShortName = TextUtils.join(", ", addressFragmentsShortName);
			if(Utils.isLocationEnable(this)){
				deliverResultToReceiver(0, strAddress);
			} else {
				deliverResultToReceiver(0, strShortName);
			}
			
			
			// Both names are cached whichever one was sent, so the fallback above can serve either
			// form for the same rounded coordinates.
			GeoPlace place = new GeoPlace();
			place.latitude = latitude;
			place.longitude = longitude;
			place.full_address_name = strAddress;
			place.short_address_name = strShortName;
			
			PlaceUtils.savePlace(this, place);
		}
	}

	/**
	 * Sends a resultCode and message to the receiver.
	 */
	private void deliverResultToReceiver(int resultCode, String message) {
		Bundle bundle = new Bundle();
		// LocationService.AddressResultReceiver reads the message under this same key.
		bundle.putString("com.dailyforecast.weather.RESULT_DATA_KEY", message);
		mReceiver.send(resultCode, bundle);
	}
}
