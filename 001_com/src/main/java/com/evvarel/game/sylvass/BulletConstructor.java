/*
 * Builds BulletEntity instances for one model, choosing between a static collision object and a
 * rigid body from the mass and shape it is given. A negative mass, the default in the overloads
 * without one, or a missing shape leaves bodyInfo null. In that case construct makes a plain
 * btCollisionObject when a shape exists, and otherwise passes the null info on. A mass of zero or
 * more with a shape builds one btRigidBodyConstructionInfo that every entity built with the shared
 * shape uses. Box shapes come from explicit sizes or from the model's bounding box.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class BulletConstructor extends BaseWorld.Constructor<BulletEntity> {
	/**
	 * Replaced by each construct call that takes a unique shape, so it holds the info of the most
	 * recent such call.
	 */
	public btRigidBody.btRigidBodyConstructionInfo bodyInfo = null;
	public btCollisionShape shape = null;
	private float mass = 0f;

	/**
	 * Scratch vectors: a holds half-extents, b holds the shared shape's inertia, and c holds a
	 * unique shape's inertia.
	 */
	private Vector3 tmpVec3a = new Vector3(), tmpVec3b = new Vector3(),
			tmpVec3c = new Vector3();

	public BulletConstructor(Model model, float mass, btCollisionShape shape) {
		create(model, mass, shape);
	}

	public BulletConstructor(Model model, btCollisionShape shape) {
		this(model, -1f, shape);
	}

	public BulletConstructor(Model model, float mass, float width,
			float height, float depth) {
		create(model, mass, width, height, depth);
	}

	public BulletConstructor(Model model, float width, float height, float depth) {
		this(model, -1f, width, height, depth);
	}

	/**
	 * The box takes its size from the bounding box of the whole model.
	 */
	public BulletConstructor(Model model, float mass) {
		final BoundingBox bbox = new BoundingBox();
		model.calculateBoundingBox(bbox);
		final Vector3 dim = bbox.getDimensions(new Vector3());
		create(model, mass, dim.x, dim.y, dim.z);
	}

	/**
	 * The boolean only selects this overload and its value is ignored; no shape or bodyInfo is
	 * made, so entities come from the construct overload with a unique shape.
	 */
	public BulletConstructor(Model model, float mass, boolean workaround) {
		create(model, mass);
	}

	public BulletConstructor(Model model) {
		this(model, -1f);
	}

	private void create(Model model, float mass, float width, float height,
			float depth) {
		// btBoxShape takes half-extents, so a 2 by 4 by 1 box becomes 1, 2, 0.5.
		create(model, mass,
				new btBoxShape(tmpVec3a.set(width * 0.5f, height * 0.5f,
						depth * 0.5f)));
	}

	private void create(Model model, float mass, btCollisionShape shape) {
		this.model = model;
		this.mass = mass;
		this.shape = shape;
		// Returning here leaves bodyInfo null, which construct uses to fall back to a collision
		// object or a null info.
		if ((shape == null) || (mass < 0f))
			return;
		final Vector3 localInertia;
		// Zero mass gives a static body, so zero inertia is used instead of asking the shape.
		if (mass == 0f)
			localInertia = Vector3.Zero;
		else {
			shape.calculateLocalInertia(mass, tmpVec3b);
			localInertia = tmpVec3b;
		}
		// The info refers to the shape, so the shape must live as long as it; dispose frees both
		// together.
		bodyInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, null, shape,
				localInertia);
	}

	// Only stores model and mass; the shape is supplied per entity.
	private void create(Model model, float mass) {
		this.model = model;
		this.mass = mass;
	}

	@Override
	public void dispose() {
		// The current bodyInfo and the shared shape are freed. Unique shapes passed to construct
		// are not held here.
		if (bodyInfo != null)
			bodyInfo.dispose();
		if (shape != null)
			shape.dispose();
		bodyInfo = null;
		shape = null;
	}

	@Override
	public BulletEntity construct(float x, float y, float z) {
		// Only a shared shape with negative mass reaches this branch; with neither info nor shape,
		// the entity gets a null bodyInfo.
		if ((bodyInfo == null) && (shape != null)) {
			final btCollisionObject obj = new btCollisionObject();
			obj.setCollisionShape(shape);
			return new BulletEntity(model, obj, x, y, z);
		} else
			return new BulletEntity(model, bodyInfo, x, y, z);
	}

	@Override
	public BulletEntity construct(float x, float y, float z,
			btCollisionShape uniqueshape) {
		// Each call disposes the earlier bodyInfo and replaces it. A null shape or negative
		// mass reuses the last info.
		if ((uniqueshape != null) && (mass >= 0f)) {
			final Vector3 localInertia;
			if (mass == 0f)
				localInertia = Vector3.Zero;
			else {
				uniqueshape.calculateLocalInertia(mass, tmpVec3c);
				localInertia = tmpVec3c;
			}
			if (this.bodyInfo != null)
				this.bodyInfo.dispose();
			this.bodyInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, null,
					uniqueshape, localInertia);
		}
		return new BulletEntity(model, bodyInfo, x, y, z);
	}

	@Override
	public BulletEntity construct(Matrix4 transform) {
		if ((bodyInfo == null) && (shape != null)) {
			final btCollisionObject obj = new btCollisionObject();
			obj.setCollisionShape(shape);
			return new BulletEntity(model, obj, transform);
		} else
			return new BulletEntity(model, bodyInfo, transform);
	}
}
