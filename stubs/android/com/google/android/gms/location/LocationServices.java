// Stand-in for Google Play services' LocationServices. Its FusedLocationApi does the device's part
// plainly: a request hands the listener the last location Android's LocationManager knows (GPS,
// then network), once, unless the request asks for no update, later on the caller's looper; with
// no known location nothing is delivered.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            try {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                // Without location permission nothing is delivered and nothing is thrown; Play
                // services throws SecurityException here.
                return;
            }
            if (location != null && request.getNumUpdates() > 0) {
                final Location found = location;
                new Handler(Looper.myLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(found);
                    }
                });
            }
        }
    }
}
