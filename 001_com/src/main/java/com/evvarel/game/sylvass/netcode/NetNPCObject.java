/*
 * Extends NetObject with an NPC's level, name and movement vectors. Its linVel hides NetObject's
 * own linVel field.
 */
package com.evvarel.game.sylvass.netcode;

import com.badlogic.gdx.math.Vector3;

public class NetNPCObject extends NetObject {
    public int level;
    public String name;

    public Vector3 linVel = new Vector3();
    public Vector3 destination = new Vector3();
    public Vector3 target = new Vector3();
}
