// Stand-in for Google Play Games services' real-time message listener; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    /** A message from another participant arrived. */
    void onRealTimeMessageReceived(RealTimeMessage message);
}
