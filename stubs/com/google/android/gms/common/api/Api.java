// Stand-in for Google Play services' Api (an API an api client can use); no real service behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O> {
    /** Builds the API's client when an api client is built. */
    public abstract static class AbstractClientBuilder {
        /** Priority of the API. */
        public abstract int getPriority();

        public abstract Client buildClient(Context context, Looper looper,
                ClientSettings clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    /** A client of one API. */
    public interface Client {
    }

    final String name;
    final AbstractClientBuilder clientBuilder;

    public Api(String name, AbstractClientBuilder clientBuilder) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }

    @Override
    public String toString() {
        return name;
    }
}
