// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.skellitown;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.netcode.NetObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.skills.SkillHandler;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.evvarel.stubs.skellitown.GameServerStandIn.Player;
import com.evvarel.stubs.skellitown.GameServerStandIn.Room;
import com.evvarel.stubs.skellitown.StandInServers.PlayerCharacter;
import com.evvarel.utils.LBCalc;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Combat of the stand-in game server (GameServerStandIn): skill use with its checks, damage, heal,
 * focus and impulse, NPC death, strike-back and respawn, XP, gold and level ups, player respawn,
 * and match rooms (instances of a game mode other than PvE): scores, GameEnd, one pvpdata row per
 * player, then InstanceForceDisconnect.
 */
public class GameServerCombat {

	/** Score a PvP match is played to; PvE matches end when every NPC is dead. */
	public static final int MATCH_SCORE_LIMIT = 3;
	public static final int XP_PER_NPC_LEVEL = 500, GOLD_PER_NPC_LEVEL = 10;
	public static final int ATTRIB_POINTS_PER_LEVEL = 3, SKILL_POINTS_PER_LEVEL = 1;
	public static final long NPC_ATTACK_MS = 2000, FOCUS_REGEN_MS = 3000;
	/** Reach of skills without a range (around the caster), and the slack for moves in flight. */
	static final float AREA_RANGE = 5f, RANGE_SLACK = 1f;
	static final long COOLDOWN_SLACK_MS = 100;
	static final int SKILL_VAMPIRIC_ROAR = 3, SKILL_HEALING_TOUCH = 23;
	/** SkillHandler's category of Shield Wall, Enrage and Psyke Barrier: no target. */
	static final int CATEGORY_SELF_BUFF = 5;
	/** Seconds the match board stays up before the players still there are sent back. */
	public float matchEndKickDelay = 30f;
	/** Milliseconds a killed NPC of a zone stays dead, as the maps' respawntime. */
	public long npcRespawnMs = 10000;
	/**
	 * Milliseconds a killed player stays dead at least: its corpse stays 5 s on the clients
	 * (CharacterObject), which drop a RespawnPlayer or AddSSOPC of that id meanwhile; a second to spare.
	 */
	public long playerRespawnMs = 6000;

	static class Stats {
		int team = -1, score, kills, deaths, dmgDone, dmgTaken, healDone, healTaken;
		long joined = System.currentTimeMillis(), died;
		HashMap<Integer, Long> lastUse = new HashMap<Integer, Long>();
	}

	static class Match {
		boolean ended;
		long kickAt;
	}

	private final GameServerStandIn server;
	private final Object lock;
	public final SkillHandler skills = new SkillHandler(true);
	private final HashMap<Player, Stats> stats = new HashMap<Player, Stats>();
	public final HashMap<Room, Match> matches = new HashMap<Room, Match>();
	/** NPC to the player it strikes back at, and when it may strike next. */
	private final HashMap<NetNPCObject, Player> aggro = new HashMap<NetNPCObject, Player>();
	private final HashMap<NetNPCObject, Long> nextStrike = new HashMap<NetNPCObject, Long>();
	private final HashMap<NetNPCObject, Long> respawnAt = new HashMap<NetNPCObject, Long>();
	private final HashMap<NetNPCObject, Room> npcRooms = new HashMap<NetNPCObject, Room>();
	private long nextRegen;
	private Timer timer;

	public GameServerCombat(GameServerStandIn server, Object lock) {
		this.server = server;
		this.lock = lock;
	}

