/*
 * Checks two behaviours of BulletWorld inside a running libGDX context. The first is the
 * visibility test that culls entities against a camera's frustum and a squared detail distance.
 * The second is the link by which a stepped dynamics world moves an entity's model transform,
 * except for a body listed among an EditorCameraController's frozen bodies. Both tests build box
 * models with ModelBuilder and wrap them in BulletEntity instances. Each test disposes the world,
 * the shapes and the models it created.
 */
package com.evvarel.game.sylvass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btDefaultMotionState;
import com.evvarel.testsupport.GdxTestSupport;
import org.junit.Test;

public class BulletWorldTest {

	/**
	 * Places the camera at the origin looking down -z, so objects at negative z lie ahead and
	 * objects at positive z lie behind. The 67-degree field, the 4:3 viewport and near/far planes
	 * of 0.1 and 500 define the frustum that the culling test measures against. update() must come
	 * last so that the frustum planes follow the new position and direction.
	 */
	private static PerspectiveCamera camera() {
		PerspectiveCamera cam = new PerspectiveCamera(67, 4f, 3f);
		cam.position.set(0f, 0f, 0f);
		cam.direction.set(0f, 0f, -1f);
		cam.near = 0.1f;
		cam.far = 500f;
		cam.update();
		return cam;
	}

	/**
	 * Passes null for the construction info, cast so that the overload taking a
	 * btRigidBodyConstructionInfo is chosen. The culling checks only need the model placed at x,
	 * y, z.
	 */
	private static BulletEntity staticBox(Model model, float x, float y, float z) {
		return new BulletEntity(model, (btRigidBody.btRigidBodyConstructionInfo) null, x, y, z);
	}

	@Test
	public void cullsBySphereInFrustumAndDistanceToTheNearestPoint() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				PerspectiveCamera cam = camera();
				BulletWorld world = new BulletWorld(cam);
				ModelBuilder mb = new ModelBuilder();
				Model box = mb.createBox(1f, 1f, 1f, new Material(), Usage.Position | Usage.Normal);
				Model ground = mb.createBox(200f, 1f, 200f, new Material(), Usage.Position | Usage.Normal);
				// The detail distance is passed squared: 55 units gives 3025. A box 10 units ahead
				// is within that distance, and a box 100 units ahead is beyond it.
				float detail2 = 55f * 55f;

				assertTrue(world.isVisibleInFrustum(cam, staticBox(box, 0f, 0f, -10f), detail2, false));
				assertFalse("behind the camera", world.isVisibleInFrustum(cam, staticBox(box, 0f, 0f, 10f), detail2, false));
				assertFalse("past the detail distance", world.isVisibleInFrustum(cam, staticBox(box, 0f, 0f, -100f), detail2, false));
				// The 200-deep ground centred at z = -150 has its centre 150 units away. Its near
				// edge at z = -50 is only about 50 units away, which is inside 55, so the test
				// expects distance to be taken to the nearest point of the bounds rather than to
				// the centre.
				assertTrue("a large object whose centre is far but whose edge is near stays visible",
						world.isVisibleInFrustum(cam, staticBox(ground, 0f, -2f, -150f), detail2, false));
				world.dispose();
				box.dispose();
				ground.dispose();
			}
		});
	}

	@Test
	public void physicsMovesTheModelOfARigidBodyButNotOfAFrozenOne() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				BulletWorld world = new BulletWorld(camera());
				Model box = new ModelBuilder().createBox(1f, 1f, 1f, new Material(), Usage.Position | Usage.Normal);
				btBoxShape shape = new btBoxShape(new Vector3(0.5f, 0.5f, 0.5f));
				Vector3 inertia = new Vector3();
				// Fills inertia for a mass of 1. Together with the non-zero mass this makes the
				// bodies dynamic, so the world's gravity acts on them.
				shape.calculateLocalInertia(1f, inertia);
				BulletEntity[] entities = new BulletEntity[2];
				for (int i = 0; i < 2; i++) {
					// The construction-time motion state is disposed right away, as the game objects do.
					Matrix4 start = new Matrix4().setToTranslation(i * 5f, 10f, 0f);
					btDefaultMotionState ms = new btDefaultMotionState(start);
					btRigidBody.btRigidBodyConstructionInfo info = new btRigidBody.btRigidBodyConstructionInfo(1f, ms, shape, inertia);
					// The start matrix puts entity 0 at x = 0 and entity 1 at x = 5, both 10 units
					// up, so the two falling boxes cannot touch each other.
					entities[i] = new BulletEntity(box, info, start);
					info.dispose();
					ms.dispose();
					// With CF_ALL as both group and mask, each body collides with everything in
					// the world.
					world.add(entities[i], Globals.CF_ALL, Globals.CF_ALL);
				}
				// The controller is built with null arguments only to reach its frozenBodies
				// collection. Putting entity 1's body there is what the test expects to keep that
				// body's model still.
				EditorCameraController editorCtrl = new EditorCameraController(null, null);
				editorCtrl.frozenBodies.add((btRigidBody) entities[1].body);

				// Sixty fixed steps of 1/60 s advance one simulated second. The collisionWorld is
				// cast because stepSimulation belongs to btDynamicsWorld.
				for (int i = 0; i < 60; i++)
					((btDynamicsWorld) world.collisionWorld).stepSimulation(1f / 60f, 5, 1f / 60f);

				Vector3 pos = new Vector3();
				entities[0].modelInstance.transform.getTranslation(pos);
				assertTrue("the falling body drags its model down, y=" + pos.y, pos.y < 5f);
				entities[1].modelInstance.transform.getTranslation(pos);
				// The frozen body's model must stay at its start height of 10, within 0.001.
				assertEquals(10f, pos.y, 0.001f);
				world.dispose();
				shape.dispose();
				box.dispose();
			}
		});
	}
}
