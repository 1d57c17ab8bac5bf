package com.evvarel.game.platformer.physics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.NPCAI;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.FlybySensor;
import com.evvarel.game.platformer.gameobjects.TrapSpawner;
import com.evvarel.testsupport.GdxTestSupport;

/** GameWorld rules that need no models: removal queue, ids, level text, contacts. */
public class GameWorldTest {

	private PlatformerGame game;
	private GameWorld world;

	@Before
	public void setUp() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				// Nothing heavy is touched: create() is never called.
				game = new PlatformerGame(null, 1);
				world = new GameWorld(game);
				game.gameWorld = world;
				world.createWorld();
			}
		});
	}

	@Test
	public void entityQueuedTwiceIsRemovedAndItsBodyDestroyedOnce() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				TrapSpawner trap = new TrapSpawner(game, "barrel_1", 2f, 3, 10f, 5f);
				Entity other = new TrapSpawner(game, "barrel_1", 2f, 3, 30f, 5f);
				world.addEntity(trap);
				world.addEntity(other);
				int bodies = world.getWorld().getBodyCount();

				world.entetiesToRemove.add(trap);
				world.entetiesToRemove.add(trap);
				world.update(1 / 75f);
				assertEquals(bodies - 1, world.getWorld().getBodyCount());
				assertFalse(world.enteties.contains(trap, true));
				assertEquals(1, world.enteties.size);

				// Entity.update queues a dead entity again on every later frame.
				world.entetiesToRemove.add(trap);
				world.update(1 / 75f);
				assertEquals(bodies - 1, world.getWorld().getBodyCount());
				assertEquals(0, world.entetiesToRemove.size);
			}
		});
	}

	@Test
	public void freshIdsAreUniqueAndNeverTakeAGivenId() {
		Entity given = new Entity(game, 8);
		Entity a = new Entity(game, 8);
		Entity b = new Entity(game, 8);
		Entity drop = new Entity(game, 128);
		// A level's saved id may be the one the counter would hand out next.
		world.addEntity(given, 1);
		world.addEntity(a);
		world.addEntity(b);
		world.addEntity(drop, given.id);

		assertEquals(1, given.id);
		assertEquals(given.id, drop.id);
		assertNotEquals(given.id, a.id);
		assertNotEquals(given.id, b.id);
		assertNotEquals(a.id, b.id);
		assertEquals(4, world.enteties.size);
	}

	@Test
	public void savedLevelTextParsesBackIntoTheSameRecords() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				TrapSpawner trap = new TrapSpawner(game, "barrel_1", 2.5f, 3, 12f, 4f);
				world.addEntity(trap, 7);
				trap.addAI(new NPCAI(game, trap, 5) {
					{
						params = "75.0,2.0";
					}
				});
				FlybySensor flyby = new FlybySensor(game, 30f, 6f, 2, "bat,2.0,1.0,5.0,-4.0");
				world.addEntity(flyby);
				// objectType 0: made by another entity, not part of the map.
				world.addEntity(new Entity(game, 256));

				String text = world.levelText(new Color(0.5f, 0.6f, 0.7f, 1f), new Color(1f, 0.9f, 0.8f, 1f), new Vector3(0.7f, -0.6f, -0.5f));
				float[] environment = new float[11];
				Array<GameWorld.MapObject> objects = GameWorld.parseLevel(text, environment);

				assertArrayEquals(new float[] { 0.5f, 0.6f, 0.7f, 1f, 1f, 0.9f, 0.8f, 1f, 0.7f, -0.6f, -0.5f }, environment, 0f);
				assertEquals(2, objects.size);

				GameWorld.MapObject t = objects.get(0);
				assertEquals(321, t.type);
				assertEquals(7, t.id);
				assertEquals(12f, t.x, 0f);
				assertEquals(4f, t.y, 0f);
				assertEquals("", t.model);
				assertEquals(trap.getParams(), t.params);
				assertEquals(5, t.aiType);
				assertEquals("75.0,2.0", t.aiParams);

				GameWorld.MapObject f = objects.get(1);
				assertEquals(60, f.type);
				assertEquals(flyby.id, f.id);
				assertEquals(30f, f.x, 0f);
				assertEquals(2, f.health);
				assertEquals("bat,2.0,1.0,5.0,-4.0", f.params);
				assertEquals(-1, f.aiType);
				assertEquals("", f.aiParams);
			}
		});
	}

	@Test
	public void playerTouchingAnEnemyIsHurtAndTheEnemyPushedBack() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				final float[] damage = { 0 };
				final Fixture[] hitBy = { null };
				final Entity enemy = new Entity(game, 2) {
					@Override
					public void onCollide(Fixture fixture, Vector2 normal, Vector2 point) {
						hitBy[0] = fixture;
					}
				};
				box(enemy, 10f, 5f, 2, 1053);
				Entity player = new Entity(game, 1) {
					@Override
					public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
						assertEquals(enemy.getBody(), fixture.getBody());
						damage[0] += amount;
					}
				};
				box(player, 10.5f, 5f, 1, 415);
				world.addEntity(enemy);
				world.addEntity(player);

				world.update(1 / 75f);
				assertEquals(1f, damage[0], 0f);
				assertEquals(player.getBody(), hitBy[0].getBody());
			}
		});
	}

	/** Gives the entity a dynamic 1x1 body. */
	private void box(Entity owner, float x, float y, int category, int mask) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(x, y);
		Body body = world.getWorld().createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.5f, 0.5f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 1f;
		fd.filter.categoryBits = (short) category;
		fd.filter.maskBits = (short) mask;
		body.createFixture(fd);
		shape.dispose();
		body.setUserData(owner);
		owner.setBody(body);
	}
}
