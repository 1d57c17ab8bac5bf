/*
 * Base libGDX screen that sets up a Bullet physics world with a perspective camera, model, shadow,
 * sprite and decal batches and a particle system, and draws them. create() must run once before
 * any drawing. It initialises Bullet through init(), then builds the camera, the world, the
 * batches, the particle batches and the camera controller, most of which take that camera.
 * obtainVisibleEntities fills visibleEntities, and renderWorld reads that list for both the shadow
 * pass and the main pass, so it must run first each frame for both passes to match the current
 * camera. dispose releases the world, registered disposables and the batches.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.BulletEntity;
import com.evvarel.game.sylvass.BulletWorld;
import com.evvarel.game.sylvass.CameraController;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.FoilageObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.view.CullingParticleSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.ModelInstanceParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.PointSpriteParticleBatch;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.LocalRayResult;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.LinearMath;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

/**
 * The Screen callbacks here are empty; drawing happens only when a caller invokes beginRender and
 * renderWorld.
 */
public class BaseBulletScreen implements Screen {

	/** the camera **/
	public PerspectiveCamera camera;
	public CameraController cameraCtrl;
	public CullingParticleSystem particleSystem;
	public PointSpriteParticleBatch pointSpriteBatch;
	private BillboardParticleBatch billboardParticleBatch;
	private ModelInstanceParticleBatch modelInstanceParticleBatch;
	/**
	 * Entities inside the camera frustum as of the last obtainVisibleEntities call; the list is
	 * cleared and refilled on each call and read by renderWorld.
	 */
	protected final Array<BulletEntity> visibleEntities = new Array<BulletEntity>();
	protected int foilageVisibleCount = 0;
	/**
	 * Process-wide guard so Bullet.init() runs only once, even when several screens call create().
	 */
	private static boolean initialized = false;
	public ModelBatch shadowBatch;

	public SpriteBatch spriteBatch;

	/** our bullet physics world **/
	public BulletWorld world;

	/** model batch to draw stuff **/
	public ModelBatch modelBatch;

	public DecalBatch decalBatch;

	/** model instances in the world **/
	public Array<ModelInstance> modelInstances = new Array<ModelInstance>();
	public ArrayList<FoilageObject> foilageObjects = new ArrayList<FoilageObject>();
	
	/**
	 * Everything added here is disposed, and the list cleared, in dispose(), right after the
	 * physics world.
	 */
	public Array<Disposable> disposables = new Array<Disposable>();

	/**
	 * Last mode passed to setDebugMode; 0 means debug drawing is off, which is how toggleDebugMode
	 * reads the world's mode.
	 */
	public int debugMode = 0;
	public SylvassGame game;
	public Vector3 ownPlayerPos;
	public Vector3 cameraOffset;
	public Vector3 targetUp;
	public Vector3 targetBack;
	protected Vector3 targetPosLast;

	protected Matrix4 worldTrans = new Matrix4();

	protected ClosestNotMe rayCallback;

	/**
	 * Clears the colour and depth buffers, plus the coverage buffer when the buffer format uses
	 * coverage sampling, then initialises the Bullet native library. Bullet.init must come before
	 * any Bullet object is created, which is why create calls this before createWorld.
	 */
	public static void init()
	{
		if (initialized)
			return;
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
		Bullet.init();

		Gdx.app.log("Bullet", "Version = "+LinearMath.btGetVersion());
		
		initialized = true;
	}

	/**
	 * Factory for the physics world, called from create() once the camera exists because the world
	 * is given that camera; a subclass can override it to supply its own world.
	 */
	public BulletWorld createWorld()
	{
		return new BulletWorld(camera);
	}

	public BaseBulletScreen(SylvassGame game) {
		this.game = game;
		// create() reads game.settings and game.editorMode; the creator calls it once the subclass
		// fields are initialised.
	}

