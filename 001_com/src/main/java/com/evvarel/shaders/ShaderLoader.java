package com.evvarel.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Builds a shader program from a pair of internal files, "base.vertex.glsl" and
 * "base.fragment.glsl".
 */
public class ShaderLoader {

	public static ShaderProgram createShader(String vertexBase, String fragmentBase) {
		String vertex = Gdx.files.internal(vertexBase + ".vertex.glsl").readString();
		String fragment = Gdx.files.internal(fragmentBase + ".fragment.glsl").readString();
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled()) {
			Gdx.app.error("ShaderLoader", vertexBase + "/" + fragmentBase + ":\n" + shader.getLog());
		}
		return shader;
	}
}
