/*
 * Acts as an invisible static trigger zone that spawns a FafnirFlyby. Params are read as
 * "xOffset,yOffset,dX,fenceX,fenceY". On the first touch it posts a runnable that creates the
 * enemy at its position plus the offsets, with a FafnirFlybyAI moving by dX and its fence at
 * (fenceX, fenceY), and then destroys itself. getParams writes the same five values back in the
 * same order.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.FafnirFlybyAI;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class FafnirFlybySensor extends Entity {

	public Fixture sensorFixture;
	protected float offsetX;
	protected float offsetY;
	protected int touches;
	protected int maxTouches;
	private int startStage = 1;
	private String modelName;
	private float spawnX;
	private float spawnY;
	private float dX;
	private FafnirFlyby fafnir;
	private float xOffset;
	private float yOffset;
	private float fenceX;
	private float fenceY;
	
	
	public FafnirFlybySensor(PlatformerGame game, float xPos, float yPos, int hp, String params) {
		super(game, 256, 1f, 6f);
		objectType = 61;
		// The constructor needs five numeric fields; fewer fields or a non-number throws while
		// parsing.
		String[] tmp = params.split(",");
		
		maxTouches = 1;
		health = 3;
		deathMaxTime = 0f;	

		modelName = "dragon";
		xOffset = Float.parseFloat(tmp[0]);
		yOffset = Float.parseFloat(tmp[1]);
		// For example, params "2,3,-4,300,5" at (10, 0) spawn the enemy at (12, 3) with dX -4. Its
		// fence goes to (300, 5), and the enemy's health is forced to 2 because fenceX is above
		// 250.
		spawnX = xPos + xOffset;
		spawnY = yPos + yOffset;
		// This replaces the default of 3 set above, and it becomes the health handed to
		// FafnirFlyby.
		health = hp;
		dX = Float.parseFloat(tmp[2]);
		fenceX = Float.parseFloat(tmp[3]);
		fenceY = Float.parseFloat(tmp[4]);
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
		// The sensor only reports contact with fixtures whose category includes bit 1.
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
		// With maxTouches at 1, only the first touch spawns anything; later touches just raise the
		// counter.
		if (touches <= maxTouches) {
			spawn();
			onDestroy();
		}
	}

	
	////// spawn
	
	private void spawn() {
		// Creation is deferred to a runnable that runs on the application thread. Because of this,
		// the enemy's body is not created during the current call, which matters if that call
		// comes from a Box2D contact callback while the world is stepping.
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				fafnir = new FafnirFlyby(game, modelName, spawnX, spawnY, health, fenceX, fenceY);
				// This overrides the objectType of 41 that FafnirFlyby sets for itself.
				fafnir.objectType = 0;
				FafnirFlybyAI ai = new FafnirFlybyAI(game, fafnir, dX, 0f);
				fafnir.addAI(ai);
				game.gameWorld.addEntity(fafnir);
			}
		});
	}
	
	////// end spawn
	
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}



	@Override
	public String getParams() {

		// The field order must match the indices parsed in the constructor, so that a saved level
		// reloads with the same values.
		return "" + xOffset + "," + yOffset + ","+ dX + "," + fenceX + "," + fenceY;
		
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