	public void create () {
		init();
		// Both the colour shader and the depth (shadow) shader are set to 20 bones, so skinned
		// models can go through either batch.
		DefaultShader.Config config = new DefaultShader.Config();
		config.numBones = 20;
		modelBatch = new ModelBatch(new DefaultShaderProvider(config));
		DepthShader.Config dConfig = new DepthShader.Config();
		dConfig.numBones = 20;
		shadowBatch = new ModelBatch(new DepthShaderProvider(dConfig));

		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();
		// Keeps the shorter screen side at 3 units and scales the other side by the aspect ratio:
		// 1920x1080 gives a 5.33 x 3 viewport, and 1080x1920 gives 3 x 5.33.
		if (width > height) {
			camera = new PerspectiveCamera(67, 3f * width / height, 3f);
		} else {
			camera = new PerspectiveCamera(67, 3f, 3f * height / width);
		}
		camera.position.set(7f, 7f, 0f);
		camera.lookAt(0,0,0);
		camera.near = 0.1f;
		// Editor mode sees 1000 units further: with cameraFar 300 the far plane is 1300 in the
		// editor and 300 otherwise.
		if (game.editorMode)
			camera.far = game.settings.cameraFar+1000;
		else
			camera.far = game.settings.cameraFar;
		Gdx.app.log("INF", "Cam far="+camera.far);
		camera.update();

		// The world is built only after the camera is positioned and updated, because createWorld
		// hands it the camera.
		world = createWorld();

		spriteBatch = new SpriteBatch();

		ownPlayerPos = new Vector3();
		cameraOffset = new Vector3(0,0,0);
		targetPosLast = new Vector3(0,0,0);
		targetUp = new Vector3(0,1,0);
		targetBack = new Vector3(0,0,0);
		// CameraGroupStrategy orders decals relative to this camera, so it needs the camera
		// created above.
		decalBatch = new DecalBatch(new CameraGroupStrategy(camera));

		// The particle batches also bind to the camera, and effects load synchronously inside this
		// call, so create() blocks until every effect file is in memory.
		createParticleSystem();

		cameraCtrl = new CameraController(camera, game);
		cameraCtrl.updateKeyBinds();
	}

	/**
	 * Registers the point-sprite, billboard and model-instance batches with the shared particle
	 * system before loading effects, because the effect loader receives the system's batch list
	 * and binds each effect to those batches.
	 */
	private void createParticleSystem() {
		particleSystem = CullingParticleSystem.get(game);
		pointSpriteBatch = new PointSpriteParticleBatch();
		pointSpriteBatch.setCamera(camera);
		billboardParticleBatch = new AdditiveParticleBatch(ParticleShader.AlignMode.Screen, true, 100);
		billboardParticleBatch.setCamera(camera);
		modelInstanceParticleBatch = new ModelInstanceParticleBatch();
		particleSystem = CullingParticleSystem.get(game);
		particleSystem.add(pointSpriteBatch);
		particleSystem.add(billboardParticleBatch);
		particleSystem.add(modelInstanceParticleBatch);
		loadParticleEffects();
	}

