// Stand-in for a Google Play services utility (scope lists); no real service behind it.
package com.google.android.gms.common.util;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;

public final class ScopeUtil {
    private ScopeUtil() {
    }

    /** The URI strings of the given scopes. */
    public static String[] toScopeUris(Collection<Scope> scopes) {
        String[] uris = new String[scopes.size()];
        int i = 0;
        for (Scope scope : scopes) {
            uris[i++] = scope.getScopeUri();
        }
        return uris;
    }
}
