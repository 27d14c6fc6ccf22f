// Stand-in for Google Play services' ConnectionResult (no Play services host here).
package com.google.android.gms.common;

public class ConnectionResult {
}
