/*
 * Each test starts from an empty pvpdata and pvpleaderboard, batches game rows into pvpdata, runs
 * LBCalc by constructing it with standard output silenced, and then checks the pvpleaderboard rows
 * it wrote. The tests share only the connection that connect opens and close closes.
 */
package com.evvarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** LBCalc against the local MariaDB of .ci/mariadb.sh (skipped when none answers). */
public class LBCalcTest {

	/**
	 * Opened before each test and closed after it; it stays null when no server answered.
	 */
	private Connection db;

	@Before
	public void connect() throws Exception {
		try {
			db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
		} catch (Exception e) {
			// The test is reported as skipped, not failed, so a machine without MariaDB still
			// passes the build.
			Assume.assumeNoException("no MariaDB on localhost (run .ci/mariadb.sh)", e);
		}
		Statement st = db.createStatement();
		st.executeUpdate("DELETE FROM pvpdata");
		st.executeUpdate("TRUNCATE TABLE pvpleaderboard");
	}

	@After
	public void close() throws Exception {
		// The after method still runs when the test was skipped, so db can be null here.
		if (db != null) db.close();
	}

	/**
	 * Damage is derived from kills and deaths, and heals are fixed at 1 done and 2 taken per game,
	 * so the sums can be checked: for Ann's four games, healtaken is 4 × 2 = 8. Nothing is written
	 * until executeBatch.
	 */
	private void game(PreparedStatement ps, int cid, int classId, String name, int teamSize, int mode, int kills, int deaths, int score, boolean won) throws Exception {
		ps.setInt(1, cid); ps.setInt(2, classId); ps.setString(3, name); ps.setInt(4, teamSize); ps.setInt(5, mode);
		ps.setInt(6, kills); ps.setInt(7, deaths); ps.setInt(8, kills * 10); ps.setInt(9, deaths * 10);
		ps.setInt(10, 1); ps.setInt(11, 2); ps.setInt(12, score); ps.setInt(13, won ? 1 : 0);
		ps.addBatch();
	}

	private PreparedStatement insert() throws Exception {
		// The 13 placeholders follow the order in which game sets its parameters.
		return db.prepareStatement("INSERT INTO pvpdata (cid, classid, playername, teamsize, mode, kills, deaths, dmgdone, dmgtaken, healdone, healtaken, score, won) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
	}

	private void runLBCalc() {
		PrintStream out = System.out;
		// LBCalc's printing is thrown away; the finally block restores System.out even if LBCalc
		// throws.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			new LBCalc();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void ranksABucketByWinRatioThenKillsWithTotalsPerPlayer() throws Exception {
		PreparedStatement ps = insert();
		// 2v2 mode 5: Ann 3 of 4 won, Bob and Cid 1 of 2, Cid with more kills.
		for (int i = 0; i < 4; i++) game(ps, 1, 0, "Ann", 2, 5, 1, 2, 5, i < 3);
		// Bob and Cid both win one of two games, a ratio of 0.5. Cid's kills of 4 + 4 = 8 beat
		// Bob's 1 + 1 = 2, so Cid ranks second.
		game(ps, 2, 1, "Bob", 2, 5, 1, 0, 1, true);
		game(ps, 2, 1, "Bob", 2, 5, 1, 3, 1, false);
		game(ps, 3, 2, "Cid", 2, 5, 4, 0, 1, false);
		game(ps, 3, 2, "Cid", 2, 5, 4, 1, 1, true);
		// Other buckets and a mode without a board stay out of this one.
		game(ps, 1, 0, "Ann", 1, 5, 9, 9, 9, true);
		game(ps, 4, 0, "Dan", 2, 1, 9, 9, 9, true);
		ps.executeBatch();

		runLBCalc();

		ResultSet rs = db.createStatement().executeQuery("SELECT * FROM pvpleaderboard WHERE teamsize=2 AND mode=5 ORDER BY `rank`");
		String[] names = { "Ann", "Cid", "Bob" };
		// Ann's kills are 4 × 1 = 4 and her deaths 4 × 2 = 8; Cid's deaths are 0 + 1 = 1.
		int[] games = { 4, 2, 2 }, won = { 3, 1, 1 }, kills = { 4, 8, 2 }, deaths = { 8, 1, 3 };
		for (int i = 0; i < names.length; i++) {
			assertTrue(rs.next());
			assertEquals(i + 1, rs.getInt("rank"));
			assertEquals(names[i], rs.getString("playername"));
			assertEquals(games[i], rs.getInt("games"));
			assertEquals(won[i], rs.getInt("won"));
			assertEquals(kills[i], rs.getInt("kills"));
			assertEquals(deaths[i], rs.getInt("deaths"));
			assertEquals(kills[i] * 10, rs.getInt("dmgdone"));
			assertEquals(games[i] * 2, rs.getInt("healtaken"));
		}
		assertTrue(!rs.next());
		rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM pvpleaderboard");
		rs.next();
		// The three 2v2 rows plus Ann's 1v1 row make 4, so Dan's mode-1 game gives no row.
		assertEquals(4, rs.getInt(1));
	}

	@Test
	public void keepsEveryPlayerOfABigBucketWithManyTies() throws Exception {
		PreparedStatement ps = insert();
		int players = 300;
		for (int p = 0; p < players; p++) {
			// Wins per player are 0, 1 or 2 for p % 3 = 0, 1 or 2, so ratios are exactly 0, 0.5 or
			// 1. Kills are p % 7 + p % 5, which gives many ties; for p = 4 that is 1 win and 4 + 4
			// = 8 kills.
			game(ps, 1000 + p, p % 3, "p" + p, 1, 3, p % 7, 1, 2, p % 3 > 0);
			game(ps, 1000 + p, p % 3, "p" + p, 1, 3, p % 5, 1, 2, p % 3 > 1);
		}
		ps.executeBatch();

		runLBCalc();

		ResultSet rs = db.createStatement().executeQuery("SELECT `rank`, won, games, kills FROM pvpleaderboard WHERE teamsize=1 AND mode=3 ORDER BY `rank`");
		int rank = 0;
		// Both start above any real value, so the first row passes.
		float lastRatio = 2;
		int lastKills = Integer.MAX_VALUE;
		while (rs.next()) {
			assertEquals(++rank, rs.getInt("rank"));
			float ratio = (float) rs.getInt("won") / rs.getInt("games");
			assertTrue("ratio order at rank " + rank, ratio <= lastRatio);
			// Exact equality is reliable here because the only ratios are 0, 0.5 and 1.
			if (ratio == lastRatio) assertTrue("kills order at rank " + rank, rs.getInt("kills") <= lastKills);
			lastRatio = ratio;
			lastKills = rs.getInt("kills");
		}
		// Ranks run 1 to 300 without a gap, so no tied player was dropped.
		assertEquals(players, rank);
	}
}
