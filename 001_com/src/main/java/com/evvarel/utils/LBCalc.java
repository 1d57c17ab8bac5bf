/*
 * Rebuilds the pvpleaderboard table from the per-game rows in pvpdata. The constructor loads the
 * MySQL driver and opens one shared connection, then calculateRankings empties the leaderboard. It
 * then runs generateRankingFor once per team size and mode pair. Each pass collects the distinct
 * players for the pair and fills one LeaderBoardData per player with summed stats and a win count.
 * insertData then sorts those players with KDComparator and inserts them with ranks 1, 2, 3 and so
 * on. The dataArray and data fields are reused on every pass, so each pass starts by clearing the
 * array.
 */
package com.evvarel.utils;

import com.evvarel.game.sylvass.netcode.LeaderBoardData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Properties;

public class LBCalc  {

	private Connection mysqlConnection;

	public static final String URL = "jdbc:mysql://localhost/skelli";
	public static final String USER = "root";
	public static final String PASSWORD = "YOUR_DB_PASSWORD";
	public static final String DRIVER_CLASS = "com.mysql.jdbc.Driver";
	/**
	 * Property keys for the JDBC driver; createMySQLConnection stores USER and PASSWORD under
	 * these two names and sets autoReconnect to "true".
	 */
	public static final String DATABASE_USER = "user";
	public static final String DATABASE_PASSWORD = "password";
	public static final String MYSQL_AUTO_RECONNECT = "autoReconnect";
	public static final String MYSQL_MAX_RECONNECTS = "maxReconnects";


    /**
     * The constructor does all the work, so creating an instance runs the whole rebuild once.
     */
    public static void main(String[] args) { 
    	
    	new LBCalc();
    	
    }

    
    /**
     * Shared by generateRankingFor and insertData; it holds the players of the current pair only.
     */
    Array<LeaderBoardData> dataArray = new Array<LeaderBoardData>();
	LeaderBoardData data;
	private KDComparator comp = new KDComparator();

	
    
    public LBCalc() {
    	mysqlConnection = null;
		try {
			// Loading the driver class registers it with DriverManager before the connection is
			// requested.
			Class.forName(DRIVER_CLASS);
			mysqlConnection = createMySQLConnection();
	    	System.out.println("    ¤ MySQL connection created");
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
	    	System.out.println("    ¤ MySQL connection failed");
		}
		
		calculateRankings();
		
    }
   

	/**
	 * Returns null when the connection cannot be opened, after printing the driver's message.
	 */
	private Connection createMySQLConnection() {
		Connection connection = null;
		Properties connProperties = new Properties();
		connProperties.put(DATABASE_USER, USER);
		connProperties.put(DATABASE_PASSWORD, PASSWORD);
		connProperties.put(MYSQL_AUTO_RECONNECT, "true");
		
		try {
			connection = DriverManager.getConnection(URL, connProperties);
		} catch (SQLException e) {
			System.out.println("ERROR: Unable to Connect to Database: " + e.getLocalizedMessage());
		}
		return connection;
	}
    
	
	/**
	 * The table is truncated first so rows from a previous run do not stay beside the new ranks.
	 * The twelve calls cover team sizes 1 to 3 for modes 3, 5, 4 and 6, and each pair is ranked on
	 * its own.
	 */
	private void calculateRankings() {
		
		clearLeaderBoardTable();
		generateRankingFor(1,3);
		generateRankingFor(2,3);
		generateRankingFor(3,3);
		generateRankingFor(1,5);
		generateRankingFor(2,5);
		generateRankingFor(3,5);
		generateRankingFor(1,4);
		generateRankingFor(2,4);
		generateRankingFor(3,4);
		generateRankingFor(1,6);
		generateRankingFor(2,6);
		generateRankingFor(3,6);
	}

