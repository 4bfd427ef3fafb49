/*
 * Lets Cpu play both sides of whole games for six difficulty levels on different fields, checking
 * that playTurn leaves the game untouched and returns moves that all apply and end the turn or the
 * game within 200 turns.
 */
package pl.sybedor.papersoccer.objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CpuTest {
    @Test
    public void everyDifficultyPlaysWholeLegalTurns() {
        for (int difficulty = 0; difficulty <= 5; difficulty++) {
            // difficulty % 3 cycles field size 0, 1, 2, and odd difficulties use the half line, so
            // every size is played with and without it.
            Game g = new Game(new Player(difficulty % 3, difficulty % 2 == 1));
            Cpu cpu = new Cpu(difficulty);
            for (int turn = 0; turn < 200 && !g.isOver(); turn++) {
                String before = GameRulesTest.state(g);
                List<Integer> moves = cpu.playTurn(g);
                // playTurn must only plan: the game's full state is unchanged after it.
                assertEquals(before, GameRulesTest.state(g));
                assertFalse(moves.isEmpty());
                for (int move : moves) assertTrue("difficulty " + difficulty + " at " + g.history, g.move(move));
                assertTrue(g.isTurnOver() || g.isOver());
                g.nextTurn();
            }
            assertTrue(g.isOver());
        }
        long[] result = Cpu.benchmarkOneGame();
        assertTrue(result[0] > 0 && result[1] > 0);
    }
}