	public void start() {
		timer = new Timer("stand-in combat", true);
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (lock) {
					tick(System.currentTimeMillis());
				}
			}
		}, 100, 100);
	}

	public void stop() {
		if (timer != null) timer.cancel();
	}

	static boolean isMatch(Room r) {
		return r.instance && r.gameMode != Globals.GAME_MODE_PVE;
	}

	static boolean isPvE(Room r) {
		return r.gameMode == Globals.GAME_MODE_PVE || r.gameMode == Globals.GAME_MODE_PVE_BOSS_RUSH || r.gameMode == Globals.GAME_MODE_PVE_ARENA;
	}

	static boolean isFreeForAll(Room r) {
		return r.gameMode == Globals.GAME_MODE_PVP_FFA_KILLS || r.gameMode == Globals.GAME_MODE_PVP_FFA_TIMER;
	}

	Stats stats(Player p) {
		Stats s = stats.get(p);
		if (s == null) stats.put(p, s = new Stats());
		return s;
	}

	/**
	 * Before the AddMap: in a match room the player gets its faction, which also makes its team (the
	 * second player faction blue, else red, as objectives count), and the score.
	 */
	public void joined(Player p) {
		stats.remove(p);
		if (!isMatch(p.room)) return;
		if (!matches.containsKey(p.room)) matches.put(p.room, new Match());
		int index = p.room.players.indexOf(p);
		if (isFreeForAll(p.room)) p.pc.faction = Globals.FACTION_PC_1 + index % 4;
		else if (!isPvE(p.room)) p.pc.faction = index % 2 == 0 ? Globals.FACTION_PC_1 : Globals.FACTION_PC_2;
		stats(p).team = p.pc.faction == Globals.FACTION_PC_2 ? 1 : -1;
		p.connection.sendTCP(score(p.room));
	}

	static Network.ScoreChange score(Room r) {
		Network.ScoreChange s = new Network.ScoreChange();
		s.redScore = r.redScore;
		s.blueScore = r.blueScore;
		return s;
	}

	void send(Room room, Object msg) {
		for (int i = 0; i < room.players.size(); i++)
			if (room.players.get(i).inWorld) room.players.get(i).connection.sendTCP(msg);
	}

	static Vector3 position(NetObject o) {
		return o.xForm.getTranslation(new Vector3());
	}

	/**
	 * The skill in slot skillIndex of the caster's set, if it is ranked, off cooldown, paid for in
	 * focus and its target within range, goes to the room; then its effect on the target.
	 */
	public void skill(Player p, Network.CharacterSkill m) {
		String[] slots = p.pc.skillIndices == null ? new String[0] : p.pc.skillIndices.split(",");
		if (p.pc.life <= 0 || m.skillIndex < 0 || m.skillIndex >= slots.length) return;
		SkillInfo skill = skills.lookupSkill(Integer.parseInt(slots[m.skillIndex].trim()));
		Integer rank = GameServerStandIn.ranks(p.character.skillRanks).get(skill.id);
		Stats s = stats(p);
		Long last = s.lastUse.get(skill.id);
		long now = System.currentTimeMillis();
		NetObject target = find(p.room, m.targetId);
		if (rank == null || rank < 1 || p.pc.focus < skill.focus || last != null && now - last < skill.cooldown * 1000 - COOLDOWN_SLACK_MS
				|| target != null && skill.maxRange > 0 && m.ownPos.dst(position(target)) > skill.maxRange + RANGE_SLACK) return;
		s.lastUse.put(skill.id, now);
		p.pc.focus -= skill.focus;
		m.id = p.pc.id;
		m.focus = p.pc.focus;
		send(p.room, m);

		int amount = (int) skill.damage[Math.min(rank, skill.damage.length - 1)] + (skill.id / 8 == Globals.CLASS_MAGE ? p.pc.psyke : p.pc.power);
		if (skill.id == SKILL_VAMPIRIC_ROAR) {
			Network.ApplyFocus f = new Network.ApplyFocus();
			f.id = p.pc.id;
			f.recovery = Math.min(amount, p.pc.maxFocus - p.pc.focus);
			f.focus = p.pc.focus += f.recovery;
			send(p.room, f);
			return;
		}
		if (skill.id == SKILL_HEALING_TOUCH && (target == null || target.faction != p.pc.faction)) target = p.pc;
		if (target == null || target.life <= 0 || skill.category == CATEGORY_SELF_BUFF || skill.category == Globals.SENSOR_WARP) return;
		if (skill.maxRange == 0 && m.ownPos.dst(position(target)) > AREA_RANGE) return;
		if (skill.id == SKILL_HEALING_TOUCH) {
			heal(p, target, amount);
		} else if (target.faction != p.pc.faction) {
			if (skill.category == Globals.SENSOR_CHARGE) {
				Network.ApplyImpulse i = new Network.ApplyImpulse();
				i.id = target.id;
				i.impulse = 5f * target.mass;
				i.direction = position(target).sub(m.ownPos).nor();
				i.hitPoint = position(target);
				send(p.room, i);
			}
			if (target instanceof NetNPCObject) {
				if (aggro.put((NetNPCObject) target, p) == null) nextStrike.put((NetNPCObject) target, now + NPC_ATTACK_MS);
				npcRooms.put((NetNPCObject) target, p.room);
			}
			damage(p.room, p, target, Math.max(1, amount - target.armor / 5), skill.id / 8);
		}
	}

	/** A player or NPC of the room by id, else null. */
	static NetObject find(Room room, int id) {
		for (int i = 0; i < room.players.size(); i++) if (room.players.get(i).pc.id == id) return room.players.get(i).pc;
		for (int i = 0; i < room.npcs.size(); i++) if (room.npcs.get(i).id == id) return room.npcs.get(i);
		return null;
	}

	static Player playerOf(Room room, NetObject o) {
		for (int i = 0; i < room.players.size(); i++) if (room.players.get(i).pc == o) return room.players.get(i);
		return null;
	}

	void heal(Player from, NetObject target, int amount) {
		Network.ApplyHeal h = new Network.ApplyHeal();
		h.id = target.id;
		h.heal = Math.min(amount, target.maxLife - target.life);
		h.life = target.life += h.heal;
		h.maxLife = target.maxLife;
		send(from.room, h);
		stats(from).healDone += h.heal;
		Player to = playerOf(from.room, target);
		if (to != null) stats(to).healTaken += h.heal;
	}

	/** Hit sounds by the attacking skill's class block: sword, fire, arrow, else a bite. */
	static final int[] SOURCE_TYPES = {Globals.DAMAGE_SOURCE_SWORD, Globals.DAMAGE_SOURCE_FIRE, Globals.DAMAGE_SOURCE_ARROW, Globals.DAMAGE_SOURCE_BITE};

	/** from is null for an NPC's strike. */
	void damage(Room room, Player from, NetObject target, int amount, int classBlock) {
		target.life = Math.max(0, target.life - amount);
		Network.ApplyDamage d = new Network.ApplyDamage();
		d.id = target.id;
		d.life = target.life;
		d.maxLife = target.maxLife;
		d.damage = amount;
		d.sourceType = SOURCE_TYPES[Math.min(classBlock, SOURCE_TYPES.length - 1)];
		send(room, d);
		if (from != null) stats(from).dmgDone += amount;
		Player victim = playerOf(room, target);
		if (victim != null) stats(victim).dmgTaken += amount;
		if (target.life <= 0) died(room, from, target, victim);
	}

	void died(Room room, Player killer, NetObject dead, Player victim) {
		Network.RemoveObject r = new Network.RemoveObject();
		r.id = dead.id;
		r.respawn = true;
		send(room, r);
		aggro.remove(dead);
		if (victim != null) {
			stats(victim).deaths++;
			stats(victim).died = System.currentTimeMillis();
		}
		if (victim == null && !isMatch(room)) {
			respawnAt.put((NetNPCObject) dead, System.currentTimeMillis() + npcRespawnMs);
			npcRooms.put((NetNPCObject) dead, room);
		}
		if (killer == null) return;
		if (victim == null) {
			reward(killer, (NetNPCObject) dead);
			server.addLoot(killer, (NetNPCObject) dead);
			// In the PvP modes only player kills count.
			if (!isPvE(room)) return;
		}
		stats(killer).kills++;
		Match m = matches.get(room);
		if (m == null || m.ended) return;
		Stats s = stats(killer);
		s.score++;
		if (s.team < 0) room.redScore++;
		else room.blueScore++;
		send(room, score(room));
		boolean npcsLeft = false;
		for (int i = 0; i < room.npcs.size(); i++) npcsLeft |= room.npcs.get(i).life > 0 && room.npcs.get(i).faction != killer.pc.faction;
		if (isPvE(room) ? !npcsLeft : isFreeForAll(room) ? s.score >= MATCH_SCORE_LIMIT : Math.max(room.redScore, room.blueScore) >= MATCH_SCORE_LIMIT)
			end(room, m);
	}

	/** XP and gold for an NPC kill, XP_BOOST and premium included; each level passed gives points. */
	void reward(Player p, NetNPCObject npc) {
		PlayerCharacter ch = p.character;
		int level = Math.max(1, npc.level);
		Network.ApplyXP x = new Network.ApplyXP();
		x.id = p.pc.id;
		x.xp = XP_PER_NPC_LEVEL * level * (100 + p.pc.xpBoost) / 100;
		x.totalXp = p.pc.xp = ch.xp += x.xp;
		p.connection.sendTCP(x);
		Network.ApplyGold g = new Network.ApplyGold();
		g.id = p.pc.id;
		g.gold = GOLD_PER_NPC_LEVEL * level;
		g.totalGold = ch.gold += g.gold;
		p.connection.sendTCP(g);
		int before = ch.level;
		while (ch.level < Globals.MAX_LEVEL && ch.xp >= Globals.XP_VECTOR[ch.level - 1]) {
			ch.level++;
			ch.totalAttribPoints += ATTRIB_POINTS_PER_LEVEL;
			ch.totalSkillPoints += SKILL_POINTS_PER_LEVEL;
		}
		if (ch.level == before) return;
		Network.LevelUp l = new Network.LevelUp();
		l.id = p.pc.id;
		l.newLevel = p.pc.level = ch.level;
		l.usedAP = ch.usedAttribPoints;
		l.totalAP = p.pc.totalattribpoints = ch.totalAttribPoints;
		l.usedSP = ch.usedSkillPoints;
		l.totalSP = p.pc.totalskillpoints = ch.totalSkillPoints;
		p.connection.sendTCP(l);
	}

	/**
	 * A dead player still in the game comes back with full life and focus at its spawn point, else
	 * the room's first, once playerRespawnMs have passed since its death. The others' clients have
	 * disposed of its corpse (a player is no respawn object there and loses its name at death, unlike
	 * an NPC), so they get the player anew, as when it joined.
	 */
	public void respawn(final Player p) {
		if (p.pc.life > 0 || !server.players.containsValue(p)) return;
		long wait = stats(p).died + playerRespawnMs - System.currentTimeMillis();
		if (wait > 0) {
			timer.schedule(new TimerTask() {
				public void run() {
					synchronized (lock) {
						respawn(p);
					}
				}
			}, wait);
			return;
		}
		float[] at = p.room.spawnPoints.isEmpty() ? new float[] {0, 0, 2, 0} : p.room.spawnPoints.get(0);
		for (int i = 0; i < p.room.spawnPoints.size(); i++)
			if ((int) p.room.spawnPoints.get(i)[0] == p.pc.spawnPointId) at = p.room.spawnPoints.get(i);
		p.pc.life = p.pc.maxLife;
		p.pc.focus = p.pc.maxFocus;
		p.pc.xForm.setToTranslation(at[1], at[2], at[3]);
		p.input = null;
		p.pc.linVel.setZero();
		Network.RespawnPlayer r = new Network.RespawnPlayer();
		r.id = p.pc.id;
		r.worldTrans.set(p.pc.xForm);
		send(p.room, r);
		server.addToOthers(p);
	}

	/** One pvpdata row per player is written, the board goes to the room, and the kick is timed. */
	void end(Room room, Match m) {
		m.ended = true;
		m.kickAt = System.currentTimeMillis() + (long) (matchEndKickDelay * 1000);
		Network.GameEnd g = new Network.GameEnd();
		g.names = new Array<String>();
		g.scores = new Array<Integer>();
		g.teams = new Array<Integer>();
		g.objectives = new Array<Integer>();
		g.kills = new Array<Integer>();
		g.deaths = new Array<Integer>();
		g.dmgDone = new Array<Integer>();
		g.dmgTaken = new Array<Integer>();
		g.healDone = new Array<Integer>();
		g.healTaken = new Array<Integer>();
		g.times = new Array<Float>();
		Player best = null;
		for (int i = 0; i < room.players.size(); i++) {
			Player p = room.players.get(i);
			Stats s = stats(p);
			if (best == null || s.score > stats(best).score) best = p;
			g.names.add(p.character.name);
			g.scores.add(s.score);
			g.teams.add(s.team);
			g.objectives.add(0);
			g.kills.add(s.kills);
			g.deaths.add(s.deaths);
			g.dmgDone.add(s.dmgDone);
			g.dmgTaken.add(s.dmgTaken);
			g.healDone.add(s.healDone);
			g.healTaken.add(s.healTaken);
			g.times.add((System.currentTimeMillis() - s.joined) / 1000f);
		}
		g.team1Score = room.redScore;
		g.team2Score = room.blueScore;
		g.winner = isFreeForAll(room) && best != null ? best.character.name : room.redScore > room.blueScore ? "Red" : "Blue";
		g.message = isPvE(room) ? "Victory!" : g.winner + " wins!";
		record(room, g);
		send(room, g);
	}

	/** won: the whole side in PvE, the winning team, or the top player in a free-for-all. */
	void record(Room room, Network.GameEnd g) {
		String sql = "INSERT INTO pvpdata (cid, classid, playername, teamsize, mode, kills, deaths, dmgdone, dmgtaken, healdone, healtaken, score, won, objectives, mapname, completetime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try (java.sql.Connection db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD); PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < room.players.size(); i++) {
				Player p = room.players.get(i);
				Stats s = stats(p);
				int teamSize = 0;
				for (int j = 0; j < room.players.size(); j++) teamSize += stats(room.players.get(j)).team == s.team ? 1 : 0;
				boolean won = isPvE(room) || (isFreeForAll(room) ? p.character.name.equals(g.winner) : (s.team < 0 ? "Red" : "Blue").equals(g.winner));
				ps.setInt(1, p.character.dbId);
				ps.setInt(2, p.character.classId);
				ps.setString(3, p.character.name);
				ps.setInt(4, isFreeForAll(room) ? 1 : teamSize);
				ps.setInt(5, room.gameMode);
				ps.setInt(6, s.kills);
				ps.setInt(7, s.deaths);
				ps.setInt(8, s.dmgDone);
				ps.setInt(9, s.dmgTaken);
				ps.setInt(10, s.healDone);
				ps.setInt(11, s.healTaken);
				ps.setInt(12, s.score);
				ps.setInt(13, won ? 1 : 0);
				ps.setInt(14, 0);
				ps.setString(15, room.mapName);
				ps.setFloat(16, g.times.get(i));
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			System.out.println("Stand-in game server: pvpdata not written: " + e.getMessage());
		}
	}

	/** NPC strikes and respawns, focus regeneration and the kicks after a match. */
	void tick(long now) {
		for (Iterator<Map.Entry<NetNPCObject, Player>> it = aggro.entrySet().iterator(); it.hasNext();) {
			Map.Entry<NetNPCObject, Player> e = it.next();
			NetNPCObject npc = e.getKey();
			Player p = e.getValue();
			if (npc.life <= 0 || p.pc.life <= 0 || !server.players.containsValue(p) || p.room != npcRooms.get(npc)) {
				it.remove();
				continue;
			}
			Long next = nextStrike.get(npc);
			if (next != null && now < next) continue;
			nextStrike.put(npc, now + NPC_ATTACK_MS);
			SkillInfo skill = skills.lookupSkill(Integer.parseInt(npc.skillIndices.split(",")[0].trim()));
			if (position(npc).dst(position(p.pc)) > (skill.maxRange > 0 ? skill.maxRange : AREA_RANGE) + RANGE_SLACK) continue;
			Network.NPCSkill s = new Network.NPCSkill();
			s.serverTime = now;
			s.id = npc.id;
			s.targetId = p.pc.id;
			s.ownPos.set(position(npc));
			s.targetPos.set(position(p.pc));
			s.skillIndex = 0;
			send(p.room, s);
			// A player's death leaves the aggro map as it is; the next tick drops the entry.
			damage(p.room, null, p.pc, Math.max(1, (int) skill.damage[1] + npc.power - p.pc.armor / 5), skill.id / 8);
		}
		for (Iterator<Map.Entry<NetNPCObject, Long>> it = respawnAt.entrySet().iterator(); it.hasNext();) {
			Map.Entry<NetNPCObject, Long> e = it.next();
			if (now < e.getValue()) continue;
			it.remove();
			NetNPCObject npc = e.getKey();
			npc.life = npc.maxLife;
			Network.RespawnObject r = new Network.RespawnObject();
			r.id = npc.id;
			send(npcRooms.get(npc), r);
		}
		boolean regen = now >= nextRegen;
		if (regen) nextRegen = now + FOCUS_REGEN_MS;
		ArrayList<Player> all = new ArrayList<Player>(server.players.values());
		for (int i = 0; i < all.size(); i++) {
			Player p = all.get(i);
			if (regen && p.pc.life > 0) p.pc.focus = Math.min(p.pc.maxFocus, p.pc.focus + Math.max(1, p.pc.maxFocus / 10));
			if (p.inWorld && p.pc.life > 0) server.sendState(p, now);
			Match m = matches.get(p.room);
			if (m != null && m.ended && now >= m.kickAt) p.connection.sendTCP(new Network.InstanceForceDisconnect());
		}
		for (Iterator<Map.Entry<Room, Match>> it = matches.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Room, Match> e = it.next();
			if (e.getValue().ended && now >= e.getValue().kickAt) {
				it.remove();
				for (int i = 0; i < e.getKey().players.size(); i++) stats.remove(e.getKey().players.get(i));
			}
		}
	}
}
