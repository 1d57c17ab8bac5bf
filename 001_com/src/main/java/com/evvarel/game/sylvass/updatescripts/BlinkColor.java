/*
 * Moves a game object's colour back and forth between two colours parsed from its script
 * parameters, setting the blend on its physics entity on each update.
 */
package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.graphics.Color;

/**
 * Fades the object's colour from min to max and back, each way taking cycle seconds:
 * "5;minR;minG;minB;minA;maxR;maxG;maxB;maxA;cycle".
 */
public class BlinkColor extends UpdateScript {

	private Color min;
	private Color max;
	private float cycle;
	private float time = 0;
	private Color color = new Color();

	public BlinkColor(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		min = new Color(Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]), Float.parseFloat(params[4]));
		max = new Color(Float.parseFloat(params[5]), Float.parseFloat(params[6]), Float.parseFloat(params[7]), Float.parseFloat(params[8]));
		cycle = Float.parseFloat(params[9]);
	}

	@Override
	public void updateAction(float delta) {
		// The modulo wraps time into one full round trip; with cycle 2, time 3 gives f = 2 - 1.5 =
		// 0.5, halfway back from max to min.
		time = (time + delta) % (2 * cycle);
		float f = time <= cycle ? time / cycle : 2 - time / cycle;
		color.set(min).lerp(max, f);
		gameObject.bulletEntity.setColor(color);
	}
}
