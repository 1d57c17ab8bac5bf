package com.evvarel.game.sylvass.events;

/**
 * A map event run by the game server: type 0 is a timed object spawn, type 1 a timed update
 * script (Globals.EVENT_*). removeSelf drops the event after it has run once.
 */
public abstract class ServerEvent {

	public int type;
	public boolean removeSelf;

	public ServerEvent(int type, boolean removeSelf) {
		this.type = type;
		this.removeSelf = removeSelf;
	}
}
