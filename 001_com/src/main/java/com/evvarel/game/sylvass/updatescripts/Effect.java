/*
 * Makes its own copy of a loaded particle effect when the script is created and adds it to the
 * world screen's particle system. Each frame it then moves the effect to the object's position
 * plus the offset, either once or, when attached, every frame. dispose takes the effect out of
 * that system again.
 */
package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Runs a loaded particle effect at an offset from the object: "6;path.ef;x;y;z;attached". An
 * attached effect follows the object, any other stays where the object was at its first frame.
 */
public class Effect extends UpdateScript {

	private ParticleEffect effect;
	private Vector3 offset;
	private boolean attached;
	private boolean placed = false;
	private Vector3 position = new Vector3();
	private Matrix4 worldTrans = new Matrix4();

	public Effect(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		offset = new Vector3(Float.parseFloat(params[2]), Float.parseFloat(params[3]), Float.parseFloat(params[4]));
		// Boolean.parseBoolean is true only for "true" in any letter case, so text such as "yes"
		// or "1" leaves the effect fixed where it was first placed.
		attached = Boolean.parseBoolean(params[5].trim());
		// An unloaded path is only logged: effect stays null, and updateAction and dispose then do
		// nothing.
		if (!Assets.assetManager.isLoaded(params[1])) {
			Gdx.app.log("ERR", "Effect not loaded: " + params[1]);
			return;
		}
		effect = Assets.assetManager.get(params[1], ParticleEffect.class).copy();
		effect.init();
		effect.start();
		game.gameWorldScreen.particleSystem.add(effect);
	}

	@Override
	public void updateAction(float delta) {
		// A fixed effect is positioned on its first frame and then left there.
		if (effect == null || (placed && !attached)) {
			return;
		}
		// Only the translation is read, so the offset is in world axes and the object's rotation
		// does not turn it: an object at (10,0,5) with offset 0;2;0 puts the effect at (10,2,5).
		gameObject.bulletEntity.transform.getTranslation(position).add(offset);
		worldTrans.setToTranslation(position);
		effect.setTransform(worldTrans);
		placed = true;
	}

	@Override
	public void dispose() {
		if (effect != null) {
			game.gameWorldScreen.particleSystem.remove(effect);
			effect.dispose();
			effect = null;
		}
	}
}
