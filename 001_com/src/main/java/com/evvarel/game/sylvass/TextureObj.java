package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.Texture;

/* Simple class to store a string description for a texture */
public class TextureObj {
	
	
	public Texture tex;
	public String name;
	
	/**
	 * Pairs a texture with a descriptive name, keeping the reference as passed.
	 */
	public TextureObj(Texture _t, String name ){
		tex = _t;
		this.name = name;
	}

}
