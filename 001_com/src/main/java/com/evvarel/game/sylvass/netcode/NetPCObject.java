/*
 * Extends NetObject with a player character's level, name, hp3/mp3, destination and target, skill
 * and attribute point counts, spawnPointId and xpBoost.
 */
package com.evvarel.game.sylvass.netcode;

import com.badlogic.gdx.math.Vector3;

public class NetPCObject extends NetObject {

    public int level;
    public String name;
    public int hp3;
    public int mp3;

    public Vector3 destination = new Vector3();
    public Vector3 target = new Vector3();


    public String skillRanks;
    public int totalskillpoints;
    public int usedSkillpoints;
    public int totalattribpoints;
    public int usedAttribPoints;
    public int spawnPointId;
    public int xpBoost;
}
