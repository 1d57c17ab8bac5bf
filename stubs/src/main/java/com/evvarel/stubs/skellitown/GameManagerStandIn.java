// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.skellitown;

import com.evvarel.game.sylvass.netcode.GameManagerNetwork;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.stubs.skellitown.GameServerStandIn.Room;
import com.evvarel.stubs.skellitown.StandInServers.Pending;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for SkelliTown's game manager (TCP 50995, UDP 50994): hands out the one stand-in game
 * server for zones and instances, and runs match queues with a ready check. The room it picks is
 * remembered and taken by the next game server login.
 */
public class GameManagerStandIn {

	public static final int MAX_INSTANCES = 20;
	/** The map of a match queue that names none (the queue pillars leave the choice to the game manager). */
	public static final String MATCH_MAP = "zone1.map";

	public static class ReadyCheck {
		public int id;
		public String mapName;
		public int gameMode, minPlayers, maxPlayers;
		public ArrayList<Connection> members = new ArrayList<Connection>();
		public ArrayList<Connection> accepted = new ArrayList<Connection>();
	}

	private final StandInServers state;
	public final Server server = new Server(16384, 12800);
	/** Queued connections, keyed by map, game mode and max players. */
	public final HashMap<String, ArrayList<Connection>> queues = new HashMap<String, ArrayList<Connection>>();
	public final HashMap<String, GameManagerNetwork.RequestGameServer> queueRequests = new HashMap<String, GameManagerNetwork.RequestGameServer>();
	public final HashMap<Integer, ReadyCheck> readyChecks = new HashMap<Integer, ReadyCheck>();
	private int nextCheckId = 1;

	public GameManagerStandIn(StandInServers state) {
		this.state = state;
		GameManagerNetwork.register(server);
		server.addListener(new Listener() {
			public void received(Connection c, Object o) {
				synchronized (GameManagerStandIn.this.state) {
					handle(c, o);
				}
			}

			public void disconnected(Connection c) {
				synchronized (GameManagerStandIn.this.state) {
					dequeue(c);
				}
			}
		});
	}

	public void start() throws IOException {
		server.start();
		server.bind(new InetSocketAddress(StandInServers.HOST, GameManagerNetwork.tcpPort), new InetSocketAddress(StandInServers.HOST, GameManagerNetwork.udpPort));
	}

	public void stop() {
		server.stop();
	}

	private void handle(Connection c, Object o) {
		if (o instanceof GameManagerNetwork.RequestGameServer) {
			GameManagerNetwork.RequestGameServer m = (GameManagerNetwork.RequestGameServer) o;
			if (m.minPlayers > 0) {
				enqueue(c, m);
			} else if (m.isInstanceServer && state.gameServer.instances.size() >= MAX_INSTANCES) {
				c.sendTCP(new GameManagerNetwork.AllServersFull());
			} else {
				Room room = m.isInstanceServer ? state.gameServer.newInstance(m.mapName, m.gameMode) : state.gameServer.zone(m.mapName);
				assign(c, room);
				GameManagerNetwork.GameServer r = new GameManagerNetwork.GameServer();
				r.hostname = StandInServers.HOST;
				r.tcpPort = Network.tcpPort;
				r.udpPort = Network.udpPort;
				r.isInstance = room.instance;
				r.mapName = room.mapName;
				r.gameMode = m.gameMode;
				c.sendTCP(r);
			}
		} else if (o instanceof GameManagerNetwork.QueueReady) {
			readyAnswer(c, (GameManagerNetwork.QueueReady) o);
		} else if (o instanceof GameManagerNetwork.LogOut) {
			dequeue(c);
		}
	}

	/** One outstanding assignment per connection: a repeated request replaces the earlier one. */
	private void assign(Connection c, Room room) {
		for (Iterator<Pending> it = state.pending.iterator(); it.hasNext();) {
			if (it.next().gmConnection == c) it.remove();
		}
		Pending p = new Pending();
		p.gmConnection = c;
		p.room = room;
		state.pending.add(p);
	}

