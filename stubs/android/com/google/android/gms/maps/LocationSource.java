// Stand-in for the Maps SDK's LocationSource: only the listener type the app implements.
package com.google.android.gms.maps;

import android.location.Location;

/**
 * Lacks the Maps SDK's activate and deactivate methods.
 */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
