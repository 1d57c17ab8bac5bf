/*
 * Describes one leaderboard by team size, mode, name and display name.
 */
package com.evvarel.game.sylvass.netcode;

public class LeaderBoardInfo {
    public int teamSize;
    public int mode;
    public String name;
    public String displayName;
}
