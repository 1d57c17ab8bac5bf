/*
 * Builds the wolf boss as a fixed-rotation dynamic Box2D body with a main hit fixture and a front
 * fixture, and spawns a BossSensor to its left and a Fence to its right into the world's entity
 * list. Each update runs the WolfBossAI until the state becomes 2, then marks it dead, and moves
 * and turns the model to follow the body. Hits in state 1 knock the boss back, and only hits on
 * the main fixture cost health. At zero health onDestroy plays the death effects, triggers the
 * fence and starts the current chapter's music.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.GolemAI;
import com.evvarel.game.platformer.ai.WolfBossAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Wolf boss enemy. Creates its own boss sensor and a fence that opens when the boss dies.
 */
public class WolfBoss extends Entity {
		
    public Fixture physicsFixture;
    public Fixture frontFixture;
	private float offsetX;
    private float offsetY;
    private BossSensor sensor;
    private FixtureDef attackFixtureDef;
    private Fence fence;
    
	public WolfBoss(PlatformerGame game, String _modelName, float xPos, float yPos, int _health) {
		super(game, 2, .8f, 1.1f);

		objectType = 30;    
    
    // death and health stuff
  	health = _health;
  	deathMaxTime = 6f;
  	yOffsetCentre = 0f;
  	
  	// create physical body
  	BodyDef bodyDef = new BodyDef();
  	bodyDef.type = BodyDef.BodyType.DynamicBody;
  	Body body = game.gameWorld.getWorld().createBody(bodyDef);
  	
  	// define physical shape and add to body
  	PolygonShape box = new PolygonShape();
  	// setAsBox takes half-extents, so the main box is twice width by twice height, centred on the
  	// body.
  	box.setAsBox(width, height, new Vector2(-0f, 0f), 0f);
  	
  	FixtureDef fd = new FixtureDef();
  	fd.shape = box;
  	fd.density = 2f;
  	fd.friction = 0.7f;
  	fd.filter.categoryBits = 2;
  	fd.filter.maskBits = 31;
  	physicsFixture = body.createFixture(fd);
  	box.dispose();

  	// front fixture
  	PolygonShape box2 = new PolygonShape();
  	// Centred 2.1 units to the negative x side with half-width 1, so it spans x from -3.1 to -1.1
  	// relative to the body centre.
  	box2.setAsBox(1f, height, new Vector2(-2.1f, 0f), 0f);
  	
  	FixtureDef fd2 = new FixtureDef();
  	fd2.shape = box2;
  	fd2.density = 2f;
  	fd2.friction = 0.7f;
  	fd2.filter.categoryBits = 2;
  	fd2.filter.maskBits = 31;
  	frontFixture = body.createFixture(fd2);
  	box2.dispose();
  	
  // definition of the attack fixture
  	PolygonShape box3 = new PolygonShape();
  	// Spans x from -4 to -2; this constructor keeps only the definition and attaches no fixture
  	// from it.
  	box3.setAsBox(1f, 1.25f, new Vector2(-3f, 0f), 0f);
  	
  	attackFixtureDef = new FixtureDef();
  	attackFixtureDef.shape = box3;
  	attackFixtureDef.density = 2f;
  	attackFixtureDef.friction = 0.7f;
  	attackFixtureDef.filter.categoryBits = 2;
  	attackFixtureDef.filter.maskBits = 31;
  	box3.dispose();
  	
  	float sensorX = 12.5f;
  	// On narrower screens the sensor sits closer: at a ratio of 1.33 it is placed at xPos-8.5
  	// instead of xPos-12.5.
  	if ( game.gameWorldScreen.getUiStage().actualRatio<1.5f ) {
  		sensorX = 8.5f;
  	}
  	sensor = new BossSensor(game, this, xPos-sensorX, yPos);
  	game.gameWorld.enteties.add(sensor);
  	
  	// The fence is placed 14 units to the positive x side and 0.25 lower, and is triggered again
  	// in onDestroy.
  	fence = new Fence(game, "fence_4", -1, xPos + 14f, yPos -.25f);
  	fence.objectType = 0;   
  	game.gameWorld.enteties.add(fence);
  	
    // Keeps the body upright so knockback impulses cannot spin it.
    body.setFixedRotation(true);
  	setBody(body);
  	getBody().setUserData(this); 

  // create graphics for the actor
			Matrix4 xForm = new Matrix4();
			// These offsets convert world coordinates to render coordinates; with yOffsetCentre at
			// 0, offsetY is just the scaled half world height.
			offsetX = game.worldFactor*game.hWorldWidth;
			offsetY = game.worldFactor*game.hWorldHeight + game.worldFactor*yOffsetCentre;
			xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, getBody().getPosition().y*game.worldFactor - game.worldFactor*game.worldHeight*0.5f, 0);
  	renderObject = new RenderObject(game, _modelName, _modelName, xForm, true, true, 0, "");
  	// A loop count of -1 repeats the clip until another animation replaces it.
  	renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
		game.gameWorldScreen.getRenderObjects().add(renderObject);
  	
