// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.skellitown;

import com.evvarel.game.sylvass.AssetInfo;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.gameobjects.CharacterState;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.EnvironmentInfo;
import com.evvarel.game.sylvass.netcode.FoilageObjectData;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.netcode.NetObject;
import com.evvarel.game.sylvass.netcode.NetPCObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.stubs.skellitown.StandInServers.Account;
import com.evvarel.stubs.skellitown.StandInServers.Pending;
import com.evvarel.stubs.skellitown.StandInServers.PlayerCharacter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for SkelliTown's game server (TCP 59998, UDP 59999), one port pair for all rooms: login,
 * AddMap from the map files MapEditorScreen saves (one ground object when the file is missing),
 * time sync, ping, own character after DoneAddingMap, movement relay, object loads, interactions,
 * NPC loot and the inventory it fills, logout. Combat and match ends are GameServerCombat's.
 */
public class GameServerStandIn {

	public static final String[] CLASS_MODELS = {"Skeleton Warrior", "Skeleton Mage", "Skeleton Archer"};

	public static class Room {
		public String mapName;
		public boolean instance;
		public int gameMode;
		public EnvironmentInfo env = new EnvironmentInfo();
		public ArrayList<NetObject> objects = new ArrayList<NetObject>();
		public ArrayList<NetNPCObject> npcs = new ArrayList<NetNPCObject>();
		public ArrayList<FoilageObjectData> foilage = new ArrayList<FoilageObjectData>();
		/** Spawn points as {id, x, y, z}. */
		public ArrayList<float[]> spawnPoints = new ArrayList<float[]>();
		public ArrayList<Player> players = new ArrayList<Player>();
		/** Objective scores, red (the first player faction) and blue. */
		public int redScore, blueScore;
		/** "objId:characterDbId" of the client unique lootables already looted. */
		public HashSet<String> looted = new HashSet<String>();
	}

	public static class Player {
		public Connection connection;
		public PlayerCharacter character;
		public Room room;
		public NetPCObject pc;
		/** Set once its own AddSSOPC went out; only then does it get movement updates. */
		public boolean inWorld;
		/** The last input it sent, and when pc.xForm was last where its client or the state timer put it. */
		public Network.CharacterInput input;
		public long stateAt;
		/** Item ids of the NPC drops this player was shown and has not picked up. */
		public ArrayList<Integer> pendingLoot = new ArrayList<Integer>();
	}

	private final StandInServers state;
	private final File mapsFolder;
	public final Server server = new Server(1 << 20, 131072);
	public final HashMap<String, Room> zones = new HashMap<String, Room>();
	public final ArrayList<Room> instances = new ArrayList<Room>();
	public final HashMap<Connection, Player> players = new HashMap<Connection, Player>();
	public final GameServerCombat combat;
	private int nextId = 1;

	public GameServerStandIn(StandInServers state, File mapsFolder) {
		this.state = state;
		this.mapsFolder = mapsFolder;
		combat = new GameServerCombat(this, state);
		Network.register(server);
		server.addListener(new Listener() {
			public void received(Connection c, Object o) {
				synchronized (GameServerStandIn.this.state) {
					handle(c, o);
				}
			}

			public void disconnected(Connection c) {
				synchronized (GameServerStandIn.this.state) {
					leave(c);
				}
			}
		});
	}

	public void start() throws IOException {
		server.start();
		server.bind(new InetSocketAddress(StandInServers.HOST, Network.tcpPort), new InetSocketAddress(StandInServers.HOST, Network.udpPort));
		combat.start();
	}

	public void stop() {
		combat.stop();
		server.stop();
	}

	/** The shared room of a zone map, loaded on first use. */
	public Room zone(String mapName) {
		Room r = zones.get(mapName);
		if (r == null) {
			r = loadRoom(mapName, false, Globals.GAME_MODE_PVE);
			zones.put(mapName, r);
		}
		return r;
	}

