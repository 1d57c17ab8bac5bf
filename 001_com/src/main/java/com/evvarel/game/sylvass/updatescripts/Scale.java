package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.math.Vector3;

/**
 * Grows the model from the min to the max node scale and back, each way taking cycle seconds:
 * "2;minX;minY;minZ;maxX;maxY;maxZ;cycle". The body keeps its size.
 */
public class Scale extends UpdateScript {

	private Vector3 min;
	private Vector3 max;
	private float cycle;
	private float time = 0;
	private Vector3 scale = new Vector3();

	public Scale(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		min = new Vector3(Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]));
		max = new Vector3(Float.parseFloat(params[4]), Float.parseFloat(params[5]), Float.parseFloat(params[6]));
		cycle = Float.parseFloat(params[7]);
	}

	@Override
	public void updateAction(float delta) {
		time = (time + delta) % (2 * cycle);
		float f = time <= cycle ? time / cycle : 2 - time / cycle;
		scale.set(min).lerp(max, f);
		for (int i = 0; i < gameObject.bulletEntity.modelInstance.nodes.size; i++) {
			gameObject.bulletEntity.modelInstance.nodes.get(i).scale.set(scale);
		}
		gameObject.bulletEntity.modelInstance.calculateTransforms();
	}
}
