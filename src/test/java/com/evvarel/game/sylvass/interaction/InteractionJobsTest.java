/*
 * Works through start.map's interactive objects one test at a time, in name order. Each test finds
 * its object by the class of one of its interaction scripts, places the character 1.5 units beside
 * it and activates. It then waits for the effect in the client, the hero record or the server
 * room. Tests that enter an instance or match call backToStartMap, so the next test starts in the
 * world map. A plain game-manager client built with received and reply acts as a second queued
 * player, and private fields are read by reflection through the class hierarchy.
 */
package com.evvarel.game.sylvass.interaction;

import static com.evvarel.testsupport.SylvassWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.evvarel.game.sylvass.ConversationManager;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.ItemObject;
import com.evvarel.game.sylvass.interactionscripts.Animate;
import com.evvarel.game.sylvass.interactionscripts.Conversation;
import com.evvarel.game.sylvass.interactionscripts.GameObjective;
import com.evvarel.game.sylvass.interactionscripts.Instance;
import com.evvarel.game.sylvass.interactionscripts.Lootable;
import com.evvarel.game.sylvass.interactionscripts.PvEMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.PvPMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.Teleport;
import com.evvarel.game.sylvass.interactionscripts.UpdateScriptStarter;
import com.evvarel.game.sylvass.netcode.GameManagerNetwork;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.evvarel.stubs.skellitown.StandInServers;
import com.evvarel.testsupport.GdxTestSupport;

