/*
 * Grass-themed moving platform with half-width 8 and half-height 0.59, given object type 720 after
 * the base constructor finishes.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class MovingPlatformGrass3x1 extends MovingPlatform {
	public MovingPlatformGrass3x1(PlatformerGame game, float xPos, float yPos, float dx, float dy, float maxDist) {
		super(game, "grass", 8f, 0.59f , xPos, yPos, dx, dy, maxDist);
		this.objectType = 720;
	}
}
