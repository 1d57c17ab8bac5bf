package com.evvarel.game.sylvass.events;

/**
 * At startTime the server spawns the map's event objects whose eventid is objectEventId.
 */
public class TimedObjectSpawnEvent extends ServerEvent {

	public float startTime;
	public int objectEventId;

	public TimedObjectSpawnEvent(int type, float startTime, boolean removeSelf, int objectEventId) {
		super(type, removeSelf);
		this.startTime = startTime;
		this.objectEventId = objectEventId;
	}
}