/**
 * Interactions, loot, the inventory and update scripts of start.map, with the real game against the stand-in servers:
 * the character walks up to each object (placed beside it) and presses the HUD's activate button.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InteractionJobsTest {

	@BeforeClass
	public static void startServersAndGame() throws Exception {
		start("looter", "Looter");
	}

	@AfterClass
	public static void stopServers() {
		stop();
	}

	/**
	 * Returns the first client object that has any interaction script of the given class. The
	 * iteration order of gameObjects decides which object wins when several match, and finding
	 * none fails the test.
	 */
	static GameObject withScript(Class<?> script) {
		for (GameObject go : game.gameWorldScreen.gameObjects.values())
			for (int i = 0; i < go.interactionScripts.size; i++)
				if (script.isInstance(go.interactionScripts.get(i))) return go;
		throw new AssertionError("no object with " + script.getSimpleName());
	}

	/**
	 * Walks up the superclass chain, so inherited private fields are found too. A name found
	 * nowhere fails the test.
	 */
	static Object field(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no field " + name);
	}

	static String announced() {
		// Reads the announcer's last message from its private msg field.
		return (String) field(game.announcer, "msg");
	}

	/** Places the character 1.5 units on the +z side of the object, so it is the nearest one to activate. */
	static void nextTo(GameObject go) {
		Vector3 at = position(go);
		placePlayer(at.x, 1f, at.z + 1.5f);
	}

	/**
	 * Only top-level stage actors that are visible Dialogs with exactly this title count.
	 */
	static boolean dialogShown(String title) {
		for (Actor a : game.gameWorldScreen.uiHUD.stage.getActors())
			if (a instanceof Dialog && a.isVisible() && ((Dialog) a).getTitleLabel().getText().toString().equals(title)) return true;
		return false;
	}

	static void backToStartMap() {
		// Leaves through logOutToLastWorldMap and waits until the server puts the player in
		// start.map, then runs 30 more frames.
		GdxTestSupport.runOnGdx(() -> game.logOutToLastWorldMap());
		// serverPlayer() may be null during the change, so its room is read only when it is not.
		await("start.map", () -> game.getScreen() == game.gameWorldScreen && player() != null && "start.map".equals(serverPlayer() == null ? null : serverPlayer().room.mapName));
		frames(30);
	}

	@Test
	public void a_theChestLootsIntoTheInventoryThatBOpensAndCloses() {
		inStartMap();
		GameObject chest = withScript(Lootable.class);
		nextTo(chest);
		activate();
		// The inventory string must become exactly 1:1;, which is item 1 with count 1, as the
		// announcement words it.
		await("the loot", () -> "1:1;".equals(hero.inventory));
		// Client unique: it leaves this player's world.
		await("the chest to go", () -> !game.gameWorldScreen.gameObjects.containsKey(chest.id));
		assertEquals("Looted 1 x item 1", announced());
		// B is sent only as keyDown. The first press must open the inventory and the second must
		// close it.
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.B));
		await("the slots", () -> labels(game.gameWorldScreen.uiHUD.uiInventoryWindow.window).contains("1 x1"));
		GdxTestSupport.runOnGdx(() -> {
			Gdx.input.getInputProcessor().keyDown(Input.Keys.B);
			assertFalse(game.gameWorldScreen.uiHUD.uiInventoryWindow.window.isVisible());
			// Other keys still reach the game.
			game.gameWorldScreen.cameraCtrl.cameraMode = Globals.CAMERA_MODE_TDV;
			Gdx.input.getInputProcessor().keyDown(game.settings.centerKey);
			// From top-down view the centre key is expected to switch to first-person, which shows
			// the inventory did not swallow the key.
			assertEquals(Globals.CAMERA_MODE_FPS, game.gameWorldScreen.cameraCtrl.cameraMode);
		});
	}

	@Test
	public void b_theGuideSaysItsPhrasesInTurn() {
		inStartMap();
		nextTo(withScript(Conversation.class));
		// Each activation moves the guide on to its next phrase, checked in order against
		// ConversationManager.english. The two frames let the announcement update.
		activate();
		frames(2);
		assertEquals(ConversationManager.english[0], announced());
		activate();
		frames(2);
		assertEquals(ConversationManager.english[1], announced());
	}

	@Test
	public void c_thePadTeleportsToSpawnPoint2() {
		inStartMap();
		nextTo(withScript(Teleport.class));
		activate();
		// Spawn point 2 is at (-12, 1, -6). The client position must be within one unit of it, and
		// the server's x within half a unit.
		await("the teleport", () -> position(player()).dst(-12, 1, -6) < 1f);
		assertEquals(-12f, serverPosition().x, 0.5f);
	}

	@Test
	public void d_theSphereStartsItsRotationForFiveSeconds() {
		inStartMap();
		GameObject sphere = withScript(UpdateScriptStarter.class);
		nextTo(sphere);
		activate();
		await("the rotation", () -> sphere.updateScripts.size == 1 && sphere.updateScripts.get(0) instanceof Rotate);
		// A quaternion dot below 0.99 after 20 frames shows the sphere has turned. The rotation
		// then ends on its own when the script list is empty again.
		Quaternion before = sphere.bulletEntity.transform.getRotation(new Quaternion());
		frames(20);
		assertTrue(sphere.bulletEntity.transform.getRotation(new Quaternion()).dot(before) < 0.99f);
		await("the end of the rotation", () -> sphere.updateScripts.size == 0);
	}

	@Test
	public void e_theObjectiveScoresForRedAfterAnItemRemoval() {
		inStartMap();
		// The inventory's remove message goes to the data server; the game connection keeps sending.
		GdxTestSupport.runOnGdx(() -> game.gameWorldScreen.uiHUD.uiInventoryWindow.remove());
		nextTo(withScript(GameObjective.class));
		activate();
		await("the score", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("Red 1 - 0 Blue"));
	}

	@Test
	public void f_theDoorPlaysItsClipOnce() {
		inStartMap();
		GameObject door = withScript(Animate.class);
		nextTo(door);
		activate();
		// The door's clip is recognised by its speed of 0.5, and then its id and its single loop
		// are checked.
		await("the clip", () -> door.animationCtrl.current != null && door.animationCtrl.current.speed == 0.5f);
		assertEquals("Take 001", door.animationCtrl.current.animation.id);
		assertEquals(1, door.animationCtrl.current.loopCount);
	}

	@Test
	public void g_theInstancePortalOpensAnInstanceOfZone1() {
		inStartMap();
		nextTo(withScript(Instance.class));
		activate();
		await("the instance", () -> player() != null && serverPlayer() != null && serverPlayer().room.instance);
		assertEquals("zone1.map", serverPlayer().room.mapName);
		// An instance is not the last zone.
		assertEquals("start.map", game.lastMap);
		// Returns to start.map so the next test starts from the world map.
		backToStartMap();
	}

	@Test
	public void h_thePvEPillarQueuesAndTheReadyCheckLeadsIntoTheMatch() {
		inStartMap();
		nextTo(withScript(PvEMatchQueue.class));
		activate();
		await("the ready check", () -> dialogShown("Your Game is Ready!"));
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "I'm Ready")));
		await("the match", () -> player() != null && serverPlayer() != null && serverPlayer().room.instance);
		assertEquals(Globals.GAME_MODE_PVE_BOSS_RUSH, serverPlayer().room.gameMode);
		assertEquals(Globals.GAME_MODE_PVE_BOSS_RUSH, game.currentGameMode);
		backToStartMap();
	}

	@Test
	public void i_aDeclineInThePvPReadyCheckAbortsTheGame() throws Exception {
		inStartMap();
		// A second game-manager client joins the FFA queue with a minimum of 2, so the pillar's
		// request completes the match. This client then declines the ready check itself.
		Client other = new Client(16384, 12800);
		GameManagerNetwork.register(other);
		other.start();
		// The listener is attached before connecting, so the QueueReady message reaches the queue.
		LinkedBlockingQueue<Object> got = received(other);
		try {
			other.connect(5000, StandInServers.HOST, GameManagerNetwork.tcpPort, GameManagerNetwork.udpPort);
			GameManagerNetwork.RequestGameServer queue = new GameManagerNetwork.RequestGameServer();
			queue.isInstanceServer = true;
			queue.minPlayers = 2;
			queue.maxPlayers = 8;
			queue.gameMode = Globals.GAME_MODE_PVP_FFA_KILLS;
			other.sendTCP(queue);
			nextTo(withScript(PvPMatchQueue.class));
			activate();
			await("the ready check", () -> dialogShown("Your Game is Ready!"));
			// Waits up to 5 s for the QueueReady, skipping any other messages.
			GameManagerNetwork.QueueReady ready = reply(got, GameManagerNetwork.QueueReady.class);
			ready.accept = false;
			other.sendTCP(ready);
			await("the abort", () -> dialogShown("Game Aborted"));
		} finally {
			other.close();
		}
		GdxTestSupport.runOnGdx(() -> {
			// Leave Queue and OK dismiss the dialogs left on screen by the abort.
			click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "Leave Queue"));
			click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "OK"));
		});
		// A modal dialog still fading out would take the next test's touches.
		await("the dialogs to close", () -> !dialogShown("Game Aborted") && !dialogShown("Your Game is Ready!"));
	}

	@Test
	public void j_aKilledNpcsDropsArePickedUpAndStack() {
		inStartMap();
		NetNPCObject skeleton = npc("Skeleton");
		for (int n = 1; n <= 2; n++) {
			synchronized (servers) {
				// Creates a drop from this Skeleton for the player, under the servers lock. Done
				// twice, the two drops must stack in one slot.
				servers.gameServer.addLoot(serverPlayer(), skeleton);
			}
			await("the drop", () -> itemObject() != null);
			ItemObject item = itemObject();
			// The drop must appear 1.5 units above the Skeleton's position, to within 0.01.
			assertTrue(skeleton.xForm.getTranslation(new Vector3()).add(0, 1.5f, 0).epsilonEquals(position(item), 0.01f));
			nextTo(item);
			activate();
			// Item 2's count grows with each pickup, so the inventory string ends in 2:1; and then
			// 2:2;. A null itemObject confirms that the drop left the world.
			final String inventory = "2:" + n + ";";
			await("the pick up", () -> hero.inventory.endsWith(inventory) && itemObject() == null);
		}
		GdxTestSupport.runOnGdx(() -> game.gameWorldScreen.uiHUD.uiInventoryWindow.toggleVisible());
		await("the stack", () -> labels(game.gameWorldScreen.uiHUD.uiInventoryWindow.window).contains("2 x2"));
		GdxTestSupport.runOnGdx(() -> game.gameWorldScreen.uiHUD.uiInventoryWindow.toggleVisible());
	}

	static NetNPCObject npc(String name) {
		synchronized (servers) {
			for (NetNPCObject n : servers.gameServer.zone("start.map").npcs)
				if (name.equals(n.name)) return n;
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns the first ItemObject in the client's world, or null. j_ keeps at most one drop
	 * present at a time.
	 */
	static ItemObject itemObject() {
		for (GameObject go : game.gameWorldScreen.gameObjects.values())
			if (go instanceof ItemObject) return (ItemObject) go;
		return null;
	}

	@Test
	public void k_theMapsUpdateScriptsRunEachFrame() {
		inStartMap();
		GameObject cone = withScript(GameObjective.class), pillar = withScript(PvPMatchQueue.class),
				portal = withScript(Instance.class), pad = withScript(Teleport.class), cylinder = null;
		// The cylinder is taken to be the object with two update scripts. If several have two, the
		// loop keeps the last one it meets.
		for (GameObject go : game.gameWorldScreen.gameObjects.values())
			if (go.updateScripts.size == 2) cylinder = go;
		assertNotNull(cylinder);
		// Records the cone's rotation, the pillar's diffuse colour, the portal's node scale and
		// the cylinder's height before the frames run.
		Quaternion turn = cone.bulletEntity.transform.getRotation(new Quaternion());
		Color colour = new Color(((ColorAttribute) pillar.bulletEntity.modelInstance.materials.get(0).get(ColorAttribute.Diffuse)).color);
		float scale = portal.bulletEntity.modelInstance.nodes.get(0).scale.x, y = position(cylinder).y;
		frames(20);
		assertTrue(cone.bulletEntity.transform.getRotation(new Quaternion()).dot(turn) < 0.99f);
		// Blink, scale and translate go back and forth, so each is awaited rather than read once.
		final GameObject cyl = cylinder;
		await("the blink", () -> !colour.equals(((ColorAttribute) pillar.bulletEntity.modelInstance.materials.get(0).get(ColorAttribute.Diffuse)).color));
		await("the scale", () -> Math.abs(scale - portal.bulletEntity.modelInstance.nodes.get(0).scale.x) > 0.01f);
		await("the move", () -> Math.abs(y - position(cyl).y) > 0.05f);
		// The pad's pulse ring follows it; the cylinder casts its fire field for 3 s every 5 s.
		assertNotNull(field(pad.updateScripts.get(0), "effect"));
		// The cylinder's second update script holds the fire field. Its effect field is awaited
		// until it is non-null.
		Object fireField = cylinder.updateScripts.get(1);
		await("the fire field", () -> field(fireField, "effect") != null);
	}

	// ---- a bare connection of a second player ----

	static LinkedBlockingQueue<Object> received(Client c) {
		// Puts each object the client receives into a blocking queue, where the test thread can
		// wait for it with reply.
		LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		c.addListener(new Listener() {
			public void received(Connection connection, Object o) {
				got.add(o);
			}
		});
		return got;
	}

	@SuppressWarnings("unchecked")
	static <T> T reply(LinkedBlockingQueue<Object> got, Class<T> type) throws InterruptedException {
		// Polls in 100 ms slices until 5 s have passed, discarding messages of other types. A null
		// poll result fails isInstance, so the loop simply goes on.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			Object o = got.poll(100, TimeUnit.MILLISECONDS);
			if (type.isInstance(o)) return (T) o;
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
