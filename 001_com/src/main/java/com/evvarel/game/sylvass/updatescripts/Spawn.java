package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;

/**
 * The game server spawns the event object eventObjId timer seconds after the object appears, at
 * the offset x;y;z (from the object if relative): "7;eventObjId;timer;x;y;z;relative". The
 * client only keeps it with the map.
 */
public class Spawn extends UpdateScript {

	public Spawn(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
	}

	@Override
	public void updateAction(float delta) {
	}
}
