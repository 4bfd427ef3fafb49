// Stand-in for Google Play Games services' room config; no real service behind it.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class m {
    final h roomListener;
    final c messageListener;
    final j statusListener;
    final Bundle autoMatchCriteria;

    public m(f.a builder) {
        roomListener = builder.a;
        messageListener = builder.b;
        statusListener = builder.c;
        autoMatchCriteria = builder.j;
    }
}
