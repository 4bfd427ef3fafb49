/*
 * Opens the tutorial by placing a TutorialFragment in the gameLayout container of the game layout.
 */
package pl.sybedor.papersoccer;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class TutorialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.gameLayout, new TutorialFragment(), "TutorialFragment");
            ft.commit();
        }
    }
}
