/*
 * A breakable round obstacle: a dynamic, bouncy circle body whose radius depends on the model
 * name. It is drawn by a 3D model that follows the body's position and rolls with its angle on
 * each update. Hits arrive through onDamage, which pushes the body away from the hit, lowers
 * health outside a short immunity window and destroys it at zero or below. Destruction adds a dust
 * particle effect at its render position.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class DamageCylinder extends Entity {

    /**
     * Defaults passed to the base constructor; initDimensions then overrides width and height from
     * the model name.
     */
    private static final float WIDTH = 0.80f;
    private static final float HEIGHT = 0.80f;

    protected float offsetX;
    protected float offsetY;

    public DamageCylinder(PlatformerGame game, String modelName, float xPos, float yPos, int life) {
        super(game, 2, WIDTH, HEIGHT);

        health = life;
        deathMaxTime = 0f;
        objectType = 211;

        initDimensions(modelName);

        yOffsetCentre = 0f;

        // create body
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;

        Body box = game.gameWorld.getWorld().createBody(def);

        CircleShape circle = new CircleShape();
        // The radius comes from width as set by initDimensions, for example 1.0 for a boulder.
        circle.setRadius(width);

        FixtureDef fd = new FixtureDef();
        fd.shape = circle;

        fd.density = 1f;
        fd.friction = 0.5f;
        // A moderate bounce, between the restitution of 0 (no bounce) and 1 (full bounce).
        fd.restitution = 0.5f;

        fd.filter.categoryBits = (short) filterType;
        // Mask 31 (binary 11111) lets it collide with categories in the low five bits.
        fd.filter.maskBits      = 31;

        box.createFixture(fd);

        circle.dispose();

        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();

        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);

        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
                getBody().getPosition().y * game.worldFactor - (0.5f * game.worldHeight * game.worldFactor), 0f);


        renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        getBody().setTransform(xPos, yPos, 0);

        setOriginalPos(xPos, yPos);

        // Damping slows rolling so that a pushed cylinder comes to rest.
        getBody().setAngularDamping(1.5f);

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                getBody().getPosition().y * game.worldFactor - offsetY, 0f);
    }

    /**
     * Names are checked in order, so a name containing both trap_b and boulder gets 0.85; any
     * other name gets 0.8.
     */
    private void initDimensions(String name) {

        if (name.contains("trap_b")) {
            width = 0.85f;
            height = 0.85f;
        } else if (name.contains("boulder")) {
            width = 1.00f;
            height = 1.00f;
        } else {
            width = 0.80f;
            height = 0.80f;
        }

        yOffsetCentre = 0f;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                                                               getBody().getPosition().y * game.worldFactor - offsetY, 0f);
        // body angle is in radians, rotate() expects degrees
        renderObject.modelInstance.transform.rotate(Vector3.Z, 57.29578f * getBody().getAngle());
        renderObject.modelInstance.calculateTransforms();
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // Hits during immunity, or in any state other than 1, are ignored.
        if (immuneTimer < 0f) {
            if (getState() == 1) {
                System.out.println("mass="+getBody().getMass());
                // scl changes the passed normal in place; the impulse points against it, scaled by
                // mass times 5, so mass 2 and normal (1, 0) give (-10, 0) at the contact point.
                getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);
                health -= amount;
                immuneTimer = immuneMaxTime;
                game.playSFX(Assets.sfxHit1);
                doDmgFlash();
                // Health at or below zero destroys it, so damage larger than the remaining health
                // also counts.
                if (health <= 0) {
                    onDestroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX,
                                                getBody().getPosition().y * game.worldFactor - offsetY,
                                                0f, "dust.ef");
    }
}
