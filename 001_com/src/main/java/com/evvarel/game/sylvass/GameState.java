/*
 * Holds the progress of one play session: the current level, scores, stars, timers and an int
 * state code taken from the constants below. resetLevelStart returns a level to its opening state
 * and sets stateDuration to the level start countdown.
 */
package com.evvarel.game.sylvass;

import com.evvarel.game.sylvass.gameobjects.Robot;
import com.badlogic.gdx.Gdx;

public class GameState {
	
    /**
     * State codes are plain ints kept in state. RESPAWN sits at 10, outside the 0 to 8 run of the
     * others.
     */
    public static final int RESPAWN = 10;	
	public static final int GAME_PLAY = 0;
	public static final int PAUSED = 1;
    public static final int LEVEL_UP = 2;
	public static final int GAME_OVER = 3;
	public static final int CLEARING = 4;
	public static final int LOADING = 5;
	public static final int LEVEL_END = 6;
	public static final int LEVEL_END_MENU = 7;
	public static final int LEVEL_START = 8;
	
	public static final float LEVEL_END_TIME = 2f;
	public static final float LEVEL_START_TIME = 3.1f;

	public int level;
	public int state;
    public float delay;
	public float totalTime;
	public float levelTime;
	public int totalScore;
	public int levelScore;
	public int levelAvailableStars;
	public int levelStars;
	private SylvassGame game;
	
	public boolean showMenu;
	public int unlockedLevel;
    public float stateDuration;
	public Robot selectedRobot;
	
	/**
	 * Starts in LEVEL_START like resetLevelStart does, but leaves stateDuration and levelStars at
	 * their default of zero.
	 */
	public GameState(SylvassGame game, int level, int totalScore)
	{
		this.game = game;
		this.level = level;
		this.totalScore = totalScore;
		state = GameState.LEVEL_START;
		levelTime = 0;
        totalTime = 0;
		levelScore = 0;
        levelAvailableStars = 0;
		showMenu = false;		
	}

	/**
	 * Clears the per-level score, stars and time, while totalScore and totalTime carry over.
	 */
	public void resetLevelStart() {
		state = GameState.LEVEL_START;
		levelScore = 0;
        levelAvailableStars = 0;
        levelStars = 0;
		levelTime = 0;
		stateDuration = GameState.LEVEL_START_TIME;
		showMenu = false;
		float safeAreaRatio = (float)Gdx.graphics.getHeight()/Gdx.graphics.getWidth(); 
	}

}
