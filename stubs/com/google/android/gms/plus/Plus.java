// Stand-in for Google Play services' Plus API (sign-in); no real service behind it.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class Plus {
    /** Options of the Plus API. */
    public static final class PlusOptions {
        /** Visible activities. */
        public final Set<String> visibleActions = new HashSet<>();

        public PlusOptions(byte unused) {
        }
    }

    /** The Plus API; its client is built by PlusClientBuilder. */
    public static final com.google.android.gms.common.api.Api<PlusOptions> API =
            new com.google.android.gms.common.api.Api<PlusOptions>("Plus.API", new PlusClientBuilder());
    /** The Plus login scope. */
    public static final Scope SCOPE_PLUS_LOGIN =
            new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }
}
