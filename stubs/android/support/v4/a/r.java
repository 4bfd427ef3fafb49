// Stand-in for the support library's FragmentTransaction (obfuscated android.support.v4.a.r),
// handing on to the framework FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class r {
    private final FragmentTransaction transaction;

    public r(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add without a container */
    public r a(h fragment, String tag) {
        fragment.H = tag;
        transaction.add(fragment, tag);
        return this;
    }

    /** add */
    public r a(int containerId, h fragment, String tag) {
        fragment.H = tag;
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** replace */
    public r b(int containerId, h fragment, String tag) {
        fragment.H = tag;
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    /** addToBackStack */
    public r a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
