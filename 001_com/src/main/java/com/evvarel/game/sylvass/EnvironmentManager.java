/*
 * Builds and maintains the libGDX 3D environment for the game world: ambient light, optional fog,
 * an optional shadow-casting directional light, a looping ambience particle effect and a sky
 * sphere. The constructor sets all of these up from game.settings, and update must then run every
 * frame so that the particle effect follows the player and the sky sphere stays centred on the
 * camera. updateShadowLight, updateFog and updateAmbienceParticleEffect re-apply one setting after
 * it changes. updateEnvironment replaces the colours, sun direction and ambience path, then
 * rebuilds everything in turn. Rebuilt lights read the shared colour and direction fields, so they
 * always use the latest values.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class EnvironmentManager {

    private SylvassGame game;
    
    public Environment environment;
    private DirectionalLight sunLight;
    private Vector3 sunDirection = new Vector3();
    /**
     * Stays null until an ambience effect is created, and every method checks it before removing
     * the effect from the particle system.
     */
    public ParticleEffect effect = null;
    private ColorAttribute ambienceAttrib;
    public ModelInstance spaceSphereInstance;
    /**
     * Set by updateEnvironment when the sun colour is pure black, and updateShadowLight then
     * builds no shadow light.
     */
    public boolean skipShadows = false;
    private Color sunColor;
    private Color ambientColor;
    private Color fogColor;

    public ShadowLight shadowLight;
    /**
     * Holds a translation to the own player's position, which update applies to the ambience
     * effect.
     */
    private Matrix4 worldTrans;

    /**
     * Kept so that updateAmbienceParticleEffect can create the effect later, once the particle
     * count setting becomes positive.
     */
    private String currentAmbiencePath;
    
    public EnvironmentManager(SylvassGame game)
    {
        this.game = game;

        // Starts as identity, so an effect created here sits at the origin until the first update
        // call moves it.
        worldTrans = new Matrix4().idt();
        
        sunColor = new Color(1,1,1,1f);
        fogColor = new Color(0.52f, 0.52f, 0.6f, 0.45f);
        ambientColor = new Color(1,1,1,1f);
        sunDirection = new Vector3(0.3f, -1f, 0.3f);
        environment = new Environment();
		ambienceAttrib = new ColorAttribute(ColorAttribute.AmbientLight, ambientColor.r, ambientColor.g, ambientColor.b, ambientColor.a);
		environment.set(ambienceAttrib);
		currentAmbiencePath = "data/32_ambiance_blue.ef";
		// ambienceEffects also serves as the particle cap, so zero or less disables the effect,
		// and editor mode never gets one.
		if (game.settings.ambienceEffects>0 && !game.editorMode)
			setAmbienceParticleEffect(currentAmbiencePath);

        if(game.settings.useShadows)
        {
            // Shadow view size follows the viewport aspect ratio
            shadowLight = new ShadowLight(game.settings.shadowSampling, (int)(game.settings.shadowSampling/game.gameWorldScreen.aspectRatio), 160f, 160f/game.gameWorldScreen.aspectRatio, 0.1f, 192f);
            shadowLight.set((sunColor.r), (sunColor.g),
                    (sunColor.b),
                    sunDirection.x, sunDirection.y, sunDirection.z);
            environment.add(shadowLight);            
            // Setting shadowMap as well as adding the light lets the renderer draw shadows from
            // it.
            environment.shadowMap = shadowLight;
        }
        else
        {
            shadowLight = null;
        }

        if(game.settings.useFog)
        {
            environment.set(new ColorAttribute(ColorAttribute.Fog, fogColor.r, fogColor.g, fogColor.b, fogColor.a));
        }

        Model spaceModel = Assets.getModel("data/invsphere.g3db");
        Matrix3 m = new Matrix3();
        m.val[com.badlogic.gdx.math.Matrix3.M00] = 1.0f;
        m.val[com.badlogic.gdx.math.Matrix3.M11] = 1.0f;

        m.val[com.badlogic.gdx.math.Matrix3.M22] = 1.0f;
        spaceModel.meshes.first().transformUV(m);
        spaceSphereInstance = new ModelInstance(spaceModel);
        spaceSphereInstance.materials.first().set(TextureAttribute.createDiffuse(Assets.skydomeTex1));
        for(int i=0; i<spaceSphereInstance.nodes.size; i++)
        {
            // Applies the same uniform scale to every node, for example cameraFar 100 gives (100 -
            // 12) / 11 = 8.
            spaceSphereInstance.nodes.get(i).scale.set((game.settings.cameraFar-12.0f)/11.0f, (game.settings.cameraFar-12.0f)/11.0f, (game.settings.cameraFar-12.0f)/11.0f);
        }
        // Node transforms must be recalculated after the scale change, or the bounding box below
        // would use stale values.
        spaceSphereInstance.calculateTransforms();
        BoundingBox skyDomeBB = new BoundingBox();
        spaceSphereInstance.calculateBoundingBox(skyDomeBB);
        Gdx.app.log("DBG", "ORIGINAL SPACE DOME SIZE:" + skyDomeBB.max + "; " + skyDomeBB.min + ", SCALE=" + spaceSphereInstance.transform.getScale(new Vector3()));
    }

    /**
     * Removes any current effect from the particle system before it builds the replacement, so two
     * ambience effects never run at once.
     */
    public void setAmbienceParticleEffect(String ambPath)
    {
    	currentAmbiencePath = ambPath;
        if(effect != null)
            game.gameWorldScreen.particleSystem.remove(effect);
        if(ambPath.length()>0)
        {
	        // AssetManager.get needs the effect already loaded, and copy gives this manager its
	        // own instance instead of sharing the loaded asset.
	        effect = Assets.assetManager.get(currentAmbiencePath, ParticleEffect.class).copy();
	        effect.setTransform(worldTrans);
	        (effect.getControllers().first()).emitter.maxParticleCount = game.settings.ambienceEffects;
	        // init comes after the cap is set because libGDX allocates particle storage from
	        // maxParticleCount during init.
	        effect.init();
	        effect.start();
	        game.gameWorldScreen.particleSystem.add(effect);
        }
    }

    public void transitionAmbience(Color targetColor, float duration)
    {
    }

    public void transitionSunlight(Color targetColor, Vector3 targetDirection, float duration)
    {
    }
    
    /**
     * Must run every frame, since nothing else moves the effect or the sky sphere.
     */
    public void update(float deltaTime)
    {
        worldTrans.setToTranslation(game.gameWorldScreen.ownPlayerPos);
        // Keeping the sphere centred on the camera means the viewer is always inside the dome,
        // wherever they move.
        spaceSphereInstance.transform.setToTranslation(game.gameWorldScreen.camera.position);

        if(effect != null)
        {
            effect.setTransform(worldTrans);
        }
    }
    
    /**
     * Removes the old light first so the environment never holds two shadow lights. It then builds
     * a new one only if shadows are enabled and the sun is not black.
     */
    public void updateShadowLight()
    {
        if(shadowLight != null)
        {
            environment.remove(shadowLight);
            environment.shadowMap = null;
        }
    	if(game.settings.useShadows && !skipShadows)
        {
            Gdx.app.log("INF", "Settings> Changed Shadows: sampling=" + game.settings.shadowSampling + " size=" + game.settings.shadowWidth + "x" + game.settings.shadowHeight + ", view=" + game.settings.shadowWidth + "x" + game.settings.shadowHeight);
            Gdx.app.log("DBG", "Constructing Shadow Light, smw=" + game.settings.shadowSampling + ", smh=" + game.settings.shadowSampling + ", svw=" + game.settings.shadowWidth + ", svh=" + game.settings.shadowHeight + ", near=" + 0.1f + ", far=" + 228f);
    		// Unlike the constructor, this uses a square map of shadowSampling and a view size
    		// taken from shadowWidth and shadowHeight, with a far plane of 228.
    		shadowLight = new ShadowLight(game.settings.shadowSampling, game.settings.shadowSampling, game.settings.shadowWidth, game.settings.shadowHeight, 0.1f, 228f);
            shadowLight.set((sunColor.r), (sunColor.g),
                    (sunColor.b),
                    sunDirection.x, sunDirection.y, sunDirection.z);
            environment.add(shadowLight);            
            environment.shadowMap = shadowLight;        	
        }
    }
    
    /**
     * Adds or removes the fog attribute to match the current useFog setting, using the stored
     * fogColor.
     */
    public void updateFog()
    {    	
    	if(game.settings.useFog)
            environment.set(new ColorAttribute(ColorAttribute.Fog, fogColor.r, fogColor.g, fogColor.b, fogColor.a));
    	else
    		environment.remove(ColorAttribute.Fog);
    }

    /**
     * Creates the effect if there is none and the count is positive. Otherwise an existing effect
     * gets the new cap and is re-initialised and restarted.
     */
    public void updateAmbienceParticleEffect()
    {
        Gdx.app.log("INF", "Settings> Changed Ambience Particle Count: count=" + game.settings.ambienceEffects);

    	if(effect == null && game.settings.ambienceEffects>0)
    	{
	        effect = Assets.assetManager.get(currentAmbiencePath, ParticleEffect.class).copy();
	        effect.setTransform(worldTrans);
            (effect.getControllers().first()).emitter.maxParticleCount = game.settings.ambienceEffects;
	        effect.init();
	        effect.start();
	        game.gameWorldScreen.particleSystem.add(effect);
    	}
    	else if(effect != null)
        {
            Gdx.app.log("INF", "Settings> Changed Ambience Particles: max cnt=" + game.settings.ambienceEffects);
            (effect.getControllers().first()).emitter.maxParticleCount = game.settings.ambienceEffects;
    		effect.init();
            effect.start();
    	}
    }

    /**
     * Reloads environment with new base parameters.
     * @param ambColor
     * @param iSunColor
     * @param iSunDirection
     * @param ambPath
     */
    public void updateEnvironment(Color ambColor, Color iSunColor, Vector3 iSunDirection, String ambPath)
    {
        // The colour arguments are stored as references, while the sun direction is copied into
        // the existing vector.
        this.ambientColor = ambColor;
        this.sunColor = iSunColor;
        this.sunDirection.set(iSunDirection);
        currentAmbiencePath = ambPath;

        // Clearing drops every attribute and light, so ambient light and fog are set again right
        // after and the shadow light is re-added by updateShadowLight.
        environment.clear();
        ambienceAttrib = new ColorAttribute(ColorAttribute.AmbientLight, ambientColor.r, ambientColor.g, ambientColor.b, ambientColor.a);
    	environment.set(ambienceAttrib);
        updateFog();

        // A black sun casts no light, so shadows are skipped, and updateShadowLight below reads
        // this flag.
        skipShadows = sunColor.r == 0 && sunColor.g == 0 && sunColor.b == 0;

        updateShadowLight();

        if(effect != null)
            game.gameWorldScreen.particleSystem.remove(effect);
        // Unlike setAmbienceParticleEffect, this always loads a new effect, so ambPath must name
        // an effect the asset manager already holds.
        effect = Assets.assetManager.get(currentAmbiencePath, ParticleEffect.class).copy();
        effect.setTransform(worldTrans);
        (effect.getControllers().first()).emitter.maxParticleCount = game.settings.ambienceEffects;
        effect.init();
        effect.start();
        game.gameWorldScreen.particleSystem.add(effect);
    }
}
