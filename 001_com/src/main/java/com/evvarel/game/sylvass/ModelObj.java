package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 *
 * Wraps a Model, a Name and the box
 */
public class ModelObj {

	public Model model;
	public String name;
	/**
	 * Not set by the constructor; it stays null until assigned.
	 */
	public BoundingBox box;
	public ModelObj(Model model, String name){
		this.model=model;
		this.name=name;
	}
}
