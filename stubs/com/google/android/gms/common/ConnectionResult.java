// Stand-in for Google Play services' ConnectionResult (sign-in); no real service behind it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    /** Error code, 0 when the connection succeeded. */
    private final int errorCode;
    /** Intent resolving the error, or null. */
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** Whether the error has a resolution to start. */
    public boolean hasResolution() {
        return errorCode != 0 && resolution != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
