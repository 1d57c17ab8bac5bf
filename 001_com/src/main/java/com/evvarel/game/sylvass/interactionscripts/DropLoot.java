package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.Gdx;

/**
 * Picks up loot an enemy dropped. The object only exists on this client (its id is local), so
 * the server is asked by item id; its DropLootResult completes the script and removes the
 * object. parameters is "101;itemId".
 */
public class DropLoot extends InteractionScript {

	private int itemId;

	public DropLoot(SylvassGame game, GameObject gameObject, int itemId) {
		super(Globals.INTERACTION_DROP_LOOT, game, gameObject, Globals.INTERACTION_DROP_LOOT + ";" + itemId);
		this.itemId = itemId;
	}

	@Override
	public void startAction(int scriptIndex) {
		Network.RequestDropLoot msg = new Network.RequestDropLoot();
		msg.characterId = game.characterDbId;
		msg.playerSimId = game.gameWorldScreen.ownPlayer.id;
		msg.itemId = itemId;
		msg.localId = gameObject.id;
		game.netClient.getTcpQueue().addLast(msg);
	}

	@Override
	public void completeAction() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.announcer.makeAnnounce("Looted item " + itemId, 2f);
				game.gameWorldScreen.uiHUD.uiInventoryWindow.store(itemId, 1);
			}
		});
	}
}
