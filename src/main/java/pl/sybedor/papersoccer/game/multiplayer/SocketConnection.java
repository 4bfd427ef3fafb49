/*
 * Sends and cancels game messages over plain sockets. write queues each message on executor, which
 * writes and flushes it and then schedules the keep-alive again. cancel closes the client and
 * server sockets on a helper thread and waits for it, then shuts down the executor and stops the
 * keep-alive. The game is told and detached only when this call actually closed a socket, so a
 * repeated cancel finds nothing to close and shows no second dialog.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.sybedor.papersoccer.objects.GameMessage;

public class SocketConnection extends GameConnection {
 
    protected ServerSocket serverSocket;
    protected Socket clientSocket;
 
    /* constructor */
    public SocketConnection(MultiGameFragment game) {
        super(game);
    }
 
    @Override
    public final synchronized void cancel() {
        // Set by the helper thread and read here after join.
        final AtomicBoolean closed = new AtomicBoolean(false);
        Thread closer = new Thread(new Runnable() {
            @Override
            public void run() {
            	
                if (clientSocket != null) {
                    try {
                        clientSocket.close();
                        closed.set(true);
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                    clientSocket = null;
                }
                if (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        serverSocket.close();
                        closed.set(true);
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                }
            }
        });
        closer.start();
        try {
            // Because cancel is synchronized, the lock stays held while this call waits for both
            // sockets to be handled.
            closer.join();
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
 
 
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow discards queued writes that have not started and interrupts one in
            // progress.
            executor.shutdownNow();
            executor = null;
        }
        
        if(keepAlive!=null){
        	keepAlive.stop();
        	keepAlive = null;
        }

        MultiGameFragment game = getGame();
        if (closed.get() && game != null) {
            game.showConnectionClosedDialog();
            detach();
        }
    }
 
    @Override
    public final synchronized void write(final GameMessage message) {
 
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
 
                    try {
                        outputStream.write(message.toBytes());
                        outputStream.flush();
                        
                        // Under the lock that cancel holds, so keepAlive cannot be stopped and
                        // nulled between the check and the call.
                        synchronized (SocketConnection.this) {
                            if(keepAlive!=null) {
                                keepAlive.schedule();
                            }
                        }
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                }
            }
        });
 
    }
}
