package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Non-colliding trigger above a Teleporter that starts its teleport on touch.
 */
public class TeleporterSensor extends Entity {

    public Fixture sensorFixture;
    protected float offsetX;
    protected float offsetY;
    private Teleporter parent;

    public TeleporterSensor(final PlatformerGame game, final Teleporter parent, final float xPos, final float yPos) {
        super(game, 256, 0.1f, 0.5f);
        this.parent = parent;
        health = 3;
        deathMaxTime = 0.0f;

        // With half-height 0.5 and this offset added in setTransform, the sensor spans from yPos
        // to yPos+1, so its bottom edge is at the teleporter centre.
        yOffsetCentre = height;

        // First we create a body definition
        BodyDef sensorDef = new BodyDef();

        // The sensor does not move, so it is a static body
        sensorDef.type = BodyDef.BodyType.StaticBody;

        // Create a body in the world using our definition
        Body sensorBox = game.gameWorld.getWorld().createBody(sensorDef);

        // Now define the shape of the sensor box
        PolygonShape poly = new PolygonShape();
        poly.setAsBox(width, height);

        // Create a fixture from our polygon shape and add it to the body
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 0.0f;
        fd.friction = 0.0f;
        fd.restitution = 0.0f;
        // A sensor fixture reports contacts but produces no collision response.
        fd.isSensor = true;

        fd.filter.categoryBits = (short) filterType;

        // Only fixtures with category bit 1 can touch this sensor.
        fd.filter.maskBits = 1;

        sensorFixture = sensorBox.createFixture(fd);

        // Dispose of the shape once the fixture has been created
        poly.dispose();

        sensorBox.setTransform(xPos, yPos + yOffsetCentre, 0.0f);
        sensorBox.setFixedRotation(true);

        // Link the body back to this entity through its user data
        setBody(sensorBox);
        getBody().setUserData(this);
    }

    @Override
    public void onTouch() {
        // The sensor is ignored while a teleport is running, so standing on the pad doesn't
        // restart the fade.
        if (!game.gameWorld.player.isTeleporting() && !parent.doTeleport) {
            parent.startTeleport();
        }
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public void setFacing(int face) {
        facing = face;
    }

}
