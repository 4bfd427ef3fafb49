/*
 * Models the field as numbered points, with eight edge slots per point. The start array records
 * the border, the half line and the edges that leave the field. drawn begins as a copy of start
 * and marks edges that are used up. Every index comes from indexAt, and xOf and yOf turn it back
 * into coordinates. Cpu and Game build their moves on neighbour, isOpen and setDrawn.
 */
package pl.sybedor.papersoccer.objects;

import android.graphics.Point;

/**
 * The points of the field and the lines drawn between them. The field spans x 0..width and
 * y 0..height; a goal two units wide and one deep sits in the middle of each short side, with its
 * points at y = -1 and y = height + 1. A point's index is (y + 1) * (width + 1) + x.
 * Directions run clockwise from 0 (up, y - 1) to 7 (up-left).
 */
public final class Board {
    /**
     * DX and DY share an index, so d and (d + 4) % 8 are opposite directions, which setDrawn
     * relies on.
     */
    static final int[] DX = {0, 1, 1, 1, 0, -1, -1, -1};
    static final int[] DY = {-1, -1, 0, 1, 1, 1, 0, -1};

    public final int width, height;
    public int ballIndex;

    /**
     * Points per row, width + 1. Rows run from y = -1 to height + 1, which makes height + 3 rows
     * in all.
     */
    private final int columns;
    /** Blocked edges at the start of a game: border, half line and edges leaving the field. */
    private final boolean[] start;
    /** Per point and direction (index * 8 + direction): the edge can't be used any more. */
    private final boolean[] drawn;

    public Board(Player player) {
        // Size is clamped to 0..2, so the fields are 6x8, 8x10 or 10x12.
        int size = Math.max(0, Math.min(2, player.size));
        width = 6 + 2 * size;
        height = 8 + 2 * size;
        columns = width + 1;
        // Size 0 gives 7 * 11 = 77 slots and 616 entries; slots outside the field and goals stay
        // blocked in every direction.
        start = new boolean[columns * (height + 3) * 8];
        for (int i = 0; i < start.length / 8; i++) {
            for (int d = 0; d < 8; d++) {
                start[i * 8 + d] = !isOpenAtStart(i, d, player.halfLine);
            }
        }
        drawn = new boolean[start.length];
        reset();
    }

    private boolean isOpenAtStart(int index, int d, boolean halfLine) {
        int x = xOf(index), y = yOf(index);
        // Slots that are not real points, and edges leading to such slots, are blocked.
        if (indexAt(x, y) == -1 || neighbour(index, d) == -1) return false;
        if (halfLine && DY[d] == 0 && y == height / 2) return false;
        // The edge's midpoint in doubled coordinates; a diagonal must run inside the field, a
        // straight edge must have the field on both sides (one side only: it is the border).
        int mx = 2 * x + DX[d], my = 2 * y + DY[d];
        // For width 6, the diagonal from (2,0) to (3,-1) has its midpoint at (5,-1), inside the
        // goal band, so it starts open.
        if (DX[d] != 0 && DY[d] != 0) return inside(mx, my);
        // The edge from (0,0) to (1,0) is blocked because (1,-1) is off the field. The edge from
        // (2,0) to (3,0) has the goal on its other side, so the goal mouth starts open.
        if (DY[d] == 0) return inside(mx, my - 1) && inside(mx, my + 1);
        return inside(mx - 1, my) && inside(mx + 1, my);
    }

    /** Whether a point given in doubled coordinates lies in the field or a goal (edges included). */
    private boolean inside(int x2, int y2) {
        return (x2 >= 0 && x2 <= 2 * width && y2 >= 0 && y2 <= 2 * height)
                || (x2 >= width - 2 && x2 <= width + 2 && y2 >= -2 && y2 <= 2 * height + 2);
    }

    /** Ball on the centre point, nothing but the border (and half line) drawn. */
    void reset() {
        // start itself is never written after construction, so every reset restores the same
        // lines.
        System.arraycopy(start, 0, drawn, 0, drawn.length);
        ballIndex = indexAt(width / 2, height / 2);
    }

    public int indexAt(int x, int y) {
        boolean field = x >= 0 && x <= width && y >= 0 && y <= height;
        boolean goal = x >= width / 2 - 1 && x <= width / 2 + 1 && (y == -1 || y == height + 1);
        // For width 6 and height 8, the centre (3,4) is (4 + 1) * 7 + 3 = 38, and the goal points
        // are 2..4 on top and 72..74 at the bottom.
        return field || goal ? (y + 1) * columns + x : -1;
    }

    public Point pointAt(int index) {
        return new Point(xOf(index), yOf(index));
    }

    int xOf(int index) {
        return index % columns;
    }

    int yOf(int index) {
        // The -1 undoes the row offset, so top goal points get y = -1.
        return index / columns - 1;
    }

    /** The point one step from index in direction d, -1 off the board. */
    int neighbour(int index, int d) {
        // A negative index gives -1, so the result of a failed step can be passed straight back
        // in.
        return index < 0 ? -1 : indexAt(xOf(index) + DX[d], yOf(index) + DY[d]);
    }

    public int directionBetween(int a, int b) {
        if (a < 0 || b < 0) return -1;
        // Only points one step apart match a direction; two columns to the right gives dx = 2, and
        // the result is -1.
        int dx = xOf(b) - xOf(a), dy = yOf(b) - yOf(a);
        for (int d = 0; d < 8; d++) {
            if (DX[d] == dx && DY[d] == dy) return d;
        }
        return -1;
    }

    /** Whether the ball may still go from index in direction d. */
    boolean isOpen(int index, int d) {
        return !drawn[index * 8 + d];
    }

    void setDrawn(int index, int d, boolean value) {
        drawn[index * 8 + d] = value;
        // The edge is marked from both ends, so isOpen gives the same answer from either point.
        drawn[neighbour(index, d) * 8 + (d + 4) % 8] = value;
    }

    /** Whether any line (border and half line included) touches the point. */
    boolean isTouched(int index) {
        // Border and goal points count as touched from the start, because their outward edges are
        // blocked in start.
        for (int d = 0; d < 8; d++) {
            if (drawn[index * 8 + d]) return true;
        }
        return false;
    }

    boolean hasMove(int index) {
        for (int d = 0; d < 8; d++) {
            // False only when all eight directions are blocked, meaning the ball is stuck there.
            if (!drawn[index * 8 + d]) return true;
        }
        return false;
    }
}
