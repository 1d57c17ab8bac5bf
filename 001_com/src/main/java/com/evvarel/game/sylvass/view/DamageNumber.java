package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/**
 * Valuebag for a DamageNumber which displays damage information at player and opponent objects.
 * <br>
 * Poolable to reduce GC collection jittering.
 * 
 * */
public class DamageNumber  implements Pool.Poolable {
	public Matrix4 transform = new Matrix4().idt();
	private Quaternion quat = new Quaternion();
	public Vector3 position = new Vector3();
	public int type;
	public float timer, duration;
	private GameObject go;
	private PerspectiveCamera cam;
	public String dmg;
	
	@Override
	public void reset () {
		// Clears the transform too, since update only ever sets a translation.
		transform.idt();
		timer = 0;
	}
	
	/**
	 * Updates the position to follow the game object.
	 * @param delta time to update with.
	 * 
	 * @return If the duration has passed.*/
	public boolean update (float delta) {
		timer += delta;
		go.bulletEntity.transform.getTranslation(position);
		// Follows the object's position only. Its rotation is not copied.
		transform.setToTranslation(position);
		return timer >= duration;
	}

	/** Makes this one reusable with new values. */
	public void init (GameObject go, int damage, int type, float duration, PerspectiveCamera cam) {
		this.timer = 0;
		this.dmg = ""+damage;
		this.type = type;
		this.duration = duration;
		this.go = go;
		this.cam = cam;
		go.bulletEntity.transform.getTranslation(position);
		transform.setToTranslation(position);
	}
	
}
