package com.evvarel.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** depth of field post-process <p>
 * 1. call captureColor() and render the scene into the color FBO, then endCaptureColor()<br>
 * 2. call captureDepth() and render the depth information into the depth FBO, then endCaptureDepth()<br>
 * 3. call render() to draw a full screen quad combining both with the dofbokeh shader
 * */
public class DoFBokeh {

	public static boolean useAlphaChannelAsMask = false;

	public int blurPasses = 1; 

	/** the shader program */
	public ShaderProgram dofBokehShader;

	/** color and depth capture targets */
	private FrameBuffer frameBuffer, depthBuffer;

	private Mesh fullScreenQuad;

	/** clear the capture targets with this color */
	private float r = 0, g = 0, b = 0, a = 0;

	/** decide to free up the color FBO when disposing? */
	private boolean disposeFBO = true;
	
	private SpriteBatch batch;

	private boolean blending = false, capturingColor = false, capturingDepth = false;

	/** the color buffer textures of the capture targets */
	public Texture originalTex, depthTex;

	public float defaultBloomIntensity;

	public float originalIntensity;

	public float bloomIntensity;

	public float treshold;

	/** saved width and height, re-applied to the shader on resume() */
	private int w, h;

	/**
	 * Re-applies the size last given to setSize and re-reads both color buffer textures.
	 */
	public void resume() {
		setSize(w, h);
		
		originalTex = frameBuffer.getColorBufferTexture();
		depthTex = depthBuffer.getColorBufferTexture();
	}

	/** setup with full screen size frame buffers
	 * @param sb SpriteBatch kept by this effect */
	public DoFBokeh(SpriteBatch sb) {
		this.batch = sb;
		// initialize sizes both buffers and the tex_width/tex_height uniforms from Gdx.graphics,
		// so the halved values do not reach them.
		initialize( Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, null, true, true, true);
	}
	

	/** @param FBO_W
	 * @param FBO_H
	 * @param hasDepth
	 * @param useBlending
	 * @param use32bitFBO */
	public DoFBokeh(int FBO_W, int FBO_H, boolean hasDepth, boolean useBlending, boolean use32bitFBO) {
		initialize(FBO_W, FBO_H, null, hasDepth, useBlending, use32bitFBO);
	}

	/** Use previously defined frame buffer instead of creating a new one; it is not disposed by this class
	 * @param sceneIsCapturedHere the FrameBuffer you use to render your entire main visible scene to
	 * @param FBO_W
	 * @param FBO_H
	 * @param useBlending use a frame buffer format with an alpha channel
	 * @param use32bitFBO use 8 bits per channel instead of 16-bit formats */
	public DoFBokeh(int FBO_W, int FBO_H, FrameBuffer sceneIsCapturedHere, boolean useBlending, boolean use32bitFBO) {
		initialize(FBO_W, FBO_H, sceneIsCapturedHere, false, useBlending, use32bitFBO);
		// Set after initialize. dispose then skips the borrowed frameBuffer but still disposes
		// depthBuffer, which this class always creates.
		disposeFBO = false;
	}

