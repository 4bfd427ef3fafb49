/*
 * Robolectric tests of an online match between two GameActivity instances in one process, opened
 * with players type 2 on the medium field. Once both have started they pair up: the waiting dialog
 * goes and exactly one side may touch the field. After each main-looper run, every move, turn
 * pass, restart and exit shows up on the other side too. A second test opens one activity with no
 * network and checks the error dialog and that its OK ends the activity.
 */
package pl.sybedor.papersoccer.game;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pl.sybedor.papersoccer.objects.Player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesMatchTest {
    private static GameActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("game_players_type", 2).putExtra("field_options", new Player(1, false));
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private static GameFragment game(GameActivity a) {
        return (GameFragment) a.getFragmentManager().findFragmentByTag("GameFragment");
    }

    /** Whether the field takes touches, as it does only for the side to move. */
    private static boolean canMove(GameFragment f) {
        // Sends a MOVE event at (1,1); only the returned flag is used, not where it lands.
        return f.fieldView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
    }

    private static AlertDialog dialog(GameActivity a, String tag) {
        DialogFragment g = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Returns null once the dialog fragment is gone, which the asserts use to tell that a
        // dialog was closed.
        return g == null ? null : (AlertDialog) g.getDialog();
    }

    @Test
    public void matchedPlayersPlayRestartAndLeave() {
        GameActivity a = open();
        ShadowLooper.idleMainLooper();
        // With only one activity open, it shows a dialog while waiting for an opponent.
        assertTrue(dialog(a, "PlayServicesProgressingDialog").isShowing());
        GameActivity b = open();
        ShadowLooper.idleMainLooper();
        // Opening the second activity completes the match on both sides.
        assertNull(dialog(a, "PlayServicesProgressingDialog"));
        assertNull(dialog(b, "PlayServicesProgressingDialog"));
        // Exactly one side may move: it is FIRST, named "(me)" at the top; the other's name is below.
        assertNotEquals(canMove(game(a)), canMove(game(b)));
        GameFragment first = game(canMove(game(a)) ? a : b), second = game(canMove(game(a)) ? b : a);
        assertEquals("Player (me)", first.playerOneTxt.getText().toString());
        assertEquals("Player", first.playerTwoTxt.getText().toString());
        assertEquals("Player", second.playerOneTxt.getText().toString());
        assertEquals("Player (me)", second.playerTwoTxt.getText().toString());
        // Straight up from the centre (4,5): every point is fresh, so each move ends a turn; the
        // sixth move, by SECOND, puts the ball into the top goal (y = -1).
        GameFragment mover = first, other = second;
        // After each move the other side must have the same history. resumeGame on the mover then
        // hands over the turn, and both sides must agree on who moves next.
        for (int y = 4; y >= -1; y--) {
            mover.onFieldReleased(new Point(4, y));
            ShadowLooper.idleMainLooper();
            assertEquals(mover.game.history, other.game.history);
            mover.resumeGame();
            ShadowLooper.idleMainLooper();
            // The last move ends the game, so the turn checks are skipped.
            if (y > -1) {
                assertTrue(canMove(other));
                assertFalse(canMove(mover));
                assertEquals(mover.game.currentPlayer, other.game.currentPlayer);
            }
            // Swaps roles so the next move is made by the other side.
            GameFragment t = mover; mover = other; other = t;
        }
        GameActivity fa = (GameActivity) first.getActivity(), sa = (GameActivity) second.getActivity();
        // The top goal makes FIRST the winner, so first sees a win and second a loss.
        assertEquals("You win!", shadowOf(dialog(fa, "InformationDialog")).getMessage().toString());
        assertEquals("You lose.", shadowOf(dialog(sa, "InformationDialog")).getMessage().toString());
        assertEquals("00 : 01", first.scoreTxt.getText().toString());
        assertEquals("00 : 01", second.scoreTxt.getText().toString());
        // OK on one side's game-over dialog: both count down 5 s and start the next game.
        dialog(fa, "InformationDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Five seconds of looper time run out the countdown on both sides.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(dialog(fa, "InformationDialog"));
        assertNull(dialog(sa, "InformationDialog"));
        assertEquals("", first.game.history);
        assertEquals("", second.game.history);
        assertTrue(canMove(first));
        assertFalse(canMove(second));
        // One leaves: the other is told, and its OK closes its game too.
        fa.closeGame();
        ShadowLooper.idleMainLooper();
        AlertDialog closed = dialog(sa, "InformationDialog");
        assertEquals("The connection was closed.", shadowOf(closed).getMessage().toString());
        closed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Both activities finish: the one that left, and the one whose OK was pressed.
        assertTrue(fa.isFinishing() && sa.isFinishing());
    }

    @Test
    public void aFailedConnectionIsShownAndItsOkLeaves() {
        // The network is removed before the activity opens, so its connection fails and the error
        // dialog shows after one idle.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        GameActivity a = open();
        ShadowLooper.idleMainLooper();
        AlertDialog error = dialog(a, "InformationDialog");
        assertEquals("The connection was closed.", shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
