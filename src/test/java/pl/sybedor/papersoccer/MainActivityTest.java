/*
 * Robolectric tests of the main menu. They check that it opens with its buttons, that each
 * sub-screen replaces it and back returns to it, and that the field chooser starts a game with the
 * chosen options. They also check that the chooser shows those options again the next time. idle
 * and click are shared helpers that MenuScreensTest and LocalGameTest import.
 */
package pl.sybedor.papersoccer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import pl.sybedor.papersoccer.dialogs.FieldChooserDialog;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.objects.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs every task queued on the main looper, so posted fragment changes and dialogs are in
     * place before the asserts.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startsWithTheMenuAndItsScreensReturnToIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.findViewById(R.id.singleBtn).isShown());
        assertTrue(activity.findViewById(R.id.signInBtn).isShown());
        // Sign-out isn't visible before signing in.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.signOutBtn).getVisibility());

        // Each pair is a menu button and a button found only on the screen it opens.
        int[][] screens = {{R.id.singleBtn, R.id.hardBtn}, {R.id.multiBtn, R.id.wifiBtn},
                {R.id.benchmarkBtn, R.id.startStopBtn}};
        for (int[] screen : screens) {
            click(activity, screen[0]);
            // The menu's views are gone from the hierarchy while another screen is shown.
            assertNull(activity.findViewById(R.id.singleBtn));
            assertTrue(activity.findViewById(screen[1]).isShown());
            // The framework's own back handling, which pops the fragment back stack; Robolectric's
            // shadow of it only finishes the activity.
            Shadow.directlyOn(activity, Activity.class, "onBackPressed");
            idle();
            assertTrue(activity.findViewById(R.id.singleBtn).isShown());
        }
    }

    @Test
    public void fieldChooserStartsTheGameAndKeepsTheChoice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(activity, R.id.multiBtn);
        click(activity, R.id.thisDeviceBtn);
        AlertDialog dialog = (AlertDialog) ((FieldChooserDialog) activity.getFragmentManager().findFragmentByTag("FieldChooserDialog")).getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.radioBig).performClick();
        dialog.findViewById(R.id.halfLineCheckBox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Robolectric records the intent the activity asked to start instead of starting it, and
        // this returns it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The same players type that twoPlayersTakeTurnsToAGoal uses to open a two-player game.
        assertEquals(1, intent.getIntExtra("game_players_type", -1));
        Player options = (Player) intent.getSerializableExtra("field_options");
        assertEquals(2, options.size);
        assertTrue(options.halfLine);
        // The chooser's fragment is removed once OK is pressed.
        assertNull(activity.getFragmentManager().findFragmentByTag("FieldChooserDialog"));

        // Opening the chooser again checks that the big field and the half line were remembered.
        click(activity, R.id.thisDeviceBtn);
        dialog = (AlertDialog) ((FieldChooserDialog) activity.getFragmentManager().findFragmentByTag("FieldChooserDialog")).getDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioBig)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.halfLineCheckBox)).isChecked());
    }
}
