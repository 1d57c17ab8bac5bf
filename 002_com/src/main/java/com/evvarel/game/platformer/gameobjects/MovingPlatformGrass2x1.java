/*
 * Grass-themed moving platform with half-width 4 and half-height 0.59, given object type 710 after
 * the base constructor finishes.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class MovingPlatformGrass2x1 extends MovingPlatform {
	public MovingPlatformGrass2x1(PlatformerGame game, float xPos, float yPos, float dx, float dy, float maxDist) {
		super(game, "grass", 4f, 0.59f , xPos, yPos, dx, dy, maxDist);
		this.objectType = 710;
	}
}
