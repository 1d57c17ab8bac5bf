/*
 * A popup-menu option that always returns its one fixed texture and does nothing when selected,
 * and whose nr constructor ignores nr and uses a zero offset.
 */
package com.evvarel.game.sylvass.popupmenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class OptionFireBullet extends PopupOption {
	public OptionFireBullet(TextureRegion texture, float x, float y) {
		super(texture, x, y);
	}

	public OptionFireBullet(TextureRegion texture, int nr) {
		super(texture, 0, 0);
	}

	@Override
	public void doSelectedAction() {
	}

	@Override
	public TextureRegion getCurrentFrame(float delta) {
		return texture;
	}
}
