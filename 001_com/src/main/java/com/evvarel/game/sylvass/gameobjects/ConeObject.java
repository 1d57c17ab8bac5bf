/*
 * Builds a cone-shaped physics object from a cone primitive, then optionally turns on continuous
 * collision detection and an endlessly looping animation. The constructor stores its flags before
 * calling create, because create reads ccd and animated. On destruction it logs the body's
 * position after projecting it to screen space.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;

public class ConeObject extends GameObject
{
	public ConeObject(SylvassGame game, float x, float y, float z, float w, float h, float d, float mass, boolean _breakable, boolean _animated, boolean _ccd, boolean _alpha, boolean _newInstance, boolean mapObject, Color color)
	{
		super(game, mapObject, color);
		this.breakable = _breakable;
		this.animated = _animated;
		this.ccd = _ccd;
		this.mass = mass;
		this.alpha = _alpha;
		this.objectType = 14;
		this.newInstance = _newInstance;
		
		create(x, y, z, w, h, d, mass, _newInstance);
	}

	public void create(float x, float y, float z, float w, float h, float d, float mass, boolean createUnique)
	{
		// When createUnique is true, the model comes from fetchNewPrimitiveModelFromList instead
		// of the shared named cone. Both paths pass collision flag 64 and filter 8191.
		if(createUnique)
			super.create(Assets.fetchNewPrimitiveModelFromList("cone"), "MB_CONE", mass, x, y, z, w, h, d, (short) 64, (short) 8191);
		
		else
			super.create(Assets.getPrimitiveModelByName("cone"), "MB_CONE", mass, x, y, z, w, h, d, (short) 64, (short) 8191);
		
		// A motion threshold this small makes Bullet run its 0.1-radius swept-sphere test on
		// almost any movement, which keeps fast cones from passing through thin bodies.
		if(ccd)
		{
			bulletEntity.body.setCcdMotionThreshold(0.00001f);
			bulletEntity.body.setCcdSweptSphereRadius(0.1f);
		}
		
		// The clip plays once, and its end listener then queues it with loop count -1. The
		// controller repeats it indefinitely at speed 1 with no blend.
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
	{}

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
		Vector3 pos = new Vector3();
		bulletEntity.body.getWorldTransform().getTranslation(pos);
		// project overwrites pos in place with window coordinates, so the logged x and y are
		// screen values and not world positions.
		game.gameWorldScreen.camera.project(pos);
		
		Gdx.app.log("DBG","> Cube DESTROYED x="+pos.x+" y="+pos.y+" z="+pos.z);
	}

	@Override
	public String getExtraProperties()
	{
		return "";
	}
}
