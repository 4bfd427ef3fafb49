// Stand-in for Google Play Games services' real-time message; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

public final class b {
    /** The message's bytes. */
    public final byte[] a;

    public b(byte[] data) {
        a = data;
    }
}
