// Stand-in for Google Play services' connection result (sign-in); no real service behind it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    /** Error code, 0 when the connection succeeded. */
    public final int b;
    /** Intent resolving the error, or null. */
    public final PendingIntent c;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        b = errorCode;
        c = resolution;
    }

    /** Whether the error has a resolution to start. */
    public boolean a() {
        return b != 0 && c != null;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + b + ", resolution=" + c + "}";
    }
}
