// Stand-in for Google Play services' client settings (sign-in); no real service behind it.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class bc {
    private final Account account;
    /** Scopes requested by the api client. */
    public final Set<Scope> c;

    public bc(Account account, Set<Scope> scopes) {
        this.account = account;
        c = scopes;
    }

    /** The signed-in account. */
    public Account a() {
        return account;
    }
}
