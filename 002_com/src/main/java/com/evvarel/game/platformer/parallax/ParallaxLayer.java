package com.evvarel.game.platformer.parallax;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

/**
 * One layer of a {@link ParallaxBackground}. It moves by the camera position times its parallax
 * ratio, so a ratio of 0 stays still and 1 moves with the world.
 */
public abstract class ParallaxLayer {

	public enum TileMode {
		repeat, single
	}

	protected Vector2 parallaxRatio = new Vector2();
	protected TileMode tileModeX = TileMode.repeat;
	protected TileMode tileModeY = TileMode.single;

	public abstract float getWidth();

	public abstract float getHeight();

	/**
	 * Draws one tile with its bottom-left corner at x, y.
	 */
	public abstract void draw(Batch batch, float x, float y);

	public void setTileModeY(TileMode mode) {
		tileModeY = mode;
	}
}
