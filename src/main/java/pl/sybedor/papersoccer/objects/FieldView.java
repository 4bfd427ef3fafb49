/*
 * Custom view for the field. onDraw scales the board to the view, draws grid, border, goals and
 * half line, then the game's lines in two cached paths, the preview line and the ball.
 * onTouchEvent snaps each touch to the nearest board point and passes it to the listener, or,
 * while the ball waits for a tap, calls resumeGame when the finger lifts on the ball. The owner
 * flags movesChanged and turnChanged after changing the game, and calls invalidate to redraw.
 */
package pl.sybedor.papersoccer.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pl.sybedor.papersoccer.objects.geometry.Line;

/**
 * Draws the field, the goals, the lines drawn in the two players' colours, the ball and the
 * preview line, and turns touches into board points for its listener.
 */
public final class FieldView extends View {
    public interface FieldViewListener {
        /** The finger is down or moving over this board point. */
        void onFieldTap(Point point);

        /** The finger left the field over this board point. */
        void onFieldReleased(Point point);

        /** The ball was tapped after the move ended. */
        void resumeGame();
    }

    /** Touches are passed on only while active. */
    public boolean active = true;
    /** Set when moves were made or taken back, so the drawn lines are rebuilt. */
    public boolean movesChanged = true;
    /** Set when the side to move changed, so the ball takes that side's colour. */
    public boolean turnChanged = true;

    /**
     * A single paint shared by every draw call; each block sets its own style, width and colour
     * first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached between draws and rebuilt only when movesChanged is set.
     */
    private final Path firstPath = new Path(), secondPath = new Path();
    private Game game;
    private FieldViewListener listener;
    private Line previewLine;
    private boolean draftBall;
    /**
     * ballColor is cached and recomputed only when turnChanged is set.
     */
    private int color1 = Color.RED, color2 = Color.BLUE, ballColor;
    /**
     * unit is the pixel length of one board step, and left and top are the pixel position of point
     * (0,0); fit sets them.
     */
    private float unit, left, top;

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour of SECOND's lines. */
    public void setColor1(int color) {
        color1 = color;
        // The ball's colour may depend on this colour, so it is recomputed on the next draw.
        turnChanged = true;
    }

    /** The colour of FIRST's lines. */
    public void setColor2(int color) {
        color2 = color;
        turnChanged = true;
    }

    public void setGame(Game game) {
        this.game = game;
        movesChanged = true;
        turnChanged = true;
    }

    public void setDraftBall(boolean draftBall) {
        this.draftBall = draftBall;
    }

    public void setFieldViewListener(FieldViewListener listener) {
        this.listener = listener;
    }

    /** Returns whether the preview line changed. */
    public boolean setPreviewLine(Line line) {
        // Returns true when a line appears, disappears or moves; two equal lines, or two nulls,
        // count as unchanged.
        boolean changed = line == null ? previewLine != null : !line.equals(previewLine);
        previewLine = line;
        return changed;
    }

    private float x(int boardX) {
        return left + boardX * unit;
    }

    private float y(int boardY) {
        return top + boardY * unit;
    }

    /** Fits the field to the view: one unit of margin around it, and one more for each goal. */
    private void fit() {
        Board board = game.board;
        // The field plus a unit of margin on each side and one unit per goal. In a 900x1200 view
        // with a 6x8 field, unit is min(112.5, 100) = 100, left is 150 and top is 200.
        unit = Math.min(getWidth() / (board.width + 2f), getHeight() / (board.height + 4f));
        left = (getWidth() - unit * board.width) / 2;
        top = (getHeight() - unit * board.height) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (game == null)
            return;
        // Recomputed on every draw, so a resized view still fits.
        fit();
        Board board = game.board;
        canvas.drawColor(Color.WHITE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        // Light grey grid of all point rows and columns, field only.
        for (int i = 0; i <= board.width; ++i)
            canvas.drawLine(x(i), y(0), x(i), y(board.height), paint);
        for (int i = 0; i <= board.height; ++i)
            canvas.drawLine(x(0), y(i), x(board.width), y(i), paint);

        paint.setStrokeWidth(unit / 8);
        paint.setColor(Color.BLACK);
        // The goal posts sit one unit left of the middle, and each goal rectangle is two units
        // wide.
        int post = board.width / 2 - 1;
        canvas.drawRect(x(0), y(0), x(board.width), y(board.height), paint);
        canvas.drawRect(x(post), y(-1), x(post + 2), y(0), paint);
        canvas.drawRect(x(post), y(board.height), x(post + 2), y(board.height + 1), paint);
        if (game.player.halfLine)
            canvas.drawLine(x(0), y(board.height / 2), x(board.width), y(board.height / 2), paint);

        if (movesChanged) {
            firstPath.rewind();
            secondPath.rewind();
            for (int[] line : game.lines) {
                // Each line is {from index, to index, side}; anything not FIRST goes to SECOND's
                // path.
                Path path = line[2] == Cpu.Side.FIRST ? firstPath : secondPath;
                Point from = board.pointAt(line[0]), to = board.pointAt(line[1]);
                path.moveTo(x(from.x), y(from.y));
                path.lineTo(x(to.x), y(to.y));
            }
            movesChanged = false;
        }
        paint.setStrokeWidth(unit / 12);
        // FIRST's lines take color2 and SECOND's take color1, matching the names in GameFragment.
        paint.setColor(color2);
        canvas.drawPath(firstPath, paint);
        paint.setColor(color1);
        canvas.drawPath(secondPath, paint);

        if (previewLine != null) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(x(previewLine.from.x), y(previewLine.from.y),
                    x(previewLine.to.x), y(previewLine.to.y), paint);
        }

        if (turnChanged) {
            // The ball takes the colour of the side to move.
            ballColor = game.currentPlayer == Cpu.Side.FIRST ? color2 : color1;
            turnChanged = false;
        }
        Point ball = board.pointAt(board.ballIndex);
        // A ball waiting for a tap is drawn as a ring.
        paint.setStyle(draftBall ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setColor(ballColor);
        canvas.drawCircle(x(ball.x), y(ball.y), unit / 4, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the touch unused; a zero width would make unit zero in fit.
        if (!active || listener == null || game == null || getWidth() == 0)
            return false;
        fit();
        // Touches snap to the nearest point: (460, 240) with the fit above gives (3.1, 0.4),
        // rounded to (3, 0). The point may lie off the board, and the listener's indexAt then
        // returns -1.
        Point point = new Point(Math.round((event.getX() - left) / unit),
                Math.round((event.getY() - top) / unit));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // While the ball waits for a tap, no preview and no move are possible.
                if (!draftBall)
                    listener.onFieldTap(point);
                break;
            case MotionEvent.ACTION_UP:
                if (!draftBall)
                    listener.onFieldReleased(point);
                else if (point.equals(game.board.pointAt(game.board.ballIndex)))
                    listener.resumeGame();
                break;
        }
        // Every handled touch is used, so the later move and up events of the same gesture also
        // arrive here.
        return true;
    }
}
