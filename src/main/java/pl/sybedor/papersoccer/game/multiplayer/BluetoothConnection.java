/*
 * Bluetooth transport shared by the client and any listening side: it holds the RFCOMM socket and
 * server socket, closes them on cancel, and sends messages through the executor from
 * GameConnection. Subclasses open the socket and set the streams in run, and write has effect only
 * while outputStream is set.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.sybedor.papersoccer.objects.GameMessage;

public class BluetoothConnection extends GameConnection {
    /**
     * The well-known Serial Port Profile UUID; the connecting and the listening socket must use
     * the same one.
     */
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    protected BluetoothServerSocket serverSocket;
    protected BluetoothSocket socket;

    public BluetoothConnection(MultiGameFragment game) {
        super(game);
    }

    @Override
    public final synchronized void cancel() {
        // Set only when a close succeeds; if nothing was open or every close failed, no dialog is
        // shown and the game stays attached.
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        Thread closer = new Thread(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        socket.close();
                        cancelled.set(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    socket = null;
                }
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                        cancelled.set(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        closer.start();
        try {
            // Waits for the closes to finish; closing the socket also makes a read blocked in run
            // fail with IOException.
            closer.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }

        MultiGameFragment game = getGame();
        if (cancelled.get() && game != null) {
            game.showConnectionClosedDialog();
            detach();
        }
    }

    @Override
    public final synchronized void write(final GameMessage message) {
        // The single-thread executor keeps sends in call order and off the caller's thread; a
        // message whose task runs while outputStream is null is dropped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (outputStream == null) return;
                try {
                    outputStream.write(message.toBytes());
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
