/*
 * A breakable, pushable crate: a dynamic solid box with a 3D model that tracks its position and
 * tilt on each update. Damage knocks it back and lowers health outside a brief immunity window. At
 * zero it is destroyed, leaving a dust effect and, if it was built with a collectible category,
 * spawning a pickup just above it through a posted runnable. The spawned pickup reuses the box's
 * id, and if that id is already recorded as collected for the current level, a 10-coin pickup
 * appears instead.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class DynamicBox extends Entity {

    private static final float WIDTH = 0.84f;
    private static final float HEIGHT = 0.84f;
    /**
     * Value of collectibleCategory that means no pickup is dropped.
     */
    private static final int IGNORE = -1;

    protected float offsetX;
    protected float offsetY;

    private Collectible collectible;
    private int collectibleCategory;
    private int collectibleAmount;

    public DynamicBox(PlatformerGame game, String modelName, float xPos, float yPos, int life, int collectibleCategory, int collectibleAmount) {
        super(game, 4, WIDTH, HEIGHT);
        this.collectibleCategory = collectibleCategory;
        this.collectibleAmount = collectibleAmount;
        create(modelName, xPos, yPos, life);
    }

    /**
     * No-drop variant; collectibleAmount stays at its default of 0, so getParams reports -1,0.
     */
    public DynamicBox(PlatformerGame game, String modelName, float xPos, float yPos, int life) {
        super(game, 4, WIDTH, HEIGHT);
        collectibleCategory = IGNORE;
        create(modelName, xPos, yPos, life);
    }

    /**
     * Shared by both constructors and run after the drop fields are set.
     */
    private void create(String modelName, float xPos, float yPos, int life) {
        health = life;
        deathMaxTime = 0f;
        objectType = 200;

        yOffsetCentre = 0f;

        // create body
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;

        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // Half-extents of 0.84, so the crate is 1.68 units on each side.
        poly.setAsBox(HEIGHT, WIDTH);

        FixtureDef fd = new FixtureDef();
        fd.shape = poly;

        fd.density = 1f;
        fd.friction = 0.6f;
        fd.restitution = 0.15f;

        fd.filter.categoryBits = (short) filterType;
        fd.filter.maskBits      = 31;

        box.createFixture(fd);

        poly.dispose();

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

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                getBody().getPosition().y * game.worldFactor - offsetY, 0f);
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
        if (immuneTimer < 0f) {
            if (getState() == 1) {
                // Pushes the crate opposite the normal with an impulse of mass times 5; the
                // caller's normal vector is scaled in place.
                getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);
                health -= amount;
                immuneTimer = immuneMaxTime;
                game.playSFX(Assets.sfxHit1);
                doDmgFlash();
                if (health <= 0) {
                    onDestroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // If the state is already 2 on entry, the base destroy still runs but the dust and the
        // drop are skipped.
        boolean wasDead = getState() == 2;
        super.onDestroy();
        if (wasDead)
            return;
        game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX,
                getBody().getPosition().y * game.worldFactor - offsetY,
                0f, "dust.ef");

        if (collectibleCategory != IGNORE) {
            addLinkedObject();
        }
    }

    @Override
    public String getParams() {
        // For example, 3,5 for a box that drops category 3, amount 5.
        return ""+collectibleCategory + "," + collectibleAmount;
    }

    /**
     * Box2D won't create bodies while the world is stepping, so the pickup is made in a runnable
     * that libGDX runs on the render thread before the next frame. The body position is read when
     * the runnable runs, and the pickup appears 0.8 units above it.
     */
    private void addLinkedObject() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // An id that has already been collected swaps the configured drop for a category
                // 1, amount 10 pickup and raises levelMaxCoins by 10.
                if (game.progress.getCollectedItems(game.gameWorld.level).contains(id, true)) {
                    collectible = new Collectible(game, 1, 10, getBody().getPosition().x, getBody().getPosition().y + 0.8f, false);
                    // The pickup takes the box's id, which Collectible.onCollect passes on to
                    // game.updateCollectible.
                    collectible.id = id;
                    game.gameWorld.addEntity(collectible, collectible.id);
                    game.progress.levelMaxCoins +=10;
                } else {
                    collectible = new Collectible(game, collectibleCategory, collectibleAmount, getBody().getPosition().x, getBody().getPosition().y + 0.8f, false);
                    collectible.id = id;
                    game.gameWorld.addEntity(collectible, collectible.id);
                }
            }
        });

    }
}
