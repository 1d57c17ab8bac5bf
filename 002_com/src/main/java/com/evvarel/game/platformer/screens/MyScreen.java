/*
 * A Screen with explicit load and unload hooks for each screen's assets.
 */
package com.evvarel.game.platformer.screens;

import com.badlogic.gdx.Screen;

public interface MyScreen extends Screen {

    void load();

    void unload();

}
