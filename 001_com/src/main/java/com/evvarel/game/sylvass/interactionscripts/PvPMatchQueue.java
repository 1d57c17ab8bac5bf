package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;

/**
 * Queues the player for a PvP match of the game mode in parameters (Globals.GAME_MODE_*).
 */
public class PvPMatchQueue extends InteractionScript {

	private int gameMode;

	public PvPMatchQueue(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_PVP_MATCH_QUEUE, game, gameObject, parameters);
		gameMode = Integer.parseInt(parameters.trim());
	}

	@Override
	public void completeAction() {
		game.requestMatchQueue(null, true, 2, 8, gameMode);
		game.announcer.makeAnnounce("Queued for PvP", 2f);
	}
}
