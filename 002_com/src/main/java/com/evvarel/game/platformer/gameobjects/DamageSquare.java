/*
 * A fixed hazard block: a static, solid box whose size depends on the model name, with a 3D model
 * placed at its render position. It never moves, so update only hands off to the base, and
 * updateRenderObject re-derives the model translation from the body when called. getParams exports
 * the box's half-extents.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class DamageSquare extends Entity {

    protected float offsetX;
    protected float offsetY;

    public DamageSquare(PlatformerGame game, String modelName, float xPos, float yPos) {
        // The base gets 0.5 by 0.5; initDimensions then replaces width and height before the box
        // shape is built from them.
        super(game, 2, 0.5f, 0.5f);

        initDimensions(modelName);

        objectType = 301;
        deathMaxTime = 0f;

        yOffsetCentre = 0f;

        // create body
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;

        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // Half-extents, so the default box is 1 x 1 and spike_9 is 2.8 x 4.4 world units.
        poly.setAsBox(width, height);

        FixtureDef fd = new FixtureDef();
        fd.shape = poly;

        fd.density = 1f;
        fd.friction = 0.6f;
        fd.restitution = 0.15f;

        fd.filter.categoryBits = (short) filterType;
        // Mask 31 (binary 11111) lets it collide with categories in the low five bits.
        fd.filter.maskBits      = 31;

        box.createFixture(fd);

        poly.dispose();

        box.setTransform(xPos, yPos, 0);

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

    private void initDimensions(String name) {
        if (name.contains("spike_9")) {
            width = 1.4f;
            height = 2.2f;
        } else {
            width = 0.5f;
            height = 0.5f;
        }

        yOffsetCentre = 0f;
    }

    @Override
    public String getParams() {
        // Half-extents as text, for example 1.4,2.2 for spike_9.
        return "" + width + "," + height ;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void updateRenderObject() {
        // setToTranslation rebuilds the whole matrix, so any rotation in the model transform is
        // replaced.
        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                                                               getBody().getPosition().y * game.worldFactor - offsetY, 0f);
    }
}
