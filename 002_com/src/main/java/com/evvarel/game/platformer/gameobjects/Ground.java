/*
 * Builds a static Box2D body for a themed rectangular ground block and a matching 3D model
 * instance, then adds that model to the screen's render list. The constructor works in a fixed
 * order: first the body and its single box fixture, then the render offsets, then a model chosen
 * by half extents, then scaling. Each frame, updateRenderObject maps the body position into render
 * space with the offsets fixed at construction. update does nothing.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Ground extends Entity {

	/**
	 * Holds the one fixture the constructor creates.
	 */
	public Fixture playerPhysicsFixture = null;
	private float offsetX;
	private float offsetY;

	public Ground(PlatformerGame game, String theme, float halfWidth, float halfHeight, float x, float y) {
		super(game, 8, halfWidth, halfHeight);

		// This must be set before offsetY is computed, because offsetY adds worldFactor times it.
		// At zero, offsetY reduces to worldFactor times hWorldHeight.
		yOffsetCentre = 0; // player runs on exact centre
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		Body box = game.gameWorld.getWorld().createBody(def);
		PolygonShape poly = new PolygonShape();

		poly.setAsBox(halfWidth, halfHeight);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1f;
		fd.friction = 0.3f;
		fd.filter.categoryBits = (short) filterType;
		fd.filter.maskBits = 95;

		// Box2D copies the shape into the fixture, so the shape can be disposed right after.
		box.createFixture(fd);
		poly.dispose();

		box.setBullet(false);
		box.setTransform(x, y, 0);
		setOriginalPos(x, y);

		// Make sure rotation of the body is locked
		box.setFixedRotation(true);

		setBody(box);
		getBody().setUserData(this);

		// The body has just this one fixture, so index 0 is the box.
		playerPhysicsFixture = body.getFixtureList().get(0);

		// RENDERING -------------------------------------------
		Matrix4 xForm = new Matrix4();
		// Render x is worldFactor times (body x minus hWorldWidth). For example, a body at x =
		// hWorldWidth draws at 0.
		offsetX = (game.worldFactor * game.hWorldWidth);
		offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);

		Model model = null;
		// halfHeight 8 is checked first, so a 4 by 8 block gets the double model whatever its
		// width. A width other than 2, 4, 8 or 16 falls back to the ground2 model. Floats are
		// compared exactly, which matches the integer sizes the subclasses pass.
		if (halfHeight == 8){
			model = Assets.assetManager.get("data/ground2_double_" + theme + "145.g3db", Model.class);
		} else if (halfWidth == 2){
			model = Assets.assetManager.get("data/ground1_" + theme + "145.g3db", Model.class);
		} else if (halfWidth == 4){
			model = Assets.assetManager.get("data/ground2_" + theme + "145.g3db", Model.class);
		} else if (halfWidth == 8){
			model = Assets.assetManager.get("data/ground4_" + theme + "145.g3db", Model.class);
		} else if (halfWidth == 16){
			model = Assets.assetManager.get("data/ground8_" + theme + "145.g3db", Model.class);
		} else {
			model = Assets.assetManager.get("data/ground2_" + theme + "145.g3db", Model.class);
		}
		
		renderObject = new RenderObject(game, model, xForm, false, false, 0, "");

		// Transform a bit
		renderObject.modelInstance.materials.get(0).remove(ColorAttribute.Specular);
		// Only the first material loses its specular attribute. Each node is then scaled by 4
		// times worldFactor, and calculateTransforms rebuilds the node transforms so the new scale
		// applies before reCalculateRadius runs.
		for (int j = 0; j < renderObject.modelInstance.nodes.size; j++) {
			renderObject.modelInstance.nodes.get(j).scale.set(4 * game.worldFactor, 4 * game.worldFactor, 4 * game.worldFactor);
		}
		renderObject.modelInstance.calculateTransforms();		
		renderObject.reCalculateRadius();

		
		game.gameWorldScreen.getRenderObjects().add(renderObject);
	}

	/**
	 * Nothing changes per step for this static block.
	 */
	@Override
	public void update(float delta) {

	}

	@Override
	public void updateRenderObject() {
		// This uses the offsets fixed at construction, so the model redraws where the body now
		// sits.
		getRenderObject().transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	public AnimationController getAnimationCtrl() {
		return renderObject.animationCtrl;
	}

	public AnimationController.AnimationListener getAnimationListener() {
		return renderObject.animListener;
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
