/*
 * Shows one centered announcement that zooms in and then fades out over a set time. Each
 * makeAnnounce call replaces the current message and resets the timers, the starting zoom of .6
 * and full opacity. After that, draw must be called every frame with the frame delta; it counts
 * the timer down and draws nothing once the timer reaches zero.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Announcer {
	public float timer;
	String msg;
	float blend = 1;
	float zoom;
	public float blendtimer , zoomtimer;
	private GlyphLayout tb = new GlyphLayout();
	private float heightPercent;

	public void makeAnnounce(String message, float time) {
		this.msg = message;
		this.timer = time;
		this.blendtimer = time * .7f;
		this.zoomtimer = time * .5f;
		this.blend = 1f;
		this.zoom = .6f;
		this.heightPercent = .75f;
	}
	public void makeAnnounce(String message, float time ,float blendTimeFactor , float zoomTimeFactor) {
		this.msg = message;
		this.timer = time;
		this.blendtimer = time * blendTimeFactor;
		this.zoomtimer = time * zoomTimeFactor;
		this.blend = 1f;
		this.zoom = .6f;
		this.heightPercent = .75f;
	}
	public void makeAnnounce(String message, float time ,float blendTimeFactor , float zoomTimeFactor, float heightPercent) {
		this.msg = message;
		this.timer = time;
		this.blendtimer = time * blendTimeFactor;
		this.zoomtimer = time * zoomTimeFactor;
		this.blend = 1f;
		this.zoom = .6f;
		this.heightPercent = heightPercent;
	}

	public Announcer() {
		this.timer = 0;
		this.msg = "";
	}

	/**
	 * Example with time 2 and factors .7 and .5: zoom grows by delta/1 while more than 1s remains,
	 * so it reaches 1.0 after 0.4s; blend falls by delta/1.4 during the last 1.4s, reaching about
	 * 0 at the end. The scale and color stay set on the shared announceFont afterwards.
	 */
	public void draw(SpriteBatch batch, float delta) {
		timer -= delta;
		if (this.timer > 0) {
			if (this.timer < blendtimer) {
				this.blend -= delta / blendtimer;
			}
			if (this.blend < 0) this.blend = 0;
			if (this.timer > zoomtimer) {
				this.zoom += delta / zoomtimer;
			}
			if (this.zoom > 1.0f) this.zoom = 1.0f;
			Assets.announceFont.getData().setScale(zoom);
			tb.setText(Assets.announceFont, msg);
			Assets.announceFont.setColor(1.0f, 1.0f, 1.0f, blend);
			Assets.announceFont.draw(batch, msg, (Gdx.graphics.getWidth() - tb.width) / 2, (Gdx.graphics.getHeight() * heightPercent) + tb.height);
		}
	}
}
