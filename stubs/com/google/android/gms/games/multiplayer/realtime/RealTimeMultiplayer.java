// Stand-in for Google Play Games services' RealTimeMultiplayer and its game server; no real
// service behind it. An in-process server: two quick-match requests made in the same application
// are paired into one room, and messages pass between them. Every callback is posted to the main
// looper, as a real service answers asynchronously.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayer {
    /** Callback of a reliable message. */
    public interface ReliableMessageSentCallback {
        /** The message with the given token was sent (status 0) to the participant. */
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final class Participant {
        final GoogleApiClient client;
        final RoomConfig config;
        final String id;
        boolean left;

        Participant(GoogleApiClient client, RoomConfig config, String id) {
            this.client = client;
            this.config = config;
            this.id = id;
        }
    }

    private static final class ServerRoom {
        final Room room;
        final Context application;
        final List<Participant> participants = new ArrayList<>();

        ServerRoom(Room room, Context application) {
            this.room = room;
            this.application = application;
        }
    }

    private final Map<String, ServerRoom> rooms = new HashMap<>();
    /** The room waiting for a second player, or null. */
    private ServerRoom waiting;
    private int roomCount;
    private int participantCount;
    private int tokenCount;

    public RealTimeMultiplayer() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Creates a quick-match room, or joins the one waiting for a second player. When the room has
     * both players, each hears: connected to the room, the peer connected, the room connected.
     */
    public synchronized void create(GoogleApiClient client, RoomConfig config) {
        Context application = client.getContext().getApplicationContext();
        // Auto-match criteria are ignored here, and any two requests from one application are
        // paired, while Play services matches players by the criteria's player counts and
        // exclusive bit mask.
        ServerRoom room = waiting;
        // A waiting player who disconnected, or who belongs to another application (as in
        // an earlier test), is not paired.
        if (room == null || room.application != application
                || room.participants.get(0).client == client
                || !room.participants.get(0).client.isConnected()) {
            room = new ServerRoom(new Room("room" + (++roomCount)), application);
            rooms.put(room.room.getRoomId(), room);
            waiting = room;
        } else {
            waiting = null;
        }
        final Room r = room.room;
        final Participant joining = new Participant(client, config, "participant" + (++participantCount));
        r.add(client.playerId, joining.id);
        room.participants.add(joining);
        post(() -> joining.config.roomListener.onRoomCreated(0, r));
        if (room.participants.size() < 2) {
            return;
        }
        final Participant first = room.participants.get(0);
        for (Participant p : room.participants) {
            final RoomStatusUpdateListener status = p.config.statusListener;
            if (status != null) {
                post(() -> status.onConnectedToRoom(r));
            }
        }
        for (Participant p : room.participants) {
            final RoomStatusUpdateListener status = p.config.statusListener;
            final List<String> peers = Collections.singletonList((p == first ? joining : first).id);
            if (status != null) {
                post(() -> status.onPeersConnected(r, peers));
            }
        }
        for (Participant p : room.participants) {
            final RoomUpdateListener listener = p.config.roomListener;
            post(() -> listener.onRoomConnected(0, r));
        }
    }

    /** The waiting-room screen; nothing in this stand-in answers it. */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                .putExtra("room", room.getRoomId());
    }

    /**
     * Sends a message to a participant of the room; it arrives at that participant's message
     * listener, and the callback hears it was sent. Returns the message token, or -1 when there is
     * no such participant.
     */
    public synchronized int sendReliableMessage(GoogleApiClient client,
            final ReliableMessageSentCallback callback,
            byte[] data, String roomId, final String participantId) {
        ServerRoom room = rooms.get(roomId);
        if (room == null) {
            return -1;
        }
        Participant to = null;
        for (Participant p : room.participants) {
            if (!p.left && p.id.equals(participantId)) {
                to = p;
            }
        }
        if (to == null) {
            return -1;
        }
        final RealTimeMessageReceivedListener listener = to.config.messageListener;
        final RealTimeMessage message = new RealTimeMessage(data.clone());
        final int token = ++tokenCount;
        if (listener != null) {
            post(() -> listener.onRealTimeMessageReceived(message));
        }
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(0, token, participantId));
        }
        return token;
    }

    /**
     * Leaves the room. The others hear the participant left and disconnected, then that they are
     * disconnected from the room.
     */
    public synchronized void leave(GoogleApiClient client, RoomUpdateListener listener,
            String roomId) {
        // The listener argument is never called here, unlike Play services, which reports
        // onLeftRoom to it after the client leaves.
        ServerRoom room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        Participant leaving = null;
        for (Participant p : room.participants) {
            if (!p.left && p.client == client) {
                leaving = p;
            }
        }
        if (leaving == null) {
            return;
        }
        leaving.left = true;
        if (waiting == room) {
            waiting = null;
        }
        final Room r = room.room;
        final List<String> gone = Collections.singletonList(leaving.id);
        boolean anyoneLeft = false;
        for (Participant p : room.participants) {
            final RoomStatusUpdateListener status = p.config.statusListener;
            if (!p.left) {
                anyoneLeft = true;
                if (status != null) {
                    post(() -> {
                        status.onPeerLeft(r, gone);
                        status.onPeersDisconnected(r, gone);
                        status.onDisconnectedFromRoom(r);
                    });
                }
            }
        }
        if (!anyoneLeft) {
            rooms.remove(roomId);
        }
    }
}
