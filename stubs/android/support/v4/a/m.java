// Stand-in for the support library's FragmentManager (obfuscated android.support.v4.a.m),
// handing on to the framework FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class m {
    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public r a() {
        return new r(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public h a(String tag) {
        return (h) manager.findFragmentByTag(tag);
    }
}
