/*
 * Jitters a camera. shake arms a run lasting delay plus duration, and each update call moves the
 * camera by a random offset whose size falls linearly toward zero over that whole span.
 */
package com.evvarel.game.platformer.screens;

import com.badlogic.gdx.graphics.PerspectiveCamera;

import java.util.Random;

public class ScreenShake {
	private float elapsed;
	private float duration;
	private float intensity;
	private float delay;
	private Random random = new Random();

	public void shake(float intensity, float duration,float delay){
		this.elapsed = 0f;
		this.duration = duration+delay;
		this.intensity = intensity;
		this.delay = delay;
	}

	public void update(float delta, PerspectiveCamera camera) {
		if (this.elapsed < this.duration) {
			if(this.elapsed >= delay){
				// Power is measured against the delayed total, so with intensity 1, duration 0.5
				// and delay 0.5, the first jitter already uses a power of about 0.5.
				float currentPower = this.intensity * ((duration - elapsed) / duration);
				float x = (random.nextFloat() - 0.5f) * currentPower;
				float y = (random.nextFloat() - 0.5f) * currentPower;
				camera.translate(-x, -y,0);
			}
			this.elapsed += delta;
		}
	}
}
