/*
 * Plain data holder for one objective; note that the constructor takes finalObjective second,
 * before eventId, which differs from the field order.
 */
package com.evvarel.game.sylvass.screen;

public class ObjectiveInfo {

	public int type;
	public int eventId;
	public int group;
	public int score;
	public boolean finalObjective;
	public String message = "";
	
	public ObjectiveInfo(int type, boolean finalObjective, int eventId, int group, int score, String message)
	{
		this.type = type;
		this.finalObjective = finalObjective;
		this.eventId = eventId;
		this.group = group;
		this.score = score;
		this.message = message;
	}
}
