package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.Network;

/**
 * What happens when the player interacts with an object. type is the Globals.INTERACTION_* code
 * and parameters the text saved with the map as "type&parameters%". By default the game server is
 * asked to run the script; its InteractionResult then calls completeAction(), on the network
 * thread.
 */
public abstract class InteractionScript {

	public int type;
	public String parameters;
	protected SylvassGame game;
	protected GameObject gameObject;

	public InteractionScript(int type, SylvassGame game, GameObject gameObject, String parameters) {
		this.type = type;
		this.game = game;
		this.gameObject = gameObject;
		this.parameters = parameters;
	}

	/**
	 * @param scriptIndex index of this script in the object's interactionScripts, sent back in
	 *            the result.
	 */
	public void startAction(int scriptIndex) {
		Network.RequestInteraction msg = new Network.RequestInteraction();
		msg.characterId = game.characterDbId;
		msg.playerSimId = game.gameWorldScreen.ownPlayer.id;
		msg.objId = gameObject.id;
		msg.type = type;
		msg.scriptId = scriptIndex;
		game.netClient.getTcpQueue().addLast(msg);
	}

	public void completeAction() {
	}

	/**
	 * Completion with the parameters the server's InteractionResult carries.
	 */
	public void completeAction(String resultParameters) {
		completeAction();
	}
}
