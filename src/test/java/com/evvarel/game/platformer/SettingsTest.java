package com.evvarel.game.platformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.evvarel.testsupport.GdxTestSupport;

public class SettingsTest {

	/** Values saved by the settings window come back on the next start; the install id stays. */
	@Test
	public void savedSettingsAreReadBack() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				Preferences prefs = Gdx.app.getPreferences("platformer_settings");
				Map<String, Object> kept = new HashMap<String, Object>(prefs.get());
				prefs.clear();
				try {
					PlatformerGame game = new PlatformerGame(null, 1);
					Settings settings = new Settings(game);
					assertTrue(settings.useShadows);
					settings.sfxVolume = 0.3f;
					settings.setMusicVolume(0.2f);
					settings.useShadows = false;
					settings.fullscreen = true;
					settings.save();

					assertEquals(0.3f, new HeadlessPreferences("platformer_settings", ".prefs/").getFloat("sfxVolume"), 0f);
					Settings read = new Settings(game);
					assertEquals(0.3f, read.sfxVolume, 0f);
					assertEquals(0.2f, read.getMusicVolume(), 0f);
					assertFalse(read.useShadows);
					assertTrue(read.fullscreen);
					assertFalse(read.borderless);
					assertEquals(settings.userid, read.userid);
				} finally {
					prefs.clear();
					prefs.put(kept);
					prefs.flush();
				}
			}
		});
	}
}
