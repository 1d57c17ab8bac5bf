/*
 * Builds and runs an enemy entity. The constructor sizes a dynamic Box2D box that cannot rotate,
 * using the model name to pick its size. It also places a Fence at (fenceX, fenceY) and registers
 * an animated render object. Each update runs the attached AI while the state is not 2, marks the
 * AI dead once the state is 2, and copies the body position into the model transform, turned by
 * facing. onDamage lowers health inside an immunity window; when health reaches zero it switches
 * the AI to state 12 and triggers the fence, which then slides downward.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class FafnirFlyby extends Entity {

	private static final float SENSOR_MARGIN = 0.5f;
	public Fixture physicsFixture;
	public Fixture sensorFixture;
	private float offsetX;
	private float offsetY;
	private Fence fence;
	public FafnirFlyby(PlatformerGame game, String modelName, float xPos, float yPos, int health, float fenceX, float fenceY) {
		super(game, 2);
		objectType = 41;
		initDimensions(modelName);
		this.health = health;
		// The fence position overrides the passed health: fenceX 300 gives health 2 and fenceX 500
		// gives 3, whatever was passed in. Only fenceX of 250 or less keeps the constructor
		// argument.
		if (fenceX > 420) {
			this.health = 3;
		} else if (fenceX > 250) {
			this.health = 2;
		}
		immuneMaxTime = 1.3f;
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		Body box = game.gameWorld.getWorld().createBody(def);

		// box
		PolygonShape poly = new PolygonShape();
		// Box2D's setAsBox takes half-extents, so the collision box is twice width by twice
		// height; the dragon box is 7 by 1.7 units.
		poly.setAsBox(width, height);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1;
		fd.friction = 0.5f;

		fd.filter.categoryBits = (short) filterType;
		fd.filter.maskBits = 1053;
		physicsFixture = box.createFixture(fd);

		// The shape is only needed to build the fixture, so its native memory is freed right after
		// createFixture.
		poly.dispose();
		
		// The fence uses direction DOWN, so when onDamage triggers it at zero health it moves
		// downward.
		fence = new Fence(game, "fence_4", Fence.DOWN, fenceX, fenceY);
		fence.objectType = 0;
		game.gameWorld.enteties.add(fence);
		
		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);

		// render object
		Matrix4 xForm = new Matrix4();

		// These offsets convert physics coordinates to render coordinates as bodyX * worldFactor -
		// offsetX. For example, with worldFactor 10 and hWorldWidth 20, offsetX is 200, and a body
		// at x 25 renders at 50.
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor
				* yOffsetCentre;

		// The body still sits at its default position here because setTransform runs later, so
		// this starting transform is replaced on the first update.
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
				game.worldFactor * getBody().getPosition().y - game.worldFactor
						* game.worldHeight * 0.5f, 0);
		renderObject = new RenderObject(game, modelName, modelName, xForm,
				true, true, 0, "");
		renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
		game.gameWorldScreen.getRenderObjects().add(renderObject);

		// The body is moved to the spawn point only after the render object exists, and
		// setOriginalPos records that point.
		getBody().setTransform(xPos, yPos, 0);
		setOriginalPos(xPos, yPos);
	}

	private void initDimensions(String name) {

		// Matching is by substring, and the first branch that matches wins, so a name containing
		// both "bat" and "bug" gets the bat size. Any name that matches nothing falls back to a
		// 0.5 by 0.5 half-extent.
		if (name.contains("mushroom")) {
			width = 0.65f;
			height = 1.3f;
			yOffsetCentre = height;
		} else if (name.contains("plant")) {
			width = 0.85f;
			height = 1.1f;
			yOffsetCentre = height;
		} else if (name.contains("bee")) {
			width = 0.6f;
			height = 0.8f;
			yOffsetCentre = height;
		} else if (name.contains("bat")) {
			width = 0.8f;
			height = 0.8f;
			yOffsetCentre = height;
		} else if (name.contains("treant")) {
			width = 0.75f;
			height = 0.9f;
			yOffsetCentre = height;
		} else if (name.contains("hurler")) {
			width = 0.8f;
			height = 1.0f;
			yOffsetCentre = height;
		} else if (name.contains("bug")) {
			width = 0.65f;
			height = 0.45f;
			yOffsetCentre = height;
		} else if (name.contains("rat")) {
			width = 0.85f;
			height = 0.85f;
			yOffsetCentre = 0.65f;
		}else if (name.contains("dragon")) {
			width = 3.5f;
			height = 0.85f;
			yOffsetCentre = 0f+3.6f;
		} else {
			width = 0.5f;
			height = 0.5f;
			yOffsetCentre = height;
		}
	}

	public AnimationController getAnimationCtrl() {
		return renderObject.animationCtrl;
	}

	public AnimationController.AnimationListener getAnimationListener() {
		return renderObject.animListener;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// The AI runs only while the state is not 2. After that, setAsDead is called on every
		// update for as long as the AI remains attached.
		if (ai != null && getState() != 2) {
			ai.update(delta);
		}
		if (ai != null && getState() == 2) {
			ai.setAsDead();
		}
		// setToTranslation resets the whole matrix, so the facing and bat rotations below are
		// reapplied every frame instead of piling up.
		renderObject.modelInstance.transform.setToTranslation(getBody()
				.getPosition().x
				* game.worldFactor - offsetX, getBody().getPosition().y
				* game.worldFactor - offsetY, 0);

		// A facing of 0 or any other value leaves the model without a Y rotation.
		if (facing == 1) {
			renderObject.modelInstance.transform
					.rotate(Vector3.Y, 90);
		} else if (facing == -1) {
			renderObject.modelInstance.transform.rotate(
					Vector3.Y, -90);
		}

		if (renderObject.modelName.contains("bat") &&
				getAnimationCtrl().current.animation.id.contains("walk")) {
			renderObject.modelInstance.transform.rotate(Vector3.X, 90);
		}
	
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point,
			float amount) {
		// Hits count only while immuneTimer is negative and the state is 1. Setting immuneTimer to
		// 1.3 below makes the entity ignore further hits until the timer drops below zero again.
		if (immuneTimer < 0 && getState() == 1) {
			health -= amount;

			immuneTimer = immuneMaxTime;
			getAnimationCtrl().animate("damage", 1, 1f, getAnimationListener(),
					0.1f);
			game.playSFX(Assets.sfxDragonSignal);
			doDmgFlash();
			// The death branch runs inside the same guarded hit, so the AI state change and the
			// fence trigger happen once, on the hit that brings health to zero or below.
			if (health <= 0) {
				getAI().changeState(12);
				fence.onTrigger();
			}
		}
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

	/**
	 * Nulling ai makes update skip both the AI update and the setAsDead call.
	 */
	public void removeAI() {
		if (ai != null) {
			ai.clear();
			ai = null;
		}
	}
	
}
