/*
 * Builds a billboard decal that shows a line of text above a health bar. Each call draws into a
 * fresh pixmap and uploads it into a new texture for the returned decal. The glyphs are copied
 * straight from the font's pixmap. The bar is then drawn in a colour chosen by lifePercent, with a
 * grey remainder and a white outline.
 */
package com.evvarel.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class PlayerInfoDecalFactory {

	public static final int MARGIN_X = 2;
	public static final int MARGIN_Y = 2;
	
	private static final int HP_BAR_HEIGHT = 10;

	private static boolean useAlpha = true;
	


	public static Decal createPlayerInfoDecal(BitmapFont bfUsed, Pixmap fontPixmap, BitmapFont.BitmapFontData fontData, int startX, int startY, String text, float decalWidth, float decalHeight, float lifePercent) {
		int cursor = startX;
		GlyphLayout tb = new GlyphLayout(bfUsed, text);
		// Width is 2 + text width + 2, and height is 2 + text height + 2 + 10 + 2. A 40 by 12 text
		// gives a 44 by 28 pixmap.
		Pixmap destPixmap = new Pixmap(MARGIN_X + (int) tb.width + MARGIN_X, MARGIN_Y + (int) tb.height + MARGIN_Y + HP_BAR_HEIGHT + MARGIN_Y, Pixmap.Format.RGBA8888);
		
		// copy each glyph from the font sheet
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			BitmapFont.Glyph glyph = fontData.getGlyph(chars[i]);
			destPixmap.drawPixmap(fontPixmap, glyph.srcX, glyph.srcY, glyph.width, glyph.height, cursor + glyph.xoffset, startY + glyph.yoffset, glyph.width, glyph.height);
			// Each glyph is placed at cursor plus its offsets, and the cursor advances by
			// xadvance.
			cursor += glyph.xadvance;
		}
		
		// Thresholds run from the top. For example, 0.6 fails the 0.75 test and passes 0.5, giving
		// yellow.
		if(lifePercent>=0.75f) destPixmap.setColor(Color.GREEN);
		else if(lifePercent>=0.5f) destPixmap.setColor(Color.YELLOW);
		else if(lifePercent>=0.25f) destPixmap.setColor(Color.ORANGE);
		else destPixmap.setColor(Color.RED);
		destPixmap.fillRectangle(MARGIN_X, MARGIN_Y + (int) tb.height + MARGIN_Y, (int) (tb.width * lifePercent), HP_BAR_HEIGHT);
		
		destPixmap.setColor(new Color(0.45f, 0.45f, 0.45f, 0.6f));
		// The grey part starts where the coloured fill ends. With width 40 and life 0.6, the fill
		// is 24 pixels and the grey is 16.
		destPixmap.fillRectangle(MARGIN_X + (int) (tb.width * lifePercent), MARGIN_Y + (int) tb.height + MARGIN_Y, (int) (tb.width * (1f - lifePercent)), HP_BAR_HEIGHT);
		
		destPixmap.setColor(Color.WHITE);
		destPixmap.drawRectangle(MARGIN_X, MARGIN_Y + (int) tb.height + MARGIN_Y, (int) tb.width, HP_BAR_HEIGHT);
		
		Texture tex = new Texture(destPixmap);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Decal decal = Decal.newDecal(decalWidth, decalHeight, new TextureRegion(tex), useAlpha);
		// The texture has already received the pixels, so the pixmap can be released. The texture
		// stays in use by the returned decal.
		destPixmap.dispose();
		return decal;
		
	}
	


}
