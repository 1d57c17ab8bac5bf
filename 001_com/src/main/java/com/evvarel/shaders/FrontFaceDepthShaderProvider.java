package com.evvarel.shaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

/** A shader provider which creates {@link FrontFaceDepthShader} instances.
 * @see FrontFaceDepthShader */
public class FrontFaceDepthShaderProvider extends BaseShaderProvider {
	
	/** The config used to construct a new {@link FrontFaceDepthShader}, used in {@link #createShader(Renderable)} */
	public final FrontFaceDepthShader.Config config;

	/** Construct a FrontFaceDepthShaderProvider with the specified config
	 * @param config the {@link FrontFaceDepthShader.Config} to use, or null for the default configuration */
	public FrontFaceDepthShaderProvider(final FrontFaceDepthShader.Config config) {
		// A null config falls back to the default, so the config field is never null.
		this.config = (config == null) ? new FrontFaceDepthShader.Config() : config;
	}

	/** Construct a FrontFaceDepthShaderProvider with a {@link FrontFaceDepthShader.Config} built from the given shader sources */
	public FrontFaceDepthShaderProvider(final String vertexShader, final String fragmentShader) {
		this(new FrontFaceDepthShader.Config(vertexShader, fragmentShader));
	}

	/** Construct a FrontFaceDepthShaderProvider with a {@link FrontFaceDepthShader.Config} built from the given shader files */
	public FrontFaceDepthShaderProvider(final FileHandle vertexShader, final FileHandle fragmentShader) {
		this(vertexShader.readString(), fragmentShader.readString());
	}

	/** Construct a FrontFaceDepthShaderProvider with a default {@link FrontFaceDepthShader.Config} */
	public FrontFaceDepthShaderProvider() {
		this(null);
	}

	@Override
	protected Shader createShader(final Renderable renderable) {
		// Every shader created here shares the same config object. Changing its fields afterwards
		// only affects shaders created later, since BaseShaderProvider reuses an existing shader
		// whenever one can render the renderable.
		return new FrontFaceDepthShader(renderable, config);
	}
}
