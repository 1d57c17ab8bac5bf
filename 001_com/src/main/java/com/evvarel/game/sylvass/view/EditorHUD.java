/*
 * Draws the editor HUD as one rectangle filled with the ground texture; the region's end
 * coordinates are set to width/16 and height/16, so a 64-wide rectangle gets a U2 of 4.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Head Up Display for Editor. 
 * */
public class EditorHUD {

	public Rectangle rect;
	public TextureRegion texreg;

	public EditorHUD(float x, float y, float w, float h) {
		rect = new Rectangle(x, y, w, h);
		texreg = new TextureRegion(Assets.groundTex);
		texreg.setU2(w/16);
		texreg.setV2(h/16);
	}

	public void render(SpriteBatch batch, float delta){
		batch.draw(texreg, rect.x, rect.y, rect.width, rect.height);
	}
}