	public Room newInstance(String mapName, int gameMode) {
		Room r = loadRoom(mapName, true, gameMode);
		instances.add(r);
		return r;
	}

	private void handle(Connection c, Object o) {
		Player p = players.get(c);
		if (o instanceof Network.Login) {
			login(c, (Network.Login) o);
		} else if (o instanceof Network.TimeSync) {
			Network.TimeSync m = (Network.TimeSync) o;
			long now = System.currentTimeMillis();
			m.diff = now - m.serverTime;
			m.serverTime = now;
			c.sendUDP(m);
		} else if (o instanceof Network.PingPong) {
			c.sendUDP(o);
		} else if (p == null) {
			return;
		} else if (o instanceof Network.DoneAddingMap) {
			Network.AddSSOPC own = new Network.AddSSOPC();
			own.ssopc = p.pc;
			own.ownCharacter = true;
			c.sendTCP(own);
			p.inWorld = true;
			addToOthers(p);
		} else if (o instanceof Network.CharacterInput) {
			relay(p, (Network.CharacterInput) o);
		} else if (o instanceof Network.RequestObjectLoad) {
			objectLoad(p, ((Network.RequestObjectLoad) o).id);
		} else if (o instanceof Network.CharacterSkill) {
			combat.skill(p, (Network.CharacterSkill) o);
		} else if (o instanceof Network.RequestRespawn) {
			combat.respawn(p);
		} else if (o instanceof Network.RequestAttribChange) {
			attribChange(p, (Network.RequestAttribChange) o);
		} else if (o instanceof Network.ResetAttributes) {
			// The data server has already charged for the reset and reset the character.
			applyStats(p);
		} else if (o instanceof Network.RequestSkillsChange) {
			skillsChange(p, (Network.RequestSkillsChange) o);
		} else if (o instanceof Network.RequestSkillRankUp) {
			skillRankUp(p, (Network.RequestSkillRankUp) o);
		} else if (o instanceof Network.RequestInteraction) {
			interaction(p, (Network.RequestInteraction) o);
		} else if (o instanceof Network.RequestDropLoot) {
			dropLoot(p, (Network.RequestDropLoot) o);
		} else if (o instanceof Network.Logout) {
			leave(c);
		}
	}

