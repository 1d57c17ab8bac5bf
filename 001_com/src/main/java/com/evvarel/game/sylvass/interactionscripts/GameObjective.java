package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;

/**
 * An objective of the game mode that the player interacts with (interact or capture); the
 * server scores it. Its parameters "0" carry nothing but keep the map entry readable.
 */
public class GameObjective extends InteractionScript {

	public GameObjective(SylvassGame game, GameObject gameObject) {
		super(Globals.INTERACTION_GAME_OBJECTIVE, game, gameObject, "0");
	}
}
