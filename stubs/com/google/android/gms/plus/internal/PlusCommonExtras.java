// Stand-in for Google Play services' Plus common extras (sign-in); no real service behind it.
package com.google.android.gms.plus.internal;

public final class PlusCommonExtras {
    public PlusCommonExtras() {
    }
}
