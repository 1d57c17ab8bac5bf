/*
 * Places a static, non-solid sensor shown as a "nymph" model, offset back in depth and turned 45
 * degrees. The first touch switches the game into a conversation: it sets the controller manager
 * state, stops the player's actions, plays a sound, and hands input to the conversation
 * controller. That controller is initialized with the level, the start stage and this fairy before
 * the UI starts the conversation. startStage is the only value saved through getParams.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.controller.ControllerManager;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Fairy extends Entity {

	private static final float WIDTH = 4f;
	private static final float HEIGHT = 3f;

	private static final int IDLE = 0;
	private static final int INIT = 1;
	private static final int ACTIVE = 2;
	private static final int END = 3;

	public Fixture sensorFixture;

	protected float offsetX;
	protected float offsetY;
	protected int touches = 0;
	protected int maxTouches = 1;
	private int startStage;
	private float stateTimer;
	private int state = IDLE;

	public Fairy(PlatformerGame game, float xPos, float yPos, int startStage) {
		// WIDTH and HEIGHT go to the base constructor and become the half-extents of the sensor
		// box.
		super(game, 256, WIDTH, HEIGHT);
		
		objectType = 50;
		deathMaxTime = 2f;
		this.startStage = startStage;
		yOffsetCentre = 0f;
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
		// The sensor only detects fixtures whose category includes bit 1.
		sensorFixtureDef.filter.maskBits = 1;

		// add to body
		sensorFixture = box.createFixture(sensorFixtureDef);
		sensorShape.dispose();

		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);

		// render object
		Matrix4 xForm = new Matrix4();
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor
				* yOffsetCentre;
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
				game.worldFactor * getBody().getPosition().y - game.worldFactor
						* game.worldHeight * 0.5f, 0);
		renderObject = new RenderObject(game, "nymph", "nymph", xForm,
				true, true, 0, "");
		renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
		game.gameWorldScreen.getRenderObjects().add(renderObject);
		System.out.println("adding sensor model");

		getBody().setTransform(xPos, yPos, 0);
		setOriginalPos(xPos, yPos);
		
		// The model is placed here as well, so it shows at the right spot before the first update.
		renderObject.modelInstance.transform.setToTranslation(getBody()
				.getPosition().x
				* game.worldFactor - offsetX, getBody().getPosition().y
				* game.worldFactor - offsetY, 0);
	}

	public AnimationController getAnimationCtrl() {
		return renderObject.animationCtrl;
	}

	public AnimationController.AnimationListener getAnimationListener() {
		return renderObject.animListener;
	}

	public void setStartStage(int startStage) {
		this.startStage = startStage;
	}

	@Override
	public String getParams() {

		return "" + startStage;

	}

	public void onTouch() {
		touches++;
		// With maxTouches at 1, a fairy can start a conversation only once; later touches just
		// count up.
		if (touches <= maxTouches) {
			System.out.println("touching: " + touches);
			// The controller manager may be absent, so the state change is skipped in that case.
			if(game.getCtrlManager() != null) {
				game.getCtrlManager().setState(ControllerManager.FAIRY_CONVERSATION);
			}
			// The player's current actions are halted before input is redirected.
			game.gameWorldScreen.getController().stopAllActions();
			game.playSFX(Assets.sfxFairy1);
			// From here on, input goes to the conversation controller instead of the game
			// controls.
			Gdx.input.setInputProcessor(game.gameWorldScreen
					.getConversationCtrl());
			game.gameWorldScreen.getConversationCtrl().init(
					game.gameWorld.level, startStage, this);
			game.gameWorldScreen.getUiStage().startConversation();
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// The z of -150 pushes the model back in depth. Because setToTranslation resets the
		// matrix, the -45 degree Y turn must be reapplied after it on every frame.
		renderObject.modelInstance.transform.setToTranslation(getBody()
				.getPosition().x
				* game.worldFactor - offsetX, getBody().getPosition().y
				* game.worldFactor - offsetY, -150);
		renderObject.modelInstance.transform.rotate(Vector3.Y, -45);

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
	
}
