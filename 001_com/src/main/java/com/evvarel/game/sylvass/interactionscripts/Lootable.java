package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

/**
 * A container the player loots amount of itemId from; the server puts it in the inventory. A
 * client unique one disappears for this player once looted.
 */
public class Lootable extends InteractionScript {

	private int itemId;
	private int amount;
	private boolean unique;

	public Lootable(SylvassGame game, GameObject gameObject, int itemId, int amount, boolean unique) {
		super(Globals.INTERACTION_LOOTABLE, game, gameObject, itemId + ";" + amount + ";" + unique);
		this.itemId = itemId;
		this.amount = amount;
		this.unique = unique;
	}

	@Override
	public void completeAction() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.announcer.makeAnnounce("Looted " + amount + " x item " + itemId, 2f);
				game.gameWorldScreen.uiHUD.uiInventoryWindow.store(itemId, amount);
				if (unique) {
					game.gameWorldScreen.addGameObjectForDestruction(gameObject);
				}
			}
		});
	}
}
