/*
 * Kinematic Box2D platform that travels back and forth at a set velocity and copies its body
 * position onto a 3D model. The constructor builds the body, picks a model by width and registers
 * the render object. update adds up the distance travelled, flips the velocity past maxDist and
 * moves the model to match. dx, dy and maxDist are kept apart from the live direction, so
 * getParams and updateParams see the configured values rather than a reversed one.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class MovingPlatform extends Entity {

	public Fixture physicsFixture;

	/**
	 * Half the world size in scaled units, subtracted so that Box2D coordinates land in a model
	 * space centred on the world.
	 */
	private float offsetX, offsetY;

	Vector2 pos = new Vector2();
	/**
	 * Live velocity in world units per second; its sign flips at each end of travel, so it can
	 * differ from dx, dy.
	 */
	Vector2 dir = new Vector2();
	/**
	 * Distance covered on the current leg; reset to 0 at each reversal and by updateParams.
	 */
	public float dist = 0;

	float maxDist = 0;

	private String theme;

	public boolean isCarryPlayer = false;

	private float dx, dy;

	public MovingPlatform(PlatformerGame game, String theme, float w, float h, float xPos, float yPos, float dx, float dy, float maxDist) {
		super(game, 16, w, h);

		this.theme = theme;
		// direction
		this.dir.x = dx;
		this.dir.y = dy;

		this.maxDist = maxDist;

		this.dx = dx;
		this.dy = dy;

		yOffsetCentre = 0;

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.KinematicBody;
		Body box = game.gameWorld.getWorld().createBody(def);
		PolygonShape poly = new PolygonShape();
		// setAsBox takes half extents, so w = 2 gives a box 4 units wide and 2 × h tall.
		poly.setAsBox(w, h);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1f;
		fd.friction = 0.3f;
		fd.filter.categoryBits = (short) this.filterType;
		fd.filter.maskBits = 95;
		box.createFixture(fd);
		poly.dispose();

		box.setBullet(false);
		box.setTransform(xPos, yPos, 0f);
		this.setOriginalPos(xPos, yPos);
		box.setFixedRotation(true);
		this.setBody(box);
		getBody().setUserData(this);

		physicsFixture = body.getFixtureList().get(0);
		physicsFixture.setUserData("mp");

		// Render Obj
		Matrix4 xForm = new Matrix4();
		// Calculate world offset
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * this.yOffsetCentre;

		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
		Model model = null;

		// Only the half-widths 2, 4 and 8, which the themed subclasses pass, select a model file;
		// the theme string is spliced into the file name.
		if (w == 2f) {
			model = Assets.assetManager.get("data/plat1_" + theme + "145.g3db", Model.class);
		} else if (w == 4f) {
			model = Assets.assetManager.get("data/plat2_" + theme + "145.g3db", Model.class);
		} else if (w == 8f) {
			model = Assets.assetManager.get("data/plat4_" + theme + "145.g3db", Model.class);
		}

		this.renderObject = new RenderObject(game, model, xForm, false, false, 0, "");
		this.renderObject.modelInstance.materials.get(0).remove(ColorAttribute.Specular);

		// scale
		for (int j = 0; j < this.renderObject.modelInstance.nodes.size; j++) {
			// calculateTransforms must run after the node scaling so the change reaches the
			// instance, and the radius is then recomputed from the scaled result.
			this.renderObject.modelInstance.nodes.get(j).scale.set(4f * game.worldFactor, 4f * game.worldFactor, 4f * game.worldFactor);
		}
		this.renderObject.modelInstance.calculateTransforms();
		this.renderObject.reCalculateRadius();
		game.gameWorldScreen.getRenderObjects().add(this.renderObject);
	}

	@Override
	public String getParams() {
		// Reports the configured values rather than dir, so a reversed platform still saves its
		// original direction.
		return "" + dx + "," + dy + "," + maxDist;
	}

	@Override
	public void update(float delta) {
		// Example: dir (2, 0) and delta 0.02 add 0.04 per frame, so with maxDist 4 the direction
		// flips after about 100 frames and the platform shuttles between its start and about 4
		// units along dir.
		dist += dir.len() * delta;

		// reverse direction once the travel distance is reached
		if (dist > maxDist) {
			dir.scl(-1);
			dist = 0;
		}

		getBody().setLinearVelocity(dir);

		this.renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	public AnimationController getAnimationCtrl() {
		return this.renderObject.animationCtrl;
	}

	public AnimationController.AnimationListener getAnimationListener() {

		return this.renderObject.animListener;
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

	/**
	 * Restores the given direction and moves the body there; resetting dist makes the next leg run
	 * a full maxDist from x, y.
	 */
	public void updateParams(float newDx, float newDy, float newMaxDist, float x, float y) {
		dx = newDx;
		dy = newDy;
		dir.x = dx;
		dir.y = dy;
		maxDist = newMaxDist;
		setOriginalPos(x, y);

		getBody().setTransform(x, y, 0f);
		dist = 0;
	}

}
