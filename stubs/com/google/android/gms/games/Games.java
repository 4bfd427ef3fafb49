// Stand-in for Google Play Games services' entry point (sign-in and real-time multiplayer);
// no real service behind it.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    /** The Games scope. */
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    /** The Games API; its client does nothing. */
    public static final Api<Object> API = new Api<Object>("Games.API", new Api.AbstractClientBuilder() {
        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public Api.Client buildClient(Context context, Looper looper,
                ClientSettings clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return new Api.Client() {
            };
        }
    });
    /** Real-time multiplayer. */
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    /** Players. */
    public static final Players Players = new Players();

    private Games() {
    }
}
