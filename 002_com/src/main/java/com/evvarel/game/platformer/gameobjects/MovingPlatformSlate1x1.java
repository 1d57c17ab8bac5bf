/*
 * Slate-themed moving platform with half-width 2 and half-height 0.59, given object type 730 after
 * the base constructor finishes.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class MovingPlatformSlate1x1 extends MovingPlatform {
	public MovingPlatformSlate1x1(PlatformerGame game, float xPos, float yPos, float dx, float dy, float maxDist) {
		super(game, "slate", 2f, 0.59f , xPos, yPos, dx, dy, maxDist);
		this.objectType = 730;
	}
}
