/*
 * Guest side of a Bluetooth game, playing the second side: a dialog picks the host, a
 * BluetoothClient connects to it, and on connecting a hello with the player's name is sent. The
 * host's hello brings its name and game options, from which a new game is built and acknowledged,
 * and a type 2 message closes the wait dialogs; higher types go to the shared handling in
 * MultiGameFragment.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.dialogs.BluetoothGuestDialog;
import pl.sybedor.papersoccer.dialogs.CancellableWaitDialog;
import pl.sybedor.papersoccer.objects.Cpu;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.GameMessage;
import pl.sybedor.papersoccer.objects.Player;

public final class BluetoothGuestGame extends MultiGameFragment {
    private BluetoothAdapter bluetoothAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only on a first start; when recreated from saved state these fields are not
        // reset here.
        if (savedInstanceState == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            //initialize game
            handler = new Handler();
            scores = new int[2];
            game = new Game(player);
            game.reset();
            mySide = Cpu.Side.SECOND;
        }
    }

    public final void connectTo(String address) {
        CancellableWaitDialog dialogFragment = new CancellableWaitDialog();
        dialogFragment.title = getString(R.string.bluetooth_game);
        dialogFragment.message = getString(R.string.connecting);
        dialogFragment.listener = this;
        // Before resume the dialog is queued in pendingDialogs, for showPendingDialogs to show
        // later.
        if (resumed) {
            dialogFragment.show(getFragmentManager(), "ProgressingDialog");
        } else {
            pendingDialogs.add(dialogFragment);
        }

        session = new BluetoothClient(this,
                bluetoothAdapter.getRemoteDevice(address));
        session.start();
    }

    @Override
    protected final void handleHello(String name, Player options) {
        opponentName = name;
        playerOneTxt.setText(opponentName);

        fieldView.setColor1(Color.parseColor(color1));
        fieldView.setColor2(Color.parseColor(color2));
        game = new Game(options);

        game.reset();
        // The field forwards touches to this fragment only when the guest moves first; otherwise
        // it has no listener.
        fieldView.setFieldViewListener(game.currentPlayer == mySide ? this : null);
        fieldView.setGame(game);
        fieldView.active = true;
        fieldView.invalidate();
        session.write(GameMessage.ack());
    }

    @Override
    public final void handleEvents(List<GameMessage> messages) {
        for (final GameMessage message : messages) {
            // Called on the connection's reader thread: types above 2 go straight to the
            // superclass there, while types 1 and 2 are posted to the main thread because they
            // touch views; any other type in this branch, such as 0, matches no case and is
            // ignored.
            if (message.type > 2) {
                super.handleEvent(message);
            } else {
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
        // started limits the host dialog and permission request to the first call per fragment
        // instance; later calls only show queued dialogs and update views.
        if (!started) {
            BluetoothGuestDialog dialogFragment = new BluetoothGuestDialog();
            dialogFragment.listener = this;
            dialogFragment.title = getString(R.string.bluetooth_game);
            dialogFragment.show(getFragmentManager(), "GuestBluetoothDialog");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6.0 coarse location is a runtime permission; when it is missing, a
                // toast explains why and the request is made.
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);

                    Toast.makeText(getContext(), R.string.permission_location_rationale,
                            Toast.LENGTH_LONG).show();
                    getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                }
            }
            started = true;
        }
        updateViews(true);
    }

    @Override
    public final void onConnected() {
        // Runs on the client thread right after the streams open; the hello is queued on the
        // executor like any other write.
        session.write(GameMessage.hello(appSettings.getPlayerName()));
    }
}
