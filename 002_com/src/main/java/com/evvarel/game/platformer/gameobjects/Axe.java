/*
 * Places a spinning collectible model in the Box2D world and keeps its 3D model and optional point
 * light lined up with the body. The constructor builds a kinematic or static sensor box and picks
 * a model name from the category and amount. It then registers the render object, moves the body
 * to the given spot and adds a light for categories 5 and 4. update repositions the model and
 * light only for kinematic bodies, then turns the model. onCollect removes a non-kinematic item,
 * reports it to the game and removes its light.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Axe extends Collectible {

	private static final float WIDTH = 0.5f;
	private static final float HEIGHT = 0.5f;

	private float offsetX, offsetY;
	protected int category;	
	protected int amount;	
	protected boolean kinematic;
	private PointLight light;

	public Axe(PlatformerGame game, int category, int amount, float xPos, float yPos, boolean kinematic) {
		super(game, 128, amount, category, amount, kinematic);

		this.category = category;		
		this.amount = amount;		
		this.kinematic = kinematic;
		
		objectType = 260;		
		yOffsetCentre = HEIGHT;
		
		// create physics body
		BodyDef def = new BodyDef();
		if (kinematic) {
			def.type = BodyDef.BodyType.KinematicBody;
		} else {
			def.type = BodyDef.BodyType.StaticBody;
		}

		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();
		poly.setAsBox(WIDTH, HEIGHT);

		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1f;
		fd.friction = 0.5f;
		fd.isSensor = true;
		fd.filter.categoryBits = (short) filterType;
		// Box2D lets the sensor report contacts only with fixtures whose category bits include bit
		// 1.
		fd.filter.maskBits = 1;
		box.createFixture(fd);

		poly.dispose();

		box.setFixedRotation(true);
		setBody(box);
		getBody().setUserData(this);
		// set renderable component
		Matrix4 xForm = new Matrix4();
		// These offsets turn a scaled body position into model space. For example, with
		// worldFactor 2, hWorldWidth 20 and body x 25, the model x is 50 - 40 = 10. The Y offset
		// also lowers the model by HEIGHT scaled by worldFactor.
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;
		// This is only a starting transform; the model transform is set again below, after the
		// body has been moved.
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0);
		
		// Gives null for any category and amount pair that decideModelName does not list.
		String modelName = decideModelName(category, amount);

		renderObject = new RenderObject(game, modelName, modelName, xForm, false, false, 0, "");
		game.gameWorldScreen.getRenderObjects().add(renderObject);
		// The body must be moved before setOriginalPos, the model translation and addLighting,
		// because all three read its final position.
		getBody().setTransform(xPos, yPos, 0);	
		setOriginalPos(xPos, yPos);
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		
		addLighting();
	}

	private void addLighting() {
		// Category 5 gets a red light, 4 a purple one, and every other category none. update and
		// onCollect rely on light being null in that case.
		if (category == 5) {
			light = new PointLight();
			light.set(Color.RED, getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0, 50000);
			game.gameWorldScreen.addLight(light);
		} else if (category == 4) {
			light = new PointLight();
			light.set(Color.PURPLE, getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0, 50000);
			game.gameWorldScreen.addLight(light);
		} else {
			light = null;
		}
	}

	/**
	 * Maps a category and amount pair to a model name. For example, (1, 5) gives "coin2", and
	 * category 5 ignores the amount and gives "hearth". An unlisted pair such as (1, 2) falls
	 * through to null.
	 */
	private String decideModelName(int cat, int amt) {
		if (cat == 1) {
			if (amt == 1) {
				return "coin1";
			} else if (amt == 5) {
				return "coin2";	
			} else if (amt == 10) {
				return "coin3";				
			}
		} else if (cat == 2) {
			if (amt == 1) {
				return "potion";
			} else if (amt == 3) {
				return "potion2";
			} else if (amt == 10) {
				return "potion3";				
			} else if (amt == 11) {
				return "potion4";				
			} else if (amt == 12) {
				return "potion5";				
			}
		} else if (cat == 3) {
			if (amt == 1) {
				return "gem1";
			} else if (amt == 5) {
				return "gem2";	
			} else if (amt == 10) {
				return "gem3";				
			}
		} else if (cat == 5) {
			return "hearth";
		} else if (cat == 4) {
			if (amt == 1) {
				return "book1";
			} else if (amt == 2) {
				return "book2";
			} else if (amt == 3) {
				return "book1";
			} else if (amt == 4) {
				return "book2";
			}
		} 
		return null;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// Static bodies never move, so only kinematic items need their model and light moved to
		// the body each frame.
		if (kinematic) {
			renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
			if (light != null) {
				light.setPosition(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
			}
		}
		// For static items the transform is not reset here, so each turn adds to the last one at
		// 150 degrees per second. At a delta of 0.016 that is 2.4 degrees per frame.
		renderObject.modelInstance.transform.rotate(Vector3.Y, 150 * delta);
		renderObject.modelInstance.calculateTransforms();
	}

	@Override
	public void updateRenderObject() {
		getRenderObject().modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	@Override
	public String getParams() {
		// Comma-separated category, amount and kinematic flag, for example "2,3,false".
		return "" + category + "," + amount + "," + kinematic;
	}	

	@Override
	public void onCollect() {		
		// A kinematic item ignores collection; only a static one is destroyed and reported.
		if (!isKinematic()) {
			deathMaxTime = 0;
			super.onDestroy();
			game.updateCollectible(category, amount, id);
			if (light != null) {
				game.gameWorldScreen.removeLight(light);
			}
		}
	}
	
	@Override
	public boolean isKinematic() {
		return kinematic;
	}

	@Override
	public void setKinematic(boolean kinematic) {
		this.kinematic = kinematic;
	}

}
