package com.evvarel.game.sylvass.netcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.screen.MainMenuScreen;
import com.evvarel.game.sylvass.screen.SplashScreen;
import com.evvarel.game.sylvass.view.UiInventoryWindow;
import com.evvarel.game.sylvass.items.InventorySlot;
import com.evvarel.game.sylvass.items.SlotActor;
import com.evvarel.stubs.skellitown.StandInServers;
import com.evvarel.testsupport.GdxTestSupport;
import com.evvarel.testsupport.SylvassWorld;
import com.evvarel.utils.LBCalc;

/**
 * The menu jobs of the client, clicked through on the real SylvassGame (splash, launcher, main menu and its windows)
 * with its DataClient against the stand-in data server on 127.0.0.1.
 */
public class MenuJobsTest {

	/**
	 * Built once in startServerAndSplash and stopped after the last test; tests add accounts and
	 * characters to it directly rather than through the client.
	 */
	static StandInServers servers;
	/**
	 * The single client every test drives; its current screen, login state and open windows carry
	 * over from one test to the next.
	 */
	static SylvassGame game;

	@BeforeClass
	public static void startServerAndSplash() throws Exception {
		servers = new StandInServers(new File("001_com/assets/bin/maps"));
		servers.dataServer.start();
		// The splash is started after the data server so that its connect and version check find
		// it running.
		game = startSplash();
	}

	@AfterClass
	public static void stopServer() {
		// Null when setup failed before the servers were built.
		if (servers != null) servers.stop();
	}

	/** What Main does with a host argument, then the splash: it connects to the data server and checks the version. */
	static SylvassGame startSplash() {
		GdxTestSupport.boot();
		final SylvassGame g = SylvassWorld.localGame();
		// Both calls run in one Gdx task, in this order, so create only runs after filesFromAssets
		// has finished.
		GdxTestSupport.runOnGdx(() -> {
			SylvassWorld.filesFromAssets();
			g.create();
		});
		return g;
	}

	static Stage splashStage(SylvassGame g) throws Exception {
		// The splash keeps its stage in a private field, which is read here by reflection; if that
		// field is renamed, this throws NoSuchFieldException.
		Field f = SplashScreen.class.getDeclaredField("stage");
		f.setAccessible(true);
		return (Stage) f.get(g.splashScreen);
	}

	/** Launch Game, then the splash's render loads the game and shows the main menu with the login window. */
	static Stage mainMenu() throws Exception {
		final Stage splash = splashStage(game);
		GdxTestSupport.runOnGdx(() -> {
			// Once the main menu exists the launch is not repeated, so any test can call this just
			// to get the menu stage.
			if (game.mainMenuScreen != null) return;
			click(button(splash.getRoot(), "Launch Game"));
			assertTrue(game.isLaunch());
			// Asset loading is finished synchronously, so the single render below finds everything
			// ready and switches to the main menu.
			Assets.assetManager.finishLoading();
			game.splashScreen.render(0);
			assertTrue(game.getScreen() == game.mainMenuScreen);
		});
		return game.mainMenuScreen.getStage();
	}

	// ---- scene2d helpers: find by text, click like a pointer, read and close dialogs ----

