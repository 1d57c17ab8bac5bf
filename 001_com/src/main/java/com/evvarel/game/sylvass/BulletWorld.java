package com.evvarel.game.sylvass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;

/**
 * The Bullet world of a screen: a discrete dynamics world that holds the bodies of its entities,
 * renders them and culls them against the camera.
 */
public class BulletWorld extends BaseWorld<BulletEntity> {
	public DebugDrawer debugDrawer = null;
	public boolean renderMeshes = true;
	public final btCollisionConfiguration collisionConfiguration;
	public final btCollisionDispatcher dispatcher;
	public final btBroadphaseInterface broadphase;
	public final btConstraintSolver solver;
	public final btCollisionWorld collisionWorld;
	public final Vector3 gravity;

	public int maxSubSteps = 5;
	public float fixedTimeStep = 1f / 60f;

	private final Vector3 tmpV = new Vector3();

	public BulletWorld(PerspectiveCamera camera) {
		this.camera = camera;
		collisionConfiguration = new btDefaultCollisionConfiguration();
		dispatcher = new btCollisionDispatcher(collisionConfiguration);
		broadphase = new btDbvtBroadphase();
		solver = new btSequentialImpulseConstraintSolver();
		collisionWorld = new btDiscreteDynamicsWorld(dispatcher, broadphase, solver, collisionConfiguration);
		gravity = new Vector3(0f, Globals.DEFAULT_GRAVITY, 0f);
		((btDynamicsWorld) collisionWorld).setGravity(gravity);
	}

	@Override
	public void add(final BulletEntity entity) {
		super.add(entity);
		if (entity.body != null) {
			if (entity.body instanceof btRigidBody)
				((btDynamicsWorld) collisionWorld).addRigidBody((btRigidBody) entity.body);
			else
				collisionWorld.addCollisionObject(entity.body);
		}
	}

	/**
	 * The body joins the world in collision group cFlag and collides with the groups in cFilter.
	 */
	@Override
	public void add(final BulletEntity entity, short cFlag, short cFilter) {
		super.add(entity, cFlag, cFilter);
		if (entity.body != null) {
			if (entity.body instanceof btRigidBody)
				((btDynamicsWorld) collisionWorld).addRigidBody((btRigidBody) entity.body, cFlag, cFilter);
			else
				collisionWorld.addCollisionObject(entity.body, cFlag, cFilter);
		}
	}

	@Override
	public void update() {
		((btDynamicsWorld) collisionWorld).stepSimulation(Gdx.graphics.getDeltaTime(), maxSubSteps, fixedTimeStep);
	}

	@Override
	public void render(ModelBatch batch, Environment lights, Iterable<BulletEntity> entities, float delta) {
		if (renderMeshes)
			super.render(batch, lights, entities, delta);
		if (debugDrawer != null && debugDrawer.getDebugMode() > 0) {
			batch.flush();
			debugDrawer.begin(camera);
			collisionWorld.debugDrawWorld();
			debugDrawer.end();
		}
	}

	/**
	 * The debug lines are drawn with this world's camera in render, so projMatrix is not needed.
	 */
	public void setDebugMode(final int mode, final Matrix4 projMatrix) {
		if (mode == btIDebugDraw.DebugDrawModes.DBG_NoDebug && debugDrawer == null)
			return;
		if (debugDrawer == null)
			collisionWorld.setDebugDrawer(debugDrawer = new DebugDrawer());
		debugDrawer.setDebugMode(mode);
	}

	public int getDebugMode() {
		return (debugDrawer == null) ? 0 : debugDrawer.getDebugMode();
	}

	/**
	 * True when the bounding sphere of the entity lies in the camera frustum and its nearest point
	 * is within the detail distance. detailDistance is squared, like the setting. The skydome is
	 * drawn apart from the entities, so useSkydome does not change the test.
	 */
	public boolean isVisibleInFrustum(Camera cam, BulletEntity entity, float detailDistance, boolean useSkydome) {
		tmpV.set(entity.center).mul(entity.transform);
		final float dist = cam.position.dst(tmpV) - entity.radius;
		if (dist > 0f && dist * dist > detailDistance)
			return false;
		return cam.frustum.sphereInFrustum(tmpV, entity.radius);
	}

	@Override
	public void dispose() {
		for (int i = 0; i < entities.size; i++) {
			btCollisionObject body = entities.get(i).body;
			if (body != null) {
				if (body instanceof btRigidBody)
					((btDynamicsWorld) collisionWorld).removeRigidBody((btRigidBody) body);
				else
					collisionWorld.removeCollisionObject(body);
			}
		}
		super.dispose();
		collisionWorld.dispose();
		solver.dispose();
		broadphase.dispose();
		dispatcher.dispose();
		collisionConfiguration.dispose();
		if (debugDrawer != null)
			debugDrawer.dispose();
		debugDrawer = null;
	}
}
