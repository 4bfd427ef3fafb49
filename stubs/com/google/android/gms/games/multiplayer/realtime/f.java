// Stand-in for Google Play Games services' room config helpers; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class f {
    private f() {
    }

    /** Auto-match criteria. */
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    /** Room config builder. */
    public static final class a {
        /** Room update listener. */
        public final h a;
        /** Message listener. */
        public c b;
        /** Room status listener. */
        public j c;
        /** Auto-match criteria. */
        public Bundle j;

        public a(h roomUpdateListener, byte unused) {
            a = roomUpdateListener;
        }
    }
}
