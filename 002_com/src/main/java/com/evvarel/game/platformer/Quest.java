package com.evvarel.game.platformer;

public class Quest {

	//1: login bonus, 2: daily video, 3: daily quest
	public int category;
	/**
	 * Used by category 3 only: one of QuestManager's CAT_ values, which fixes the goal.
	 */
	public int subCategory;
	public int goal;
	//available, current, complete
	public int state;
	public int progress;
}
