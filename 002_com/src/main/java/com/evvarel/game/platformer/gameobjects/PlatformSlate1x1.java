/*
 * Slate platform with half-width 2 and half-height 0.59, loading the plat1 slate model, type 830.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;

public class PlatformSlate1x1 extends Platform {
	
	public PlatformSlate1x1(final PlatformerGame game, final float x, final float y)
	{
		super(game, "slate", 2.0f, 0.59f, x, y);
		this.objectType = 830;
	}

}
