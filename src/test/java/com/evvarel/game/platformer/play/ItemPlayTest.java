/*
 * Drives the booted game through pickups, chests, boxes and the potion window, and checks what
 * each changes in the progress record, the HUD and the saved slot. Each test runs on the game
 * thread through PlatformerBoot.run, after newGame has reset slot 0 to a fresh profile, so coin,
 * gem and item counts start from a known state. Tests place the player with moveTo and then walk
 * right one frame at a time until a progress field reaches its expected value, so they depend on
 * where things stand on levels 1 and 3 rather than on exact frame counts.
 */
package com.evvarel.game.platformer.play;

import static com.evvarel.game.platformer.play.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Progress;
import com.evvarel.game.platformer.gameobjects.Collectible;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Fairy;
import com.evvarel.game.platformer.screens.UIStage;
import com.evvarel.testsupport.PlatformerBoot;

/** Pickups, chests and boxes, the fairy, potions and saved progress, played on levels 1 and 3. */
public class ItemPlayTest {

	/**
	 * Runs before each test so that coins, gems and collected items written to slot 0 by an
	 * earlier test do not carry over; the chapter already loaded is kept.
	 */
	@Before
	public void newGame() {
		PlatformerBoot.run(Play::newProfile);
	}

	/**
	 * Holds RIGHT for one frame at a time and checks the condition between frames, so the player
	 * stops as soon as it holds. 600 frames is the cap, and the closing assert then fails the test
	 * instead of letting it hang.
	 */
	private static void walkRightUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
			hold(RIGHT, 1);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the first collectible of the loaded level with the category, or null when there is
	 * none. The saved-progress test relies on that null to show that a gem is not placed again.
	 */
	private static Collectible pickup(int category) {
		for (Entity e : game().gameWorld.enteties)
			if (e instanceof Collectible && ((Collectible) e).getCategory() == category)
				return (Collectible) e;
		return null;
	}

	/** Chops the chest of level 1 open and jumps for what rises from it and hangs in the air. */
	private static void lootChest() {
		moveTo(61.5f);
		// A one-frame RIGHT press turns the player toward the chest before the attack.
		hold(RIGHT, 1);
		press(ATTACK);
		// Waits for the chest to open and its drop to rise before jumping for it.
		frames(150);
		moveTo(64);
		hold(JUMP, 30);
		frames(30);
	}

