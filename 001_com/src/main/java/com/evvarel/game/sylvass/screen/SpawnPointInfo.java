/*
 * Public, mutable holder pairing an integer id with a position and a direction vector, both kept
 * by reference.
 */
package com.evvarel.game.sylvass.screen;

import com.badlogic.gdx.math.Vector3;

public class SpawnPointInfo {

    public int id;
    public Vector3 pos;
    public Vector3 dir;

    public SpawnPointInfo(int id, Vector3 pos, Vector3 dir) {
        this.id = id;
        this.pos = pos;
        this.dir = dir;
    }
}
