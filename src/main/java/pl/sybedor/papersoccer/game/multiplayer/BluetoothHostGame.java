/*
 * Runs the host side of a Bluetooth match. A fresh creation sets up a new game with this player on
 * the first side. The first call to showPendingDialogs starts a BluetoothAcceptThread behind a
 * waiting dialog. Messages the thread delivers are split by type: types above 2 go to the parent's
 * handleEvent, and lower types run on the handler's thread. There, type 0 records the opponent's
 * name and answers with this player's hello, type 2 is acknowledged and closes the wait dialogs,
 * and type 1 matches no case.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.ExitConfirmDialog;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.GameMessage;
import pl.sybedor.papersoccer.objects.Player;

public final class BluetoothHostGame extends MultiGameFragment {

    @Override
    public void onConnected() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A null state means a fresh creation. Only then are the handler, score pair and game
        // built here, and with saved state these fields are left untouched.
        if (state == null) {
            handler = new Handler();
            scores = new int[2];
            game = new Game(player);
            game.reset();
            mySide = Cpu.Side.FIRST;
        }
    }

    @Override
    protected void handleHello(String name, Player options) {
        opponentName = name;
        playerTwoTxt.setText(name);
    }

    @Override
    public void handleEvents(List<GameMessage> list) {
        for (final GameMessage message : list) {
            if (message.type > 2) {
                super.handleEvent(message);
            } else {
                // handleEvents is called from the accept thread. The Handler was built on the
                // thread that ran onCreate, so posting here moves view updates and replies onto
                // that thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (message.type) {
                            case 0:
                                handleHello(message.getName(), null);
                                session.write(GameMessage.hello(appSettings.getPlayerName(), player));
                                break;
                            case 2:
                                session.write(GameMessage.ack());
                                dismissWaitDialogs();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showPendingDialogs() {
        super.showPendingDialogs();
        // The started flag keeps repeated calls from creating a second accept thread or dialog.
        // The dialog is shown before the thread starts.
        if (!started) {
            session = new BluetoothAcceptThread(this);
            ExitConfirmDialog dialog = new ExitConfirmDialog();
            dialog.listener = this;
            dialog.title = getString(R.string.bluetooth_game);
            dialog.message = getString(R.string.waiting_for_other_player);
            dialog.show(getFragmentManager(), "HostDialog");
            session.start();
            started = true;
        }
        updateViews(true);
    }
}
