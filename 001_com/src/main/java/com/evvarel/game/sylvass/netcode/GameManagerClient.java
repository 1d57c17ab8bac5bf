/*
 * Connects to the game manager server with KryoNet and turns its replies into game calls made on
 * the libGDX application thread. The constructor builds two unbounded outgoing queues. Each is
 * drained by its own Consumer thread that blocks on takeFirst and sends over TCP or UDP, so
 * callers only add objects to getTcpQueue or getUdpQueue. Incoming objects go through a
 * ThreadedListener to NetMsgHandler, and each handler method posts a Runnable with
 * Gdx.app.postRunnable instead of touching the game on a network thread. If connecting fails, the
 * client and both consumers are stopped and the IOException propagates.
 */
package com.evvarel.game.sylvass.netcode;

import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class GameManagerClient {

    private Client client;
    private SylvassGame game;

    private NetMsgHandler netMsgHandler;
    /**
     * Selects a Consumer's send loop. Any mode other than TCP takes the UDP path.
     */
    private static final short TCP = 0;
    private static final short UDP = 1;

    /**
     * Unbounded deques, so adding never blocks a producer. Only the consumer waits, and only while
     * its deque is empty.
     */
    private LinkedBlockingDeque<Object> tcpQueue;
    private LinkedBlockingDeque<Object> udpQueue;

    public GameManagerClient(SylvassGame game) throws IOException {
        this.game = game;
        this.tcpQueue = new LinkedBlockingDeque<Object>();
        this.udpQueue = new LinkedBlockingDeque<Object>();
        netMsgHandler = new NetMsgHandler(game);
        // These are KryoNet's write buffer and object buffer sizes in bytes, so each serialized
        // message must fit in 12800 bytes.
        client = new Client(12800, 12800);
        // Starts the client's update thread, which reads from the network and fires the listener
        // callbacks.
        client.start();
        // The consumers start before the connection exists. They wait in takeFirst until something
        // is queued.
        Thread tcpConsumer = new Thread(new Consumer(tcpQueue, TCP));
        Thread udpConsumer = new Thread(new Consumer(udpQueue, UDP));
        tcpConsumer.start();
        udpConsumer.start();
        // Registration must come before connect and any send, because the ids Kryo assigns must
        // match the server's GameManagerNetwork registration.
        GameManagerNetwork.register(client);
        // ThreadedListener runs these callbacks off the client's update thread, so slow handling
        // does not stall network reads.
        client.addListener(new Listener.ThreadedListener(new Listener() {
            public void connected(Connection connection) {
                Gdx.app.log("INF", "Connected to Game Manager Server");
            }

            // Dispatches by exact message type. Any type not listed here is ignored.
            public void received(Connection connection, Object object) {
                if (object instanceof GameManagerNetwork.GameServer) {
                    GameManagerNetwork.GameServer response = (GameManagerNetwork.GameServer) object;
                    netMsgHandler.gameServerResponse(response);
                } else if (object instanceof GameManagerNetwork.QueueReady) {
                    GameManagerNetwork.QueueReady response = (GameManagerNetwork.QueueReady) object;
                    netMsgHandler.queueReady(response);
                } else if (object instanceof GameManagerNetwork.QueuedGameServer) {
                    GameManagerNetwork.QueuedGameServer response = (GameManagerNetwork.QueuedGameServer) object;
                    netMsgHandler.queuedGameServerResponse(response);
                } else if (object instanceof GameManagerNetwork.SomeoneDeclinedQueue) {
                    GameManagerNetwork.SomeoneDeclinedQueue response = (GameManagerNetwork.SomeoneDeclinedQueue) object;
                    netMsgHandler.someoneDeclinedQueue(response);
                } else if (object instanceof GameManagerNetwork.AllServersFull) {
                    GameManagerNetwork.AllServersFull response = (GameManagerNetwork.AllServersFull) object;
                    netMsgHandler.allServersFull(response);
                }
            }

            public void disconnected(Connection connection) {
                Gdx.app.log("INF", "Disconnected from Game Manager Server");
                // The handler forwards the disconnect to the game on the application thread, like
                // every other event.
                netMsgHandler.disconnected();
            }
        }));
        try {
            // Waits up to 10000 ms. The host comes from the game, and both ports come from
            // GameManagerNetwork.
            client.connect(10000, game.getGameServerHostIP(), GameManagerNetwork.tcpPort, GameManagerNetwork.udpPort);
        } catch (IOException e) {
            // Stops the update thread and interrupts both consumers, which are blocked in
            // takeFirst. Without this, the two threads would wait forever on queues that nothing
            // drains.
            client.stop();
            tcpConsumer.interrupt();
            udpConsumer.interrupt();
            throw e;
        }
    }
    /**
     * Objects added here go to the TCP consumer. takeFirst pulls from the head, so objects added
     * with add or putLast are sent in insertion order.
     */
    public BlockingDeque<Object> getTcpQueue() {
        return this.tcpQueue;
    }

    /**
     * Same as getTcpQueue, except these objects are sent with sendUDP.
     */
    public BlockingDeque<Object> getUdpQueue() {
        return this.udpQueue;
    }

    /**
     * Each method wraps one game call in a Runnable posted to the libGDX application thread, where
     * it runs on a later frame. The message is captured as a final parameter. AllServersFull and
     * SomeoneDeclinedQueue have no fields, so their handlers do not pass the message on.
     */
    public class NetMsgHandler {

        private SylvassGame game;

        public NetMsgHandler(SylvassGame game) {
            this.game = game;
        }

        public void allServersFull(final GameManagerNetwork.AllServersFull object) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.allServersAreFull();
                }
            });
        }

        public void someoneDeclinedQueue(final GameManagerNetwork.SomeoneDeclinedQueue object) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.someoneDeclinedQueue();
                }
            });
        }

        public void queueReady(final GameManagerNetwork.QueueReady object) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.queueReady(object);
                }
            });
        }

        public void disconnected() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.disconnectedFromGameServer();
                }
            });
        }

        public void gameServerResponse(final GameManagerNetwork.GameServer object) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.connectToGameServer(object);
                }
            });
        }

        public void queuedGameServerResponse(final GameManagerNetwork.QueuedGameServer object) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.connectToQueuedGameServer(object);
                }
            });
        }
    }

    // Sends everything put into its queue, over TCP or UDP depending on mode.
    public class Consumer implements Runnable {

        /**
         * TCP or UDP, fixed at construction.
         */
        private short mode = 0;
        protected LinkedBlockingDeque<Object> queue;

        public Consumer(LinkedBlockingDeque<Object> queue, short mode) {
            this.queue = queue;
            this.mode = mode;
        }

        /**
         * Loops until interrupted. The InterruptedException from takeFirst is the only exit path
         * shown, and it ends the thread after printing the trace, leaving any still-queued objects
         * unsent.
         */
        public void run() {
            Gdx.app.log("DBG", "Started Queue Consumer, mode=" + mode);
            try {
                if (mode == TCP) {
                    while (true) {
                        client.sendTCP(queue.takeFirst());
                    }
                } else {
                    while (true) {
                        client.sendUDP(queue.takeFirst());
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
