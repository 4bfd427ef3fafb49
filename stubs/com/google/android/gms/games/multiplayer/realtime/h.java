// Stand-in for Google Play Games services' room update listener; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

public interface h {
    /** The room was created (room is null when that failed). */
    void a(int statusCode, e room);

    /** The room is fully connected: every participant is in it. */
    void b(int statusCode, e room);
}
