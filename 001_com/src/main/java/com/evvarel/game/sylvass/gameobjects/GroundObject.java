/*
 * Builds a static scenery object from a named model with zero mass, no animation and no breaking.
 * The constructor sets modelName and mass before calling create, because create passes both to
 * GameObject.create. create then raises every model node by 0.5 and gives all materials the first
 * material's diffuse texture, filtered by the ground texture setting. Update defers to the parent,
 * the contact hooks are empty, and onDestroy only logs where the body projects onto the screen.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Settings;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Vector3;

public class GroundObject extends GameObject {

	/**
	 * Constructor
	 */
	public GroundObject(SylvassGame game, String modelName, String diffuseTex, float x, float y, float z,
			float width, float height, float depth, Color cacheColor) {

		super(game, true, cacheColor);
		this.breakable = false;
		this.animated = false;
		// Passed as the body mass to GameObject.create in create below.
		this.mass = 0;
		this.objectType = 900;
		this.newInstance = false;
		this.modelName = modelName;
		this.groundObject = true;
		create(x, y, z, width, height, depth);
	}


	/**
	 * Create
	 */
	public void create(float x, float y, float z, float width, float height, float depth) {

		alpha = false;
		// The two shorts are this object's collision flag and collision filter.
		super.create(Assets.getG3DBModelByName(modelName), modelName, mass, x, y, z, width, height, depth,
				(short) 4096, (short) 16383);
		// Each node's translation is replaced, not offset, so any translation stored in the model
		// is lost. calculateTransforms must run afterwards for the new values to take effect.
		for (int i = 0; i < bulletEntity.modelInstance.nodes.size; i++) {
			bulletEntity.modelInstance.nodes.get(i).translation.set(0, 0.5f, 0);
		}
		bulletEntity.modelInstance.calculateTransforms();
		TextureAttribute textureAttribute = (TextureAttribute) bulletEntity.modelInstance.materials.first().get(
				TextureAttribute.Diffuse);

		// Row 0 of the table holds min filters and row 1 holds mag filters, both indexed by the
		// same settings value.
		textureAttribute.textureDescription.minFilter = Settings.TEXTURE_QUALITY_VALUES[0][ game.settings.groundTexFilterValue];
		textureAttribute.textureDescription.magFilter = Settings.TEXTURE_QUALITY_VALUES[1][ game.settings.groundTexFilterValue];

		// The same attribute instance is set on every material, so every material ends up with the
		// first material's texture and these filters.
		for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
			bulletEntity.modelInstance.materials.get(i).set(textureAttribute);
		}
	}


	/**
	 * init assets
	 */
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
	 * startContact
	 */
	@Override
	public void startContact() {}


	/**
	 * endContact
	 */
	@Override
	public void endContact() {}


	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {

		Vector3 pos = new Vector3();
		bulletEntity.body.getWorldTransform().getTranslation(pos);
		// project overwrites pos in place, turning the world position into screen coordinates
		// before it is logged.
		game.gameWorldScreen.camera.project(pos);
		Gdx.app.log("DBG", "cube contact x=" + pos.x + " y=" +pos.y+" z="+pos.z);
	}


	/**
	 * getExtraProperties
	 */
	@Override
	public String getExtraProperties() {
		return "";
	}

}
