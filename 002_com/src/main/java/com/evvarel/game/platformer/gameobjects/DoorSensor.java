/*
 * A Sensor built from the same arguments as its base that also keeps a reference to a parent
 * entity and an end position vector passed in by the caller.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Vector2;

public class DoorSensor extends Sensor {

    private Entity parent;
    private Vector2 endPos;

    public DoorSensor(PlatformerGame game, String modelName, int type, float width, float height, float xPos, float yPos, Entity parent, Vector2 endPos) {
        super(game, modelName, type, width, height, xPos, yPos);
        this.parent = parent;
        this.endPos = endPos;
    }

}
