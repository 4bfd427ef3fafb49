// Stand-in for Google Play Games services' room status listener; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/**
 * Fewer callbacks than Play services, whose interface also has onPeerJoined, onRoomConnecting and
 * others.
 */
public interface RoomStatusUpdateListener {
    /** This client is connected to the room. */
    void onConnectedToRoom(Room room);

    /** This client was disconnected from the room (the room is closed to it). */
    void onDisconnectedFromRoom(Room room);

    /** Peers (participant ids) connected. */
    void onPeersConnected(Room room, List<String> participantIds);

    /** Peers (participant ids) disconnected. */
    void onPeersDisconnected(Room room, List<String> participantIds);

    /** Peers (participant ids) left the room. */
    void onPeerLeft(Room room, List<String> participantIds);
}
