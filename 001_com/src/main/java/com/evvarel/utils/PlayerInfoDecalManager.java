/*
 * Draws the same text-and-health-bar decal as the factory, but keeps the pixmap, texture and
 * region. updatePlayerInfoDecal repaints only the bar strip and re-uploads the pixmap into the
 * existing texture instead of making a new one. The constructor must run first, and dispose
 * releases the pixmap and texture at the end.
 */
package com.evvarel.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class PlayerInfoDecalManager {

	public static final int MARGIN_X = 2;
	public static final int MARGIN_Y = 2;
	public static final float Y_OFFSET = 0.3f;

	private static final int HP_BAR_HEIGHT = 10;
	private static boolean useAlpha = true;

	private Decal decal;
	private Pixmap destPixmap;
	/**
	 * Reused for measuring; only the constructor sets its text.
	 */
	private GlyphLayout tb = new GlyphLayout();
	private Texture tex;
	private TextureRegion texRegion;
    /**
     * The measured text size is cached so every later bar redraw uses the same strip as the
     * constructor.
     */
    private int textWidth;
    private int textHeight;
    

	public PlayerInfoDecalManager(BitmapFont bfUsed, Pixmap fontPixmap, BitmapFont.BitmapFontData fontData, int startX, int startY, String text, float decalWidth, float decalHeight, float lifePercent) {
		int cursor = startX;
		tb.setText(bfUsed, text);
		textWidth = (int) tb.width;
		textHeight = (int) tb.height;
		destPixmap = new Pixmap(MARGIN_X + textWidth + MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y + HP_BAR_HEIGHT + MARGIN_Y, Pixmap.Format.RGBA8888);
		
		// copy each glyph from the font sheet
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			BitmapFont.Glyph glyph = fontData.getGlyph(chars[i]);
			destPixmap.drawPixmap(fontPixmap, glyph.srcX, glyph.srcY, glyph.width, glyph.height, cursor + glyph.xoffset, startY + glyph.yoffset, glyph.width, glyph.height);
			cursor += glyph.xadvance;
		}
		
		// The dark grey is painted over the full width first, so the part past the coloured fill
		// shows as empty bar.
		destPixmap.setColor(Color.DARK_GRAY);
		destPixmap.fillRectangle(MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y, textWidth, HP_BAR_HEIGHT);
		
		if(lifePercent>=0.75f) destPixmap.setColor(Color.GREEN);
		else if(lifePercent>=0.5f) destPixmap.setColor(Color.YELLOW);
		else if(lifePercent>=0.25f) destPixmap.setColor(Color.ORANGE);
		else destPixmap.setColor(Color.RED);
		// For example, with width 40 and life 0.3, 12 orange pixels cover the left of the grey
		// strip.
		destPixmap.fillRectangle(MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y, (int) (textWidth * lifePercent), HP_BAR_HEIGHT);
		
		destPixmap.setColor(Color.WHITE);
		destPixmap.drawRectangle(MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y, textWidth, HP_BAR_HEIGHT);
		
		tex = new Texture(destPixmap);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texRegion = new TextureRegion(tex);
		setDecal(Decal.newDecal(decalWidth, decalHeight, texRegion, useAlpha));
	}


	/**
	 * Only the bar strip is repainted; the text pixels above it stay from the constructor. The
	 * same colour thresholds as the constructor pick the fill colour.
	 */
	public void updatePlayerInfoDecal(float lifePercent) {
		
		destPixmap.setColor(Color.DARK_GRAY);
		destPixmap.fillRectangle(MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y, (int) (textWidth * 1f), HP_BAR_HEIGHT);
		
		if(lifePercent>=0.75f) destPixmap.setColor(Color.GREEN);
		else if(lifePercent>=0.5f) destPixmap.setColor(Color.YELLOW);
		else if(lifePercent>=0.25f) destPixmap.setColor(Color.ORANGE);
		else destPixmap.setColor(Color.RED);		
		destPixmap.fillRectangle(MARGIN_X, MARGIN_Y + textHeight + MARGIN_Y, (int) (textWidth * lifePercent), HP_BAR_HEIGHT);
			

		// Uploads the whole pixmap into the existing texture at its origin, reusing the texture
		// instead of allocating a new one.
		tex.draw(destPixmap, 0, 0);
		texRegion.setTexture(tex);
		// The region and decal are set again so the decal refers to the redrawn texture.
		decal.setTextureRegion(texRegion);
	}


	/**
	 * Releases the pixmap and the texture. No update may follow this call.
	 */
	public void dispose() {
		destPixmap.dispose();
		tex.dispose();
	}

	public Decal getDecal() {
		return decal;
	}

	public void setDecal(Decal decal) {
		this.decal = decal;
	}

}
