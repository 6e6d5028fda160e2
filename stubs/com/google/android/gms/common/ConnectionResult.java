// Stand-in for Play services' ConnectionResult (stubs/, see README): the stand-in client never
// fails to connect, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {
}
