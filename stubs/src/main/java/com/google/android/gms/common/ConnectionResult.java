// Stand-in for Google Play services' ConnectionResult (not served here): only named as a parameter type by the app; it carries nothing.
package com.google.android.gms.common;

public final class ConnectionResult {
}
