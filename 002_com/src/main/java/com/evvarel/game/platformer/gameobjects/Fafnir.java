/*
 * Builds the dragon boss: a fixed-rotation box body with its model, a fence placed to its right, a
 * sensor placed to its left, and a FafnirAI that update drives. Each hit lowers health, plays the
 * hit reaction unless an attack or cast is playing, and lets the AI summon. On destruction, the
 * death animation and sound play, the fence is triggered and the chapter music resumes.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.FafnirAI;
import com.evvarel.game.platformer.ai.GiantGolemAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Fafnir extends Entity {
	
	public Fixture physicsFixture;
	private float offsetX;
	private float offsetY;
	private BossSensor sensor;
	private Fence fence;
	
	public Fafnir(PlatformerGame game, String modelName, float xPos, float yPos, int health) {
		super(game, 2, 1.75f, 2.75f);
		
		objectType = 40;
		
		this.health = health;
		
		// The size from the Entity constructor is replaced here with the dragon values that Enemy
		// also uses. This happens before the box and the render offset are built.
		modelName = "dragon";
		width = 3.5f;
		height = 0.85f;
		yOffsetCentre = 3.6f;
		// A 10-second death time lets the death animation run, and the fade starts at 5 seconds.
		deathMaxTime = 10;
		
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
        fd.filter.maskBits = 31;
        physicsFixture = box.createFixture(fd);
        
        poly.dispose();
        
        // Create fence, opened when the boss is destroyed
        fence = new Fence(game, "fence_4", -1, xPos + 37, yPos - 7.5f);
        fence.objectType = 0;
        game.gameWorld.enteties.add(fence);
        
        // Create sensor to trigger start of boss battle
        float sensorX = 11;
        // On screens with a ratio under 1.5, the sensor sits 9.5 to the left instead of 11 and the
        // boss moves 2 to the left, after the fence has already been placed. For example, with
        // xPos 100 the fence is at 137 and the sensor at 89 with the boss at 100; on a narrow
        // screen the sensor is at 88.5 with the boss at 98.
        if(game.gameWorldScreen.getUiStage().actualRatio < 1.5f){
        		sensorX = 9.5f;            
            	xPos -= 2.0f;
        	}
        sensor = new BossSensor(game, this, xPos - sensorX, yPos + 2f);
        game.gameWorld.enteties.add(sensor);
                
        box.setFixedRotation(true);
        
        setBody(box);
        getBody().setUserData(this);
        
        // Create rendering representation
        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,
        		getBody().getPosition().y * game.worldFactor - (game.worldFactor * game.worldHeight * 0.5f), 0);
        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");

        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);
        
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);
        
        // The AI receives the final x position, including any narrow-screen shift.
        addAI(new FafnirAI(game, this, 12, 0, xPos));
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
		
		// Same per-frame order as Enemy: the AI is stepped while the state is not 2, then the
		// model follows the body and the facing.
		if(ai != null && getState() != 2)
			ai.update(delta);
		if(ai != null && getState() == 2)
			ai.setAsDead();
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		if (facing == 1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
		} else if(facing == -1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		getAnimationCtrl().animate("death", 1, 2.0f, null, 0.1f);
		game.playSFX(Assets.sfxGolemDie);
		
		fence.onTrigger();
		// Chapter numbers start at 1, so chapter 1 plays the first entry of MUSIC_CHAPTERS.
		game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter-1]);
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
		if ((immuneTimer < 0) && (getState() == 1)) {
			health -= amount;
			immuneTimer = immuneMaxTime;
			
			// An attack or cast animation is left to play, and only other animations are replaced
			// by the damage reaction.
			if(getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") ||
					getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast") ) {
			} else {
				getAnimationCtrl().animate("damage", 1, 2.0f, getAnimationListener(), 0.1f);				
			}
			
			game.playSFX(Assets.sfxDragonSignal);
			doDmgFlash();
			
			((FafnirAI)ai).setCanSummon(true);
			if(health <= 0)
				onDestroy();
		}
		
	}
	
	public void setActive() {
		ai.setState(0);
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	public void addAI(GiantGolemAI ai) {
		this.ai = ai;
	}

}
