/*
 * Runs one game screen. onCreate reads the intent's extras and builds the Game, and the fragment
 * is retained, so game, scores and computer survive activity recreation while onCreateView
 * rebuilds the views from those fields. A touch on the field reaches onFieldTap and
 * onFieldReleased, which move the ball. When a turn ends, draftBall makes the player tap the ball,
 * and FieldView then calls resumeGame. That either counts a finished game or calls prepareGame,
 * which hands the next turn to the other player or to the computer. The computer searches on a
 * background executor, and its moves are replayed on the main thread through cpuHandler. Game-over
 * dialogs wait in a queue until the fragment is resumed.
 */
package pl.sybedor.papersoccer.game;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.InformationDialog;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.FieldView;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.Player;
import pl.sybedor.papersoccer.objects.geometry.Line;
import pl.sybedor.papersoccer.settings.AppSettings;

/**
 * The game screen. By itself it is the game on this device: against the computer (type 0, which
 * plays SECOND) or two players taking turns (type 1). The network games extend it.
 */
public class GameFragment extends Fragment implements FieldView.FieldViewListener, View.OnClickListener {
    /** SECOND's colour and FIRST's colour, as "#rrggbb" for the score's markup. */
    protected final String color1 = "#D32F2F", color2 = "#1976D2";

    protected Game game;
    /**
     * The field options from the "field_options" extra; Game and Board take the field size and
     * half line from it.
     */
    protected Player player;
    protected AppSettings appSettings;
    protected FieldView fieldView;
    protected AppCompatTextView scoreTxt, playerOneTxt, playerTwoTxt, tapBallTxt;
    protected Button startGameBtn;
    protected ImageButton undoBtn1, undoBtn2;
    /** scores[0] counts SECOND's wins, scores[1] FIRST's. */
    protected int[] scores;
    /** The move ended the turn or the game, and the ball waits for a tap. */
    protected boolean draftBall;
    /**
     * Kept by onResume and onPause; checkGameOver uses it to choose between showing a dialog and
     * queueing it.
     */
    protected boolean resumed;
    /** Dialogs that came while the fragment was not resumed. */
    protected final Queue<DialogFragment> pendingDialogs = new LinkedList<>();

    /**
     * Null unless the game type is 0, which is how the rest of the class tells a computer game
     * from a two-player one.
     */
    private Cpu cpu;
    /**
     * A single thread, so computer searches run one at a time and in order.
     */
    private ExecutorService cpuExecutor;
    /**
     * Made while the fragment is constructed on the main thread, so work it runs can touch the
     * views.
     */
    private final Handler cpuHandler = new Handler();

    public GameFragment() {
        // Keeps game, scores and computer across configuration changes; GameActivity adds the
        // fragment only once for this reason.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        player = (Player) intent.getSerializableExtra("field_options");
        appSettings = AppSettings.getInstance(getActivity());
        if (intent.getIntExtra("game_players_type", 0) == 0) {
            // The difficulty defaults to 2 when the extra is absent; Cpu clamps it to 0..5.
            cpu = new Cpu(intent.getIntExtra("chosen_difficulty", 2));
            cpuExecutor = Executors.newSingleThreadExecutor();
        }
        scores = new int[2];
        game = new Game(player);
        game.reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_multi, container, false);
        scoreTxt = view.findViewById(R.id.scoreTxt);
        playerOneTxt = view.findViewById(R.id.playerOneTxt);
        playerTwoTxt = view.findViewById(R.id.playerTwoTxt);
        tapBallTxt = view.findViewById(R.id.tapBallTxt);
        if (cpu != null) {
            playerOneTxt.setText(appSettings.getPlayerName());
            playerTwoTxt.setText(R.string.computer);
        } else {
            playerOneTxt.setText(R.string.player_one);
            playerTwoTxt.setText(R.string.player_two);
        }

        fieldView = view.findViewById(R.id.fieldView);
        fieldView.setColor1(Color.parseColor(color1));
        fieldView.setColor2(Color.parseColor(color2));
        fieldView.setGame(game);
        fieldView.setDraftBall(draftBall);
        // The view gets no listener during the computer's turn, so touches are ignored then.
        fieldView.setFieldViewListener(isHumanTurn() ? this : null);

