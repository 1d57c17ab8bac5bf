/*
 * Unlike its parent, this camera moves by offsets passed to moveCamera, and updatePosition aims it
 * along the z axis at its own x and y.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.PlatformerGame;

public class EditorCamera extends GamePlayCamera {

    private PlatformerGame game;

    public EditorCamera(PlatformerGame game, float fov, float w, float h) {
        super(game, fov, w, h);
    }

    public void updatePosition() {
        this.lookAt(this.position.x, this.position.y, 0);
    }

    public void moveCamera(float x, float y) {
        this.position.add(x, y, 0f);
    }
}
