/*
 * Renders six green boxes under ambient and directional light with a perspective camera driven by
 * CameraInputController. create builds the lights, batches, camera, models and a CelShader sized
 * to the window, and it makes the camera controller the input processor. Each frame updates the
 * controller, clears colour and depth, and draws the model batch between the shader's capture and
 * render calls.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.shaders.CelShader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.ArrayList;

public class TestScreen implements Screen {

    public Environment environment;
    public PerspectiveCamera cam;
    public CameraInputController camController;
    public ModelBatch modelBatch;
    public SpriteBatch spriteBatch;
    public Model model;
    public ArrayList<ModelInstance> instances;

    FrameBuffer buffer1;


    private CelShader celShader;

    private Mesh fullScreenQuad;
    private FrameBuffer src, dest;

    public TestScreen() {
        create();
    }

    public void create() {

        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f));

        modelBatch = new ModelBatch();
        spriteBatch = new SpriteBatch();

        // 67° field of view at (10,10,10) looking at the origin. The far box sits near (−75,0,5),
        // about 86 units away, inside the 300-unit far plane.
        cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.position.set(10f, 10f, 10f);
        cam.lookAt(0, 0, 0);
        cam.near = 0.1f;
        cam.far = 300f;
        cam.update();

        instances = new ArrayList<ModelInstance>();

        ModelBuilder modelBuilder = new ModelBuilder();
        for (int i=0; i<6; i++) {
            // A new box model is built on every pass, so each instance owns its own model; the
            // model field keeps only the last one.
            model = modelBuilder.createBox(5f, 5f, 5f,
                    new Material(ColorAttribute.createDiffuse(Color.GREEN)),
                            Usage.Position | Usage.Normal | Usage.TextureCoordinates);
            instances.add(new ModelInstance(model));
            // Spreads the boxes along −x: box i = 2 moves to (−30, 0, 2).
            instances.get(instances.size()-1).transform.translate(-i*15,0f,i);
        }

        celShader = new CelShader(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());


        camController = new CameraInputController(cam);
        // The controller takes over all input as soon as the screen is constructed, not when it is
        // shown.
        Gdx.input.setInputProcessor(camController);
    }

    @Override
    public void dispose() {
        modelBatch.dispose();
        spriteBatch.dispose();
        // Each instance has its own model, so each model is disposed exactly once here.
        for (ModelInstance instance : instances) instance.model.dispose();
        celShader.dispose();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float delta) {

        // Applies camera movement from held keys each frame.
        camController.update();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The model batch pass is placed between capture and render, so what it draws goes through
        // the CelShader's two calls.
        celShader.capture();

        modelBatch.begin(cam);
        modelBatch.render(instances, environment);
        modelBatch.end();

        celShader.render();

    }

}
