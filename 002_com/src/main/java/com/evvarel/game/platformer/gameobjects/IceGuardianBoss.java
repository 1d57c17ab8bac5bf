/*
 * Builds and runs the ice guardian boss, a dynamic Box2D body with a model chosen by name, a
 * BossSensor, a fence and an IceGuardianBossAI. Each update steps the AI, or marks it dead in
 * entity state 2, then moves and turns the model to track the body. onDamage applies knockback and
 * a hit clip, then queues a defend clip. Falling to zero health calls onDestroy, which tells the
 * AI, plays the death clip and sound, opens the fence and switches back to the chapter music.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.IceGuardianBossAI;
import com.evvarel.game.platformer.ai.NPCAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class IceGuardianBoss extends Entity {

    public Fixture physicsFixture;
    public Fixture frontFixture;
    private float offsetX;
    private float offsetY;
    private BossSensor sensor;
    private FixtureDef attackFixtureDef;
    private Fence fence;
    private Teleporter tele1;
    private Teleporter tele2;
    private float xPos;
    private float yPos;

    public IceGuardianBoss(PlatformerGame game, String modelName, float xPos, float yPos, int hp) {
        super(game, 2, 1f, 2.2f);
        this.objectType = 23;
        health = hp;
        deathMaxTime = 6f;
        immuneMaxTime = 1.75f;
        this.xPos = xPos;
        this.yPos = yPos;
        yOffsetCentre = height - 0.55f;

        // physics fixture
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // The box is centred on the body with no angle, giving the same shape as the plain
        // two-argument setAsBox.
        poly.setAsBox(width, height, new Vector2(-0f, 0), 0f);
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 2.0f;
        fd.friction = 0.7f;
        fd.filter.categoryBits = 2;
        fd.filter.maskBits = 31;
        physicsFixture = box.createFixture(fd);
        poly.dispose();

        // sensor
        float sensorX = 12f;
        // A screen aspect ratio below 1.5 moves the sensor from 12 to 8 units left of the boss.
        // For a boss at x = 50, the sensor is at 38, or at 42 on a narrow screen.
        if(game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
            sensorX = 8f;
        }
        sensor = new BossSensor(game, this, xPos - sensorX, yPos);
        game.gameWorld.enteties.add(sensor);

        // fence
        fence = new Fence(game, "fence_4", -1, xPos + 27, yPos - 1.0f);
        fence.objectType = 0;
        game.gameWorld.enteties.add(fence);


        box.setFixedRotation(true);
        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor*game.hWorldWidth;
        offsetY = game.worldFactor*game.hWorldHeight + (game.worldFactor*yOffsetCentre);
        // The body is still at the default origin here, and the first update overwrites this
        // translation.
        xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, getBody().getPosition().y*game.worldFactor - (game.worldFactor*game.worldHeight*0.5f), 0.0f);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
        // A loop count of −1 repeats the idle clip until another clip takes over.
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // The body is positioned only after the render setup. setOriginalPos then records the same
        // point.
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
        addAI(new IceGuardianBossAI(game, this, 9f, 0f, 4.75f, hp));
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

        // In state 2 the AI stops being stepped and is marked dead each frame instead.
        if(this.ai != null && getState() != 2) {
            ai.update(delta);
        }
        if(this.ai != null && getState() == 2) {
            ai.setAsDead();
        }

        // Subtracting offsetX and offsetY maps the body's world position into model space, shifted
        // down by worldFactor times yOffsetCentre.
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
        // The AI is told before the death clip starts, unlike the goblin, which never calls
        // ai.onDestroy.
        ai.onDestroy();

        getAnimationCtrl().queue(null, 1, 2f, null, 0.1f);
        getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
        game.playSFX(Assets.sfxIceDie);
        fence.onTrigger();
        // game.progress.chapter counts from 1, so the array is indexed with chapter − 1.
        game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter-1]);
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // A counted hit resets immuneTimer to 1.75. Later hits do nothing until the timer falls
        // below zero, and they also do nothing outside entity state 1.
        if(immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // The impulse is five times the mass, against the normal, so a unit normal yields a
            // speed change of 5. scl changes the passed normal itself.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);

            if (fixture == physicsFixture) {
                health -= amount;
            }
            immuneTimer = immuneMaxTime;

            // An attack or cast clip is not cut off by the damage clip. Either way, defend is
            // queued to loop twice after whatever is playing.
            if(!getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") &&  !getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast")) {
                getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
            }
            getAnimationCtrl().queue("defend", 2, 1f, getAnimationListener(), 0.1f);

            game.playSFX(Assets.sfxHit1);
            doDmgFlash();

            if (health <= 0) {
                // dead
                onDestroy();
            }
        }
    }

    public void setActive() {
    }

    /**
     * The AI goes to state 0. The two teleporters mirror each other 23 units either side of the
     * stored x: each starts 2.1 below y and targets the opposite side 1 above y.
     */
    public void addTeleporters() {
        ai.setState(0);

        tele1 = new Teleporter(game, xPos - 23f, yPos - 2.1f, xPos + 23f, yPos + 1);
        tele1.objectType = 0;
        game.gameWorld.enteties.add(tele1);

        tele2 = new Teleporter(game, xPos + 23f, yPos - 2.1f, xPos - 23f, yPos + 1);
        tele2.objectType = 0;
        game.gameWorld.enteties.add(tele2);
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }


    @Override
    public void addAI(NPCAI ai) {
        this.ai = ai;
    }
}
