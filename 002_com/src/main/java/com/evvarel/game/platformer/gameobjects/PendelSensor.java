/*
 * Small static sensor box that Pendulum1 and Pendulum2 use as the fixed pivot for their swinging
 * bodies. It reports overlaps with category-1 fixtures without pushing them. It keeps a reference
 * to the pendulum it belongs to, so setting its original position also sets the parent's.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class PendelSensor extends Entity {

	public Fixture sensorFixture;

	protected float offsetX, offsetY;

	// damage
	protected int touches = 0;
	protected int maxTouches = 5;
	
	private Entity parent; 
	

	public PendelSensor(PlatformerGame game, Entity parent, float xPos, float yPos) {
		super(game, 256, 0.3f, 0.3f);
		
		this.health = 3;
		this.parent = parent;
		// Uses the box half-height, set from the size passed to the base constructor, as the
		// vertical centre offset.
		this.yOffsetCentre = height;
		

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		Body box = game.gameWorld.getWorld().createBody(def);
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(width, height);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 0.0f;
		fd.friction = 0.00f;
		fd.restitution = 0.0f;
		// As a sensor it records contacts but produces no collision response.
		fd.isSensor = true;
		fd.filter.categoryBits = 256;
		fd.filter.maskBits = 1;
		sensorFixture = box.createFixture(fd);
		poly.dispose();

		box.setTransform(xPos, yPos, 0f);
		box.setFixedRotation(true);
		this.setBody(box);
		getBody().setUserData(this);

		

	}


	@Override
	public void update(float delta) {
		super.update(delta);

		
	}
	
	@Override
	public void setOriginalPos(Vector2 originalPos) {
		System.out.println("Orig and sensor set , vec");
		// Writes the same position into the parent's originalPos, so resetting the pivot also
		// resets the pendulum's recorded start.
		this.originalPos.set(originalPos.cpy());
		this.parent.originalPos.set(originalPos.cpy());
	}



	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	@Override
	public void setFacing(int face) {
		this.facing = face;
	}

}
