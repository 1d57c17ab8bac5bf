package com.evvarel.testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.esotericsoftware.kryonet.Client;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.DesktopResolver;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.stubs.skellitown.GameServerStandIn;
import com.evvarel.stubs.skellitown.StandInServers;

/**
 * The real SylvassGame against the stand-in servers on 127.0.0.1, headless, with the shipped assets and maps: start
 * logs one character in; the test renders frame by frame and drives the game through its own input processor.
 */
public class SylvassWorld {

	public static final String ASSETS = "001_com/assets/";
	public static StandInServers servers;
	public static SylvassGame game;
	public static StandInServers.Account account;
	public static StandInServers.PlayerCharacter hero;

	/** Starts the servers and the game and logs in with a new account holding one character of class 0. */
	public static void start(String user, String characterName) throws Exception {
		servers = new StandInServers(new File(ASSETS + "bin/maps"));
		servers.start();
		account = new StandInServers.Account();
		account.userName = user;
		account.pass = "pw";
		servers.accounts.put(user, account);
		hero = servers.createCharacter(account, characterName, 0);
		GdxTestSupport.boot();
		// Assets is static, one per program; a game of another test class in this JVM may have filled it.
		GdxTestSupport.runOnGdx(() -> {
			for (com.badlogic.gdx.graphics.g3d.Model m : Assets.loadedAnimatedModels.values())
				m.animations.clear();
			Assets.loadedAnimatedModels.clear();
			Assets.temporaryMapAssets.clear();
			Assets.asynchCharacterObjects.clear();
			Assets.asynchG3DBObjects.clear();
			Assets.loadingAsynch = false;
		});
		game = localGame();
		GdxTestSupport.runOnGdx(() -> {
			filesFromAssets();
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
			((TextField) fields.get(0)).setText(user);
			((TextField) fields.get(1)).setText("pw");
			press(button(game.mainMenuScreen.loginWindow.window, "Login"));
		});
		await("login", () -> game.mainMenuScreen.getCharacters() != null && game.mainMenuScreen.getCharacters().size == 1);
	}

	/** A game as Main makes it with the host argument 127.0.0.1, before create. */
	public static SylvassGame localGame() {
		SylvassGame g = new SylvassGame(false);
		g.overrideDataServerHostIP = g.overrideGameServerHostIP = true;
		g.overrideDataServerHostIPStr = g.overrideGameServerHostIPStr = "127.0.0.1";
		SylvassGame.setPlatformResolver(new DesktopResolver(g));
		return g;
	}

	/** On the render thread: the game's working directory is its assets folder. */
	public static void filesFromAssets() {
		final Files files = Gdx.files;
		if (!Proxy.isProxyClass(files.getClass())) Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
			if ((method.getName().equals("internal") || (method.getName().equals("getFileHandle") && args[1] == Files.FileType.Internal))
					&& !((String) args[0]).startsWith(ASSETS))
				args[0] = ASSETS + args[0];
			return method.invoke(files, args);
		});
	}

	public static void stop() {
		if (servers != null) servers.stop();
	}

	/** One frame of whatever screen is shown, 1/60 s long for the physics too. */
	public static void frame() {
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

	public static void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Renders frames until the condition holds, at most 15 s. */
	public static void await(String what, BooleanSupplier condition) {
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

	public static List<Actor> all(Group root, Class<?> type) {
		List<Actor> found = new ArrayList<Actor>();
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a) && a.isVisible()) found.add(a);
			if (a instanceof Group && a.isVisible()) found.addAll(all((Group) a, type));
		}
		return found;
	}

	public static TextButton button(Group root, String text) {
		for (Actor a : all(root, TextButton.class))
			if (((TextButton) a).getText().toString().trim().equals(text)) return (TextButton) a;
		throw new AssertionError("no button " + text);
	}

	public static String labels(Group root) {
		StringBuilder text = new StringBuilder();
		for (Actor l : all(root, Label.class))
			text.append(((Label) l).getText()).append('|');
		return text.toString();
	}

	/** A press and release at the actor's centre, through the input processor the game has set, as a pointer would. */
	public static void click(Actor a) {
		Vector2 at = screen(a);
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) at.x, (int) at.y, 0, 0);
		input.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** A press and release fired on the actor itself, for the menu screens. */
	public static void press(Actor a) {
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

	public static Vector2 screen(Actor a) {
		a.getStage().act(0);
		// Lays out the window the actor sits in, as drawing would.
		Actor top = a;
		while (top.getParent() != null && top.getParent() != a.getStage().getRoot()) top = top.getParent();
		if (top instanceof Layout) ((Layout) top).validate();
		return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
	}

	public static OwnPlayerObject player() {
		return (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
	}

	public static Vector3 position(GameObject go) {
		return go.bulletEntity.transform.getTranslation(new Vector3());
	}

	public static GameServerStandIn.Player serverPlayer() {
		synchronized (servers) {
			for (GameServerStandIn.Player p : servers.gameServer.players.values())
				if (p.character == hero) return p;
			return null;
		}
	}

	public static Vector3 serverPosition() {
		synchronized (servers) {
			return serverPlayer().pc.xForm.getTranslation(new Vector3());
		}
	}

	/** A bare client of the account that logs a character into the game server's room of its last map and is in its world. */
	public static Client joinGameServer(StandInServers.PlayerCharacter character, int spawnPointId) throws java.io.IOException {
		Client other = new Client(1 << 20, 1 << 20);
		Network.register(other);
		other.start();
		other.connect(5000, StandInServers.HOST, Network.tcpPort, Network.udpPort);
		Network.Login login = new Network.Login();
		login.userName = account.userName;
		login.passWord = account.pass;
		login.characterDbId = character.dbId;
		login.spawnPointId = spawnPointId;
		other.sendTCP(login);
		other.sendTCP(new Network.DoneAddingMap());
		return other;
	}

	/** Enter World from the main menu, through the game manager and the loading screen, unless already in start.map. */
	public static void inStartMap() {
		if (game.getScreen() == game.gameWorldScreen && player() != null && "start.map".equals(game.lastMap)) return;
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

	/**
	 * Puts the own character at (x, y, z) and waits until the server has heard of it. The character reports a move
	 * of more than 4 units, so it goes 20 units aside first.
	 */
	public static void placePlayer(float x, float y, float z) {
		for (final float dx : new float[] { 20, 0 }) {
			GdxTestSupport.runOnGdx(() -> {
				Matrix4 m = new Matrix4(player().bulletEntity.transform).setTranslation(x + dx, y, z);
				player().bulletEntity.body.setWorldTransform(m);
				player().bulletEntity.body.activate(true);
				player().bulletEntity.transform.set(m);
			});
			await("the server to see the character at " + (x + dx), () -> serverPosition().set(serverPosition().x, y, serverPosition().z).dst2(x + dx, y, z) < 0.25f);
		}
	}

	/** The HUD's activate button held for a frame, as a press of a pointer. */
	public static void activate() {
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
}
