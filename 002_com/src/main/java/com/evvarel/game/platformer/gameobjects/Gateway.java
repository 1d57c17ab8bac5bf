/*
 * Acts as a level exit built on Sensor: the constructor places the door model, a coloured point
 * light and a portal particle effect using the same world-to-screen offsets. Each update makes the
 * light pulse, and a touch within the touch limit reports the stored map to the world screen as
 * the completed level.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;

public class Gateway extends Sensor {
    private static final float WIDTH = 1f;
    private static final float HEIGHT = 3f;
    private String map;
    private Color color;

    /**
     * Only the model and particle effect are shifted by this; the sensor body and the light stay
     * at the body's x.
     */
    private static final float SENSOR_OFFSET = -1f; //world units, x offset from centre

    private PointLight pl;
    private float lightTime = 0f;

    public Gateway(PlatformerGame game, float xPos, float yPos, Color color, String map) {
        super(game, "door2", 256, WIDTH, HEIGHT, xPos, yPos);

        objectType = 330;

        setOriginalPos(xPos, yPos);

        this.map = map;
        this.color = color;

        renderObject.modelInstance.transform.setToTranslation(
                ((getBody().getPosition().x * game.worldFactor) - offsetX) + (SENSOR_OFFSET * game.worldFactor),
                (getBody().getPosition().y * game.worldFactor) - offsetY, 0);

        //Create a light
        pl = new PointLight();
        // Places the light 2.5 world units above the body centre, scaled by worldFactor like every
        // other position.
        pl.set(color, (getBody().getPosition().x * game.worldFactor) - offsetX, (getBody().getPosition().y * game.worldFactor) - offsetY + (2.5f * game.worldFactor), 0, 200000);

        game.gameWorldScreen.addLight(pl);
        game.gameWorldScreen.showParticleEffect(
                ((getBody().getPosition().x * game.worldFactor) - offsetX) + (SENSOR_OFFSET * game.worldFactor),
                (getBody().getPosition().y * game.worldFactor) - offsetY, 0, "001_portal.ef");
    }

    /**
     * Changes the map that onTouch reports and getParams writes.
     */
    public void setDestinationLevel(String level) {
        map = level;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // lightTime grows 3 per second, so the sine repeats about every 2.09 s and intensity
        // swings from 100000 to 500000 (200000 × 0.5 to 2.5).
        lightTime += delta * 3f;
        pl.setIntensity((float)(200000 * (1.5f + Math.sin(lightTime))));
    }

    @Override
    public void updateRenderObject() {
        getRenderObject().transform.setToTranslation(
                ((getBody().getPosition().x * game.worldFactor) - offsetX)  + (SENSOR_OFFSET * game.worldFactor),
                (getBody().getPosition().y * game.worldFactor) - offsetY, 0);
    }

    @Override
    public String getParams() {
        // Writes the colour's r, g, b and a, then the map, all joined by commas.
        return "" + color.r + "," + color.g + "," + color.b + "," + color.a + "," + map;
    }

    @Override
    public void onTouch() {
        // Touches are still counted past the limit, so later touches do nothing.
        touches++;

        //Only complete the level while touches are within the limit
        if (touches <= maxTouches) {
            game.gameWorldScreen.onLevelComplete(map);
        }
    }

}
