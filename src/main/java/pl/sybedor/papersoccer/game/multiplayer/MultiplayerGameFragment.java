/*
 * Plays a two-player paper soccer match over Google Play Games real-time multiplayer. Once the API
 * client connects, an auto-match room is created and the waiting room is shown. When the room
 * connects, both devices exchange handshake packets that pick sides and names, and the same packet
 * is resent every five seconds as a keep-alive. Each local move, undo or end of turn is sent with
 * the full move history, and the peer replaces its own state through load. Received messages and
 * failure dialogs are posted to handler. Dialogs raised while the fragment is not resumed wait in
 * pendingDialogs until onResume.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.Plus;

import java.util.List;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.InformationDialog;
import pl.sybedor.papersoccer.dialogs.WaitDialog;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.game.GameFragment;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.GameMessage;
import pl.sybedor.papersoccer.objects.geometry.Line;

/**
 * Acts as its own Play Games listener for connection, room, peer and message events, and as the
 * sent-message callback passed to every sendReliableMessage.
 */
public final class MultiplayerGameFragment extends GameFragment
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		RealTimeMessageReceivedListener,
		RealTimeMultiplayer.ReliableMessageSentCallback,
		RoomUpdateListener,
		RoomStatusUpdateListener {


	/** My Side (Player 1/2) **/
	private int mySide;

	/** Handler for UI **/
	private Handler handler;

	/** Google API Client **/
	private GoogleApiClient apiClient;

	/**
	 * Play Services Progressing Dialog has been already shown?
	 **/
	private boolean playServicesShown;

	/** Handshake was done? **/
	private boolean handshakeDone;

	/** Random byte assigned to this player during handshake **/
	private byte localRandom;

	/** Room Id **/
	private String roomId;

	/** My Participant Id **/
	private String myParticipantId;

	/** Opponent Participant Id **/
	private String opponentParticipantId;


	/** Time of last received message **/
	private long lastActivityTime;

	/** Thread handling pings **/
	private Thread pingThread = new Thread() {
		// Sends a handshake packet every 5 seconds. Because any received message refreshes
		// lastActivityTime, the peer's copy of this loop keeps the link alive, and more than 20000
		// ms of silence (about four missed pings) ends the loop.
		@Override
		public final void run() {
			while (!isInterrupted()) {
				// send ping packet
				sendPacket(GameMessage.createHandshake(localRandom, appSettings.getPlayerName()));

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// An interrupt from closeConnection ends the loop without showing a dialog.
					break;
				}

				// nothing received for 20 seconds
				if ((System.currentTimeMillis() - lastActivityTime) > 20000) {

					// This loop runs on its own thread, so the dialog work is handed to handler,
					// which runs it on the thread that created the handler in onCreate.
					handler.post(new Runnable() {
						@Override
						public final void run() {
							InformationDialog dialog = new InformationDialog();
							dialog.title = getString(R.string.information);
							dialog.message = getString(R.string.connection_closed);
							dialog.okListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										DialogInterface dialog,
										int which) {
									((GameActivity) getActivity()).closeGame();
								}
							};
							// While the fragment is not resumed, the dialog is queued and shown
							// later by onResume().
							if (resumed) {
								dialog.show(getFragmentManager(), "InformationDialog");
							} else {
								pendingDialogs.add(dialog);
							}
						}
					});
					// Leaving right after the first timeout means one run of this thread raises at
					// most one such dialog.
					break;
				}
			}
		}
	};


	/**
	 * Runnable for refreshing views
	 **/
	protected final Runnable refreshRunnable = new Runnable() {
		// Posted every 500 ms by updateViews while a countdown is active, so the seconds shown
		// keep falling; cancelCountdown removes it.
		@Override
		public final void run() {
			updateViews(false);
		}
	};

	/**
	 * Start time of next game
	 **/
	protected long countdownEndTime;
	/**
	 * Countdown for starting next game active?
	 **/
	protected boolean countdownActive;

	/**
	 * Runnable for start game
	 **/
	protected final Runnable startGameRunnable = new Runnable() {
		// Posted 5000 ms after scheduleNewGame and removed by cancelCountdown if a start packet
		// from the peer arrives first.
		@Override
		public final void run() {
			startNewGame();
		}
	};

	/**
	 * Restart game (create next) if countdown isn't already started
	 **/
	protected final synchronized void scheduleNewGame() {

		// Both the OK button of the game-over dialog and a received restart proposal (type 6)
		// reach this method. The guard turns the second of them into a no-op, and a proposal
		// arriving after the new game has started is ignored because the game is no longer over.
		if (!countdownActive && game.isOver()) {
			countdownEndTime = SystemClock.elapsedRealtime() + 5000;
			countdownActive = true;
			/*
			 * starts new game with delay and show counter as well
			 */
			sendPacket(GameMessage.proposeRestart());
			// Each device posts its own start; startNewGame explains how the two starts collapse
			// into one.
			handler.postDelayed(startGameRunnable, 5000);
			updateViews(false);
		}
	}

	/**
	 * Returns true only when a countdown was running; startNewGame relies on this to ignore repeated
	 * start requests.
	 */
	private synchronized boolean cancelCountdown() {
		if (!countdownActive) {
			return false;
		}
		// Removing both runnables stops the pending start and the 500 ms refresh chain of
		// updateViews.
		handler.removeCallbacks(startGameRunnable);
		handler.removeCallbacks(refreshRunnable);
		countdownEndTime = 0;
		countdownActive = false;
		return true;
	}

	/**
	 * Opponent's name
	 **/
	protected String opponentName;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initial setup runs only when there is no saved state. setRetainInstance below keeps this
		// instance, and with it the client, game and handler, across configuration changes.
		if (savedInstanceState == null) {

			mySide = Cpu.Side.NONE;
			// Created in onCreate on the main thread, so every Runnable posted to it runs there.
			handler = new Handler();

			scores = new int[2];

			game = new Game(player);
			game.reset();

			// Create the Google API client and connect
			apiClient = new GoogleApiClient.Builder(getActivity())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API)
					.addScope(Games.SCOPE_GAMES)
					.build();
			apiClient.connect();

			// Math.random() * 256 floored gives 0..255, and subtracting 128 gives -128..127, which
			// fits a byte. For example, 0.9 gives 230.4, which floors to 230, and 230 minus 128 is
			// 102.
			localRandom = (byte) (Math.floor(Math.random() * 256) - 128);
		}

		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_game_multi, container, false);

		// find layout elements
		scoreTxt = v.findViewById(R.id.scoreTxt);
		playerOneTxt = v.findViewById(R.id.playerOneTxt);
		playerTwoTxt = v.findViewById(R.id.playerTwoTxt);

		if (savedInstanceState == null) {
			opponentName = getString(R.string.other);
		}

		// When the view is rebuilt, the labels come from retained fields. Before the handshake
		// mySide is NONE, so the else branch puts the default opponent label on the first line.
		if (mySide == Cpu.Side.FIRST) {
			playerOneTxt.setText(appSettings.getPlayerName() + " " + getString(R.string.me));
			playerTwoTxt.setText(opponentName);
		} else {
			playerOneTxt.setText(opponentName);
			playerTwoTxt.setText(opponentName.equals(appSettings.getPlayerName()) ?
					(appSettings.getPlayerName() + " *")
					: appSettings.getPlayerName());
		}

		// set colors
		fieldView = v.findViewById(R.id.fieldView);
		fieldView.setColor1(Color.parseColor(color1));
		fieldView.setColor2(Color.parseColor(color2));
		fieldView.setGame(game);
		fieldView.setDraftBall(draftBall);
		// This fragment is set as the listener only when it is this device's turn; otherwise null
		// is passed.
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);

		tapBallTxt = v.findViewById(R.id.tapBallTxt);

		startGameBtn = v.findViewById(R.id.startGameBtn);
		startGameBtn.setVisibility(View.INVISIBLE);

		undoBtn1 = v.findViewById(R.id.undoBtn1);
		undoBtn1.setOnClickListener(this);

		undoBtn2 = v.findViewById(R.id.undoBtn2);
		undoBtn2.setOnClickListener(this);

		return v;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.undoBtn1:
			case R.id.undoBtn2:
				undoMove();
				break;
			case R.id.startGameBtn:
				startNewGame();
				break;
			default:
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// playServicesShown limits the wait dialog to one showing per fragment instance, even
		// though onResume runs again.
		if (!playServicesShown) {
			WaitDialog waitDialog = new WaitDialog();
			waitDialog.title = getString(R.string.play_services);
			waitDialog.message = getString(R.string.please_wait);
			if (resumed) {
				waitDialog.show(getFragmentManager(), "PlayServicesProgressingDialog");
			} else {
				pendingDialogs.add(waitDialog);
			}
			playServicesShown = true;
		}
		// Once a handshake has set a side, any wait dialog still showing is dismissed.
		if (mySide != Cpu.Side.NONE) {
			DialogFragment dialog = (DialogFragment) getFragmentManager()
					.findFragmentByTag("PlayServicesProgressingDialog");
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		}

		// Drains the dialogs that callbacks queued while the fragment was not resumed.
		while (!pendingDialogs.isEmpty()) {
			DialogFragment dialog = pendingDialogs.poll();
			dialog.show(getFragmentManager(), dialog.getTag());
		}

		updateViews(true);
	}

	@Override
	protected final void startNewGame() {
		// Worked case: device A's 5 s timer fires first, so A resets and sends confirmRestart. B
		// receives type 7 while its countdown is still active, so B resets and sends
		// confirmRestart back. When that reaches A, A's countdown is already cleared,
		// cancelCountdown returns false and A returns here, which ends the exchange.
		if (!cancelCountdown()) {
			return;
		}

		game.reset();
		draftBall = false;

		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
		fieldView.movesChanged = true;
		fieldView.setPreviewLine(null);
		fieldView.turnChanged = true;
		fieldView.invalidate();

		updateViews(true);

		sendPacket(GameMessage.confirmRestart());

		// Closes a game-over dialog the player has not confirmed yet, since the new game has
		// started anyway.
		InformationDialog dialog = (InformationDialog) getFragmentManager()
				.findFragmentByTag("InformationDialog");
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}

	@Override
	protected final void prepareGame() {
		// Passes the turn and enables input only on the device whose side now moves.
		game.nextTurn();
		fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
	}

	@Override
	public final void onFieldReleased(Point point) {

		fieldView.setPreviewLine(null);
		if (point != null) {
			// indexAt returns -1 for points off the board; such releases only clear the preview.
			int clickedPlace = game.board.indexAt(point.x, point.y);
			if (clickedPlace != -1) {
				game.move(clickedPlace);

				// The peer rebuilds its state from the full move list through load, so it does
				// not depend on earlier move packets.
				sendPacket(GameMessage.moved(game.board.directionBetween(game.board.ballIndex, clickedPlace),
						game.history));
				fieldView.movesChanged = true;
				// When the move ends the turn or the game, draftBall is set so updateViews shows
				// the prompt near the ball; the turn itself is not passed here.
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
	public final void onFieldTap(Point toPoint) {

		// Draws a preview line from the ball to the tapped board point, or clears it when the tap
		// is off the board (index -1).
		int movedToPlace = game.board.indexAt(toPoint.x, toPoint.y);
		boolean needRefresh;
		if (movedToPlace == -1) {
			needRefresh = fieldView.setPreviewLine(null);
		} else {
			Line previewLine = new Line(
					game.board.pointAt(game.board.ballIndex),
					game.board.pointAt(movedToPlace));
			needRefresh = fieldView.setPreviewLine(previewLine);
		}
		// Redraws only when setPreviewLine reports a change.
		if (needRefresh) {
			fieldView.invalidate();
		}
	}

	@Override
	protected final boolean checkGameOver() {

		// Runs on both devices when a turn ends: locally in resumeGame and remotely on the
		// end-of-turn packet. Each side therefore counts the result once.
		boolean isGameOver = game.isOver();
		if (isGameOver) {

			// scores[0] counts player two's wins and scores[1] every other result. updateViews
			// draws index 0 in color1, the colour of player two's name.
			if (game.getWinner() == Cpu.Side.SECOND) {
				scores[0]++;
			} else {
				scores[1]++;
			}

			// The message is chosen from this device's side, so each player sees their own result;
			// confirming it proposes the next game.
			InformationDialog dialog = new InformationDialog();
			dialog.title = getString(R.string.game_over);
			dialog.message = getString(game.getWinner() == mySide ?
					R.string.you_win
					: R.string.you_lose
			);
			dialog.okListener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog,
										  int which) {
					scheduleNewGame();
				}
			};
			if (resumed) {
				dialog.show(getFragmentManager(), "InformationDialog");
			} else {
				pendingDialogs.add(dialog);
			}
		}
		return isGameOver;
	}

	@Override
	protected final void updateViews(boolean refreshScore) {

		// redraw score and player name colors
		if (refreshScore) {
			// %02d pads to two digits: scores {3, 1} show as 03 : 01, each number in its own
			// colour.
			Spanned scoreText = Html
					.fromHtml(String
							.format("<font color=\"%s\">%02d</font> : <font color=\"%s\">%02d</font>",
									color1, scores[0], color2, scores[1]));
			scoreTxt.setText(scoreText);


			// Player one's name takes color2, the colour of scores[1].
			playerOneTxt.setTextColor(Color.parseColor(color2));
			playerTwoTxt.setTextColor(Color.parseColor(color1));
		}

		// bold name for current player
		if (game.currentPlayer == Cpu.Side.SECOND) {
			playerOneTxt.setTypeface(null, Typeface.NORMAL);
			playerTwoTxt.setTypeface(null, Typeface.BOLD);
		} else {
			playerOneTxt.setTypeface(null, Typeface.BOLD);
			playerTwoTxt.setTypeface(null, Typeface.NORMAL);
		}

		// set txt near ball
		if (countdownActive) {
			// The remaining time is rounded to whole seconds and clamped to 0..5. With 2600 ms
			// left, 2.6 rounds to 3, and a refresh that runs after the deadline shows 0.
			long secToEnd = Math.round((countdownEndTime - SystemClock
					.elapsedRealtime()) / 1000.0);
			if (secToEnd < 0) {
				secToEnd = 0;
			} else if (secToEnd > 5) {
				secToEnd = 5;
			}
			tapBallTxt.setText(String.format(getString(R.string.new_game_in), secToEnd));

			// While the countdown lasts, each pass posts the next refresh, so the number updates
			// about twice a second.
			handler.postDelayed(refreshRunnable, 500);
		} else {
			tapBallTxt.setText(draftBall ? getString(R.string.tap_the_ball_to_continue)
					: "");
		}

		startGameBtn.setVisibility(View.INVISIBLE);
		// Only undoBtn1 is ever shown, and only on this device's turn while a move can be undone
		// or the ball waits to be tapped.
		if (game.currentPlayer == mySide) {
			undoBtn1.setVisibility(draftBall || game.canUndo() ?
					View.VISIBLE : View.INVISIBLE);
			undoBtn2.setVisibility(View.INVISIBLE);
		} else {
			undoBtn1.setVisibility(View.INVISIBLE);
			undoBtn2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void undoMove() {

		game.undo();

		// The undo is applied locally first; the peer receives the remaining history and loads it
		// as type 4.
		sendPacket(GameMessage.undone(game.history));
		draftBall = false;
		fieldView.movesChanged = true;
		fieldView.setDraftBall(draftBall);
		fieldView.turnChanged = true;
		fieldView.invalidate();
		updateViews(false);
	}

	@Override
	public final void resumeGame() {
		// The result is counted or the turn passed before the history is sent. The peer runs the
		// same checkGameOver/prepareGame pair when it receives the type 5 packet.
		if (!checkGameOver()) {
			prepareGame();
		}

		sendPacket(GameMessage.turnEnded(game.history));
		draftBall = false;

		fieldView.setDraftBall(draftBall);
		fieldView.turnChanged = true;
		fieldView.invalidate();
		updateViews(true);
	}

	public final void sendPacket(GameMessage message) {
		// Every packet goes reliably to the one opponent in roomId. This fragment is the sent
		// callback, and its onRealTimeMessageSent ignores the result.
		Games.RealTimeMultiplayer.sendReliableMessage(apiClient, this,
				message.toBytes(), roomId,
				opponentParticipantId);
	}

	@Override
	public final void onConnected(Bundle connectionHint) {

		// This is called when the connection is established. Then, start QuickAutomatch
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				1, 1, 0L);

		// The criteria ask for exactly one auto-matched player (minimum and maximum both 1) and no
		// exclusive bitmask. Room status and message events come back to this fragment through the
		// listeners set here.
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);

		Games.RealTimeMultiplayer.create(apiClient, roomConfigBuilder.build());
	}

	@Override
	public final void onConnectionSuspended(int i) {
	}

	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult) {
		// Without a connection there is no room: told and left as when creating the room failed.
		onRoomCreated(connectionResult.getErrorCode(), null);
	}

	@Override
	public final void onRoomCreated(int statusCode, Room room) {
		// A null room covers both a failed creation and a failed client connection routed here
		// from onConnectionFailed; the status code is not used.
		if (room == null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					InformationDialog dialog = new InformationDialog();
					dialog.title = getString(R.string.information);
					dialog.message = getString(R.string.connection_closed);
					dialog.okListener = new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								DialogInterface dialog,
								int which) {
							((GameActivity) getActivity()).closeGame();
						}
					};
					if (resumed) {
						dialog.show(getFragmentManager(), "InformationDialog");
					} else {
						pendingDialogs.add(dialog);
					}
				}
			});
		} else {
			// Request code 1 is checked in onActivityResult: any result other than OK exits the
			// game.
			startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(apiClient, room), 1);
		}
	}

	@Override
	public final void onRoomConnected(int statusCode, Room room) {
		// ping handshake to other players
		sendPacket(GameMessage.createHandshake(localRandom, appSettings.getPlayerName()));

		// Starts the silence timer now, so the ping thread does not time out before the first
		// reply. The isAlive check keeps a running thread from being started again.
		lastActivityTime = System.currentTimeMillis();
		if (!pingThread.isAlive()) {
			pingThread.start();
		}
	}

	@Override
	public final void onConnectedToRoom(Room room) {
		// roomId is the target of every sendPacket and is the room left by closeConnection.
		roomId = room.getRoomId();
		if (roomId == null || roomId.isEmpty()) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					InformationDialog dialog = new InformationDialog();
					dialog.title = getString(R.string.information);
					dialog.message = getString(R.string.connecting_error);
					dialog.okListener = new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								DialogInterface dialog,
								int which) {
							((GameActivity) getActivity()).closeGame();
						}
					};
					if (resumed) {
						dialog.show(getFragmentManager(), "InformationDialog");
					} else {
						pendingDialogs.add(dialog);
					}
				}
			});
		}

		// In the shown code, myParticipantId is used only to break a tie between equal handshake
		// bytes.
		myParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(apiClient));
	}

	@Override
	public final void onPeersConnected(Room room,
						List<String> participantIds) {
		// The room was matched for a single opponent, so the first connected peer is taken as that
		// opponent.
		opponentParticipantId = participantIds.get(0);
	}

	@Override
	public final void onPeersDisconnected(Room room,
									   List<String> peers) {
	}

	@Override
	public final void onPeerLeft(Room room,
										  List<String> peers) {
	}

	@Override
	public final void onDisconnectedFromRoom(Room room) {
		// Stops any pending restart so no new game starts after the room is gone, then reports the
		// closed connection.
		cancelCountdown();

		handler.post(new Runnable() {
			@Override
			public final void run() {
				InformationDialog dialog = new InformationDialog();
				dialog.title = getString(R.string.information);
				dialog.message = getString(R.string.connection_closed);
				dialog.okListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(
							DialogInterface dialog, int which) {
						((GameActivity) getActivity()).closeGame();
					}
				};
				if (resumed) {
					dialog.show(getFragmentManager(), "InformationDialog");
				} else {
					pendingDialogs.add(dialog);
				}
			}
		});
	}

	@Override
	public final void onRealTimeMessageSent(int i, int i1,
											String s) {
	}

	@Override
	public final void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
		// Every packet, including the periodic handshake, counts as activity for the ping thread's
		// 20 s check.
		lastActivityTime = System.currentTimeMillis();


		byte[] data = realTimeMessage.getMessageData();
		// One packet may hold several messages; each is posted to handler in arrival order.
		for (final GameMessage message : GameMessage.parse(data, data.length)) {
			handler.post(new Runnable() {
				@Override
				public final void run() {

					switch (message.type) {
						case 3: // move
							// The move packet carries the whole history, so load rebuilds the
							// board instead of applying a single step.
							game.load(message.getState());
							fieldView.movesChanged = true;
							if (game.isTurnOver() || game.isOver()) {
								draftBall = true;
								fieldView.setDraftBall(draftBall);
							}
							fieldView.invalidate();
							break;
						case 4: // undo
							game.load(message.getState());
							draftBall = false;
							fieldView.movesChanged = true;
							fieldView.setDraftBall(draftBall);
							fieldView.invalidate();
							updateViews(false);
							break;
						case 5: // end of turn
							game.load(message.getState());
							draftBall = false;

							fieldView.setDraftBall(draftBall);
							fieldView.turnChanged = true;

							// Mirrors resumeGame on the sender: count a finished game, otherwise
							// pass the turn.
							if (!checkGameOver()) {
								prepareGame();
							}
							fieldView.invalidate();
							updateViews(true);
							break;
						case 6: // countdown to next game
							// Starts this device's own countdown, unless one is already running or
							// the game is not over.
							scheduleNewGame();
							break;
						case 7: // start game
							startNewGame();
							break;
						case 8: // ping / handshake
							// Only the first handshake with data sets sides and names. The repeats
							// sent every 5 s by the ping thread only refresh lastActivityTime.
							if (!handshakeDone && message.data != null && message.data.length > 0) {
								handshakeDone = true;
								// The sender's random byte is the last byte of the payload.
								byte messageRand = message.data[message.data.length - 1];

								// higher random byte (or lower participant id on a tie) plays first
								if (localRandom != messageRand) {
									// Example: with a local byte of 102 and a remote byte of -5,
									// this device becomes FIRST; the peer compares -5 with 102 and
									// becomes SECOND.
									mySide = (localRandom > messageRand) ? Cpu.Side.FIRST : Cpu.Side.SECOND;
								} else {
									// Participant ids differ, so the same comparison gives the two
									// devices opposite sides.
									mySide = (myParticipantId
											.compareTo(opponentParticipantId) < 0) ?
											Cpu.Side.FIRST
											: Cpu.Side.SECOND;
								}

								opponentName = message.getName();
								if (mySide == Cpu.Side.FIRST) {
									// The local name gets the me suffix only when both players
									// share a name, which keeps the two labels apart.
									playerOneTxt.setText(opponentName.equals(appSettings.getPlayerName()) ?
											(appSettings.getPlayerName() + " " + getString(R.string.me))
											: appSettings.getPlayerName());
									playerTwoTxt.setText(opponentName);
								} else {
									playerOneTxt.setText(opponentName);
									playerTwoTxt.setText(opponentName.equals(appSettings.getPlayerName()) ?
											(appSettings.getPlayerName() + " " + getString(R.string.me))
											: appSettings.getPlayerName());
								}

								// Now that the side is known, input is enabled on the device whose
								// side is to move.
								fieldView
										.setFieldViewListener(mySide == game.currentPlayer ? MultiplayerGameFragment.this : null);

								DialogFragment dialog = (DialogFragment) getFragmentManager()
										.findFragmentByTag("PlayServicesProgressingDialog");
								if (dialog != null) {
									dialog.dismissAllowingStateLoss();
								}
								updateViews(true);
							}
							break;
						default:
					}
				}
			});
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onActivityResult(int requestCode, int responseCode,
									   Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == 1 && responseCode != Activity.RESULT_OK) {
			((GameActivity) getActivity()).closeGame();
		}
	}

	@Override
	public final void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}


	/** Stops pinging and leaves the room or disconnects the client **/
	@Override
	public final void closeConnection() {

		// Passing null removes every posted callback and message, so queued dialogs, refreshes and
		// game starts do not run after the connection closes.
		handler.removeCallbacksAndMessages(null);

		if (pingThread != null) {
			try {
				// If the thread is sleeping, the interrupt lands in the catch in run; otherwise
				// the loop check sees the flag.
				pingThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Leaves the room when one was joined, then disconnects the client.
		if (apiClient.isConnected()) {
			if (roomId != null) {
				Games.RealTimeMultiplayer.leave(apiClient, this, roomId);
				roomId = null;
			}
			apiClient.disconnect();
		}
	}
}
