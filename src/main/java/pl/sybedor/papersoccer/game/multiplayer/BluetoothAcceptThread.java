/*
 * Hosts a Bluetooth game by opening an insecure RFCOMM server socket when constructed and, once
 * started as a thread, waiting for a single client. When the client connects, its streams are
 * wrapped and the game fragment is told it is connected. After that, each chunk read is parsed
 * into messages and passed to the fragment until the stream ends or fails. The fragment is fetched
 * again through getGame() at every step, and a missing fragment cancels the connection instead of
 * reporting to it.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.bluetooth.BluetoothAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import pl.sybedor.papersoccer.objects.GameMessage;

public final class BluetoothAcceptThread extends BluetoothConnection {

    private BluetoothAdapter bluetoothAdapter;

    public BluetoothAcceptThread(MultiGameFragment game) {
        super(game);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            serverSocket = bluetoothAdapter.
                    listenUsingInsecureRfcommWithServiceRecord("paper soccer", SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException from opening the socket is only printed, so this null check is what turns
        // that failure into a constructor exception.
        if (serverSocket == null) {
            throw new RuntimeException("Could not open server socket");
        }
    }

    @Override
    public void run() {
        try {
            // Blocks until a client connects. If that fails, the thread ends without showing any
            // dialog.
            socket = serverSocket.accept();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = new DataOutputStream(socket.getOutputStream());
            MultiGameFragment game = getGame();
            // The fragment may be gone by the time a client arrives, so the connection is
            // cancelled rather than reported.
            if (game == null) {
                cancel();
                return;
            }
            game.onConnected();
        } catch (IOException e) {
            e.printStackTrace();
            MultiGameFragment game = getGame();
            if (game == null) {
                return;
            }
            game.showConnectingErrorDialog();
            return;
        }

        byte[] buff = new byte[2048];
        // Bytes of a message that the last read cut off, kept at the front of buff.
        int kept = 0;
        try {
            while (true) {
                // New bytes go after the kept ones, so the free space shrinks by kept: with 10
                // bytes kept, the read fills from index 10 and takes at most 2038 bytes.
                int read = inputStream.read(buff, kept, buff.length - kept);
                // -1 means the remote side closed its stream.
                if (read == -1) {
                    MultiGameFragment game = getGame();
                    if (game != null) {
                        game.showConnectionClosedDialog();
                    }
                    break;
                }
                // One read may hold several messages, and the last one may be cut off; its bytes
                // wait in buff for the rest.
                List<GameMessage> list = GameMessage.parse(buff, kept + read);
                kept = GameMessage.keepRest(buff, kept + read, list);
                MultiGameFragment game = getGame();
                if (game == null) {
                    cancel();
                    break;
                }
                game.handleEvents(list);
            }
        } catch (IOException e) {
            MultiGameFragment game = getGame();
            if (game != null) {
                game.showConnectionClosedDialog();
            }
        }
        // The streams are cleared however the loop ended, whether by end of stream, a missing
        // fragment or a read error.
        inputStream = null;
        outputStream = null;
    }
}
