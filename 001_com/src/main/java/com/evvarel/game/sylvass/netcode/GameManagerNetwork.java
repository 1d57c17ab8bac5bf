/*
 * Defines the messages exchanged with the game manager server and registers them with an
 * endpoint's Kryo instance. GameServer and QueuedGameServer have the same six fields (hostname,
 * ports, instance flag, map name and game mode), and GameManagerClient passes each to a different
 * game method. RequestGameServer states the map, mode, player bounds and level wanted. The empty
 * classes carry meaning only through their type.
 */
package com.evvarel.game.sylvass.netcode;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

public class GameManagerNetwork {
    /**
     * Differs from DataNetwork's 50996/50997 pair.
     */
    public static final int tcpPort = 50995;
    public static final int udpPort = 50994;

    /**
     * The same ordering rule as DataNetwork.register applies: the server must register these
     * classes in this exact order.
     */
    public static void register(EndPoint endPoint) {
        Kryo kryo = endPoint.getKryo();
        kryo.register(Array.class);
        kryo.register(GameServer.class);
        kryo.register(RequestGameServer.class);
        kryo.register(QueueReady.class);
        kryo.register(CloseServer.class);
        kryo.register(QueuedGameServer.class);
        kryo.register(SomeoneDeclinedQueue.class);
        kryo.register(AllServersFull.class);
        kryo.register(LogOut.class);
    }

    public static class AllServersFull {}

    public static class SomeoneDeclinedQueue {}

    public static class QueuedGameServer {
        public String hostname;
        public int tcpPort;
        public int udpPort;
        public boolean isInstance;
        public String mapName;
        public int gameMode;
    }

    public static class RequestGameServer {
        public boolean isInstanceServer;
        public String mapName;
        public int minPlayers;
        public int maxPlayers;
        public int level;
        public int gameMode;
    }

    public static class GameServer {
        public String hostname;
        public int tcpPort;
        public int udpPort;
        public boolean isInstance;
        public String mapName;
        public int gameMode;
    }

    public static class CloseServer {}

    public static class LogOut {}

    public static class ServerReady {}

    public static class QueueReady {
        /**
         * id and accept travel together, so one message can carry a response for a given queue id.
         */
        public int id;
        public boolean accept;
    }
}
