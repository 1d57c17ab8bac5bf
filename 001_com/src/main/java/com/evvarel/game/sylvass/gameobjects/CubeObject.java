/*
 * Builds a box-shaped physics object from a cube primitive, then optionally adds continuous
 * collision detection and a looping animation. Before building, create picks a collision flag from
 * the mass. The constructor sets breakable, animated, ccd and alpha first, because create reads
 * them. The contact, destroy and asset hooks are empty, and update only defers to the base class.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

public class CubeObject extends GameObject
{
	ParticleEffect effect;

	public CubeObject(SylvassGame game, float x, float y, float z, float w, float h, float d, float mass, boolean _breakable, boolean _animated, boolean _ccd, boolean _alpha, boolean _newInstance, boolean mapObject, Color color)
	{
		super(game, mapObject, color);
		this.breakable = _breakable;
		this.animated = _animated;
		this.ccd = _ccd;
		this.mass = mass;
		this.alpha = _alpha;
		this.objectType = 10;
		this.newInstance = _newInstance;
		
		create(x, y, z, w, h, d, mass, _newInstance);
	}

	public void create(float x, float y, float z, float w, float h, float d, float mass, boolean createUnique)
	{
		// Positive mass gives flag 64 and zero or negative mass gives 128, with filter 8191 in
		// both cases. For example, mass 0 gives 128. Only the createUnique branch passes these
		// fields; the shared-model branch always passes 64 and 8191.
		if(mass > 0)
		{
			this.collisionFlag = (short) 64;
			this.collisionFilter = 8191;
		}
		else
		{
			this.collisionFlag = (short) 128;
			this.collisionFilter = 8191;
		}
		
		if(createUnique)
			super.create(Assets.fetchNewPrimitiveModelFromList("cube"), "MB_CUBE", mass, x, y, z, w, h, d, collisionFlag, collisionFilter);
		else
			super.create(Assets.getPrimitiveModelByName("cube"), "MB_CUBE", mass, x, y, z, w, h, d, (short) 64, (short) 8191);
		
		// A motion threshold of 0.00001 lets the 0.1-radius swept sphere act on nearly any step,
		// so fast cubes are less likely to tunnel.
		if(ccd)
		{
			bulletEntity.body.setCcdMotionThreshold(0.00001f);
			bulletEntity.body.setCcdSweptSphereRadius(0.1f);
		}
		
		// Plays "Take 001" once. The end listener then queues it with loops -1, so it repeats with
		// no end and no transition time.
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
	public void initAssets()
	{
	}

	@Override
	public void update(float delta)
	{
		super.update(delta);
	}

	@Override
	public void startContact()
	{
	}

	@Override
	public void endContact()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public String getExtraProperties()
	{
		return "";
	}
}