	/**
	 * A script of an interactable object or NPC in the room runs when the request names its index and type (reach is
	 * the client's, as its movement is): loot goes into the inventory (a client unique one once per character), a teleport moves
	 * the player to the spawn point its parameters name and answers with "x;y;z", an objective scores for the
	 * player's team. A shared update script start or animation is shown to the whole room.
	 */
	private void interaction(Player p, Network.RequestInteraction m) {
		NetObject o = null;
		for (int i = 0; i < p.room.objects.size(); i++) if (p.room.objects.get(i).id == m.objId) o = p.room.objects.get(i);
		for (int i = 0; i < p.room.npcs.size(); i++) if (p.room.npcs.get(i).id == m.objId) o = p.room.npcs.get(i);
		Network.InteractionResult r = new Network.InteractionResult();
		r.objId = m.objId;
		r.scriptId = m.scriptId;
		String[] scripts = o == null || o.interactionParameters == null ? new String[0] : o.interactionParameters.split("%");
		String[] script = m.scriptId >= 0 && m.scriptId < scripts.length ? scripts[m.scriptId].split("&", -1) : null;
		r.success = script != null && o.interactable != 0 && Integer.parseInt(script[0]) == m.type;
		String[] f = r.success ? script[1].split(";") : null;
		boolean toRoom = false;
		if (r.success) {
			r.parameters = script[1];
			if (m.type == Globals.INTERACTION_LOOTABLE) {
				String key = o.id + ":" + p.character.dbId;
				boolean unique = Boolean.parseBoolean(f[2].trim());
				r.success = !(unique && p.room.looted.contains(key)) && addItem(p.character, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
				if (r.success && unique) p.room.looted.add(key);
			} else if (m.type == Globals.INTERACTION_TELEPORT) {
				float[] at = null;
				for (int i = 0; i < p.room.spawnPoints.size(); i++) if ((int) p.room.spawnPoints.get(i)[0] == Integer.parseInt(f[0].trim())) at = p.room.spawnPoints.get(i);
				r.success = at != null;
				if (r.success) {
					p.pc.xForm.setToTranslation(at[1], at[2], at[3]);
					r.parameters = at[1] + ";" + at[2] + ";" + at[3];
				}
			} else if (m.type == Globals.INTERACTION_GAME_OBJECTIVE) {
				if (p.pc.faction == Globals.FACTION_PC_2) p.room.blueScore++;
				else p.room.redScore++;
				Network.ScoreChange score = new Network.ScoreChange();
				score.redScore = p.room.redScore;
				score.blueScore = p.room.blueScore;
				for (int i = 0; i < p.room.players.size(); i++) p.room.players.get(i).connection.sendTCP(score);
			}
			toRoom = m.type == Globals.INTERACTION_ANIMATE || (m.type == Globals.INTERACTION_UPDATE_SCRIPT && !Boolean.parseBoolean(f[4].trim()));
		}
		for (int i = 0; i < p.room.players.size(); i++) {
			Player q = p.room.players.get(i);
			if (q == p || (toRoom && q.inWorld)) q.connection.sendTCP(r);
		}
	}

	/**
	 * Stacks the amount onto the item in the inventory string "id:amount;id:amount;", or puts it in a new slot while
	 * the inventory has one free. False when it is full.
	 */
	static boolean addItem(PlayerCharacter ch, int itemId, int amount) {
		String[] entries = ch.inventory.length() == 0 ? new String[0] : ch.inventory.split(";");
		StringBuilder inv = new StringBuilder();
		boolean stacked = false;
		for (int i = 0; i < entries.length; i++) {
			String[] e = entries[i].split(":");
			int id = Integer.parseInt(e[0]), n = Integer.parseInt(e[1]);
			if (id == itemId && !stacked) {
				n += amount;
				stacked = true;
			}
			inv.append(id).append(':').append(n).append(';');
		}
		if (!stacked && entries.length >= ch.inventorySize) return false;
		if (!stacked) inv.append(itemId).append(':').append(amount).append(';');
		ch.inventory = inv.toString();
		return true;
	}

	/** A killed NPC drops an item for its killer alone: the item id follows the NPC's level. */
	public void addLoot(Player killer, NetNPCObject npc) {
		Network.AddLoot m = new Network.AddLoot();
		m.itemId = 1 + npc.level;
		npc.xForm.getTranslation(m.pos);
		killer.pendingLoot.add(m.itemId);
		killer.connection.sendTCP(m);
	}

	/** Only an item this player was dropped and has not picked up yet goes into the inventory. */
	private void dropLoot(Player p, Network.RequestDropLoot m) {
		Network.DropLootResult r = new Network.DropLootResult();
		r.itemId = m.itemId;
		r.localId = m.localId;
		r.success = p.pendingLoot.contains(m.itemId) && addItem(p.character, m.itemId, 1);
		if (r.success) p.pendingLoot.remove(Integer.valueOf(m.itemId));
		p.connection.sendTCP(r);
	}

	/** Per point: +10 life, +3 focus, +1 power, +1 psyke, as UiCharacterWindow previews. */
	private void attribChange(Player p, Network.RequestAttribChange m) {
		PlayerCharacter ch = p.character;
		int sum = m.lifeUpPoints + m.focusUpPoints + m.powerUpPoints + m.psykeUpPoints;
		Network.AttribChangeResult r = new Network.AttribChangeResult();
		r.characterDbId = ch.dbId;
		r.characterSimId = p.pc.id;
		r.success = m.characterDbId == ch.dbId && m.lifeUpPoints >= 0 && m.focusUpPoints >= 0 && m.powerUpPoints >= 0
				&& m.psykeUpPoints >= 0 && ch.usedAttribPoints + sum <= ch.totalAttribPoints;
		if (r.success) {
			ch.life += 10 * m.lifeUpPoints;
			ch.focus += 3 * m.focusUpPoints;
			ch.power += m.powerUpPoints;
			ch.psyke += m.psykeUpPoints;
			ch.usedAttribPoints += sum;
			applyStats(p);
		}
		r.life = ch.life;
		r.focus = ch.focus;
		r.power = ch.power;
		r.psyke = ch.psyke;
		r.usedAttribPoints = ch.usedAttribPoints;
		r.totalAttribPoints = ch.totalAttribPoints;
		p.connection.sendTCP(r);
	}

	private void applyStats(Player p) {
		PlayerCharacter ch = p.character;
		p.pc.maxLife = p.pc.life = ch.life;
		p.pc.maxFocus = p.pc.focus = ch.focus;
		p.pc.power = ch.power;
		p.pc.psyke = ch.psyke;
		p.pc.usedAttribPoints = ch.usedAttribPoints;
	}

	/** Skill ids per class as in SkillHandler: 8 per class from 0, passives (any class) from 32. */
	static boolean ofClass(PlayerCharacter ch, int skillId) {
		return skillId / 8 == ch.classId || skillId >= Globals.PASSIVES_ARMOR;
	}

	/** Every chosen skill must be of the character's class and ranked. */
	private void skillsChange(Player p, Network.RequestSkillsChange m) {
		HashMap<Integer, Integer> ranks = ranks(p.character.skillRanks);
		Network.SkillsChangeResult r = new Network.SkillsChangeResult();
		r.characterDbId = p.character.dbId;
		r.characterSimId = p.pc.id;
		r.success = m.skillIdices != null && m.skillIdices.length() > 0;
		for (String id : r.success ? m.skillIdices.split(",") : new String[0]) {
			int skill = Integer.parseInt(id.trim());
			if (!ofClass(p.character, skill) || ranks.get(skill) == null || ranks.get(skill) < 1) r.success = false;
		}
		if (r.success) p.character.skillIndices = p.pc.skillIndices = m.skillIdices;
		r.skillIndices = p.character.skillIndices;
		p.connection.sendTCP(r);
	}

	/**
	 * The client sends all ranks with one skill raised by one and counts the rank up only when the
	 * answer has success set; only a valid one is echoed.
	 */
	private void skillRankUp(Player p, Network.RequestSkillRankUp m) {
		PlayerCharacter ch = p.character;
		if (m.skillRanksStr == null || ch.usedSkillPoints >= ch.totalSkillPoints) return;
		HashMap<Integer, Integer> before = ranks(ch.skillRanks), after = ranks(m.skillRanksStr);
		int raised = -1;
		for (Integer id : after.keySet()) {
			int old = before.containsKey(id) ? before.get(id) : 0;
			if (after.get(id) == old) continue;
			if (raised >= 0 || after.get(id) != old + 1 || after.get(id) > Globals.MAX_SKILL_RANK) return;
			raised = id;
		}
		if (raised < 0 || !after.keySet().containsAll(before.keySet()) || !ofClass(ch, raised)) return;
		ch.skillRanks = p.pc.skillRanks = m.skillRanksStr;
		p.pc.usedSkillpoints = ++ch.usedSkillPoints;
		m.success = true;
		m.passWord = null;
		p.connection.sendTCP(m);
	}

	/** "id=rank,id=rank" to a map. */
	static HashMap<Integer, Integer> ranks(String s) {
		HashMap<Integer, Integer> r = new HashMap<Integer, Integer>();
		if (s == null) return r;
		for (String e : s.split(",")) {
			String[] kv = e.split("=");
			if (kv.length == 2) r.put(Integer.parseInt(kv[0].trim()), Integer.parseInt(kv[1].trim()));
		}
		return r;
	}

	private void login(Connection c, Network.Login m) {
		Account a = state.authenticate(m.userName, m.passWord);
		PlayerCharacter ch = a == null ? null : state.character(a, m.characterDbId);
		if (ch == null) {
			c.close();
			return;
		}
		leave(c);
		Pending assigned = state.pending.poll();
		Room room = assigned != null ? assigned.room : zone(ch.lastMap);
		Player p = new Player();
		p.connection = c;
		p.character = ch;
		p.room = room;
		p.pc = pcFor(ch, nextId++, m.spawnPointId);
		spawn(p, m.spawnPointId);
		if (!room.instance) ch.lastMap = room.mapName;

		Network.AddMap map = new Network.AddMap();
		map.eInfo = room.env;
		map.reservedAssets = new Array<AssetInfo>();
		// The NPC models, so the loading screen loads them and their animations before the world.
		for (int i = 0; i < room.npcs.size(); i++) {
			String model = room.npcs.get(i).modelName;
			boolean listed = false;
			for (int j = 0; j < map.reservedAssets.size; j++) listed |= map.reservedAssets.get(j).name.equals(model);
			if (!listed) map.reservedAssets.add(new AssetInfo(model, AssetInfo.CHARACTER_MODEL));
		}
		map.foilage = new Array<FoilageObjectData>();
		for (int i = 0; i < room.foilage.size(); i++) map.foilage.add(room.foilage.get(i));
		map.netObjs = new Array<NetObject>();
		for (int i = 0; i < room.objects.size(); i++) map.netObjs.add(room.objects.get(i));
		map.netNPCObjs = new Array<NetNPCObject>();
		for (int i = 0; i < room.npcs.size(); i++) map.netNPCObjs.add(room.npcs.get(i));
		map.netPCObjs = new Array<NetPCObject>();
		for (int i = 0; i < room.players.size(); i++) map.netPCObjs.add(room.players.get(i).pc);
		map.ownPlayerId = p.pc.id;
		room.players.add(p);
		players.put(c, p);
		combat.joined(p);
		c.sendTCP(map);

		Network.TimeSync sync = new Network.TimeSync();
		sync.serverTime = System.currentTimeMillis();
		c.sendTCP(sync);
	}

	/** Spawn point spawnPointId, else the saved place on this map, else the first spawn point. */
	private void spawn(Player p, int spawnPointId) {
		float[] at = null;
		for (int i = 0; i < p.room.spawnPoints.size(); i++) {
			if ((int) p.room.spawnPoints.get(i)[0] == spawnPointId) at = p.room.spawnPoints.get(i);
		}
		if (at == null && p.character.xform != null && !p.room.instance && p.room.mapName.equals(p.character.lastMap)) {
			p.pc.xForm.set(p.character.xform);
			return;
		}
		if (at == null && p.room.spawnPoints.size() > 0) at = p.room.spawnPoints.get(0);
		if (at == null) at = new float[] {0, 0, 2, 0};
		p.pc.xForm.setToTranslation(at[1], at[2], at[3]);
	}

	private NetPCObject pcFor(PlayerCharacter ch, int id, int spawnPointId) {
		NetPCObject pc = new NetPCObject();
		pc.id = id;
		pc.type = GameObject.PLAYER_OBJ;
		pc.modelName = CLASS_MODELS[ch.classId];
		pc.name = ch.name;
		pc.texture = "";
		pc.custom = "";
		pc.alpha = pc.animated = pc.breakable = pc.ccd = pc.newObj = true;
		pc.mass = 50f;
		pc.cFlag = Globals.CF_OWN_PLAYER;
		pc.cFilter = 7935;
		pc.axisScale.set(1, 1, 1);
		pc.uvw.set(1, 1, 1);
		pc.color = new Color(Color.WHITE);
		pc.faction = Globals.FACTION_PC_1;
		pc.skillIndices = ch.skillIndices;
		pc.skillRanks = ch.skillRanks;
		pc.maxLife = pc.life = ch.life;
		pc.maxFocus = pc.focus = ch.focus;
		pc.power = ch.power;
		pc.psyke = ch.psyke;
		pc.crit = 5f;
		pc.deflect = 5f;
		pc.speed = Globals.CHARACTER_WALK_VELOCITY;
		pc.level = ch.level;
		pc.xp = ch.xp;
		pc.usedAttribPoints = ch.usedAttribPoints;
		pc.totalattribpoints = ch.totalAttribPoints;
		pc.usedSkillpoints = ch.usedSkillPoints;
		pc.totalskillpoints = ch.totalSkillPoints;
		pc.spawnPointId = spawnPointId;
		pc.xpBoost = ch.owner.xpBoost + (ch.owner.premiumUntil > System.currentTimeMillis() ? 25 : 0);
		return pc;
	}

	/** The others in the player's room that are in the world get it as a new character, as on joining. */
	void addToOthers(Player p) {
		Network.AddSSOPC other = new Network.AddSSOPC();
		other.ssopc = p.pc;
		for (int i = 0; i < p.room.players.size(); i++) {
			Player q = p.room.players.get(i);
			if (q != p && q.inWorld) q.connection.sendTCP(other);
		}
	}

	/**
	 * Trusts the client's state and sends it to the room, the sender included. A player with no move input is at
	 * rest: its velocity keeps only the vertical part of a fall or jump.
	 */
	private void relay(Player p, Network.CharacterInput in) {
		p.input = in;
		p.stateAt = System.currentTimeMillis();
		p.pc.xForm.set(in.xForm);
		p.pc.linVel.set(in.linVel);
		if (!in.forward && !in.back && !in.autoMoveToPoint) p.pc.linVel.x = p.pc.linVel.z = 0;
		Network.UpdateCharacter u = update(p, in.state);
		u.linVel.set(p.pc.linVel);
		for (int i = 0; i < p.room.players.size(); i++) {
			Player q = p.room.players.get(i);
			if (q.inWorld) q.connection.sendUDP(u);
		}
	}

	/**
	 * On the combat timer the others in the room get a living in-world player where the server has it: carried
	 * forward from its last input by its walking velocity, at rest where it stopped. So a client that entered, or
	 * built the player after its add message, draws it in its place.
	 */
	void sendState(Player p, long now) {
		float seconds = (now - p.stateAt) / 1000f;
		p.pc.xForm.trn(p.pc.linVel.x * seconds, 0, p.pc.linVel.z * seconds);
		p.stateAt = now;
		boolean moving = p.pc.linVel.x != 0 || p.pc.linVel.z != 0;
		Network.UpdateCharacter u = update(p, !moving ? CharacterState.IDLE : p.input.state == CharacterState.RUN ? CharacterState.RUN : CharacterState.WALK);
		u.linVel.set(p.pc.linVel.x, 0, p.pc.linVel.z);
		for (int i = 0; i < p.room.players.size(); i++) {
			Player q = p.room.players.get(i);
			if (q != p && q.inWorld) q.connection.sendUDP(u);
		}
	}

	private static Network.UpdateCharacter update(Player p, int state) {
		Network.CharacterInput in = p.input != null ? p.input : new Network.CharacterInput();
		Network.UpdateCharacter u = new Network.UpdateCharacter();
		u.serverTime = System.currentTimeMillis();
		u.id = p.pc.id;
		u.xForm.set(p.pc.xForm);
		u.angVel.set(in.angVel);
		u.speed = p.pc.speed;
		u.focus = p.pc.focus;
		u.left = in.left;
		u.right = in.right;
		u.forward = in.forward;
		u.back = in.back;
		u.autoMoveToPoint = in.autoMoveToPoint;
		u.targetPos.set(in.targetPos);
		u.ownPos.set(in.ownPos);
		u.state = state;
		return u;
	}

	private void objectLoad(Player p, int id) {
		for (int i = 0; i < p.room.players.size(); i++) {
			if (p.room.players.get(i).pc.id == id) {
				Network.AddSSOPC m = new Network.AddSSOPC();
				m.ssopc = p.room.players.get(i).pc;
				m.ownCharacter = p.pc.id == id;
				p.connection.sendTCP(m);
				return;
			}
		}
		for (int i = 0; i < p.room.npcs.size(); i++) {
			if (p.room.npcs.get(i).id == id) {
				Network.AddSSONPC m = new Network.AddSSONPC();
				m.ssonpc = p.room.npcs.get(i);
				p.connection.sendTCP(m);
				return;
			}
		}
		for (int i = 0; i < p.room.objects.size(); i++) {
			if (p.room.objects.get(i).id == id) {
				Network.AddSSO m = new Network.AddSSO();
				m.netObj = p.room.objects.get(i);
				p.connection.sendTCP(m);
				return;
			}
		}
	}

	/** Logout or disconnect: saves the place in a zone and tells the room. */
	private void leave(Connection c) {
		Player p = players.remove(c);
		if (p == null) return;
		p.room.players.remove(p);
		if (!p.room.instance) {
			p.character.lastMap = p.room.mapName;
			p.character.xform = p.pc.xForm.val.clone();
		} else if (p.room.players.isEmpty()) {
			instances.remove(p.room);
		}
		Network.RemoveDisconnectedPlayer m = new Network.RemoveDisconnectedPlayer();
		m.id = p.pc.id;
		for (int i = 0; i < p.room.players.size(); i++) {
			if (p.room.players.get(i).inWorld) p.room.players.get(i).connection.sendTCP(m);
		}
	}

	/** Reads the environment, spawn points and map objects of a saved map (events are left out). */
	private Room loadRoom(String mapName, boolean instance, int gameMode) {
		Room r = new Room();
		r.mapName = mapName;
		r.instance = instance;
		r.gameMode = gameMode;
		r.env.ambientColor.set(0.6f, 0.6f, 0.6f, 1f);
		r.env.sunColor.set(0.8f, 0.8f, 0.8f, 1f);
		r.env.sunDirection.set(-1f, -0.8f, -0.2f);
		r.env.ambiancePath = "data/32_ambiance_blue.ef";
		File f = new File(mapsFolder, mapName);
		if (!f.isFile()) {
			NetObject ground = new NetObject();
			ground.id = nextId++;
			ground.type = GameObject.CUBE_OBJ;
			ground.isGround = true;
			ground.axisScale.set(100f, 1f, 100f);
			ground.xForm.setToTranslation(0f, -0.5f, 0f);
			ground.uvw.set(1, 1, 1);
			ground.color = new Color(Color.GRAY);
			r.objects.add(ground);
			return r;
		}
		String text;
		try {
			text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String env = tag(text, "environment");
		readColor(tag(env, "ambientcolor"), r.env.ambientColor);
		readColor(tag(env, "suncolor"), r.env.sunColor);
		float[] dir = floats(tag(env, "sundirection"));
		if (dir.length >= 3) r.env.sunDirection.set(dir[0], dir[1], dir[2]);
		if (tag(env, "ambiancepath").length() > 0) r.env.ambiancePath = tag(env, "ambiancepath");
		String mode = tag(text, "gamemode");
		while (mode.indexOf("</spawnpoint>") >= 0) {
			float[] sp = floats(tag(mode, "spawnpoint"));
			r.spawnPoints.add(new float[] {sp[0], sp[1], sp[2], sp[3]});
			mode = mode.substring(mode.indexOf("</spawnpoint>") + "</spawnpoint>".length());
		}
		String map = tag(text, "map");
		while (map.indexOf("</obj>") >= 0) {
			addObject(r, tag(map, "obj"));
			map = map.substring(map.indexOf("</obj>") + "</obj>".length());
		}
		return r;
	}

	private void addObject(Room r, String s) {
		int type = Integer.parseInt(tag(s, "type"));
		float[] t = floats(tag(s, "transform"));
		float[] scale = floats(tag(s, "scale"));
		float[] uvw = floats(tag(s, "uvw"));
		String texture = "null".equals(tag(s, "texture")) ? null : tag(s, "texture");
		boolean animated = Boolean.parseBoolean(tag(s, "animated"));
		boolean alpha = Boolean.parseBoolean(tag(s, "alpha"));
		if (type == GameObject.FOILAGE_OBJ || type == GameObject.WATER_OBJ) {
			FoilageObjectData fo = new FoilageObjectData();
			fo.init(tag(s, "modelname"), texture, t[12], t[13], t[14], scale[0], scale[1], scale[2], animated, alpha, type);
			r.foilage.add(fo);
			return;
		}
		NetObject o;
		if (type == GameObject.NPC_OBJ) {
			NetNPCObject npc = new NetNPCObject();
			npc.name = tag(s, "displayname");
			npc.level = Integer.parseInt(tag(s, "level"));
			r.npcs.add(npc);
			o = npc;
		} else {
			o = new NetObject();
			r.objects.add(o);
		}
		o.id = nextId++;
		o.type = type;
		o.xForm.set(t);
		o.axisScale.set(scale[0], scale[1], scale[2]);
		o.uvw.set(uvw[0], uvw[1], uvw[2]);
		o.mass = Float.parseFloat(tag(s, "mass"));
		o.texture = texture;
		o.alpha = alpha;
		o.animated = animated;
		o.ccd = Boolean.parseBoolean(tag(s, "ccd"));
		o.breakable = Boolean.parseBoolean(tag(s, "breakable"));
		o.newObj = Boolean.parseBoolean(tag(s, "newobj"));
		o.shapeFromModel = Boolean.parseBoolean(tag(s, "shapefrommodel"));
		o.isGround = Boolean.parseBoolean(tag(s, "isground"));
		o.respawn = Boolean.parseBoolean(tag(s, "respawn"));
		o.modelName = tag(s, "modelname");
		o.skillIndices = tag(s, "animationindexes");
		o.maxLife = o.life = Integer.parseInt(tag(s, "maxlife"));
		o.cFlag = Short.parseShort(tag(s, "colflag"));
		o.cFilter = Short.parseShort(tag(s, "colfilter"));
		o.faction = Integer.parseInt(tag(s, "faction"));
		o.interactable = Integer.parseInt(tag(s, "interactable"));
		o.interactionParameters = tag(s, "interactionparameters");
		o.updateParameters = tag(s, "updateaction");
		o.custom = tag(s, "custom");
		o.color = new Color();
		readColor(tag(s, "color"), o.color);
		o.power = Integer.parseInt(tag(s, "might"));
		o.psyke = Integer.parseInt(tag(s, "psyke"));
		o.armor = Integer.parseInt(tag(s, "armor"));
		o.aura = Integer.parseInt(tag(s, "aura"));
		o.crit = Float.parseFloat(tag(s, "crit"));
		o.deflect = Float.parseFloat(tag(s, "deflect"));
		o.speed = Float.parseFloat(tag(s, "speed"));
		o.maxFocus = o.focus = Integer.parseInt(tag(s, "maxfocus"));
	}

	/** Content of the first &lt;tag&gt;...&lt;/tag&gt;, trimmed, or "" when absent. */
	static String tag(String s, String tag) {
		int a = s.indexOf("<" + tag + ">");
		int b = s.indexOf("</" + tag + ">");
		return a < 0 || b < a ? "" : s.substring(a + tag.length() + 2, b).trim();
	}

	static float[] floats(String s) {
		if (s.length() == 0) return new float[0];
		String[] parts = s.split(";");
		float[] v = new float[parts.length];
		for (int i = 0; i < parts.length; i++) v[i] = Float.parseFloat(parts[i].trim());
		return v;
	}

	private static void readColor(String s, Color c) {
		float[] v = floats(s);
		if (v.length >= 3) c.set(v[0], v[1], v[2], v.length > 3 ? v[3] : 1f);
	}
}
