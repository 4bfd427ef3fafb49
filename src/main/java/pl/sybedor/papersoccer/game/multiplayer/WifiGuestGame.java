/*
 * Guest side of a Wi-Fi game, playing the second side: a dialog asks for the host, the address and
 * port are saved, and a WifiClient connects to them. On connecting a hello with the player's name
 * is sent; the host's hello supplies its name and options for a new game, which is acknowledged,
 * and a type 2 message ends the wait. Higher types go to MultiGameFragment.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.CancellableWaitDialog;
import pl.sybedor.papersoccer.dialogs.WifiGuestDialog;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.GameMessage;
import pl.sybedor.papersoccer.objects.Player;

public final class WifiGuestGame extends MultiGameFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only on a first start, not when the fragment is recreated from saved state.
        if (savedInstanceState == null) {
            //initialize game
            handler = new Handler();
            scores = new int[2];
            game = new Game(player);
            game.reset();
            mySide = Cpu.Side.SECOND;
        }
    }

    public final void connectTo(String address, int port) {
        CancellableWaitDialog dialogFragment = new CancellableWaitDialog();
        dialogFragment.title = getString(R.string.wifi_game);
        dialogFragment.message = getString(R.string.connecting);
        dialogFragment.listener = this;
        if (resumed) {
            dialogFragment.show(getFragmentManager(), "ProgressingDialog");
        } else {
            pendingDialogs.add(dialogFragment);
        }

        // The address and port are saved before the connection starts, so they are kept even if
        // connecting fails; apply writes them in the background.
        SharedPreferences.Editor editor = appSettings.preferences.edit();
        editor.putString("last_ip", address);
        editor.apply();
        editor = appSettings.preferences.edit();
        editor.putInt("last_port", port);
        editor.apply();

        session = new WifiClient(this, address, port);
        session.start();
    }

    @Override
    protected final void handleHello(String name, Player options) {
        opponentName = name;
        playerOneTxt.setText(opponentName);

        fieldView.setColor1(Color.parseColor(color1));
        fieldView.setColor2(Color.parseColor(color2));
        // The game is rebuilt from the host's options and reset, replacing the one made in
        // onCreate.
        game = new Game(options);

        game.reset();
        // Only when the guest moves first does the field forward touches to this fragment.
        fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
        fieldView.setGame(game);
        fieldView.active = true;
        fieldView.invalidate();
        session.write(GameMessage.ack());
    }

    @Override
    public final void handleEvents(List<GameMessage> messages) {
        for (final GameMessage message : messages) {
            if (message.type > 2) {
                super.handleEvent(message);
            } else {
                // Hello and type 2 touch views, so they run on the main thread through handler;
                // this method itself runs on the reader thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (message.type) {
                            case 1:
                                handleHello(message.getName(), message.getPlayer());
                                break;

                            case 2:
                                dismissWaitDialogs();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void showPendingDialogs() {
        super.showPendingDialogs();
        if (!started) {
            WifiGuestDialog dialogFragment = new WifiGuestDialog();
            dialogFragment.listener = this;
            dialogFragment.title = getString(R.string.wifi_game);
            dialogFragment.show(getFragmentManager(), "GuestWifiDialog");
            // Keeps the connect dialog to one showing per fragment instance, though
            // showPendingDialogs may be called again.
            started = true;
        }
        updateViews(true);
    }

    @Override
    public final void onConnected() {
        session.write(GameMessage.hello(appSettings.getPlayerName()));
    }
}
