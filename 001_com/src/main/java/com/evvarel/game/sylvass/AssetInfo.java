/*
 * Pairs an asset name with a type code, one of the TEXTURE, CHARACTER_MODEL or G3DB_MODEL
 * constants.
 */
package com.evvarel.game.sylvass;

public class AssetInfo {
	public static int TEXTURE = 0;
	public static int CHARACTER_MODEL = 1;
	public static int G3DB_MODEL = 2;

	public String name;
	public int type;

	public AssetInfo() {

	}

	public AssetInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
