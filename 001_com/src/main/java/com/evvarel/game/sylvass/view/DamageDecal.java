/*
 * Shows one floating damage or heal number as a decal near a game object. init draws the number's
 * digits glyph by glyph from the shared decal font pixmap into a new pixmap, uploads it as a
 * texture and builds the decal. update is then called each frame to fade, scale, colour and move
 * it until its duration is over. reset only zeroes the timer, so init must run before each reuse
 * from the pool.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/**
 * Valuebag for a decal which displays damage or heal numbers at player and opponent objects.
 * <br>
 * Poolable to reduce GC collection jittering.
 * 
 * */
public class DamageDecal implements Pool.Poolable {
	// size of margins of pixmaps
			private static final int MARGIN_X = 0;
			/**
			 * Adds 3 pixels above and below the text height.
			 */
			private static final int MARGIN_Y = 3;
	private Vector3 position = new Vector3();
	private Vector3 positionOffset = new Vector3();
	private Vector2 tmp = new Vector2();
	public int type;
	public float timer, duration;
	private float alpha;
	boolean heal, crit, deflect;
	private GameObject go;
	private PerspectiveCamera cam;
	public String dmg;
	private Decal decal;
	
	private BitmapFont.BitmapFontData fontData = Assets.decalFontData;
	private Pixmap fontPixmap = Assets.decalFontPixmap;
	private Pixmap destPixmap;
	
	private GlyphLayout tb = new GlyphLayout();
	private Texture tex;
	private TextureRegion texRegion;
	
	private int textWidth, textHeight;
	
	private BitmapFont bfUsed = Assets.textFont;
	
	private boolean ownPlayer;
	
	@Override
	public void reset () {
		timer = 0;
	}

	
	/**
	 * Updates transparency, position, scale and static orientation.
	 * @param delta time to update with.
	 * 
	 * @return If the number was faded out.*/
	public boolean update (float delta) {
		timer += delta;
		
		// Fades out over the last half second: with duration 2 and timer 1.75, alpha is 0.25/0.5 =
		// 0.5.
		if (duration - timer < 0.5f)
			alpha = (duration - timer)/0.5f;
		else alpha = 1f;
		// The first matching flag picks the colour, so a heal is green even when it lands on the
		// own player.
		if (heal && crit)
			decal.setColor(0.4f, 1f, 0.5f, alpha);
		else if (heal)
			decal.setColor(0.3f, 1f, 0.3f, alpha);
		else if (ownPlayer)
			decal.setColor(1f, 0f, 0f, alpha);
		else if (crit)
			decal.setColor(1f, 0.7f, 0.3f, alpha);
		else if (deflect)
			decal.setColor(0.3f, 0.5f, 1f, alpha);
		else
			decal.setColor(1f, 1f, 0.5f, alpha);
		
		// Scale starts at 2.5 for crits or 1.6 otherwise and shrinks to a floor of 1; for a
		// non-crit with duration 2 at timer 0.3, scale is 1.6 - 0.3 = 1.3.
		if(crit)
			decal.setScale(Math.max(2.5f-2*timer/duration, 1f));
		else
			decal.setScale(Math.max(1.6f-2*timer/duration, 1f));	
			
		
		// Restarts from the object's current position each frame, so the number follows it.
		go.bulletEntity.transform.getTranslation(position);
		
		// The camera direction is flattened onto the XZ plane and normalised, then turned 125
		// degrees about Y. Heals go to one side and damage to the other, and damage on other
		// objects drifts further out as timer squared grows.
		tmp.x = cam.direction.x;
		tmp.y = cam.direction.z;
		
		tmp.nor();
		
		positionOffset.set(tmp.x, 0, tmp.y);
		
		if (heal)
			position.add(positionOffset.rotate(Vector3.Y, +125f).scl(1.3f));
		else if (ownPlayer)
			position.add(positionOffset.rotate(Vector3.Y, -125f).scl(1.3f));
		else
			position.add(positionOffset.rotate(Vector3.Y, -125f).scl(1.3f+timer*timer*0.35f));
		
		// Numbers on the own player sink from 1.8 units up, while others rise from 0.6 at 1.5
		// units per second.
		if (ownPlayer)
			position.y += 1.8f-timer;
		else
			position.y += 0.6f+1.5*timer;
		
		decal.setPosition(position);
		decal.lookAt(cam.position, cam.up);
		
		return timer >= duration;
	}

	/** Makes this one reusable with new values. */
	public void init (GameObject go, PerspectiveCamera cam, int amount, int type, float duration, boolean heal, boolean crit, 
			boolean deflect, boolean ownPlayer) {
		this.timer = 0;
		this.dmg = ""+amount;
		this.type = type;
		this.heal = heal;
		this.crit = crit;
		this.deflect = deflect;
		this.duration = duration;
		this.go = go;
		this.cam = cam;
		this.ownPlayer = ownPlayer;
		go.bulletEntity.transform.getTranslation(position);
		
		int cursor = 0;
		tb.setText(bfUsed, dmg);
		textWidth = (int)tb.width;
		textHeight = (int)tb.height;
		// The pixmap is sized to the measured text plus the margins on both sides.
		destPixmap = new Pixmap(2*MARGIN_X+textWidth, 2*MARGIN_Y+textHeight, Pixmap.Format.RGBA4444);
		char[] chars = dmg.toCharArray();
		for (int i=0; i < chars.length; i++) {
			BitmapFont.Glyph glyph = fontData.getGlyph(chars[i]);
			destPixmap.drawPixmap(fontPixmap, glyph.srcX, glyph.srcY, glyph.width, glyph.height, 
					cursor+glyph.xoffset, glyph.yoffset, glyph.width, glyph.height);
			// Each glyph is placed at the running cursor, which moves on by that glyph's advance
			// width.
			cursor+=glyph.xadvance;
		}
		// A reused instance frees its previous texture before making a new one.
		if (tex != null)
			tex.dispose();
		tex = new Texture(destPixmap);
		tex.draw(destPixmap, 0, 0);
		destPixmap.dispose();
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texRegion = new TextureRegion(tex);
		// Uses 0.02 world units per pixel, so a 40 by 20 pixel text gives a 0.8 by 0.4 decal.
		setDecal(Decal.newDecal(textWidth*0.02f, textHeight*0.02f, texRegion, true));
		decal.setPosition(position);
	}

	public Decal getDecal() {
		return decal;
	}
	
	public void setDecal(Decal decal) {
		this.decal = decal;
	}
	
}
