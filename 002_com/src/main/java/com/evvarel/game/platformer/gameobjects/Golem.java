package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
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

/**
 * Boss enemy. It spawns a BossSensor to its left and a blocking Fence to its right, and clears the
 * fence on death.
 */
public class Golem extends Entity {
    private BossSensor sensor;
    private Fence fence;
    private float offsetX;
    private float offsetY;

    public Fixture physicsFixture;

    public Golem(PlatformerGame game, String modelName, float xPos, float yPos, int hp) {
        super(game, 2, 1.0f, 2f);

        objectType = 20;
        health = hp;

        // This must be set before offsetY is computed below, since offsetY includes it.
        yOffsetCentre = height - 0.45f;

        // Create our body definition
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;

        // Create a body from the defintion and add it to the world
        Body groundBody = game.gameWorld.getWorld().createBody(groundBodyDef);

        //Create a polygon shape
        PolygonShape groundPoly = new PolygonShape();
        // Set the box to the entity's dimensions
        groundPoly.setAsBox(width, height);

        // Create a fixture definition to apply attributes and catergorise for collision and add to body
        // Create a fixture from our polygon shape and add it to our ground body
        FixtureDef groundFixtureDef = new FixtureDef();
        groundFixtureDef.shape = groundPoly;
        groundFixtureDef.density = 1f;
        groundFixtureDef.friction = 0.5f;

        //what we are
        groundFixtureDef.filter.categoryBits = 2;
        //what we collide with
        groundFixtureDef.filter.maskBits = 31;

        physicsFixture = groundBody.createFixture(groundFixtureDef);

        // Clean up after ourself
        groundPoly.dispose();

        //Create a boss sensor
        float sensorX = 12.0f;
        // The sensor is placed 12 units left, or 8 units when the UI ratio is below 1.5.
        if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
            sensorX = 8.0f;
        }
        sensor = new BossSensor(game, this, xPos - sensorX, yPos);
        game.gameWorld.enteties.add(sensor);

        //Create a fence that the player may not progress beyond
        fence = new Fence(game, "fence_4", -1, xPos + 16f, yPos - 0.75f);
        fence.objectType = 0;
        game.gameWorld.enteties.add(fence);

        // Disable rotations for the entire body
        groundBody.setFixedRotation(true);

        // Set our body to the ground body for controller access
        setBody(groundBody);

        // Set our body's user data to this Entity, so that we can access Entity from Box2D
        getBody().setUserData(this);

        //Background Landscape scenery
        Matrix4 xForm = new Matrix4();

        // Center the usually offset game world on screen
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        // Offset model matrix - use the -0.5f to move up the screen
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
                (game.worldFactor * getBody().getPosition().y) - (game.worldFactor * game.worldHeight * 0.5f),
                0);
        // The body has not been moved yet, so xForm uses (0, 0). update() sets the real transform
        // each frame.
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // Reset Box2d position for updateRenderables
        getBody().setTransform(xPos, yPos, 0);
        // Save the original position of this object
        setOriginalPos(xPos, yPos);

        //Add brain
        addAI(new GolemAI(game, this, 3, 0, 12, 3f));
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

        // The AI is stepped only outside state 2. Once in state 2 it is marked dead on every
        // frame.
        if (ai != null && getState() != 2) {
            ai.update(delta);
        }

        if (ai != null && getState() == 2) {
            ai.setAsDead();
        }

        //updateRenderables
        renderObject.modelInstance.transform.setToTranslation((getBody().getPosition().x * game.worldFactor) - offsetX,
                (getBody().getPosition().y * game.worldFactor) - offsetY,
                0);

        // setToTranslation drops any earlier rotation, so facing is applied again each frame.
        // Facing 0 gets no turn.
        if (facing == 1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
        } else if (facing == -1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Animate death
        getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
        game.playSFX(Assets.sfxGolemDie);
        fence.onTrigger(); //remove fence
        // chapter must be 1 or more, because it is used as a 1-based index.
        game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter - 1]);
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 collision, float dmg) {
        //Golem cannot be damaged while immune or when not active.
        if (immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // scl modifies the passed normal itself. The push is mass * 5 against the normal.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), collision, true);

            health -= dmg;
            immuneTimer = immuneMaxTime;
            // Attack and cast animations are not interrupted by the damage animation.
            if (!(getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack")
                    || getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast"))) {
                getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
            }
            game.playSFX(Assets.sfxHit1);
            doDmgFlash();
            if (health <= 0) {
                onDestroy();
            }
        }
    }

    public void setActive() {
        // Activation puts the AI into state 0.
        ai.setState(0);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void addAI(GolemAI ai) {
        this.ai = ai;
    }
}
