package com.evvarel.game.sylvass.items;

import com.badlogic.gdx.Gdx;

/**
 * An item by reference id; id 0 marks an empty inventory slot. Sent inside loot tables, so kryo
 * needs the no-argument constructor.
 */
public class Item {

	public int id;

	public Item() {
	}

	public Item(int id) {
		this.id = id;
	}

	public void onUse() {
		if (id != 0) {
			Gdx.app.log("DBG", "Using item id=" + id);
		}
	}
}
