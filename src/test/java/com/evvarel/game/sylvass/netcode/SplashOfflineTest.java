/*
 * Starts the client's splash with MenuJobsTest's helpers but without starting any data server. It
 * then checks on the Gdx thread that no DataClient was made, that a label reads OFFLINE, and that
 * Launch Game shows the connection dialog and leaves the game unlaunched.
 */
package com.evvarel.game.sylvass.netcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.testsupport.GdxTestSupport;

/** With no data server on 127.0.0.1 the launcher says OFFLINE and Launch Game gives the connection dialog. */
public class SplashOfflineTest {

	@Test
	public void aStoppedDataServerGivesTheOfflineDialog() throws Exception {
		final SylvassGame game = MenuJobsTest.startSplash();
		final Stage stage = MenuJobsTest.splashStage(game);
		GdxTestSupport.runOnGdx(() -> {
			assertNull(game.dataClient);
			boolean offline = false;
			for (Actor l : MenuJobsTest.all(stage.getRoot(), Label.class))
				offline |= ((Label) l).getText().toString().equals("OFFLINE");
			assertTrue(offline);
			MenuJobsTest.click(MenuJobsTest.button(stage.getRoot(), "Launch Game"));
			assertTrue(MenuJobsTest.dialogs(stage).contains("Connection to Server not available!"));
			assertFalse(game.isLaunch());
		});
	}
}
