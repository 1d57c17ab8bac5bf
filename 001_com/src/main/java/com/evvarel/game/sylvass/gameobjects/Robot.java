/*
 * Holds the tuning of one selectable robot type: size, mass, damping, drive and turn limits,
 * turret offset, menu frame, lock state and cost. The constructor takes the name, description,
 * size and frame, then fills every physical value with the same defaults. Callers can overwrite
 * any of these through the public fields.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Robot {
    private static final float SPEED_GEAR_1 = -6f * (float) Math.PI; //A gear is actually 2Pi in speed.
    public float mass;
    public float height;
    public float width;
    public float angularDamping;
    public float linearDamping;
    public float turretOffsetX;
    public float turretOffsetY;
    public float maxDriveForce;
    public float maxDriveSpeed;
    public float maxTurnSpeed;
    public TextureRegion frame;
    public boolean locked = false;
    public String name, desc;
    public int cost;


    public Robot( String name, String desc, float width, float height, TextureRegion frame ) {
        this.name = name;
        this.desc = desc;
        this.width = width;
        this.height = height;
        this.frame = frame;

        angularDamping = 1f;
        linearDamping = 2f;
        maxDriveForce = 1000f;
        maxDriveSpeed = 10f;
        maxTurnSpeed = 0.25f;
        mass = 7550.0f;
        turretOffsetX = 0.6f;
        turretOffsetY = 0.0303f;
    }
}
