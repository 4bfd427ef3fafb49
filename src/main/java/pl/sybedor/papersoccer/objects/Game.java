/*
 * Keeps one Paper Soccer game: the board, the ball's path as a list of moves and as a history
 * string, the side to move and the winner. move draws one edge and sets turnOver when the ball
 * lands on a fresh point. After that, move refuses until the caller passes the turn with nextTurn.
 * takeBack undoes moves one at a time from the end of lines, and load replays a history string
 * through move and nextTurn. Every change ends in update, which recomputes the winner from where
 * the ball is.
 */
package pl.sybedor.papersoccer.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Paper Soccer rules. FIRST attacks the top goal (y = -1), SECOND the bottom one. The ball moves
 * to one of the 8 neighbouring points along an edge not used before; landing on a point some line
 * already touches (border and half line included) lets the same side move again, landing on a
 * fresh point ends the turn. A goal ends the game, and so does a side that must move but can't
 * (it loses).
 */
public final class Game {
    public final Player player;
    public final Board board;
    /** Every move so far as {fromIndex, toIndex, side}, in order. */
    public final List<int[]> lines = new ArrayList<>();
    /** Cpu.Side.FIRST or Cpu.Side.SECOND. */
    public int currentPlayer;
    /** The moves so far, one direction digit (0..7) each, and a '|' where a turn was passed on. */
    public String history;

    /**
     * Set by move when the ball reaches a fresh point. While it is true, move and legalMoves
     * refuse; only nextTurn, takeBack or reset clear it.
     */
    private boolean turnOver;
    /**
     * Recomputed by update after every change, so it follows the ball even after a take-back.
     */
    private int winner;

    public Game(Player player) {
        this.player = player;
        board = new Board(player);
        reset();
    }

    public void reset() {
        board.reset();
        lines.clear();
        history = "";
        currentPlayer = Cpu.Side.FIRST;
        turnOver = false;
        winner = Cpu.Side.NONE;
    }

    /** Moves the ball to the point at index if that is a legal move now; returns whether it moved. */
    public boolean move(int index) {
        int from = board.ballIndex;
        int d = board.directionBetween(from, index);
        // A move is refused after a win, or while a finished turn waits for nextTurn. It is also
        // refused when index isn't next to the ball (direction -1), or when board.isOpen rejects
        // that edge.
        if (winner != Cpu.Side.NONE || turnOver || d == -1 || !board.isOpen(from, d)) return false;
        // Read before the new edge is drawn, so only lines already on the board decide the bounce.
        boolean bounce = board.isTouched(index);
        board.setDrawn(from, d, true);
        board.ballIndex = index;
        lines.add(new int[]{from, index, currentPlayer});
        // d is 0..7, so each move adds exactly one digit; a move up followed by a pass gives "0|".
        history += d;
        turnOver = !bounce;
        update();
        return true;
    }

    public boolean isTurnOver() {
        return turnOver;
    }

    /** Passes the move to the other side once the turn is over; does nothing otherwise. */
    public void nextTurn() {
        if (!turnOver) return;
        turnOver = false;
        currentPlayer = other(currentPlayer);
        history += '|';
        update();
    }

    public boolean isOver() {
        return winner != Cpu.Side.NONE;
    }

    public int getWinner() {
        return winner;
    }

    /** Whether the current turn has a move to take back (the last move is the current side's). */
    public boolean canUndo() {
        // The side stored with the last move must match the side to move. Before nextTurn, the
        // move that just ended the turn can still be taken back; after it, the other side can't
        // undo the previous turn.
        return !lines.isEmpty() && lines.get(lines.size() - 1)[2] == currentPlayer;
    }

    public void undo() {
        if (canUndo()) takeBack();
    }

    /** Takes back the last move, even one of an earlier turn (for the computer's search). */
    void takeBack() {
        // Needs at least one entry in lines; remove on an empty list throws.
        int[] line = lines.remove(lines.size() - 1);
        board.setDrawn(line[0], board.directionBetween(line[0], line[1]), false);
        board.ballIndex = line[0];
        // Restores the side that made the move, which also reverses a pass made by nextTurn in
        // between.
        currentPlayer = line[2];
        // A trailing '|' means the move being taken back ended a turn, so the digit and the bar go
        // together, e.g. "03|" becomes "0". Two bars never follow each other, because nextTurn
        // needs a move first.
        history = history.substring(0, history.length() - (history.endsWith("|") ? 2 : 1));
        // After the take-back, the side that made the move is to move again from the point it
        // left.
        turnOver = false;
        update();
    }

    /** Rebuilds the same game from a history string. */
    public void load(String state) {
        reset();
        // Each character is either a direction digit replayed as a move to that neighbour, or a
        // '|' replayed with nextTurn. The first character that isn't 0..7 or gives an illegal move
        // stops the replay at the last good state; a null state leaves the reset game.
        for (int i = 0; state != null && i < state.length(); i++) {
            int d = state.charAt(i) - '0';
            if (state.charAt(i) == '|') nextTurn();
            else if (d < 0 || d > 7 || !move(board.neighbour(board.ballIndex, d))) break;
        }
    }

    /** The indices of the points the ball may move to now. */
    List<Integer> legalMoves() {
        List<Integer> moves = new ArrayList<>(8);
        // Returns an empty list while the game is over or a finished turn waits for nextTurn.
        if (isOver() || turnOver) return moves;
        for (int d = 0; d < 8; d++) {
            if (board.isOpen(board.ballIndex, d)) moves.add(board.neighbour(board.ballIndex, d));
        }
        return moves;
    }

    private void update() {
        // A y below 0 is in the top goal, so FIRST, which attacks it, wins, whoever moved the ball
        // there; a y past height is the bottom goal, so SECOND wins.
        int y = board.yOf(board.ballIndex);
        if (y < 0) winner = Cpu.Side.FIRST;
        else if (y > board.height) winner = Cpu.Side.SECOND;
        else if (!turnOver && !board.hasMove(board.ballIndex)) winner = other(currentPlayer);
        else winner = Cpu.Side.NONE;
    }

    /**
     * Any value other than FIRST, NONE included, maps to FIRST.
     */
    static int other(int side) {
        return side == Cpu.Side.FIRST ? Cpu.Side.SECOND : Cpu.Side.FIRST;
    }
}
