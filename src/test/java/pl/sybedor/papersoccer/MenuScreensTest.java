/*
 * Robolectric tests of the menu's other screens: settings, the tutorial, the benchmark, and
 * starting an online game with no network. Started screens are built from the intent that
 * MainActivity recorded, since Robolectric doesn't start them itself.
 */
package pl.sybedor.papersoccer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.sybedor.papersoccer.objects.Player;
import pl.sybedor.papersoccer.settings.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.sybedor.papersoccer.MainActivityTest.click;
import static pl.sybedor.papersoccer.MainActivityTest.idle;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void theNameSetInSettingsReachesAGame() {
        click(main, R.id.settingsBtn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((EditText) settings.get().findViewById(R.id.nameTxt)).setText("Striker");
        // Pausing runs SettingsActivity.onPause, which saves the typed name to preferences before
        // the game reads it.
        settings.pause().stop().destroy();

        // A single-player game on the small field; its first player label should show the saved
        // name.
        Intent game = new Intent().putExtra("game_players_type", 0).putExtra("field_options", new Player(0, false));
        TextView name = (TextView) Robolectric.buildActivity(pl.sybedor.papersoccer.game.GameActivity.class, game)
                .setup().get().findViewById(R.id.playerOneTxt);
        assertEquals("Striker", name.getText().toString());
    }

    @Test
    public void tutorialExplainsTheRules() {
        click(main, R.id.tutorialBtn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        idle();
        // The tutorial text is the first child of the fragment's root view.
        TextView text = (TextView) ((ViewGroup) tutorial.getFragmentManager().findFragmentByTag("TutorialFragment").getView()).getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().contains("bounces"));
    }

    @Test
    public void benchmarkCountsGamesUntilStopped() throws InterruptedException {
        click(main, R.id.benchmarkBtn);
        TextView button = (TextView) main.findViewById(R.id.startStopBtn);
        TextView statistics = (TextView) main.findViewById(R.id.statisticsTxt);
        button.performClick();
        assertEquals(main.getString(R.string.stop_benchmark), button.getText().toString());
        // Needs at least 3 games counted and a speed line; \d{2,} admits any count of 10 or more.
        String counted = "Games played: ([3-9]|\\d{2,})\nSpeed: \\d+ moves/ms";
        // Waits for up to 500 rounds of 10 ms (5 s), idling each time so posted statistics updates
        // reach the TextView.
        for (int i = 0; i < 500 && !statistics.getText().toString().matches(counted); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(statistics.getText().toString().matches(counted));
        // A second click stops the benchmark and sets the label back.
        button.performClick();
        assertEquals(main.getString(R.string.start_benchmark), button.getText().toString());
    }

    @Test
    public void playServicesWithoutNetworkShowsAMessage() {
        // Signs in first, because SignInTest shows the Play Services button is enabled only when
        // signed in.
        click(main, R.id.signInBtn);
        click(main, R.id.multiBtn);
        // With no active network the connection check fails, so a toast shows instead of a game.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.playServicesBtn);
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // No game screen was asked for.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