	private void loadParticleEffects() {
		// The load parameter carries the batches currently in the system, which is why all three
		// were added before this method runs.
		ParticleEffectLoader.ParticleEffectLoadParameter loadParam = new ParticleEffectLoader.ParticleEffectLoadParameter(particleSystem.getBatches());
		ParticleEffectLoader loader = new ParticleEffectLoader(new InternalFileHandleResolver());

		// Replaces the ParticleEffect loader on the shared asset manager, so any later
		// ParticleEffect load through it also resolves internal files.
		Assets.assetManager.setLoader(ParticleEffect.class, loader);
		Assets.assetManager.load("data/1_vampiric_roar.ef", ParticleEffect.class, loadParam); //1
		Assets.assetManager.load("data/2_bull_rush.ef", ParticleEffect.class, loadParam); //2
		Assets.assetManager.load("data/3_fireball.ef", ParticleEffect.class, loadParam); //3
		Assets.assetManager.load("data/4_frostball.ef", ParticleEffect.class, loadParam); //4
		Assets.assetManager.load("data/5_inferno.ef", ParticleEffect.class, loadParam); //5
		Assets.assetManager.load("data/6_fireblast.ef", ParticleEffect.class, loadParam); //6
		Assets.assetManager.load("data/7_telekinetic_storm.ef", ParticleEffect.class, loadParam);//7
		Assets.assetManager.load("data/8_psyke_storm.ef", ParticleEffect.class, loadParam);//8
		Assets.assetManager.load("data/9_warp.ef", ParticleEffect.class, loadParam);//9
		Assets.assetManager.load("data/10_psyke_barrier.ef", ParticleEffect.class, loadParam);//10
		Assets.assetManager.load("data/11_explosive_arrow.ef", ParticleEffect.class, loadParam);//11
		Assets.assetManager.load("data/12_frost_arrow.ef", ParticleEffect.class, loadParam);//12
		Assets.assetManager.load("data/14_charged_arrow.ef", ParticleEffect.class, loadParam);//14
		Assets.assetManager.load("data/15_root_arrow.ef", ParticleEffect.class, loadParam);//15
		Assets.assetManager.load("data/16_fire_trap.ef", ParticleEffect.class, loadParam);//16
		Assets.assetManager.load("data/16_fire_trap_expl.ef", ParticleEffect.class, loadParam);//16
		Assets.assetManager.load("data/17_ice_trap.ef", ParticleEffect.class, loadParam);//17
		Assets.assetManager.load("data/17_ice_trap_expl.ef", ParticleEffect.class, loadParam);//17
		Assets.assetManager.load("data/18_circle_of_healing.ef", ParticleEffect.class, loadParam);//18
		Assets.assetManager.load("data/19_healing_touch.ef", ParticleEffect.class, loadParam);//19
		Assets.assetManager.load("data/21_ice_expl.ef", ParticleEffect.class, loadParam);//21
		Assets.assetManager.load("data/22_acid_expl.ef", ParticleEffect.class, loadParam);//22
		Assets.assetManager.load("data/23_blood_expl.ef", ParticleEffect.class, loadParam);//23
		Assets.assetManager.load("data/24_arcane_expl.ef", ParticleEffect.class, loadParam);//24
		Assets.assetManager.load("data/25_focus_field.ef", ParticleEffect.class, loadParam);//25
		Assets.assetManager.load("data/26_fire_field.ef", ParticleEffect.class, loadParam);//26
		Assets.assetManager.load("data/27_acid_field.ef", ParticleEffect.class, loadParam);//27
		Assets.assetManager.load("data/28_cap_point.ef", ParticleEffect.class, loadParam);//28
		Assets.assetManager.load("data/29_torch.ef", ParticleEffect.class, loadParam);//29
		Assets.assetManager.load("data/30_bonfire.ef", ParticleEffect.class, loadParam);//30
		Assets.assetManager.load("data/31_ambiance_green.ef", ParticleEffect.class, loadParam);//31
		Assets.assetManager.load("data/32_ambiance_blue.ef", ParticleEffect.class, loadParam);//32
		Assets.assetManager.load("data/33_ambiance_snow.ef", ParticleEffect.class, loadParam);//33
		Assets.assetManager.load("data/34_ambiance_red.ef", ParticleEffect.class, loadParam);//34
		Assets.assetManager.load("data/35_pulse_ring_blue1.ef", ParticleEffect.class, loadParam);//35
		Assets.assetManager.load("data/36_spark_ring_up_blue1.ef", ParticleEffect.class, loadParam);//36
		Assets.assetManager.load("data/37_spark_ring_up_green2_5.ef", ParticleEffect.class, loadParam);//37
		Assets.assetManager.load("data/38_fire_field_10s.ef", ParticleEffect.class, loadParam);//38
		Assets.assetManager.load("data/39_healingball.ef", ParticleEffect.class, loadParam);//39
		Assets.assetManager.load("data/40_bolster_def.ef", ParticleEffect.class, loadParam);//40
		Assets.assetManager.load("data/41_bolster_off.ef", ParticleEffect.class, loadParam);//41
		Assets.assetManager.load("data/42_weaken_def.ef", ParticleEffect.class, loadParam);//42
		Assets.assetManager.load("data/43_weaken_off.ef", ParticleEffect.class, loadParam);//43
		Assets.assetManager.load("data/rainofarrows_m.ef", ParticleEffect.class, loadParam);
		// Blocks until every queued asset, not only these effects, has finished loading.
		Assets.assetManager.finishLoading();
	}

	private void renderParticleEffects(float delta)
	{
		// Advances all effects, passing delta and its square, and draws them into the particle
		// batches. The system is then handed to modelBatch as a renderable provider, so modelBatch
		// must already be between begin and end, as renderWorld ensures.
		particleSystem.update(delta, delta*delta);
		particleSystem.begin();
		particleSystem.draw();
		particleSystem.end();
		modelBatch.render(particleSystem, game.envManager.environment);
	}

	@Override
	public void dispose () {
		// The world goes first, then every registered disposable, then the four batches, with each
		// field nulled after it is released.
		world.dispose();
		world = null;
		for (Disposable disposable : disposables) {
			disposable.dispose();
		}
		disposables.clear();
		modelBatch.dispose();
		modelBatch = null;
		decalBatch.dispose();
		decalBatch = null;
		shadowBatch.dispose();
		shadowBatch = null;
		spriteBatch.dispose();
		spriteBatch = null;
	}

