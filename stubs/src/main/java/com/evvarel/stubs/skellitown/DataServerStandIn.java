// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.skellitown;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.netcode.LeaderBoardData;
import com.evvarel.game.sylvass.netcode.LeaderBoardInfo;
import com.evvarel.stubs.skellitown.StandInServers.Account;
import com.evvarel.stubs.skellitown.StandInServers.PlayerCharacter;
import com.evvarel.utils.LBCalc;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for SkelliTown's data server (TCP 50996, UDP 50997): version check, accounts,
 * characters, gem store, attribute and skill resets, inventory, and leaderboards read from the
 * pvpleaderboard table that LBCalc fills. Gems are never credited here: new accounts have 0.
 */
public class DataServerStandIn {

	public static final String[] BOARD_NAMES = {"", "", "", "PvP Arena", "Death Match", "Capture", "Objectives"};
	public static final int[] BOARD_MODES = {Globals.LEADERBOARD_PVP_ARENA, Globals.LEADERBOARD_PVP_CAPTURE, Globals.LEADERBOARD_PVP_DEATH_MATCH, Globals.LEADERBOARD_PVP_OBJECTIVES};
	private static final long PREMIUM_MS = 2678400000L;

	private final StandInServers state;
	public final Server server = new Server(1 << 18, 128000);

	public DataServerStandIn(StandInServers state) {
		this.state = state;
		DataNetwork.register(server);
		server.addListener(new Listener() {
			public void received(Connection c, Object o) {
				synchronized (DataServerStandIn.this.state) {
					handle(c, o);
				}
			}
		});
	}

	public void start() throws IOException {
		server.start();
		server.bind(new InetSocketAddress(StandInServers.HOST, DataNetwork.tcpPort), new InetSocketAddress(StandInServers.HOST, DataNetwork.udpPort));
	}

	public void stop() {
		server.stop();
	}

	private void handle(Connection c, Object o) {
		if (o instanceof DataNetwork.VersionCheck) {
			DataNetwork.VersionCheck m = (DataNetwork.VersionCheck) o;
			m.version = Globals.VERSION;
			m.headline = "Local stand-in server";
			m.content = "Accounts and characters live in memory#and are gone when the server stops.";
			c.sendTCP(m);
		} else if (o instanceof DataNetwork.Login) {
			login(c, (DataNetwork.Login) o);
		} else if (o instanceof DataNetwork.CreateAccount) {
			DataNetwork.CreateAccount m = (DataNetwork.CreateAccount) o;
			if (m.userName == null || m.userName.trim().length() == 0 || m.pass == null || m.pass.length() == 0) {
				m.result = -1;
			} else if (state.accounts.containsKey(m.userName)) {
				m.result = -3;
			} else {
				Account a = new Account();
				a.userName = m.userName;
				a.pass = m.pass;
				a.email = m.email;
				state.accounts.put(a.userName, a);
				m.result = 1;
			}
			m.pass = null;
			c.sendTCP(m);
		} else if (o instanceof DataNetwork.CreateCharacter) {
			createCharacter(c, (DataNetwork.CreateCharacter) o);
		} else if (o instanceof DataNetwork.MakePurchase) {
			makePurchase(c, (DataNetwork.MakePurchase) o);
		} else if (o instanceof DataNetwork.RequestAttributesReset) {
			DataNetwork.RequestAttributesReset m = (DataNetwork.RequestAttributesReset) o;
			Account a = state.authenticate(m.userName, m.passWord);
			PlayerCharacter ch = a == null ? null : state.character(a, m.characterDbId);
			m.success = ch != null && pay(a, Globals.COST_SKILL_RESET);
			if (m.success) ch.resetAttributes();
			m.passWord = null;
			c.sendTCP(m);
			if (m.success) sendCurrency(c, a);
		} else if (o instanceof DataNetwork.RequestSkillReset) {
			DataNetwork.RequestSkillReset m = (DataNetwork.RequestSkillReset) o;
			Account a = state.authenticate(m.userName, m.passWord);
			PlayerCharacter ch = a == null ? null : state.character(a, m.characterDbId);
			m.success = ch != null && pay(a, Globals.COST_SKILL_RESET);
			if (m.success) ch.resetSkills();
			m.passWord = null;
			c.sendTCP(m);
			if (m.success) sendCurrency(c, a);
		} else if (o instanceof DataNetwork.RequestInventory) {
			DataNetwork.RequestInventory m = (DataNetwork.RequestInventory) o;
			Account a = state.authenticate(m.userName, m.passWord);
			PlayerCharacter ch = a == null ? null : state.character(a, m.characterId);
			if (ch != null) {
				DataNetwork.InventoryData r = new DataNetwork.InventoryData();
				r.characterId = ch.dbId;
				r.inventory = ch.inventory;
				r.size = ch.inventorySize;
				c.sendTCP(r);
			}
		} else if (o instanceof DataNetwork.RequestLeaderBoardInfo) {
			DataNetwork.RequestLeaderBoardInfo m = (DataNetwork.RequestLeaderBoardInfo) o;
			m.info = new Array<LeaderBoardInfo>();
			for (int i = 0; i < BOARD_MODES.length; i++) {
				for (int size = 1; size <= 3; size++) {
					LeaderBoardInfo info = new LeaderBoardInfo();
					info.mode = BOARD_MODES[i];
					info.teamSize = size;
					info.name = BOARD_NAMES[info.mode];
					info.displayName = info.name + " " + size + "v" + size;
					m.info.add(info);
				}
			}
			c.sendTCP(m);
		} else if (o instanceof DataNetwork.RequestLeaderBoardData) {
			c.sendTCP(leaderboard((DataNetwork.RequestLeaderBoardData) o));
		}
		// VerifyGooglePurchase cannot be verified here and is ignored.
	}

