/*
 * Robolectric tests of games on one device: one against the computer, and one where two players
 * take turns to a goal. open builds a GameActivity from an intent and returns its GameFragment.
 * touch turns a board point into view pixels and taps there. The tests then read the fragment's
 * game, buttons and texts to check moves, undo, turn passing, the score and restart.
 */
package pl.sybedor.papersoccer.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pl.sybedor.papersoccer.MainActivity;
import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.FieldChooserDialog;
import pl.sybedor.papersoccer.dialogs.InformationDialog;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.sybedor.papersoccer.MainActivityTest.click;
import static pl.sybedor.papersoccer.MainActivityTest.idle;

@RunWith(RobolectricTestRunner.class)
public class LocalGameTest {
    static GameFragment open(Intent intent) {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        return (GameFragment) activity.getFragmentManager().findFragmentByTag("GameFragment");
    }

    /** Touches the field at board point (x, y), as a finger would. */
    static void touch(GameFragment fragment, int x, int y) {
        // One grid step is the smaller of view width over width + 2 and view height over height +
        // 4, and the board is centred in the view. E.g. a 400 by 700 view and an 8 by 10 board
        // give min(40, 50) = 40, and x = 4 lands at 40 + 160 = 200 px.
        View view = fragment.fieldView;
        int width = fragment.game.board.width, height = fragment.game.board.height;
        float unit = Math.min(view.getWidth() / (width + 2f), view.getHeight() / (height + 4f));
        float px = (view.getWidth() - unit * width) / 2 + x * unit;
        float py = (view.getHeight() - unit * height) / 2 + y * unit;
        // A down and an up at one spot make one tap; the tests show a tap on the ball's new point
        // after a turn ends passes the turn.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        idle();
    }

    @Test
    public void playsAgainstTheComputer() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main, R.id.singleBtn);
        click(main, R.id.hardBtn);
        AlertDialog chooser = (AlertDialog) ((FieldChooserDialog) main.getFragmentManager().findFragmentByTag("FieldChooserDialog")).getDialog();
        chooser.findViewById(R.id.radioBig).performClick();
        chooser.findViewById(R.id.halfLineCheckBox).performClick();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the difficulty extra that the hard button and the chooser's OK put into the
        // intent.
        assertEquals(4, intent.getIntExtra("chosen_difficulty", -1));
        GameFragment fragment = open(intent);
        // The big option gives a board 10 wide.
        assertEquals(10, fragment.game.board.width);

        // Along the halfway line is refused; up to a fresh point ends the turn, and undo takes it back.
        touch(fragment, 6, 6);
        assertEquals("", fragment.game.history);
        touch(fragment, 5, 5);
        assertTrue(fragment.game.isTurnOver());
        // undoBtn1 is the first player's; it shows once that player has a move to take back.
        assertEquals(View.VISIBLE, fragment.undoBtn1.getVisibility());
        fragment.undoBtn1.performClick();
        assertEquals("", fragment.game.history);
        touch(fragment, 5, 5);
        // The first tap moves up again and the second, on the same point, passes the turn to
        // SECOND.
        touch(fragment, 5, 5);

        // The computer plays its turn in the background and hands the turn back.
        assertEquals(Cpu.Side.SECOND, fragment.game.currentPlayer);
        // Waits up to 500 rounds, each a 20 ms sleep plus 300 ms of main-looper time, for the
        // computer to finish and hand back the turn.
        for (int i = 0; i < 500 && fragment.game.currentPlayer == Cpu.Side.SECOND; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        // Each entry is {from, to, side}, so the last side shows the computer's move was recorded.
        int[] last = fragment.game.lines.get(fragment.game.lines.size() - 1);
        assertEquals(Cpu.Side.SECOND, last[2]);
        assertFalse(fragment.draftBall);
    }

    @Test
    public void twoPlayersTakeTurnsToAGoal() {
        Intent intent = new Intent().putExtra("game_players_type", 1)
                .putExtra("field_options", new Player(1, false)).putExtra("host_guest", false);
        GameFragment fragment = open(intent);
        // From the centre (4,5) the first player moves up to (4,4), and the second tap passes the
        // turn, giving history "0|".
        touch(fragment, 4, 4);
        touch(fragment, 4, 4);
        // The second player undoes only the moves of its own turn.
        touch(fragment, 4, 3);
        assertEquals(View.INVISIBLE, fragment.undoBtn1.getVisibility());
        fragment.undoBtn2.performClick();
        // After the take-back SECOND has no move of its own in this turn, so canUndo is false.
        assertFalse(fragment.game.canUndo());
        assertEquals("0|", fragment.game.history);
        // Each pair of taps moves one point up to a fresh point and passes: SECOND to (4,3), FIRST
        // to (4,2), SECOND to (4,1), FIRST to (4,0).
        int[][] turns = {{4, 3}, {4, 2}, {4, 1}, {4, 0}};
        for (int[] point : turns) {
            touch(fragment, point[0], point[1]);
            touch(fragment, point[0], point[1]);
        }
        // The second player puts the ball into the top goal, the first player's.
        touch(fragment, 4, -1);
        touch(fragment, 4, -1);
        AlertDialog over = (AlertDialog) ((InformationDialog) fragment.getFragmentManager().findFragmentByTag("InformationDialog")).getDialog();
        assertTrue(over.isShowing());
        // A ball above y = 0 makes FIRST the winner in Game.update, whoever moved it there.
        assertEquals(fragment.getString(R.string.player_one_wins), shadowOf(over).getMessage().toString());
        assertEquals("00 : 01", fragment.scoreTxt.getText().toString());
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK closes the dialog, the start button begins a new game with empty history and
        // hides itself.
        fragment.startGameBtn.performClick();
        assertEquals("", fragment.game.history);
        assertEquals(View.INVISIBLE, fragment.startGameBtn.getVisibility());
    }
}
