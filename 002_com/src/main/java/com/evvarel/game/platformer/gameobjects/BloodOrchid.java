/*
 * Builds a boss enemy with a dynamic Box2D body, a scaled animated 3D model and a BloodOrchidAI,
 * plus two helper entities: a BossSensor to its left and a Fence to its right. Each update runs
 * the AI while the entity's state is not 2 and marks the AI dead once it is. update then moves and
 * turns the model to match the body and facing. onDamage applies knockback, health loss and a hit
 * animation. At zero health, onDestroy plays the death animation and sound, triggers the fence and
 * switches to the chapter music.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.BloodOrchidAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BloodOrchid extends Entity {

	public Fixture physicsFixture;
	private float offsetX, offsetY;
	private BossSensor sensor;
	private Fence fence;

	public BloodOrchid(PlatformerGame game, String modelName, float xPos,	float yPos, int hp) {
		super(game, 2, 1.25f, 2);		
		objectType = 21;
		health = hp;
		deathMaxTime = 6f;
		yOffsetCentre = height;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;

		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();
		poly.setAsBox(width, height);

		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 3f;
		fd.friction = 0.9f;
		fd.filter.categoryBits = 2;
		// Mask 31 covers the five category bits 1, 2, 4, 8 and 16.
		fd.filter.maskBits = 31;
		physicsFixture = box.createFixture(fd);

		poly.dispose();

		// narrower screens get the boss sensor closer to the boss
		float sensorX = 11f;
		// The sensor sits 11 units left of the boss by default, and 8.5 units on screens whose
		// ratio is below 1.5, such as 4:3 (about 1.33).
		if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) {
			sensorX = 8.5f;
		}
		sensor = new BossSensor(game, this, xPos - sensorX, yPos);
		sensor.objectType = 0;
		game.gameWorld.enteties.add(sensor);
		
		// The fence is placed 9 units right of the boss and 0.5 lower, and is kept in a field so
		// onDestroy can trigger it.
		fence = new Fence(game, "fence_4", -1, xPos + 9f, yPos - 0.5f);
		fence.objectType = 0;
		game.gameWorld.enteties.add(fence);		
		
		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);
		
		Matrix4 xForm = new Matrix4();
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;

		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0);
		renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
		
		// Every node is scaled by 1.5. calculateTransforms is then needed so the node scales take
		// effect on the model.
		for (int j=0; j < renderObject.modelInstance.nodes.size; j++) {
			renderObject.modelInstance.nodes.get(j).scale.set(1.5f, 1.5f, 1.5f);
		}
		renderObject.modelInstance.calculateTransforms();
		// In libGDX's AnimationController a loop count of -1 repeats the idle animation without
		// end, blended in over 0.3 seconds.
		renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);

		game.gameWorldScreen.getRenderObjects().add(renderObject);
		getBody().setTransform(xPos, yPos, 0);	
		setOriginalPos(xPos, yPos);

		// The AI is attached last, once the body, position and render object all exist.
		addAI(new BloodOrchidAI(game, this, 6f, 0f, 3.5f));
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

		if (ai != null && this.getState() != 2) {
			ai.update(delta);			
		}
		if (ai != null && this.getState() == 2) {
			ai.setAsDead();
		}
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		// A facing of 1 or -1 turns the model 90 degrees either way about Y; any other value
		// leaves it unturned.
		if (facing == 1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
		} else if (facing == -1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		// The death animation plays once at double speed.
		getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);				
		game.playSFX(Assets.sfxPlantDie);
		fence.onTrigger();
		// chapter counts from 1, so chapter - 1 indexes MUSIC_CHAPTERS.
		game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter - 1]);
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		// Hits count only while immuneTimer is negative and the state is 1. Resetting immuneTimer
		// makes later hits within immuneMaxTime do nothing.
		if (immuneTimer < 0 && getState() == 1) {
			System.out.println("mass=" + getBody().getMass());
			// The impulse points against the normal and is scaled by mass times 5, so the velocity
			// change is 5 per unit of normal length whatever the mass. For example, a normal of
			// (1, 0) gives a change of -5 in x. scl changes the caller's normal vector in place.
			getBody().applyLinearImpulse(normal.scl(-1f * getBody().getMass() * 5f), point, true);
			// The cast comes after the subtraction, so health 10 hit for 2.5 leaves 7.
			health = (int) (health - amount);
			immuneTimer = immuneMaxTime;
			// The damage animation does not interrupt an attack or cast animation.
			if (!getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") && !getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast")) {
				getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
			}
			game.playSFX(Assets.sfxHit1);
			doDmgFlash();
			if (health <= 0) {
				onDestroy();
			}
		}
	}

	/**
	 * Puts the AI into state 0.
	 */
	public void setActive() {
		ai.setState(0);
	}
	
	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	
}
