/*
 * Each frame copies the object's current transform, rotates the copy by degreesPerSecond times the
 * frame time, and writes it to body and model through setTransform, so the turns add up from frame
 * to frame.
 */
package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Spins the object about its own X, Y or Z axis: "1;axis;degreesPerSecond".
 */
public class Rotate extends UpdateScript {

	private Vector3 axis;
	private float degreesPerSecond;
	private Matrix4 tmpM = new Matrix4();

	public Rotate(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		String a = params[1].trim().toUpperCase();
		// Any other axis text, including an empty one, falls back to Y.
		axis = a.equals("X") ? Vector3.X : a.equals("Z") ? Vector3.Z : Vector3.Y;
		degreesPerSecond = Float.parseFloat(params[2]);
	}

	@Override
	public void updateAction(float delta) {
		// Matrix4.rotate post-multiplies, so the turn is about the object's own axis: at 90
		// degrees per second and delta 0.5 it turns 45 degrees.
		tmpM.set(gameObject.bulletEntity.transform).rotate(axis, degreesPerSecond * delta);
		setTransform(tmpM);
	}
}
