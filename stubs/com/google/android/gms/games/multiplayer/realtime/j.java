// Stand-in for Google Play Games services' room status listener; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface j {
    /** This client is connected to the room. */
    void a(e room);

    /** This client was disconnected from the room (the room is closed to it). */
    void b(e room);

    /** Peers (participant ids) connected. */
    void a(e room, List<String> participantIds);

    /** Peers (participant ids) disconnected. */
    void b(e room, List<String> participantIds);

    /** Peers (participant ids) left the room. */
    void c(e room, List<String> participantIds);
}
