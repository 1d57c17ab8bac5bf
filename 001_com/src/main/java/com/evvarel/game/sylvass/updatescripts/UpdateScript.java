package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.math.Matrix4;

/**
 * Behaviour an object runs every frame. type is the Globals.UPDATEACTION_* code and parameters
 * the full ';' list starting with the type, as saved with the map (entries end with '#').
 */
public abstract class UpdateScript {

	public int type;
	public String parameters;
	protected SylvassGame game;
	protected GameObject gameObject;
	protected String[] params;

	public UpdateScript(int type, SylvassGame game, GameObject gameObject, String parameters) {
		this.type = type;
		this.game = game;
		this.gameObject = gameObject;
		this.parameters = parameters;
		this.params = parameters.split(";");
	}

	public abstract void updateAction(float delta);

	/**
	 * Releases what the script added to the world; called when it is taken off its object.
	 */
	public void dispose() {
	}

	/**
	 * Moves the object's body and model to the transform.
	 */
	protected void setTransform(Matrix4 transform) {
		gameObject.bulletEntity.body.setWorldTransform(transform);
		gameObject.bulletEntity.transform.set(transform);
	}

	/**
	 * The script of the given type, or null for a type the client does not run.
	 */
	public static UpdateScript create(int type, SylvassGame game, GameObject go, String parameters) {
		switch (type) {
		case 1: return new Rotate(type, game, go, parameters);
		case 2: return new Scale(type, game, go, parameters);
		case 3: return new Translate(type, game, go, parameters);
		case 5: return new BlinkColor(type, game, go, parameters);
		case 6: return new Effect(type, game, go, parameters);
		case 7: return new Spawn(type, game, go, parameters);
		case 8: return new OnHealthPercentSpawn(type, game, go, parameters);
		case 9: return new OnDeathSpawn(type, game, go, parameters);
		case 10: return new ScriptedSkill(type, game, go, parameters);
		default: return null;
		}
	}
}
