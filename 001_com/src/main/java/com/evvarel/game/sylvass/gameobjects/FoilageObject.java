/*
 * Builds render-only foliage with no physics body: a G3DB model instance, an optional texture,
 * per-axis scale and optional alpha blending. It lowers the position by half the scaled model
 * height and stores the result as the starting transform. From the scaled model it computes a
 * bounding center, dimensions and radius. The constructor fills pos and the flags before calling
 * create, because create reads pos, animated and alpha. An AnimationController exists only for
 * animated foliage.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class FoilageObject
{

	public String appliedTextureName = "";
	private Vector3 tmpV3 = new Vector3();
	public Vector3 pos = new Vector3();
	public Vector3 axisScale = new Vector3();
	/**
	 * Holds only a translation to the lowered pos; scale lives in the nodes, not in this matrix.
	 */
	public Matrix4 startTransform = new Matrix4();

	public int objectType;
	public boolean animated;
	public boolean alpha;

	protected Model model;
	public Texture appliedTexture;
	public ModelInstance modelInstance;
	public AnimationController animationCtrl;

	private SylvassGame game;
	public String modelName = "";

	public final Vector3 center = new Vector3();
	public final Vector3 dimensions = new Vector3();
	/**
	 * Half the diagonal of the scaled bounding box, set in create.
	 */
	public float radius = 1f;
	public int id = -1;
	private boolean isWater = false;

	public boolean newInstance = false;
	
	
	/**
	 * Static and shared by every instance as scratch space. create copies center and dimensions
	 * out of it right away, so nothing per-object stays in it.
	 */
	protected static final BoundingBox bounds = new BoundingBox();

	public FoilageObject(SylvassGame game, String modelName, String textureName, float x, float y, float z, float u, float v, float w, boolean anim, boolean alpha)
	{
		this.game = game;
		this.objectType = 951;

		this.appliedTextureName = textureName;
		this.modelName = modelName;
		pos.set(x, y, z);
		axisScale.set(u, v, w);

		this.animated = anim;
		this.alpha = alpha;
		
		create(modelName, textureName, x, y, z, u, v, w);
	}

	public void create(String modelName, String textureName, float x, float y, float z, float u, float v, float w)
	{
		// An empty name leaves appliedTexture null, and the loop that sets textures is then
		// skipped. A non-empty name is loaded as a new Texture owned by this object.
		if(textureName.length() > 0)
			appliedTexture = new Texture(textureName);
		else
			appliedTexture = null;
		
		// The path is built from the lowercased name, so "Fern" loads "data/fern.g3db".
		model = Assets.getModel("data/" + modelName.toLowerCase() + ".g3db");
		modelInstance = new ModelInstance(model);
		
		Gdx.app.log("DBG", "Pos before="+pos);
		
		BoundingBox box = new BoundingBox();
		modelInstance.calculateBoundingBox(box);
		// The box is measured before scaling, so the height is multiplied by v. A height of 2 with
		// v = 1.5 moves pos.y from 10 to 8.5.
		pos.y = pos.y- ((box.getHeight() * v) / 2);
		
		startTransform = new Matrix4();
		startTransform.idt();
		startTransform.setToTranslation(pos);
		modelInstance.transform.set(startTransform);
		
		if(appliedTexture != null)
			for(int i = 0; i < modelInstance.materials.size; i++)
				modelInstance.materials.get(i).set(TextureAttribute.createDiffuse(appliedTexture));
		
		// Each node gets the same per-axis scale, so nested nodes compound it with their parents'
		// scale.
		for(int i = 0; i < modelInstance.nodes.size; i++)
			modelInstance.nodes.get(i).scale.set(u, v, w);
		
		modelInstance.calculateTransforms();
		// Bounds are taken after calculateTransforms so they include the scale and the
		// modelInstance transform. Dimensions of (2, 4, 4) have length 6, giving radius 3.
		modelInstance.calculateBoundingBox(bounds);
		bounds.getCenter(center);
		bounds.getDimensions(dimensions);
		radius = dimensions.len() / 2f;
		
		if(alpha)
		{
			BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
			for(int i = 0; i < modelInstance.materials.size; i++)
			{
				modelInstance.materials.get(i).set(blendingAttribute);
				// An alpha test of 0.2 discards nearly transparent fragments, so blended leaves
				// don't draw faint edges.
				modelInstance.materials.get(i).set(new FloatAttribute(FloatAttribute.AlphaTest, 0.2f));
			}
		}
		Gdx.app.log("DBG", "> Created Foilage");
		
		// animationCtrl stays null when animated is false, so callers must check animated before
		// using it.
		if(animated)
			animationCtrl = new AnimationController(modelInstance);
	}

	public void update(float delta)
	{
	}
}
