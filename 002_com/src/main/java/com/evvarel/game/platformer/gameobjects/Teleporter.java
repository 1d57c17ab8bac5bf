/*
 * Places a static trapezoid platform that moves the player to a stored destination when its
 * companion TeleporterSensor is touched. The constructor builds the Box2D body, the model, the
 * sensor, a pulsing point light and a particle effect. The sensor's onTouch calls startTeleport
 * only while neither the player nor this teleporter is already teleporting. startTeleport raises
 * doTeleport and arms two timers. update then fades a white overlay in for 0.3 seconds, moves the
 * player's body to destX, destY, fades the overlay out over 0.4 seconds, and finally clears the
 * flags and hides it.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Teleporter extends Entity {

    private static final float WIDTH = 0.1f;
    private static final float HEIGHT = 0;
    private static final float SENSOR_OFFSET = 0;
    private float destX;
    private float destY;
    private PointLight pl;
    private float lightTime = 0;
    private Color color = new Color(0.3f, 0.5f, 0.95f, 1f);
    private float offsetX;
    private float offsetY;

    /**
     * Half-extents of the platform, passed to Entity and also used to build the polygon below.
     */
    private static float halfWidth = 1.9f;
    private static float halfHeight = 0.12f;

    private TeleporterSensor sensor;
    public boolean doTeleport = false;
    private float outTime;
    private float inTime;
    private float alfa;
    private float outDuration;
    private float inDuration;

    public Teleporter(final PlatformerGame game, final float xPos, final float yPos, final float destX, final float destY) {
        super(game, 8, halfWidth, halfHeight);

        objectType = 331;
        this.destX = destX;
        this.destY = destY;

        // First we create a body definition
        BodyDef teleBoxDef = new BodyDef();

        // The teleporter does not move, so it is a static body
        teleBoxDef.type = BodyDef.BodyType.StaticBody;

        // Create a body in the world using our definition
        Body teleBox = game.gameWorld.getWorld().createBody(teleBoxDef);

        // Now define the shape of the physics box.
        // The top edge is narrower than the bottom one so the sides form slopes:
        // instead of getting stuck at the edge you'll just slide down.
        PolygonShape poly = new PolygonShape();
        float[] vertices = new float[8];

        // With halfWidth 1.9 and halfHeight 0.12, the top corners sit at x = ±1.54 and the bottom
        // ones at ±1.9, so each side rises 0.24 over 0.36 units; with SENSOR_OFFSET at zero the
        // shape is centred on the body origin.
        vertices[0] = -halfWidth + 3*halfHeight; //top left
        vertices[1] = halfHeight - SENSOR_OFFSET;
        vertices[2] = -halfWidth;                //bottom left
        vertices[3] = -halfHeight - SENSOR_OFFSET;
        vertices[4] = halfWidth;                 //bottom right
        vertices[5] = -halfHeight - SENSOR_OFFSET;
        vertices[6] = halfWidth - 3*halfHeight;  //top right
        vertices[7] = halfHeight - SENSOR_OFFSET;
        poly.set(vertices);

        // Create a fixture from our polygon shape and add it to the body
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 1f;
        fd.friction = 0.3f;

        fd.filter.categoryBits = 8;
        fd.filter.maskBits = 95;

        teleBox.createFixture(fd);

        // Dispose of the shape once the fixture has been created
        poly.dispose();
        teleBox.setFixedRotation(true);

        // Link the body back to this entity through its user data
        setBody(teleBox);
        getBody().setUserData(this);
        // The body is positioned before xForm and the offsets are computed, so the model and light
        // below are built from the real spawn point.
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;

        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0.0f);

        renderObject = new RenderObject(game, "tele", "tele", xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // Same formula as updateRenderObject, so the model starts exactly where later updates keep
        // it.
        getRenderObject().transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX + SENSOR_OFFSET * game.worldFactor, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);

        // The sensor is built at the same spawn point and holds a reference to this teleporter;
        // that reference is how a touch reaches startTeleport.
        sensor = new TeleporterSensor(game, this, xPos, yPos);
        
        //light
        pl = new PointLight();
        // The light sits 2.75 units above the platform in render space; its 50000 intensity is
        // replaced by update every frame.
        pl.set(color, getBody().getPosition().x * game.worldFactor - offsetX,
                getBody().getPosition().y * game.worldFactor - offsetY + 2.75f * game.worldFactor,
                0.0f, 50000);
        game.gameWorldScreen.addLight(pl);
        
        game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX + SENSOR_OFFSET * game.worldFactor, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f, "teleporter.ef");
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
        
        // lightTime advances 5 radians per second, so the sine repeats about every 1.26 seconds
        // and the intensity swings between 25000 and 125000.
        lightTime += 5*delta;
        pl.setIntensity((float) (50000f * (1.5 + Math.sin(lightTime))));
        
        if (doTeleport) {
            if (outTime > 0) {
                outTime -= delta;
                // alfa climbs from 0 toward 1 as outTime runs down; after 0.1 s of the 0.3 s fade,
                // outTime is 0.2 and alfa is 0.1/0.3, about 0.33.
                alfa = (outDuration - outTime) / outDuration;

                game.gameWorldScreen.getUiStage().fadeOverlay.setColor(1f, 1f, 1f, alfa);
                // The player is moved only on the frame where outTime first drops below zero,
                // while the overlay is at its most opaque, which hides the jump.
                if (outTime < 0) {
                    System.out.println("Teleporting");

                    game.gameWorld.player.getBody().setTransform(destX, destY, 0);
                }
            } else if (inTime > 0) {
                inTime -= delta;
                // Fade back: with 0.3 s of the 0.4 s left, alfa is 1 - 0.1/0.4 = 0.75, falling to
                // 0 as inTime runs out.
                alfa = 1 - (inDuration - inTime) / inDuration;
                
                game.gameWorldScreen.getUiStage().fadeOverlay.setColor(1f, 1f, 1f, alfa);
            } else {
                // Clearing both doTeleport and the player's teleporting flag lets the sensor's
                // guard pass again, so a later touch can start a new teleport.
                doTeleport = false;
                game.gameWorld.player.setTeleporting(false);
                game.gameWorldScreen.getUiStage().fadeOverlay.setVisible(false);
            }
        }
    }

    @Override
    public void updateRenderObject() {
        getRenderObject().transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX + SENSOR_OFFSET * game.worldFactor, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);
    }

    @Override
    public String getParams() {
        // Serialised as "destX,destY"; updateParams replaces the same pair.
        return "" + destX + "," + destY;
    }

    /**
     * Resets all four timers on every call; the sensor's guard is what stops a second touch from
     * restarting a fade already under way.
     */
    public void startTeleport() {
        game.playSFX(Assets.sfxTeleport);
        doTeleport = true;
        game.gameWorld.player.setTeleporting(true);
        game.gameWorldScreen.getUiStage().fadeOverlay.setVisible(true);
        outTime = 0.3f;
        outDuration = 0.3f;
        inTime = 0.4f;
        inDuration = 0.4f;

    }

    public void updateParams(float x, float y) {
        this.destX = x;
        this.destY = y;
    }

}
