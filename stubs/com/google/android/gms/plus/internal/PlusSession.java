// Stand-in for Google Play services' Plus client parameters (sign-in); no real service behind it.
package com.google.android.gms.plus.internal;

public final class PlusSession {
    final String accountName;
    final String[] scopes;
    final String[] visibleActions;
    final String[] requiredFeatures;
    final String packageForAuth;
    final String callingPackage;
    final PlusCommonExtras extras;

    public PlusSession(String accountName, String[] scopes, String[] visibleActions,
            String[] requiredFeatures, String packageForAuth, String callingPackage,
            PlusCommonExtras extras) {
        this.accountName = accountName;
        this.scopes = scopes;
        this.visibleActions = visibleActions;
        this.requiredFeatures = requiredFeatures;
        this.packageForAuth = packageForAuth;
        this.callingPackage = callingPackage;
        this.extras = extras;
    }
}