		// set the position on screen
    getBody().setTransform(xPos, yPos, 0);
    setOriginalPos(xPos, yPos);
    
    addAI(new WolfBossAI(game, this, 6f, 0f, 3f));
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
 		
 		// run the AI if the entity isn't dying
 		if ( ai!=null && this.getState()!= 2 ) {
 			ai.update(delta);
 		}

 		// if the entity dies, then kill the AI
 		if ( ai!=null && this.getState()== 2 ) {
 			ai.setAsDead();
 		}
 		
		// Translate the Renderer
		renderObject.modelInstance.transform.setToTranslation(
            getBody().getPosition().x*game.worldFactor - offsetX, 
            getBody().getPosition().y*game.worldFactor - offsetY, 
            0
        );
		
    // turn the model towards the facing direction
    if ( facing==1 ) {
    	renderObject.modelInstance.transform.rotate(Vector3.Y, 90f);
    }
    else if ( facing==-1 ) {
    	renderObject.modelInstance.transform.rotate(Vector3.Y, -90f);
    }
	}
  
  @Override
  public void onDestroy() {
  	super.onDestroy();
  	// The AI is shut down before the death animation starts, so it cannot queue another animation
  	// over it.
  	ai.onDestroy();
  	getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
  	game.playSFX(Assets.sfxWolfDie);
  	fence.onTrigger();
  	game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter-1]);
  }
   
  // if hit with a fixture from another object
  @Override
  public void onDamage(Fixture fixture, Vector2 normalImpulse, Vector2 point, float amount) {

  	// The immunity window stops one attack from registering twice when it touches both fixtures.
  	if ( immuneTimer<0 && getState()==1 ) {
  		
  		// knockback
  	  System.out.println("mass="+getBody().getMass());
  	  // scl changes the passed normal in place; with mass 10 and normal (1,0) the impulse is
  	  // (-50,0).
  	  getBody().applyLinearImpulse( normalImpulse.scl(-getBody().getMass()*5f), point, true);
  	  
  		// set immune (incase we hit a double fixture for one attack)
  		immuneTimer = immuneMaxTime;
  		
  		// if the hit is from the main fixture
  		if ( fixture == physicsFixture ) {
  			health -= amount;
  		  // Attack and cast animations are not cut short by the damage reaction.
  		  if ( !getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") && !getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast") ) {
  					getAnimationCtrl().animate("damage", 1, 2f, getAnimationListener(), 0.1f);
  				}
  			game.playSFX(Assets.sfxHit1);
				doDmgFlash();
  		}
  		
  		// Checked after every accepted hit, so a health value set to zero elsewhere also ends the
  		// boss here.
  		if ( health<= 0 ) {
  			onDestroy();
  		}
   	}
    
  }
  
  public void setActive() {
  	// Setting the AI to state 0 is how the boss sensor starts the fight.
  	ai.setState(0);
  }

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
   * Add artificial intelligence to this monster
   * @param _ai
   */
  public void addAI(GolemAI _ai) {
  	this.ai = _ai;
  }
  
}
