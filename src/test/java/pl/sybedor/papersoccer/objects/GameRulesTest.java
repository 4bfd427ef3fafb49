/*
 * Checks the paper soccer rules through short scripts: which moves are refused, when a step
 * bounces and keeps the turn, goals at both ends, corners, undo and the half line. play builds a
 * fresh game from a script and, after each step, checks that loading the history rebuilds the same
 * game, using state as a full fingerprint. The traces show direction 0 steps up (y − 1), 4 down, 6
 * left, and the others go round clockwise.
 */
package pl.sybedor.papersoccer.objects;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;
import static pl.sybedor.papersoccer.objects.Cpu.Side.*;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /** Everything a game is: history, ball, side, turn and game state, moves made, open edges. */
    static String state(Game g) {
        StringBuilder s = new StringBuilder(g.history + " " + g.board.ballIndex + " " + g.currentPlayer + " "
                + g.isTurnOver() + " " + g.getWinner() + " " + Arrays.deepToString(g.lines.toArray()));
        // Every point index times its 8 directions, so any edge left open or closed differently
        // changes the fingerprint.
        for (int i = 0; i < (g.board.width + 1) * (g.board.height + 3) * 8; i++) s.append(g.board.isOpen(i / 8, i % 8) ? 1 : 0);
        return s.toString();
    }

    /** Digits move the ball that way (the move must be taken), '|' passes the turn, 'u' undoes; after
     *  each step load(history) must give back the same game. */
    static Game play(Player player, String script) {
        Game g = new Game(player);
        for (char c : script.toCharArray()) {
            if (c == '|') g.nextTurn();
            else if (c == 'u') g.undo();
            else assertTrue(script + " at " + g.history, g.move(g.board.neighbour(g.board.ballIndex, c - '0')));
            Game loaded = new Game(player);
            loaded.load(g.history);
            assertEquals(state(g), state(loaded));
        }
        return g;
    }

    static void refused(Game g, int x, int y) {
        String before = state(g);
        assertFalse(g.move(g.board.indexAt(x, y)));
        assertEquals(before, state(g));
    }

    static Point ball(Game g) {
        return g.board.pointAt(g.board.ballIndex);
    }

    @Test
    public void turnsBouncesAndRefusedMoves() {
        Game g = play(new Player(0, false), "");
        assertEquals(new Point(3, 4), ball(g));
        // (3, 2) is two points away and (3, 4) is the ball's own point, so both are refused
        // without changing the game.
        refused(g, 3, 2);
        refused(g, 3, 4);
        g = play(g.player, "0");
        assertTrue(g.isTurnOver());
        refused(g, 3, 2);
        g.nextTurn();
        assertEquals(SECOND, g.currentPlayer);
        assertFalse(g.isTurnOver());
        refused(g, 3, 4);
        // (3,4)→(3,3), then (2,3); then 3 steps back to the visited (3,4), a bounce, so it is
        // still the first player's turn and the turn goes on.
        g = play(g.player, "0|6|3");
        assertEquals(FIRST, g.currentPlayer);
        assertFalse(g.isTurnOver());
        g = play(g.player, "7|7|7");
        // (3,4)→(2,3)→(1,2)→(0,1) reaches the side line, which bounces; running along the line to
        // (0,0) or (0,2) is refused.
        assertEquals(new Point(0, 1), ball(g));
        assertFalse(g.isTurnOver());
        refused(g, 0, 0);
        refused(g, 0, 2);
        // 1 goes on to (1,0) on the end line, another bounce; 4 then reaches the fresh (1,1) and
        // ends the turn, and the second player's 7 goes into the corner (0,0) with no way out, so
        // FIRST wins.
        g = play(g.player, "7|7|71");
        assertFalse(g.isTurnOver());
        refused(g, 0, 0);
        g = play(g.player, "7|7|714|7");
        assertTrue(g.isOver());
        assertEquals(FIRST, g.getWinner());
    }

    @Test
    public void goalsEndTheGame() {
        for (int size = 0; size <= 2; size++) {
            String up = "", down = "";
            for (int i = 0; i < 4 + size; i++) { up += "0|"; down += "4|"; }
            // Field size s starts the ball at (3 + s, 4 + s): 4 + s steps up reach the end line,
            // one more enters the goal.
            Game g = play(new Player(size, false), up + "0");
            assertEquals(new Point(3 + size, -1), ball(g));
            assertEquals(FIRST, g.getWinner());
            // No move is taken once the game is over.
            refused(g, 2 + size, 0);
            g = play(g.player, down + "4");
            assertEquals(new Point(3 + size, 9 + 2 * size), ball(g));
            assertEquals(SECOND, g.getWinner());
        }
        // The second player bounces off (3,0) and steps into the upper goal: an own goal still
        // makes FIRST the winner. The mirrored script below gives SECOND the win, and stopping on
        // the end line ends nothing.
        Game g = play(new Player(0, false), "0|0|0|0|64|10");
        assertEquals(SECOND, g.currentPlayer);
        assertEquals(FIRST, g.getWinner());
        g = play(g.player, "4|4|4|4|60|34");
        assertEquals(SECOND, g.getWinner());
        g = play(g.player, "4|4|4|4|");
        assertFalse(g.isOver());
    }

    @Test
    public void undoStaysInTheTurn() {
        Game g = play(new Player(0, false), "0|6|32uu");
        // 3 bounces at (3,4) and 2 reaches (4,4); both undos go back only to the start of the
        // turn, leaving the ball at (2,3).
        assertEquals("0|6|", g.history);
        assertEquals(new Point(2, 3), ball(g));
        assertEquals(FIRST, g.currentPlayer);
        assertFalse(g.canUndo());
        String before = state(g);
        g.undo();
        assertEquals(before, state(g));
        g = play(g.player, "0|6|7u6|0u");
        // After '|' the step before it can no longer be undone, so history keeps "6|".
        assertEquals("0|6|6|", g.history);
        assertEquals(SECOND, g.currentPlayer);
        assertFalse(g.isTurnOver());
        assertFalse(g.canUndo());
    }

    @Test
    public void halfLine() {
        Game g = play(new Player(0, true), "");
        // With the half line, running along y = 4 is refused; landing on it at (2,4) bounces and
        // keeps the turn, which without it ends.
        refused(g, 2, 4);
        refused(g, 4, 4);
        g = play(g.player, "7|4");
        assertFalse(g.isTurnOver());
        refused(g, 1, 4);
        refused(g, 3, 4);
        g = play(g.player, "7|45");
        assertTrue(g.isTurnOver());
        assertTrue(play(new Player(0, false), "7|4").isTurnOver());
    }
}
