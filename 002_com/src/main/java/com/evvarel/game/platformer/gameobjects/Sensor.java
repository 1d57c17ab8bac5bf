/*
 * A static, non-colliding Box2D sensor box that counts touches and, when given a model name, shows
 * a translucent model at its position. The constructor creates the body and fixture and stores
 * itself as the body's user data so contact handling can reach it. It then builds a RenderObject,
 * adds it to the screen's render list, and places it by converting physics coordinates to render
 * coordinates with the stored offsets. onTouch increments a counter; update only delegates to
 * Entity.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Sensor extends Entity {

    public Fixture sensorFixture;

    protected float offsetX, offsetY;

    protected int touches = 0;
    protected int maxTouches = 5;

    public Sensor(PlatformerGame game, String modelName, int type, float width, float height,
                  float xPos, float yPos) {
        super(game, type, width, height);
        this.health = 3;
        // The full height is used as the vertical centre offset in offsetY below.
        yOffsetCentre = height;
        // box physics
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        Body box = game.gameWorld.getWorld().createBody(def);
        PolygonShape poly2 = new PolygonShape();
        // setAsBox takes half extents, so the box is 2*width by 2*height.
        poly2.setAsBox(width, height);
        FixtureDef fd2 = new FixtureDef();
        fd2.shape = poly2;
        fd2.density = 0f;
        fd2.friction = 0f;
        fd2.restitution = 0f;
        // A sensor fixture reports contacts but gets no collision response.
        fd2.isSensor = true;
        // Category bits come from the type, cast to short. The mask of 1 means it only reports
        // contacts with fixtures whose category includes bit 1.
        fd2.filter.categoryBits = (short) type;
        fd2.filter.maskBits = 1;
        sensorFixture = box.createFixture(fd2);
        // The fixture keeps its own copy of the shape, so the shape can be disposed now.
        poly2.dispose();
        box.setTransform(xPos, yPos, 0f);
        box.setFixedRotation(true);
        setBody(box);
        getBody().setUserData(this);

        if(modelName!=null) {
            Matrix4 xForm = new Matrix4();
            // Render position = body position * worldFactor - offset. For example, with
            // worldFactor 2, hWorldWidth 8 and body x 5, this gives 10 - 16 = -6.
            offsetX = game.worldFactor * game.hWorldWidth;
            offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
            xForm.setToTranslation(
                    getBody().getPosition().x * game.worldFactor,
                    (getBody().getPosition().y * game.worldFactor) - game.worldFactor * game.worldHeight * 0.5f,
                    0);
            renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");
            game.gameWorldScreen.getRenderObjects().add(renderObject);
            System.out.println("adding sensor model");
            getBody().setTransform(xPos, yPos, 0f);
            // Replaces the translation the model got from xForm with the offset-corrected
            // position.
            renderObject.modelInstance.transform.setToTranslation(
                    (getBody().getPosition().x * game.worldFactor) - offsetX,
                    (getBody().getPosition().y * game.worldFactor) - offsetY,
                    0);
        }
    }

    @Override
    public void onTouch(){
        // Every touch is counted, but only the first maxTouches (5) are logged.
        touches++;
        if(touches <= maxTouches)
            System.out.println("touching: "+touches);
    }

    @Override
    public void update(float delta){
        super.update(delta);


    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public void setFacing(int face){
        facing=face;
    }

}
