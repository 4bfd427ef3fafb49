/*
 * Chooses a whole turn for the side to move, working on a copy of the game. collect walks the
 * turns depth-first in a move order that heads for the goal, recording each finished turn with its
 * value. search ranks those turns and, from difficulty 2 up, scores the best few by the opponent's
 * best reply, negamax style. Then playTurn finishes anything left open, greedily or at random. The
 * work and left counters and the deadline are shared by these calls, so one search runs at a time.
 */
package pl.sybedor.papersoccer.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The computer player. Difficulty 0 moves at random (avoiding moves that lose at once); 1 picks
 * the best whole turn it finds in a small search, with some noise; 2 to 5 take the most promising
 * whole turns and keep the one that leaves the opponent the worst best reply, searching more as
 * the difficulty rises. Every search has a move budget and a time limit.
 */
public final class Cpu {
    public static final class Side {
        public static final int NONE = 0, FIRST = 1, SECOND = 2;
    }

    /**
     * Far above any positional value, which is ten times a distance difference, so decided games
     * always outrank positions; plus or minus WIN marks a decided end.
     */
    private static final int WIN = 1000000;
    /** Per difficulty: moves tried per turn search, best turn ends searched for a reply, noise. */
    private static final int[] BUDGET = {0, 200, 1000, 3000, 10000, 40000};
    private static final int[] WIDTH = {0, 0, 4, 8, 16, 24};
    private static final int[] NOISE = {0, 20, 0, 0, 0, 0};
    /**
     * In nanoseconds, 0.4 s per playTurn, compared with System.nanoTime().
     */
    private static final long TIME_LIMIT = 400000000L;

    private final int difficulty;
    private final Random random;
    /**
     * Moves tried over this Cpu's lifetime; every 256th triggers a clock check, and
     * benchmarkOneGame returns it.
     */
    private long work;
    /**
     * Moves the current collect may still try; search sets it, and a passed deadline zeroes it.
     */
    private int left;
    private long deadline;

    public Cpu(int difficulty) {
        this(difficulty, new Random());
    }

    private Cpu(int difficulty, Random random) {
        this.difficulty = Math.max(0, Math.min(5, difficulty));
        this.random = random;
    }

    /** The point indices of a whole legal turn for the side to move; the game itself is not changed. */
    public List<Integer> playTurn(Game game) {
        List<Integer> turn = new ArrayList<>();
        if (game.isOver() || game.isTurnOver()) return turn;
        Game g = new Game(game.player);
        // Replaying the history into a new Game keeps all search moves off the caller's game.
        g.load(game.history);
        deadline = System.nanoTime() + TIME_LIMIT;
        if (difficulty > 0) {
            // Difficulty 1 looks at its own turns only; higher difficulties also score the
            // opponent's reply.
            search(g, difficulty == 1 ? 1 : 2, BUDGET[difficulty], turn);
            for (int move : turn) g.move(move);
        }
        // Finishes whatever the search left open; at difficulty 0 it plays the whole turn at
        // random.
        while (!g.isOver() && !g.isTurnOver()) {
            int move = difficulty == 0 ? randomMove(g) : greedyMove(g);
            g.move(move);
            turn.add(move);
        }
        return turn;
    }

