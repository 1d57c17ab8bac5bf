package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Moves the object along a path of offsets from its start position in cycle seconds:
 * "3;repeat;cycle;x;y;z;x;y;z...". With repeat it then goes back the same way and so on;
 * without, it stops at the last node.
 */
public class Translate extends UpdateScript {

	private boolean repeat;
	private float cycle;
	private Array<Vector3> nodes = new Array<Vector3>();
	private float time = 0;
	private Vector3 offset = new Vector3();
	private Matrix4 tmpM = new Matrix4();

	public Translate(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		repeat = Boolean.parseBoolean(params[1].trim());
		cycle = Float.parseFloat(params[2]);
		nodes.add(new Vector3());
		for (int i = 3; i + 2 < params.length; i += 3) {
			nodes.add(new Vector3(Float.parseFloat(params[i]), Float.parseFloat(params[i + 1]), Float.parseFloat(params[i + 2])));
		}
	}

	@Override
	public void updateAction(float delta) {
		time += delta;
		float f;
		if (repeat) {
			time %= 2 * cycle;
			f = time <= cycle ? time / cycle : 2 - time / cycle;
		} else {
			f = Math.min(1f, time / cycle);
		}
		// position along the path, in segments
		float p = f * (nodes.size - 1);
		int i = Math.min((int) p, nodes.size - 2);
		if (i < 0) {
			return;
		}
		offset.set(nodes.get(i)).lerp(nodes.get(i + 1), p - i);
		tmpM.set(gameObject.startTransform).trn(offset);
		setTransform(tmpM);
	}
}
