// Stand-in for Google Play Games services' room config and its builder; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig {
    final RoomUpdateListener roomListener;
    final RealTimeMessageReceivedListener messageListener;
    final RoomStatusUpdateListener statusListener;
    final Bundle autoMatchCriteria;

    private RoomConfig(Builder builder) {
        roomListener = builder.roomUpdateListener;
        messageListener = builder.messageReceivedListener;
        statusListener = builder.roomStatusUpdateListener;
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    /** Auto-match criteria. */
    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener roomUpdateListener) {
        return new Builder(roomUpdateListener);
    }

    /** Room config builder. */
    public static final class Builder {
        /** Room update listener. */
        private final RoomUpdateListener roomUpdateListener;
        /** Message listener. */
        private RealTimeMessageReceivedListener messageReceivedListener;
        /** Room status listener. */
        private RoomStatusUpdateListener roomStatusUpdateListener;
        /** Auto-match criteria. */
        private Bundle autoMatchCriteria;

        private Builder(RoomUpdateListener roomUpdateListener) {
            // A null listener is kept here and fails only once a room is created, while Play
            // services rejects it when the builder is made.
            this.roomUpdateListener = roomUpdateListener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
