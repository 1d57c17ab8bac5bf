/*
 * Holds a character's action state and a destination point. The state constants also serve as
 * indexes into Globals.ANIMATIONS (for example DEATH and JUMP), so their values must match the
 * model's clip order. The constructor starts in IDLE. setDestination copies the given point into
 * the object's own vector and logs it, and getDestination returns that same vector.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class CharacterState {

    public boolean selected;
    public boolean disabled;
    private Vector3 destPoint;
    public GameObject targetObj;
    private CharacterObject characterObject;

    public static final int IDLE = 0;
    public static final int WALK = 1;
    public static final int RUN = 2;
    public static final int DAMAGE = 3;
    public static final int DEATH = 4;
    public static final int ENRAGE = 5;
    public static final int ATTACK = 6;

    public static final int JUMP = 10;
    public static final int LAUGH = 11;
    public static final int TALK = 12;
    public static final int COVER = 13;

    public static final int EVADE = 14;

    public int state;

    public CharacterState(CharacterObject characterObj) {
        this.characterObject = characterObj;
        destPoint = new Vector3(0, 0, 0);
        state = CharacterState.IDLE;
    }

    public void setDestination(Vector3 pt) {
        destPoint.set(pt);
        Gdx.app.log("DBG", "Destinatin set:" + pt);
    }

    public Vector3 getDestination() {
        return destPoint;
    }


}
