// Stand-in for Google Play Games services' entry point (sign-in and real-time multiplayer);
// no real service behind it.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.a;
import com.google.android.gms.common.internal.bc;
import com.google.android.gms.games.multiplayer.realtime.d;

public final class Games {
    /** The Games scope. */
    public static final Scope b = new Scope("https://www.googleapis.com/auth/games");
    /** The Games API; its client does nothing. */
    public static final a<Object> d = new a<Object>("Games.API", new a.b() {
        @Override
        public int a() {
            return 1;
        }

        @Override
        public a.f a(Context context, Looper looper, bc clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return new a.f() {
            };
        }
    });
    /** Real-time multiplayer. */
    public static final d l = new d();
    /** Players. */
    public static final Players m = new Players();

    private Games() {
    }
}
