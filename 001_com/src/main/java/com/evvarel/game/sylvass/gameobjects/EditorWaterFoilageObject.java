/*
 * Places an editor water surface built from a cube primitive with a "Water 1A" diffuse texture on
 * every material. The nodes are repositioned by half the cube's height and blending and animation
 * are optional. Mass is fixed at 0 and set in the constructor before create reads it. Unlike the
 * plain editor foliage, update advances the animation when animated is true.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class EditorWaterFoilageObject extends GameObject
{
	private Vector3 tmpV3 = new Vector3();
	public Vector3 pos = new Vector3();
	public ModelInstance modelInstance;

	public EditorWaterFoilageObject(SylvassGame game, String modelName, float x, float y, float z, float u, float v, float w, boolean anim, boolean alpha, Color color)
	{
		super(game, false, color);
		this.game = game;
		this.objectType = 952;

		this.modelName = modelName;
		pos.set(x, y, z);

		this.mass = 0;
		this.animated = anim;
		this.alpha = alpha;
		
		create(modelName, x, y, z, u, v, w);
	}

	public void create(String modelName, float x, float y, float z, float w, float h, float d)
	{
		collisionFlag = (short) 64;
		collisionFilter = 8191;
		
		// The modelName argument is not used here; the model is always a cube from
		// fetchNewPrimitiveModelFromList, built with flag 64 and filter 8191.
		super.create(Assets.fetchNewPrimitiveModelFromList("cube"), "MB_CUBE", mass, x, y, z, w, h, d, collisionFlag, collisionFilter);
		
		// loadModelTexture is called once per material, and each result becomes that material's
		// diffuse texture.
		for(int j = 0; j < bulletEntity.modelInstance.materials.size; j++)
			bulletEntity.modelInstance.materials.get(j).set(TextureAttribute.createDiffuse(Assets.loadModelTexture("Water 1A")));
		
		// Records the texture name beside the object so it can be read back later.
		this.appliedTextureName = "Water 1A";

		// Height comes from the textured but still unshifted cube.
		BoundingBox box = new BoundingBox();
		bulletEntity.modelInstance.calculateBoundingBox(box);
		
		// Shift the nodes down by half the model height
		for(int i = 0; i < bulletEntity.modelInstance.nodes.size; i++)
			bulletEntity.modelInstance.nodes.get(i).translation.set(0, -box.getHeight() / 2, 0);
		
		// Node transforms must be recomputed after the translation change, or the model renders
		// with the old layout.
		bulletEntity.modelInstance.calculateTransforms();
		// Lets code holding the Bullet body find this object.
		bulletEntity.body.userData = this;
		
		if(alpha)
		{
			System.out.println("Foilage Alpha" + alpha);
			BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
			for(int i = 0; i < bulletEntity.modelInstance.materials.size; i++)
				bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
		}
		
		// The end listener re-queues "Take 001" with loop count -1, giving an unbroken loop after
		// the first play.
		if(animated)
			animationCtrl.setAnimation("Take 001", 1, new AnimationController.AnimationListener()
			{
				@Override
				public void onEnd(final AnimationController.AnimationDesc animation)
				{
					animationCtrl.queue("Take 001", -1, 1.0f, null, 0.0f);
				}

				@Override
				public void onLoop(final AnimationController.AnimationDesc animation)
				{}
			});
	}

	@Override
	public void update(float delta)
	{
		// animationCtrl is only driven when animated is true, so non-animated water skips the
		// call.
		if(animated)
			animationCtrl.update(delta);
	}

	@Override
	public void initAssets()
	{}

	@Override
	public String getExtraProperties()
	{
		return "";
	}

	@Override
	public void startContact()
	{}

	@Override
	public void onDestroy()
	{}

	@Override
	public void endContact()
	{}
}
