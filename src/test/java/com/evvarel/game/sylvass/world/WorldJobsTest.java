package com.evvarel.game.sylvass.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.esotericsoftware.kryonet.Client;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.DesktopResolver;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.stubs.skellitown.GameServerStandIn;
import com.evvarel.stubs.skellitown.StandInServers;
import com.evvarel.testsupport.GdxTestSupport;

/**
 * The world jobs on the real SylvassGame, SylvassClient and GameWorldScreen against the stand-in servers on 127.0.0.1
 * with the shipped maps: enter start.map, other players, async loads, walking, jumping, camera, targeting, the game
 * menu, zone change, log out and a dropped game manager. Screens are rendered frame by frame by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldJobsTest {

	static final String ASSETS = "001_com/assets/";
	static StandInServers servers;
	static SylvassGame game;
	static StandInServers.Account account;
	static StandInServers.PlayerCharacter hero;

	@BeforeClass
	public static void startServersAndGame() throws Exception {
		servers = new StandInServers(new File(ASSETS + "bin/maps"));
		servers.start();
		account = new StandInServers.Account();
		account.userName = "walker";
		account.pass = "pw";
		servers.accounts.put(account.userName, account);
		hero = servers.createCharacter(account, "Walker", 0);
		GdxTestSupport.boot();
		// Assets is static, one per program; a game of another test class in this JVM may have filled it.
		GdxTestSupport.runOnGdx(() -> {
			// The next load appends the clips a..k again, so they go first.
			for (com.badlogic.gdx.graphics.g3d.Model m : Assets.loadedAnimatedModels.values())
				m.animations.clear();
			Assets.loadedAnimatedModels.clear();
			Assets.temporaryMapAssets.clear();
			Assets.asynchCharacterObjects.clear();
			Assets.asynchG3DBObjects.clear();
			Assets.loadingAsynch = false;
		});
		game = new SylvassGame(false);
		game.overrideDataServerHostIP = game.overrideGameServerHostIP = true;
		game.overrideDataServerHostIPStr = game.overrideGameServerHostIPStr = "127.0.0.1";
		SylvassGame.setPlatformResolver(new DesktopResolver(game));
		GdxTestSupport.runOnGdx(() -> {
			// The game's working directory is its assets folder.
			final Files files = Gdx.files;
			if (!Proxy.isProxyClass(files.getClass())) Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
				if ((method.getName().equals("internal") || (method.getName().equals("getFileHandle") && args[1] == Files.FileType.Internal))
						&& !((String) args[0]).startsWith(ASSETS))
					args[0] = ASSETS + args[0];
				return method.invoke(files, args);
			});
			// The headless input drops its processor; this one keeps it, so events take the game's own route.
			final Input input = Gdx.input;
			final InputProcessor[] processor = { null };
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
				if (method.getName().equals("setInputProcessor")) processor[0] = (InputProcessor) args[0];
				return method.getName().endsWith("InputProcessor") ? processor[0] : method.invoke(input, args);
			});
			game.create();
			game.setLaunch(true);
			Assets.assetManager.finishLoading();
			game.splashScreen.render(0);
			assertTrue(game.getScreen() == game.mainMenuScreen);
			List<Actor> fields = all(game.mainMenuScreen.loginWindow.window, TextField.class);
			((TextField) fields.get(0)).setText("walker");
			((TextField) fields.get(1)).setText("pw");
			press(button(game.mainMenuScreen.loginWindow.window, "Login"));
		});
		await("login", () -> game.mainMenuScreen.getCharacters() != null && game.mainMenuScreen.getCharacters().size == 1);
	}

	@AfterClass
	public static void stopServers() {
		if (servers != null) servers.stop();
	}

	// ---- driving the game: frames, waits, scene2d and input ----

	/** One frame of whatever screen is shown, 1/60 s long for the physics too. */
	static void frame() {
		GdxTestSupport.runOnGdx(() -> render());
	}

	static void render() {
		try {
			Field delta = MockGraphics.class.getDeclaredField("deltaTime");
			delta.setAccessible(true);
			delta.setFloat(Gdx.graphics, 1 / 60f);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (game.getScreen() != null) game.getScreen().render(1 / 60f);
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Renders frames until the condition holds, at most 15 s. */
	static void await(String what, BooleanSupplier condition) {
		final boolean[] met = { false };
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			GdxTestSupport.runOnGdx(() -> {
				render();
				met[0] = condition.getAsBoolean();
			});
			if (met[0]) return;
		}
		fail("timed out waiting for " + what);
	}

	static List<Actor> all(Group root, Class<?> type) {
		List<Actor> found = new ArrayList<Actor>();
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a) && a.isVisible()) found.add(a);
			if (a instanceof Group && a.isVisible()) found.addAll(all((Group) a, type));
		}
		return found;
	}

	static TextButton button(Group root, String text) {
		for (Actor a : all(root, TextButton.class))
			if (((TextButton) a).getText().toString().trim().equals(text)) return (TextButton) a;
		throw new AssertionError("no button " + text);
	}

	static String labels(Group root) {
		StringBuilder text = new StringBuilder();
		for (Actor l : all(root, Label.class))
			text.append(((Label) l).getText()).append('|');
		return text.toString();
	}

	/** A press and release at the actor's centre, through the input processor the game has set, as a pointer would. */
	static void click(Actor a) {
		Vector2 at = screen(a);
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) at.x, (int) at.y, 0, 0);
		input.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** A press and release fired on the actor itself, for the menu screens. */
	static void press(Actor a) {
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent e = new InputEvent();
			e.setType(type);
			e.setStage(a.getStage());
			e.setStageX(c.x);
			e.setStageY(c.y);
			a.fire(e);
		}
	}

	static Vector2 screen(Actor a) {
		a.getStage().act(0);
		// Lays out the window the actor sits in, as drawing would.
		Actor top = a;
		while (top.getParent() != null && top.getParent() != a.getStage().getRoot()) top = top.getParent();
		if (top instanceof Layout) ((Layout) top).validate();
		return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
	}

	static OwnPlayerObject player() {
		return (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
	}

	static Vector3 position(GameObject go) {
		return go.bulletEntity.transform.getTranslation(new Vector3());
	}

	static GameServerStandIn.Player serverPlayer() {
		synchronized (servers) {
			for (GameServerStandIn.Player p : servers.gameServer.players.values())
				if (p.character == hero) return p;
			return null;
		}
	}

	static GameObject byName(String displayName) {
		for (GameObject go : game.gameWorldScreen.gameObjects.values())
			if (go instanceof CharacterObject && displayName.equals(go.displayName)) return go;
		return null;
	}

	/** Holds the on-screen pad pushed by (dx, dy) pixels, through the game's input processor, or lets it go. */
	static void pad(boolean hold, int dx, int dy) {
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.touchpad);
			if (hold) {
				Gdx.input.getInputProcessor().touchDown((int) c.x, (int) c.y, 1, 0);
				Gdx.input.getInputProcessor().touchDragged((int) c.x + dx, (int) c.y + dy, 1);
			} else
				Gdx.input.getInputProcessor().touchUp((int) c.x + dx, (int) c.y + dy, 1, 0);
		});
	}

	/** Enter World from the main menu, through the game manager and the loading screen, unless already in start.map. */
	static void inStartMap() {
		inStartMap(false);
	}

	/** fresh: logs out first, so the character starts at the spawn point again. */
	static void inStartMap(boolean fresh) {
		if (!fresh && game.getScreen() == game.gameWorldScreen && player() != null && "start.map".equals(game.lastMap)) return;
		if (game.getScreen() == game.gameWorldScreen) {
			GdxTestSupport.runOnGdx(() -> game.logOutToMainScreen());
			await("the log out", () -> serverPlayer() == null);
		}
		hero.lastMap = "start.map";
		hero.xform = null;
		GdxTestSupport.runOnGdx(() -> {
			game.mainMenuScreen.getCharacters().get(0).lastMap = "start.map";
			for (Actor d : game.mainMenuScreen.getStage().getActors().toArray())
				if (d instanceof Dialog) d.remove();
			press(button(game.mainMenuScreen.getStage().getRoot(), "Enter World"));
		});
		await("the own character in the world", () -> game.getScreen() == game.gameWorldScreen && player() != null);
		GdxTestSupport.runOnGdx(() -> game.gameWorldScreen.uiHUD.uiTutorialWindow.window.setVisible(false));
		frames(30);
	}

	// ---- jobs ----

	@Test
	public void a_enterWorldLoadsStartMapAndPutsTheCharacterAtItsSpawnPoint() {
		inStartMap();
		assertEquals("start.map", game.lastMap);
		// The map's 13 objects and lights, its two NPCs and the own character.
		assertEquals(16, game.gameWorldScreen.gameObjects.size());
		Vector3 at = position(player());
		assertEquals(0f, at.x, 0.5f);
		assertEquals(0f, at.z, 0.5f);
		assertEquals("Walker", player().displayName);
		// The loading screen attached the NPC model's animations a..j; the own character has a..k.
		assertEquals(10, Assets.getCharaterModelByName("Skeleton").animations.size);
		assertEquals(11, Assets.getCharaterModelByName("Skeleton Warrior").animations.size);
		GameObject guide = byName("Guide");
		assertNotNull(guide);
		assertEquals(2, guide.interactionScripts.size);
	}

	@Test
	public void b_anotherPlayerAppearsWhenJoiningAndGoesWhenLeaving() throws Exception {
		inStartMap();
		StandInServers.PlayerCharacter visitor = servers.createCharacter(account, "Visitor", 1);
		Client other = new Client(65536, 65536);
		Network.register(other);
		other.start();
		try {
			other.connect(5000, StandInServers.HOST, Network.tcpPort, Network.udpPort);
			Network.Login login = new Network.Login();
			login.userName = "walker";
			login.passWord = "pw";
			login.characterDbId = visitor.dbId;
			login.spawnPointId = 2;
			other.sendTCP(login);
			other.sendTCP(new Network.DoneAddingMap());
			await("the visitor", () -> byName("Visitor") != null);
			assertEquals(-12f, position(byName("Visitor")).x, 0.5f);
		} finally {
			other.close();
		}
		await("the visitor to leave", () -> byName("Visitor") == null);
	}

	@Test
	public void c_anAsynchronouslyLoadedCharacterAppears() {
		inStartMap();
		assertFalse(Assets.isAnimatedModelLoaded("Zombie"));
		NetNPCObject npc = new NetNPCObject();
		npc.id = 900;
		npc.type = 102;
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
		serverPlayer().connection.sendTCP(msg);
		await("the zombie", () -> game.gameWorldScreen.gameObjects.containsKey(900));
		assertTrue(Assets.isAnimatedModelLoaded("Zombie"));
		assertFalse(Assets.loadingAsynch);
	}

	@Test
	public void d_thePadWalksForwardAndTheServerSeesIt() {
		inStartMap();
		float startZ = position(player()).z;
		pad(true, 0, -60);
		frames(40);
		assertEquals(Globals.ANIMATIONS[1], player().animationCtrl.current.animation.id);
		pad(false, 0, -60);
		frames(3);
		assertEquals(Globals.ANIMATIONS[0], player().animationCtrl.current.animation.id);
		float z = position(player()).z;
		assertTrue("walked to " + z, z > startZ + 1.5f);
		await("the server to hear of it", () -> serverPlayer().pc.xForm.getTranslation(new Vector3()).z > startZ + 1f);
	}

	@Test
	public void e_jumpLiftsTheCharacterWithTheJumpClip() {
		inStartMap();
		final float y = position(player()).y;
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
		GdxTestSupport.runOnGdx(() -> game.settings.autoFocus = false);
		frames(30);
		float far = game.gameWorldScreen.camera.position.dst(position(player()));
		GdxTestSupport.runOnGdx(() -> click(hudButton("plusButtonStyle")));
		frames(30);
		assertTrue(game.gameWorldScreen.camera.position.dst(position(player())) < far - 0.5f);
		// A drag on open ground reaches the camera controller behind the HUD stage and turns the camera freely.
		final Vector3 before = new Vector3(game.gameWorldScreen.camera.direction);
		GdxTestSupport.runOnGdx(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown(500, 300, 0, 0);
			for (int x = 510; x <= 700; x += 10) input.touchDragged(x, 300, 0);
			input.touchUp(700, 300, 0, 0);
		});
		frames(2);
		assertEquals(Globals.CAMERA_MODE_TDV, game.gameWorldScreen.cameraCtrl.cameraMode);
		assertTrue(game.gameWorldScreen.camera.direction.dot(before) < 0.9f);
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.centerKey));
		assertEquals(Globals.CAMERA_MODE_FPS, game.gameWorldScreen.cameraCtrl.cameraMode);
		GdxTestSupport.runOnGdx(() -> game.settings.autoFocus = true);
	}

	@Test
	public void h_targetingPicksTheEnemyAndTheFriendAndShowsTheirBars() {
		inStartMap();
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.targetEnemyKey));
		frames(2);
		assertEquals("Skeleton", player().targetPin.targetObject.displayName);
		assertTrue(labels(game.gameWorldScreen.uiHUD.stage.getRoot()), labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("Skeleton Lv1"));
		GdxTestSupport.runOnGdx(() -> Gdx.input.getInputProcessor().keyDown(game.settings.targetFirendlyKey));
		frames(2);
		assertEquals("Guide", player().targetPin.targetObject.displayName);
		GdxTestSupport.runOnGdx(() -> click(hudButton("targetButtonStyle")));
		frames(2);
		assertEquals("Skeleton", player().targetPin.targetObject.displayName);
	}

	@Test
	public void i_theGameMenuOpensEachWindowAndOptionsAreSavedAndApplied() {
		inStartMap();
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
			assertEquals(!was, game.settings.prefs.getBoolean("useskydome", was));
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Tutorial"));
			assertTrue(game.gameWorldScreen.uiHUD.uiTutorialWindow.window.isVisible());
			click(button(game.gameWorldScreen.uiHUD.uiTutorialWindow.window, "Next"));
			assertTrue(labels(game.gameWorldScreen.uiHUD.uiTutorialWindow.window), labels(game.gameWorldScreen.uiHUD.uiTutorialWindow.window).contains("Targeting & Actions"));
			click(button(game.gameWorldScreen.uiHUD.uiTutorialWindow.window, "Close"));
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Gem Store"));
			assertTrue(game.gameWorldScreen.uiHUD.uiGemStoreWindow.window.isVisible());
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
		pad(true, 0, -60);
		frames(150);
		pad(false, 0, -60);
		frames(3);
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.camera);
			Gdx.input.getInputProcessor().touchDown((int) c.x, (int) c.y, 0, 0);
		});
		frames(1);
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.camera);
			Gdx.input.getInputProcessor().touchUp((int) c.x, (int) c.y, 0, 0);
		});
	}

	@Test
	public void j_theZonePortalChangesZoneThroughTheGameManagerAndBack() {
		inStartMap(true);
		useThePortalAhead();
		await("zone1", () -> game.getScreen() == game.gameWorldScreen && player() != null && "zone1.map".equals(game.lastMap));
		assertEquals("zone1.map", hero.lastMap);
		assertEquals(0f, position(player()).z, 0.5f);
		assertNotNull(byName("Skeleton"));
		assertNull(byName("Guide"));
		// zone1's portal leads back to spawn point 1 of start.map.
		frames(30);
		useThePortalAhead();
		await("start.map", () -> game.getScreen() == game.gameWorldScreen && player() != null && "start.map".equals(game.lastMap));
		assertEquals(8f, position(player()).z, 0.5f);
	}

	@Test
	public void k_logOutGoesBackToTheMenuAndLeavesTheServer() {
		inStartMap();
		GdxTestSupport.runOnGdx(() -> {
			click(hudButton("menuButtonStyle"));
			click(button(game.gameWorldScreen.uiHUD.uiMenuWindow.window, "Log Out"));
		});
		await("the main menu", () -> game.getScreen() == game.mainMenuScreen && serverPlayer() == null);
		assertTrue(game.gameWorldScreen.gameObjects.isEmpty());
		assertNotNull(game.gameManagerClient);
	}

	@Test
	public void l_aDroppedGameManagerGoesBackToTheMenuWithItsDialog() {
		inStartMap();
		synchronized (servers) {
			for (com.esotericsoftware.kryonet.Connection c : servers.gameManager.server.getConnections())
				c.close();
		}
		await("the main menu", () -> game.getScreen() == game.mainMenuScreen);
		frames(2);
		assertTrue(labels(game.mainMenuScreen.getStage().getRoot()).contains("Disconnected from the Game Server"));
		assertNull(game.gameManagerClient);
		// Enter World builds a new game manager connection.
		inStartMap();
	}

	/** The HUD button drawn with the given style, as UiHUD names its styles. */
	static Actor hudButton(String style) {
		for (Actor a : all(game.gameWorldScreen.uiHUD.stage.getRoot(), com.badlogic.gdx.scenes.scene2d.ui.Button.class))
			if (style.equals(styleName(((com.badlogic.gdx.scenes.scene2d.ui.Button) a).getStyle()))) return a;
		throw new AssertionError("no HUD button " + style);
	}

	static String styleName(Object style) {
		return Assets.skin.find(style);
	}
}
