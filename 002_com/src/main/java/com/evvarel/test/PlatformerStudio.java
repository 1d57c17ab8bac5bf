/*
 * Loads six animated 3D characters in a desktop libGDX window and plays a timed scene with them.
 * The models and their extra clips load in create, which must run before render. Each extra clip
 * is renamed and attached to its base model before any ModelInstance is built. Each frame, render
 * calls update to advance a state counter (state, stateTime, actionsTimer, updateActions), then
 * steps every AnimationController and draws all instances and the Stage. getAnimation and
 * loadAnimation cut a keyframe range out of an existing animation.
 */
package com.evvarel.test;

import com.evvarel.game.platformer.gameobjects.MyAnimationListener;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.NodeKeyframe;
import com.badlogic.gdx.graphics.g3d.model.data.ModelAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Only the lifecycle callbacks overridden here (create, resize, render, dispose) do work; the rest
 * come from ApplicationAdapter.
 */
public class PlatformerStudio extends ApplicationAdapter {

    public AssetManager assets;
    public PerspectiveCamera cam;
    ModelInstance characterInstance;
    ModelInstance fairyInstance;
    ModelInstance mushroomInstance;
    ModelInstance dragonInstance;
    ModelInstance wolfInstance;
    ModelInstance treantInstance;
    /**
     * One controller per instance, and render advances each of them every frame; a controller only
     * drives the instance passed to its constructor.
     */
    AnimationController characterAnimationCtrl;
    AnimationController fairyAnimationCtrl;
    AnimationController mushroomAnimationCtrl;
    AnimationController dragonAnimationCtrl;
    AnimationController treantAnimationCtrl;
    AnimationController wolfAnimationCtrl;
    Model characterModel;
    Model fairyModel;
    Model mushroomModel;
    Model dragonModel;
    Model treantModel;
    Model wolfModel;

    /**
     * Each listener wraps its own controller and is passed to every animate or queue call made on
     * that controller.
     */
    public MyAnimationListener characterAnimListener;
    public MyAnimationListener fairyAnimListener;
    public MyAnimationListener mushroomAnimListner;
    public MyAnimationListener dragonAnimListner;
    public MyAnimationListener treantAnimListner;
    public MyAnimationListener wolfAnimListner;

    ModelBatch modelBatch;

    Environment lights;

    float frameTime = 0.01f;
    private StudioCtrl ctrl;
    /**
     * Read every frame in render as the glClearColor value.
     */
    private Color clearColor = Color.GREEN;

    /**
     * Used in both the load and the get call, so the two keys always match ("data/viking.g3db").
     */
    private String modelName = "viking";
    private DirectionalLight sun;
    private Stage stage;
    private Model aniModel;

    /**
     * Seconds since the last state change; update resets it to 0 on every transition, so each
     * threshold counts from the previous step.
     */
    private float stateTime;
    /**
     * Scene step from 0 to 4; update has no branch for 4, so the sequence stops there.
     */
    private int state = 0;
    /**
     * Set by doState4 and cleared once the cast animations start, so the movement phase runs only
     * once.
     */
    private boolean updateActions;
    /**
     * Seconds since the movement phase began; it is never reset.
     */
    private float actionsTimer;
    private boolean updateFlyAway;

