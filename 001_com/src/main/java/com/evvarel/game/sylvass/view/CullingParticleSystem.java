package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Class responsible for handling and rendering of {@link ParticleEffect}s. An instance of this class must be provided to its 
 * users, to easily add {@link ParticleBatch}s and {@link ParticleEffect}s. The system def needs to be added to a Modelbatch as a
 * RendableProvider. <br> This needs to be done before rendering. <br>
 * <br> The difference to Gdxs {@link com.badlogic.gdx.graphics.g3d.particles.ParticleSystem} is, that effects are culled
 * by camera frustum and distance before drawing.
 * 
 * */

public class CullingParticleSystem implements RenderableProvider {
	
	/**
	 * Single shared instance. A game passed to later get calls is ignored.
	 */
	private static CullingParticleSystem instance;
	private SylvassGame game;
	private Array<ParticleBatch<?>> batches;
	private Array<ParticleEffect> effects;
	private final Vector3 tmpV3 = new Vector3();
	
	/**
	 * Only provides one instance of of a class at all. Therefore, this method should be used, to access an instance.
	 * */
	public static CullingParticleSystem get(SylvassGame game){
		// Lazy creation without synchronization, so the first call must not race with another
		// thread.
		if (instance == null)
			instance = new CullingParticleSystem(game);
		return instance;
	}
	
	private CullingParticleSystem(SylvassGame game) {
		this.game = game;
		batches = new Array<ParticleBatch<?>>();
		effects = new Array<ParticleEffect>();
	}
	
	/**
	 * Adds a {@link ParticleBatch} to this particle system.
	 * @param batch Batch to add.
	 * */
	public void add (ParticleBatch<?> batch) {
		batches.add(batch);
	}
	
	/**
	 * Adds a {@link ParticleEffect} to this particle system.
	 * @param effect Effect to add.
	 * */
	public void add (ParticleEffect effect) {
		effects.add(effect);
	}
	
	/**
	 * Removes a {@link ParticleEffect} from this particle system.
	 * @param effect Effect to remove.
	 * */
	public void remove (ParticleEffect effect) {
		// Matches by identity, not equals.
		effects.removeValue(effect, true);
	}
	
	/**
	 * Removes all {@link ParticleEffect}s from this particle system.
	 * */
	public void removeAll () {
		// Only the effects are cleared. Registered batches stay.
		effects.clear();
	}
	
	/**
	 * Simple distance and frustum culling.
	 * @param cam Camera viewing the particle effects.
	 * @param pos Starting position of the particle effect.
	 * @param dst2 Distance to cull beyond.
	 * @param radius Radius of the sphere tested against the frustum.
	 * 
	 * */
	private boolean isVisibleInFrustum(Camera cam, Vector3 pos, float dst2, float radius){
		// The cheaper-to-skip frustum test runs first. dst2 is a squared distance, so a range of
		// 50 units needs 2500.
		if (!cam.frustum.sphereInFrustum(pos, radius))
			return false;
		if (cam.position.dst2(pos) > dst2)
			return false;
		return true;
	}
	
	/**
	 * Updates all effects.
	 * */
	public void update(float d, float dSqr) {
		// The caller supplies the delta and its square, e.g. 0.016 and 0.000256. Every controller
		// gets them before its effect updates.
		for(ParticleEffect effect : effects) {
			for(ParticleController pc : effect.getControllers()){
				pc.deltaTime = d;
				pc.deltaTimeSqr = dSqr;
			}
			effect.update();
		}
	}
	
	/**
	 * Updates and draws all particle effects.
	 * */
	public void updateAndDraw() {
		// Unlike draw, this performs no culling and does not set controller delta times.
		for (ParticleEffect effect : effects) {
			effect.update();
			effect.draw();
		}
	}
	
	/**
	 * Calls begin() on all {@link ParticleBatch}s of this particle system.
	 * */
	public void begin () {
		for (ParticleBatch<?> batch : batches)
			batch.begin();
	}
	
	/**
	 * Calls draw on all {@link ParticleEffect}s of this particle system, if it is in the camera frustum.
	 * */
	public void draw () {
		// The first controller's position stands for the whole effect, so each effect needs at
		// least one controller. animationDistance is compared as a squared distance.
		for (ParticleEffect effect : effects)
			if (isVisibleInFrustum(game.gameWorldScreen.camera, 
					effect.getControllers().first().transform.getTranslation(tmpV3), 
					game.settings.animationDistance, 
					3f))
				effect.draw();
	}

	/**
	 * Calls end() on all {@link ParticleBatch}s of this particle system.
	 * */
	public void end () {
		for (ParticleBatch<?> batch : batches)
			batch.end();
	}

	@Override
	public void getRenderables (Array<Renderable> renderables, Pool<Renderable> pool) {
		// Batches only hold renderables after begin, draw and end have run for the frame.
		for (ParticleBatch<?> batch : batches)
			batch.getRenderables(renderables, pool);
	}

	/**
	 * Returns a list of {@link ParticleBatch}s of this particle system.
	 * */
	public Array<ParticleBatch<?>> getBatches () {
		return batches;
	}
}
