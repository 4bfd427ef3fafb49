// Stand-in for Google Play services' GoogleApiClient (sign-in); no real service behind it.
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
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    /** Connection callbacks. */
    public interface ConnectionCallbacks {
        /** Connected (signed in). */
        void onConnected(Bundle connectionHint);

        /** Connection suspended. */
        void onConnectionSuspended(int cause);
    }

    /** Connection failure listener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builder of an api client. */
    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api<?>> apis = new ArrayList<>();
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            callbacks.add(connectionCallbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener connectionFailedListener) {
            failedListeners.add(connectionFailedListener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** Builds the client, building each added API's client on the way. */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks, failedListeners);
            ClientSettings settings = new ClientSettings(
                    new Account(client.playerId + "@example.com", "com.google"), scopes);
            ConnectionCallbacks firstCallbacks = callbacks.isEmpty() ? null : callbacks.get(0);
            OnConnectionFailedListener firstFailedListener =
                    failedListeners.isEmpty() ? null : failedListeners.get(0);
            for (Api<?> api : apis) {
                // Every API's client gets null options here and only the first callbacks and
                // failure listener added.
                api.clientBuilder.buildClient(context, Looper.getMainLooper(), settings, null,
                        firstCallbacks, firstFailedListener);
            }
            return client;
        }
    }

    private static int clientCount;

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    /** The player this client signs in as; distinct for each client. */
    public final String playerId;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failedListeners) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
        this.failedListeners = new ArrayList<>(failedListeners);
        synchronized (GoogleApiClient.class) {
            playerId = "player" + (++clientCount);
        }
    }

    public Context getContext() {
        return context;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    /** Connects (signs in); the listeners hear of it later on the main looper. */
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Here the outcome rests on the network state alone; the library really signs in
                // and can also fail for other reasons.
                boolean online = network != null && network.isConnected();
                synchronized (GoogleApiClient.this) {
                    // disconnect() or clearDefaultAccountAndReconnect() in the meantime cancels the connection.
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = online;
                }
                if (!online) {
                    // ConnectionResult.NETWORK_ERROR, with nothing the user can do to resolve it.
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(7, null));
                    }
                    return;
                }
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    // onConnected always gets a null hint bundle in this stub.
                    callback.onConnected(null);
                }
            }
        });
    }

    /** Disconnects. */
    public synchronized void disconnect() {
        connected = false;
        connecting = false;
    }

    /** Signs out; this stand-in does not reconnect. */
    public synchronized void clearDefaultAccountAndReconnect() {
        connected = false;
        connecting = false;
    }

    /** Connected (signed in)? */
    public synchronized boolean isConnected() {
        return connected;
    }

    /** Connecting? */
    public synchronized boolean isConnecting() {
        return connecting;
    }
}
