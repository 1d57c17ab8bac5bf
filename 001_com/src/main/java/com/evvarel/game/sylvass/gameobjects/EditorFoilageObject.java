/*
 * Places an editor-side foliage model from a named G3DB asset as a massless physics object. The
 * model's nodes are lowered by half its height. Blending and a looping animation are optional. The
 * constructor sets mass to 0 and stores animated and alpha before create, because create reads all
 * three. u, v and w arrive in create as the width, height and depth passed to the base builder.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class EditorFoilageObject extends GameObject
{
	private Vector3 tmpV3 = new Vector3();
	public Vector3 pos = new Vector3();
	public ModelInstance modelInstance;

	public EditorFoilageObject(SylvassGame game, String modelName, float x, float y, float z, float u, float v, float w, boolean anim, boolean alpha, Color color)
	{
		super(game, false, color);
		this.game = game;
		this.objectType = 951;

		this.modelName = modelName;
		pos.set(x, y, z);

		this.mass = 0;
		this.animated = anim;
		this.alpha = alpha;
		
		create(modelName, x, y, z, u, v, w);
	}

	public void create(String modelName, float x, float y, float z, float w, float h, float d)
	{

		// Flag 64 and filter 8191 are set on the fields before the base create reads them.
		collisionFlag = (short) 64;
		collisionFilter = 8191;
		
		super.create(Assets.getG3DBModelByName(modelName), modelName, mass, x, y, z, w, h, d, collisionFlag, collisionFilter);
		
		// The box is measured from the unshifted model. A height of 2 moves every node down by 1,
		// added on top of its existing translation.
		BoundingBox box = new BoundingBox();
		bulletEntity.modelInstance.calculateBoundingBox(box);
		
		// Shift the nodes down by half the model height
		for(int i = 0; i < bulletEntity.modelInstance.nodes.size; i++)
			bulletEntity.modelInstance.nodes.get(i).translation.add(0, -box.getHeight() / 2, 0);
		
		// This recomputes node world transforms so the shifted translations take effect. Without
		// it, rendering would keep the old pose.
		bulletEntity.modelInstance.calculateTransforms();
		// Points the body back at this object so collision code can reach it from the body.
		bulletEntity.body.userData = this;
		
		if(alpha)
		{
			System.out.println("Foilage Alpha" + alpha);
			// Every material gets the same source-alpha blending at full opacity.
			BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
			for(int i = 0; i < bulletEntity.modelInstance.materials.size; i++)
				bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
		}
		
		// After one play, the end listener queues the clip with loop count -1 so it repeats
		// endlessly.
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

	/**
	 * The body is empty, so neither the base update nor the animation controller runs from here.
	 */
	@Override
	public void update(float delta)
	{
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
	{
	}

	@Override
	public void onDestroy()
	{}

	@Override
	public void endContact()
	{}
}
