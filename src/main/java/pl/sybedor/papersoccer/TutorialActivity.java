package pl.sybedor.papersoccer;

import android.os.Bundle;
import android.support.v4.a.r;

public class TutorialActivity extends android.support.v7.app.c {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // The fragment is added only when there is no saved state, that is, on first creation.
        if (savedInstanceState == null) {
            r ft = e().a();
            ft.a(R.id.gameLayout, new TutorialFragment(), "TutorialFragment");
            ft.b();
        }
    }
}