        startGameBtn = view.findViewById(R.id.startGameBtn);
        startGameBtn.setOnClickListener(this);
        undoBtn1 = view.findViewById(R.id.undoBtn1);
        undoBtn1.setOnClickListener(this);
        undoBtn2 = view.findViewById(R.id.undoBtn2);
        undoBtn2.setOnClickListener(this);
        // Passing true draws the score too, which also restores it after recreation.
        updateViews(true);
        return view;
    }

    private boolean isHumanTurn() {
        // Against the computer the human is always FIRST; without a computer every turn is a human
        // turn.
        return cpu == null || game.currentPlayer == Cpu.Side.FIRST;
    }

    /** Passes the turn on; against the computer, its turn is played without blocking the screen. */
    protected void prepareGame() {
        game.nextTurn();
        // The listener is set again after the turn changes, so the field is locked exactly while
        // the computer plays.
        fieldView.setFieldViewListener(isHumanTurn() ? this : null);
        if (!isHumanTurn()) {
            // The search thread gets the live game, but playTurn works on its own copy loaded from
            // the history and only returns point indices.
            final Game position = game;
            cpuExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final List<Integer> moves = cpu.playTurn(position);
                    cpuHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Back on the main thread; the moves are shown with delays rather than
                            // all at once.
                            playCpuMoves(moves);
                        }
                    });
                }
            });
        }
    }

    /** Shows the computer's moves one by one, then ends its turn. */
    private void playCpuMoves(final List<Integer> moves) {
        // Each step waits 300 ms and plays the first remaining move. For three moves they appear
        // at 300, 600 and 900 ms, and resumeGame runs at 1200 ms. The list is consumed as it goes.
        cpuHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (moves.isEmpty()) {
                    resumeGame();
                    return;
                }
                game.move(moves.remove(0));
                // movesChanged makes FieldView rebuild its line paths for the new move.
                fieldView.movesChanged = true;
                fieldView.invalidate();
                playCpuMoves(moves);
            }
        }, 300);
    }

    /** Stops the computer player; the network games close their connection. */
    public void closeConnection() {
        // Drops the queued replay steps and the search result still to be posted; shutdownNow also
        // interrupts a running search.
        cpuHandler.removeCallbacksAndMessages(null);
        if (cpuExecutor != null)
            cpuExecutor.shutdownNow();
    }

    protected void startNewGame() {
        game.reset();
        draftBall = false;
        // The listener is recomputed because reset may leave either side to move.
        fieldView.setFieldViewListener(isHumanTurn() ? this : null);
        fieldView.movesChanged = true;
        fieldView.setPreviewLine(null);
        fieldView.setDraftBall(draftBall);
        fieldView.turnChanged = true;
        fieldView.invalidate();
        updateViews(true);
    }

    protected void undoMove() {
        game.undo();
        // Undo also clears a pending ball tap, so a move that ended the turn can still be taken
        // back before the tap.
        draftBall = false;
        fieldView.movesChanged = true;
        fieldView.setDraftBall(draftBall);
        fieldView.invalidate();
        // false keeps the score text and colours as they are and refreshes only the side, hint and
        // buttons.
        updateViews(false);
    }

    /** Ends the turn: counts a finished game, otherwise passes the turn on. */
    @Override
    public void resumeGame() {
        // A finished game does not pass the turn on; the start button then appears through
        // updateViews.
        if (!checkGameOver())
            prepareGame();
        draftBall = false;
        fieldView.setDraftBall(draftBall);
        fieldView.turnChanged = true;
        fieldView.invalidate();
        updateViews(true);
    }

    protected void updateViews(boolean newMove) {
        if (newMove) {
            // Scores are padded to two digits: {3, 12} shows as "03 : 12", SECOND's count in
            // color1 first.
            scoreTxt.setText(Html.fromHtml(String.format("<font color=\"%s\">%02d</font> : <font color=\"%s\">%02d</font>",
                    color1, scores[0], color2, scores[1])));
            // Player one plays FIRST, so its name takes FIRST's colour, color2, and player two
            // takes color1.
            playerOneTxt.setTextColor(Color.parseColor(color2));
            playerTwoTxt.setTextColor(Color.parseColor(color1));
        }
        // The name of the side to move is shown in bold.
        boolean second = game.currentPlayer == Cpu.Side.SECOND;
        playerOneTxt.setTypeface(null, second ? Typeface.NORMAL : Typeface.BOLD);
        playerTwoTxt.setTypeface(null, second ? Typeface.BOLD : Typeface.NORMAL);
        tapBallTxt.setText(draftBall ? getString(R.string.tap_the_ball_to_continue) : "");
        // A game that ended but whose ball still waits for the tap is not yet treated as over.
        boolean over = game.isOver() && !draftBall;
        startGameBtn.setVisibility(over ? View.VISIBLE : View.INVISIBLE);
        // Each side undoes only the moves of its own turn; the computer has no undo button.
        boolean undo = isHumanTurn() && !over && (draftBall || game.canUndo());
        // undoBtn1 belongs to FIRST, undoBtn2 to SECOND, and only the side to move sees its
        // button.
        undoBtn1.setVisibility(undo && !second ? View.VISIBLE : View.INVISIBLE);
        undoBtn2.setVisibility(undo && second ? View.VISIBLE : View.INVISIBLE);
    }

    protected boolean checkGameOver() {
        boolean gameOver = game.isOver();
        if (gameOver) {
            boolean secondWon = game.getWinner() == Cpu.Side.SECOND;
            // SECOND's win goes into scores[0]; any other result goes into scores[1].
            ++scores[secondWon ? 0 : 1];
            InformationDialog dialog = new InformationDialog();
            dialog.title = getString(R.string.game_over);
            // Against the computer, SECOND is the computer, so its win is the user's loss.
            if (cpu != null)
                dialog.message = getString(secondWon ? R.string.you_lose : R.string.you_win);
            else
                dialog.message = getString(secondWon ? R.string.player_two_wins : R.string.player_one_wins);
            // Showing a dialog after the state is saved makes the fragment transaction throw, so
            // while paused the dialog waits for onResume.
            if (resumed)
                dialog.show(getFragmentManager(), "InformationDialog");
            else
                pendingDialogs.add(dialog);
        }
        return gameOver;
    }

    /** The finger is over a point: the preview line runs from the ball to it. */
    @Override
    public void onFieldTap(Point p) {
        int index = game.board.indexAt(p.x, p.y);
        // Off-board points clear the preview. The view is redrawn only when the line changed, not
        // on every move event over the same point.
        if (fieldView.setPreviewLine(index == -1 ? null : new Line(game.board.pointAt(game.board.ballIndex), game.board.pointAt(index))))
            fieldView.invalidate();
    }

    /** The finger was lifted over a point: the ball moves there when that is a legal move. */
    @Override
    public void onFieldReleased(Point p) {
        fieldView.setPreviewLine(null);
        int index = game.board.indexAt(p.x, p.y);
        // An off-board point or a move game.move refuses leaves the game as it was; only the
        // preview is cleared.
        if (index != -1 && game.move(index)) {
            fieldView.movesChanged = true;
            // The ball waits for a tap both when the turn passes and when the game ends, so the
            // last move stays visible until the player confirms.
            if (game.isTurnOver() || game.isOver()) {
                draftBall = true;
                fieldView.setDraftBall(draftBall);
            }
        }
        fieldView.invalidate();
        updateViews(false);
    }

    @Override
    public void onClick(View v) {
        // Every other click that reaches here comes from the two undo buttons.
        if (v.getId() == R.id.startGameBtn)
            startNewGame();
        else
            undoMove();
    }

    /** Shows the dialogs that came while the fragment was not resumed. */
    public void showPendingDialogs() {
        while (!pendingDialogs.isEmpty()) {
            // Dialogs are shown in the order they were queued.
            DialogFragment dialog = pendingDialogs.poll();
            dialog.show(getFragmentManager(), dialog.getTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the queue is emptied, so dialogs that arrive from now on are shown at once.
        resumed = true;
        showPendingDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, new dialogs go to the queue.
        resumed = false;
    }
}
