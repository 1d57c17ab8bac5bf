/*
 * Base AI that holds the game, the controlled entity, an integer state starting at IDLE, a type
 * code and a params string. Subclasses override update, activate and onDestroy. The constructor
 * records the entity's id as parentId.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.badlogic.gdx.math.Vector2;

public class NPCAI {
	
	/**
	 * The boss subclasses return from update at once while the state is IDLE.
	 */
	public static final int IDLE = -1;
	public static final int WALK = 0;
	public static final int PAUSE = 1;
	public static final int DEAD = 2;

	protected int state = IDLE;

	
	protected PlatformerGame game;
	protected Entity entity;
	protected float walkSpeed = 4.0f;
	protected float maxDistWalk = 4.0f;
	protected Vector2 pos = new Vector2();
	protected Vector2 dir = new Vector2();
	protected float dist = 0f;
	
	protected int aiType;
	
	protected String params;
	
	
	private int parentId;
	
	/**
	 * entity must be non-null here, because its id is read right away.
	 */
	public NPCAI(PlatformerGame game, Entity entity, int aiType) {
		this.game = game;
		this.entity = entity;
		setParentId(entity.id);
		this.aiType = aiType;
	}

	public void update(float delta) {

		
	}

	public void setAsDead(){
		state = DEAD;
	}
	
	public void clear(){
		// After clear, subclass methods that use entity would hit a null reference.
		entity = null;
	}
	
	public void setState(int newState){
		state = newState;
	}

	public void onDestroy(){
		//custom release objects
	}
	
	public void activate(){
		//also custom
	}
	
	public int getAIType() {
		return aiType;
	}
	
	public String getParams() {
		return params;
	}


	public int getParentId() {
		return parentId;
	}


	public void setParentId(int parentId) {
		this.parentId = parentId;
	}


	/**
	 * Does the same thing as setState.
	 */
	public void changeState(int newState) {
		state = newState;
	}
}
