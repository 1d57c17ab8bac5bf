/*
 * Acts as an invisible static trigger zone that spawns a timed flying enemy. Params are read as
 * "modelName,xOffset,yOffset,duration,dX". The first touch posts a runnable that creates an Enemy
 * with a FlyPatrolAI at the sensor position plus the offsets, and it starts a timer. Once duration
 * seconds have passed, update resets the enemy's immune timer and destroys it. getParams writes
 * the five values back in the same order.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.FlyPatrolAI;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class FlybySensor extends Entity {

	public Fixture sensorFixture;
	protected float offsetX;
	protected float offsetY;
	protected int touches;
	protected int maxTouches;
	private int startStage = 1;
	private String modelName;
	private float spawnX;
	private float spawnY;
	private float duration;
	private float timer = 0;
	private float dX;
	private Enemy flyByEnemy;
	private float xOffset;
	private float yOffset;
	private boolean active = false;
	

	public FlybySensor(PlatformerGame game, float xPos, float yPos, int hp, String params) {
		super(game, 256, 1f, 6f);
		objectType = 60;
		// The constructor needs five fields, and the last four must be numbers; otherwise parsing
		// throws.
		String[] tmp = params.split(",");
		
		maxTouches = 1;
		health = 3;
		deathMaxTime = 0;	

		modelName = tmp[0];
		xOffset = Float.parseFloat(tmp[1]);
		yOffset = Float.parseFloat(tmp[2]);
		// For example, params "bat,0,4,3,-5" at (20, 2) spawn a bat at (20, 6) with dX -5, which
		// is removed 3 seconds after the touch.
		spawnX = xPos + xOffset;
		spawnY = yPos + yOffset;
		health = hp;
		duration = Float.parseFloat(tmp[3]);
		dX = Float.parseFloat(tmp[4]);
		yOffsetCentre = height;
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape sensorShape = new PolygonShape();
		sensorShape.setAsBox(width, height);
		FixtureDef sensorFixtureDef = new FixtureDef();
		sensorFixtureDef.shape = sensorShape;
		sensorFixtureDef.density = 0f;
		sensorFixtureDef.friction = 0.0f;
		sensorFixtureDef.restitution = 0.0f;
		sensorFixtureDef.isSensor = true;
		sensorFixtureDef.filter.categoryBits = (short) filterType;
		sensorFixtureDef.filter.maskBits = 1;
		
		// add to body
		sensorFixture = box.createFixture(sensorFixtureDef);
		sensorShape.dispose();
		
		box.setTransform(xPos, yPos, 0);
		setOriginalPos(xPos, yPos);
		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);
	}


	public void onTouch() {
		touches++;
		// Only the first touch spawns and starts the timer, so the enemy appears at most once for
		// each sensor.
		if (touches <= maxTouches) {
			spawn();
			active = true;
		}
	}

	
	////// spawn
	
	private void spawn() {
		// The enemy is built in a runnable on the application thread, so flyByEnemy is assigned
		// only when that runnable runs, not during this call.
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				flyByEnemy = new Enemy(game, modelName, spawnX, spawnY, health);
				flyByEnemy.objectType = 0;
				FlyPatrolAI ai = new FlyPatrolAI(game, flyByEnemy, dX, 0f, 1000f, 0f);
				flyByEnemy.addAI(ai);
				game.gameWorld.addEntity(flyByEnemy);
			}
		});
	}
	
	////// end spawn
	
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Before the first touch, and again after the enemy has been removed, update does nothing
		// beyond the base update.
		if(!active) {
			return;
		}
		// The timer counts from the first update after the touch and is never reset, so the
		// removal happens once.
		timer += delta;
		if (timer >= duration) {
			flyByEnemy.setImmuneTimer(0f);
			flyByEnemy.onDestroy();
			active = false;
			return;
		}
	}



	@Override
	public String getParams() {

		// The field order must match the indices parsed in the constructor so that the params
		// survive a save and reload.
		return "" + modelName + "," + xOffset + "," + yOffset + ","+ duration + "," + dX;
		
	}
	

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}
	
	public void setFacing(int face) {
		facing = face;
	}


	public int getStartStage() {
		return startStage;
	}


	public void setStartStage(int startStage) {
		this.startStage = startStage;
	}


	
	
}
