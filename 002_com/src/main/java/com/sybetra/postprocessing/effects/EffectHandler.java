/*
 * Owns a post-processing chain that currently holds one bloom effect. init resets the timing
 * fields, points shader loading at "shaders/", builds the PostProcessor and adds a
 * quarter-resolution bloom to it. startBloom and startVignette record a duration, zero a timer and
 * enable their effect. reset disables them again. capture, render, resume and dispose forward
 * straight to the processor.
 */
package com.sybetra.postprocessing.effects;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.sybetra.postprocessing.PostProcessor;
import com.sybetra.utils.ShaderLoader;

public class EffectHandler
{
    private PostProcessor					postProcessor;
    private Vignette						vignette;
    private Bloom							bloom;
    
    private float							vignetteTime;
    private float							bloomTime;
    private float							bloomTimer;
    private float							vignetteTimer;
    private float 							maxVignetteIntensity;
    private float 							maxLutIntensity;
    private float 							maxBloomIntensity;
    /**
     * Evaluated once when the class loads, so Gdx.app must already exist at that point.
     */
    private static final boolean			isDesktop = ( Gdx.app.getType() == Application.ApplicationType.Desktop );
    float factor;

    public EffectHandler()
	{
    	init();
	}
    
    public void init()
    {
        vignetteTime				= 0;
        bloomTime					= 0;
        bloomTimer					= 0;
        vignetteTimer				= 0;
        maxVignetteIntensity		= 1f;
        maxLutIntensity				= .5f;
        maxBloomIntensity			= 1.5f;

        // Set before any shader-using object is created, so the processor and bloom load their
        // shaders from this folder.
        ShaderLoader.BasePath = "shaders/";

        postProcessor = new PostProcessor( true, false, isDesktop );
        // Clears both color and depth buffers, because the captured scene uses depth.
        postProcessor.setClearBits( GL20.GL_COLOR_BUFFER_BIT
        					| GL20.GL_DEPTH_BUFFER_BIT );

        // A quarter of the screen size in each axis; a 1920x1080 window gives a 480x270 bloom
        // buffer.
        bloom = new Bloom( ( int )( Gdx.graphics.getWidth() * .25f ),
                ( int )( Gdx.graphics.getHeight() * .25f ) );
        // A low threshold of 0.1 lets even dim pixels contribute to the glow.
        bloom.setThreshold( 0.1f );
        bloom.setEnabled( true );
        postProcessor.addEffect( bloom );
    }
    
    public void startBloom( float time )
    {
        bloomTime		= time;
        bloomTimer		= 0;
        bloom.setEnabled( true );
    }
    
    public void startVignette( float time )
    {
        vignetteTime		= time;
        vignetteTimer		= 0;
        // the vignette effect is never created in init()
        if( vignette != null )
            vignette.setEnabled( true );
    }

    public void resume() 
    {
        // Called when the app resumes, so the processor can rebind its resources.
        postProcessor.rebind();
    }

    public void dispose()
    {
        postProcessor.dispose();
    }
    
    public void render()
    {
        postProcessor.render();
    }
    
    public void capture( float delta )
    {
        postProcessor.capture();
    }
    
    public void reset()
    {
        // Needs the null check; unlike bloom, the vignette may be missing.
        if( vignette != null )
            vignette.setEnabled( false );
        bloom.setEnabled( false );
    }
}
