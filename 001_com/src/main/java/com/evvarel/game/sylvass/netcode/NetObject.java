/*
 * Holds a networked object's state: transform matrix, velocity, physics settings, model and
 * texture names, rendering flags, combat stats and short collision flag/filter values.
 * connectionId starts at -1, life and maxLife at 50, and the vectors and matrix are preallocated.
 * color starts null.
 */
package com.evvarel.game.sylvass.netcode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class NetObject {
    public int id;
    public int connectionId = -1;
    public Matrix4 xForm = new Matrix4();
    public Vector3 linVel = new Vector3();
    public Vector3 axisScale = new Vector3();
    public int type;
    public boolean shapeFromModel;
    public float mass;
    public String modelName;
    public String texture;
    public boolean ccd;
    public boolean alpha;
    public boolean isGround;
    public boolean animated;
    public boolean newObj;
    public String interactionParameters;
    public String updateParameters;
    public boolean respawn;
    public int faction;
    public int interactable;
    public String custom;
    public int maxFocus;
    public int maxLife = 50;
    public int life = 50;
    public int focus;
    public int xp;
    public boolean breakable;
    public short cFlag;
    public short cFilter;
    public Vector3 uvw = new Vector3();

    public int armor;
    public float crit, deflect;
    public int aura, psyke, power;

    public String skillIndices;

    public float speed;

    public Color color;

}