	private void login(Connection c, DataNetwork.Login m) {
		Account a = state.authenticate(m.userName, m.pass);
		m.pass = null;
		m.auth = a != null;
		m.characters = new Array<DataNetwork.CharacterSummary>();
		if (a != null) {
			m.gems = a.gems;
			m.slots = a.slots;
			m.ads = a.ads;
			m.confirmed = a.confirmed;
			m.xpBoost = a.xpBoost;
			m.premium = a.premiumUntil > System.currentTimeMillis() ? a.premiumUntil : 0;
			for (int i = 0; i < a.characters.size(); i++) {
				PlayerCharacter ch = a.characters.get(i);
				DataNetwork.CharacterSummary s = new DataNetwork.CharacterSummary();
				s.dbId = ch.dbId;
				s.name = ch.name;
				s.level = ch.level;
				s.classId = ch.classId;
				s.lastMap = ch.lastMap;
				m.characters.add(s);
			}
		}
		c.sendTCP(m);
	}

	private void createCharacter(Connection c, DataNetwork.CreateCharacter m) {
		Account a = state.authenticate(m.userName, m.pass);
		String name = m.name == null ? "" : m.name.trim();
		if (a == null) {
			m.result = -2;
		} else if (name.length() < 3 || m.characterClass < 0 || m.characterClass > 2 || a.characters.size() >= a.slots) {
			m.result = -1;
		} else if (state.characterByName(name) != null) {
			m.result = -3;
		} else {
			m.cId = state.createCharacter(a, name, m.characterClass).dbId;
			m.result = 1;
		}
		m.pass = null;
		c.sendTCP(m);
	}

	/** Same price table and effects as SylvassGame.purchaseResult, which deducts on its own too. */
	private void makePurchase(Connection c, DataNetwork.MakePurchase m) {
		Account a = state.authenticate(m.userName, m.passWord);
		m.success = a != null && m.itemId >= 1 && m.itemId < Globals.COST_GEM_STORE_ITEMS.length && pay(a, Globals.COST_GEM_STORE_ITEMS[m.itemId]);
		if (m.success) {
			if (m.itemId == 1) {
				a.slots++;
			} else if (m.itemId == 2) {
				a.premiumUntil = System.currentTimeMillis() + PREMIUM_MS;
			} else if (m.itemId == 3) {
				a.ads = false;
			} else if (m.itemId == 4) {
				a.xpBoost += 10;
			}
		}
		m.passWord = null;
		c.sendTCP(m);
	}

	private boolean pay(Account a, int cost) {
		if (a.gems < cost) return false;
		a.gems -= cost;
		return true;
	}

	private void sendCurrency(Connection c, Account a) {
		DataNetwork.UpdateCurrency u = new DataNetwork.UpdateCurrency();
		u.gems = a.gems;
		c.sendTCP(u);
	}

	/** pvpleaderboard has no map column, so the board is chosen by mode and team size. */
	private DataNetwork.LeaderboardDataResponse leaderboard(DataNetwork.RequestLeaderBoardData m) {
		DataNetwork.LeaderboardDataResponse r = new DataNetwork.LeaderboardDataResponse();
		r.mode = m.mode;
		r.teamSize = m.teamSize;
		r.mapName = m.map;
		r.data = new Array<LeaderBoardData>();
		try (java.sql.Connection db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
				PreparedStatement ps = db.prepareStatement("SELECT * FROM pvpleaderboard WHERE mode=? AND teamsize=? ORDER BY `rank`")) {
			ps.setInt(1, m.mode);
			ps.setInt(2, m.teamSize);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				LeaderBoardData d = new LeaderBoardData();
				d.rank = rs.getInt("rank");
				d.name = rs.getString("playername");
				d.cId = rs.getInt("cid");
				d.classId = rs.getInt("classid");
				d.games = rs.getInt("games");
				d.won = rs.getInt("won");
				d.kills = rs.getInt("kills");
				d.deaths = rs.getInt("deaths");
				d.score = rs.getInt("score");
				d.objectives = rs.getInt("objectives");
				d.dmgDone = rs.getInt("dmgdone");
				d.dmgTaken = rs.getInt("dmgtaken");
				d.healDone = rs.getInt("healdone");
				d.healTaken = rs.getInt("healtaken");
				r.data.add(d);
			}
		} catch (SQLException e) {
			System.out.println("Stand-in data server: leaderboard not readable: " + e.getMessage());
		}
		return r;
	}
}
