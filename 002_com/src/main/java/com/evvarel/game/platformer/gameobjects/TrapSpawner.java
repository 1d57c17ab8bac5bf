package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.NPCAI;
import com.evvarel.game.platformer.ai.PatrolAI;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Invisible sensor that repeatedly spawns a trap or enemy while the player is within 16 units
 * horizontally.
 */
public class TrapSpawner extends Entity {
	
	public Fixture   sensorFixture;
	
	protected float offsetX;
	protected float offsetY;
	
	private float trapTimer;
	private float trapTime;
	
	private String modelName;
	private float  xPos;
	private float  yPos;
	private int    hp;
	
	public TrapSpawner(PlatformerGame game, String modelName, float time, int hp, float xPos, float yPos) {
		super(game,256,0.5f, 0.5f);
		
		objectType = 321;
		this.modelName = modelName;
		
		// trapTimer starts equal to the interval, so the first spawn happens on the first update
		// the player is in range.
		this.trapTimer = time;
		this.trapTime = time;
        this.xPos = xPos;
        this.yPos= yPos; 
		this.hp = hp;
		
		// First we create a body definition
        BodyDef sensorDef = new BodyDef();
         
        // The spawner does not move, so it is a static body
        sensorDef.type = BodyDef.BodyType.StaticBody;
 
        // Create a body in the world using our definition
        Body sensorBox = game.gameWorld.getWorld().createBody(sensorDef);
 
        // Now define the shape of the sensor box
        PolygonShape poly = new PolygonShape(); 
        poly.setAsBox(width, height);
        
        // Create a fixture from our polygon shape and add it to the body
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 0.0f; 
        fd.friction = 0.0f;
        fd.restitution = 0.0f;
        fd.isSensor = true;
        
        fd.filter.categoryBits = 256;
        fd.filter.maskBits = 1;
        
        sensorFixture = sensorBox.createFixture(fd);
         
        // Dispose of the shape once the fixture has been created
        poly.dispose();
        
        sensorBox.setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
		sensorBox.setFixedRotation(true);
		
        // Link the body back to this entity through its user data
        setBody(sensorBox); 
        getBody().setUserData(this);
        
        
	}
	
	@Override
	public String getParams() {
		return "" + modelName + "," + trapTime+ "," + hp;
	}
		
	@Override
	public void update(final float delta) {
        super.update(delta);
        
        // While playerON is false the timer is frozen.
        if(game.playerON == false) return;
        
        // Only horizontal distance counts. Out of range, the timer keeps its value rather than
        // resetting.
        float absX = Math.abs(getBody().getPosition().x - game.gameWorld.player.getBody().getPosition().x);
        if (absX < 16f) {
        	trapTimer += delta;
        	
        	if (trapTimer >= trapTime) {
        		spawnTrap();
        		// Resetting to 0 drops any overshoot, so each interval can run up to one frame
        		// longer than trapTime.
        		trapTimer = 0;
        	}
        }
	}
	
	/**
	 * Spawns use the stored xPos and yPos, not the body position.
	 */
	private void spawnTrap(){
		Entity e;
		
		// The first substring match wins. "trap_b" and "boulder" both give a DamageCylinder. Any
		// other name gives an Enemy placed 1 unit lower.
		if (modelName.contains("barrel")) {
			e = new DynamicCylinder(game, modelName, xPos, yPos, hp);
		} else 
			
		if (modelName.contains("trap_b")) {
			e = new DamageCylinder(game, modelName, xPos, yPos, hp);
		} else 
			
		if (modelName.contains("boulder")) {
			e = new DamageCylinder(game, modelName, xPos, yPos, hp);
		} else {
			e = new Enemy(game, modelName, xPos, yPos-1, hp);
			// A spawned enemy gets a PatrolAI only if this spawner itself has an AI.
			if (getAI() != null) {
				NPCAI ai = new PatrolAI(game, e, 3, 0, 16, 0);
				e.addAI(ai);
			}
		}
		
		game.gameWorld.addEntity(e);
	}
	
	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}
	
	@Override
	public void setFacing(int face) {
		facing = face;
	}

}