    @Override
    public void create() {
        // The controller gets a reference to this app and receives all input events.
        ctrl = new StudioCtrl(this);
        Gdx.input.setInputProcessor(ctrl);

        assets = new AssetManager();

        // All loads are only queued here; finishLoading blocks until every file is in memory, so
        // the get calls below can read them at once.
        assets.load("data/" + modelName + ".g3db", Model.class);
        assets.load("data/viking_spawn.g3db", Model.class);
        assets.load("data/viking_walk.g3db", Model.class);
        assets.load("data/viking_jump2.g3db", Model.class);
        assets.load("data/viking_jump.g3db", Model.class);
        assets.load("data/nymph.g3db", Model.class);
        assets.load("data/nymph_cast.g3db", Model.class);
        assets.load("data/nymph_blow.g3db", Model.class);
        assets.load("data/mushroom.g3db", Model.class);
        assets.load("data/mushroom_walk.g3db", Model.class);
        assets.load("data/mushroom_jump.g3db", Model.class);
        assets.load("data/dragon.g3db", Model.class);
        assets.load("data/dragon_walk.g3db", Model.class);
        assets.load("data/dragon_attack.g3db", Model.class);
        assets.load("data/wolf.g3db", Model.class);
        assets.load("data/wolf_walk.g3db", Model.class);
        assets.load("data/wolf_cast.g3db", Model.class);
        assets.load("data/treant.g3db", Model.class);
        assets.load("data/treant_walk.g3db", Model.class);
        assets.load("data/treant_cast.g3db", Model.class);
        assets.finishLoading();

        characterModel = assets.get("data/" + modelName + ".g3db", Model.class);
        fairyModel = assets.get("data/nymph.g3db", Model.class);
        mushroomModel = assets.get("data/mushroom.g3db", Model.class);
        dragonModel = assets.get("data/dragon.g3db", Model.class);
        wolfModel = assets.get("data/wolf.g3db", Model.class);
        treantModel = assets.get("data/treant.g3db", Model.class);

        // Each clip file holds one animation; its first entry is renamed and appended to the base
        // model's list. This must happen before the ModelInstance constructors below, because an
        // instance copies the model's animations when it is built.
        aniModel = assets.get("data/viking_spawn.g3db", Model.class);
        // Runs on the spawn clip before it is renamed and attached, so the changed hip keyframes
        // are what the character plays as "spawn".
        fixJumpAnimation(aniModel);
        aniModel.animations.first().id = "spawn";
        characterModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/viking_walk.g3db", Model.class);
        aniModel.animations.first().id = "walk";
        characterModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/viking_jump2.g3db", Model.class);
        aniModel.animations.first().id = "jump2";
        characterModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/viking_jump.g3db", Model.class);
        aniModel.animations.first().id = "jump";
        characterModel.animations.add(aniModel.animations.first());

        aniModel = assets.get("data/nymph_cast.g3db", Model.class);
        aniModel.animations.first().id = "cast";
        fairyModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/nymph_blow.g3db", Model.class);
        aniModel.animations.first().id = "blow";
        fairyModel.animations.add(aniModel.animations.first());

        aniModel = assets.get("data/mushroom_jump.g3db", Model.class);
        // The jump clip is registered under "cast" because that is the id updateActions plays on
        // the mushroom.
        aniModel.animations.first().id = "cast";
        mushroomModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/mushroom_walk.g3db", Model.class);
        aniModel.animations.first().id = "walk";
        mushroomModel.animations.add(aniModel.animations.first());

        aniModel = assets.get("data/dragon_walk.g3db", Model.class);
        aniModel.animations.first().id = "walk";
        dragonModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/dragon_attack.g3db", Model.class);
        // The attack clip also goes under "cast", the id updateActions plays on the dragon.
        aniModel.animations.first().id = "cast";
        dragonModel.animations.add(aniModel.animations.first());

        aniModel = assets.get("data/wolf_walk.g3db", Model.class);
        aniModel.animations.first().id = "walk";
        wolfModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/wolf_cast.g3db", Model.class);
        aniModel.animations.first().id = "cast";
        wolfModel.animations.add(aniModel.animations.first());

        aniModel = assets.get("data/treant_walk.g3db", Model.class);
        aniModel.animations.first().id = "walk";
        treantModel.animations.add(aniModel.animations.first());
        aniModel = assets.get("data/treant_cast.g3db", Model.class);
        aniModel.animations.first().id = "cast";
        treantModel.animations.add(aniModel.animations.first());

        // Built after all clips are attached, so "spawn", "walk", "jump2" and "jump" can be played
        // by id.
        characterInstance = new ModelInstance(characterModel);
        characterInstance.transform.idt();
        // x = 4260 + 1040 = 5300 puts the character far outside the camera's view until doState1
        // resets its transform.
        characterInstance.transform.translate(4260 + 1040, 0, 0f);
        characterInstance.calculateTransforms();

        fairyInstance = new ModelInstance(fairyModel);
        fairyInstance.transform.idt();
        // Translate comes before rotate, so later translate calls on this matrix move along the
        // axes rotated 30 degrees about Y.
        fairyInstance.transform.translate(-5250, 70, 0f);
        fairyInstance.transform.rotate(Vector3.Y, 30);
        fairyInstance.calculateTransforms();

        mushroomInstance = new ModelInstance(mushroomModel);
        mushroomInstance.transform.idt();
        mushroomInstance.transform.translate(-5250, 70, 0f);
        mushroomInstance.transform.rotate(Vector3.Y, 30);
        mushroomInstance.calculateTransforms();

        dragonInstance = new ModelInstance(dragonModel);
        dragonInstance.transform.idt();
        dragonInstance.transform.translate(-5250, 70, 0f);
        dragonInstance.transform.rotate(Vector3.Y, 30);
        dragonInstance.calculateTransforms();

        wolfInstance = new ModelInstance(wolfModel);
        wolfInstance.transform.idt();
        // Raised by 35 instead of 70 like the other parked creatures.
        wolfInstance.transform.translate(-5250, 35, 0f);

        wolfInstance.transform.rotate(Vector3.Y, 30);

        // Sets the local scale of each node to 2.5; calculateTransforms afterwards recomputes the
        // node transforms so the new scale shows up.
        for (int j = 0; j < wolfInstance.nodes.size; j++) {
            wolfInstance.nodes.get(j).scale.set(2.5f, 2.5f, 2.5f);
        }
        wolfInstance.calculateTransforms();

        treantInstance = new ModelInstance(treantModel);
        treantInstance.transform.idt();
        treantInstance.transform.translate(-5250, 70, 0f);
        treantInstance.transform.rotate(Vector3.Y, 30);
        treantInstance.calculateTransforms();

        characterAnimationCtrl = new AnimationController(characterInstance);
        // Lets animate restart a clip that is already playing instead of ignoring the call.
        characterAnimationCtrl.allowSameAnimation = true;
        characterAnimListener = new MyAnimationListener(characterAnimationCtrl, "Take 001", "");

        mushroomAnimationCtrl = new AnimationController(mushroomInstance);
        mushroomAnimationCtrl.allowSameAnimation = true;
        mushroomAnimListner = new MyAnimationListener(mushroomAnimationCtrl, "Take 001", "");

        fairyAnimationCtrl = new AnimationController(fairyInstance);
        fairyAnimationCtrl.allowSameAnimation = true;
        fairyAnimListener = new MyAnimationListener(fairyAnimationCtrl, "Take 001", "");

        dragonAnimationCtrl = new AnimationController(dragonInstance);
        dragonAnimationCtrl.allowSameAnimation = true;
        dragonAnimListner = new MyAnimationListener(dragonAnimationCtrl, "Take 001", "");

        wolfAnimationCtrl = new AnimationController(wolfInstance);
        wolfAnimationCtrl.allowSameAnimation = true;
        wolfAnimListner = new MyAnimationListener(wolfAnimationCtrl, "Take 001", "");

        treantAnimationCtrl = new AnimationController(treantInstance);
        treantAnimationCtrl.allowSameAnimation = true;
        treantAnimListner = new MyAnimationListener(treantAnimationCtrl, "Take 001", "");

        // A single attribute object is set on every material of all six instances, with
        // source-alpha blending and opacity 1.
        BlendingAttribute blendingAttribute =
                new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
        for (int i = 0; i < characterInstance.materials.size; i++)
        {
            characterInstance.materials.get(i).set(blendingAttribute);
        }
        for (int i = 0; i < fairyInstance.materials.size; i++)
        {
            fairyInstance.materials.get(i).set(blendingAttribute);
        }
        for (int i = 0; i < mushroomInstance.materials.size; i++)
        {
            mushroomInstance.materials.get(i).set(blendingAttribute);
        }
        for (int i = 0; i < dragonInstance.materials.size; i++)
        {
            dragonInstance.materials.get(i).set(blendingAttribute);
        }
        for (int i = 0; i < wolfInstance.materials.size; i++)
        {
            wolfInstance.materials.get(i).set(blendingAttribute);
        }
        for (int i = 0; i < treantInstance.materials.size; i++)
        {
            treantInstance.materials.get(i).set(blendingAttribute);
        }

        //THIS IS THE SWORD WE NEED TO REMOVE
        for (int i = 0; i < characterInstance.nodes.size; i++)
        {
            // Top-level nodes with the sword id are removed from this instance only; the shared
            // Model keeps them. After removeIndex the following nodes shift left, so i-- makes the
            // loop check the same index again. Any other node has its children searched
            // recursively.
            if (characterInstance.nodes.get(i).id.equals("viking_sword"))
            {
                characterInstance.nodes.removeIndex(i);
                i--;
            }
            else
            {
                searchChildrenAndRemove(characterInstance.nodes.get(i), "viking_sword");
            }
        }


        // Sets how many bone matrices the default shader supports; the shader provider below
        // builds every shader from this config.
        DefaultShader.Config config = new DefaultShader.Config();
        config.numBones = 20;
        modelBatch = new ModelBatch(new DefaultShaderProvider(config));

        // Uses the window size at creation. The camera sits 400 units in front of the origin at
        // height 150 and looks straight along -z, so the view is level.
        cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.position.set(0f, 150f, 400f);
        cam.lookAt(0f, 150f, 0f);
        // With near 0.1 and far 5000, anything more than 5000 units from the camera is clipped.
        cam.near = 0.1f;
        cam.far = 5000f;
        cam.update();

        lights = new Environment();
        // Strong grey ambient light plus a half-strength directional light pointing along -z,
        // toward the scene.
        lights.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));

        sun = new DirectionalLight();
        sun.set(0.5f, 0.5f, 0.5f, 0.0f, 0.0f, -1.0f);
        lights.add(sun);

        stage = new Stage();
        // The UI keeps at least 1440x1080 virtual units and extends width up to 2400 for wider
        // windows.
        stage.setViewport(new ExtendViewport(1440, 1080, 2400, 1080));
    }

    /**
     * Depth-first search for the id. A match is removed from its parent and j-- rechecks the
     * shifted index; otherwise the search goes deeper only into children that have children of
     * their own.
     */
    private void searchChildrenAndRemove(Node node, String idToRemove)
    {
        for (int j = 0; j < node.getChildCount(); j++)
        {
            if (node.getChild(j).id.equals(idToRemove))
            {
                Gdx.app.log("MODEL", "found sword");
                node.removeChild(node.getChild(j));
                j--;
            }
            else if (node.getChild(j).getChildCount() > 0)
            {
                searchChildrenAndRemove(node.getChild(j), idToRemove);
            }
        }
    }

    // Raises hip keyframes that sink below y=34 in the first animation of the model
    private static void fixJumpAnimation(Model aniModel) {
        // Only translation tracks of nodes named Character1_Hips (case-insensitive) change. For
        // example, a keyframe with y = 20 becomes 50.609848 and one with y = 40 is left alone.
        // Each y is printed before the check. The change lands in the Model held by the
        // AssetManager, so every user of that clip sees it.
        for (int i = 0; i < aniModel.animations.first().nodeAnimations.size; i++) {
            if (aniModel.animations.first().nodeAnimations.get(i).node.id.equalsIgnoreCase("Character1_Hips")) {
                for (int j = 0; j < aniModel.animations.first().nodeAnimations.get(i).translation.size; j++) {
                    System.out.println("Y=" + aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y);
                    if (aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y < 34) {
                        aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y = 50.609848f;
                    }
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // true centres the stage camera on the new viewport; the perspective camera keeps the size
        // it was created with.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Disposing the AssetManager also releases every model it loaded, which the instances here
        // depend on.
        modelBatch.dispose();
        stage.dispose();
        assets.dispose();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        float delta = Gdx.graphics.getDeltaTime();
        // update runs first so any transform reset or new animation from a state change takes
        // effect in this frame's controller step. Each controller then reads the same frame delta.
        update(delta);
        characterAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        fairyAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        mushroomAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        dragonAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        treantAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        wolfAnimationCtrl.update(Gdx.graphics.getDeltaTime());
        // All six instances are drawn in one batch with the same camera and lights, followed by
        // the 2D stage on top.
        modelBatch.begin(cam);
        modelBatch.render(characterInstance, lights);
        modelBatch.render(fairyInstance, lights);
        modelBatch.render(mushroomInstance, lights);
        modelBatch.render(dragonInstance, lights);
        modelBatch.render(wolfInstance, lights);
        modelBatch.render(treantInstance, lights);
        modelBatch.end();

        //STAGE / UI
        stage.act();
        stage.draw();
    }

    // Timed sequence of scene states
    private void update(float deltaTime)
    {
        // Timeline from start: spawn after 3 s, fairy cast 2.05 s later, blow queued 2 s after
        // that, movement 16.5 s later, about 23.55 s in total.
        stateTime += deltaTime;

        if(state == 0)
        {
            if(stateTime > 3)
            {
                doState1();
                stateTime = 0;
                state = 1;
            }
        }
        else if(state == 1)
        {
            if(stateTime > 2.05f)
            {
                doState2();
                stateTime = 0;
                state = 2;
            }
        }
        else if(state == 2)
        {
            // The existing inline note refers to doState3 queuing "blow".
            if(stateTime > 2f) //Blow animation starts
            {
                doState3();
                stateTime = 0;
                state = 3;
            }
        }
        else if(state == 3)
        {
            if(stateTime > 16.5f)
            {
                doState4();
                stateTime = 0;
                state = 4;
            }
        }

        // Called every frame in any state; it does nothing until doState4 sets the flag.
        updateActions(deltaTime);
    }

    private void doState4()
    {
        updateActions = true;
    }

    private void updateActions(float deltaTime)
    {
        if(updateActions) {
            // Movement lasts while actionsTimer < 2.5 s. Rates are per second, so totals come to
            // about rate × 2.5: the character moves 250 units along its local x and the fairy
            // −250. The camera climbs 45 and moves 170 toward −z. The transform moves are in each
            // instance's rotated local frame.
            actionsTimer += deltaTime;
            if(actionsTimer < 2.5f)
            {
                mushroomInstance.transform.translate(-6 * deltaTime * 0.75f, 0, 170 * deltaTime);
                dragonInstance.transform.translate(28 * deltaTime, 0, 190 * deltaTime);
                wolfInstance.transform.translate(10 * deltaTime, 0, 155 * deltaTime);
                treantInstance.transform.translate(10 * deltaTime, 0, 160 * deltaTime);
                fairyInstance.transform.translate(-100 * deltaTime, 0, 0);
                characterInstance.transform.translate(100 * deltaTime, 0, 0);
                // Moves the camera in world space; update must follow to rebuild its matrices for
                // this frame.
                cam.translate(0f, 18 * deltaTime, -68f * deltaTime);
                cam.update();
            }
            else
            {
                // The first frame past 2.5 s starts each cast once, playing one time at the given
                // speed with a 0.1 s blend; clearing the flag stops later frames from restarting
                // them.
                mushroomAnimationCtrl.animate("cast", 1, 0.750f, mushroomAnimListner, 0.1f);
                dragonAnimationCtrl.animate("cast", 1, 0.950f, dragonAnimListner, 0.1f);
                treantAnimationCtrl.animate("cast", 1, 0.750f, treantAnimListner, 0.1f);
                wolfAnimationCtrl.animate("cast", 1, 0.750f, wolfAnimListner, 0.1f);
                updateActions = false;
            }
        }
    }

    private void doState3()
    {
        float speed = 0.85f;
        // queue waits for the current "cast" to finish before playing "blow" once at 0.85 speed,
        // instead of cutting it off the way animate does.
        fairyAnimationCtrl.queue("blow", 1, speed, fairyAnimListener, 0.1f);
    }

    private void doState2()
    {
        // idt discards the parked transform, so the translate and rotate that follow place the
        // fairy absolutely near the origin.
        fairyInstance.transform.idt();
        fairyInstance.transform.translate(-200f, 50, 0f);
        fairyInstance.transform.rotate(Vector3.Y, 35);
        fairyInstance.calculateTransforms();

        float speed = 1f;
        fairyAnimationCtrl.animate("cast", 1, speed, fairyAnimListener, 0.1f);
    }

    private void doState1()
    {
        // Same reset pattern, bringing the character from x = 5300 to the front of the camera,
        // turned −30 degrees, before "spawn" plays once at 0.75 speed.
        characterInstance.transform.idt();
        characterInstance.transform.translate(170, 20, -60f);
        characterInstance.transform.rotate(Vector3.Y, -30);
        characterInstance.calculateTransforms();

        float speed = 0.75f;
        characterAnimationCtrl.animate("spawn", 1, speed, characterAnimListener, 0.1f);
    }

    public static void main(String[] args) throws Exception {
        // Must be set before LwjglApplication creates the window, which is then borderless at
        // 1920x1080.
        System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");

        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Game";
        config.width = 1920;
        config.height = 1080;

        new LwjglApplication(new PlatformerStudio(), config);
    }

    // Builds an animation from the keyframes [start, stop) of orig, bound to the nodes of the given instance
    private final Animation getAnimation (final ModelInstance model, final String name, final int start, final int stop, final Animation orig)
    {
        // Each node is found by id in the instance, and nodes it lacks are skipped. Keytimes are
        // copied unchanged, so the new clip keeps the original time offsets. The rotation and
        // translation values, and the scaling keyframe objects themselves, are shared with orig
        // rather than copied. Every present track needs at least stop keyframes, or Array.get
        // throws.
        final Animation ret = new Animation();
        final Array<NodeAnimation> nodeAnims = new Array<NodeAnimation>();

        for(int i = 0; i < orig.nodeAnimations.size; i++)
        {
            final Node node = model.getNode(orig.nodeAnimations.get(i).node.id);
            if(node != null) {
                final NodeAnimation nodeAnim = new NodeAnimation();
                nodeAnim.node = node;
                if(orig.nodeAnimations.get(i).rotation != null) {
                    nodeAnim.rotation = new Array<NodeKeyframe<Quaternion>>();
                    for(int f = start; f < stop; f++)
                    {
                        nodeAnim.rotation.add(new NodeKeyframe<Quaternion>(orig.nodeAnimations.get(i).rotation.get(f).keytime,
                                orig.nodeAnimations.get(i).rotation.get(f).value));
                    }
                }
                if(orig.nodeAnimations.get(i).scaling != null) {
                    nodeAnim.scaling = new Array<NodeKeyframe<Vector3>>();
                    nodeAnim.scaling.addAll(orig.nodeAnimations.get(i).scaling, start, stop - start);
                }
                if(orig.nodeAnimations.get(i).translation != null) {
                    nodeAnim.translation = new Array<NodeKeyframe<Vector3>>();
                    for(int f = start; f < stop; f++)
                    {
                        nodeAnim.translation.add(new NodeKeyframe<Vector3>(orig.nodeAnimations.get(i).translation.get(f).keytime,
                                orig.nodeAnimations.get(i).translation.get(f).value));
                    }
                }
                nodeAnims.add(nodeAnim);
            }
        }

        ret.id = name;
        // Length assumes 30 keyframes per second: start 10, stop 40 gives 30 frames, or 1.0 s.
        ret.duration = (1f/30f) * (stop - start);
        ret.nodeAnimations = nodeAnims;
        return ret;
    }

    // Builds an animation from the keyframes [start, stop) of a loaded model animation, bound to the model's nodes
    protected Animation loadAnimation (Model model, ModelAnimation anim, int start, int stop, String name) {
        Animation animation = new Animation();

        animation.id = name;

        for(ModelNodeAnimation nanim : anim.nodeAnimations) {
            // Searches the model's node tree recursively with case-sensitive ids; node animations
            // whose node is missing are dropped.
            Node node = Node.getNode(model.nodes, nanim.nodeId, true, false);
            if (node == null) continue;

            NodeAnimation nodeAnim = new NodeAnimation();
            nodeAnim.node = node;

            if (nanim.translation != null) {
                nodeAnim.translation = new Array<NodeKeyframe<Vector3>>();
                nodeAnim.translation.ensureCapacity(nanim.translation.size);
                for (int f = start; f < stop; f++) {
                    ModelNodeKeyframe<Vector3> kf = nanim.translation.get(f);
                    // Duration becomes the largest keytime among the copied frames, starting from
                    // the Animation's initial value. For example, frames at 0.5 and 1.2 give 1.2.
                    if (kf.keytime > animation.duration) animation.duration = kf.keytime;
                    // A keyframe without a value falls back to the node's own translation; either
                    // way a new Vector3 is made, so the clip does not share the source vector.
                    nodeAnim.translation.add(new NodeKeyframe<Vector3>(kf.keytime, new Vector3((kf.value == null) ? (node.translation) : (kf.value))));
                }
            }

            if (nanim.rotation != null) {
                nodeAnim.rotation = new Array<NodeKeyframe<Quaternion>>();
                nodeAnim.rotation.ensureCapacity(nanim.rotation.size);
                for (int f = start; f < stop; f++) {
                    ModelNodeKeyframe<Quaternion> kf = nanim.rotation.get(f);
                    if (kf.keytime > animation.duration) animation.duration = kf.keytime;
                    nodeAnim.rotation.add(new NodeKeyframe<Quaternion>(kf.keytime, new Quaternion((kf.value == null) ? (node.rotation) : (kf.value))));
                }
            }

            if (nanim.scaling != null) {
                nodeAnim.scaling = new Array<NodeKeyframe<Vector3>>();
                nodeAnim.scaling.ensureCapacity(nanim.scaling.size);
                for (int f = start; f < stop; f++) {
                    ModelNodeKeyframe<Vector3> kf = nanim.scaling.get(f);
                    if (kf.keytime > animation.duration) animation.duration = kf.keytime;
                    nodeAnim.scaling.add(new NodeKeyframe<Vector3>(kf.keytime, new Vector3((kf.value == null) ? (node.scale) : (kf.value))));
                }
            }

            // Node animations with no copied keyframes in any track, such as when start equals
            // stop, are left out of the result.
            if (((nodeAnim.translation != null) && (nodeAnim.translation.size > 0)) || ((nodeAnim.rotation != null) && (nodeAnim.rotation.size >  0)) || ((nodeAnim.scaling != null) && (nodeAnim.scaling.size >  0)))
                animation.nodeAnimations.add(nodeAnim);
        }

        return animation;
    }
}
