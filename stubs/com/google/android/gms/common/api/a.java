// Stand-in for Google Play services' Api (an API an api client can use); no real service behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bc;

public final class a<O> {
    /** Builds the API's client when an api client is built. */
    public abstract static class b {
        /** Priority of the API. */
        public abstract int a();

        public abstract f a(Context context, Looper looper, bc clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    /** A client of one API. */
    public interface f {
    }

    final String name;
    final b clientBuilder;

    public a(String name, b clientBuilder) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }

    @Override
    public String toString() {
        return name;
    }
}
