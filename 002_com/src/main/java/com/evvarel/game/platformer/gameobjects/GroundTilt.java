/*
 * Builds a static Box2D body whose fixture is a four-sided polygon with a sloped top, together
 * with a themed 3D model picked by half width and drop. The model is added to the screen's render
 * list. Construction runs in a fixed order: body and single fixture, render offsets, model lookup,
 * then scaling. updateRenderObject places the model from the body position using the offsets
 * computed once here. update does nothing, so the slope shape is fixed for the life of the body.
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

public class GroundTilt extends Entity {

	/**
	 * Holds the one polygon fixture the constructor creates.
	 */
	public Fixture playerPhysicsFixture = null;
	private float offsetX;
	private float offsetY;

	public GroundTilt(PlatformerGame game, String theme, float halfWidth, float halfHeight, float x, float y, float drop) {
		super(game, 8, halfWidth, halfHeight);

		// This must be set before offsetY is computed, because offsetY adds worldFactor times it.
		yOffsetCentre = 0; // player runs on exact centre
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		Body box = game.gameWorld.getWorld().createBody(def);
		PolygonShape poly = new PolygonShape();

		/*
		 * Quad with a sloped top edge: the left top corner is lowered by drop,
		 * the right top corner is raised by drop.
		 * Tilt up: drop is positive. Slope down: drop is negative
		 */		
		float[] verts = {-halfWidth, halfHeight - drop, -halfWidth, -halfHeight, halfWidth, -halfHeight, halfWidth, halfHeight + drop};
		// Vertices run counter-clockwise from top-left. With half extents 4 by 4 and drop 1, the
		// top-left corner is (-4, 3) and the top-right is (4, 5), a rise of 2 across a width of 8.
		// The magnitude of drop must stay below halfHeight, so both top corners remain above the
		// bottom edge at -halfHeight and the polygon stays convex.
		poly.set(verts);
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

		// The body has just this one fixture, so index 0 is the sloped polygon.
		playerPhysicsFixture = body.getFixtureList().get(0);

		// RENDERING -------------------------------------------
		Matrix4 xForm = new Matrix4();
		// Render x is worldFactor times (body x minus hWorldWidth). With yOffsetCentre at zero,
		// render y is worldFactor times (body y minus hWorldHeight).
		offsetX = (game.worldFactor * game.hWorldWidth);
		offsetY = (game.worldFactor * game.hWorldHeight) + (game.worldFactor * yOffsetCentre);
		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);

		Model model = null;
		// Only half width 4 with drop 1, 1.5, -1 or -1.5 selects a tilt model. Drop -1 maps to the
		// tilt85 file and -1.5 to the tilt60 file. Any other pair falls back to the flat ground2
		// model, whose shape no longer matches the sloped fixture. Floats are compared exactly,
		// which holds for the literal drops the subclasses pass.
		if (halfWidth == 4 && drop == 1){
			model = Assets.assetManager.get("data/ground2_" + theme + "145_tilt15.g3db", Model.class);
		} else if (halfWidth == 4 && drop == 1.5f){
			model = Assets.assetManager.get("data/ground2_" + theme + "145_tilt30.g3db", Model.class);
		} else if (halfWidth == 4 && drop == -1f){
			model = Assets.assetManager.get("data/ground2_" + theme + "145_tilt85.g3db", Model.class);
		} else if (halfWidth == 4 && drop == -1.5f){
			model = Assets.assetManager.get("data/ground2_" + theme + "145_tilt60.g3db", Model.class);
		} else {
			model = Assets.assetManager.get("data/ground2_" + theme + "145.g3db", Model.class);
		}
		
		renderObject = new RenderObject(game, model, xForm, false, false, 0, "");

		// Transform a bit
		renderObject.modelInstance.materials.get(0).remove(ColorAttribute.Specular);
		// Only the first material loses its specular attribute. Each node is scaled by 4 times
		// worldFactor, and calculateTransforms rebuilds the node transforms so the scale applies
		// before reCalculateRadius runs.
		for (int j = 0; j < renderObject.modelInstance.nodes.size; j++) {
			renderObject.modelInstance.nodes.get(j).scale.set(4 * game.worldFactor, 4 * game.worldFactor, 4 * game.worldFactor);
		}
		renderObject.modelInstance.calculateTransforms();		
		renderObject.reCalculateRadius();

		
		game.gameWorldScreen.getRenderObjects().add(renderObject);
	}

	/**
	 * Nothing changes per step for this static slope.
	 */
	@Override
	public void update(float delta) {

	}

	@Override
	public void updateRenderObject() {
		// This uses the same offsets as the constructor, so the model tracks wherever the body is
		// placed.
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
