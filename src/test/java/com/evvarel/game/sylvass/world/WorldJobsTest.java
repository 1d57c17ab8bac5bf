/*
 * Drives the real game client through whole player jobs, from entering start.map to losing the
 * game manager, against servers started once for the class. The tests run in name order because
 * they share one game, account and server set, and each begins with inStartMap to bring the
 * character back into start.map. Input goes through the game's own input processor inside
 * runOnGdx, so it reaches the HUD stage and camera controller as real touches and keys would.
 * Results are read from the client's game objects, its HUD actors and the server's copy of the
 * player, and await blocks until the network or loader has caught up.
 */
package com.evvarel.game.sylvass.world;

import static com.evvarel.testsupport.SylvassWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.esotericsoftware.kryonet.Client;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.stubs.skellitown.StandInServers;
import com.evvarel.testsupport.GdxTestSupport;
import com.evvarel.testsupport.SylvassWorld;

/**
 * The world jobs on the real SylvassGame, SylvassClient and GameWorldScreen against the stand-in servers on 127.0.0.1
 * with the shipped maps: enter start.map, other players, async loads, walking, jumping, camera, targeting, the game
 * menu, zone change, log out and a dropped game manager. Screens are rendered frame by frame by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldJobsTest {

	/**
	 * Starts the servers and the game once for every test, with "Walker" as the character name
	 * that a_ later finds as displayName.
	 */
	@BeforeClass
	public static void startServersAndGame() throws Exception {
		start("walker", "Walker");
	}

	@AfterClass
	public static void stopServers() {
		stop();
	}

	/**
	 * Scans every game object and returns the first CharacterObject whose displayName matches, or
	 * null; tests use the null result to see that someone has left.
	 */
	static GameObject byName(String displayName) {
		for (GameObject go : game.gameWorldScreen.gameObjects.values())
			if (go instanceof CharacterObject && displayName.equals(go.displayName)) return go;
		return null;
	}

	/** Holds the on-screen pad pushed by (dx, dy) pixels, through the game's input processor, or lets it go. */
	static void pad(boolean hold, int dx, int dy) {
		// The touch starts at the touchpad's screen point on pointer 1 and drags from there; in
		// libGDX touch coordinates y grows downward, so a dy of -60 pushes the pad up. The camera
		// drag in g_ uses pointer 0 instead.
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.touchpad);
			if (hold) {
				Gdx.input.getInputProcessor().touchDown((int) c.x, (int) c.y, 1, 0);
				Gdx.input.getInputProcessor().touchDragged((int) c.x + dx, (int) c.y + dy, 1);
			} else
				Gdx.input.getInputProcessor().touchUp((int) c.x + dx, (int) c.y + dy, 1, 0);
		});
	}

	/**
	 * A method named inStartMap declared in this class shadows the statically imported one, so
	 * this overload is needed for bare inStartMap() calls to compile.
	 */
	static void inStartMap() {
		SylvassWorld.inStartMap();
	}

	/** fresh: logs out first, so the character starts at the spawn point again. */
	static void inStartMap(boolean fresh) {
		// Only a character already in the world is logged out, and re-entry waits until the server
		// no longer holds the player, so the new entry starts from the spawn point.
		if (fresh && game.getScreen() == game.gameWorldScreen) {
			GdxTestSupport.runOnGdx(() -> game.logOutToMainScreen());
			await("the log out", () -> serverPlayer() == null);
		}
		SylvassWorld.inStartMap();
	}

	// ---- jobs ----

	@Test
	public void a_enterWorldLoadsStartMapAndPutsTheCharacterAtItsSpawnPoint() {
		inStartMap();
		assertEquals("start.map", game.lastMap);
		// The map's 13 objects and lights, its two NPCs and the own character.
		assertEquals(16, game.gameWorldScreen.gameObjects.size());
		// The own character stands within half a unit of the origin in x and z.
		Vector3 at = position(player());
		assertEquals(0f, at.x, 0.5f);
		assertEquals(0f, at.z, 0.5f);
		assertEquals("Walker", player().displayName);
		// The loading screen attached the NPC model's animations a..j; the own character has a..k.
		assertEquals(10, Assets.getCharaterModelByName("Skeleton").animations.size);
		assertEquals(11, Assets.getCharaterModelByName("Skeleton Warrior").animations.size);
		GameObject guide = byName("Guide");
		assertNotNull(guide);
		// The Guide NPC comes with two interaction scripts.
		assertEquals(2, guide.interactionScripts.size);
	}

	@Test
	public void b_anotherPlayerAppearsWhenJoiningAndGoesWhenLeaving() throws Exception {
		inStartMap();
		StandInServers.PlayerCharacter visitor = servers.createCharacter(account, "Visitor", 1);
		// The visitor joins through a second client, so Walker's client learns of it only through
		// the server.
		Client other = joinGameServer(visitor, 2);
		try {
			await("the visitor", () -> byName("Visitor") != null);
			assertEquals(-12f, position(byName("Visitor")).x, 0.5f);
		} finally {
			// Closed in finally, so a failed wait does not leave the second client in the world
			// for later tests.
			other.close();
		}
		// Closing the visitor's connection is enough to remove it from Walker's view.
		await("the visitor to leave", () -> byName("Visitor") == null);
	}

	@Test
	public void b2_anotherPlayerIsDrawnWhereItStandsOnEnteringAndStaysWhereItStops() throws Exception {
		inStartMap();
		// Walker leaves first, so the stroller is already placed at (-6, 6) when Walker enters and
		// must be drawn there from the start.
		GdxTestSupport.runOnGdx(() -> game.logOutToMainScreen());
		await("the log out", () -> serverPlayer() == null);
		StandInServers.PlayerCharacter stroller = servers.createCharacter(account, "Stroller", 1);
		Client other = joinGameServer(stroller, 2);
		try {
			Network.CharacterInput in = new Network.CharacterInput();
			in.xForm.setToTranslation(-6, 1, 6);
			other.sendTCP(in);
			SylvassWorld.inStartMap();
			// Distance is measured in the x-z plane only, within one unit of (-6, 6).
			await("the stroller where it stands", () -> byName("Stroller") != null && Vector2.dst(position(byName("Stroller")).x, position(byName("Stroller")).z, -6, 6) < 1);
			// A step that ends: the pad released, the body's walking velocity still in the input.
			Network.CharacterInput step = new Network.CharacterInput();
			step.xForm.setToTranslation(-4, 1, 6);
			step.linVel.set(4, 0, 0);
			other.sendTCP(step);
			await("the stroller at the step's end", () -> Math.abs(position(byName("Stroller")).x + 4) < 1);
			// On each of 180 frames the stroller must stay within one unit of (-4, 6), so the
			// leftover linVel of 4 in x must not carry it on after the step.
			for (int i = 0; i < 180; i++) {
				frame();
				Vector3 at = position(byName("Stroller"));
				assertEquals(-4f, at.x, 1f);
				assertEquals(6f, at.z, 1f);
			}
		} finally {
			other.close();
		}
	}

	@Test
	public void c_anAsynchronouslyLoadedCharacterAppears() {
		inStartMap();
		// The Zombie model is not yet loaded, so the message below forces the client to load it
		// while already in the world.
		assertFalse(Assets.isAnimatedModelLoaded("Zombie"));
		NetNPCObject npc = new NetNPCObject();
		npc.id = 900;
		npc.type = GameObject.NPC_OBJ;
		npc.modelName = "Zombie";
		npc.name = "Late Zombie";
		npc.skillIndices = "0,1";
		npc.axisScale.set(1, 1, 1);
		npc.uvw.set(1, 1, 1);
		npc.color = new Color(Color.WHITE);
		npc.xForm.setToTranslation(5, 1, -5);
		npc.cFlag = 32;
		npc.cFilter = 6655;
		npc.mass = 50;
		npc.life = npc.maxLife = 100;
		Network.AddSSONPC msg = new Network.AddSSONPC();
		msg.ssonpc = npc;
		// Sent straight over the server-side player's connection, as the server itself would send
		// it.
		serverPlayer().connection.sendTCP(msg);
		await("the zombie", () -> game.gameWorldScreen.gameObjects.containsKey(900));
		// Once the object with id 900 exists, the model is loaded and the asynchronous loading
		// flag is back to false.
		assertTrue(Assets.isAnimatedModelLoaded("Zombie"));
		assertFalse(Assets.loadingAsynch);
	}

	@Test
	public void d_thePadWalksForwardAndTheServerSeesIt() {
		inStartMap();
		float startZ = position(player()).z;
		// Holding the pad up for 40 frames must switch the character to the walk clip,
		// ANIMATIONS[1].
		pad(true, 0, -60);
		frames(40);
		assertEquals(Globals.ANIMATIONS[1], player().animationCtrl.current.animation.id);
		pad(false, 0, -60);
		// Three frames after release the idle clip, ANIMATIONS[0], is back.
		frames(3);
		assertEquals(Globals.ANIMATIONS[0], player().animationCtrl.current.animation.id);
		float z = position(player()).z;
		// The client must have moved at least 1.5 units in z, while the server's copy only has to
		// show more than 1.
		assertTrue("walked to " + z, z > startZ + 1.5f);
		await("the server to hear of it", () -> serverPlayer().pc.xForm.getTranslation(new Vector3()).z > startZ + 1f);
	}

	@Test
	public void e_jumpLiftsTheCharacterWithTheJumpClip() {
		inStartMap();
		final float y = position(player()).y;
		// The jump key is held for 10 frames; by then the character is over 0.3 units higher and
		// plays ANIMATIONS[10], and the test waits until it is back within 0.1 of its start
		// height.
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.jumpKey));
		frames(10);
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyUp(game.settings.jumpKey));
		assertTrue(position(player()).y > y + 0.3f);
		assertEquals(Globals.ANIMATIONS[10], player().animationCtrl.current.animation.id);
		await("landing", () -> Math.abs(position(player()).y - y) < 0.1f);
	}

	@Test
	public void f_runPlaysTheRunClipWhileThePadIsHeld() {
		inStartMap();
		// With the run key held, pushing the pad right plays the run clip, ANIMATIONS[2], and
		// releasing both brings back the idle clip.
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.runKey));
		pad(true, 60, 0);
		frames(5);
		assertEquals(Globals.ANIMATIONS[2], player().animationCtrl.current.animation.id);
		pad(false, 60, 0);
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyUp(game.settings.runKey));
		frames(5);
		assertEquals(Globals.ANIMATIONS[0], player().animationCtrl.current.animation.id);
	}

	@Test
	public void g_theCameraZoomsTurnsAndCentresAlongsideTheHud() {
		inStartMap();
		// Auto focus is turned off so the camera keeps the zoom and the turn instead of being
		// pulled back behind the character.
		GdxTestSupport.runOnGdx(() -> game.settings.autoFocus = false);
		frames(30);
		// The camera's distance to the character before zooming; the plus button must bring it at
		// least 0.5 units closer.
		float far = game.gameWorldScreen.camera.position.dst(position(player()));
		GdxTestSupport.runOnGdx(() -> click(hudButton("plusButtonStyle")));
		frames(30);
		assertTrue(game.gameWorldScreen.camera.position.dst(position(player())) < far - 0.5f);
		// A drag on open ground reaches the camera controller behind the HUD stage and turns the camera freely.
		final Vector3 before = new Vector3(game.gameWorldScreen.camera.direction);
		GdxTestSupport.runOnGdx(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// A drag of 200 pixels from (500, 300) to (700, 300) in steps of 10 on pointer 0, on
			// ground that no HUD actor covers.
			input.touchDown(500, 300, 0, 0);
			for (int x = 510; x <= 700; x += 10) input.touchDragged(x, 300, 0);
			input.touchUp(700, 300, 0, 0);
		});
		frames(2);
		assertEquals(Globals.CAMERA_MODE_TDV, game.gameWorldScreen.cameraCtrl.cameraMode);
		// For unit direction vectors a dot product below 0.9 means the camera turned by more than
		// about 26 degrees.
		assertTrue(game.gameWorldScreen.camera.direction.dot(before) < 0.9f);
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.centerKey));
		// The centre key changes the mode at once, with no frame rendered in between.
		assertEquals(Globals.CAMERA_MODE_FPS, game.gameWorldScreen.cameraCtrl.cameraMode);
		// Auto focus is turned back on for the tests that follow on the same game.
		GdxTestSupport.runOnGdx(() -> game.settings.autoFocus = true);
	}

	@Test
	public void h_targetingPicksTheEnemyAndTheFriendAndShowsTheirBars() {
		inStartMap();
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.targetEnemyKey));
		frames(2);
		assertEquals("Skeleton", player().targetPin.targetObject.displayName);
		// The HUD's labels serve as the failure message and must include the enemy's bar text
		// "Skeleton Lv1".
		assertTrue(labels(game.gameWorldScreen.uiHUD.stage.getRoot()), labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("Skeleton Lv1"));
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.targetFirendlyKey));
		frames(2);
		assertEquals("Guide", player().targetPin.targetObject.displayName);
		// The HUD target button switches back from the Guide to the Skeleton.
		GdxTestSupport.runOnGdx(() -> click(hudButton("targetButtonStyle")));
		frames(2);
		assertEquals("Skeleton", player().targetPin.targetObject.displayName);
	}

	@Test
	public void i_theGameMenuOpensEachWindowAndOptionsAreSavedAndApplied() {
		inStartMap();
		// The whole menu walk runs in one runOnGdx call, so each click and visibility check
		// happens on the libGDX thread with no frame rendered in between.
		GdxTestSupport.runOnGdx(() -> {
			click(hudButton("menuButtonStyle"));
			assertTrue(game.gameWorldScreen.uiHUD.uiMenuWindow.window.isVisible());
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Options"));
			assertTrue(game.gameWorldScreen.uiHUD.uiSettingsWindow.window.isVisible());
			CheckBox skydome = null;
			for (Actor c : all(game.gameWorldScreen.uiHUD.uiSettingsWindow.window, CheckBox.class))
				if (((CheckBox) c).getText().toString().trim().equals("Skydome")) skydome = (CheckBox) c;
			final boolean was = game.settings.useSkydome;
			assertEquals(was, skydome.isChecked());
			skydome.setChecked(!was);
			click(button(game.gameWorldScreen.uiHUD.uiSettingsWindow.window, "Save"));
			assertFalse(game.gameWorldScreen.uiHUD.uiSettingsWindow.window.isVisible());
			assertEquals(!was, game.settings.useSkydome);
			// The default passed to getBoolean is the old value, so a missing "useskydome" key
			// also fails this check.
			assertEquals(!was, game.settings.prefs.getBoolean("useskydome", was));
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Tutorial"));
			assertTrue(game.gameWorldScreen.uiHUD.uiTutorialWindow.window.isVisible());
			click(button(game.gameWorldScreen.uiHUD.uiTutorialWindow.window, "Next"));
			// After one Next the tutorial window must show the "Targeting & Actions" page.
			assertTrue(labels(game.gameWorldScreen.uiHUD.uiTutorialWindow.window), labels(game.gameWorldScreen.uiHUD.uiTutorialWindow.window).contains("Targeting & Actions"));
			click(button(game.gameWorldScreen.uiHUD.uiTutorialWindow.window, "Close"));
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Gem Store"));
			assertTrue(game.gameWorldScreen.uiHUD.uiGemStoreWindow.window.isVisible());
			// The gem store window is hidden by setting it invisible directly before the menu is
			// opened again.
			game.gameWorldScreen.uiHUD.uiGemStoreWindow.window.setVisible(false);
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Resume"));
			assertFalse(game.gameWorldScreen.uiHUD.uiMenuWindow.window.isVisible());
		});
	}

	/** Walks up to the portal straight ahead of the spawn point and presses the HUD's activate button. */
	static void useThePortalAhead() {
		// Time for the camera to settle behind the character: the pad walks the way the camera looks.
		frames(90);
		// The pad is held up for 150 frames, then released and given three frames to settle before
		// the activate button is pressed.
		pad(true, 0, -60);
		frames(150);
		pad(false, 0, -60);
		frames(3);
		activate();
	}

	@Test
	public void j_theZonePortalChangesZoneThroughTheGameManagerAndBack() {
		// Starting fresh puts the character on the spawn point, which the portal walk depends on.
		inStartMap(true);
		useThePortalAhead();
		await("zone1", () -> game.getScreen() == game.gameWorldScreen && player() != null && "zone1.map".equals(game.lastMap));
		// Both the client and hero record zone1.map as the last map.
		assertEquals("zone1.map", hero.lastMap);
		assertEquals(0f, position(player()).z, 0.5f);
		// zone1 has a Skeleton but no Guide, which shows that its objects replaced start.map's.
		assertNotNull(byName("Skeleton"));
		assertNull(byName("Guide"));
		// zone1's portal leads back to spawn point 1 of start.map.
		frames(30);
		useThePortalAhead();
		await("start.map", () -> game.getScreen() == game.gameWorldScreen && player() != null && "start.map".equals(game.lastMap));
		// Arriving at spawn point 1 puts the character about 8 units along z.
		assertEquals(8f, position(player()).z, 0.5f);
	}

	@Test
	public void k_logOutGoesBackToTheMenuAndLeavesTheServer() {
		inStartMap();
		GdxTestSupport.runOnGdx(() -> {
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Log Out"));
		});
		// The wait needs both the main menu screen and the server no longer holding the player.
		await("the main menu", () -> game.getScreen() == game.mainMenuScreen && serverPlayer() == null);
		assertTrue(game.gameWorldScreen.gameObjects.isEmpty());
		// Logging out keeps the game manager connection, unlike the dropped connection in l_.
		assertNotNull(game.gameManagerClient);
	}

	@Test
	public void l_aDroppedGameManagerGoesBackToTheMenuWithItsDialog() {
		inStartMap();
		// Every game manager connection is closed while the servers object's monitor is held.
		synchronized (servers) {
			for (com.esotericsoftware.kryonet.Connection c : servers.gameManager.server.getConnections())
				c.close();
		}
		await("the main menu", () -> game.getScreen() == game.mainMenuScreen);
		frames(2);
		// Two frames after the main menu appears, its stage shows the disconnect dialog text, and
		// the game manager client is gone.
		assertTrue(labels(game.mainMenuScreen.getStage().getRoot()).contains("Disconnected from the Game Server"));
		assertNull(game.gameManagerClient);
		// Enter World builds a new game manager connection.
		inStartMap();
	}

	/** The HUD button drawn with the given style, as UiHUD names its styles. */
	static Actor hudButton(String style) {
		// Looks at every Button on the HUD stage and returns the first whose style is registered
		// in the skin under the given name; if none matches, the test fails with an
		// AssertionError.
		for (Actor a : all(game.gameWorldScreen.uiHUD.stage.getRoot(), com.badlogic.gdx.scenes.scene2d.ui.Button.class))
			if (style.equals(styleName(((com.badlogic.gdx.scenes.scene2d.ui.Button) a).getStyle()))) return a;
		throw new AssertionError("no HUD button " + style);
	}

	static String styleName(Object style) {
		// Skin.find gives the name a style was registered under, or null for one it does not hold,
		// which never equals a style name.
		return Assets.skin.find(style);
	}
}
