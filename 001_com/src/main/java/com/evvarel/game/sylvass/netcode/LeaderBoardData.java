/*
 * One leaderboard row: a player's name, rank, medal, class, games played, and accumulated combat
 * and objective stats. Rows arrive as elements of LeaderboardDataResponse.data.
 */
package com.evvarel.game.sylvass.netcode;

public class LeaderBoardData {
    public String name;
    public int rank;
    public int medal;
    public int classId;
    public int games;
    public int cId;

    public int kills;
    public int deaths;
    public int won;
    public float completeTime;
    public int score;

    public int dmgDone;
    public int dmgTaken;
    public int healDone;
    public int healTaken;
    public int objectives;

}
