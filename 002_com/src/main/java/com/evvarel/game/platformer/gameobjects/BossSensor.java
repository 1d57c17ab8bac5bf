/*
 * A static sensor box that starts a boss conversation when it is touched. The constructor sizes
 * the box, taller for a WolfBoss parent, places it, and sets itself as the body's user data. On
 * the first touch, onTouch moves the controller manager and input to the boss conversation
 * controller. It then starts the conversation with the level, the start stage and the parent, and
 * destroys the sensor.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.controller.ControllerManager;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BossSensor extends Entity {

	protected float offsetX, offsetY;
	public Fixture sensorFixture;
	protected int touches;
	protected int maxTouches;
	private Entity parent;
	private int startStage = 1;
	
	public BossSensor(PlatformerGame game, Entity parent, float xPos, float yPos) {
		super(game, 256, 1f, 6f);
		this.parent = parent;
		maxTouches = 1;
		health = 3;
		deathMaxTime = 0f;
		if (parent instanceof WolfBoss) {
			// height must be set before yOffsetCentre and setAsBox read it. setAsBox takes half
			// sizes, so the box is 24 units tall.
			height = 12f;
		}
		yOffsetCentre = height;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		Body box = game.gameWorld.getWorld().createBody(def);
		
		PolygonShape poly2 = new PolygonShape();
		poly2.setAsBox(width, height);

		FixtureDef fd2 = new FixtureDef();
		fd2.shape = poly2;
		fd2.density = 0.0f;
		fd2.friction = 0.0f;
		fd2.restitution = 0.0f;
		fd2.isSensor = true;
		fd2.filter.categoryBits = (short) filterType;
		fd2.filter.maskBits = 1;
		sensorFixture = box.createFixture(fd2);

		poly2.dispose();

		// The sensor has no model, so the body is simply moved to its spot here.
		box.setTransform(xPos, yPos, 0f);
		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);		
	}

	@Override
	public void onTouch() {
		touches++;
		// With maxTouches at 1 only the first touch acts; later touches raise the count and do
		// nothing else.
		if (touches <= maxTouches) {
			System.out.println("touching: " + touches);
			// The controller manager may be absent; the remaining steps run either way.
			if (game.getCtrlManager() != null) {
				game.getCtrlManager().setState(ControllerManager.BOSS_CONVERSATION);
			}
			// Player actions are stopped and input is handed to the conversation controller before
			// that controller is initialised.
			game.gameWorldScreen.getController().stopAllActions();					
			Gdx.input.setInputProcessor(game.gameWorldScreen.getBossConversationCtrl());
			game.gameWorldScreen.getBossConversationCtrl().init(game.gameWorld.level, startStage, parent);
			game.gameWorldScreen.getUiStage().startBossConversation();
			onDestroy();
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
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

	public int getStartStage() {
		return startStage;
	}

	public void setStartStage(int startStage) {
		this.startStage = startStage;
	}		
	
}
