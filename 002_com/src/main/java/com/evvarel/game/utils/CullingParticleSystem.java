package com.evvarel.game.utils;

import com.evvarel.game.platformer.PlatformerGame;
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
 * Handles and renders {@link ParticleEffect}s like libGDX's ParticleSystem, but draws only the
 * effects inside the game world camera's frustum. Added to a ModelBatch as a RenderableProvider.
 */
public class CullingParticleSystem implements RenderableProvider {

	private static CullingParticleSystem instance;
	private PlatformerGame game;
	private Array<ParticleBatch<?>> batches;
	private Array<ParticleEffect> effects;
	private final Vector3 tmpV3 = new Vector3();

	/**
	 * Single shared instance. A game passed to later calls is ignored.
	 */
	public static CullingParticleSystem get(PlatformerGame game) {
		if (instance == null)
			instance = new CullingParticleSystem(game);
		return instance;
	}

	private CullingParticleSystem(PlatformerGame game) {
		this.game = game;
		batches = new Array<ParticleBatch<?>>();
		effects = new Array<ParticleEffect>();
	}

	public void add(ParticleBatch<?> batch) {
		batches.add(batch);
	}

	public void add(ParticleEffect effect) {
		effects.add(effect);
	}

	public void remove(ParticleEffect effect) {
		effects.removeValue(effect, true);
	}

	/**
	 * Clears the effects only; the batches stay.
	 */
	public void removeAll() {
		effects.clear();
	}

	/**
	 * dst2 is a squared distance.
	 */
	private boolean isVisibleInFrustum(Camera cam, Vector3 pos, float dst2, float radius) {
		if (!cam.frustum.sphereInFrustum(pos, radius))
			return false;
		if (cam.position.dst2(pos) > dst2)
			return false;
		return true;
	}

	public void update(float d, float dSqr) {
		for (ParticleEffect effect : effects) {
			for (ParticleController pc : effect.getControllers()) {
				pc.deltaTime = d;
				pc.deltaTimeSqr = dSqr;
			}
			effect.update();
		}
	}

	public void begin() {
		for (ParticleBatch<?> batch : batches)
			batch.begin();
	}

	/**
	 * Draws each effect whose first controller lies within the camera's frustum and far distance,
	 * with a radius of 3 world meters.
	 */
	public void draw() {
		Camera cam = game.gameWorldScreen.getCamera();
		for (ParticleEffect effect : effects)
			if (isVisibleInFrustum(cam,
					effect.getControllers().first().transform.getTranslation(tmpV3),
					cam.far * cam.far,
					3f * game.worldFactor))
				effect.draw();
	}

	public void end() {
		for (ParticleBatch<?> batch : batches)
			batch.end();
	}

	@Override
	public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
		for (ParticleBatch<?> batch : batches)
			batch.getRenderables(renderables, pool);
	}

	public Array<ParticleBatch<?>> getBatches() {
		return batches;
	}
}
