/*
 * Builds a swinging hazard: a dense circular dynamic body hung from a PendelSensor anchor by a
 * revolute joint, with a "pendel_3" render object that follows it. The constructor creates the
 * anchor, then the weight, then the joint, then the render object. Each update kicks the weight
 * sideways once per swing and copies the body's position and angle onto the model. Damage pushes
 * the weight away from the hit, and destruction shows a particle effect at its render position.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class Pendulum3 extends Entity {
	
	
	/**
	 * WIDTH is also the weight's circle radius, so the ball is 1.7 units across; HEIGHT is only
	 * passed to the superclass.
	 */
	private static final float	WIDTH = 0.85f, HEIGHT = 0.85f;
	
	/**
	 * Physics-to-render shift: physics x times worldFactor, minus offsetX, gives the model's x.
	 * The same rule is used in update and onDestroy.
	 */
	protected float offsetX;
	protected float offsetY;	
	/**
	 * Starts false, so the first sideways kick only fires after the angle has dropped to 80
	 * degrees or less once.
	 */
	private boolean setVel;
	
	/**
	 * Its body is bodyA of the joint, so the weight swings around this body's centre.
	 */
	private PendelSensor anchor;
	
	public Pendulum3(final PlatformerGame game, final float xPos, final float yPos)
	{
		super(game, 2, WIDTH, HEIGHT);

		this.deathMaxTime = 0;
		this.objectType = 214;
		yOffsetCentre = 0.0f;

		//-- first the anchor point
		anchor = new PendelSensor(game, this, xPos, yPos);
		// The anchor is placed before the joint is built, so the joint records where the pivot
		// sits in the world.
		anchor.getBody().setTransform(xPos, yPos, 0f);
		game.gameWorld.addEntity(anchor);
		
		
		// Create our body definition
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		
		//-- weight
		Body box = game.gameWorld.getWorld().createBody(def);
		
		CircleShape circle = new CircleShape();
		// Density 5 on this radius gives a mass of about 5 × π × 0.85² ≈ 11.35, which onDamage
		// scales.
		circle.setRadius(WIDTH);
		FixtureDef fd = new FixtureDef();
		fd.shape = circle;
		fd.density = 5.0f; 
		fd.friction = 0.5f;
		fd.restitution = 0.5f; // Make it bounce a little bit		
		fd.filter.categoryBits = (short)this.filterType;
		// Mask 31 is bits 0 to 4, so the weight only collides with fixtures in the first five
		// categories.
		fd.filter.maskBits = 31;
		
		box.createFixture(fd);
		// createFixture copies the shape, so the native circle can be freed right away.
		circle.dispose();
		

		setBody(box);
		
		getBody().setUserData(this);
		
		
		
		//-- Create our revolute joint 
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		revoluteJointDef.bodyA = anchor.getBody();
		revoluteJointDef.bodyB = getBody();
		revoluteJointDef.collideConnected = false;
		revoluteJointDef.localAnchorA.set(0,0);  //--: the centre of the anchor body
		// The pivot sits 6.5 units along the weight's local x axis. At angle 0 the weight hangs
		// sideways from the anchor, which is why rendering subtracts 90 degrees.
		revoluteJointDef.localAnchorB.set(6.5f,0); //--: the weight's anchor in its local coordinates
		game.gameWorld.getWorld().createJoint(revoluteJointDef);
			
		
		Matrix4 xForm = new Matrix4();		
		offsetX = (game.worldFactor * game.hWorldWidth);
		offsetY = (game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre ));
		// This first translation is overwritten by the setToTranslation at the end of the
		// constructor.
		xForm.setToTranslation((getBody().getPosition().x * game.worldFactor), (getBody().getPosition().y * game.worldFactor) - (game.worldFactor * game.worldHeight * 0.5f), 0);
		renderObject = new RenderObject(game, "pendel_3", "pendel_3", xForm, true, false, 0, "");
		game.gameWorldScreen.getRenderObjects().add(renderObject);		
	

		
		
		// The weight's centre is moved onto the anchor point after the joint exists. The world
		// step then pulls it back out to the 6.5-unit arm.
		getBody().setTransform(xPos, yPos, 0);
		setOriginalPos(xPos, yPos);
		// Damping slowly drains the swing, which the kick in update tops up.
		getBody().setAngularDamping(1.5f);
		
		
		
		
		//-- init render positions
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);
	}

	
	
	@Override
	public void update(final float delta) {
		super.update(delta);

		// Hysteresis: the kick fires once when the angle reaches 90 degrees, and the flag re-arms
		// only below 80. For example, 95 degrees sets velocity (21, 0), 92 does nothing, and 79
		// re-arms.
		if (MathUtils.radiansToDegrees * getBody().getAngle() >= 90 && setVel) {
			getBody().setLinearVelocity(21, 0);
			setVel = false;
		} else if (!setVel && MathUtils.radiansToDegrees * getBody().getAngle() <= 80) {
			setVel = true;
		}		
		
		
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);				
		// Rotate after translating so the model spins about its own centre. The -90 lines the
		// model up with the sideways arm.
		renderObject.modelInstance.transform.rotate(Vector3.Z, (MathUtils.radiansToDegrees * getBody().getAngle()) - 90);
		renderObject.modelInstance.calculateTransforms();
	}


	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		if (immuneTimer < 0 && getState() == 1) {
			System.out.println("mass=" + getBody().getMass());
			// The impulse points opposite the contact normal with size mass × 5, about 56.7 for a
			// unit normal. Vector2.scl scales the caller's normal in place.
			getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);
			immuneTimer = immuneMaxTime;
			game.playSFX(Assets.sfxHit1);
			doDmgFlash();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same offset maths as update, so the effect appears where the model is drawn.
		game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f, "005_spell_dmg.ef");
	}	
	

}