	protected void beginRender(boolean lighting)
	{
		// Sets the viewport to the full back buffer, clears to opaque black and refreshes the
		// camera matrices.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		camera.update();
	}

	/**
	 * Runs the world's frustum test on every entity using the current detail distance and skydome
	 * setting. It sets each entity's isVisible flag and collects the visible ones; an entity
	 * outside the frustum is flagged false and left out of the list.
	 */
	public void obtainVisibleEntities()
	{
		visibleEntities.clear();
		for (BulletEntity e : world.entities)
		{
			if (world.isVisibleInFrustum(camera, e, game.settings.detailDistance, game.settings.useSkydome)) {
				visibleEntities.add(e);
				e.isVisible = true;
			} else {
				e.isVisible = false;
			}
		}
	}

	/** Renders shadows, the visible world, particles and custom models **/
	protected void renderWorld(final float delta)
	{
		// The shadow pass runs only when shadows are enabled and the environment manager is not
		// skipping them. The shadow light is centred on the game world screen's player position
		// and faces along the camera direction.
		if (game.settings.useShadows && !game.envManager.skipShadows) {
			game.envManager.shadowLight.begin(game.gameWorldScreen.ownPlayerPos, camera.direction);
			shadowBatch.begin(game.envManager.shadowLight.getCamera());
			// In character-only mode only characters cast shadows; otherwise every visible entity
			// except ground objects does. Both branches cast body.userData to GameObject, so every
			// visible entity's body must carry a GameObject there.
			if (game.settings.charShadowOnly) {
				for (final BulletEntity entity : visibleEntities) {
					if (((GameObject)entity.body.userData).isCharacter) {
						shadowBatch.render(entity.modelInstance);
					}
				}
			} else {
				for (final BulletEntity entity : visibleEntities) {
					if (!((GameObject)entity.body.userData).groundObject)
						shadowBatch.render(entity.modelInstance);
				}
			}
			shadowBatch.end();
			game.envManager.shadowLight.end();
		}

		// The main pass clears again whether or not the shadow pass ran, so it starts from empty
		// colour and depth buffers.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// render3d
		modelBatch.begin(camera);
		world.render(modelBatch, game.envManager.environment, visibleEntities, game.settings.detailDistance);
		// Flushing draws the queued world geometry now. Particles and custom models queued
		// afterwards are then sorted apart from it and drawn after it.
		modelBatch.flush();

		renderParticleEffects(delta);
		// draw custom models
		for (int i = 0; i < modelInstances.size; i++) {
			// Custom instances are drawn every frame with the environment lighting and skip the
			// frustum test that world entities go through.
			modelBatch.render(modelInstances.get(i), game.envManager.environment);
		}

		// The skydome is drawn without the environment, and it is skipped in editor mode even when
		// enabled.
		if (game.settings.useSkydome && !game.editorMode)
			modelBatch.render(game.envManager.spaceSphereInstance);

		modelBatch.end();
	}

	/**
	 * Closest-hit ray callback that ignores one rigid body, so a ray starting inside that body
	 * reports the nearest other object.
	 */
	public class ClosestNotMe extends ClosestRayResultCallback {
		protected btRigidBody m_me;

		public ClosestNotMe (btRigidBody character, Vector3 from, final Vector3 to) {
			super(from, to);
			m_me = character;
		}

		@Override
		public float addSingleResult(LocalRayResult rayResult, boolean normalInWorldSpace) {
			// Returning 1.0, the largest hit fraction, leaves the recorded closest hit untouched,
			// so the excluded body never becomes the result; every other hit goes through the
			// normal closest-hit logic.
			if (rayResult.getCollisionObject() == m_me)
				return 1.0f;

			return super.addSingleResult(rayResult, normalInWorldSpace);
		}
	}

	public void setDebugMode(int mode)
	{
		debugMode = mode;
		// The world receives the camera's combined projection-view matrix together with the mode,
		// for use in debug drawing.
		world.setDebugMode(mode, camera.combined);
	}

	/**
	 * Starting with meshes shown, this cycles through three states: debug off, then wireframe over
	 * meshes, then wireframe only with meshes hidden, then back to meshes shown and debug off.
	 */
	public void toggleDebugMode()
	{
		if (world.getDebugMode()==0)
			this.setDebugMode(DebugDrawer.DebugDrawModes.DBG_DrawWireframe);
		else {
			if (world.renderMeshes)
				world.renderMeshes = false;
			else {
				world.renderMeshes = true;
				setDebugMode(0);
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void render(float delta) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}
}
