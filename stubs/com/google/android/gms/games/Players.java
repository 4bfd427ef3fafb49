// Stand-in for Google Play Games services' players API; no real service behind it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    Players() {
    }

    /** Id of the player signed in on the client, or null when it is not signed in. */
    public String getCurrentPlayerId(GoogleApiClient apiClient) {
        // An unconnected client gives null here, while Play services throws instead.
        return apiClient.isConnected() ? apiClient.playerId : null;
    }
}
