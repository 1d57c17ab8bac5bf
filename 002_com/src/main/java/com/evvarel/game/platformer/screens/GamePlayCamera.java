/*
 * A perspective camera that follows the player. updatePosition places it from the player body's
 * position scaled by worldFactor, and init sets a position directly. moveCamera is empty here and
 * is overridden by the editor camera.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

public class GamePlayCamera extends PerspectiveCamera {

    private PlatformerGame game;

    public GamePlayCamera(PlatformerGame game, float fov, float w, float h) {
        super(fov, w, h);
        this.game = game;

    }

    public void updatePosition() {
        // The camera sits at z 1000, shifted by the player's offsets and raised by 0.222 of
        // worldHeight in world units (1.48 × 0.15).
        this.position.set(game.gameWorld.getPlayer().getBody().getPosition().x * game.worldFactor - game.gameWorld.player.getOffsetX(), game.gameWorld.getPlayer().getBody().getPosition().y * game.worldFactor - game.gameWorld.player.getOffsetY() + 1.48f *  game.worldHeight * 0.15f * game.worldFactor, 1000);
        this.lookAt(this.position.x, this.position.y, 0);
        // Keeps the camera from going lower than half the world height below zero.
        if(this.position.y < -game.worldHeight * 0.5f * game.worldFactor) {
            this.position.y = -game.worldHeight * 0.5f * game.worldFactor;
        }
    }

    public void moveCamera(float x, float y) {

    }

    public void init(Vector3 pos) {
        System.out.println("new cam pos = " + pos);
        this.position.set(pos);
    }
}
