/*
 * An invisible kinematic damage box with no render object, placed at a given spot, that destroys
 * itself after maxTimeToLive seconds. Its update replaces the base one. While alive it counts down
 * the immunity and damage-flash timers, tints itself during a flash and ages itself; once
 * destroyed it waits deathMaxTime and then queues itself in the world's removal list.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class DamageSensor extends Entity {

	protected float offsetX;
	protected float offsetY;
	/**
	 * Lifetime in seconds; public so that a creator can change it before the first update.
	 */
	public float maxTimeToLive = 5f;
	private float liveTimer;
	private int cnt = 0;

	public DamageSensor(PlatformerGame game, float xPos, float yPos, float width, float height) {
		super(game, 2, width, height);
		
		objectType = 290;
		
		deathMaxTime = 0f;

		yOffsetCentre = height;

		// create body
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.KinematicBody;

		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();
		poly.setAsBox(width, height);

		FixtureDef fd = new FixtureDef();
		fd.shape = poly;

		fd.density = 1f;
		fd.friction = 0.6f;
		fd.restitution = 0.15f;

		fd.filter.categoryBits = (short) filterType;
		// Mask 13 (binary 1101) selects categories 1, 4 and 8.
		fd.filter.maskBits = 13;

		box.createFixture(fd);

		poly.dispose();

		box.setTransform(xPos, yPos, 0);

		setBody(box);
		getBody().setUserData(this);
		// Bullet mode gives continuous collision checks so that fast-moving bodies aren't missed
		// between steps.
		getBody().setBullet(true);

		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);

		getBody().setTransform(xPos, yPos, 0);

	}

	@Override
	public void update(float delta) {

		if (destroyed) {
			deathTimer += delta;
			if (deathTimer > deathMaxTime) {
				game.gameWorld.entetiesToRemove.add(this);
			}
		} else {

			immuneTimer -= delta;

			if (dmgFlashTimer >= 0f) {
				dmgFlashTimer -= delta;
			}

			// For a countdown value t, the green and blue channels are t/0.48 above 0.24 and 1 -
			// t/0.48 below it. t=0.48 gives 1, t=0.24 gives 0.5 from both branches and t=0 gives 1
			// again, so the tint turns toward red and back to white.
			if (dmgFlashTimer >= 0.24f) {
				changeColor(1f, dmgFlashTimer / 0.48f, dmgFlashTimer / 0.48f, 1f);
			} else if (dmgFlashTimer >= 0f) {
				changeColor(1f, 1f - (dmgFlashTimer / 0.48f), 1f - (dmgFlashTimer / 0.48f), 1f);
			}
			
			liveTimer += delta;
			
			// With the default of 5, the sensor destroys itself in the first update after 5
			// seconds of life.
			if (liveTimer > maxTimeToLive) {
				onDestroy();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
