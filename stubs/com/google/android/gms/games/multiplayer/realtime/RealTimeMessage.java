// Stand-in for Google Play Games services' real-time message; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    /** The message's bytes. */
    private final byte[] messageData;

    public RealTimeMessage(byte[] data) {
        messageData = data;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
