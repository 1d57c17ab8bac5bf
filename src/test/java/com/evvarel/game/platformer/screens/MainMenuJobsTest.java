/*
 * Clicks through the main menu of the booted game and checks where each button leads: the comic
 * and level 1 for a new profile, the level select with its unlocked buttons and stars, the options
 * and settings windows, and the cash shop. Each test starts on the main menu, reached by a
 * transition from whatever screen the previous test left, and waits with until, which renders up
 * to 600 frames. Actors are found by walking the stage tree by type, by label text or by an
 * image's texture region, so changes to the menu's text or art break these lookups. Tests that
 * change saved state restore it in finally blocks.
 */
package com.evvarel.game.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.testsupport.PlatformerBoot;

/**
 * The main menu of the real game, clicked as a person would. PlatformerBoot boots the game as
 * DesktopLauncher does, renders the splash while the assets load, and fails unless the main menu
 * becomes the screen.
 */
public class MainMenuJobsTest {
	/**
	 * The booted game, fetched again before every test.
	 */
	private PlatformerGame g;

	/** Every test starts on a freshly built main menu. */
	@Before
	public void toMenu() {
		PlatformerBoot.run(() -> {
			g = PlatformerBoot.game();
			// Transitions from whatever screen is current back to the menu; the cast requires that
			// screen to be a MyScreen.
			g.screenTransition((MyScreen) g.getScreen(), g.mainMenuScreen, 0.5f, 0.5f);
			until(() -> g.getScreen() == g.mainMenuScreen);
		});
	}

	@Test
	public void aNewProfilePlaysTheComicAndThenLevelOne() {
		PlatformerBoot.run(() -> {
			// Level and max level at 0 make Play start the comic.
			g.progress.level = 0;
			g.progress.maxLevel = 0;
			click(label(menu(), "Play"));
			until(() -> g.getScreen() != null && g.getScreen() == g.comicBookScreen);
			// A tap shows the next panel, then the next page; after the last page the game starts.
			for (int i = 0; i < 40 && g.getScreen() == g.comicBookScreen; i++)
				g.comicBookScreen.advance();
			// Level 1 must be loaded once the comic runs out, within the 40 advances of the loop
			// above.
			until(() -> g.getScreen() == g.gameWorldScreen && !g.gameWorld.isLoadPending());
			assertEquals(1, g.gameWorld.level);
		});
	}

	@Test
	public void aProfileWithProgressGoesBackFromLevelSelectAndPicksAnUnlockedLevel() {
		PlatformerBoot.run(() -> {
			Preferences slot = Gdx.app.getPreferences("platformer_slot_0");
			// A max level of 5 unlocks the first five buttons.
			g.progress.maxLevel = 5;
			// Button n starts map n + 1 and shows its stars.
			slot.putInteger("stars_2", 2);
			try {
				click(label(menu(), "Play"));
				until(() -> g.getScreen() == g.levelSelectScreen);
				Stage stage = (Stage) Gdx.input.getInputProcessor();
				Array<Button> buttons = all(stage.getRoot(), Button.class);
				assertEquals(36, buttons.size);
				for (Button b : buttons)
					assertEquals(b.getName() != null, buttons.indexOf(b, true) < 5);
				// The first button is named 1 and starts map 2, whose stars_2 value of 2 shows as
				// two filled stars and one unfilled.
				assertEquals("1", buttons.first().getName());
				assertEquals(2, count(buttons.first(), Assets.skin.getDrawable("star-filled")));
				assertEquals(1, count(buttons.first(), Assets.skin.getDrawable("star-unfilled")));

				// The prev image leads back to the main menu.
				click(image(stage.getRoot(), Assets.prevTex));
				until(() -> g.getScreen() == g.mainMenuScreen);
				click(label(menu(), "Play"));
				until(() -> g.getScreen() == g.levelSelectScreen);
				// Level select lays out its pages on its first frame and fades in; click once it shows.
				PlatformerBoot.frames(60);
				click(all(((Stage) Gdx.input.getInputProcessor()).getRoot(), Button.class).first());
				until(() -> g.getScreen() == g.gameWorldScreen && !g.gameWorld.isLoadPending());
				// The first button loads level 2.
				assertEquals(2, g.gameWorld.level);
			} finally {
				// Puts the stars and the max level back even when an assert fails.
				slot.putInteger("stars_2", -1);
				g.progress.maxLevel = 0;
			}
		});
	}

