/*
 * Once the server completes the interaction, asks to move the player to a game server running the
 * map named by parameters. The move is made as a PvE zone with the zone player limit.
 */
package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

/**
 * Takes the player into an instance of the map named by parameters.
 */
public class Instance extends InteractionScript {

	public Instance(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_INSTANCE, game, gameObject, parameters);
	}

	@Override
	public void completeAction() {
		// completeAction arrives on the network thread, so the server change is posted to the
		// render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.changeGameServerRequest(parameters, true, -1, 0, Globals.MAX_PLAYERS_ZONE, Globals.GAME_MODE_PVE);
			}
		});
	}
}
