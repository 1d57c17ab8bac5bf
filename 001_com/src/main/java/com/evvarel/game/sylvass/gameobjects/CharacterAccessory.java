package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Something worn by the own player, such as a shield. Subclasses build the model in create() and
 * follow the player in update().
 */
public abstract class CharacterAccessory {

	protected SylvassGame game;
	protected Model model;
	protected ModelInstance modelInstance;
	protected Matrix4 ownPlayerTransform = new Matrix4();
	protected Vector3 characterPosition = new Vector3();
	protected Vector3 position = new Vector3();

	public CharacterAccessory(SylvassGame game) {
		this.game = game;
	}

	public void create() {
	}

	/**
	 * Returns false while there is no own player to follow; subclasses then leave the accessory
	 * where it is.
	 */
	public boolean update(float delta) {
		return game.gameWorldScreen.ownPlayer != null;
	}
}
