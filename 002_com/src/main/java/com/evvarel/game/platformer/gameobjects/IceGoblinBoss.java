/*
 * Builds and runs one ice goblin boss fight whose layout depends on the stage argument: stage 3,
 * stage 2, or any other value. The constructor creates a dynamic Box2D body, a fence and a
 * BossSensor placed relative to the boss, a goblin model, and an IceGoblinBossAI. Each update
 * either advances the AI or, in entity state 2, marks it dead, then moves and turns the model to
 * follow the body. onDamage applies knockback, immunity, health loss and a damage clip and puts
 * the AI in state 15. At zero health it calls onDestroy, which only in stage 3 plays the death
 * sequence, opens the fence and restores the chapter music.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.IceGoblinBossAI;
import com.evvarel.game.platformer.ai.NPCAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

public class IceGoblinBoss extends Entity {

    public Fixture physicsFixture;
    public Fixture frontFixture;
    private float offsetX;
    private float offsetY;
    private BossSensor sensor;
    private FixtureDef attackFixtureDef;
    public Fence fence;
    private Teleporter tele1;
    private Teleporter tele2;
    private float xPos;
    private float yPos;
    private int stage;

    public IceGoblinBoss(PlatformerGame game, float xPos, float yPos, int hp, int stage) {
        super(game, 2, 1f, 1.25f);
        this.objectType = 25;
        health = hp;
        // Only stage 3 plays a death animation in onDestroy, so only that stage gets a nonzero
        // death time.
        if(stage == 3) {
            deathMaxTime = 6f;
        } else {
            deathMaxTime = 0f;
        }
        immuneMaxTime = 1.5f;
        this.xPos = xPos;
        this.yPos = yPos;
        this.stage = stage;
        // offsetY uses this value below, so the model is drawn worldFactor times this amount lower
        // than the body centre.
        yOffsetCentre = height - 0.25f;

        // physics fixture
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // Box2D setAsBox takes half extents, so the box spans twice width by twice height.
        poly.setAsBox(width, height);
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 2.0f;
        fd.friction = 0.7f;
        fd.filter.categoryBits = 2;
        fd.filter.maskBits = 31;
        physicsFixture = box.createFixture(fd);
        poly.dispose();

        if(stage == 3) {
            // fence
            fence = new Fence(game, "fence_4", -1, xPos + 3f, yPos - 0.8f);
            fence.objectType = 0;
            game.gameWorld.enteties.add(fence);

            // sensor
            float sensorX = 11.5f;
            // Narrower screens, with an aspect ratio under 1.5, put the sensor closer to the boss.
            // For a boss at x = 100, the stage 3 sensor sits at 88.5, or at 91 on a narrow screen.
            if(game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
                sensorX = 9f;
            }
            sensor = new BossSensor(game, this, xPos - sensorX, yPos);
            sensor.setStartStage(5);
            game.gameWorld.enteties.add(sensor);
        } else {
            if (stage == 2) {
                // fence
                fence = new Fence(game, "fence_4", -1, xPos + 25f, yPos + 1.2f);
                fence.objectType = 0;
                game.gameWorld.enteties.add(fence);

                // sensor
                float sensorX = 9f;
                if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
                    sensorX = 8f;
                }
                sensor = new BossSensor(game, this, xPos - sensorX, yPos);
                sensor.setStartStage(3);
                game.gameWorld.enteties.add(sensor);
            } else {
                // fence
                fence = new Fence(game, "fence_4", -1, xPos + 12f, yPos - 0.8f);
                fence.objectType = 0;
                fence.setSpeed(20f);
                game.gameWorld.enteties.add(fence);

                // sensor
                float sensorX = 12.5f;
                if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
                    sensorX = 10f;
                    // This changes the parameter rather than the field. On narrow screens in this
                    // branch, the sensor, the body position and the original position set at the
                    // end of the constructor all use x − 0.5, while addTeleporters still works
                    // from the unshifted this.xPos.
                    xPos = xPos - 0.5f;
                }
                sensor = new BossSensor(game, this, xPos - sensorX, yPos);
                game.gameWorld.enteties.add(sensor);
            }
        }

        // Fixed rotation keeps the body upright, so the model, which only copies position, never
        // drifts from it.
        box.setFixedRotation(true);
        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor*game.hWorldWidth;
        offsetY = game.worldFactor*game.hWorldHeight + (game.worldFactor*yOffsetCentre);
        // The body still sits at the BodyDef default origin here, because setTransform runs later.
        // This start transform is replaced on the first update.
        xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, getBody().getPosition().y*game.worldFactor - (game.worldFactor*game.worldHeight*0.5f), 0.0f);
        renderObject = new RenderObject(game, "goblin", "goblin", xForm, true, true, 0, "");
        // A loop count of −1 repeats the idle clip until another animation replaces it.
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
        addAI(new IceGoblinBossAI(game, this, 15f, 0f, 4.75f, hp, stage));
    }

    @Override
    public String getParams() {
        // The stage is saved as a string, for example "3", so the same layout can be rebuilt from
        // it.
        return "" + stage;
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

        // In state 2 the AI is no longer stepped and is only told it is dead. The two checks are
        // exclusive, so exactly one branch runs when an AI is present.
        if(this.ai != null && getState() != 2) {
            ai.update(delta);
        }
        if(this.ai != null && getState() == 2) {
            ai.setAsDead();
        }

        // The model is placed at body position times worldFactor, minus the offsets. For example,
        // with worldFactor 10 and hWorldWidth 5, a body at x 7 is drawn at 70 − 50 = 20.
        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x*game.worldFactor - offsetX, getBody().getPosition().y*game.worldFactor - offsetY, 0.0f);
        // Turning ±90° about Y faces the model right or left. Any other facing value leaves the
        // model unrotated.
        if(facing == 1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90f);
        } else if(facing == -1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, -90f);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(stage == 3) {
            getAnimationCtrl().queue(null, 1, 2f, null, 0.1f);
            getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
            game.playSFX(Assets.sfxGoblinDie);
            fence.onTrigger();
            // Chapters count from 1, so chapter 1 selects MUSIC_CHAPTERS[0].
            game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter-1]);
        }
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // Hits are ignored while immuneTimer is non-negative or the entity state is not 1. A
        // counted hit resets the timer to 1.5.
        if(immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // The impulse is the mass times 7, pushed against the normal. For a unit normal this
            // changes the velocity by 7 whatever the mass. scl rescales the passed normal vector
            // itself.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 7f), point, true);

            // Only hits on the main body fixture lower health. Hits on other fixtures still cause
            // knockback, immunity, the clip and the sound.
            if (fixture == physicsFixture) {
                health -= amount;
            }
            immuneTimer = immuneMaxTime;

            getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
            // After damage the AI always goes to state 15, whatever it was doing.
            ai.setState(15);
            System.out.println("AI set state=15");

            game.playSFX(Assets.sfxHit1);
            doDmgFlash();

            if (health <= 0) {
                // dead
                onDestroy();
            }
        }
    }

    /**
     * Replaces the filter on every fixture of the body, keeping category 2. Mask 1055 contains
     * every bit of the mask 31 used at construction, plus more.
     */
    public void updateFixtureFilterToEnemy() {
        Array<Fixture> fixtures = getBody().getFixtureList();
        for(Fixture f : fixtures) {
            Filter filter = new Filter();
            filter.categoryBits = 2;
            filter.maskBits = 1055;
            f.setFilterData(filter);
        }
    }

    public void setActive() {
    }

    public void addTeleporters() {
        // The AI goes to state 0 first. Each teleporter is built from a point 23 to one side of
        // the stored x and 2.1 below y, and a point 23 to the other side and 1 above y. For x =
        // 100 and y = 10, the first gets (77, 7.9) and (123, 11), and the second gets the sides
        // swapped.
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