	static List<Actor> all(Group root, Class<?> type) {
		// Depth-first walk: each matching child is listed before its own matching descendants, so
		// a window's fields come out in layout-tree order, which login and createAccount rely on
		// when they index them.
		List<Actor> found = new ArrayList<Actor>();
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a)) found.add(a);
			if (a instanceof Group) found.addAll(all((Group) a, type));
		}
		return found;
	}

	/**
	 * Compares the trimmed button text exactly, so padded labels still match; the first match in
	 * tree order wins, and no match fails the test.
	 */
	static TextButton button(Group root, String text) {
		for (Actor a : all(root, TextButton.class))
			if (((TextButton) a).getText().toString().trim().equals(text)) return (TextButton) a;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Acts and draws the stage first so layout has given the actor its size and position, then
	 * fires touchDown and touchUp at its centre in stage coordinates, the pair a click listener
	 * needs before it reports a click.
	 */
	static void click(Actor a) {
		a.getStage().act(0);
		a.getStage().draw();
		// Example: a 100 by 40 button is hit at local (50, 20), which is then converted to stage
		// coordinates.
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent e = new InputEvent();
			e.setType(type);
			e.setStage(a.getStage());
			e.setStageX(c.x);
			e.setStageY(c.y);
			// Actor.fire delivers the event through the capture and bubble phases of this actor
			// and its ancestors, with no hit test by the Stage.
			a.fire(e);
		}
	}

	/**
	 * Collects the text of every label in the stage's top-level dialogs, one per line, so tests
	 * can look for a message with contains.
	 */
	static String dialogs(Stage stage) {
		StringBuilder text = new StringBuilder();
		for (Actor d : stage.getActors())
			if (d instanceof Dialog)
				for (Actor l : all((Dialog) d, Label.class))
					text.append(((Label) l).getText()).append('\n');
		return text.toString();
	}

	static void closeDialogs(Stage stage) {
		// Iterates a copy taken with toArray, because removing from the stage's live child array
		// while walking it would skip the dialog that follows.
		for (Actor d : stage.getActors().toArray())
			if (d instanceof Dialog) d.remove();
	}

	/**
	 * Clicks the named button in the first dialog found and then stops; if no dialog is open, the
	 * test fails.
	 */
	static void clickDialogButton(Stage stage, String text) {
		for (Actor d : stage.getActors())
			if (d instanceof Dialog) {
				click(button((Dialog) d, text));
				return;
			}
		throw new AssertionError("no dialog");
	}

	/**
	 * Polls every 20 ms for up to 10 s. The condition is evaluated on the Gdx thread, and the
	 * one-element array carries its result out of the lambda.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		final boolean[] met = { false };
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			GdxTestSupport.runOnGdx(() -> met[0] = condition.getAsBoolean());
			if (met[0]) return;
		}
		// Fails instead of returning, so a test never carries on past an answer that did not
		// arrive.
		fail("timed out waiting for " + what);
	}

	static StandInServers.Account account(String name, String pass, int gems) {
		// Builds the account and puts it into the servers' accounts under its name while holding
		// the servers object's monitor.
		synchronized (servers) {
			StandInServers.Account a = new StandInServers.Account();
			a.userName = name;
			a.pass = pass;
			// Gems are credited only here, by test code.
			a.gems = gems;
			servers.accounts.put(name, a);
			return a;
		}
	}

	/** Types the credentials into the login window and presses Login. */
	static void login(String name, String pass) throws Exception {
		// mainMenu also launches the game if no earlier test has done so.
		final Stage stage = mainMenu();
		GdxTestSupport.runOnGdx(() -> {
			// The old dialogs are closed and the info text is cleared, so neither a stale failure
			// dialog nor an earlier success message can satisfy the wait below.
			closeDialogs(stage);
			game.mainMenuScreen.loginWindow.setVisible(true);
			game.mainMenuScreen.loginWindow.info.setText("");
			// The first text field in tree order is the user name and the second is the password.
			List<Actor> fields = all(game.mainMenuScreen.loginWindow.window, TextField.class);
			((TextField) fields.get(0)).setText(name);
			((TextField) fields.get(1)).setText(pass);
			click(button(game.mainMenuScreen.loginWindow.window, "Login"));
		});
		// The wait returns on either outcome, leaving it to the caller to assert which one it
		// expected.
		await("login answer", () -> game.mainMenuScreen.loginWindow.info.getText().toString().contains("successful") || dialogs(stage).contains("Login attempt failed"));
	}

	// ---- jobs ----

	@Test
	public void splashChecksVersionShowsNewsAndPingAndLaunches() throws Exception {
		// The labels checked below show this version 33 as 0.3.3.
		assertEquals(33, game.getServerVersion());
		assertEquals("Local stand-in server", game.newsHeadline);
		assertTrue("ping " + game.getPing(), game.getPing() >= 0 && game.getPing() < 2000);
		Stage splash = splashStage(game);
		// Labels are joined with '|' so the checks below can pin where a label ends, as in OK|.
		StringBuilder labels = new StringBuilder();
		for (Actor l : all(splash.getRoot(), Label.class))
			labels.append(((Label) l).getText()).append('|');
		assertTrue(labels.toString(), labels.toString().contains("ONLINE|") && labels.toString().contains("Server ver: 0.3.3|OK|")
				&& labels.toString().contains("and are gone when the server stops."));
		// Launching through to the main menu also shows that the version check let the game start.
		mainMenu();
		assertTrue(game.isLaunch());
	}

	@Test
	public void loginShowsTheCharacterListWithTheFirstSelected() throws Exception {
		StandInServers.Account a = account("lena", "pw1", 0);
		a.slots = 2;
		// The first character's database id is kept so the test can check that it becomes the
		// selected one.
		int first = servers.createCharacter(a, "Lenwar", 0).dbId;
		servers.createCharacter(a, "Lenmage", 1);
		login("lena", "pw1");
		login("lena", "pw1");
		GdxTestSupport.runOnGdx(() -> {
			MainMenuScreen menu = game.mainMenuScreen;
			assertFalse(menu.loginWindow.window.isVisible());
			assertEquals(2, menu.getCharacters().size);
			assertEquals("Lenmage", menu.getCharacters().get(1).name);
			// A second list replaces the buttons, and the first character is selected without touching it.
			assertEquals(2, menu.characterGrp.getButtons().size);
			assertEquals(0, menu.characterGrp.getCheckedIndex());
			assertEquals(first, game.characterDbId);
			// characterSlots follows the account's slot count, which was set to 2 above.
			assertEquals(2, game.characterSlots);
		});
	}

	@Test
	public void aWrongPasswordSaysSo() throws Exception {
		account("mira", "right", 0);
		login("mira", "wrong");
		// login already waited for this failure dialog, so it is present without any further
		// polling.
		assertTrue(dialogs(game.mainMenuScreen.getStage()).contains("Login attempt failed"));
		assertFalse(game.dataClient.isLoggedIn());
	}

	/**
	 * Opens account creation from the login window, fills in the name, the password "secret" and
	 * an address built from the name, then returns the text of the answer dialog.
	 */
	private static String createAccount(final String name) throws Exception {
		final Stage stage = mainMenu();
		GdxTestSupport.runOnGdx(() -> {
			closeDialogs(stage);
			game.mainMenuScreen.loginWindow.setVisible(true);
			click(button(game.mainMenuScreen.loginWindow.window, "Create Account"));
			assertTrue(game.mainMenuScreen.accountWindow.window.isVisible());
			List<Actor> fields = all(game.mainMenuScreen.accountWindow.window, TextField.class);
			((TextField) fields.get(0)).setText(name);
			((TextField) fields.get(1)).setText("secret");
			((TextField) fields.get(2)).setText(name + "@example.org");
			click(button(game.mainMenuScreen.accountWindow.window, "Create Account"));
		});
		// The wait ends on any dialog text containing Account; the caller checks which message it
		// actually was.
		await("account answer", () -> dialogs(stage).contains("Account"));
		return dialogs(stage);
	}

	@Test
	public void createAccountThenLogin() throws Exception {
		assertTrue(createAccount("newbie").contains("Your Account has been created"));
		// After creation the login window is shown again, ready for the new credentials.
		assertTrue(game.mainMenuScreen.loginWindow.window.isVisible());
		login("newbie", "secret");
		assertTrue(game.dataClient.isLoggedIn());
		// A newly created account starts with no gems.
		assertEquals(0, game.gems);
	}

	@Test
	public void aTakenAccountNameSaysSo() throws Exception {
		account("taken", "x", 0);
		assertTrue(createAccount("taken").contains("That Username is already taken"));
	}

	/** Create New, pick the class by its icon, type the name and press Create Character. */
	private static void createCharacter(final int classIndex, final String name) throws Exception {
		// Expects the main menu to be showing already, so callers log in first.
		final Stage stage = game.mainMenuScreen.getStage();
		GdxTestSupport.runOnGdx(() -> {
			closeDialogs(stage);
			click(button(stage.getRoot(), "Create New"));
			Group window = game.mainMenuScreen.createCharacterWindow.window;
			// When the window does not open, as happens with no free slot, nothing more is typed
			// and the caller checks the dialog instead.
			if (!window.isVisible()) return;
			// The class is chosen by the index of its icon among the window's image buttons; the
			// tests compare that same index with the stored classId.
			click(all(window, ImageButton.class).get(classIndex));
			((TextField) all(window, TextField.class).get(0)).setText(name);
			click(button(window, "Create Character"));
		});
	}

	@Test
	public void createNewCharacterJoinsTheListAndIsSelected() throws Exception {
		StandInServers.Account a = account("cora", "pw", 0);
		// Three slots leave room for two new characters beside Corwar.
		a.slots = 3;
		servers.createCharacter(a, "Corwar", 0);
		login("cora", "pw");
		createCharacter(1, "Cormage");
		await("creation", () -> game.mainMenuScreen.getCharacters().size == 2);
		// The surrounding spaces are typed on purpose; the name read back below has them trimmed.
		createCharacter(2, "  Corranger ");
		await("creation", () -> game.mainMenuScreen.getCharacters().size == 3);
		GdxTestSupport.runOnGdx(() -> {
			assertEquals(3, game.mainMenuScreen.characterGrp.getButtons().size);
			assertEquals("Corranger", game.mainMenuScreen.getCharacters().get(2).name);
			assertEquals(2, game.mainMenuScreen.getCharacters().get(2).classId);
			// The newest character becomes the selected one.
			assertEquals(game.mainMenuScreen.getCharacters().get(2).dbId, game.characterDbId);
			assertEquals(1, game.mainMenuScreen.getCharacters().get(1).classId);
		});
	}

	@Test
	public void aShortOrTakenCharacterNameIsRefused() throws Exception {
		StandInServers.Account a = account("rita", "pw", 0);
		a.slots = 2;
		// Bones belongs to another account, so the refusal can only come from the server's name
		// check.
		servers.createCharacter(account("other", "pw", 0), "Bones", 0);
		login("rita", "pw");
		// Bo has only two letters and is refused in the window itself, so the label is checked at
		// once without waiting.
		createCharacter(0, "Bo");
		GdxTestSupport.runOnGdx(() -> assertTrue(all(game.mainMenuScreen.createCharacterWindow.window, Label.class).stream()
				.anyMatch(l -> ((Label) l).getText().toString().contains("at least 3 characters"))));
		createCharacter(0, "Bones");
		await("refusal", () -> dialogs(game.mainMenuScreen.getStage()).contains("That Character Name is already taken"));
		// rita started with no characters, and neither attempt added one.
		assertEquals(0, game.mainMenuScreen.getCharacters().size);
	}

	@Test
	public void noFreeSlotOffersTheGemStore() throws Exception {
		// No slot count is set on this account, and it already has one character.
		StandInServers.Account a = account("full", "pw", 0);
		servers.createCharacter(a, "Fullwar", 0);
		login("full", "pw");
		createCharacter(1, "Fullmage");
		final Stage stage = game.mainMenuScreen.getStage();
		GdxTestSupport.runOnGdx(() -> {
			assertFalse(game.mainMenuScreen.createCharacterWindow.window.isVisible());
			assertTrue(dialogs(stage).contains("You do not have enough Character Slots"));
			// The store is hidden first, so its visibility afterwards shows that the dialog's Gem
			// Store button opened it.
			game.mainMenuScreen.menuGemStoreWindow.window.setVisible(false);
			clickDialogButton(stage, "Gem Store");
			assertTrue(game.mainMenuScreen.menuGemStoreWindow.window.isVisible());
			game.mainMenuScreen.menuGemStoreWindow.window.setVisible(false);
		});
	}

	@Test
	public void allServersFullBeforeAnyGameServerGoesBackToTheMainMenu() throws Exception {
		// No character: the game manager connection is made, but no server request goes out.
		account("crowd", "pw", 0);
		login("crowd", "pw");
		// The game manager is started only here, after the login has succeeded.
		servers.gameManager.start();
		final Stage stage = game.mainMenuScreen.getStage();
		GdxTestSupport.runOnGdx(() -> {
			closeDialogs(stage);
			// What Enter World does, then the game manager's answer as GameManagerClient hands it over.
			game.connectToGameManager();
			game.setScreen(game.loadingScreen);
			// No game server connection exists yet, which is the case this test covers.
			assertNull(game.netClient);
			game.allServersAreFull();
			assertTrue(game.getScreen() == game.mainMenuScreen);
			assertTrue(dialogs(stage), dialogs(stage).contains("All Game Servers are currently full!"));
			closeDialogs(stage);
		});
	}

	/** Gem Store, the item's Buy button (1 slot, 2 premium, 3 no ads, 4 XP boost), then Yes. */
	private static String buy(final int itemId) throws Exception {
		final Stage stage = game.mainMenuScreen.getStage();
		GdxTestSupport.runOnGdx(() -> {
			closeDialogs(stage);
			game.mainMenuScreen.menuGemStoreWindow.window.setVisible(false);
			click(button(stage.getRoot(), "Gem Store"));
			List<Actor> buys = new ArrayList<Actor>();
			for (Actor b : all(game.mainMenuScreen.menuGemStoreWindow.window, TextButton.class))
				if (((TextButton) b).getText().toString().trim().equals("Buy")) buys.add(b);
			// The store lists premium, no ads, slot, then XP boost.
			click(buys.get(new int[] { 0, 2, 0, 1, 3 }[itemId]));
			clickDialogButton(stage, "Yes");
		});
		// Both the success and the failure messages the tests expect contain Transaction, so one
		// wait serves both.
		await("purchase result", () -> dialogs(stage).contains("Transaction"));
		return dialogs(stage);
	}

	@Test
	public void aPurchaseWithTooFewGemsIsRefused() throws Exception {
		// 149 gems are too few for a slot, so the purchase fails and neither the slots nor the
		// gems change.
		account("poor", "pw", 149);
		login("poor", "pw");
		assertTrue(buy(1).contains("Transaction Failed"));
		assertEquals(1, game.characterSlots);
		assertEquals(149, game.gems);
	}

	@Test
	public void purchasesWithCreditedGemsApplyTheirItems() throws Exception {
		// The account is credited four amounts plus 7, and the test expects exactly 7 left after
		// the four purchases.
		account("rich", "pw", 150 + 300 + 200 + 200 + 7);
		login("rich", "pw");
		for (int item = 1; item <= 4; item++)
			assertTrue(buy(item).contains("Transaction completed Successfully"));
		assertEquals(7, game.gems);
		// The slot purchase raises characterSlots from 1 to 2.
		assertEquals(2, game.characterSlots);
		assertTrue(game.premiumTimeLeft > System.currentTimeMillis());
		assertFalse(game.showAds);
		assertEquals(10, game.xpBoost);
	}

	@Test
	public void aDesktopCashPurchaseAnswersUnpaid() throws Exception {
		account("cash", "pw", 5);
		login("cash", "pw");
		final Stage stage = game.mainMenuScreen.getStage();
		GdxTestSupport.runOnGdx(() -> {
			closeDialogs(stage);
			click(button(stage.getRoot(), "Buy Gems"));
			Window cashStore = null;
			// The cash store window is found by its title among the stage's top-level actors.
			for (Actor w : stage.getActors())
				if (w instanceof Window && ((Window) w).getTitleLabel().getText().toString().equals("Google Play Store")) cashStore = (Window) w;
			assertTrue(cashStore.isVisible());
			click(button(cashStore, "Buy"));
			assertTrue(dialogs(stage), dialogs(stage).contains("You must purchase Gems from the Skellitown website"));
			cashStore.setVisible(false);
		});
		// The refusal leaves the 5 credited gems untouched.
		assertEquals(5, game.gems);
	}

	@Test
	public void leaderboardsListTheBoardsThenARowsAsLBCalcLeftThem() throws Exception {
		Connection db;
		try {
			// Uses LBCalc's own connection settings; when no database is reachable the test is
			// skipped rather than failed.
			db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
		} catch (Exception e) {
			Assume.assumeNoException("no MariaDB on localhost (run .ci/mariadb.sh)", e);
			return;
		}
		try {
			// Empties the table so that only the four rows inserted below count.
			db.createStatement().executeUpdate("DELETE FROM pvpdata");
			PreparedStatement ps = db.prepareStatement("INSERT INTO pvpdata (cid, classid, playername, teamsize, mode, kills, deaths, dmgdone, dmgtaken, healdone, healtaken, score, won) VALUES (?,?,?,1,3,?,1,0,0,0,0,1,?)");
			// Each row gives cid, classid, playername, kills and won. Vex has one win in two games
			// with 3+1=4 kills, Ash two wins in two with 2+2=4, and every game adds one death.
			Object[][] games = { { 7, 1, "Vex", 3, 1 }, { 7, 1, "Vex", 1, 0 }, { 8, 2, "Ash", 2, 1 }, { 8, 2, "Ash", 2, 1 } };
			for (Object[] g : games) {
				for (int i = 0; i < g.length; i++) ps.setObject(i + 1, g[i]);
				ps.executeUpdate();
			}
			PrintStream out = System.out;
			// LBCalc's console output is discarded while it runs, and System.out is restored even
			// if it throws.
			System.setOut(new PrintStream(OutputStream.nullOutputStream()));
			try {
				new LBCalc();
			} finally {
				System.setOut(out);
			}
		} finally {
			db.close();
		}
		final Stage stage = mainMenu();
		// Waits until the window's first select box lists 12 boards before checking which one is
		// selected.
		await("board list", () -> ((SelectBox<?>) all(game.mainMenuScreen.menuLeaderboardWindow.window, SelectBox.class).get(0)).getItems().size == 12);
		GdxTestSupport.runOnGdx(() -> {
			assertEquals("PvP Arena 1v1", ((SelectBox<?>) all(game.mainMenuScreen.menuLeaderboardWindow.window, SelectBox.class).get(0)).getSelected());
			game.mainMenuScreen.menuLeaderboardWindow.window.setVisible(false);
			// Hiding the window and clicking Leaderboards opens it again; the wait below then
			// looks for the row labels.
			click(button(stage.getRoot(), "Leaderboards"));
		});
		// A one-element array lets the lambda hand its last label text out for the assert message.
		final String[] rows = { "" };
		await("board rows", () -> {
			StringBuilder t = new StringBuilder();
			for (Actor l : all(game.mainMenuScreen.menuLeaderboardWindow.window, Label.class))
				t.append(((Label) l).getText()).append('|');
			rows[0] = t.toString();
			return rows[0].contains("Vex");
		});
		// Ash won 2 of 2, Vex 1 of 2: rank, medal, name, class, games, won, kills, deaths.
		assertTrue(rows[0], rows[0].contains("|1||Ash|Ranger|2|2|4|2|") && rows[0].contains("|2||Vex|Mage|2|1|4|2|"));
	}

	@Test
	public void inventoryDataComesFromTheCharactersStoredItems() throws Exception {
		StandInServers.Account a = account("ivy", "pw", 0);
		StandInServers.PlayerCharacter ch = servers.createCharacter(a, "Ivywar", 0);
		// The first entry, 5:2, is read back below as item 5 with amount 2.
		ch.inventory = "5:2;7:1;";
		login("ivy", "pw");
		// The HUD's inventory window asks for the data when it is set up, as on entering the world.
		final UiInventoryWindow window = game.gameWorldScreen.uiHUD.uiInventoryWindow;
		GdxTestSupport.runOnGdx(() -> window.init("Inventory", new Rectangle(20, 120, 360, 400)));
		final List<Actor> slots = new ArrayList<Actor>();
		// Polls every 100 ms for up to 10 s until the window has built its slot actors.
		for (long end = System.currentTimeMillis() + 10000; slots.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			GdxTestSupport.runOnGdx(() -> slots.addAll(all(window.window, SlotActor.class)));
		}
		// Only two items are stored, yet the window holds 20 slots.
		assertEquals(20, slots.size());
		InventorySlot first = ((SlotActor) slots.get(0)).getSlot();
		assertEquals(5, first.getItem().id);
		assertEquals(2, first.getAmount());
	}
}
