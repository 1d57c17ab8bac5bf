/*
 * Stone-themed moving platform with half-width 8 and half-height 0.59, given object type 780 after
 * the base constructor finishes.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class MovingPlatformStone3x1 extends MovingPlatform {
	public MovingPlatformStone3x1(PlatformerGame game, float xPos, float yPos, float dx, float dy, float maxDist) {
		super(game, "stone", 8f, 0.59f , xPos, yPos, dx, dy, maxDist);
		this.objectType = 780;
	}
}
