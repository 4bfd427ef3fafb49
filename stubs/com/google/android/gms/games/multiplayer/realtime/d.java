// Stand-in for Google Play Games services' real-time multiplayer and its game server; no real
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

public final class d {
    /** Callback of a reliable message. */
    public interface a {
        /** The message with the given token was sent (status 0) to the participant. */
        void a(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final class Participant {
        final GoogleApiClient client;
        final m config;
        final String id;
        boolean left;

        Participant(GoogleApiClient client, m config, String id) {
            this.client = client;
            this.config = config;
            this.id = id;
        }
    }

    private static final class ServerRoom {
        final e room;
        final Context application;
        final List<Participant> participants = new ArrayList<>();

        ServerRoom(e room, Context application) {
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

    public d() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Creates a quick-match room, or joins the one waiting for a second player. When the room has
     * both players, each hears: connected to the room, the peer connected, the room connected.
     */
    public synchronized void a(GoogleApiClient client, m config) {
        Context application = client.getContext().getApplicationContext();
        ServerRoom room = waiting;
        // A waiting player who disconnected, or who belongs to another application (as in
        // an earlier test), is not paired.
        if (room == null || room.application != application
                || room.participants.get(0).client == client
                || !room.participants.get(0).client.isConnected()) {
            room = new ServerRoom(new e("room" + (++roomCount)), application);
            rooms.put(room.room.c(), room);
            waiting = room;
        } else {
            waiting = null;
        }
        final e r = room.room;
        final Participant joining = new Participant(client, config, "participant" + (++participantCount));
        r.add(client.playerId, joining.id);
        room.participants.add(joining);
        post(() -> joining.config.roomListener.a(0, r));
        if (room.participants.size() < 2) {
            return;
        }
        final Participant first = room.participants.get(0);
        for (Participant p : room.participants) {
            final j status = p.config.statusListener;
            if (status != null) {
                post(() -> status.a(r));
            }
        }
        for (Participant p : room.participants) {
            final j status = p.config.statusListener;
            final List<String> peers = Collections.singletonList((p == first ? joining : first).id);
            if (status != null) {
                post(() -> status.a(r, peers));
            }
        }
        for (Participant p : room.participants) {
            final h listener = p.config.roomListener;
            post(() -> listener.b(0, r));
        }
    }

    /** The waiting-room screen; nothing in this stand-in answers it. */
    public Intent a(GoogleApiClient client, e room) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                .putExtra("room", room.c());
    }

    /**
     * Sends a message to a participant of the room; it arrives at that participant's message
     * listener, and the callback hears it was sent. Returns the message token, or -1 when there is
     * no such participant.
     */
    public synchronized int a(GoogleApiClient client, final a callback,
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
        final c listener = to.config.messageListener;
        final b message = new b(data.clone());
        final int token = ++tokenCount;
        if (listener != null) {
            post(() -> listener.a(message));
        }
        if (callback != null) {
            post(() -> callback.a(0, token, participantId));
        }
        return token;
    }

    /**
     * Leaves the room. The others hear the participant left and disconnected, then that they are
     * disconnected from the room.
     */
    public synchronized void a(GoogleApiClient client, h listener, String roomId) {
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
        final e r = room.room;
        final List<String> gone = Collections.singletonList(leaving.id);
        boolean anyoneLeft = false;
        for (Participant p : room.participants) {
            final j status = p.config.statusListener;
            if (!p.left) {
                anyoneLeft = true;
                if (status != null) {
                    post(() -> {
                        status.c(r, gone);
                        status.b(r, gone);
                        status.b(r);
                    });
                }
            }
        }
        if (!anyoneLeft) {
            rooms.remove(roomId);
        }
    }
}
