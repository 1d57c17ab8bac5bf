/*
 * Runs the main play screen of a platformer. It draws a 2D parallax background, then a lit 3D
 * model scene with optional shadows, particle effects and a UI stage on top. The constructor calls
 * create, which first derives the world width, camera distance and scale factor on the shared game
 * object; the cameras, layers and particle batch built afterwards depend on those values. Each
 * render call advances the game world in fixed time steps, blends entity state between steps, and
 * then draws. The lighting methods share one Environment and defer their shadow or sun changes to
 * the render thread.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.BossConversationController;
import com.evvarel.game.platformer.CharacterController;
import com.evvarel.game.platformer.ConversationController;
import com.evvarel.game.platformer.EditorController;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.RenderObject;
import com.evvarel.game.platformer.parallax.ParallaxBackground;
import com.evvarel.game.platformer.parallax.ParallaxLayer;
import com.evvarel.game.platformer.parallax.TextureRegionParallaxLayer;
import com.evvarel.game.platformer.parallax.Utils;
import com.evvarel.game.utils.AdditiveParticleBatch;
import com.evvarel.game.utils.CullingParticleSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class GameWorldScreen implements MyScreen {

    /**
     * Shared game object; create writes the world size fields on it, and the rest of the screen
     * reads level, progress and settings state from it.
     */
    private PlatformerGame game;

    // BACKGROUND
    private SpriteBatch batch;
    private Box2DDebugRenderer renderer;
    public OrthographicCamera parallaxCamera;

    /**
     * These three are edited in place by the update methods and returned by reference from the
     * getters, so a caller that changes them alters the next lighting rebuild.
     */
    private Color ambientColor = new Color(1f,1f,1f,1f);
    private Color sunColor = new Color(1f,1f,1f,1f);
    private Vector3 sunDirection = new Vector3(0.7f, -0.6f, -0.5f);

    Vector3 position = new Vector3();
    Vector3 modelInstPos = new Vector3();
    public ScreenShake screenShake;

    public boolean debug = false;
    private boolean firstRender = true;
    private ParallaxBackground parallaxBackground;

    private UIStage uiStage;
    public InputMultiplexer gamePlayCtrl;
    private ConversationController conversationCtrl;
    private CharacterController controller;
    private Environment environment;
    private Array<RenderObject> renderObjects;
    private ModelBatch modelBatch;
    private GamePlayCamera perspectiveCamera;

    //INTERPOLATING
    private float accumulator;
    /**
     * Fixed step of about 0.01333 s. With the 0.25 s frame cap and a leftover below one step, a
     * single frame runs at most 19 steps (0.2633 / 0.01333 ≈ 19.75).
     */
    private float dt = 1/75f;
    public CullingParticleSystem particleSystem;
    private BillboardParticleBatch billboardParticleBatch;
    /**
     * Scratch vector reused by isVisibleInFrustum so the per-object test allocates nothing; its
     * value is only meaningful inside that call.
     */
    private Vector3 miPos = new Vector3();
    /**
     * Holds the point lights added through addLight, so that reset can remove them from the
     * environment.
     */
    private Array<PointLight> levelLights = new Array<>();
    /**
     * The model is chosen from the chapter at the moment a pooled object is first created, so
     * pooled projectiles keep that model; reset clears the pool so a later chapter builds new
     * ones.
     */
    public final Pool<RenderObject> projectilePool = new Pool<RenderObject>() {

        @Override
        protected RenderObject newObject() {

            Matrix4 xForm = new Matrix4();
            Gdx.app.log("DBG", "new proj, chap="+game.progress.chapter);


            // Chapter 1 gives acid, 2 gives ice, 3 gives lava, and any other value falls back to
            // acid.
            if(game.progress.chapter == 1){
                return new RenderObject(game, "acid_rock", "acid_rock", xForm, true, false, 0, "");
            } else if(game.progress.chapter == 2){
                return new RenderObject(game, "ice_rock", "ice_rock", xForm, true, false, 0, "");
            } else if(game.progress.chapter == 3){
                return new RenderObject(game, "lava_rock", "lava_rock", xForm, true, false, 0, "");
            } else {
                return new RenderObject(game, "acid_rock", "acid_rock", xForm, true, false, 0, "");
            }
        }

    };

    private BossConversationController bossConversationCtrl;
    public EditorController editCtrl;
    private DirectionalShadowLight shadowLight;
    private DirectionalLight sunLight;
    private Vector3 shadowPos = new Vector3();
    private ModelBatch shadowBatch;
    private TextureRegionParallaxLayer layer0,layer1,layer2;

    public GameWorldScreen(PlatformerGame platformerGame) {
        // The game must be stored before create runs, because create reads and writes its fields.
        this.game = platformerGame;
        create();
    }

    /**
     * Adds the light to the environment and records it in levelLights, which reset uses to remove
     * it.
     */
    public void addLight(PointLight light) {
        environment.add(light);
        levelLights.add(light);
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }

    public void create() {

        // The width is derived from the fixed world height and the screen's pixel size, so the
        // view keeps the height and widens or narrows with the display.
        game.worldWidth = Utils.calculateOtherDimension(Utils.WH.height, game.worldHeight, Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        game.hWorldHeight = game.worldHeight*0.5f;
        game.hWorldWidth = game.worldWidth*0.5f;
        // half of the 67 degree field of view, in radians
        game.cameraDistanceMeters=game.hWorldHeight / (float)Math.tan(0.5846852660179138);
        // The factor relates the 1000-unit perspective camera distance to world meters. For
        // example, a world height of 20 gives a half height of 10 and a distance of 10 / 0.6619 ≈
        // 15.11, so the factor is about 66.2.
        game.worldFactor = 1000f / game.cameraDistanceMeters;
        System.out.println("w,h="+game.worldWidth+","+game.worldHeight+", dist="+game.cameraDistanceMeters+", factor="+game.worldFactor);

        batch = new SpriteBatch();
        renderer = new Box2DDebugRenderer();
        parallaxCamera = new OrthographicCamera();
        parallaxCamera.setToOrtho(false, game.worldWidth, game.worldHeight);
        parallaxCamera.update();
        controller = new CharacterController(game);
        conversationCtrl = new ConversationController(game);
        bossConversationCtrl = new BossConversationController(game);
        // The layers are sized from worldWidth and worldHeight, so this must follow the dimension
        // calculation above.
        createLayers(Assets.backgroundParallax);

        create3DStage();
        uiStage = new UIStage(game);

        gamePlayCtrl = new InputMultiplexer();
        // The UI stage sits at index 0, so it sees input first; the character controller only gets
        // events the stage does not handle.
        gamePlayCtrl.addProcessor(0, uiStage.stage);
        gamePlayCtrl.addProcessor(1, controller);
        screenShake = new ScreenShake();
    }

    private void createParticleSystem () {

        particleSystem = CullingParticleSystem.get(game);
        // The batch is tied to the perspective camera, so this must run after create3DStage has
        // set up that camera.
        billboardParticleBatch = new AdditiveParticleBatch(ParticleShader.AlignMode.Screen, true, 100);
        billboardParticleBatch.setCamera(perspectiveCamera);
        particleSystem.add(billboardParticleBatch);

        loadParticleEffects();
    }

    /**
     * The load parameter carries the system's batches, so every loaded effect binds to the
     * additive batch. finishLoading blocks until all effects are ready, which lets
     * showParticleEffect call get without waiting.
     */
    private void loadParticleEffects() {
        ParticleEffectLoader.ParticleEffectLoadParameter
            loadParam = new ParticleEffectLoader.ParticleEffectLoadParameter(
                particleSystem.getBatches());

        ParticleEffectLoader
            loader = new ParticleEffectLoader(new InternalFileHandleResolver());

        Assets.assetManager.setLoader(ParticleEffect.class, loader);
        Assets.assetManager.load("data/005_spell_dmg.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/001_portal.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/teleporter.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/dust.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/gateway.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/trail.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/trail_fire.ef", ParticleEffect.class, loadParam);
        Assets.assetManager.load("data/poof.ef", ParticleEffect.class, loadParam);

        Assets.assetManager.finishLoading();
    }

    /**
     * The name is taken relative to data/, e.g. "poof.ef". The loaded template is copied so that
     * several instances can play at once at different places. The effect is returned so the caller
     * can later pass it to removeParticleEffect.
     */
    public ParticleEffect showParticleEffect(float x, float y, float z, String name){

        Matrix4 effectXForm = new Matrix4();
        effectXForm.idt();
        effectXForm.translate(x,y,z);
        ParticleEffect particleEffect = Assets.assetManager.get("data/" + name, ParticleEffect.class).copy();

        particleEffect.setTransform(effectXForm);
        particleEffect.init();

        particleSystem.add(particleEffect);
        particleEffect.start();

        return particleEffect;
    }

    public void removeParticleEffect(ParticleEffect effect){
        particleSystem.remove(effect);
    }

    public void updateAmbientLight(float r, float g, float b, float a){

        // Environment.clear drops every attribute and light, including point lights added with
        // addLight. The ambient color and a plain sun light are set again here;
        // updateShadowAndLight then swaps the sun for a shadow light if shadows are on.
        environment.clear();
        ambientColor.set(r,g,b,a);
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, ambientColor));
        sunLight = new DirectionalLight().set(sunColor, sunDirection);
        environment.add(sunLight);
        updateShadowAndLight();
    }

    public void updateSunLight(float r, float g, float b, float a, float x, float y, float z){
        // Works like updateAmbientLight, except that it replaces the sun color and direction and
        // keeps the current ambient color.
        environment.clear();
        sunColor.set(r,g,b,a);
        sunDirection.set(x,y,z);
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, ambientColor));
        sunLight = new DirectionalLight().set(sunColor, sunDirection);
        environment.add(sunLight);
        updateShadowAndLight();
    }

    public void updateEnvironment(float ar, float ag, float ab, float aa, float r, float g, float b, float a, float x, float y, float z){
        environment.clear();

        // Replaces the model batch with a new shader provider, so shaders are created again for
        // the rebuilt environment. No sun light is added here; updateShadowAndLight adds it.
        DefaultShader.Config config = new DefaultShader.Config();
        config.numBones=20;
        modelBatch.dispose();
        modelBatch = new ModelBatch(new DefaultShaderProvider(config));

        ambientColor.set(ar, ag, ab, aa);
        sunColor.set(r,g,b,a);
        sunDirection.set(x,y,z);

        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, ambientColor));
        updateShadowAndLight();

    }

    /**
     * The work is posted to the render thread, so lighting changes made by the update methods take
     * full effect only at the start of a later frame. With shadows on, the plain sun light is
     * replaced by a DirectionalShadowLight, which both lights the scene and supplies the shadow
     * map. With shadows off, any shadow light and its map are released and a fresh directional
     * light is added.
     */
    public void updateShadowAndLight(){

        System.out.println("UPD SHADOW");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
        if(game.settings.useShadows){
            if(sunLight!=null){
                environment.remove(sunLight);
                sunLight=null;
                System.out.println("REMOVE SUN LIGHT");
            }
            if(shadowLight!=null){
                environment.remove(shadowLight);
                shadowLight.dispose();
            }

            // The arguments give a 1024x1024 shadow map, a 1700x2700 light viewport, near 1 and
            // far 2500; the far value matches the perspective camera's far plane.
            environment.add((shadowLight = new DirectionalShadowLight(1024, 1024, 1700f, 2700f, 1f, 2500f)).set(sunColor.r, sunColor.g, sunColor.b, sunDirection.x, sunDirection.y, sunDirection.z));
            environment.shadowMap = shadowLight;
            System.out.println("ADD SHADOW LIGHT");
        } else {
            System.out.println("NO SHADOW LIGHT");

            if(shadowLight!=null){
                environment.remove(shadowLight);
                environment.shadowMap=null;
                shadowLight.dispose();
                shadowLight=null;
                System.out.println("REMOVE SHADOW LIGHT");
            }
            if(sunLight!=null){
                environment.remove(sunLight);
            }
            sunLight = new DirectionalLight().set(sunColor, sunDirection);
            environment.add(sunLight);
            System.out.println("ADD SUN LIGHT");
        }
            }});
    }

    /**
     * numBones is set to 20 in both the color and depth shaders, so skinned models animate the
     * same way in the shadow pass as in the main pass. The camera sits at z = 1000, the same
     * distance used for worldFactor in create.
     */
    private void create3DStage() {

        environment=new Environment();
        renderObjects = new Array<>();

        DefaultShader.Config config = new DefaultShader.Config();
        config.numBones=20;
        modelBatch = new ModelBatch(new DefaultShaderProvider(config));

        DepthShader.Config dConfig = new DepthShader.Config();
        dConfig.numBones=20;
        shadowBatch = new ModelBatch(new DepthShaderProvider(dConfig));

        perspectiveCamera=new GamePlayCamera(game, 67,game.worldWidth, game.worldHeight);
        perspectiveCamera.position.set(0f,0f, 1000f);
        perspectiveCamera.lookAt(0,0,0);
        perspectiveCamera.near = 1;
        perspectiveCamera.far = 2500.0f;
        perspectiveCamera.update();

        createParticleSystem();

    }

    /**
     * The cast assumes the first batch is the AdditiveParticleBatch added in createParticleSystem.
     * Resetting its camera keeps the particles tied to this screen's perspective camera.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(gamePlayCtrl);
        ((AdditiveParticleBatch) particleSystem.getBatches().first()).setCamera(perspectiveCamera);
    }

    /**
     * Expects at least three regions. layer0 barely moves and repeats vertically; layer1 and
     * layer2 use larger factors and bottom padding so they move faster and sit at different
     * heights.
     */
    public void createLayers( TextureRegion[] layers) {

        layer0 = new TextureRegionParallaxLayer(layers[0],  game.worldWidth*1.0f, game.worldHeight*1.0f, new Vector2(0.0001f, 0.0001f));
        layer0.setTileModeY(ParallaxLayer.TileMode.repeat);


        layer1 = new TextureRegionParallaxLayer(layers[1],  game.worldWidth*1.0f, new Vector2(0.3f, 0.15f),Utils.WH.width);
        layer1.setPadBottom(game.worldHeight*0.25f);

        layer2 = new TextureRegionParallaxLayer(layers[2],  game.worldWidth*1.638f, new Vector2(0.5f, 0.25f),Utils.WH.width);
        layer2.setPadBottom(-game.worldHeight*0.075f);


        parallaxBackground = new ParallaxBackground();
        parallaxBackground.addLayers(layer0, layer1, layer2);
    }

    private void rendering(float delta) {
        // The screen is cleared before the early returns, so it shows black while a level load is
        // pending. On the first frame it only initializes the UI.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if(game.gameWorld.isLoadPending()) return;
        if(firstRender){
            System.out.println("first render took="+delta);
            firstRender=false;
            uiStage.init();
            return;
        }

        // Order matters: the controller and camera position are updated first, then the shake
        // offset is applied, and only after that are the camera matrices recomputed for this
        // frame.
        game.gameWorldScreen.getController().update(delta);

        updateCameraPosition(delta);
        screenShake.update(delta, perspectiveCamera);
        perspectiveCamera.update();

        // The background is drawn before the 3D pass, so models appear over it.
        batch.begin();
        parallaxBackground.draw(parallaxCamera, batch);
        batch.end();

        if(debug) renderer.render(game.gameWorld.getWorld(), parallaxCamera.combined);

        // The shadow pass must finish before the main pass, because the main shaders sample the
        // shadow map. It culls with the player camera's frustum, so objects outside the view cast
        // no shadow.
        if(game.settings.useShadows){
            if(shadowLight != null){

                shadowPos.set(perspectiveCamera.position.x+50,perspectiveCamera.position.y, 0);
                shadowLight.begin(shadowPos, perspectiveCamera.direction);
                shadowBatch.begin(shadowLight.getCamera());

                for (int i = 0; i < renderObjects.size; i++) {

                    if (isVisibleInFrustum(perspectiveCamera, renderObjects.get(i))) {
                        shadowBatch.render(renderObjects.get(i).modelInstance, environment);
                    }
                }
                shadowBatch.end();
                shadowLight.end();
            }
        }

        modelBatch.begin(perspectiveCamera);
        for (int i = 0; i < renderObjects.size; i++) {

            // Only objects that pass the frustum test advance their animation, so animations of
            // off-screen objects pause.
            if(isVisibleInFrustum(perspectiveCamera,renderObjects.get(i))){
                renderObjects.get(i).updateAnimation(delta);
                modelBatch.render(renderObjects.get(i).modelInstance, environment);
            }
        }
        // The models are flushed before the particles are submitted. Particles go through the same
        // modelBatch, so renderParticleEffects must run between begin and end.
        modelBatch.flush();
        renderParticleEffects(delta);
        modelBatch.end();
        uiStage.update(delta);
    }

    /**
     * Tests a sphere centered at the model transform's translation with the object's radius, so
     * the radius must cover the model around that origin.
     */
    public boolean isVisibleInFrustum (Camera cam, RenderObject instance) {
        instance.modelInstance.transform.getTranslation(miPos);
        if(cam.frustum.sphereInFrustum(miPos, instance.getRadius()))
            return true;
        return false;
    }

    private void renderParticleEffects (float delta) {

        particleSystem.update(delta, delta * delta);

        particleSystem.begin();
        particleSystem.draw();
        particleSystem.end();

        // The particle system is passed to the model batch after it has filled its own batches
        // above.
        modelBatch.render(particleSystem, environment);
    }

    @Override
    public void render(float delta) {
        // levelTime adds the real, uncapped frame time, whereas the simulation and drawing use the
        // capped value.
        game.progress.levelTime+=delta;
        if(delta > .25f) delta = .25f;  // cap the frame time
        accumulator += delta;
        while (accumulator >= dt) {
            // For example, a 0.03 s frame with 0.005 s already stored gives 0.035 s: two steps
            // run, 0.00833 s is left over, and alpha is 0.625.
            updating(dt);
            accumulator -= dt;
        }
        // alpha is the leftover fraction of a step and is always in [0, 1), because the loop
        // ends only once the accumulator holds less than one full dt.
        interpolating(accumulator / dt);

        rendering(delta);
    }

    /**
     * The world is updated before its entities, each with the same fixed step.
     */
    private void updating(float delta) {
        game.gameWorld.update(delta);
        for(Entity e:game.gameWorld.enteties){
            e.update(delta);
        }
    }

    /**
     * Each entity blends its last two simulated states by alpha, so motion looks smooth between
     * fixed steps.
     */
    private void interpolating(float alpha) {
        for(Entity e:game.gameWorld.enteties){
            e.interpolate(alpha);
        }
    }

    /**
     * The camera follows the player's body, raised by 15% of the world height. x is held at or
     * above half the world width, so the view's left edge never passes x = 0; for example, with a
     * world width of 30 and the player at x = 3, the camera x becomes 15. y is held at or above 0.
     */
    private void updateCameraPosition(float delta) {
        parallaxCamera.position.set(game.gameWorld.getPlayer().getBody().getPosition().x, game.gameWorld.getPlayer().getBody().getPosition().y+(game.worldHeight*0.15f), 0);

        if(parallaxCamera.position.x < game.worldWidth*0.5f){
            parallaxCamera.position.x = game.worldWidth*0.5f;
        }
        if(parallaxCamera.position.y < 0){
            parallaxCamera.position.y = 0;
        }
        perspectiveCamera.updatePosition();
    }

    public void clear() {
    }

    /**
     * Only the UI viewport is resized, with its camera centered.
     */
    @Override
    public void resize(int width, int height) {
        Gdx.app.log("SYS", "Resize GameWorkdScreen "+width+"x"+height);

        ((ExtendViewport)uiStage.stage.getViewport()).update(width, height, true);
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
    public void dispose() {
        batch.dispose();
    }

    public CharacterController getController() {
        return controller;
    }

    /**
     * This only replaces the field; the input multiplexer built in create keeps the controller it
     * was given.
     */
    public void setController(CharacterController controller) {
        this.controller = controller;
    }

    public Array<RenderObject> getRenderObjects() {
        return renderObjects;
    }

    public UIStage getUiStage() {
        return uiStage;
    }

    public GamePlayCamera getCamera() {
        return perspectiveCamera;
    }

    public ConversationController getConversationCtrl() {
        return conversationCtrl;
    }

    public BossConversationController getBossConversationCtrl() {
        return bossConversationCtrl;
    }

    public InputMultiplexer getGamePlayCtrl() {
        return gamePlayCtrl;
    }

    public void onLevelComplete(String map) {

        // The level-beyond-max flag must be read before updateMaxLevel changes maxLevel. map must
        // be an integer string, or parseInt throws.
        game.session.updateNrOfLevelsComplete (game.progress.level > game.progress.maxLevel);
        game.progress.updateMaxLevel();
        uiStage.onLevelComplete(Integer.parseInt(map));
        game.progress.saveSlot(game.currentSlot);
    }

    public void removeLight(PointLight light) {
        this.environment.remove(light);
    }

    /**
     * Respawning reloads the current level in full.
     */
    public void respawn() {
        game.gameWorld.load(game.gameWorld.level);
    }

    /**
     * Removes each recorded light from the environment, then empties the list, the particle
     * system, the render objects and the projectile pool.
     */
    public void reset() {
        for(int i=0;i<levelLights.size;i++){
            removeLight(levelLights.get(i));
        }
            levelLights.clear();
            particleSystem.removeAll();
            getRenderObjects().clear();
            projectilePool.clear();
    }

    public Color getAmbientColor() {
        return ambientColor;
    }

    public Color getSunColor() {
        return sunColor;
    }

    public Vector3 getSunDirection() {
        return sunDirection;
    }

    /**
     * Fills the existing array rather than replacing it, so references obtained earlier from
     * getRenderObjects still see the current objects.
     */
    public void setRenderObjects(Array<RenderObject> array) {
        renderObjects.clear();
        renderObjects.addAll(array);
    }
}
