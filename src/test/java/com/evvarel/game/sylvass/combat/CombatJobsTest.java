package com.evvarel.game.sylvass.combat;

import static com.evvarel.testsupport.SylvassWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.evvarel.game.sylvass.GameState;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.GameManagerNetwork;
import com.evvarel.game.sylvass.netcode.NetNPCObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.view.SkillSource;
import com.evvarel.stubs.skellitown.GameServerStandIn;
import com.evvarel.stubs.skellitown.StandInServers;
import com.evvarel.testsupport.GdxTestSupport;
import com.evvarel.utils.LBCalc;

/**
 * Skills, combat, attributes, the skill window and matches on the real SylvassGame against the stand-in servers:
 * a warrior fights start.map's Skeleton with skill keys, levels up, spends and resets points, dies and respawns, and
 * plays a PvE match to its board.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatJobsTest {

	/**
	 * Runs once before every test. It sets the server's NPC respawn delay to 6000, named in
	 * milliseconds, and raises the hero's stored life to 1000.
	 */
	@BeforeClass
	public static void startGame() throws Exception {
		start("fighter", "Fighter");
		servers.gameServer.combat.npcRespawnMs = 6000;
		// Outlives the Skeleton's strikes back until the attributes are reset.
		hero.life = 1000;
	}

	@AfterClass
	public static void stopGame() {
		stop();
	}

	/**
	 * Scans the room's NPC list while holding the servers lock, like the other server-side reads
	 * and edits in this class. It returns the first NPC with a matching name and fails the test,
	 * rather than returning null, when none matches.
	 */
	static NetNPCObject npc(GameServerStandIn.Room room, String name) {
		synchronized (servers) {
			for (NetNPCObject n : room.npcs)
				if (name.equals(n.name)) return n;
			throw new AssertionError("no NPC " + name);
		}
	}

	/**
	 * Looks the Skeleton up afresh on each call, so callers always see the current entry in
	 * start.map's list. npc takes the same lock again, which Java's reentrant monitors allow.
	 */
	static NetNPCObject skeleton() {
		synchronized (servers) {
			return npc(servers.gameServer.zone("start.map"), "Skeleton");
		}
	}

	/**
	 * Maps a server NPC to the client's game object by their shared id. The result is null until
	 * the client has the object, which is why the await conditions test for null first.
	 */
	static GameObject onClient(NetNPCObject n) {
		return game.gameWorldScreen.gameObjects.get(n.id);
	}

	/**
	 * Sends a key down and a key up through whichever input processor is current, inside one task
	 * on the libGDX thread.
	 */
	static void key(int keycode) {
		GdxTestSupport.runOnGdx(() -> {
			Gdx.input.getInputProcessor().keyDown(keycode);
			Gdx.input.getInputProcessor().keyUp(keycode);
		});
	}

	/** The HUD button drawn with the given style, as UiHUD names its styles. */
	static Actor hudButton(String style) {
		// Assets.skin.find returns the name under which a style is registered, so each button is
		// identified by its style name, for example charButtonStyle.
		for (Actor a : all(game.gameWorldScreen.uiHUD.stage.getRoot(), Button.class))
			if (style.equals(Assets.skin.find(((Button) a).getStyle()))) return a;
		throw new AssertionError("no HUD button " + style);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Frames run faster than the clock, so the server's cooldown is waited for on the clock too. */
	static void slashReady() {
		// Ready means that no active skill is still casting (every castTimer is below zero), that
		// the first skill's cooldown has run out and that no animation lock is held.
		await("slash ready", () -> {
			for (int i = 0; i < player().activeSkills.size(); i++)
				if (player().activeSkills.get(i).castTimer >= 0) return false;
			return player().activeSkills.get(0).cooldownTimer <= 0 && !player().animationLock;
		});
		try {
			// The extra second lets the server's own cooldown clock run out as well.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** In start.map beside the living Skeleton, targeted with the enemy key, slash ready. */
	static void besideTheSkeleton() {
		inStartMap();
		await("the Skeleton alive", () -> onClient(skeleton()) != null && onClient(skeleton()).life > 0);
		// The two frames after the enemy key let the target reach targetPin before it is compared
		// with the Skeleton's id.
		placePlayer(8, 0.5f, 4);
		key(game.settings.targetEnemyKey);
		frames(2);
		assertEquals(skeleton().id, player().targetPin.targetObject.id);
		slashReady();
	}

	@Test
	public void a_theSkillKeyAnimatesTheCasterPlacesTheEffectAndHitsTheTarget() {
		besideTheSkeleton();
		key(game.settings.skill1Key);
		// A hit needs three signs together: the client's Skeleton at life 80, the first skill on
		// cooldown, and at least one entry in the screen's private activeDamageDecals array.
		await("the hit and its number", () -> onClient(skeleton()).life == 80 && player().activeSkills.get(0).cooldownTimer > 0
				&& ((Array<?>) field(game.gameWorldScreen, "activeDamageDecals")).size > 0);
		assertEquals(80, skeleton().life);
		assertEquals(Globals.ANIMATIONS[6], player().animationCtrl.current.animation.id);
		await("the slash effect", () -> game.gameWorldScreen.activeSkillEffects.size > 0);
	}

	@Test
	public void c_killingTheNpcGivesXpGoldAndALevelUp() {
		besideTheSkeleton();
		synchronized (servers) {
			// A life of 5 lets one slash kill the Skeleton.
			skeleton().life = 5;
		}
		key(game.settings.skill1Key);
		await("the level up", () -> player().level == 2);
		// Once the Skeleton is dead, the test expects its client life to be below zero.
		assertTrue(onClient(skeleton()).life < 0);
		// One kill is expected to bring 500 xp and 10 gold and, with the level-up to 2, three
		// attribute points and one skill point.
		assertEquals(500, player().xp);
		assertEquals(10, player().gold);
		assertEquals(3, player().totalAttribPoints);
		assertEquals(1, player().totalSkillPoints);
		// The HUD label that joins the character's name and level must show the new level.
		assertTrue(labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("Fighter Lv2"));
		assertEquals(2, hero.level);
		// The Skeleton comes back for the next fights.
		await("the Skeleton back", () -> onClient(skeleton()) != null && onClient(skeleton()).life == 100);
	}

	@Test
	public void d_attributePointsArePreviewedUndoneAndAppliedByTheServer() {
		inStartMap();
		// Records the applied points and life first, so the checks below are relative and do not
		// depend on numbers left by earlier tests.
		final int used = hero.usedAttribPoints, life = hero.life;
		Actor plus = field(game.gameWorldScreen.uiHUD.uiCharacterWindow, "lifeUpButton");
		// All clicks run in one libGDX-thread task. Each plus click adds 10 to the previewed
		// maxLife and Undo takes it back. Two more clicks followed by Apply send the +2 to the
		// server.
		GdxTestSupport.runOnGdx(() -> {
			click(hudButton("charButtonStyle"));
			assertTrue(game.gameWorldScreen.uiHUD.uiCharacterWindow.window.isVisible());
			click(plus);
			assertEquals(life + 10, player().maxLife);
			click(button(game.gameWorldScreen.uiHUD.uiCharacterWindow.window, "Undo"));
			assertEquals(life, player().maxLife);
			click(plus);
			click(plus);
			click(button(game.gameWorldScreen.uiHUD.uiCharacterWindow.window, "Apply"));
		});
		// Only the server's answer changes hero.usedAttribPoints and the player's baseLife, so
		// both are awaited. Two points give life + 20.
		await("the server's answer", () -> hero.usedAttribPoints == used + 2 && player().baseLife == life + 20);
		assertEquals(life + 20, hero.life);
	}

	/**
	 * Clicks the named button and then the dialog's Yes in the same task, so no frame runs between
	 * the two clicks.
	 */
	static void yes(String buttonOf) {
		GdxTestSupport.runOnGdx(() -> {
			click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), buttonOf));
			click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "Yes"));
		});
	}

	static void closeDialogs() {
		GdxTestSupport.runOnGdx(() -> {
			// Removes each Dialog from the stage directly instead of clicking through it. The
			// actors are copied to an array first, so removing them does not disturb the
			// iteration.
			for (Actor a : game.gameWorldScreen.uiHUD.stage.getActors().toArray())
				if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Dialog) a.remove();
		});
	}

	@Test
	public void e_resettingAttributesCostsFiveGemsAndIsRefusedWithout() {
		inStartMap();
		// Depends on the points that d_ applied.
		assertTrue(hero.usedAttribPoints > 0);
		// With zero gems the server must refuse the reset. The later gem count of 5 must be enough
		// for it.
		account.gems = 0;
		// Opens the character window only when it is not already visible, so that the Reset
		// Attributes button can be reached.
		if (!game.gameWorldScreen.uiHUD.uiCharacterWindow.window.isVisible()) GdxTestSupport.runOnGdx(() -> click(hudButton("charButtonStyle")));
		yes("Reset Attributes");
		await("the refusal", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("You do not have enough Skull Gems!"));
		// A refusal leaves the spent points untouched.
		assertTrue(hero.usedAttribPoints > 0);
		closeDialogs();
		account.gems = 5;
		yes("Reset Attributes");
		await("the reset", () -> hero.usedAttribPoints == 0 && player().usedAttribPoints == 0);
		assertEquals(Globals.DEFAULT_WARRIOR_ATTRIBUTES[2], hero.life);
		closeDialogs();
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.uiCharacterWindow.window, "Close")));
	}

	@Test
	public void ea_aResetDropsPointsSpentButNotApplied() {
		inStartMap();
		account.gems = 5;
		// The buttons are taken from private fields because the test checks Undo and Apply by
		// their visibility, not by their labels.
		Actor plus = field(game.gameWorldScreen.uiHUD.uiCharacterWindow, "lifeUpButton");
		Actor undo = field(game.gameWorldScreen.uiHUD.uiCharacterWindow, "undoChangesButton");
		Actor apply = field(game.gameWorldScreen.uiHUD.uiCharacterWindow, "requestChangesButton");
		GdxTestSupport.runOnGdx(() -> {
			if (!game.gameWorldScreen.uiHUD.uiCharacterWindow.window.isVisible()) click(hudButton("charButtonStyle"));
			click(plus);
		});
		// A single preview click marks one point as used on the client and shows Undo, before
		// anything has been sent to the server.
		assertTrue(undo.isVisible() && player().usedAttribPoints == 1);
		yes("Reset Attributes");
		await("the reset", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("All your Attributes has been reset!"));
		// Nothing is left to undo or apply: the point spent before the reset went with it.
		assertFalse("Undo or Apply still shown after the reset", undo.isVisible() || apply.isVisible());
		assertEquals(0, player().usedAttribPoints);
		assertEquals(Globals.DEFAULT_WARRIOR_ATTRIBUTES[2], player().baseLife);
		closeDialogs();
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.uiCharacterWindow.window, "Close")));
	}

	/** Holds the pointer on one actor, drags it onto another for longer than DragAndDrop's drag time, lets go. */
	static void drag(Actor from, Actor to) throws InterruptedException {
		GdxTestSupport.runOnGdx(() -> {
			Vector2 a = screen(from);
			InputProcessor input = Gdx.input.getInputProcessor();
			// A touch down followed by a 20-pixel drag on pointer 0 starts the drag on the source
			// actor.
			input.touchDown((int) a.x, (int) a.y, 0, 0);
			input.touchDragged((int) a.x + 20, (int) a.y, 0);
		});
		// The sleep happens outside runOnGdx, so frames keep running while the drag is held.
		Thread.sleep(400);
		GdxTestSupport.runOnGdx(() -> {
			Vector2 b = screen(to);
			Gdx.input.getInputProcessor().touchDragged((int) b.x, (int) b.y, 0);
			Gdx.input.getInputProcessor().touchUp((int) b.x, (int) b.y, 0, 0);
		});
	}

	@Test
	public void f_theSkillWindowRanksUpShowsDetailsAndSetsAHudButton() throws Exception {
		inStartMap();
		GdxTestSupport.runOnGdx(() -> click(hudButton("skillsetButtonStyle")));
		assertTrue(game.gameWorldScreen.uiHUD.uiSkillWindow.window.isVisible());
		Array<Actor> rankUps = field(game.gameWorldScreen.uiHUD.uiSkillWindow, "rankUpButtons");
		Array<SkillSource> sources = field(game.gameWorldScreen.uiHUD.uiSkillWindow, "sources");
		// Index 2 in both sources and rankUps addresses the skill that this test ranks up and
		// later finds in the third active slot with skillInfo.id 2.
		Actor bullRush = sources.get(2).getActor();
		GdxTestSupport.runOnGdx(() -> click(rankUps.get(2)));
		// Spends the skill point gained in c_.
		await("the rank up", () -> player().getSkillRank(2) == 1 && player().usedSkillPoints == 1);
		// The saved rank string is expected to hold the pair 2=1, which is skill 2 at rank 1.
		assertTrue(hero.skillRanks.contains("2=1"));
		GdxTestSupport.runOnGdx(() -> click(bullRush));
		Label details = field(game.gameWorldScreen.uiHUD.uiSkillWindow, "skillInfoLabel");
		assertTrue(details.getText().toString(), details.getText().toString().startsWith("Rank: 1 / 5"));
		// The drop onto the HUD's skill3 slot adds a third active skill on the client at once. The
		// saved set changes only after Close, as the await below checks.
		drag(bullRush, field(game.gameWorldScreen.uiHUD, "skill3"));
		assertEquals(3, player().activeSkills.size());
		assertEquals(2, player().activeSkills.get(2).skillInfo.id);
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.uiSkillWindow.window, "Close")));
		await("the new set", () -> "0,1,2".equals(hero.skillIndices) && "0,1,2".equals(player().skillIndexes));
		// Compares drawable classes, not instances, for the fourth slot's up drawable against the
		// skin's skill4ButtonTex.
		assertEquals(Assets.skin.getDrawable("skill4ButtonTex").getClass(), ((Button) field(game.gameWorldScreen.uiHUD, "skill4")).getStyle().up.getClass());
	}

	@Test
	public void g_aCharacterOwningOneSkillEntersTheWorldWithTheOtherSocketsEmpty() {
		// Edits the stored character so that the next entry into the world carries only skill 0.
		// The current session has to end for that to take effect.
		hero.skillIndices = "0";
		// Logs out only if the game is still in the world. A null serverPlayer marks the server
		// side as gone.
		if (game.getScreen() == game.gameWorldScreen) {
			GdxTestSupport.runOnGdx(() -> game.logOutToMainScreen());
			await("the log out", () -> serverPlayer() == null);
		}
		inStartMap();
		assertEquals(1, player().activeSkills.size());
		// The empty second socket must keep the HUD's own skill2ButtonStyle object, compared by
		// equality.
		assertEquals(field(game.gameWorldScreen.uiHUD, "skill2ButtonStyle"), ((Button) field(game.gameWorldScreen.uiHUD, "skill2")).getStyle());
		// h_ resets the skills to the class's two.
	}

	@Test
	public void h_resettingSkillsCostsFiveGems() {
		inStartMap();
		account.gems = 5;
		if (!game.gameWorldScreen.uiHUD.uiSkillWindow.window.isVisible()) GdxTestSupport.runOnGdx(() -> click(hudButton("skillsetButtonStyle")));
		yes("Reset Skills");
		// The reset returns the set to 0,1, clears the spent points and drops the rank raised in
		// f_.
		await("the reset", () -> "0,1".equals(hero.skillIndices) && player().usedSkillPoints == 0 && player().activeSkills.size() == 2);
		assertEquals(Globals.DEFAULT_SKILL_RANK_STRING, hero.skillRanks);
		assertEquals(0, player().getSkillRank(2));
		closeDialogs();
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.uiSkillWindow.window, "Close")));
	}

	@Test
	public void i_deathShowsTheRespawnWindowAndRespawningRestoresTheOwnPlayer() {
		besideTheSkeleton();
		final int ownId = player().id;
		synchronized (servers) {
			// A power of 1000 lets the Skeleton's strike back kill the character. The finally
			// block restores power 10, so later tests are not killed by it.
			skeleton().power = 1000;
		}
		try {
			key(game.settings.skill1Key);
			// The death clears the own player, so player() returns null, and switches the game
			// state to RESPAWN.
			await("death", () -> player() == null && game.gameState.state == GameState.RESPAWN);
			// As when the death comes during a skill's animation, whose end would have released the lock.
			((com.evvarel.game.sylvass.gameobjects.CharacterObject) game.gameWorldScreen.gameObjects.get(ownId)).animationLock = true;
			// Both the prompt in the respawn window and a respawnObjects entry under the own id
			// must appear before the button is pressed.
			await("the respawn button", () -> labels(game.gameWorldScreen.uiHUD.respawnWindow.window).contains("Press Button")
					&& game.gameWorldScreen.respawnObjects.containsKey(ownId));
		} finally {
			synchronized (servers) {
				skeleton().power = 10;
			}
		}
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.respawnWindow.window, "Respawn Now")));
		// The respawn must bring back the same id at full life, at the origin within half a unit
		// in x and z.
		await("the own player back", () -> player() != null && player().life == player().maxLife);
		assertEquals(ownId, player().id);
		assertFalse(game.gameWorldScreen.uiHUD.respawnWindow.window.isVisible());
		Vector3 at = position(player());
		assertEquals(0f, at.x, 0.5f);
		assertEquals(0f, at.z, 0.5f);
		// The controls work again: the enemy key targets and the pad walks.
		frames(10);
		key(game.settings.targetEnemyKey);
		frames(2);
		assertNotNull(player().targetPin.targetObject);
		// Pointer 1 on the touchpad is dragged 60 pixels up in screen coordinates and held for 40
		// frames. It is then released, so no touch stays down for the next test.
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.touchpad);
			Gdx.input.getInputProcessor().touchDown((int) c.x, (int) c.y, 1, 0);
			Gdx.input.getInputProcessor().touchDragged((int) c.x, (int) c.y - 60, 1);
		});
		frames(40);
		GdxTestSupport.runOnGdx(() -> {
			Vector2 c = screen(game.gameWorldScreen.uiHUD.touchpad);
			Gdx.input.getInputProcessor().touchUp((int) c.x, (int) c.y - 60, 1, 0);
		});
		// The character must have walked more than 1.5 units from the respawn spot.
		assertTrue(position(player()).dst(at) > 1.5f);
	}

	@Test
	public void j_aPvEMatchScoresEndsOnItsBoardWithAPvpdataRowAndExitsToTheLastWorldMap() throws Exception {
		inStartMap();
		// lastRow stays -1 when no database can be reached. That skips the row query, and the test
		// then ends through Assume instead of failing.
		int lastRow = -1;
		try (java.sql.Connection db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
				ResultSet rs = db.createStatement().executeQuery("SELECT COALESCE(MAX(id), 0) FROM pvpdata")) {
			rs.next();
			lastRow = rs.getInt(1);
		} catch (java.sql.SQLException e) {
			System.out.println("no database, pvpdata not checked: " + e.getMessage());
		}
		GdxTestSupport.runOnGdx(() -> game.requestMatchQueue(null, true, 1, 4, Globals.GAME_MODE_PVE_BOSS_RUSH));
		await("the ready check", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("I'm Ready"));
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "I'm Ready")));
		// The match counts as entered once the server puts the player in an instance room.
		await("the match", () -> game.getScreen() == game.gameWorldScreen && player() != null && serverPlayer() != null && serverPlayer().room.instance);
		GdxTestSupport.runOnGdx(() -> game.gameWorldScreen.uiHUD.uiTutorialWindow.window.setVisible(false));
		// lastMap still names start.map, the world map the Exit button must lead back to.
		assertEquals("start.map", game.lastMap);
		assertTrue(labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("Red 0 - 0 Blue"));
		NetNPCObject boss = npc(serverPlayer().room, "Skeleton");
		synchronized (servers) {
			// A boss life of 5 lets one slash end the match.
			boss.life = 5;
		}
		await("the boss", () -> onClient(boss) != null);
		placePlayer(6, 0.5f, -8);
		key(game.settings.targetEnemyKey);
		slashReady();
		key(game.settings.skill1Key);
		await("the board", () -> game.gameWorldScreen.uiHUD.scoreBoardWindow.isVisible());
		String board = labels(game.gameWorldScreen.uiHUD.scoreBoardWindow);
		assertTrue(board, board.contains("Fighter") && board.contains("Red"));
		assertEquals("Victory!", game.gameWorldScreen.uiHUD.scoreBoardWindow.getTitleLabel().getText().toString());
		int rows = 0;
		// Every row after lastRow for this character and name must record one kill, a win, the
		// boss-rush mode, class 0 and zone1.map. Exactly one such row is expected.
		if (lastRow >= 0) try (java.sql.Connection db = DriverManager.getConnection(LBCalc.URL, LBCalc.USER, LBCalc.PASSWORD);
				PreparedStatement ps = db.prepareStatement("SELECT kills, won, mode, classid, mapname FROM pvpdata WHERE id>? AND cid=? AND playername=?")) {
			ps.setInt(1, lastRow);
			ps.setInt(2, hero.dbId);
			ps.setString(3, "Fighter");
			ResultSet rs = ps.executeQuery();
			for (; rs.next(); rows++) {
				assertEquals(1, rs.getInt("kills"));
				assertEquals(1, rs.getInt("won"));
				assertEquals(Globals.GAME_MODE_PVE_BOSS_RUSH, rs.getInt("mode"));
				assertEquals(0, rs.getInt("classid"));
				assertEquals("zone1.map", rs.getString("mapname"));
			}
		}
		// The ready dialog takes every touch while it fades out (0.4 s of frames).
		await("the ready dialog gone", () -> !labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("I'm Ready"));
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.scoreBoardWindow, "Exit")));
		await("the last world map", () -> game.getScreen() == game.gameWorldScreen && player() != null && serverPlayer() != null
				&& !serverPlayer().room.instance);
		assertEquals("start.map", serverPlayer().room.mapName);
		assertFalse(game.gameWorldScreen.uiHUD.scoreBoardWindow.isVisible());
		// Placed after the exit checks, so that a missing database still exercises the rest of the
		// test. In that case assumeTrue reports the test as skipped, not passed.
		Assume.assumeTrue("pvpdata checked", lastRow >= 0);
		assertEquals(1, rows);
	}

	@Test
	public void k_aMatchNobodyLeavesEndsInAForcedDisconnect() {
		inStartMap();
		// Cuts the server's delay before kicking players from an ended match to 0.5, so the return
		// happens without any click on Exit.
		servers.gameServer.combat.matchEndKickDelay = 0.5f;
		GdxTestSupport.runOnGdx(() -> game.requestMatchQueue(null, true, 1, 4, Globals.GAME_MODE_PVE_ARENA));
		await("the ready check", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("I'm Ready"));
		GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "I'm Ready")));
		await("the match", () -> game.getScreen() == game.gameWorldScreen && player() != null && serverPlayer() != null && serverPlayer().room.instance);
		NetNPCObject boss = npc(serverPlayer().room, "Skeleton");
		synchronized (servers) {
			boss.life = 5;
		}
		placePlayer(6, 0.5f, -8);
		key(game.settings.targetEnemyKey);
		slashReady();
		key(game.settings.skill1Key);
		// The server alone must move the player back to a room that is not an instance, and the
		// ended match must be gone from combat.matches.
		await("back in the last world map", () -> game.getScreen() == game.gameWorldScreen && player() != null && serverPlayer() != null
				&& !serverPlayer().room.instance);
		assertNull(servers.gameServer.combat.matches.get(serverPlayer().room));
	}

	@Test
	public void l_aPlayerKilledInAPvPMatchIsSeenAgainByItsKillerOnceRespawned() throws Exception {
		inStartMap();
		// A second character on the same account joins as the rival.
		StandInServers.PlayerCharacter rival = servers.createCharacter(account, "Rival", 1);
		// A plain game-manager client, created with a write buffer of 16384 and an object buffer
		// of 12800, joins the queue as the second player. Its listener accepts each QueueReady by
		// sending it back with accept set.
		Client gm = new Client(16384, 12800), other = null;
		GameManagerNetwork.register(gm);
		gm.start();
		gm.addListener(new Listener() {
			public void received(Connection c, Object o) {
				if (o instanceof GameManagerNetwork.QueueReady) {
					((GameManagerNetwork.QueueReady) o).accept = true;
					c.sendTCP(o);
				}
			}
		});
		try {
			gm.connect(5000, StandInServers.HOST, GameManagerNetwork.tcpPort, GameManagerNetwork.udpPort);
			GameManagerNetwork.RequestGameServer queue = new GameManagerNetwork.RequestGameServer();
			queue.isInstanceServer = true;
			// A minimum and maximum of 2 mean the match forms once both this client and the game
			// have joined the FFA queue.
			queue.minPlayers = queue.maxPlayers = 2;
			queue.gameMode = Globals.GAME_MODE_PVP_FFA_KILLS;
			gm.sendTCP(queue);
			GdxTestSupport.runOnGdx(() -> game.requestMatchQueue(null, true, 2, 2, Globals.GAME_MODE_PVP_FFA_KILLS));
			await("the ready check", () -> labels(game.gameWorldScreen.uiHUD.stage.getRoot()).contains("I'm Ready"));
			GdxTestSupport.runOnGdx(() -> click(button(game.gameWorldScreen.uiHUD.stage.getRoot(), "I'm Ready")));
			await("the match", () -> game.getScreen() == game.gameWorldScreen && player() != null && serverPlayer() != null && serverPlayer().room.instance);
			other = joinGameServer(rival, 1);
			// The one-element array lets the lambda store the Player it finds.
			final GameServerStandIn.Player[] them = { null };
			await("the rival", () -> {
				synchronized (servers) {
					for (GameServerStandIn.Player p : servers.gameServer.players.values())
						if (p.character == rival) them[0] = p;
				}
				return them[0] != null && game.gameWorldScreen.gameObjects.get(them[0].pc.id) != null;
			});
			final int id = them[0].pc.id;
			// Where it stands, as a client reports its moves.
			Network.CharacterInput at = new Network.CharacterInput();
			at.xForm.setToTranslation(-8, 1, 8);
			other.sendTCP(at);
			// The rival reports x = -8, so an x below -7 shows that the killer's client has
			// applied the move.
			await("the rival in place", () -> position(game.gameWorldScreen.gameObjects.get(id)).x < -7);
			// Puts the character 1.5 units from the rival along z, so that the enemy key targets
			// it.
			placePlayer(-8, 0.5f, 6.5f);
			key(game.settings.targetEnemyKey);
			frames(2);
			assertEquals(id, player().targetPin.targetObject.id);
			synchronized (servers) {
				// A life of 5 lets one slash kill the rival.
				them[0].pc.life = 5;
			}
			slashReady();
			key(game.settings.skill1Key);
			await("the kill", () -> game.gameWorldScreen.gameObjects.get(id) != null && game.gameWorldScreen.gameObjects.get(id).life < 0);
			// Asked at once, while the killer's client still shows the corpse.
			other.sendTCP(new Network.RequestRespawn());
			await("the rival back", () -> game.gameWorldScreen.gameObjects.get(id) != null && game.gameWorldScreen.gameObjects.get(id).life > 0);
			key(game.settings.targetEnemyKey);
			frames(2);
			// Targeting the same id again shows that the respawned rival is a live, targetable
			// object on the killer's client.
			assertEquals(id, player().targetPin.targetObject.id);
		} finally {
			gm.close();
			if (other != null) other.close();
		}
	}
}
