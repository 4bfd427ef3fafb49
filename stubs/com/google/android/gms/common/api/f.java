// Stand-in for Google Play services' api client (sign-in); no real service behind it.
// Connecting succeeds while the device has a network (else it fails with a network error): the
// client signs in as its own player and answers on the main looper.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.bc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class f {
    /** Connection callbacks. */
    public interface b {
        /** Connected (signed in). */
        void b(Bundle connectionHint);

        /** Connection suspended. */
        void a_(int cause);
    }

    /** Connection failure listener. */
    public interface c {
        void a(ConnectionResult result);
    }

    /** Builder of an api client. */
    public static final class a {
        private final Context context;
        private final List<b> callbacks = new ArrayList<>();
        private final List<c> failedListeners = new ArrayList<>();
        private final List<com.google.android.gms.common.api.a<?>> apis = new ArrayList<>();
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public a(Context context) {
            this.context = context;
        }

        public a a(b connectionCallbacks) {
            callbacks.add(connectionCallbacks);
            return this;
        }

        public a a(c connectionFailedListener) {
            failedListeners.add(connectionFailedListener);
            return this;
        }

        public a a(com.google.android.gms.common.api.a<?> api) {
            apis.add(api);
            return this;
        }

        public a a(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** Builds the client, building each added API's client on the way. */
        public f a() {
            f client = new f(context, callbacks, failedListeners);
            bc settings = new bc(new Account(client.playerId + "@example.com", "com.google"), scopes);
            b firstCallbacks = callbacks.isEmpty() ? null : callbacks.get(0);
            c firstFailedListener = failedListeners.isEmpty() ? null : failedListeners.get(0);
            for (com.google.android.gms.common.api.a<?> api : apis) {
                api.clientBuilder.a(context, Looper.getMainLooper(), settings, null,
                        firstCallbacks, firstFailedListener);
            }
            return client;
        }
    }

    private static int clientCount;

    private final Context context;
    private final List<b> callbacks;
    private final List<c> failedListeners;
    /** The player this client signs in as; distinct for each client. */
    public final String playerId;
    private boolean connected;
    private boolean connecting;

    private f(Context context, List<b> callbacks, List<c> failedListeners) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
        this.failedListeners = new ArrayList<>(failedListeners);
        synchronized (f.class) {
            playerId = "player" + (++clientCount);
        }
    }

    public Context getContext() {
        return context;
    }

    public void registerConnectionCallbacks(b listener) {
        callbacks.add(listener);
    }

    public void unregisterConnectionCallbacks(b listener) {
        callbacks.remove(listener);
    }

    public void registerConnectionFailedListener(c listener) {
        failedListeners.add(listener);
    }

    public void unregisterConnectionFailedListener(c listener) {
        failedListeners.remove(listener);
    }

    /** Connects (signs in); the listeners hear of it later on the main looper. */
    public synchronized void e() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean online = network != null && network.isConnected();
                synchronized (f.this) {
                    // g() or i() in the meantime cancels the connection.
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = online;
                }
                if (!online) {
                    // ConnectionResult.NETWORK_ERROR, with nothing the user can do to resolve it.
                    for (c listener : new ArrayList<>(failedListeners)) {
                        listener.a(new ConnectionResult(7, null));
                    }
                    return;
                }
                for (b callback : new ArrayList<>(callbacks)) {
                    callback.b(null);
                }
            }
        });
    }

    /** Disconnects. */
    public synchronized void g() {
        connected = false;
        connecting = false;
    }

    /** Signs out. */
    public synchronized void i() {
        connected = false;
        connecting = false;
    }

    /** Connected (signed in)? */
    public synchronized boolean j() {
        return connected;
    }

    /** Connecting? */
    public synchronized boolean k() {
        return connecting;
    }
}
