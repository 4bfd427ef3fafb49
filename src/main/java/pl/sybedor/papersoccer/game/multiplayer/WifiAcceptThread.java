/*
 * Hosts a Wi-Fi game over TCP. The constructor binds a ServerSocket to the first free port from
 * 24562 to 24566. getConnectionAddress builds the "ip:port" text that the host shows to the other
 * player. run, on its own thread, accepts one client, tells the game fragment it is connected,
 * then reads, parses and forwards messages until the stream ends, a read fails or 19 seconds pass
 * without data. The fragment is fetched through getGame() each time, and a missing fragment
 * cancels the connection.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import pl.sybedor.papersoccer.objects.GameMessage;

public final class WifiAcceptThread extends SocketConnection {

    private int port;

    public WifiAcceptThread(MultiGameFragment game) {
        super(game);
        // Bind to the first free port in the range
        for(int port = 24562; port < 24567; ++port) {
            try {
                serverSocket = new ServerSocket(port);
                this.port = port;
                break;
            } catch (IOException e) {
                continue;
            }
        }
        // Reached only when all five ports failed to bind.
        if (serverSocket == null) {
            throw new RuntimeException("Could not open server socket");
        }
    }

    public String getConnectionAddress() {
        WifiManager manager = (WifiManager) getGame().getActivity().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(manager.getConnectionInfo().getIpAddress());
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.getHostAddress().startsWith("192")) {
                        ip = address.getHostAddress();
                        return ip + ":" + port;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip + ":" + port;
    }

    @Override
    public void run() {
        try {
            // Blocks until a client connects. If that fails, the thread ends without showing any
            // dialog.
            clientSocket = serverSocket.accept();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            inputStream = new DataInputStream(clientSocket.getInputStream());
            outputStream = new DataOutputStream(clientSocket.getOutputStream());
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
        try {
            // After 19000 ms without data, a read throws SocketTimeoutException. That is an
            // IOException, so it ends the loop in the catch below and shows the connection-closed
            // dialog. Failing to set the timeout is only printed.
            clientSocket.setSoTimeout(19000);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        byte[] buff = new byte[2048];
        // Bytes of a message that the last read cut off, kept at the front of buff.
        int kept = 0;
        keepAlive = new KeepAlive();
        try {
            while (true) {
                // New bytes go after the kept ones: with 10 bytes kept, the read fills from index
                // 10 and takes at most 2038 bytes.
                int read = inputStream.read(buff, kept, buff.length - kept);
                // -1 means the client closed its stream.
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
        // The streams are cleared however the loop ended.
        inputStream = null;
        outputStream = null;
    }
}
