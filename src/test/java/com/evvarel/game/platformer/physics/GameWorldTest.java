/*
 * Checks GameWorld's removal queue and its id handing on a PlatformerGame whose create() is never
 * run. setUp builds the world and its physics world on the GDX thread; the removal test also runs
 * there, while the id test calls the world straight from the test thread.
 */
package com.evvarel.game.platformer.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.TrapSpawner;
import com.evvarel.testsupport.GdxTestSupport;

/** GameWorld rules that need no models: removal queue, ids. */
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
				// The physics world made here is the one whose body count the removal test reads.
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
				// Counted after both traps are added, so the checks are relative to whatever
				// bodies the world already holds.
				int bodies = world.getWorld().getBodyCount();

				world.entetiesToRemove.add(trap);
				world.entetiesToRemove.add(trap);
				// Queued twice, the trap must still take exactly one body with it, and other must
				// remain as the only entity.
				world.update(1 / 75f);
				assertEquals(bodies - 1, world.getWorld().getBodyCount());
				assertFalse(world.enteties.contains(trap, true));
				assertEquals(1, world.enteties.size);

				// Entity.update queues a dead entity again on every later frame.
				world.entetiesToRemove.add(trap);
				// Queueing the removed trap again must destroy no further body and must still
				// leave the queue empty after the update.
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
		// An explicit id is used as given even when another entity already holds it, so drop ends
		// up sharing given's id.
		world.addEntity(drop, given.id);

		assertEquals(1, given.id);
		assertEquals(given.id, drop.id);
		assertNotEquals(given.id, a.id);
		assertNotEquals(given.id, b.id);
		assertNotEquals(a.id, b.id);
		// All four entities are in the world despite the shared id.
		assertEquals(4, world.enteties.size);
	}
}
