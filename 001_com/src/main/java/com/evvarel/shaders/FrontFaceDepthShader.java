package com.evvarel.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;

/**
 * Depth shader for the shadow pass that culls front faces, so only back faces write depth. This
 * keeps lit surfaces from shadowing themselves (shadow acne).
 */
public class FrontFaceDepthShader extends DepthShader {

	public static class Config extends DepthShader.Config {
		public Config() {
			super();
			defaultCullFace = GL20.GL_FRONT;
		}

		public Config(String vertexShader, String fragmentShader) {
			super(vertexShader, fragmentShader);
			defaultCullFace = GL20.GL_FRONT;
		}
	}

	public FrontFaceDepthShader(final Renderable renderable, final Config config) {
		super(renderable, config);
	}

	/**
	 * A material's own cull face attribute would win in DefaultShader, so front faces are culled
	 * again after the material is bound.
	 */
	@Override
	protected void bindMaterial(final Attributes attributes) {
		super.bindMaterial(attributes);
		context.setCullFace(GL20.GL_FRONT);
	}
}
