package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Static scenery prop. Its box size and depth factor come from substrings of the model name, and
 * its model is drawn pushed back along z by zOffset * zPos.
 */
public class Foilage extends Entity {
    private String name;
    protected float offsetX;
    protected float offsetY;
    private float zOffset = 140f;
    private float zOffsetPicket = 152f;
    private float zOffsetPillar = 130f;
    private int zPos;

    public Foilage(PlatformerGame game, String modelName, float xPos, float yPos, int z) {
        super(game, 512);

        // This must run before the body is built, because setAsBox reads width and height and the
        // render depth reads zOffset.
        initDimensions(modelName);

        objectType = 900;
        deathMaxTime = 0f;

        zPos = z;
        name = modelName;

        // Create our body definition
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.StaticBody;

        // Create a body from the defintion and add it to the world
        Body groundBody = game.gameWorld.getWorld().createBody(groundBodyDef);

        //Create a polygon shape
        PolygonShape groundPoly = new PolygonShape();
        // Set the box to the object's dimensions
        groundPoly.setAsBox(width, height);

        // Create a fixture definition to apply attributes and catergorise for collision and add to body
        // Create a fixture from our polygon shape and add it to our ground body
        FixtureDef groundFixtureDef = new FixtureDef();
        groundFixtureDef.shape = groundPoly;
        // The fixture's category is filterType, and it collides only with category 512.
        groundFixtureDef.filter.categoryBits = (short) filterType;

        //what we collide with
        groundFixtureDef.filter.maskBits = 512;

        groundBody.createFixture(groundFixtureDef);

        // Clean up after ourself
        groundPoly.dispose();

        // Set the body's world position
        groundBody.setTransform(xPos, yPos, 0);

        // Set our body to the ground body for controller access
        setBody(groundBody);

        // Set our body's user data to this Entity, so that we can access Entity from Box2D
        getBody().setUserData(this);

        //Background Landscape scenery
        Matrix4 xForm = new Matrix4();

        // Center the usually offset game world on screen
        offsetX = game.worldFactor * game.hWorldWidth;
        // This includes yOffsetCentre, so it has to come after initDimensions has set it.
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        // Offset model matrix - use the -0.5f to move up the screen
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
                (game.worldFactor * getBody().getPosition().y) - (game.worldFactor * game.worldHeight * 0.5f),
                0);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // Reset Box2d position for updateRenderables
        getBody().setTransform(xPos, yPos, 0);
        // Save the original position of this object
        setOriginalPos(xPos, yPos);

        //Push into background
        renderObject.modelInstance.transform.setToTranslation((getBody().getPosition().x * game.worldFactor) - offsetX,
                (getBody().getPosition().y * game.worldFactor) - offsetY,
                zOffset * zPos);

        // setToTranslation above replaced the whole matrix, so the rotation is applied afterwards
        // and turns the model about its own origin.
        if (name.contains("fence")) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
        } else if (name.contains("barrel")) {
            renderObject.modelInstance.transform.rotate(Vector3.X, 90);
        }

    }

    private void initDimensions(String name) {

        // The first matching substring wins. A name holding both "tree" and "stone" gets the tree
        // size. Any name that matches none gets a 0.75 by 0.75 box.
        if (name.contains("tree")) {
            // setAsBox takes half-extents, so the tree body is 1.0 wide and 3.6 tall.
            width = 0.5f;
            height = 1.8f;
            yOffsetCentre = height;
        }
        else if (name.contains("stone")) {
            width = 0.85f;
            height = 1f;
            yOffsetCentre = height;
        }
        else if (name.contains("picket")) {
            width = 1.2f;
            height = 1f;
            // Picket and pillar change the depth factor. For example, a picket at zPos 2 sits at z
            // = 152 * 2 = 304.
            zOffset = zOffsetPicket;
            yOffsetCentre = height;
        }
        else if (name.contains("pillar")) {
            width = 1f;
            height = 1.5f;
            zOffset = zOffsetPillar;
            yOffsetCentre = height;
        }
        else if (name.contains("box")) {
            width = 0.9f;
            height = 0.9f;
            yOffsetCentre = 0f;
        } else {
            width = 0.75f;
            height = 0.75f;
            yOffsetCentre = height;
        }
    }

    @Override
    public String getParams() {
        // Only the depth index is saved as a parameter.
        return "" + zPos;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void updateRenderObject() {
        // The matrix is rebuilt from scratch on every call, so the fence and barrel rotations must
        // be applied again here, or they would be lost.
        renderObject.modelInstance.transform.setToTranslation((getBody().getPosition().x * game.worldFactor) - offsetX,
                (getBody().getPosition().y * game.worldFactor) - offsetY,
                zOffset * zPos);


        if (name.contains("fence")) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
        } else if (name.contains("barrel")) {
            renderObject.modelInstance.transform.rotate(Vector3.X, 90);
        }
    }

}
