/*
 * Tests GemShopWindow.buy outside the booted game. setUp builds a PlatformerGame with its own
 * Progress on slot 91, a Session, a minimal skin and an asset manager holding only the shop atlas,
 * and puts the window on a stage so it can show dialogs. Slot 91 is cleared before and after each
 * test, so saved gems and potions never pass from one run to another. The tests call buy with a
 * potion index and a cost, then compare the progress in memory with a Progress reloaded from the
 * slot.
 */
package com.evvarel.game.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Progress;
import com.evvarel.game.platformer.metrics.Session;
import com.evvarel.testsupport.GdxTestSupport;

/** Gem shop rules: a purchase takes the gems, grants the potion and saves; too few gems change nothing. */
public class GemShopWindowTest {
	/**
	 * A slot number kept apart from slot 0, which the play tests reset.
	 */
	private static final int SLOT = 91;

	private PlatformerGame game;
	private GemShopWindow shop;

	@Before
	public void setUp() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				clearSlot();
				game = new PlatformerGame(null, 1);
				game.progress = new Progress();
				game.progress.loadSlot(SLOT);
				game.session = new Session("test", game);
				// The shop art is not needed for its rules: an empty atlas stands in for gemshop_atlas.
				Assets.assetManager = new AssetManager() {
					{
						addAsset("textures/gemshop_atlas.atlas", TextureAtlas.class, new TextureAtlas());
					}
				};
				shop = new GemShopWindow(game, "", skin(), true);
				// The window needs a stage so that buy has somewhere to add its dialog, which the
				// second test looks for.
				new Stage().addActor(shop);
			}
		});
	}

	@After
	public void tearDown() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				clearSlot();
			}
		});
	}

	@Test
	public void purchaseTakesTheCostGrantsThePotionAndSaves() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				game.progress.gems = 12;
				// 12 gems minus the cost of 10 leaves 2, and potion 2 goes from 0 to 1.
				shop.buy(2, 10);

				assertEquals(2, game.progress.gems);
				assertEquals(1, game.progress.pots[2]);
				// Reloading the slot shows that buy saved the change and did not only make it in
				// memory.
				Progress saved = new Progress();
				saved.loadSlot(SLOT);
				assertEquals(2, saved.gems);
				assertEquals(1, saved.pots[2]);
			}
		});
	}

	@Test
	public void tooFewGemsShowsADialogAndChangesNothing() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				game.progress.gems = 9;
				// 9 is one gem short of the cost of 10.
				shop.buy(1, 10);

				assertEquals(9, game.progress.gems);
				assertEquals(0, game.progress.pots[1]);
				// The session's shop-use count stays 0, so a refused purchase is not counted.
				assertEquals(0, game.session.gemshopuses);
				boolean dialogShown = false;
				// Only the stage's top-level actors are searched for the dialog.
				for (Actor actor : shop.getStage().getActors())
					dialogShown |= actor instanceof Dialog;
				assertTrue(dialogShown);
			}
		});
	}

	/**
	 * Holds just the styles the window and its dialog look up: the default label and text button
	 * styles and the empty and dialog window styles, all sharing one font.
	 */
	private static Skin skin() {
		BitmapFont font = new BitmapFont();
		Skin skin = new Skin();
		skin.add("default", new Label.LabelStyle(font, Color.WHITE));
		skin.add("default", new TextButton.TextButtonStyle(null, null, null, font));
		Window.WindowStyle window = new Window.WindowStyle(font, Color.WHITE, null);
		skin.add("empty", window);
		skin.add("dialog", window);
		return skin;
	}

	/**
	 * The flush writes the cleared preferences, so a later loadSlot finds the slot empty.
	 */
	private static void clearSlot() {
		Gdx.app.getPreferences("platformer_slot_" + SLOT).clear();
		Gdx.app.getPreferences("platformer_slot_" + SLOT).flush();
	}
}
