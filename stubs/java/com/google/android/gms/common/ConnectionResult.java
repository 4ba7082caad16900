// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not available here).
package com.google.android.gms.common;

public class ConnectionResult {
}
