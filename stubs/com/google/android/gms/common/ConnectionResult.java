// Stand-in for Google Play Services (ConnectionResult): the type a failed connection reports; the stand-in client always connects.
package com.google.android.gms.common;

public class ConnectionResult {
}
