package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;

/**
 * Queues the player for a PvE match of the game mode in parameters (Globals.GAME_MODE_*).
 */
public class PvEMatchQueue extends InteractionScript {

	private int gameMode;

	public PvEMatchQueue(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_PVE_MATCH_QUEUE, game, gameObject, parameters);
		gameMode = Integer.parseInt(parameters.trim());
	}

	@Override
	public void completeAction() {
		game.requestMatchQueue(null, true, 1, 4, gameMode);
		game.announcer.makeAnnounce("Queued for PvE", 2f);
	}
}
