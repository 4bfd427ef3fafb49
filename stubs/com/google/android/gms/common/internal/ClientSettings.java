// Stand-in for Google Play services' client settings (sign-in); no real service behind it.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class ClientSettings {
    private final Account account;
    /** Scopes requested by the api client. */
    private final Set<Scope> allRequestedScopes;

    public ClientSettings(Account account, Set<Scope> scopes) {
        this.account = account;
        allRequestedScopes = scopes;
    }

    /** The signed-in account. */
    public Account getAccountOrDefault() {
        return account;
    }

    public Set<Scope> getAllRequestedScopes() {
        return allRequestedScopes;
    }
}
