package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.ConversationManager;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.math.Vector3;

/**
 * One phrase of ConversationManager.english (parameters is its index), shown by the client alone
 * when the player is within talking distance. An object with several conversations shows them
 * in turn, one per interaction.
 */
public class Conversation extends InteractionScript {

	private int phrase;
	private int turn = 0;
	private Vector3 tmp = new Vector3();

	public Conversation(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_CONVERSATION, game, gameObject, parameters);
		phrase = Integer.parseInt(parameters.trim());
	}

	@Override
	public void startAction(int scriptIndex) {
		gameObject.bulletEntity.transform.getTranslation(tmp);
		if (tmp.dst2(((CharacterObject) game.gameWorldScreen.ownPlayer).ownPos) > Globals.MAX_CONVERSATION_DIST_POW2) {
			return;
		}
		// every conversation of the object counts the interactions, so they agree whose turn it is
		int count = 0;
		int order = 0;
		for (int i = 0; i < gameObject.interactionScripts.size; i++) {
			if (gameObject.interactionScripts.get(i) == this) {
				order = count;
			}
			if (gameObject.interactionScripts.get(i) instanceof Conversation) {
				count++;
			}
		}
		if (turn++ % count == order && phrase >= 0 && phrase < ConversationManager.english.length) {
			game.announcer.makeAnnounce(ConversationManager.english[phrase], 4f);
		}
	}
}
