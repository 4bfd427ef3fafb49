// Stand-in for the support library's AppCompatActivity (obfuscated android.support.v7.app.c),
// on top of the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.a.m;

public class c extends Activity {
    /** The fragment manager (getSupportFragmentManager). */
    public m e() {
        return new m(getFragmentManager());
    }

    /** Back pops the fragment back stack first, as the support activity does. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (!manager.isStateSaved() && manager.popBackStackImmediate())
            return;
        super.onBackPressed();
    }
}
