/*
 * Runs one side of a networked two-player turn-based board game, with each device controlling the
 * side stored in mySide. Local field presses go through onFieldTap, which draws a preview line,
 * and onFieldReleased, which applies the move and writes it to session. Opponent messages are
 * posted to handler and applied through handleEvent or handleEvents, each loading the full game
 * state carried by the message. When a game ends, checkGameOver scores it and shows a dialog whose
 * OK starts a five-second restart countdown. The countdown and the opponent's restart message both
 * lead to startNewGame, and its cancelCountdown guard makes sure only one reset happens.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.List;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.CancellableWaitDialog;
import pl.sybedor.papersoccer.dialogs.InformationDialog;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.game.GameFragment;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.GameMessage;
import pl.sybedor.papersoccer.objects.Player;
import pl.sybedor.papersoccer.objects.geometry.Line;

public abstract class MultiGameFragment extends GameFragment {
	/**
	 * Compared with game.currentPlayer to decide whether the field listener is attached and
	 * whether the undo button is shown.
	 */
	protected int mySide = Cpu.Side.NONE;
	protected String opponentName;
	protected ToggleButton vibrationToggle, soundToggle;
	protected boolean vibrationOn, soundOn;
	protected MediaPlayer mediaPlayer;
	protected Vibrator vibrator;
	/**
	 * Deadline on the elapsedRealtime clock, so wall-clock changes don't shift it; set back to 0
	 * when the countdown is cancelled.
	 */
	protected long countdownEnd;
	protected boolean countdownActive;
	protected GameConnection session;
	protected boolean started;
	protected Handler handler;
	
	/**
	 * While a countdown is active, updateViews reposts this every 500 ms, which keeps the seconds
	 * label refreshing.
	 */
	protected final Runnable updateTimerTask = new Runnable() {
		@Override
		public final void run() {
			updateViews(false);
		}
	};
	
	/**
	 * Posted by startCountdown to fire five seconds after a restart is proposed.
	 */
	protected final Runnable startGameTask = new Runnable() {
		@Override
		public final void run() {
			startNewGame();
		}
	};
	
	@Override
	protected final void prepareGame() {
		// After the turn advances, the listener is attached only if the new current player is this
		// side; passing null makes field presses do nothing.
		game.nextTurn();
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
	}
	
	@Override
	public final void closeConnection() {
		// Removes every pending runnable, including queued opponent events and both countdown
		// tasks, so none of them runs after the connection closes; errors from detach or cancel
		// are only printed.
		handler.removeCallbacksAndMessages(null);
		try {
			session.detach();
			session.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void startNewGame() {
		// Does nothing unless a countdown was running. The local timer and the opponent's type 7
		// message can both arrive, and whichever comes second finds countdownActive false and
		// returns.
		if (!cancelCountdown()) return;
		game.reset();
		draftBall = false;
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
		fieldView.movesChanged = true;
		fieldView.setPreviewLine(null);
		fieldView.turnChanged = true;
		fieldView.invalidate();
		updateViews(true);
		// The message is sent only after the local reset, so the opponent is told of a board that
		// is already cleared here.
		session.write(GameMessage.confirmRestart());
		// A game-over dialog may still be open; it is dismissed so it doesn't sit over the new
		// board.
		InformationDialog dialog = (InformationDialog) getFragmentManager().findFragmentByTag("InformationDialog");
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}
	
	@Override
	protected final void undoMove() {
		game.undo();
		// The full history is sent rather than a single step, so the opponent replaces its state
		// instead of replaying the undo.
		session.write(GameMessage.undone(game.history));
		draftBall = false;
		fieldView.movesChanged = true;
		fieldView.setDraftBall(draftBall);
		fieldView.turnChanged = true;
		fieldView.invalidate();
		updateViews(false);
	}
	
	@Override
	public final void resumeGame() {
		// If the game is over, the turn is not advanced. The turnEnded message is still sent, so
		// the opponent's own checkGameOver also runs and both devices count the point.
		if(!checkGameOver()) {
			prepareGame();
		}
		session.write(GameMessage.turnEnded(game.history));
		draftBall = false;
		fieldView.setDraftBall(draftBall);
		fieldView.turnChanged = true;
		fieldView.invalidate();
		updateViews(true);
	}
	
	public abstract void onConnected();
	
	public final void returnToMenu() {
		((GameActivity) getActivity()).closeGame();
	}
	
	protected final synchronized void startCountdown() {
		// Ignored while a countdown is already running or the game is still in play. A local OK
		// click and an opponent proposal arriving together therefore start only one countdown.
		if (countdownActive || !game.isOver()) return;
		// The five-second deadline matches the delay of startGameTask below, which lets
		// updateViews show the seconds left.
		countdownEnd = SystemClock.elapsedRealtime() + 5000L;
		countdownActive = true;
		session.write(GameMessage.proposeRestart());
		handler.postDelayed(startGameTask, 5000L);
		updateViews(false);
	}
	
	protected final synchronized boolean cancelCountdown() {
		// Returns true only when it actually stopped a countdown; startNewGame depends on this
		// result to stay single-shot.
		if (!countdownActive) return false;
		handler.removeCallbacks(startGameTask);
		handler.removeCallbacks(updateTimerTask);
		countdownEnd = 0L;
		countdownActive = false;
		return true;
	}
	
	protected final boolean isWaitingForOpponent() {
		// True while the local side is on turn and the game is still running; handleEvents drops
		// move, undo and turn messages in that state.
		return game.currentPlayer == mySide && !game.isOver();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_multi, container, false);
		
		scoreTxt = view.findViewById(R.id.scoreTxt);
		playerOneTxt = view.findViewById(R.id.playerOneTxt);
		playerTwoTxt = view.findViewById(R.id.playerTwoTxt);
		// When savedInstanceState is non-null, the current opponentName field value is kept
		// instead of the placeholder.
		if (savedInstanceState == null) {
			opponentName = getString(R.string.other);
		}
		// FIRST puts the local name on player one's label; any other side value puts it on player
		// two's label.
		if (mySide == Cpu.Side.FIRST) {
			playerOneTxt.setText(appSettings.getPlayerName());
			playerTwoTxt.setText(opponentName);
		} else {
			playerOneTxt.setText(opponentName);
			playerTwoTxt.setText(appSettings.getPlayerName());
		}
		
		fieldView = view.findViewById(R.id.fieldView);
		fieldView.setColor1(Color.parseColor(color1));
		fieldView.setColor2(Color.parseColor(color2));
		fieldView.setGame(game);
		fieldView.setDraftBall(draftBall);
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
		
		tapBallTxt = view.findViewById(R.id.tapBallTxt);
		
		startGameBtn = view.findViewById(R.id.startGameBtn);
		// Restarts here go only through the countdown, so the start button stays hidden.
		startGameBtn.setVisibility(View.INVISIBLE);
		undoBtn1 = view.findViewById(R.id.undoBtn1);
		undoBtn1.setOnClickListener(this);
		undoBtn2 = view.findViewById(R.id.undoBtn2);
		undoBtn2.setOnClickListener(this);
		
		// The vibration toggle is shown and wired only when a Vibrator service is returned;
		// otherwise vibrateIfEnabled skips on the null check.
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrationOn = appSettings.preferences.getBoolean("vibrating", false);
			vibrationToggle = view.findViewById(R.id.vibrationToggleBtn);
			vibrationToggle.setVisibility(View.VISIBLE);
			vibrationToggle.setChecked(vibrationOn);
			vibrationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					vibrationOn = isChecked;
					SharedPreferences.Editor editor = appSettings.preferences.edit();
					editor.putBoolean("vibrating", vibrationOn);
					editor.apply();
				}
			});
		}
		soundOn = appSettings.preferences.getBoolean("sounding", false);
		try {
			mediaPlayer = new MediaPlayer();
			// The sound plays on the notification stream. The raw resource's offset and length are
			// passed to setDataSource, its descriptor is closed, and prepare loads the sound
			// synchronously.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.sound);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		soundToggle = view.findViewById(R.id.soundToggleBtn);
		soundToggle.setVisibility(View.VISIBLE);
		soundToggle.setChecked(soundOn);
		soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				soundOn = isChecked;
				SharedPreferences.Editor editor = appSettings.preferences.edit();
				editor.putBoolean("sounding", isChecked);
				editor.apply();
			}
		});
		
		return view;
	}
	
	@Override
	public final void onFieldTap(final Point p) {
		// indexAt returns -1 when the press is not on a board point, which clears the preview. The
		// view is redrawn only when setPreviewLine reports a change.
		final int index = game.board.indexAt(p.x, p.y);
		if (fieldView.setPreviewLine(index == -1 ? null : new Line(game.board.pointAt(game.board.ballIndex), game.board.pointAt(index)))) {
			fieldView.invalidate();
		}
	}
	
	protected abstract void handleHello(final String name, final Player options);
	
	/**
	 * Batch variant of handleEvent. Each message is posted separately, in list order, and a return
	 * only skips that one message. Move, undo and turn messages are dropped while the local side
	 * is on turn, restart messages are dropped unless the game is over, and no vibration or sound
	 * is played.
	 */
	protected void handleEvents(final List<GameMessage> events) {
		for (final GameMessage event : events) {
			handler.post(new Runnable() {
				@Override
				public final void run() { switch (event.type) {
					// opponent moved the ball
					case 3:
						if (isWaitingForOpponent()) {
							return;
						}
						game.load(event.getState());
						fieldView.movesChanged = true;
						// The draft ball is shown once the received move finished the opponent's
						// turn or the game.
						if (game.isTurnOver() || game.isOver()) {
							draftBall = true;
							fieldView.setDraftBall(draftBall);
						}
						fieldView.invalidate();
						break;
					// opponent undid a move
					case 4:
						if (isWaitingForOpponent()) {
							return;
						}
						game.load(event.getState());
						draftBall = false;
						fieldView.movesChanged = true;
						fieldView.setDraftBall(draftBall);
						fieldView.invalidate();
						updateViews(false);
						break;
					// opponent ended the turn
					case 5:
						if (isWaitingForOpponent()) {
							return;
						}
						game.load(event.getState());
						draftBall = false;
						fieldView.setDraftBall(draftBall);
						fieldView.turnChanged = true;
						// When the game is over, checkGameOver scores it and shows the dialog;
						// otherwise prepareGame hands the turn to this side and attaches the
						// listener.
						if (!checkGameOver()) {
							prepareGame();
						}
						fieldView.invalidate();
						updateViews(true);
						break;
					// opponent proposed a new game
					case 6:
						if (!game.isOver()) {
							return;
						}
						startCountdown();
						break;
					// opponent started the new game
					case 7:
						if (!game.isOver()) {
							return;
						}
						startNewGame();
						break;
				}}
			});
		}
	}
	
	/**
	 * Applies one opponent message on the handler's thread, with no state guards. Only a turn end
	 * also vibrates and plays the sound.
	 */
	protected final void handleEvent(final GameMessage event) {
		handler.post(new Runnable() {
			@Override
			public final void run() { switch (event.type) {
				// opponent moved the ball
				case 3:
					game.load(event.getState());
					fieldView.movesChanged = true;
					if (game.isTurnOver() || game.isOver()) {
						draftBall = true;
						fieldView.setDraftBall(draftBall);
					}
					fieldView.invalidate();
					break;
				// opponent undid a move
				case 4:
					game.load(event.getState());
					draftBall = false;
					fieldView.movesChanged = true;
					fieldView.setDraftBall(draftBall);
					fieldView.invalidate();
					updateViews(false);
					break;
				// opponent ended the turn
				case 5:
					game.load(event.getState());
					draftBall = false;
					fieldView.setDraftBall(draftBall);
					fieldView.turnChanged = true;
					if (!checkGameOver()) {
						prepareGame();
					}
					fieldView.invalidate();
					updateViews(true);
					vibrateIfEnabled();
					playSoundIfEnabled();
					break;
				// opponent proposed a new game
				case 6:
					startCountdown();
					break;
				// opponent started the new game
				case 7:
					startNewGame();
					break;
			}}
		});
	}
	
	@Override
	protected final void updateViews(final boolean newMove) {
		if (newMove) {
			// Each score is zero-padded to two digits, so scores 3 and 12 display as "03 : 12".
			// scores[0] is shown in color1, while the player labels take the opposite colors.
			scoreTxt.setText(Html.fromHtml(String.format("<font color=\"%s\">%02d</font> : <font color=\"%s\">%02d</font>", color1, scores[0], color2, scores[1])));
			playerOneTxt.setTextColor(Color.parseColor(color2));
			playerTwoTxt.setTextColor(Color.parseColor(color1));
		}
		// Bold marks the side on turn: SECOND makes player two bold, and any other value makes
		// player one bold.
		if (game.currentPlayer == Cpu.Side.SECOND) {
			playerTwoTxt.setTypeface(null, Typeface.BOLD);
			playerOneTxt.setTypeface(null, Typeface.NORMAL);
		} else {
			playerTwoTxt.setTypeface(null, Typeface.NORMAL);
			playerOneTxt.setTypeface(null, Typeface.BOLD);
		}
		
		if (countdownActive) {
			// Milliseconds left are rounded to whole seconds and clamped to 0..5; 4400 ms shows as
			// 4, and 4600 ms shows as 5.
			long timeLeftInSeconds = Math.round((countdownEnd - SystemClock.elapsedRealtime())/1000D);
			if (timeLeftInSeconds < 0L) {
				timeLeftInSeconds = 0L;
			} else if (timeLeftInSeconds > 5L) {
				timeLeftInSeconds = 5L;
			}
			tapBallTxt.setText(String.format(getString(R.string.new_game_in), timeLeftInSeconds));
			// Each call during a countdown posts another refresh. cancelCountdown removes every
			// pending instance of updateTimerTask.
			handler.postDelayed(updateTimerTask, 500L);
		} else {
			tapBallTxt.setText(draftBall ? getString(R.string.tap_the_ball_to_continue) : "");
		}
		startGameBtn.setVisibility(View.INVISIBLE);
		
		// Only the side on turn sees an undo button, and only undoBtn1, shown when the draft ball
		// is up or game.canUndo() is true.
		if (game.currentPlayer == mySide) {
			undoBtn2.setVisibility(View.INVISIBLE);
			undoBtn1.setVisibility(!draftBall && !game.canUndo() ? View.INVISIBLE : View.VISIBLE);
		} else {
			undoBtn2.setVisibility(View.INVISIBLE);
			undoBtn1.setVisibility(View.INVISIBLE);
		}
	}
	
	protected final void vibrateIfEnabled() {
		if (vibrationOn && vibrator != null) {
			// One 500 ms pulse.
			vibrator.vibrate(500L);
		}
	}
	
	protected final void playSoundIfEnabled() {
		if (soundOn && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	protected final void dismissWaitDialogs() {
		{
			// Each wait dialog is looked up by its tag and dismissed if present; state loss is
			// allowed so this also works after the fragment has saved its state.
			final DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("HostDialog");
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		}
		{
			final CancellableWaitDialog dialog = (CancellableWaitDialog) getFragmentManager().findFragmentByTag("ProgressingDialog");
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		}
		// The field listener is attached only when the local side is on turn.
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
	}
	
	public final void showConnectionClosedDialog() {
		// Posted to handler so the dialog is built and shown on that handler's thread. The
		// countdown is cancelled first so a restart can't fire behind the dialog.
		handler.post(new Runnable() {
			@Override
			public final void run() {
				cancelCountdown();
				final InformationDialog infoDialog = new InformationDialog();
				infoDialog.title = getString(R.string.information);
				infoDialog.message = getString(R.string.connection_closed);
				infoDialog.okListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((GameActivity) getActivity()).closeGame();
					}
				};
				// While not resumed the dialog is queued and shown later by onResume().
				if (resumed) {
					infoDialog.show(getFragmentManager(), "InformationDialog");
				} else {
					pendingDialogs.add(infoDialog);
				}
			}
		});
	}
	
	public final void showConnectingErrorDialog() {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				// Same flow as showConnectionClosedDialog, with the connecting-error message: any
				// countdown stops and OK closes the game.
				cancelCountdown();
				final InformationDialog infoDialog = new InformationDialog();
				infoDialog.title = getString(R.string.information);
				infoDialog.message = getString(R.string.connecting_error);
				infoDialog.okListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((GameActivity) getActivity()).closeGame();
					}
				};
				if (resumed) {
					infoDialog.show(getFragmentManager(), "InformationDialog");
				} else {
					pendingDialogs.add(infoDialog);
				}
			}
		});
	}
	
	@Override
	public final void onFieldReleased(final Point p) {
		// The preview is cleared on every release. A null point or a point that isn't on the board
		// applies no move and only redraws.
		fieldView.setPreviewLine(null);
		if (p != null) {
			final int index = game.board.indexAt(p.x, p.y);
			if (index != -1) {
				// The move is applied locally before it is sent; the message carries a direction
				// and the full history.
				game.move(index);
				session.write(GameMessage.moved(game.board.directionBetween(game.board.ballIndex, index), game.history));
				fieldView.movesChanged = true;
				if (game.isTurnOver() || game.isOver()) {
					draftBall = true;
					fieldView.setDraftBall(draftBall);
				}
				fieldView.invalidate();
			}
		}
		
		fieldView.invalidate();
		updateViews(false);
	}
	
	@Override
	protected final boolean checkGameOver() {
		// Points are counted before the dialog is shown: a SECOND win adds to scores[0], and any
		// other winner adds to scores[1].
		final boolean gameOver = game.isOver();
		if (gameOver) {
			if (game.getWinner() == Cpu.Side.SECOND) {
				++scores[0];
			} else {
				++scores[1];
			}
			final InformationDialog infoDialog = new InformationDialog();
			infoDialog.title = getString(R.string.game_over);
			// The message depends on whether the winner equals mySide, so the two devices show
			// opposite results.
			infoDialog.message = getString(game.getWinner() == mySide ? R.string.you_win : R.string.you_lose);
			infoDialog.okListener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// Confirming the dialog proposes the restart to the opponent through
					// startCountdown.
					startCountdown();
				}
			};
			// A dialog can't be shown while paused, so it is queued for onResume.
			if (resumed) {
				infoDialog.show(getFragmentManager(), "InformationDialog");
			} else {
				pendingDialogs.add(infoDialog);
			}
		}
		return gameOver;
	}
	
	@Override
	public void onClick(View v) {
		// Both undo buttons lead to the same local undoMove.
		switch (v.getId()) {
			case R.id.undoBtn1:
			case R.id.undoBtn2:
				undoMove();
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Shows every dialog queued while the fragment was not resumed, emptying the queue.
		while (!pendingDialogs.isEmpty()) {
			final DialogFragment dialog = pendingDialogs.poll();
			dialog.show(getFragmentManager(), dialog.getTag());
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// After release the player is unusable; setting it to null makes playSoundIfEnabled skip
		// it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
