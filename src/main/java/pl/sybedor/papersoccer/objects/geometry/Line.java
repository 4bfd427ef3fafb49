/*
 * Value type for a segment between two grid points. equals and hashCode compare coordinates only,
 * so Lines built from separate Point objects match in sets and maps; swapping from and to gives a
 * different line.
 */
package pl.sybedor.papersoccer.objects.geometry;

import android.graphics.Point;

/** A line between two board points, in grid coordinates. */
public final class Line {
    public final Point from;
    public final Point to;

    public Line(Point from, Point to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Line)) return false;
        Line line = (Line) o;
        return from.x == line.from.x && from.y == line.from.y
                && to.x == line.to.x && to.y == line.to.y;
    }

    @Override
    public int hashCode() {
        return ((from.x * 31 + from.y) * 31 + to.x) * 31 + to.y;
    }
}
