package com.evvarel.game.sylvass.events;

/**
 * At startTime the server adds the update script updateType with params to every object whose
 * eventid is objectEventId.
 */
public class TimedUpdateScriptEvent extends ServerEvent {

	public int updateType;
	public float startTime;
	public int objectEventId;
	public String params;

	public TimedUpdateScriptEvent(int type, int updateType, float startTime, boolean removeSelf, int objectEventId, String params) {
		super(type, removeSelf);
		this.updateType = updateType;
		this.startTime = startTime;
		this.objectEventId = objectEventId;
		this.params = params;
	}
}
