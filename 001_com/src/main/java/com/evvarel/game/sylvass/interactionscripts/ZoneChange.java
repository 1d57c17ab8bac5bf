/*
 * Once the server completes the interaction, asks to move the player to a game server for another
 * map, at a given spawn point, as a PvE zone with the zone player limit.
 */
package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

/**
 * Moves the player to another zone: parameters is "mapName;spawnPointId".
 */
public class ZoneChange extends InteractionScript {

	private String mapName;
	private int spawnPointId;

	public ZoneChange(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_ZONE_CHANGE, game, gameObject, parameters);
		// For example "town;3" gives mapName "town" and spawnPointId 3. A missing second field
		// throws from the constructor.
		String[] tmp = parameters.split(";");
		mapName = tmp[0];
		spawnPointId = Integer.parseInt(tmp[1]);
	}

	@Override
	public void completeAction() {
		// The request is posted because completeAction runs on the network thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.changeGameServerRequest(mapName, false, spawnPointId, 0, Globals.MAX_PLAYERS_ZONE, Globals.GAME_MODE_PVE);
			}
		});
	}
}
