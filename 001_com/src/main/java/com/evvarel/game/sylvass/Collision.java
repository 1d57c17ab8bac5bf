package com.evvarel.game.sylvass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

/**
 * Screen-space hit tests for touch input.
 */
public class Collision {

	/**
	 * x and y are touch coordinates, y counted down from the top of the window; the rectangle is
	 * in window pixels counted up from the bottom.
	 */
	public static boolean intersects(Rectangle r, int x, int y) {
		return r.contains(x, Gdx.graphics.getHeight() - y);
	}
}
