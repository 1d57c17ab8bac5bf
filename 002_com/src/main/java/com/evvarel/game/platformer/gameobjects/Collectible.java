/*
 * A pickup item set in the physics world as a sensor box that reports overlaps without pushing
 * anything. It is paired with a spinning 3D model chosen from its category and amount and, for
 * some categories, a coloured point light. The constructor builds the body, creates and registers
 * the render object, moves the body to its start position and then lines up the model and the
 * light with it. Each update spins the model and, for kinematic pickups, makes the model and light
 * follow the body. Collection goes through onCollect, which acts only on non-kinematic pickups.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Collectible extends Entity {

    /**
     * Box2D half-extents, so the sensor spans 1 x 1 world units.
     */
    private static final float HEIGHT = 0.5F;
    private static final float WIDTH = 0.5F;
    /**
     * Render-space shift that is subtracted from body position times worldFactor; computed once in
     * the constructor and reused for placing both the model and the light.
     */
    private float offsetX;
    private float offsetY;

    protected int category;
    protected int amount;
    /**
     * Picks a kinematic body over a static one, and also decides whether update re-tracks the body
     * and whether onCollect does anything.
     */
    protected boolean kinematic;

    private PointLight light;

    public Collectible(PlatformerGame game, int category, int amount, float xPos, float yPos, boolean kinematic) {
        super(game, 128, WIDTH, HEIGHT);
        this.category = category;
        this.amount = amount;
        this.kinematic = kinematic;
        objectType = 260;

        yOffsetCentre = HEIGHT;

        // create body
        BodyDef def = new BodyDef();

        if (kinematic) {
            def.type = BodyDef.BodyType.KinematicBody;
        } else {
            def.type = BodyDef.BodyType.StaticBody;
        }

        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        poly.setAsBox(HEIGHT, WIDTH);

        FixtureDef fd = new FixtureDef();
        fd.shape = poly;

        fd.density = 1f;
        fd.friction = 0.5f;

        // A sensor reports contacts but gives no collision response, so other bodies pass through
        // the pickup.
        fd.isSensor = true;
        fd.filter.categoryBits = (short) filterType;
        // Only fixtures whose category includes bit 1 can touch it, and only if their own mask
        // includes this fixture's category.
        fd.filter.maskBits      = 1;

        box.createFixture(fd);

        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        poly.dispose();

        box.setFixedRotation(true);

        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();

        offsetX = game.worldFactor * game.hWorldWidth;
        // Example with worldFactor 10, hWorldWidth 20 and hWorldHeight 15: offsetX is 200 and
        // offsetY is 150 + 10*0.5 = 155, so a body at (3, 2) is drawn at (30-200, 20-155) = (-170,
        // -135).
        offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);

        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
                getBody().getPosition().y * game.worldFactor - (0.5f * game.worldHeight * game.worldFactor), 0f);


        String modelName = decideModelName(category, amount);
        renderObject = new RenderObject(game, modelName, modelName, xForm, false, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // The body starts at the origin and is moved to the requested spot only after the render
        // object exists; the model is then re-translated to match.
        getBody().setTransform(xPos, yPos, 0);

        setOriginalPos(xPos, yPos);

        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                getBody().getPosition().y * game.worldFactor - offsetY, 0f);

        // Must run after the body is placed, because the light takes its position from it.
        addLighting();
    }

    /**
     * Categories 5, 4 and 6 get a red, purple or orange light at the body's render position with
     * the given intensity; the light for category 6 sits at z -1000 instead of 0. Any other
     * category leaves light null, and update and onCollect check for that before touching it.
     */
    private void addLighting() {
        if (category == 5) {
            light = new PointLight();
            light.set(Color.RED, getBody().getPosition().x * game.worldFactor - offsetX,
                    getBody().getPosition().y * game.worldFactor - offsetY, 0, 30000f);
            game.gameWorldScreen.addLight(light);
        } else if (category == 4) {
            light = new PointLight();
            light.set(Color.PURPLE, getBody().getPosition().x * game.worldFactor - offsetX,
                    getBody().getPosition().y * game.worldFactor - offsetY, 0, 50000f);
            game.gameWorldScreen.addLight(light);
        } else if (category == 6) {
            light = new PointLight();
            light.set(Color.ORANGE, getBody().getPosition().x * game.worldFactor - offsetX,
                    getBody().getPosition().y * game.worldFactor - offsetY, -1000f, 50000f);
            game.gameWorldScreen.addLight(light);
        } else {
            light = null;
        }
    }

    /**
     * Maps a category and amount pair to a model name. Amounts not listed for categories 1 to 4
     * fall through to null, as does any category outside 1 to 6. Category 5 ignores the amount,
     * and category 6 gives the sword only for amount 3 and the axe otherwise. Example: (1, 5)
     * gives coin2, while (1, 2) gives null.
     */
    private String decideModelName(int cat, int amt) {
        if (cat == 1) {
            if (amt == 1) {
                return "coin1";
            } else if (amt == 5) {
                return "coin2";
            } else if (amt == 10) {
                return "coin3";
            }
        } else if (cat == 2) {
            if (amt == 1) {
                return "potion";
            } else if (amt == 3) {
                return "potion2";
            } else if (amt == 10) {
                return "potion3";
            } else if (amt == 11) {
                return "potion4";
            } else if (amt == 12) {
                return "potion5";
            }
        } else if (cat == 3) {
            if (amt == 1) {
                return "gem1";
            } else if (amt == 5) {
                return "gem2";
            } else if (amt == 10) {
                return "gem3";
            }
        } else if (cat == 5) {
            return "hearth";
        } else if (cat == 4) {
            if (amt == 1) {
                return "book1";
            } else if (amt == 2) {
                return "book2";
            } else if (amt == 3) {
                return "book1";
            } else if (amt == 4) {
                return "book2";
            }
        } else if (cat == 6) {
            if (amt == 1) {
                return "axe";
            } else if (amt == 2) {
                return "axe";
            } else if (amt == 3) {
                return "sword";
            } else {
                return "axe";
            }
        }

        return null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Static pickups never move, so only kinematic ones re-read the body position; the light
        // keeps its own z.
        if (kinematic) {
            renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                                                               getBody().getPosition().y * game.worldFactor - offsetY, 0f);

            if (light != null) {
                light.setPosition(getBody().getPosition().x * game.worldFactor - offsetX,
                        getBody().getPosition().y * game.worldFactor - offsetY, light.position.z);
            }
        }

        // The spin is multiplied onto the current transform at 150 degrees per second; at 60 fps,
        // a delta of about 0.0167 adds 2.5 degrees.
        renderObject.modelInstance.transform.rotate(Vector3.Y, 150f * delta);
        // Recomputes the node transforms so the changed matrix is used when drawing.
        renderObject.modelInstance.calculateTransforms();
    }

    @Override
    public void updateRenderObject() {
        getRenderObject().modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX,
                                                               getBody().getPosition().y * game.worldFactor - offsetY, 0f);
    }

    @Override
    public String getParams() {
        // Comma-separated in constructor order; for example, category 1, amount 10, static gives
        // 1,10,false.
        return ""+category + "," + amount + "," + kinematic;
    }

    @Override
    public void onCollect() {
        // Kinematic pickups can't be collected, so the call does nothing for them.
        if (!isKinematic()) {
            // Zero death time, then the base destroy, then the game is told the category, amount
            // and id that were picked up; the light is removed last.
            deathMaxTime = 0f;
            super.onDestroy();
            game.updateCollectible(category, amount, id);

            if (light != null) {
                game.gameWorldScreen.removeLight(light);
            }
        }
    }

    public boolean isKinematic() {
        return kinematic;
    }

    public void setKinematic(boolean kinematic) {
        this.kinematic = kinematic;
    }

    public int getCategory() {
        return category;
    }

    public int getAmount() {
        return amount;
    }
}
