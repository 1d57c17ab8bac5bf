/*
 * Builds a cylinder-shaped physics object from a cylinder primitive, with optional continuous
 * collision detection and a clip that loops after its first run. The flags are copied in the
 * constructor before create because create branches on them. objectType 13 separates it from cubes
 * (10) and cones (14). onDestroy logs where the body sits on screen.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;

public class CylinderObject extends GameObject
{
	public CylinderObject(SylvassGame game, float x, float y, float z, float w, float h, float d, float mass, boolean _breakable, boolean _animated, boolean _ccd, boolean _alpha, boolean _newInstance, boolean mapObject, Color color)
	{
		super(game, mapObject, color);
		this.breakable = _breakable;
		this.animated = _animated;
		this.ccd = _ccd;
		this.mass = mass;
		this.alpha = _alpha;
		this.objectType = 13;
		this.newInstance = _newInstance;
		
		create(x, y, z, w, h, d, mass, _newInstance);
	}

	public void create(float x, float y, float z, float w, float h, float d, float mass, boolean createUnique)
	{
		// Unique creation draws a model through fetchNewPrimitiveModelFromList, while the default
		// shares the named "cylinder". Both use flag 64 and filter 8191.
		if(createUnique)
			super.create(Assets.fetchNewPrimitiveModelFromList("cylinder"), "MB_CYLINDER", mass, x, y, z, w, h, d, (short) 64, (short) 8191);
		
		else
			super.create(Assets.getPrimitiveModelByName("cylinder"), "MB_CYLINDER", mass, x, y, z, w, h, d, (short) 64, (short) 8191);
		
		if(ccd)
		{
			bulletEntity.body.setCcdMotionThreshold(0.00001f);
			bulletEntity.body.setCcdSweptSphereRadius(0.1f);
		}
		
		// The single play ends in onEnd, which queues the same clip with loop count -1, making it
		// loop indefinitely.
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
		// The body's world translation is copied into pos, and camera.project then rewrites it to
		// window coordinates before logging.
		Vector3 pos = new Vector3();
		bulletEntity.body.getWorldTransform().getTranslation(pos);
		game.gameWorldScreen.camera.project(pos);
		
		Gdx.app.log("DBG","> Cube DESTROYED x="+pos.x+" y="+pos.y+" z="+pos.z);
	}

	@Override
	public String getExtraProperties()
	{
		return "";
	}
}