	/** Either pass FrameBuffer you want to use, or let it create new 
	 * useAlphaBlending: picks a frame buffer format with an alpha channel<br>
	 * use32bitFBO: picks 8 bits per channel instead of 16-bit formats */
	private void initialize( int FBO_W, int FBO_H, FrameBuffer fbo, boolean hasDepth, boolean useBlending, boolean use32bitFBO ) {
		blending = useBlending;

		Pixmap.Format format = null;
		
		// 32-bit with blending gives RGBA8888, 32-bit without gives RGB888, otherwise RGBA4444 or
		// RGB565. The depth target shares this format, so what is written there has the same
		// per-channel precision.
		if(use32bitFBO) {
			if(useBlending) {
				format = Pixmap.Format.RGBA8888;
			} else {
				format = Pixmap.Format.RGB888;
			}
		} else {
			if(useBlending) {
				format = Pixmap.Format.RGBA4444;
			} else {
				format = Pixmap.Format.RGB565;
			}
		}

		// create the FBO color target for real frame
		if(fbo==null) {
			// hasDepth applies to the color target only; the depth target is always created
			// without a depth attachment.
			frameBuffer = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), hasDepth);
		} else {
			frameBuffer = fbo;
		}

		originalTex = frameBuffer.getColorBufferTexture();
		depthBuffer = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);										 
		depthTex = depthBuffer.getColorBufferTexture();

		fullScreenQuad = createFullScreenQuad();
		
		dofBokehShader = ShaderLoader.createShader("shaders/dofbokeh", "shaders/dofbokeh" );
		if (dofBokehShader.isCompiled()) {
			Gdx.app.log("DBG", "dof compiled\n" + dofBokehShader.getFragmentShaderSource());
			
			Gdx.app.log("DBG", "uniforms:" + dofBokehShader.getUniformType("u_redered_tex"));
			Gdx.app.log("DBG", "uniforms:" + dofBokehShader.getUniformType("kuk"));
			Gdx.app.log("DBG", "uniforms:" + dofBokehShader.getUniformType("blurRadius"));
		}
		// Uniform values persist in the program, so render() only has to set the texture units.
		setBlurRadius(0.75f);
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()); // w and h
	}

	/** sets the blurRadius uniform of the shader */
	private void setBlurRadius(float r) {
		
		dofBokehShader.begin();
		dofBokehShader.setUniformf("blurRadius", r);
		dofBokehShader.end();
	}

	/** 4 0-1 float color values used to clear the capture targets */
	public void setClearColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** Called at start of each frame, the scene will be rendered to an FBO, offscreen */
	public void captureColor() {
		// The flag makes repeated calls no-ops until endCaptureColor, capturePause or render ends
		// the capture, so frameBuffer.begin is not nested.
		if(!capturingColor){ // fix it being called multiple times...
			capturingColor = true;
			
			frameBuffer.begin();
			Gdx.gl.glClearColor(r, g, b, a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			
		}
	}

	/** Called at start of each frame, the depth will be rendered to an FBO, offscreen */
	public void captureDepth() {
		if(!capturingDepth){ // fix it being called multiple times...
			capturingDepth = true;
			depthBuffer.begin();
			Gdx.gl.glClearColor(r, g, b, a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		}
	}

	/** stop capturing, in case you ended up to use a special batch for some objects in the frame
	 * (e.g. batches which should not get special rendering like popup UIs, or especially HUD-fonts which would be blurred hard)
	 * @see #captureColor() 
	 * */
	public void capturePause() {
		// Only ends the buffer if a color capture is open, so calling it twice is harmless.
		// captureContinue resumes without clearing.
		if( capturingColor ) {
			capturingColor = false;
			frameBuffer.end();
		}
	}

	/** The new frame will be blended to previously captured scene 
	 * @see #captureColor()*/
	public void captureContinue() {
		if(!capturingColor){
			capturingColor = true;
			frameBuffer.begin();
		}
	}

	public void update(float delta) {

	}

	/** NOTE: remember to unset / disable all rendering settings before using the pass-results
	 * @see #captureColor()
	 * @see #captureContinue()
	 * @see #capturePause()*/
	public void render() {
		// render closes an open color capture itself, but not a depth capture; endCaptureDepth
		// must be called before render.
		if( capturingColor ) {
			capturingColor = false;
			frameBuffer.end();
		}
		
		// ready texture for post-processing
		depthTex.bind(1);
		originalTex.bind(0);
		
		//bind shader and render
		dofBokehShader.begin();
		dofBokehShader.setUniformi("u_redered_tex", 0);
		dofBokehShader.setUniformi("u_depth_tex", 1);

		// The quad spans clip space -1..1 and uses no camera, so it covers the whole viewport.
		fullScreenQuad.render(dofBokehShader, GL20.GL_TRIANGLE_FAN);
		dofBokehShader.end();
	}

	/** Stores the size and passes it to the shader as texture width and height. */
	private void setSize(int FBO_W, int FBO_H) {
		w = FBO_W;
		h = FBO_H;
		
		dofBokehShader.begin();
		dofBokehShader.setUniformf("tex_width",  FBO_W);
		dofBokehShader.setUniformf("tex_height", FBO_H);
		dofBokehShader.end();
	}

	/** release resources */
	public void dispose() {
		if(disposeFBO) frameBuffer.dispose();

		fullScreenQuad.dispose();
		depthBuffer.dispose();
		
		dofBokehShader.dispose();
	}

	/** creates a full screen quad with texture coordinates
	 */
	private Mesh createFullScreenQuad() {
		
		// Four corners, counter-clockwise from (-1,-1), with texture coordinates running 0..1 and
		// opaque white colors. The order must stay around the quad for the GL_TRIANGLE_FAN in
		// render().
		float[] verts = new float[32];
		
		int i = 0;

		verts[i++] = -1;
		verts[i++] = -1;
		verts[i++] = 0f;
		verts[i++] = 0f;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = -1;
		verts[i++] = 1;
		verts[i++] = 0f;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = -1;
		verts[i++] = 1;
		verts[i++] = 0f;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		verts[i++] = 1;
		
		Mesh tmpMesh = new Mesh(false, 4, 0, new VertexAttribute(Usage.Position, 2, "a_position"), 
				                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), 
				                new VertexAttribute(Usage.ColorUnpacked, 4, "a_color"));
		tmpMesh.setVertices(verts);
		
		return tmpMesh;
	}
	
	public void endCaptureDepth() {
		if( capturingDepth ) {
			capturingDepth  = false;
			depthBuffer.end();
		}
	}

	public void endCaptureColor() {
		if( capturingColor ) {
			capturingColor = false;
			frameBuffer.end();
		}
	}
}