	@Test
	public void desktopOptionsHaveNoRateAndBorderlessIsSavedWithARestartNote() {
		PlatformerBoot.run(() -> {
			click(label(menu(), "Options"));
			// Options opens its window inside the menu stage.
			OptionsWindow options = all(menu(), OptionsWindow.class).first();
			assertNotNull(label(options, "Credits"));
			assertNotNull(label(options, "Comic Book"));
			// The desktop build has no Rate Game entry.
			assertNull(label(options, "Rate Game"));

			click(label(options, "Settings"));
			// Opening Settings hides the options window.
			assertFalse(options.isVisible());
			SettingsWindow settings = all(menu(), SettingsWindow.class).first();
			// On/off buttons in order: fullscreen, borderless, shadows.
			click(all(settings, Button.class).get(1));
			// Closing the settings saves them and shows the restart note.
			click(image(settings, Assets.closeTex));
			try {
				assertTrue(g.settings.borderless);
				assertTrue(Gdx.app.getPreferences("platformer_settings").getBoolean("borderless"));
				Dialog note = all(menu(), Dialog.class).first();
				assertTrue(text(note).contains("restart"));
				click(all(note, TextButton.class).first());
				// The note is removed once its button has been clicked.
				until(() -> !menu().getChildren().contains(note, true));
			} finally {
				// Turns borderless back off and saves it, so the next boot opens as before.
				g.settings.borderless = false;
				g.settings.save();
			}
		});
	}

	@Test
	public void aCashShopPackAnswersUnpaid() {
		PlatformerBoot.run(() -> {
			int gems = g.progress.gems;
			click(image(menu(), Assets.cartTex));
			CashShopWindow shop = all(menu(), CashShopWindow.class).first();
			click(image(shop, Assets.shopAtlas.findRegion("gems1")));
			Dialog answer = all(menu(), Dialog.class).first();
			assertTrue(text(answer).contains("not available"));
			// The shop is unpaid, so the gem count stays the same.
			assertEquals(gems, g.progress.gems);
			click(all(answer, TextButton.class).first());
			until(() -> !menu().getChildren().contains(answer, true));
			click(image(shop, Assets.closeTex));
			assertFalse(shop.isVisible());
		});
	}

	/**
	 * Root of the main menu stage, where windows and dialogs are added.
	 */
	private Group menu() {
		return g.mainMenuScreen.getStage().getRoot();
	}

	/** Renders frames until the condition holds, at most 10 seconds of them. */
	private static void until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
			PlatformerBoot.frames(1);
		assertTrue(condition.getAsBoolean());
	}

	/** Clicks the middle of the actor through the screen's input, as a mouse would. */
	private static void click(Actor actor) {
		Stage stage = actor.getStage();
		// Converts the actor's local centre to stage coordinates and then to screen coordinates,
		// the form touchDown expects, with y counted from the top.
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
		// One frame lets the click take effect.
		PlatformerBoot.frames(1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Actor> Array<T> all(Group root, Class<T> type) {
		Array<T> found = new Array<T>();
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a))
				found.add((T) a);
			if (a instanceof Group)
				found.addAll(all((Group) a, type));
		}
		return found;
	}

	private static Label label(Group root, String text) {
		for (Label l : all(root, Label.class))
			if (text.equals(l.getText().toString()))
				return l;
		// Returns null when no label has the text; the options test uses this to show that an
		// entry is absent.
		return null;
	}

	private static String text(Group root) {
		// All label texts are joined without separators, and the tests look for a substring.
		String text = "";
		for (Label l : all(root, Label.class))
			text += l.getText();
		return text;
	}

	private static Image image(Group root, TextureRegion region) {
		for (Image i : all(root, Image.class))
			if (i.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) i.getDrawable()).getRegion() == region)
				return i;
		return null;
	}

	private static int count(Group root, Object drawable) {
		int n = 0;
		for (Image i : all(root, Image.class))
			if (i.getDrawable() == drawable)
				n++;
		return n;
	}
}