	private void enqueue(Connection c, GameManagerNetwork.RequestGameServer m) {
		dequeue(c);
		if (m.mapName == null) m.mapName = MATCH_MAP;
		String key = m.mapName + "/" + m.gameMode + "/" + m.maxPlayers;
		ArrayList<Connection> q = queues.get(key);
		if (q == null) {
			q = new ArrayList<Connection>();
			queues.put(key, q);
			queueRequests.put(key, m);
		}
		q.add(c);
		checkQueue(key);
	}

	private void checkQueue(String key) {
		ArrayList<Connection> q = queues.get(key);
		GameManagerNetwork.RequestGameServer m = queueRequests.get(key);
		if (q.size() < m.minPlayers) return;
		ReadyCheck check = new ReadyCheck();
		check.id = nextCheckId++;
		check.mapName = m.mapName;
		check.gameMode = m.gameMode;
		check.minPlayers = m.minPlayers;
		check.maxPlayers = m.maxPlayers;
		while (!q.isEmpty() && (m.maxPlayers <= 0 || check.members.size() < m.maxPlayers)) check.members.add(q.remove(0));
		readyChecks.put(check.id, check);
		GameManagerNetwork.QueueReady ready = new GameManagerNetwork.QueueReady();
		ready.id = check.id;
		for (int i = 0; i < check.members.size(); i++) check.members.get(i).sendTCP(ready);
	}

	private void readyAnswer(Connection c, GameManagerNetwork.QueueReady m) {
		ReadyCheck check = readyChecks.get(m.id);
		if (check == null || !check.members.contains(c)) return;
		if (!m.accept) {
			readyChecks.remove(check.id);
			check.members.remove(c);
			for (int i = 0; i < check.members.size(); i++) check.members.get(i).sendTCP(new GameManagerNetwork.SomeoneDeclinedQueue());
			c.sendTCP(new GameManagerNetwork.SomeoneDeclinedQueue());
			// The others stay queued for the next ready check.
			String key = check.mapName + "/" + check.gameMode + "/" + check.maxPlayers;
			if (!queues.containsKey(key)) {
				queues.put(key, new ArrayList<Connection>());
				GameManagerNetwork.RequestGameServer r = new GameManagerNetwork.RequestGameServer();
				r.mapName = check.mapName;
				r.gameMode = check.gameMode;
				r.minPlayers = check.minPlayers;
				r.maxPlayers = check.maxPlayers;
				r.isInstanceServer = true;
				queueRequests.put(key, r);
			}
			queues.get(key).addAll(0, check.members);
			checkQueue(key);
			return;
		}
		if (!check.accepted.contains(c)) check.accepted.add(c);
		if (check.accepted.size() < check.members.size()) return;
		readyChecks.remove(check.id);
		if (state.gameServer.instances.size() >= MAX_INSTANCES) {
			for (int i = 0; i < check.members.size(); i++) check.members.get(i).sendTCP(new GameManagerNetwork.AllServersFull());
			return;
		}
		Room room = state.gameServer.newInstance(check.mapName, check.gameMode);
		GameManagerNetwork.QueuedGameServer r = new GameManagerNetwork.QueuedGameServer();
		r.hostname = StandInServers.HOST;
		r.tcpPort = Network.tcpPort;
		r.udpPort = Network.udpPort;
		r.isInstance = true;
		r.mapName = check.mapName;
		r.gameMode = check.gameMode;
		for (int i = 0; i < check.members.size(); i++) {
			assign(check.members.get(i), room);
			check.members.get(i).sendTCP(r);
		}
	}

	/** Leaves every queue; the connection itself stays open. */
	private void dequeue(Connection c) {
		for (ArrayList<Connection> q : queues.values()) q.remove(c);
	}
}
