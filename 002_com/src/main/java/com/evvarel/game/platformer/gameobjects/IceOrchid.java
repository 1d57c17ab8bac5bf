/*
 * Builds and runs the ice orchid enemy, a dense dynamic Box2D body with a model scaled up by 1.5,
 * a BossSensor to its left and a fence to its right, driven by a BloodOrchidAI. Each update steps
 * the AI unless the entity state is 2, where the AI is marked dead, then makes the model follow
 * and face along the body. onDamage applies knockback, health loss and a damage clip, and calls
 * onDestroy at zero health. onDestroy plays the death clip and triggers the fence. setActive sets
 * the AI state to 0.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.BloodOrchidAI;
import com.evvarel.game.platformer.ai.GolemAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class IceOrchid extends Entity {

    public Fixture physicsFixture;
    private float offsetX;
    private float offsetY;
    private BossSensor sensor;
    private Fence fence;

    public IceOrchid(PlatformerGame game, String modelName, float xPos, float yPos, int hp) {
        super(game, 2, 1.25f, 2f);
        this.objectType = 24;
        health = hp;
        deathMaxTime = 6f;
        yOffsetCentre = height;

        // physics fixture
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // setAsBox takes half extents, so the collision box is twice width by twice height.
        poly.setAsBox(width, height);
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        // Density 3 is higher than the two bosses' 2, so the orchid gets more mass for the same
        // box size. The knockback in onDamage scales with that mass.
        fd.density = 3.0f;
        fd.friction = 0.9f;
        fd.filter.categoryBits = 2;
        fd.filter.maskBits = 31;
        physicsFixture = box.createFixture(fd);
        poly.dispose();

        // sensor
        float sensorX = 11f;
        // Screens with an aspect ratio below 1.5 put the sensor 9 units left of the orchid instead
        // of 11. For x = 40, that is 31 or 29.
        if(game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
            sensorX = 9;
        }
        sensor = new BossSensor(game, this, xPos - sensorX, yPos);
        sensor.objectType = 0;
        game.gameWorld.enteties.add(sensor);

        // fence
        fence = new Fence(game, "fence_4", -1, xPos + 9, yPos - 0.5f);
        fence.objectType = 0;
        game.gameWorld.enteties.add(fence);


        box.setFixedRotation(true);
        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor*game.hWorldWidth;
        offsetY = game.worldFactor*game.hWorldHeight + (game.worldFactor*yOffsetCentre);
        xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, getBody().getPosition().y*game.worldFactor - (game.worldFactor*game.worldHeight*0.5f), 0.0f);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
        // Each node is scaled by 1.5. calculateTransforms must follow, because node scales only
        // reach the drawn mesh once the node transforms are recomputed.
        for(int j = 0; j < renderObject.modelInstance.nodes.size; j++) {
            renderObject.modelInstance.nodes.get(j).scale.set(1.5f,1.5f,1.5f);
        }
        renderObject.modelInstance.calculateTransforms();
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // The body is placed after the model is built, from the default origin used for the
        // initial xForm. The same point is recorded as the original position.
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
        addAI(new BloodOrchidAI(game, this, 6f, 0f, 4f));
    }

    public AnimationController getAnimationCtrl() {
        return renderObject.animationCtrl;
    }

    public AnimationController.AnimationListener getAnimationListener() {
        return renderObject.animListener;
    }


    @Override
    public void update(float delta) {
        super.update(delta);

        // An entity in state 2 no longer steps its AI and marks it dead instead. With no AI, only
        // the model update runs.
        if(this.ai != null && getState() != 2) {
            ai.update(delta);
        }
        if(this.ai != null && getState() == 2) {
            ai.setAsDead();
        }

        // The model position is the body position times worldFactor, minus the screen-centre
        // offsets, with the extra drop of worldFactor times yOffsetCentre in offsetY.
        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x*game.worldFactor - offsetX, getBody().getPosition().y*game.worldFactor - offsetY, 0.0f);
        if(facing == 1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90f);
        } else if(facing == -1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, -90f);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The death clip plays once at double speed. The fence opens in the same call.
        getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
        fence.onTrigger();
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // Hits count only when the immunity timer is below zero and the entity is in state 1. A
        // counted hit resets the timer to immuneMaxTime.
        if(immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // The impulse is five times the mass against the normal, so a unit normal changes
            // velocity by 5. scl rescales the passed vector itself.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);

            // Unlike the two bosses, health drops on a hit to any fixture, not only
            // physicsFixture.
            health -= amount;
            immuneTimer = immuneMaxTime;

            // Damage does not interrupt an attack or cast clip, and no defend clip is queued
            // afterward.
            if(!getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") &&  !getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast")) {
                getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
            }

            game.playSFX(Assets.sfxHit1);
            doDmgFlash();

            if (health <= 0) {
                // dead
                onDestroy();
            }
        }
    }

    public void setActive() {
        // State 0 is the state IceGoblinBoss.addTeleporters also sets before its fight begins.
        ai.setState(0);
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }


    public void addAI(GolemAI ai) {
        this.ai = ai;
    }
}
