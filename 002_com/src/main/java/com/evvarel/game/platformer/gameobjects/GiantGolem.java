package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.GiantGolemAI;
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
 * Boss enemy. It spawns its own BossSensor to the left and a blocking Fence to the right, and
 * removes the fence when it dies.
 */
public class GiantGolem extends Entity {

    private BossSensor sensor;
    private Fence fence;
    private float offsetX;
    private float offsetY;

    public Fixture physicsFixture;

    public GiantGolem(PlatformerGame game, String modelName, float xPos, float yPos, int hp) {
        super(game, 2, 1.75f, 2.75f);

        objectType = 26;
        health = hp;

        // This value feeds offsetY below, so it must be set before that.
        yOffsetCentre = height - 1.1f;

        // The model name passed in is ignored, and this class always loads "blue_golem".
        modelName = "blue_golem";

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
        // The sensor sits 12 units left of the golem, or 8 units on screens whose ratio is below
        // 1.5.
        if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
            sensorX = 8.0f;
        }
        sensor = new BossSensor(game, this, xPos - sensorX, yPos);
        game.gameWorld.enteties.add(sensor);

        //Create a fence that the player may not progress beyond (add to entities)
        fence = new Fence(game, "fence_4", -1, xPos + 10f, yPos - 1.5f);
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
        // The body is still at the origin at this point, so xForm is built from (0, 0). update()
        // rewrites the transform every frame anyway.
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // Reset Box2d position for updateRenderables
        getBody().setTransform(xPos, yPos, 0);
        // Save the original position of this object
        setOriginalPos(xPos, yPos);

        //Add brain
        addAI(new GiantGolemAI(game, this, 3, 0, 12, 3f));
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

        // The AI runs only while the state is not 2. In state 2 it is told it is dead on every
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

        // The translation above resets rotation each frame. Facing 1 turns the model +90, facing
        // -1 turns it -90, and facing 0 leaves it unrotated.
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
        // progress.chapter is treated as 1-based, so it must be at least 1 to index
        // MUSIC_CHAPTERS.
        game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter - 1]);
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 collision, float dmg) {
        //Golem cannot be damaged while immune or when not active.
        if (immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // scl changes the caller's normal vector in place. The impulse is 5 times the body
            // mass, opposite the normal.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), collision, true);

            health -= dmg;
            immuneTimer = immuneMaxTime;
            // A damage animation is not allowed to cut off an attack or cast.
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
        // Activation sets the AI state to 0.
        ai.setState(0);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void addAI(GiantGolemAI ai) {
        this.ai = ai;
    }
}
