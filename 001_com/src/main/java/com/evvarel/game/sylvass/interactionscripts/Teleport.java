package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.Network;

/**
 * Asks the game server to move the player to where this teleporter leads.
 */
public class Teleport extends InteractionScript {

	public Teleport(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_TELEPORT, game, gameObject, parameters);
	}

	@Override
	public void startAction(int scriptIndex) {
		Network.RequestTeleport msg = new Network.RequestTeleport();
		msg.characterId = game.characterDbId;
		msg.playerSimId = game.gameWorldScreen.ownPlayer.id;
		msg.objId = gameObject.id;
		game.netClient.getTcpQueue().addLast(msg);
	}
}
