/*
 * Spawns a 0.5-unit pickup cube at a given position, textured with the honey texture, which spins,
 * blinks and drops loot for its item id when interacted with. The constructor stores the id and
 * position, then calls create. create sets the collision and interaction values before
 * GameObject.create, because that call receives them. All behaviour comes from the attached
 * interaction and update scripts, and the lifecycle hooks do nothing.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.interactionscripts.DropLoot;
import com.evvarel.game.sylvass.updatescripts.BlinkColor;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Vector3;

public class ItemObject extends GameObject {

	private int itemId;
	private Vector3 pos = new Vector3();
	private boolean firstUpdate = true;
	private float bounceTimer;

	/**
	 * Constructor, creates an item by reference ID
	 */
	public ItemObject(SylvassGame game, int itemId, Vector3 pos) {

		super(game, false, Color.WHITE);
		this.objectType = 800;
		this.itemId = itemId;
		// Keeps the caller's vector by reference, replacing the one allocated by the field
		// initializer.
		this.pos = pos;
		this.bounceTimer = 0;
		this.breakable = false;
		this.alpha = true;
		create(itemId, pos);
	}


	/**
	 * Create
	 */
	public void create(int itemId, Vector3 pos) {

		collisionFlag = 64;
		collisionFilter = 7679;
		interactable = 101;
		// Fetches a fresh cube model for each item and builds it with mass 0 and a 0.5 size on
		// every axis.
		super.create(Assets.fetchNewPrimitiveModelFromList("cube"), "MB_CUBE", 0,
				pos.x, pos.y, pos.z, 0.5f, 0.5f, 0.5f,
				collisionFlag, collisionFilter);
		for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
			bulletEntity.modelInstance.materials.get(i).set(TextureAttribute.createDiffuse(Assets.honeyTex));
		}
		// Loot is chosen by itemId inside DropLoot when this object is interacted with.
		interactionScripts.add(new DropLoot(game, this, itemId));
		// The script parameter strings are passed as they are; Rotate and BlinkColor parse them.
		updateScripts.add(new Rotate(1, game, this, "1;Y;120.0"));
		updateScripts.add(new BlinkColor(5, game, this, "5;1.0;0.8;0.45;0.5;1.0;1.0;0.85;1.0;1.0"));
	}


	@Override
	public void initAssets() {}


	/**
	 * update
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
	}


	/**
	 * onContact
	 */
	@Override
	public void startContact() {}


	/**
	 * onEndContact
	 */
	@Override
	public void endContact() {}


	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {}


	/**
	 * getExtraProperties
	 */
	@Override
	public String getExtraProperties() {
		return "";
	}
}
