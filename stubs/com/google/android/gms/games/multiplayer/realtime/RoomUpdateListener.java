// Stand-in for Google Play Games services' room update listener; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * Lacks Play services' onJoinedRoom and onLeftRoom.
 */
public interface RoomUpdateListener {
    /** The room was created (room is null when that failed). */
    void onRoomCreated(int statusCode, Room room);

    /** The room is fully connected: every participant is in it. */
    void onRoomConnected(int statusCode, Room room);
}
