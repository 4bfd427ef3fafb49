// Stand-in for Google Play services' Plus API (sign-in); no real service behind it.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class c {
    /** Options of the Plus API. */
    public static final class a {
        /** Visible activities. */
        public final Set<String> a = new HashSet<>();

        public a(byte unused) {
        }
    }

    /** The Plus API; its client is built by f. */
    public static final com.google.android.gms.common.api.Api<a> b =
            new com.google.android.gms.common.api.Api<a>("Plus.API", new f());
    /** The Plus login scope. */
    public static final Scope c = new Scope("https://www.googleapis.com/auth/plus.login");

    private c() {
    }
}
