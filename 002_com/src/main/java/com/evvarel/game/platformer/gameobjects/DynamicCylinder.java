/*
 * Builds a rolling circular physics body for a model and keeps a 3D model instance in step with
 * it. The constructor creates the Box2D body, registers a render object with the world screen, and
 * places both at the spawn point. update runs the Entity timers and then copies the body's
 * position and spin onto the model each frame. onDamage knocks the body back and lowers health,
 * and onDestroy adds a dust effect on top of the base death handling.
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

public class DynamicCylinder extends Entity {
	
    private static final float WIDTH = 0.8f;
    private static final float HEIGHT = 0.8f;
    
    protected float offsetX;
    protected float offsetY;
	
	public DynamicCylinder(PlatformerGame game, String modelName, float xPos, float yPos, int health) {
		// Filter category 4. The Entity constructor sets width and height to 0.8 here, and
		// initDimensions may replace them before the circle is sized.
		super(game, 4, WIDTH, HEIGHT);
		
		initDimensions(modelName);
		
		this.health = health;
		// With a death time of zero, the first Entity.update after destruction queues the body for
		// removal.
		this.deathMaxTime = 0;
		this.objectType = 210;
		// Zero keeps the model centred on the circle's centre instead of lowered by the
		// half-height that the Entity constructor set.
		yOffsetCentre = 0;

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;

		Body box = game.gameWorld.getWorld().createBody(def);

        CircleShape circle = new CircleShape();
        // The radius is the width: 0.8 by default, or 1 for boulder models.
        circle.setRadius(width);
        
        FixtureDef fd = new FixtureDef();
        fd.shape = circle;
        fd.density = 1.0f;
        fd.friction = 0.5f;
        fd.restitution = 0.5f;
        fd.filter.categoryBits = (short) filterType;
        // Mask 31 includes this body's own category bit 4, so cylinders collide with each other.
        fd.filter.maskBits = 31;

       box.createFixture(fd);
       circle.dispose();
        
        setBody(box);
        getBody().setUserData(this);
        
        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, getBody().getPosition().y * game.worldFactor - (game.worldFactor * game.worldHeight * 0.5f), 0);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");

        game.gameWorldScreen.getRenderObjects().add(renderObject);
        
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
        
        getBody().setAngularDamping(1.5f);
        
		// Placing the model after setTransform makes it appear at the spawn point before the first
		// update.
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);

	}
	
	private void initDimensions(String modelName) {
		if(modelName.contains("boulder")) {
			width = 1f;
			height = 1f;
		}
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		renderObject.modelInstance.transform.rotate(Vector3.Z, MathUtils.radiansToDegrees * getBody().getAngle());
		renderObject.modelInstance.calculateTransforms();
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		if ((immuneTimer < 0) && (getState() == 1)) {
			System.out.println("mass="+getBody().getMass());
			// The impulse points against the hit normal and is scaled by mass times 5, so the
			// knock-back speed does not depend on the body's size. scl changes the caller's normal
			// vector in place.
			getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);
			health -= amount;
			immuneTimer = immuneMaxTime;
			game.playSFX(Assets.sfxHit1);
			doDmgFlash();
			if(health <= 0)
				onDestroy();
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		game.gameWorldScreen.showParticleEffect(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0, "dust.ef");
	}
}
