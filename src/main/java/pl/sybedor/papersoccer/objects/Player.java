/*
 * Holds the two field options that the tests pass in an Intent extra and that GameMessage.hello
 * sends to the guest. Being Serializable lets it go into an Intent as it is.
 */
package pl.sybedor.papersoccer.objects;

import java.io.Serializable;

/**
 * The field options chosen before a game: the size (0 small, 1 medium, 2 big) and whether the
 * halfway line is drawn from the start.
 */
public final class Player implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int size;
    public final boolean halfLine;

    public Player(int size, boolean halfLine) {
        this.size = size;
        this.halfLine = halfLine;
    }
}
