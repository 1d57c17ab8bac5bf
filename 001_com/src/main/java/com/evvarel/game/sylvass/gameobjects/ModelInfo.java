package com.evvarel.game.sylvass.gameobjects;

/**
 * Shape offsets of a character model: the two-sphere body is centred at (x, y, z), spans the
 * height h and has the sphere radius r.
 */
public class ModelInfo {

	public String name;
	public float x;
	public float y;
	public float z;
	public float h;
	public float r;

	public ModelInfo(String name, float x, float y, float z, float h, float r) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.h = h;
		this.r = r;
	}
}
