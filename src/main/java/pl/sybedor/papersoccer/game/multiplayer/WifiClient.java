/*
 * Connects a TCP socket to the given address and port on its own thread, tells the fragment once
 * the streams are ready, then passes each batch of parsed messages to it until the peer closes, a
 * read fails or times out, or the fragment detaches. A failed connect shows the connecting error
 * dialog instead.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import pl.sybedor.papersoccer.objects.GameMessage;

public final class WifiClient extends SocketConnection {
    private int port;
    private String address;

    public WifiClient(MultiGameFragment game, String address, int port) {
        super(game);
        this.address = address;
        this.port = port;
    }

    @Override
    public final void run() {
        try {
            clientSocket = new Socket();
            clientSocket.connect(new InetSocketAddress(address, port));
            inputStream = new DataInputStream(clientSocket.getInputStream());
            outputStream = new DataOutputStream(clientSocket.getOutputStream());

            MultiGameFragment game = getGame();
            // If the fragment detached while connecting, cancel closes the new socket and no hello
            // is triggered.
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

        try {
            // Set after connecting so it limits only the reads below: 19 seconds without data make
            // read throw SocketTimeoutException, an IOException, which ends the loop with the
            // closed dialog.
            clientSocket.setSoTimeout(19000);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // Bytes of a message that the last read cut off, kept at the front of buffer.
        int kept = 0;

        keepAlive = new KeepAlive();

        while (true) {
            try {
                // Reading after the kept bytes joins them to the new data; for example, with 10
                // kept and 30 read, parse sees 40 bytes.
                count = inputStream.read(buffer, kept, BUFFER_SIZE - kept);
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

        // With the streams cleared, write tasks that run afterwards drop their messages.
        inputStream = null;
        outputStream = null;
    }
}
