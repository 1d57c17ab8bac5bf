/*
 * Compiles a shader program from the internal files BasePath + name + ".vert" and BasePath + name
 * + ".frag"; a program that fails to compile is never returned, and the thrown exception carries
 * both names and the GL log.
 */
package com.sybetra.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Builds shader programs from GLSL files in the internal folder BasePath.
 */
public class ShaderLoader {

	public static String BasePath = "";

	public static ShaderProgram fromFile(String vertexFileName, String fragmentFileName) {
		ShaderProgram shader = new ShaderProgram(Gdx.files.internal(BasePath + vertexFileName + ".vert"),
				Gdx.files.internal(BasePath + fragmentFileName + ".frag"));
		if (!shader.isCompiled())
			throw new GdxRuntimeException("Shader " + vertexFileName + "/" + fragmentFileName + ": " + shader.getLog());
		return shader;
	}
}
