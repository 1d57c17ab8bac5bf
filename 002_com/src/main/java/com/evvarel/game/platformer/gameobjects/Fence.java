/*
 * Models a kinematic gate that stays put until onTrigger. After that it moves vertically at speed
 * in its direction (UP = 1, DOWN = -1) and stops once it has covered 1.5 times its half-height.
 * Each update copies the body position into the model transform and recalculates the model's node
 * transforms. getParams saves only the direction.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Fence extends Entity {
	private static final float WIDTH = 0.25f;
	public static final int UP = 1;
	public static final int DOWN = -1;
	
	protected float offsetX;
	protected float offsetY;
	private boolean open;
	private float speed;
	private float dist;
	private float maxDist;
	private int direction;
	
	public Fence(PlatformerGame game, String modelName, int direction, float xPos, float yPos) {
		super(game, 8);
		this.initDimensions(modelName);
		this.direction = direction;
		objectType = 270;
		deathMaxTime = 0;
		yOffsetCentre = 0;
		// For example, "fence_4" has height 3.6, so maxDist is 5.4. At speed 1 the fence moves for
		// about 5.4 seconds.
		maxDist = height * 1.5f;
		speed = 1f;

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.KinematicBody;

		Body box = game.gameWorld.getWorld().createBody(def);

		// box
		PolygonShape poly = new PolygonShape();
		// The physical half-width is always WIDTH (0.25), whatever width initDimensions picks,
		// while the half-height comes from the model name.
		poly.setAsBox(WIDTH, height);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1;
		fd.friction = 0.6f;
		fd.restitution = 0.35f;
		fd.filter.categoryBits = (short) filterType;
		// The fixture collides only with categories in the low five bits.
		fd.filter.maskBits = 31;

		box.createFixture(fd);

		poly.dispose();

		box.setTransform(xPos, yPos, 0);
		setBody(box);
		getBody().setUserData(this);

		// render object
		Matrix4 xForm = new Matrix4();
		
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
				game.worldFactor * getBody().getPosition().y - game.worldFactor
						* game.worldHeight * 0.5f, 0);
		renderObject = new RenderObject(game, modelName, modelName, xForm,
				true, false, 0, "");
		game.gameWorldScreen.getRenderObjects().add(renderObject);

		getBody().setTransform(xPos, yPos, 0);
		setOriginalPos(xPos, yPos);
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x
				* game.worldFactor - offsetX, getBody().getPosition().y
				* game.worldFactor - offsetY, 0);
	}
	
	private void initDimensions(String name) {

		// Matching is by substring, so a name such as "fence_12" also takes the "fence_1" size.
		if (name.contains("fence_1")) {
			width = 0.25f;
			height = 2.5f;
		} else if (name.contains("fence_2")) {
			width = 0.25f;
			height = 3.1f;
		} else if (name.contains("fence_4")) {
			width = 0.25f;
			height = 3.6f;
		} else {
			width = 0.5f;
			height = 0.5f;
		}
		yOffsetCentre = 0f;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// dist is checked only after it grows, so the fence stops on the first frame past maxDist.
		// It can overshoot by up to speed * delta.
		if (open) {
			dist += speed * delta;
			if (dist > maxDist) {
				open = false;
				getBody().setLinearVelocity(0, 0);
			}
		}

		renderObject.modelInstance.transform.setToTranslation(getBody()
				.getPosition().x
				* game.worldFactor - offsetX, getBody().getPosition().y
				* game.worldFactor - offsetY, 0);

		renderObject.modelInstance.calculateTransforms();
	}

	@Override
	public String getParams() {
		return "" + direction;
	}

	@Override
	public void onTrigger() {
		// dist is never reset. A second trigger after the fence has stopped moves it for only one
		// frame, because dist is already past maxDist.
		open = true;
		// The velocity is fixed here, while update adds to dist using the current speed.
		getBody().setLinearVelocity(0, direction*speed);
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * Changing speed while the fence is moving changes how fast dist grows but not the body's
	 * velocity, so the distance actually travelled no longer equals maxDist.
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

}
