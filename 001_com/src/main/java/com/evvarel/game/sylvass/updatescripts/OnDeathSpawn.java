package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;

/**
 * The game server spawns the event object eventObjId when the object dies, at the offset x;y;z
 * (from the object if relative): "9;eventObjId;x;y;z;relative". The client only keeps it with
 * the map.
 */
public class OnDeathSpawn extends UpdateScript {

	public OnDeathSpawn(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
	}

	@Override
	public void updateAction(float delta) {
	}
}
