package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Static object that signals a linked entity when it is hit.
 */
public class Trigger extends Entity {
		
	
	/**
	 * setAsBox takes half-extents, so WIDTH and HEIGHT of 1 give a 2 x 2 world-unit box.
	 */
	private static final float WIDTH = 1f;
	private static final float HEIGHT = 1f;

	protected float offsetX;
	protected float offsetY;

	private Entity linkedEntity;
    
	/**
	 * Create a new Trigger at the given position, set up physics and load graphic
	 * 
	 * @param game    game object
	 * @param modelName name of the graphic to load
	 * @param xPos      world position X
	 * @param yPos      world position Y
	 * @param linkedEntity entity notified when this trigger is hit
	 */
	public Trigger(PlatformerGame game, String modelName, float xPos, float yPos, Entity linkedEntity) {
		super(game, 8, WIDTH, HEIGHT);

		objectType = 320;
		
		this.linkedEntity = linkedEntity;
		
        // death and health stuff
      	deathMaxTime = 0f;
      	yOffsetCentre = 1.0f;
      	
      	// create physical body
      	BodyDef bodyDef = new BodyDef();
      	// A static body does not move under physics, but update still rebuilds the render
      	// transform every frame.
      	bodyDef.type = BodyDef.BodyType.StaticBody;
      	Body body = game.gameWorld.getWorld().createBody(bodyDef);
      	
      	// define physical shape and add to body
      	PolygonShape box = new PolygonShape();
      	// Box2D treats these as half sizes: the fixture spans 1 unit either side of the body
      	// centre.
      	box.setAsBox(WIDTH, HEIGHT);
      	
      	FixtureDef fd = new FixtureDef();
      	fd.shape = box;
      	fd.density = 1f;
      	fd.friction = 0.6f;
      	fd.restitution = 0.35f;
      	fd.filter.categoryBits = (short) filterType;
      	// Mask 31 sets bits 0 to 4, so the trigger collides with categories 1, 2, 4, 8 and 16.
      	fd.filter.maskBits = 31;
      	body.createFixture(fd);
      	// createFixture copies the shape, so the native shape can be freed straight away.
      	box.dispose();
      	
      	// set position from parameters
      	body.setTransform(xPos, yPos, 0);
      	setBody(body);
      	getBody().setUserData(this); 

      // create graphics for the actor
			Matrix4 xForm = new Matrix4();
			offsetX = game.worldFactor*game.hWorldWidth;
			// Example: worldFactor 2, hWorldHeight 5, yOffsetCentre 1 gives offsetY 2*5 + 2*1 =
			// 12.
			offsetY = game.worldFactor*game.hWorldHeight + game.worldFactor*yOffsetCentre;
			xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, getBody().getPosition().y*game.worldFactor - game.worldFactor*game.worldHeight*0.5f, 0);
      	renderObject = new RenderObject(game, modelName, modelName, xForm, true, false, 0, "");
			game.gameWorldScreen.getRenderObjects().add(renderObject);
      	
			// set the position on screen
      getBody().setTransform(xPos, yPos, 0);
      setOriginalPos(xPos, yPos);
         
			// Translate the Renderer
			renderObject.modelInstance.transform.setToTranslation(
          getBody().getPosition().x*game.worldFactor - offsetX, 
          getBody().getPosition().y*game.worldFactor - offsetY, 
          0
      );
	}

  @Override
   public void update(float delta) {
 		super.update(delta);
 		
		// Translate the Renderer
		renderObject.modelInstance.transform.setToTranslation(
            getBody().getPosition().x*game.worldFactor - offsetX, 
            getBody().getPosition().y*game.worldFactor - offsetY, 
            0
        );
		// 57.29578 is 180/pi, turning the body angle from radians into the degrees rotate expects.
		renderObject.modelInstance.transform.rotate(Vector3.Z, 57.29578f*getBody().getAngle());
 		
		// Recalculate the transform
 		renderObject.modelInstance.calculateTransforms();
	}
  
  /**
   * Return the creation parameters of this trigger: the id of the linked entity.
   */
  @Override
  public String getParams() {
  	// The constructor does not check linkedEntity, so a null link throws a NullPointerException
  	// here and in onDamage.
  	return ""+linkedEntity.id;
  }
  
  // if hit with a fixture from another object
  @Override
  public void onDamage(Fixture fixture, Vector2 normalImpulse, Vector2 point, float amount) {
  	// Call the 'onTrigger' method of the linked entity
  	linkedEntity.onTrigger();
  }
}