	private void clearLeaderBoardTable() {
		
		String query = "TRUNCATE TABLE pvpleaderboard";

		try (Statement statement = mysqlConnection.createStatement()) {
			statement.executeUpdate(query);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Three statements are needed because running a new query on a statement closes its open
	 * result set. rs1 must stay open while rs2 and rs3 are queried once per player.
	 */
	private void generateRankingFor(int size, int mode) {

		
		dataArray.clear();
		
		ResultSet rs1=null;
		ResultSet rs2=null;
		ResultSet rs3=null;
		
		
		//Select players for this team size and mode
		String query = "SELECT DISTINCT cid, classid, playername FROM pvpdata WHERE teamsize='" + size + "' AND mode='" + mode + "'";


		// Closing a statement also closes its current result set.
		try (Statement statement1 = mysqlConnection.createStatement();
				Statement statement2 = mysqlConnection.createStatement();
				Statement statement3 = mysqlConnection.createStatement()) {
			rs1 = statement1.executeQuery(query);
			
			
			//get games data
			while (rs1.next()) {
			    // A new object is made for every player, because the array keeps references and a
			    // reused object would overwrite earlier entries.
			    data = new LeaderBoardData();
			    data.cId = rs1.getInt("cid");
			    data.classId = rs1.getInt("classid");
			    data.name = rs1.getString("playername");
			    
			    //Select totals
			    query = "SELECT COUNT(*) AS games, SUM(kills) AS totkills, SUM(deaths) AS totdeaths, SUM(dmgdone) AS totdmgdone, SUM(dmgtaken) AS totdmgtaken, SUM(healdone) AS tothealdone, SUM(healtaken) AS tothealtaken, SUM(score) AS totscore FROM pvpdata WHERE teamsize='" + size + "' AND mode='" + mode + "' AND cid='" + rs1.getInt("cid") + "'";
			    rs2 = statement2.executeQuery(query);
			    
				// The aggregate query returns a single row. COUNT(*) is at least 1 here, because
				// the cid came from rows with the same team size and mode.
				if (rs2.next()) {
				    data.games = rs2.getInt("games");
				    data.kills = rs2.getInt("totkills");
				    data.deaths = rs2.getInt("totdeaths");
				    data.dmgDone = rs2.getInt("totdmgdone");
				    data.dmgTaken = rs2.getInt("totdmgtaken");
				    data.healDone = rs2.getInt("tothealdone");
				    data.healTaken = rs2.getInt("tothealtaken");
				    data.score = rs2.getInt("totscore");
				    
					//get wins
				    query = "SELECT COUNT(won) AS wins FROM pvpdata WHERE  teamsize='" + size + "' AND mode='" + mode + "' AND cid='" + rs1.getInt("cid") + "' AND won='1'";
				    rs3 = statement3.executeQuery(query);

					if (rs3.next()) {
					    data.won = rs3.getInt("wins");
					    // A player is added only when both aggregate queries returned a row.
					    dataArray.add(data);
					    System.out.println("games=" + rs2.getInt("games") + ", won=" + rs3.getInt("wins"));
					}
					
				}
				
			}
			

			insertData(size, mode, dataArray);
            
            

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Ranks follow sorted position. For example, players at 3 of 4 and 1 of 2 wins get ranks 1 and
	 * 2. Players that compare equal still get distinct, consecutive ranks in the order the sort
	 * leaves them.
	 */
	private void insertData(int size, int mode, Array<LeaderBoardData> dataArray) {
		Sort.instance().sort(dataArray, comp);
		    
        try {
			int rank = 0;
        	for(LeaderBoardData data : dataArray) {
            	System.out.println("data=" + (float)data.won/(float)data.games);
                rank++;
            	
	            // player name is bound as a parameter
	            String query = "INSERT INTO pvpleaderboard (teamsize, mode, objectives, playername, cid, games, classid, score, dmgdone, dmgtaken, healdone, healtaken, kills, deaths, won, rank) VALUES" + " ('" + size + "', '" +  mode + "', '" +  data.objectives + "', ?, '" + data.cId + "', '" +  data.games + "', '" + data.classId + "', '" + data.score + "', '" + data.dmgDone + "', '" + data.dmgTaken + "', '" +
	  		        data.healDone + "', '" + data.healTaken + "', '" + data.kills + "', '" + data.deaths + "', '" + data.won + "', '" + rank + "')";
	            System.out.println("Logging transaction: QUERY=" + query);

				// One prepared statement per row, closed by try-with-resources after its single
				// insert.
				try (PreparedStatement statement = mysqlConnection.prepareStatement(query)) {
					statement.setString(1, data.name);
					statement.executeUpdate();
				}
        	}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}

		
	}

	
	/**
	 * Orders by win ratio won/games, highest first, then by kills, most first. For example, 3 of 4
	 * (0.75) sorts before 1 of 2 (0.5).
	 */
	public class KDComparator implements Comparator<LeaderBoardData> {
        @Override
        public int compare(LeaderBoardData o1, LeaderBoardData o2) {
        	
        	// The arguments are passed as o2, o1 so the order is descending. When ratios tie, for
        	// example both at 0.5, a player with 10 kills sorts before one with 7.
        	int byRatio = Float.compare((float)o2.won/(float)o2.games, (float)o1.won/(float)o1.games);
        	return byRatio != 0 ? byRatio : Integer.compare(o2.kills, o1.kills);
        	
        }
    }
	
}
