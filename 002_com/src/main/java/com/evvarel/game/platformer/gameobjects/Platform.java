/*
 * Static box platforms with a themed 3D model picked by half-width. The constructor makes a
 * fixed-rotation static body, keeps its single fixture, and builds a render object placed by the
 * same world-to-render offset used in updateRenderObject. Subclasses only supply the theme, the
 * size and an object type. update does nothing, because a static body never moves on its own.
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

public class Platform extends Entity {
	
	public Fixture playerPhysicsFixture;
	private float 	offsetX;
	private float 	offsetY;
	private String theme;		
	
	
	public Platform(final PlatformerGame game, final String theme, final float boxWidth, final float boxHeight, final float x, final float y)
	{
		super(game, 8, boxWidth, boxHeight);
		
		this.theme = theme;
		yOffsetCentre = 0.0f;
						
		// Create our body definition
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		
		// Create our body in the world using our body definition
		Body box = game.gameWorld.getWorld().createBody(def);

		// Create a polygon shape 
		PolygonShape poly = new PolygonShape();
		// (setAsBox takes half-width and half-height as arguments)
		poly.setAsBox(boxWidth, boxHeight);
		
		
		// Create a fixture definition to apply our shape to
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1.0f; 
		fd.friction = 0.3f;
		fd.filter.categoryBits = (short)this.filterType;
		// Mask 95 sets bits 0 to 4 plus bit 6, so platforms also collide with category 64, which
		// the pendulum's mask 31 excludes.
		fd.filter.maskBits = 95;
		
		// Create our fixture and attach it to the body
		box.createFixture(fd);
		
		// Remember to dispose of any shapes after you're done with them!
		// BodyDef and FixtureDef don't need disposing, but shapes do.
		poly.dispose();
		
		box.setBullet(false);		
		box.setTransform(x, y, 0);
		setOriginalPos(x, y);
		// Keeps the box axis-aligned, matching the model, which is only ever translated.
		box.setFixedRotation(true);
		
		
		setBody(box);
		getBody().setUserData(this);
		// The body has exactly one fixture, created above, so index 0 is that box.
		playerPhysicsFixture = body.getFixtureList().get(0);
		
		Matrix4 xForm = new Matrix4();		
		offsetX = (game.worldFactor * game.hWorldWidth);
		// yOffsetCentre is 0 here, so this reduces to worldFactor × hWorldHeight.
		offsetY = (game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre ));
		xForm.setToTranslation((getBody().getPosition().x * game.worldFactor) - offsetX, (getBody().getPosition().y * game.worldFactor) - offsetY, 0);
		Model model = null;
		// Exact float comparison works because every subclass passes the literal 2, 4 or 8. For
		// example, stone with width 4 loads "data/plat2_stone145.g3db".
		if (boxWidth == 2.0f) {
			model = Assets.assetManager.get("data/plat1_"+theme+"145.g3db", Model.class);
		} else if (boxWidth == 4.0f){
			model = Assets.assetManager.get("data/plat2_"+theme+"145.g3db", Model.class);
		} else if (boxWidth == 8.0f){
			model = Assets.assetManager.get("data/plat4_"+theme+"145.g3db", Model.class);
		}
		renderObject = new RenderObject(game, model, xForm, false, false, 0, "");
		// Drops specular highlights from the first material of the loaded model.
		renderObject.modelInstance.materials.get(0).remove(ColorAttribute.Specular);
		for(int j=0;j<renderObject.modelInstance.nodes.size;j++){
			  // Every node gets the same uniform scale of 4 × worldFactor, applied before
			  // transforms and radius are recalculated.
			  renderObject.modelInstance.nodes.get(j).scale.set(4.0f * game.worldFactor,4.0f * game.worldFactor,4.0f * game.worldFactor);
		}
		renderObject.modelInstance.calculateTransforms();
		// Runs after calculateTransforms so the radius reflects the scaled nodes.
		renderObject.reCalculateRadius();
		game.gameWorldScreen.getRenderObjects().add(renderObject);
	}
	
	@Override
	public void update(final float delta) {
	}	
	
	@Override
	public void updateRenderObject() {
		// Recomputes only the translation from the body position. The rotation is never touched
		// because the body has fixed rotation.
		getRenderObject().modelInstance.transform.setToTranslation((getBody().getPosition().x * game.worldFactor) - offsetX, (getBody().getPosition().y * game.worldFactor) - offsetY, 0);
	}
	
	public AnimationController getAnimationCtrl()
	{
		return renderObject.animationCtrl;
	}	
	public AnimationController.AnimationListener getAnimationListener()
	{
		return renderObject.animListener;
	}	
	
	public float getOffsetX()
	{
		return offsetX;
	}
	
	public float getOffsetY()
	{
		return offsetY;
	}
	
	@Override
	public void setFacing(final int face)
	{
		// Only records the facing; nothing here turns or flips the model.
		this.facing = face;
	}
	
}
