package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState;

/**
 * A model instance with a Bullet body. A rigid body gets a motion state bound to the instance
 * transform, so physics moves the model; any other collision object is placed once at the
 * transform.
 */
public class BulletEntity extends BaseEntity {
	private final static Matrix4 tmpM = new Matrix4();
	public MotionState motionState;
	public btCollisionObject body;
	public boolean isVisible = true;
	public boolean isTarget = false;
	public boolean characterObject = false;
	public boolean ownPlayerObject = false;
	public Color targetColor = new Color(Globals.TARGET_COLOR);
	private Color defaultColor = new Color(1f, 1f, 1f, 1f);

	/** Bounds of the instance in its own space, used for culling. */
	public final BoundingBox boundingBox = new BoundingBox();
	public final Vector3 center = new Vector3();
	public final Vector3 dimensions = new Vector3();
	public float radius;

	public BulletEntity(final Model model, final btRigidBody.btRigidBodyConstructionInfo bodyInfo, final float x, final float y,
			final float z) {
		this(model, bodyInfo == null ? null : new btRigidBody(bodyInfo), x, y, z);
	}

	public BulletEntity(final Model model, final btRigidBody.btRigidBodyConstructionInfo bodyInfo, final Matrix4 transform) {
		this(model, bodyInfo == null ? null : new btRigidBody(bodyInfo), transform);
	}

	public BulletEntity(final Model model, final btCollisionObject body, final float x, final float y, final float z) {
		this(model, body, tmpM.setToTranslation(x, y, z));
	}

	public BulletEntity(final Model model, final btCollisionObject body, final Matrix4 transform) {
		this(new ModelInstance(model, transform.cpy()), body);
	}

	/**
	 * Uses the given instance as it is (its nodes may already be scaled).
	 */
	public BulletEntity(final ModelInstance modelInstance, final btCollisionObject body) {
		this.modelInstance = modelInstance;
		this.transform = modelInstance.transform;
		this.body = body;
		if (body != null) {
			if (body instanceof btRigidBody) {
				motionState = new MotionState(transform);
				((btRigidBody) body).setMotionState(motionState);
			} else
				body.setWorldTransform(transform);
		}
		initDimensions();
	}

	/**
	 * Measures the instance with its current node transforms; call again after scaling nodes.
	 */
	public void initDimensions() {
		modelInstance.calculateBoundingBox(boundingBox);
		if (boundingBox.isValid()) {
			boundingBox.getCenter(center);
			boundingBox.getDimensions(dimensions);
			radius = dimensions.len() / 2f;
		} else {
			center.setZero();
			dimensions.setZero();
			radius = 0f;
		}
	}

	public void setDefaultColor(Color color) {
		defaultColor.set(color);
	}

	public Color getDefaultColor() {
		return defaultColor;
	}

	@Override
	public void dispose() {
		if (motionState != null)
			motionState.dispose();
		if (body != null)
			body.dispose();
		motionState = null;
		body = null;
	}

	public static class MotionState extends btMotionState {
		private final Matrix4 transform;

		public MotionState(final Matrix4 transform) {
			this.transform = transform;
		}

		@Override
		public void getWorldTransform(final Matrix4 worldTrans) {
			worldTrans.set(transform);
		}

		@Override
		public void setWorldTransform(final Matrix4 worldTrans) {
			transform.set(worldTrans);
		}
	}
}
