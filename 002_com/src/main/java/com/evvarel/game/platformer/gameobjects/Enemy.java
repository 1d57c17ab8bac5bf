/*
 * Creates a box-shaped, non-rotating physics body for an animated enemy model, sized by which
 * keyword its model name contains, and drives it each frame. update runs the Entity timers, steps
 * the attached AI while the enemy is alive and marks the AI dead afterwards, then moves and turns
 * the model to match the body. onDamage and onCollide apply knock-back impulses. onDestroy plays
 * the death animation and sound and reports the defeat once.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Enemy extends Entity {
	
	private static final float SENSOR_MARGIN = 0.5f;
	
	private String modelName;
	public Fixture physicsFixture;
	public Fixture sensorFixture;
	private float offsetX;
	private float offsetY;
	private Vector2 impulseDir = new Vector2();
	
	public Enemy(PlatformerGame game, String modelName, float xPos, float yPos, int health) {
		super(game, 2);
		
		objectType = 10;
		
		// This must run before the box is built and before offsetY is computed, because the
		// two-argument Entity constructor leaves width, height and yOffsetCentre unset.
		initDimensions(modelName);
		
		this.health = health;
		this.modelName = modelName;

		// Create physics representation
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;

		Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        poly.setAsBox(width, height);
        
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 1.0f;
        fd.friction = 0.5f;
        fd.filter.categoryBits = (short) filterType;
        // The mask leaves out bit 2, which is this class's own category, so enemies pass through
        // one another.
        fd.filter.maskBits = 1053;
        physicsFixture = box.createFixture(fd);
        
        poly.dispose();      
        box.setFixedRotation(true);
        
        setBody(box);
        getBody().setUserData(this);
        
        // Create rendering representation
        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        // Adding yOffsetCentre drops the model that far below the body centre. When yOffsetCentre
        // equals the half-height, the model's origin sits at the bottom edge of the box.
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, getBody().getPosition().y * game.worldFactor - (game.worldFactor * game.worldHeight * 0.5f), 0);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");

        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);
        
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
	}
	
	/**
	 * Keywords are checked in a fixed order and the first match wins, so the order matters for
	 * names that hold more than one keyword. Any name that matches nothing gets a 0.5 by 0.5
	 * half-extent box.
	 */
	private void initDimensions(String name) {
		if(name.contains("mushroom")) {
			width = 0.65f;
			height = 1.3f;
			yOffsetCentre = height;
		} else if(name.contains("plant")) {
			width = 0.85f;
			height = 1.1f;
			yOffsetCentre = height;
		} else if(name.contains("bee")) {
			width = 0.6f;
			height = 0.8f;
			yOffsetCentre = height;
		} else if(name.contains("bat")) {
			width = 0.8f;
			height = 0.8f;
			yOffsetCentre = height;
		} else if(name.contains("treant")) {
			width = 0.75f;
			height = 0.9f;
			yOffsetCentre = height;
		} else if(name.contains("hurler")) {
			width = 0.8f;
			height = 1f;
			yOffsetCentre = height;
		} else if(name.contains("bug")) {
			width = 0.65f;
			height = 0.45f;
			yOffsetCentre = height;
		} else if(name.contains("rat")) {
			width = 0.85f;
			height = 0.85f;
			yOffsetCentre = 0.65f;
		} else if(name.contains("dragon")) {
			width = 3.5f;
			height = 0.85f;
			yOffsetCentre = 3.6f;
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
		
		// The AI is stepped only while the state is not 2. Once onDestroy has set state 2, the AI
		// is told it is dead on every later frame.
		if(ai != null && getState() != 2) {
			ai.update(delta);
		}
		if(ai != null && getState() == 2) {
			ai.setAsDead();
		}
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		// Facing 1 and -1 turn the model a quarter turn each way about Y. Any other value leaves
		// it unrotated.
		if (facing == 1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
		} else if(facing == -1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
		}
		
		// Hack
		if(renderObject.modelName.contains("bat")) {
			if(getAnimationCtrl().current.animation.id.contains("walk")) {
				renderObject.modelInstance.transform.rotate(Vector3.X, 90);						
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// This is captured before super.onDestroy sets state 2, so a second call returns early
		// without replaying the animation or sound.
		boolean wasDead = getState() == 2;
		super.onDestroy();
		if(wasDead)
			return;
		
		getAnimationCtrl().animate("death", 1, 2.0f, null, 0.1f);
		game.playSFX(getSFXForModel(modelName));
		
		// Runs only on the first call, as super changes state and filters only once.
		game.questManager.updateEnemyDefeated(modelName);
	}

	private Sound getSFXForModel(String name) {
		if (name.contains("bee")) 
			return Assets.sfxBeeDie;
		if (name.contains("hurler")) 
			return Assets.sfxHurlerDie;
		if (name.contains("mushroom")) 
			return Assets.sfxMushroomDie;
		if (name.contains("rat")) 
			return Assets.sfxRatDie;
		if (name.contains("bat")) 
			return Assets.sfxBatDie;
		if (name.contains("plant")) 
			return Assets.sfxPlantDie;		
		return null;
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		if ((immuneTimer < 0) && (getState() == 1)) {
			System.out.println("mass="+getBody().getMass());
			// The impulse points against the hit normal and is scaled by mass times 10, giving
			// light and heavy enemies the same knock-back speed. scl changes the passed normal in
			// place.
			getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 10f), point, true);
			health -= amount;
			immuneTimer = immuneMaxTime;
			getAnimationCtrl().animate("damage", 1, 2.0f, getAnimationListener(), 0.1f);
			game.playSFX(Assets.sfxHit1);
			doDmgFlash();
			if(health <= 0)
				onDestroy();
		}
	}

	@Override
	public void onCollide(Fixture fixture, Vector2 normal, Vector2 playerBodysPos) {
		if(getState() == 1) {
			// Pushes the enemy away from the player: (-1, 0) when the player is to the right,
			// otherwise (1, 0).
			if(playerBodysPos.x > body.getPosition().x) 
				impulseDir.set(-1, 0);
			else
				impulseDir.set(1, 0);
			
			// If the player is more than 0.8 above the box top, the push becomes diagonal and
			// downward, for example (-0.75, -0.75). The next check does the same upward when the
			// player is more than 0.8 below the box bottom.
			if(playerBodysPos.y - 0.8f > body.getPosition().y + height) {
				impulseDir.scl(0.75f);
				impulseDir.y = -0.75f;
			}
			
			if(playerBodysPos.y + 0.8f < body.getPosition().y - height) {
				impulseDir.scl(0.75f);				
				impulseDir.y = 0.75f;
			}
			
			// Setting the immunity timer means any onDamage that arrives within immuneMaxTime of a
			// collision is ignored.
			immuneTimer = immuneMaxTime;
			// Clearing the velocity first gives the same knock-back whatever the enemy was doing.
			// The impulse is then scaled by mass times 10.
			getBody().setLinearVelocity(0, 0);
			getBody().applyLinearImpulse(impulseDir.scl(getBody().getMass() * 10f), playerBodysPos, true);
		}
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
	
	public void removeAI() {
		if(ai != null) {
			ai.clear();
			ai = null;
		}
	}

}
