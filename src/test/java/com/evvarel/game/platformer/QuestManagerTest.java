/*
 * Runs QuestManager against the shared platformer_quests preferences and scratch progress slot 93.
 * setUp copies the quest preferences aside and empties them, and tearDown puts the copy back and
 * wipes the slot, so each test starts as a first start and the stored quest state is the same
 * before and after. Each test assembles a PlatformerGame with a Progress loaded from the slot and
 * a MainMenuScreen before it creates the QuestManager.
 */
package com.evvarel.game.platformer;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.evvarel.game.platformer.screens.MainMenuScreen;
import com.evvarel.testsupport.GdxTestSupport;

public class QuestManagerTest {
	private static final int SLOT = 93;

	private Map<String, ?> kept;

	@Before
	public void setUp() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				Preferences quests = Gdx.app.getPreferences("platformer_quests");
				// Copied into a HashMap before clear() so that tearDown can restore the values
				// held at this point.
				kept = new HashMap<String, Object>(quests.get());
				quests.clear();
				quests.flush();
			}
		});
	}

	@After
	public void tearDown() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				Preferences quests = Gdx.app.getPreferences("platformer_quests");
				quests.clear();
				// clear() before put drops any keys the test added, so only the values held before
				// the test remain.
				quests.put(kept);
				quests.flush();
				Gdx.app.getPreferences("platformer_slot_" + SLOT).clear();
				Gdx.app.getPreferences("platformer_slot_" + SLOT).flush();
			}
		});
	}

	/** The login bonus is due on first start; accepting completes it, collecting pays 10 gems once. */
	@Test
	public void loginBonusIsAcceptedThenCollectedOnce() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				PlatformerGame game = new PlatformerGame(null, 1);
				game.progress = new Progress();
				game.progress.loadSlot(SLOT);
				game.mainMenuScreen = new MainMenuScreen(game);
				game.questManager = new QuestManager(game);
				// A first start offers two quests, the login bonus among them.
				assertEquals(2, game.questManager.getNrAvailable());

				game.questManager.acceptLoginBonus();
				assertEquals(1, game.questManager.getNrCompleted());

				game.questManager.collectLoginBonus();
				assertEquals(10, game.progress.gems);
				assertEquals(0, game.questManager.getNrCompleted());

				// After a restart the bonus is not due again, and the gems were saved.
				game.progress.loadSlot(SLOT);
				QuestManager restarted = new QuestManager(game);
				assertEquals(10, game.progress.gems);
				assertEquals(1, restarted.getQuests().size);
				// Only one quest remains after the restart, and it has category 3, the category
				// the next test expects for the daily quest.
				assertEquals(3, restarted.getQuests().first().category);
			}
		});
	}

	/** An uncollected login bonus from yesterday does not keep the due daily quest from being created. */
	@Test
	public void dailyQuestIsCreatedBesideAnUncollectedLoginBonus() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				// 86400000 ms is 24 hours, so each stored timestamp lies exactly one day back.
				long yesterday = System.currentTimeMillis() - 86400000L;
				Preferences prefs = Gdx.app.getPreferences("platformer_quests");
				prefs.putString("init", "y");
				prefs.putLong("lastlogin", yesterday);
				prefs.putLong("lastdaily", yesterday);
				prefs.putLong("lastvideo", yesterday);
				// category,goal,progress,state,subCategory: the login bonus, still available.
				prefs.putString("quests", "1,0,0,0,0;");
				prefs.flush();

				PlatformerGame game = new PlatformerGame(null, 1);
				game.progress = new Progress();
				game.progress.loadSlot(SLOT);
				game.mainMenuScreen = new MainMenuScreen(game);
				game.questManager = new QuestManager(game);
				// The loaded login bonus is kept first and the new daily quest is added after it,
				// two quests in all.
				assertEquals(2, game.questManager.getQuests().size);
				assertEquals(1, game.questManager.getQuests().get(0).category);
				assertEquals(3, game.questManager.getQuests().get(1).category);
			}
		});
	}
}
