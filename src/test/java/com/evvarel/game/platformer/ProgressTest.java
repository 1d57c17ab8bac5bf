/*
 * Checks that Progress on a fresh slot saves its gems, and after a second save at level 1 also the
 * items collected there, and that both load back into a new Progress. Slot 92 is wiped before the
 * run and after it, so earlier runs can't change the result.
 */
package com.evvarel.game.platformer;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.evvarel.testsupport.GdxTestSupport;

public class ProgressTest {
	private static final int SLOT = 92;

	/** A fresh profile is at level 0, which has no items entry; saving must still store everything. */
	@Test
	public void freshProfileSavesAndKeepsLevelItems() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				clearSlot();
				Progress progress = new Progress();
				progress.loadSlot(SLOT);
				progress.gems += 10;
				progress.saveProgress();

				progress.level = 1;
				// Item 5 is recorded for level 1 before the second save, so the loaded list must
				// be exactly [5].
				progress.updateItems(5);
				progress.saveProgress();

				Progress saved = new Progress();
				saved.loadSlot(SLOT);
				assertEquals(10, saved.gems);
				assertEquals(1, saved.level);
				assertEquals(Array.with(5), saved.getCollectedItems(1));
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

	private static void clearSlot() {
		Gdx.app.getPreferences("platformer_slot_" + SLOT).clear();
		Gdx.app.getPreferences("platformer_slot_" + SLOT).flush();
	}
}
