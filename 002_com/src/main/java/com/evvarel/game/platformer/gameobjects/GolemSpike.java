package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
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
 * Rising stone spike that moves up, then back down
 */
public class GolemSpike extends Entity {
    private static final float WIDTH = 0.7f;
    private static final float HEIGHT = 1.5f;

    /**
     * INACTIVE spikes skip all movement and rendering updates until init() is called.
     */
    private static final int INACTIVE = 0;
    private static final int ACTIVE = 1;

    //vertical speeds while rising and sinking
    private static final float VEL_UP = 10f;
    private static final float VEL_DOWN = -4f;

    private float offsetX;
    private float offsetY;

    public Fixture physicsFixture;
    private int moveState = INACTIVE;
    Vector2 pos = new Vector2();
    Vector2 dir = new Vector2();
    public float dist = 0f;
    float maxDist = 0f;

    public boolean isCarryPlayer = false;

    public GolemSpike(PlatformerGame game, float x, float y) {
        super(game, 2, WIDTH, HEIGHT);

        dir.x = 0;
        dir.y = VEL_UP;

        // Travel per phase is 2.475 units. That is about 0.25 s rising at 10 u/s and about 0.62 s
        // sinking at 4 u/s.
        maxDist = 1.5f + 0.975f;

        yOffsetCentre = 0f;

        // Create our body definition
        BodyDef groundBodyDef = new BodyDef();
        // A kinematic body moves only by the velocity set in update(). Gravity and impacts do not
        // move it.
        groundBodyDef.type = BodyDef.BodyType.KinematicBody;

        // Create a body from the definition and add it to the world
        Body groundBody = game.gameWorld.getWorld().createBody(groundBodyDef);

        //Create a polygon shape
        PolygonShape groundPoly = new PolygonShape();
        // Set the box to the spike's dimensions
        groundPoly.setAsBox(WIDTH, HEIGHT);

        // Create a fixture definition to apply attributes and catergorise for collision and add to body
        // Create a fixture from our polygon shape and add it to our ground body
        FixtureDef groundFixtureDef = new FixtureDef();
        groundFixtureDef.shape = groundPoly;
        groundFixtureDef.density = 1f;
        groundFixtureDef.friction = 0.3f;

        //what we are
        groundFixtureDef.filter.categoryBits = (short) filterType;
        //what we collide with
        groundFixtureDef.filter.maskBits = 95;

        groundBody.createFixture(groundFixtureDef);

        // Clean up after ourself
        groundPoly.dispose();

        groundBody.setBullet(false);

        // Set the body's world position
        groundBody.setTransform(x, y, 0);

        // Disable rotations for the entire body
        groundBody.setFixedRotation(true);

        // Set our body to the ground body for controller access
        setBody(groundBody);

        // Set our body's user data to this Entity, so that we can access Entity from Box2D
        getBody().setUserData(this);
        // This is the only fixture created above, so index 0 is it.
        physicsFixture = body.getFixtureList().get(0);

        //Add our entity to the render array
        Matrix4 xForm = new Matrix4();

        // Center the usually offset game world on screen
        offsetX = (game.worldFactor * game.hWorldWidth);
        offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);
        // Offset model matrix
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                (game.worldFactor * getBody().getPosition().y) - offsetY,
                0);
        renderObject = new RenderObject(game, "stone_spike2", "stone_spike2", xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);
    }

    @Override
    public void update(float delta) {
        //Each spike moves independently
        if (moveState == ACTIVE) {
            // dist measures travel in the current phase. Once it passes maxDist, rising turns to
            // sinking, then sinking stops, and dist restarts at 0.
            dist += dir.len() * delta;
            if (dist > maxDist) {
                // The exact float compare holds because dir.y is only ever assigned these
                // constants.
                if (dir.y == VEL_UP) {
                    dir.y = VEL_DOWN;
                } else  {
                    dir.y = 0;
                    moveState = INACTIVE;
                }
                dist = 0f;
            }
            // This still runs on the frame the spike stops, so the zero velocity reaches the body
            // before updates cease.
            getBody().setLinearVelocity(dir);

            renderObject.modelInstance.transform.setToTranslation(
                    ((getBody().getPosition().x * game.worldFactor) - offsetX),
                    (getBody().getPosition().y * game.worldFactor) - offsetY,
                    0);

            // Facing 1 turns the model 180 degrees about Y. Other facings leave it unrotated.
            if (getFacing() == 1) {
                renderObject.modelInstance.transform.rotate(Vector3.Y, 180);
            }
        }
    }

    public AnimationController getAnimationCtrl() {
        return renderObject.animationCtrl;
    }

    public AnimationController.AnimationListener getAnimationListener() {
        return renderObject.animListener;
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

    public void init(int facing, float x, float y) {
        setFacing(facing);
        // The spike starts HEIGHT (1.5) below the given point and rises from there. Calling init
        // again reuses the same spike for another cycle.
        getBody().setTransform(x, y - 1.5f, 0);

        renderObject.modelInstance.transform.setToTranslation(
                (x * game.worldFactor) - offsetX,
                ((y - 1.5f) * game.worldFactor) - offsetY,
                0);

        dir.y = VEL_UP;
        moveState = ACTIVE;
        dist = 0f;
        System.out.println("spike init, x,y=" + getBody().getPosition());
    }
}
