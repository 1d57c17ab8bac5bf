/*
 * Base for popup-menu entries: it stores the texture and an offset built from x and y, and leaves
 * the selection action and the per-frame texture to subclasses.
 */
package com.evvarel.game.sylvass.popupmenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

// Base class
public abstract class PopupOption {
	public TextureRegion texture;
	public Vector2 offset;

	public PopupOption(TextureRegion texture, float x, float y) {
		this.texture = texture;
		this.offset = new Vector2(x, y);
	}

	public abstract void doSelectedAction();
	public abstract TextureRegion getCurrentFrame(float delta);
}