	@Test
	public void everyTwoHundredCoinsGiveALife() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(3);
			// 198 plus the three coins of level 3 is 201, so the test expects 200 of them to turn
			// into a life, leaving 1 coin.
			g.progress.coins = 198;
			moveTo(16);
			// levelCoins counts only this level's pickups, so it reaches 3 even though coins
			// itself drops back after 200.
			walkRightUntil(() -> g.progress.levelCoins == 3);
			assertEquals(1, g.progress.coins);
			assertEquals(4, g.progress.lives);
			assertEquals("1", ((Label) ui("coinLabel")).getText().toString());
		});
	}

	@Test
	public void gemsPotionsTomesAndHeartsTakeEffectAndAreRecorded() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(1);
			// The ids are read while the items still stand in the level, so they can be compared
			// with the collected list afterwards.
			int gem = pickup(3).id, tome = pickup(4).id, heart = pickup(5).id;
			// Health 1 leaves room to see the potion heal one point.
			player().setHealth(1);
			moveTo(38);
			// The heart raises maxHealth, so the walk ends once it has been taken.
			walkRightUntil(() -> g.progress.maxHealth == 3);
			assertEquals(1, g.progress.gems);
			assertEquals(1, g.progress.tomes);
			assertEquals("the potion heals", 2, player().getHealth());
			Array<Integer> items = g.progress.getCollectedItems(1);
			assertTrue(items.contains(gem, false) && items.contains(tome, false) && items.contains(heart, false));
			// Exactly three ids: the potion drunk on the way is not recorded as a collected item.
			assertEquals(3, items.size);
		});
	}

	@Test
	public void theAxeBringsTheFairyWhoExplainsIt() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(1);
			// Counted first, so the check allows for fairies the level already holds.
			int fairies = count(Fairy.class);
			walkRightUntil(() -> g.progress.weaponLevel == 1);
			// Two frames let the fairy that appears with the axe join the entity list.
			frames(2);
			assertEquals(fairies + 1, count(Fairy.class));
			// The input switching to the conversation controller shows that the fairy has started
			// talking.
			walkRightUntil(() -> Gdx.input.getInputProcessor() == g.gameWorldScreen.getConversationCtrl());
			frames(90);
			assertEquals("An axe! Strike with M. Walk with A and D, and jump with N.", ((Label) ui("convLabelBottom")).getText().toString());
			// SPACE ends the conversation, and input returns to the game-play controller.
			press(SPACE);
			frames(90);
			assertSame(g.gameWorldScreen.getGamePlayCtrl(), Gdx.input.getInputProcessor());
			// The fairy leaves over the next frames and drops out of the entity list.
			frames(150);
			assertEquals("the fairy is gone", fairies, count(Fairy.class));
		});
	}

	@Test
	public void aChestOpensAndBoxesBreakToDropTheirItems() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(1);
			lootChest();
			// A fresh profile gets 5 gems from the chest.
			assertEquals(5, g.progress.gems);

			// The box at 67.5 drops coins, and walking on collects them until there are 10.
			moveTo(67.5f);
			press(ATTACK);
			frames(60);
			walkRightUntil(() -> g.progress.coins == 10);

			// The second box drops a potion, which shows as health going from 1 to 2.
			player().setHealth(1);
			moveTo(71.5f);
			press(ATTACK);
			frames(60);
			walkRightUntil(() -> player().getHealth() == 2);
		});
	}

	@Test
	public void collectedItemsAreSavedAndNotOfferedAgain() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(1);
			int gem = pickup(3).id;
			moveTo(38);
			walkRightUntil(() -> g.progress.gems == 1);
			lootChest();
			// One gem on the path plus five from the chest.
			assertEquals(6, g.progress.gems);
			// Back to the map (top left of the HUD) saves the slot.
			UIStage hud = g.gameWorldScreen.getUiStage();
			click(hud.stage, new Vector2(87, hud.actualHeight - 87));
			frames(80);
			assertSame(g.levelSelectScreen, g.getScreen());
			// A new Progress read from slot 0 shows what was written to the saved slot, not what
			// is held in memory.
			Progress saved = new Progress();
			saved.loadSlot(0);
			assertTrue(saved.getCollectedItems(1).contains(gem, false));

			// Reloading level 1 rebuilds its entities, and the asserts check that the collected
			// gem is left out while the tome is still there.
			load(1);
			assertNull("the gem is not offered again", pickup(3));
			assertNotNull(pickup(4));
			int coins = g.progress.coins;
			lootChest();
			// A chest that was already looted gives ten coins instead of its gems.
			assertEquals(coins + 10, g.progress.coins);
			assertEquals("the chest gives coins instead", 6, g.progress.gems);
		});
	}

	@Test
	public void aPotionChosenInThePotionWindowIsDrunkWithB() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(3);
			// The potion icon, left of the gem shop at the top right of the HUD.
			UIStage hud = g.gameWorldScreen.getUiStage();
			click(hud.stage, new Vector2(hud.actualWidth - 241, hud.actualHeight - 87));
			Actor window = ui("potionWindow");
			assertTrue(window.isVisible());
			// A new profile has no potions: one large health potion for 10 gems.
			g.progress.gems = 10;
			// The buy control opens a confirmation, which is answered with Yes.
			click(Play.<Actor> field(window, "add2Label"));
			frames(30);
			click(text(window.getStage().getRoot(), "Yes"));
			frames(30);
			// The window's add2 and equip2 controls both act on potion index 1 in progress.
			assertEquals(1, g.progress.getPots(1));
			assertEquals(0, g.progress.gems);
			Label equip = (Label) Play.<Actor> field(window, "equip2Label");
			click(equip);
			assertEquals(1, g.progress.getSelectedPotion());
			assertEquals("Equiped", equip.getText().toString());
			click(Play.<Actor> field(window, "closeButton"));
			assertFalse(window.isVisible());

			player().setHealth(1);
			// POTION drinks the equipped potion: health goes from 1 to 2 and the stock back to 0.
			press(POTION);
			assertEquals(2, player().getHealth());
			assertEquals(0, g.progress.getPots(1));
		});
	}
}
