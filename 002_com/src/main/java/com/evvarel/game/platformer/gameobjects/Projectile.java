/*
 * Fires a kinematic box along a fixed velocity; it spins a pooled render object and carries a
 * trail particle effect until its lifetime runs out or it is destroyed. create builds the body,
 * takes a render object from projectilePool and starts the trail. update moves the model and
 * effect to the body while cnt is zero, and calls onDestroy once liveTimer passes maxTimeToLive.
 * The first onDestroy call returns the render object to the pool and spawns an impact effect;
 * afterwards, update queues the projectile for removal.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Projectile extends Entity {

	
	private static final float WIDTH=0.25f;
	private static final float HEIGHT=0.25f;
	
	
	protected float offsetX;
	protected float offsetY;
	
	public float maxTimeToLive = 5f;
	private float liveTimer;
	/**
	 * Counts onDestroy calls. Any non-zero value stops update from touching the render object
	 * after it has gone back to the pool.
	 */
	private int cnt=0;
	
	private ParticleEffect particleEffect;
	private String particleEffectName = "trail.ef";
	
	public Projectile(PlatformerGame game, float xPos, float yPos, float dX, float dY, String effName) {
		super(game, 2, WIDTH, HEIGHT);
		
		particleEffectName = effName;		
		create( xPos,  yPos,  dX,  dY);
	}

	public Projectile(PlatformerGame game, float xPos, float yPos, float dX, float dY) {
		super(game, 2, WIDTH, HEIGHT);
		
		create( xPos,  yPos,  dX,  dY);
	}
	
	
	private void create(float xPos, float yPos, float dX, float dY) {
		objectType = 290;
		
		projectile = true;

		// With a death time of zero, update queues the projectile for removal on the first tick
		// after destruction that has a positive delta.
		deathMaxTime = 0;
		
		yOffsetCentre = HEIGHT;
		
		BodyDef def = new BodyDef();
		// A kinematic body ignores forces and gravity and keeps the velocity set at the end of
		// create.
		def.type = BodyDef.BodyType.KinematicBody;
		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();
		
		poly.setAsBox(WIDTH, HEIGHT);

		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1f;
		fd.friction= 0.6f;
		fd.restitution = 0.15f;

		fd.filter.categoryBits = (short)filterType;
		// 13 sets bits 0, 2 and 3.
		fd.filter.maskBits = 13;

		box.createFixture(fd);		
		
		poly.dispose();

		
		box.setTransform(xPos, yPos, 0);

		setBody(box);		
		getBody().setUserData(this);
		getBody().setBullet(true);
		
		offsetX = (game.worldFactor*game.hWorldWidth);
		offsetY = (game.worldFactor*game.hWorldHeight)+(game.worldFactor*yOffsetCentre);
		
		
		// The pooled render object must be handed back through projectilePool.free, which
		// onDestroy does on its first call.
		renderObject = game.gameWorldScreen.projectilePool.obtain();
		
		game.gameWorldScreen.getRenderObjects().add(renderObject);
		
		getBody().setTransform(xPos, yPos, 0);

		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x*game.worldFactor-offsetX, getBody().getPosition().y*game.worldFactor-offsetY, 0);
		
		particleEffect = game.gameWorldScreen.showParticleEffect(getBody().getPosition().x*game.worldFactor-offsetX, getBody().getPosition().y*game.worldFactor-offsetY, 0, particleEffectName);

		
		getBody().setLinearVelocity(dX, dY);
	}
	
	@Override
	public void update(float delta) {
		if (destroyed) {
			deathTimer +=delta;
			
		} 
		if (deathTimer > deathMaxTime) game.gameWorld.entetiesToRemove.add(this);

		immuneTimer -=delta;
		
		if (dmgFlashTimer >=0) {
			dmgFlashTimer -=delta;
		}

		if (dmgFlashTimer >=0.24f) {
			changeColor(1,dmgFlashTimer/0.48f, dmgFlashTimer/0.48f, 1f);					
			
		} else if (dmgFlashTimer >=0) {
			changeColor(1,1-dmgFlashTimer/0.48f,1-dmgFlashTimer/0.48f, 1f);	
		
		}
		if (cnt == 0) {
			// While alive, the transform is rebuilt from scratch each update, so the spin below does
			// not pile up.
			renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x*game.worldFactor-offsetX, getBody().getPosition().y*game.worldFactor-offsetY,0);
			particleEffect.setTransform(renderObject.modelInstance.transform);
			
			liveTimer +=delta;
			
			// Spins the model at 580° per second of life; after 0.5 s it has turned 290° about Z.
			renderObject.modelInstance.transform.rotate(Vector3.Z, 580*liveTimer);
			renderObject.modelInstance.calculateTransforms();
		}

		if (liveTimer>maxTimeToLive) {
			onDestroy();
		}
	}

	@Override
	public void onDestroy() {
		cnt++;

		// The cleanup in this block runs only on the first call. The trail removal below runs on
		// every call.
		if (cnt==1) {
			super.onDestroy();
			
			game.gameWorldScreen.projectilePool.free(renderObject);
			
			game.gameWorldScreen.showParticleEffect(getBody().getPosition().x*game.worldFactor-offsetX, getBody().getPosition().y*game.worldFactor-offsetY, 0, "005_spell_dmg.ef");
		}
		
		if (particleEffect!=null) {
			game.gameWorldScreen.removeParticleEffect(particleEffect);
		}
	}
	
}
