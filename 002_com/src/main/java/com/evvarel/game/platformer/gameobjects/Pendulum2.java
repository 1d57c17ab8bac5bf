/*
 * Larger swinging pendulum: a dynamic ball joined by a revolute joint to a PendelSensor pivot,
 * kept moving by a velocity kick and drawn as a rotating model. The constructor creates and
 * registers the pivot first, because the joint needs both bodies, then builds the ball, joins the
 * two and registers the render object. Each update fires or re-arms the kick from the body angle
 * and copies position and angle onto the model.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class Pendulum2 extends Entity {

	private static final float WIDTH = 0.85f;
	private static final float HEIGHT = 0.85f;
	protected float offsetX, offsetY;
	private boolean setVel = false;
	private PendelSensor anchor;

	public Pendulum2(PlatformerGame game, float xPos, float yPos) {
		super(game, 2, WIDTH, HEIGHT);
		this.deathMaxTime = 0.0f;
		this.objectType = 213;
		this.yOffsetCentre = 0f;

		this.anchor = new PendelSensor(game, this, xPos, yPos);
		this.anchor.getBody().setTransform(xPos, yPos, 0f);
		game.gameWorld.addEntity(anchor);
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		Body box = game.gameWorld.getWorld().createBody(def);
		CircleShape circle = new CircleShape();
		circle.setRadius(WIDTH);
		// create a fixturedef
		FixtureDef fd = new FixtureDef();
		fd.shape = circle;
		fd.density = 5.0f;
		fd.friction = 0.5f;
		fd.restitution = 0.5f;
		fd.filter.categoryBits = (short) this.filterType;
		fd.filter.maskBits = 31;
		box.createFixture(fd);

		circle.dispose();

		this.setBody(box);
		getBody().setUserData(this);

		// Create a joint definition
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// REQUIRES 2 bodies
		revoluteJointDef.bodyA = anchor.getBody();
		revoluteJointDef.bodyB = getBody();
		
		// Set joint's anchor points relative to each body's position
		revoluteJointDef.collideConnected = false;
		revoluteJointDef.localAnchorA.set(0f, 0f);
		// The ball's local point (5, 0) is pinned to the pivot centre, so the ball hangs 5 units
		// away: straight below the pivot at angle 90°, and level to its left at angle 0.
		revoluteJointDef.localAnchorB.set(5f, 0f);

		game.gameWorld.getWorld().createJoint(revoluteJointDef);

		// Render Obj
		Matrix4 xForm = new Matrix4();
		// Calculate world offset
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * this.yOffsetCentre;

		
		// Only seeds the render object; the transform is replaced at the end of the constructor,
		// once the body has been moved to xPos, yPos.
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, getBody().getPosition().y * game.worldFactor - game.worldHeight * 0.5f * game.worldFactor, 0);

		this.renderObject = new RenderObject(game, "pendel_2", "pendel_2", xForm, true, false, 0, "");

		
		// Add to render list
		game.gameWorldScreen.getRenderObjects().add(this.renderObject);
		getBody().setTransform(xPos, yPos, 0f);
		setOriginalPos(xPos, yPos);
		getBody().setAngularDamping(1.5f);
		// ---Render
		this.renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// 57.29578f converts radians to degrees
		if (57.29578f * getBody().getAngle() >= 90f && setVel) {
			getBody().setLinearVelocity(18.0f, 0.0f);
			setVel = false;
		} else if (!setVel && 57.29578f * getBody().getAngle() <= 80f) {
			setVel = true;
			
		}
		// Render
		this.renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		// Subtracting 90° leaves the model unrotated while the ball hangs straight down.
		this.renderObject.modelInstance.transform.rotate(Vector3.Z, 57.29578f * getBody().getAngle() - 90f);
		this.renderObject.modelInstance.calculateTransforms();
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		if (this.immuneTimer < 0f && this.getState() == 1) {
			System.out.println("mass=" + this.getBody().getMass());
			// The impulse points against the contact normal and scales with mass: density 5 on a
			// 0.85 radius circle gives about 11.35, so about 56.7 times the normal's length. scl
			// changes the caller's vector in place.
			this.getBody().applyLinearImpulse(normal.scl((float) -1 * this.getBody().getMass() * 5f), point, true);

			// The hit only lands while immuneTimer is negative, so restarting the timer blocks
			// repeat hits until it runs out.
			this.immuneTimer = this.immuneMaxTime;
			game.playSFX(Assets.sfxHit1);
			doDmgFlash();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Showfx
		game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0, "005_spell_dmg.ef");
	}

}
