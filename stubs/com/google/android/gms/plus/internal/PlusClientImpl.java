// Stand-in for Google Play services' Plus client (sign-in); no real service behind it.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stores only params; the real client uses the other arguments to connect.
 */
public final class PlusClientImpl implements Api.Client {
    final PlusSession params;

    public PlusClientImpl(Context context, Looper looper, ClientSettings clientSettings,
            PlusSession params,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.params = params;
    }
}
