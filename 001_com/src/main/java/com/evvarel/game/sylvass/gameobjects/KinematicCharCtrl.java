/*
 * Extends Bullet's kinematic character controller and passes the ghost object, convex shape and
 * step height straight to its constructor.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.BulletEntity;
import com.badlogic.gdx.physics.bullet.collision.btConvexShape;
import com.badlogic.gdx.physics.bullet.collision.btPairCachingGhostObject;
import com.badlogic.gdx.physics.bullet.dynamics.btKinematicCharacterController;

// Placeholder controller; setup is not implemented
public class KinematicCharCtrl extends btKinematicCharacterController {

	public KinematicCharCtrl(btPairCachingGhostObject ghostObject, btConvexShape convexShape, float stepHeight) {
		super(ghostObject, convexShape, stepHeight);
	}

	public BulletEntity setup(float height, float width) {
		// Returns null, so a caller gets no BulletEntity from this method.
		return null;

	}

}
