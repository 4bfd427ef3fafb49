// Stand-in for Google Play Games services' real-time room; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.HashMap;
import java.util.Map;

public final class Room {
    private final String id;
    /** Player id to participant id. */
    private final Map<String, String> participantIds = new HashMap<>();

    Room(String id) {
        this.id = id;
    }

    /** The room's id. */
    public String getRoomId() {
        return id;
    }

    /** The participant id of the given player in this room, or null. */
    public synchronized String getParticipantId(String playerId) {
        return participantIds.get(playerId);
    }

    synchronized void add(String playerId, String participantId) {
        participantIds.put(playerId, participantId);
    }
}