    /** The value of the best turn for the side to move; its moves go into best unless null. */
    private int search(Game g, int depth, int budget, List<Integer> best) {
        List<int[]> ends = new ArrayList<>();
        left = budget;
        collect(g, g.currentPlayer, new ArrayList<Integer>(), ends);
        // No end at all scores as a loss.
        if (ends.isEmpty()) return -WIN;
        Collections.sort(ends, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Integer.compare(b[0], a[0]);
            }
        });
        // Ends are sorted best first, so at depth 1 the result is simply the top value.
        int[] bestEnd = ends.get(0);
        int bestValue = bestEnd[0];
        if (depth > 1) {
            int tried = 0;
            // Starting below -WIN makes the first tried end always replace the initial choice.
            bestValue = -2 * WIN;
            for (int[] end : ends) {
                // At least one end is always tried, even after the deadline; WIDTH caps the count,
                // for example 8 at difficulty 3.
                if (tried == WIDTH[difficulty] || (tried > 0 && System.nanoTime() > deadline)) break;
                int value = end[0];
                // Decided ends keep their own value; the others are replayed, handed to the
                // opponent and scored by its best reply, negated. At difficulty 3 that reply
                // search gets 3000 / 4 = 750 moves.
                if (Math.abs(value) < WIN) {
                    for (int i = 1; i < end.length; i++) g.move(end[i]);
                    g.nextTurn();
                    value = -search(g, depth - 1, budget / 4, null);
                    for (int i = 1; i < end.length; i++) g.takeBack();
                }
                tried++;
                if (value > bestValue) {
                    bestValue = value;
                    bestEnd = end;
                }
            }
        }
        if (best != null) {
            // Slot 0 of an end holds its value, so the moves start at slot 1.
            for (int i = 1; i < bestEnd.length; i++) best.add(bestEnd[i]);
        }
        return bestValue;
    }

    /** Walks the turns of side from here, adding each end as {value, moves...}, until the budget runs out. */
    private void collect(Game g, int side, List<Integer> path, List<int[]> ends) {
        for (int move : ordered(g, side)) {
            g.move(move);
            path.add(move);
            // The clock is read only when work reaches a multiple of 256, and a passed deadline
            // ends the walk like an empty budget.
            if ((++work & 255) == 0 && System.nanoTime() > deadline) left = 0;
            int extra = 0;
            if (--left <= 0) {
                // Once the budget runs out, the path is completed greedily so the recorded end is
                // still a whole turn; extra counts the added moves.
                for (; !g.isOver() && !g.isTurnOver(); extra++) {
                    int next = greedyMove(g);
                    g.move(next);
                    path.add(next);
                }
            }
            if (g.isOver() || g.isTurnOver()) {
                int[] end = new int[path.size() + 1];
                // Noise is added only to undecided ends: at difficulty 1, nextInt(41) - 20 gives
                // -20..20, about two distance steps.
                end[0] = value(g, side) + (NOISE[difficulty] > 0 && !g.isOver()
                        ? random.nextInt(2 * NOISE[difficulty] + 1) - NOISE[difficulty] : 0);
                for (int i = 0; i < path.size(); i++) end[i + 1] = path.get(i);
                ends.add(end);
            } else {
                // The move keeps the turn going, so the walk continues from here for the same
                // side.
                collect(g, side, path, ends);
            }
            // Takes back extra + 1 moves: the greedy additions and this loop's own move.
            for (; extra >= 0; extra--) {
                g.takeBack();
                path.remove(path.size() - 1);
            }
            // An empty budget stops this level and, in turn, every level above it.
            if (left <= 0) return;
        }
    }

    /** The legal moves, the ones toward side's target goal first. */
    private List<Integer> ordered(final Game g, final int side) {
        List<Integer> moves = g.legalMoves();
        Collections.sort(moves, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Compared in reverse, so the move with the highest score for side comes first.
                return Integer.compare(score(g.board, b, side), score(g.board, a, side));
            }
        });
        return moves;
    }

    private int greedyMove(Game g) {
        int side = g.currentPlayer, best = -1, bestValue = 0;
        for (int move : g.legalMoves()) {
            g.move(move);
            int value = value(g, side);
            g.takeBack();
            // Ties keep the first move found; with no legal moves the result is -1.
            if (best == -1 || value > bestValue) {
                best = move;
                bestValue = value;
            }
        }
        return best;
    }

    /** A random move, one that doesn't lose at once when there is such a move. */
    private int randomMove(Game g) {
        int side = g.currentPlayer;
        List<Integer> moves = g.legalMoves(), safe = new ArrayList<>();
        for (int move : moves) {
            g.move(move);
            // A move that ends the game is kept only when side wins by it.
            if (!g.isOver() || g.getWinner() == side) safe.add(move);
            g.takeBack();
        }
        // When every move loses, any of them may be chosen.
        if (!safe.isEmpty()) moves = safe;
        return moves.get(random.nextInt(moves.size()));
    }

    private static int value(Game g, int side) {
        if (g.isOver()) return g.getWinner() == side ? WIN : -WIN;
        // The ball's distance score, scaled by 10 so noise can be finer than one step.
        return 10 * score(g.board, g.board.ballIndex, side);
    }

    /** How much nearer the point is to the goal side attacks than to the goal it defends. */
    private static int score(Board b, int index, int side) {
        int x = b.xOf(index), y = b.yOf(index);
        // dx is the sideways distance beyond the goal mouth, which spans width / 2 - 1 to width /
        // 2 + 1.
        int dx = Math.max(0, Math.abs(x - b.width / 2) - 1);
        // Distances count in king steps, since diagonal moves are allowed.
        int toTop = Math.max(dx, y + 1), toBottom = Math.max(dx, b.height + 1 - y);
        // FIRST attacks the top goal. On a 6x8 field the centre (3,4) scores 0, and (3,0) scores 9
        // - 1 = 8 for FIRST and -8 for SECOND.
        return side == Side.FIRST ? toBottom - toTop : toTop - toBottom;
    }

    /** Plays one game of the computer against itself on a medium field: {moves tried, nanoseconds}. */
    public static long[] benchmarkOneGame() {
        // The fixed seed makes the chosen moves repeatable, although the deadlines still depend on
        // the device's speed.
        Cpu cpu = new Cpu(3, new Random(1));
        Game game = new Game(new Player(1, false));
        long start = System.nanoTime();
        while (!game.isOver()) {
            for (int move : cpu.playTurn(game)) game.move(move);
            game.nextTurn();
        }
        // work covers every move tried by every search in the game.
        return new long[]{cpu.work, System.nanoTime() - start};
    }
}
