/*
 * Loads a skinned character model, attaches an idle animation to it and draws it with ambient
 * light in a desktop window. create loads all three model files synchronously, then picks the
 * character file by the centimeters flag and sets the camera distance to match. render reuses the
 * instance, camera, batch and animation controller built in create, so create must run first. When
 * animate is true, render advances the animation each frame before drawing.
 */
package test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;

public class TestGame extends ApplicationAdapter {
	public AssetManager assets;

	public PerspectiveCamera cam;

	ModelInstance characterInstance;
	AnimationController animation;
	ModelBatch modelBatch;
	Environment lights;

	Model anim;
	Model characterModel;

	boolean animate = true;
	boolean centimeters = false;

	@Override
	public void create () {
		assets = new AssetManager();

		// All three files are queued whatever the flags are, and finishLoading blocks until they
		// are ready, so the assets.get calls below find them.
		assets.load("data/skeleton_maya_all.g3db", Model.class);
		assets.load("data/skeleton_maya_all_cm.g3db", Model.class);
		assets.load("data/idleAdjusted.g3db", Model.class);
		assets.finishLoading();

		if (centimeters) {
			characterModel = assets.get("data/skeleton_maya_all_cm.g3db", Model.class);
		} else {
			characterModel = assets.get("data/skeleton_maya_all.g3db", Model.class);
		}

		if (animate) {
			anim = assets.get("data/idleAdjusted.g3db", Model.class);
			characterModel.animations.add(anim.animations.first());
			// This renames index 0 of the character's list, which is the appended idle clip only
			// if the character model had no animations of its own; animate("a") below looks it up
			// by this id.
			characterModel.animations.first().id = "a";
		}

		characterInstance = new ModelInstance(characterModel);
		characterInstance.transform.idt();
		characterInstance.calculateTransforms();

		// Standard alpha blending with full opacity, applied to every material of the instance.
		BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f);
		for(int i = 0; i < characterInstance.materials.size; i++) {
			characterInstance.materials.get(i).set(blendingAttribute);
		}

		DefaultShader.Config config = new DefaultShader.Config();
		// Limits the shader to 20 bone matrices for skinning.
		config.numBones = 20;

		modelBatch = new ModelBatch(new DefaultShaderProvider(config));

		cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		if (centimeters) {
			// The centimeter model is ten times larger, so the camera sits ten times farther away:
			// 200 instead of 20 on each axis.
			cam.position.set(200, 200, 200);
		} else {
			cam.position.set(20, 20, 20);
		}
		cam.lookAt(0, 0, 0);
		cam.near = 0.1f;
		cam.far = 1000f;
		cam.update();

		lights = new Environment();
		lights.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));

		if (animate) {
			animation = new AnimationController(characterInstance);
			// A loop count of -1 loops forever at normal speed, with no listener and a 0.2 second
			// blend-in.
			animation.animate("a", -1, 1.0f, null, 0.2f);
		}
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		if (animate) {
			animation.update(Gdx.graphics.getDeltaTime());
		}

		modelBatch.begin(cam);
		modelBatch.render(characterInstance, lights);
		modelBatch.end();
	}

	/**
	 * Opens an 800 by 480 window titled "Game".
	 */
	public static void main (String[] argv) throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Game";
		config.width = 800;
		config.height = 480;
		new LwjglApplication(new TestGame(), config);
	}
}
