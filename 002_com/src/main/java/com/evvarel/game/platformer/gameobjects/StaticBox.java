/*
 * Builds an immovable, breakable box: create() sets up a static Box2D body with one square
 * fixture, links the body back to this entity as user data, and registers a model whose position
 * is kept in sync each update by converting physics coordinates into render space with offsetX and
 * offsetY. Hits arrive through onDamage, which lowers health behind an immunity timer and calls
 * onDestroy at zero or below. That shows a dust effect and, when a collectible category was given,
 * posts a deferred spawn of a collectible just above the box.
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

public class StaticBox extends Entity {

    private static final float WIDTH = 0.84f;
    private static final float HEIGHT = 0.84f;
    /**
     * Marks "no collectible": the five-argument constructor stores it, and onDestroy checks for it
     * before spawning anything.
     */
    private static final int IGNORE = -1;

    protected float offsetX;
    protected float offsetY;
    private Collectible collectible;
    private int collectibleCategory;
    private int collectibleAmount;

    public StaticBox(PlatformerGame game, String modelName, float xPos, float yPos, int life, int collectibleCategory, int collectibleAmount) {
        super(game, 4, WIDTH, HEIGHT);
        this.collectibleCategory = collectibleCategory;
        this.collectibleAmount = collectibleAmount;
        create(modelName, xPos, yPos, life);
    }

    /**
     * collectibleAmount keeps its default of 0, so getParams returns "-1,0" for a box built this
     * way.
     */
    public StaticBox(final PlatformerGame game, final String modelName, final float xPos, final float yPos, int life) {
        super(game, 4, WIDTH, HEIGHT);
        collectibleCategory = IGNORE;
        create(modelName, xPos, yPos, life);
    }

    private void create(String modelName, float xPos, float yPos, int life) {

        health = life;
        deathMaxTime = 0.0f;

        objectType = 300;
        yOffsetCentre = 0.0f;

        // First we create a body definition
        BodyDef statBoxDef = new BodyDef();

        // The box does not move, so it is a static body
        statBoxDef.type = BodyDef.BodyType.StaticBody;

        // Create a body in the world using our definition
        Body statBoxBox = game.gameWorld.getWorld().createBody(statBoxDef);

        // Now define the shape of the physics box
        PolygonShape poly = new PolygonShape();
        // setAsBox takes half-extents, so the collision square is 1.68 by 1.68 world units centred
        // on the body.
        poly.setAsBox(WIDTH, HEIGHT);

        // Create a fixture from our polygon shape and add it to the body
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 1f;
        fd.friction = 0.6f;
        fd.restitution = 0.15f;

        fd.filter.categoryBits = (short) filterType;
        fd.filter.maskBits = 31;

        statBoxBox.createFixture(fd);

        // Dispose of the shape once the fixture has been created
        poly.dispose();

        setBody(statBoxBox);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        // With yOffsetCentre at zero, offsetY adds no vertical shift, so the model is drawn
        // centred on the body.
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;

        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0.0f);

        renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // The body reaches its spawn point only after the RenderObject exists, so the model
        // transform is set again below from the new position; otherwise it would keep the xForm
        // built from the body's default position until the first update.
        getBody().setTransform(xPos, yPos, 0.0f);
        setOriginalPos(xPos, yPos);

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);
    }

    @Override
    public void update(final float delta) {
        super.update(delta);

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);
        // Box2D angles are radians and 57.29578 converts them to degrees for rotate; translating
        // first makes the rotation turn the model about its own position.
        renderObject.modelInstance.transform.rotate(Vector3.Z, 57.29578f * getBody().getAngle());
        renderObject.modelInstance.calculateTransforms();
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // Hits are ignored while immuneTimer is still non-negative or getState() is anything but
        // 1; resetting immuneTimer below makes one contact count once per immunity window.
        if (immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // Vector2.scl changes the passed normal in place, so the caller's vector is left
            // scaled by minus five times the mass.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5.0f), point, true);
            health -= amount;
            immuneTimer = immuneMaxTime;

            game.playSFX(Assets.sfxHit1);
            doDmgFlash();
            // Health may go below zero, and any value at or under zero calls onDestroy from this
            // same call.
            if (health <= 0) {
                onDestroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same physics-to-render conversion as the model, so the dust appears where the
        // box was drawn.
        game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f, "dust.ef");

        if (collectibleCategory != IGNORE) {
            addLinkedObject();
        }
    }

    @Override
    public String getParams() {
        return "" + collectibleCategory + "," + collectibleAmount;
    }

    private void addLinkedObject() {
        // postRunnable runs the spawn later on the render thread; Box2D rejects new bodies while
        // the world is stepping, so deferring keeps the Collectible's body creation out of any
        // physics step that led here.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // If this box's id is already in the level's collected list, the stored reward is
                // not handed out again; a category 1 collectible worth 10 appears instead and
                // levelMaxCoins grows by 10.
                if (game.progress.getCollectedItems(game.gameWorld.level).contains(id, true)) {
                    collectible = new Collectible(game, 1, 10, getBody().getPosition().x, getBody().getPosition().y + 0.8f, false);
                    // The collectible carries the box's id, the same key the contains check above
                    // looks up.
                    collectible.id = id;
                    game.gameWorld.addEntity(collectible, collectible.id);

                    game.progress.levelMaxCoins += 10;
                } else {
                    collectible = new Collectible(game, collectibleCategory, collectibleAmount, getBody().getPosition().x, getBody().getPosition().y + 0.8f, false);
                    collectible.id = id;
                    game.gameWorld.addEntity(collectible, collectible.id);
                }
            }
        });
    }
}
