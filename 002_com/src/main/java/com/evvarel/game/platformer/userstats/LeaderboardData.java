/*
 * Plain holder for one leaderboard entry: rank, score and name.
 */
package com.evvarel.game.platformer.userstats;

public class LeaderboardData {
	public int rank;
	public int score;
	public String name;
}
