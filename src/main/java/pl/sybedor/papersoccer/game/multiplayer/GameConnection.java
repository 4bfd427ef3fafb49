/*
 * Base for a connection that runs as its own thread: subclasses supply cancel and write and share
 * the streams and a single-thread executor for outgoing data. They report to a MultiGameFragment
 * that detach drops; getGame and detach are synchronized so a reader thread sees a detach made
 * elsewhere.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.sybedor.papersoccer.objects.GameMessage;

public abstract class GameConnection extends Thread {
    protected InputStream inputStream;
    protected OutputStream outputStream;
    protected ExecutorService executor;
    protected KeepAlive keepAlive;

    private MultiGameFragment game;

    public GameConnection(MultiGameFragment game) {
        this.game = game;
        executor = Executors.newSingleThreadExecutor();
    }

    public abstract void cancel();

    public abstract void write(GameMessage message);

    public synchronized final void detach() {
        game = null;
    }

    public synchronized final MultiGameFragment getGame() {
        return game;
    }

    /**
     * Sends a ping of type 100 through write five seconds after the last schedule call, on its own
     * handler thread.
     */
    protected final class KeepAlive {
        private HandlerThread handlerThread;
        private Handler handler;

        private final Runnable pingTask = new Runnable() {
            @Override
            public void run() {
                write(new GameMessage(100));
            }
        };

        public KeepAlive() {
            handlerThread = new HandlerThread("HT");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public synchronized void schedule() {
            // Removing the pending ping first means repeated calls push it back instead of queuing
            // several.
            handler.removeCallbacks(pingTask);
            handler.postDelayed(pingTask, 5000);
        }

        public synchronized void stop() {
            handler.removeCallbacks(pingTask);
            handlerThread.quit();
        }
    }
}
