package pl.sybedor.papersoccer.game.multiplayer;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import pl.sybedor.papersoccer.objects.GameMessage;

public final class BluetoothClient extends BluetoothConnection {
    private BluetoothDevice device;

    public BluetoothClient(MultiGameFragment game, BluetoothDevice device) {
        super(game);
        this.device = device;
    }

    @Override
    public final void run() {
        try {
            // up to three connection attempts
            for (int i = 0; i < 3; i++) {
                try {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed socket is closed before the next attempt replaces it.
                    try {
                        if (socket != null) socket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    socket = null;
                }
                // Waits 200 ms between attempts; a successful connect breaks out before the sleep.
                SystemClock.sleep(200);
            }
            // After three failed attempts there is no socket to read from.
            if (socket == null) {
                throw new IOException("Could not connect");
            }

            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = new DataOutputStream(socket.getOutputStream());

            MultiGameFragment game = getGame();
            // If the fragment was detached during the connect, the socket is closed instead of
            // starting the session.
            if (game == null) {
                cancel();
                return;
            }
            game.onConnected();
        } catch (IOException e) {
            e.printStackTrace();

            MultiGameFragment game = getGame();
            if (game != null) {
                game.showConnectingErrorDialog();
            }
            return;
        }

        // A read returns whatever bytes have arrived, after the kept ones, up to 2048 in all. parse
        // is given kept + count so that only those bytes are used.
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // Bytes of a message that the last read cut off, kept at the front of buffer.
        int kept = 0;

        while (true) {
            try {
                count = inputStream.read(buffer, kept, BUFFER_SIZE - kept);
                // -1 means the peer closed the stream.
                if (count == -1) {
                    MultiGameFragment game = getGame();
                    if (game != null) {
                        game.showConnectionClosedDialog();
                    }
                    break;
                }

                final List<GameMessage> messages = GameMessage.parse(buffer, kept + count);
                kept = GameMessage.keepRest(buffer, kept + count, messages);

                MultiGameFragment game = getGame();
                if (game == null) {
                    cancel();
                    break;
                }
                game.handleEvents(messages);
            } catch (IOException e) {
                MultiGameFragment game = getGame();
                if (game != null) {
                    game.showConnectionClosedDialog();
                }
                break;
            }
        }

        // With the streams cleared, writes still queued in BluetoothConnection.write drop their
        // messages.
        inputStream = null;
        outputStream = null;
    }
}
