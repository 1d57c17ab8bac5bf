// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.skellitown;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.utils.LBCalc;
import com.esotericsoftware.kryonet.Connection;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for SkelliTown's servers, which are not part of this project: one process starts the
 * data server (DataServerStandIn), the game manager (GameManagerStandIn) and one game server
 * (GameServerStandIn) on 127.0.0.1 with the ports of DataNetwork, GameManagerNetwork and Network.
 * Accounts, characters and rooms live in memory; leaderboards come from the pvpleaderboard table.
 * Usage: StandInServers [maps folder, default 001_com/assets/bin/maps]
 */
public class StandInServers {

	public static final String HOST = "127.0.0.1";

	public static class Account {
		public String userName, pass, email;
		public int gems;
		public int slots = 1;
		public long premiumUntil;
		public int xpBoost;
		public boolean ads = true;
		public boolean confirmed;
		public ArrayList<PlayerCharacter> characters = new ArrayList<PlayerCharacter>();
	}

	public static class PlayerCharacter {
		public int dbId;
		public Account owner;
		public String name;
		public int classId;
		public int level = 1;
		public int xp, gold;
		public String lastMap = "start.map";
		/** Last saved transform on lastMap, null until the character leaves a zone. */
		public float[] xform;
		public String skillIndices, skillRanks;
		public int life, focus, power, psyke;
		public int usedAttribPoints, totalAttribPoints, usedSkillPoints, totalSkillPoints;
		public String inventory = "";
		public int inventorySize = 20;

		/** Class defaults for attributes, skills and ranks, as a new character gets them. */
		public void resetAttributes() {
			int[] a = classId == Globals.CLASS_MAGE ? Globals.DEFAULT_MAGE_ATTRIBUTES : classId == Globals.CLASS_RANGER ? Globals.DEFAULT_RANGER_ATTRIBUTES : Globals.DEFAULT_WARRIOR_ATTRIBUTES;
			power = a[0];
			psyke = a[1];
			life = a[2];
			focus = a[3];
			usedAttribPoints = 0;
		}

		public void resetSkills() {
			skillIndices = Globals.DEFAULT_CLASS_SKILL_STRING[classId];
			skillRanks = Globals.DEFAULT_SKILL_RANK_STRING;
			usedSkillPoints = 0;
		}
	}

	/** A game manager assignment waiting for the next game server login. */
	public static class Pending {
		public Connection gmConnection;
		public GameServerStandIn.Room room;
	}

	public final HashMap<String, Account> accounts = new HashMap<String, Account>();
	public final HashMap<Integer, PlayerCharacter> characters = new HashMap<Integer, PlayerCharacter>();
	public final ArrayDeque<Pending> pending = new ArrayDeque<Pending>();
	private int nextCharacterId = 1;

	public DataServerStandIn dataServer;
	public GameManagerStandIn gameManager;
	public GameServerStandIn gameServer;

	public StandInServers(File mapsFolder) {
		// Character ids follow the pvpdata rows of earlier runs, so LBCalc keeps their players apart.
		try (java.sql.Connection db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
				ResultSet rs = db.prepareStatement("SELECT COALESCE(MAX(cid), 0) FROM pvpdata").executeQuery()) {
			rs.next();
			nextCharacterId = rs.getInt(1) + 1;
		} catch (SQLException e) {
			System.out.println("Stand-in servers: pvpdata not readable, character ids start at 1: " + e.getMessage());
		}
		dataServer = new DataServerStandIn(this);
		gameServer = new GameServerStandIn(this, mapsFolder);
		gameManager = new GameManagerStandIn(this);
	}

	public void start() throws IOException {
		dataServer.start();
		gameServer.start();
		gameManager.start();
	}

	public void stop() {
		gameManager.stop();
		gameServer.stop();
		dataServer.stop();
	}

	public synchronized Account authenticate(String userName, String pass) {
		Account a = userName == null ? null : accounts.get(userName);
		return a != null && a.pass != null && a.pass.equals(pass) ? a : null;
	}

	public synchronized PlayerCharacter character(Account owner, int dbId) {
		PlayerCharacter c = characters.get(dbId);
		return c != null && c.owner == owner ? c : null;
	}

	public synchronized PlayerCharacter characterByName(String name) {
		for (PlayerCharacter c : characters.values()) {
			if (c.name.equalsIgnoreCase(name)) return c;
		}
		return null;
	}

	public synchronized PlayerCharacter createCharacter(Account owner, String name, int classId) {
		PlayerCharacter c = new PlayerCharacter();
		c.dbId = nextCharacterId++;
		c.owner = owner;
		c.name = name;
		c.classId = classId;
		c.resetAttributes();
		c.resetSkills();
		owner.characters.add(c);
		characters.put(c.dbId, c);
		return c;
	}

	public static void main(String[] args) throws IOException {
		StandInServers servers = new StandInServers(new File(args.length > 0 ? args[0] : "001_com/assets/bin/maps"));
		servers.start();
		System.out.println("Stand-in servers on " + HOST + ": data 50996/50997, game manager 50995/50994, game 59998/59999");
	}
}
