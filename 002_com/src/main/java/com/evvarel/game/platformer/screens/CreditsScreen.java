/*
 * Shows an epilogue text and then a credits text, each sliding up from below the stage to its
 * vertical centre. Each tap moves through the states epilogue, credits and done. Done returns to
 * the main menu, or exits the app when no game was given. The state passed to the constructor
 * picks where the sequence starts.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class CreditsScreen implements MyScreen {
    private PlatformerGame game;
    private Stage stage;
    private int state;
    /**
     * State values, advanced by one per tap.
     */
    private static final int EPILOGUE = 0;
    private static final int CREDITS = 1;
    private static final int DONE = 2;
    private Label epilogueLabel;
    private Skin skin;
    private Label creditsLabel;
    private MoveToAction epilougeAction;
    private MoveToAction creditsAction;

    public CreditsScreen(PlatformerGame game, int state) {
        this.state = state;
        this.game = game;
        create();
        // Starting at CREDITS skips the epilogue: it is hidden and the credits label is put on the
        // stage directly.
        if (state == CREDITS) {
            epilogueLabel.setVisible(false);
            stage.addActor(creditsLabel);
            creditsLabel.setVisible(true);
        }
    }

    /**
     * Without a game, this constructor loads textures, fonts and skin itself, since create reads
     * the shared skin; game stays null, so advance exits the app at DONE.
     */
    public CreditsScreen(int state) {
        this.state = state;
        Assets.loadPersistentTextures();
        Assets.loadFonts();
        Assets.loadSkin();
        create();
    }

    private void create() {
        skin = Assets.skin;
        stage = new Stage();
        stage.setViewport(new FitViewport(1920f, 1080f));
        System.out.println("stage size=" + stage.getWidth() + ", " + stage.getHeight());
        System.out.println("screen size=" + Gdx.graphics.getWidth() + ", " + Gdx.graphics.getHeight());
        // Taps are read by polling Gdx.input in render, not through stage listeners.
        Gdx.input.setInputProcessor(stage);

        epilogueLabel = new Label("The Hero of Ages has defeated Fafnir.\n"
                +
                "The corruption that was pulsing through the roots of the\n"
                +
                "Tree of Life is slowly fading away. Peace and order has\n"
                +
                "been restored to the nine worlds."
                +
                "\n\nOur hero and the fairy Ozma are heading back home.\n"
                +
                "Their travel should be easy and enjoyable now that\n"
                +
                "there is no more corruption defiling the worlds..."
                +
                "\n\nIs indeed everything back to normal? Are the\n"
                +
                "nine worlds really free of the corruption??"
                +
                "\n\n\nThe end??", skin);
        epilogueLabel.setVisible(true);
        epilogueLabel.setFontScale(1.2f);
        epilogueLabel.setWidth(1344);
        // Starts just below the bottom edge, at -1.1 times the label height, and centred
        // horizontally.
        epilogueLabel.setPosition((stage.getWidth() - epilogueLabel.getWidth()) * 0.5f, -epilogueLabel.getHeight() * 1.1f);
        epilogueLabel.setAlignment(Align.center);

        epilougeAction = new MoveToAction();
        // The target y works out to half the free height: with stage height 1080 and a label 600
        // high, y = 1080 - 240 - 600 = 240, which centres the label.
        epilougeAction.setPosition((stage.getWidth() - epilogueLabel.getWidth()) * 0.5f,
                stage.getHeight() - 0.5f * (stage.getHeight() - epilogueLabel.getHeight()) - epilogueLabel.getHeight());
        epilougeAction.setDuration(10);
        // The action only progresses while the label is on the stage and the stage acts.
        epilogueLabel.addAction(epilougeAction);

        stage.addActor(epilogueLabel);

        creditsLabel = new Label("System design\n" +
                "Jon Mercer\n\n" +
                "Programming\n" +
                "Jon Mercer\n\n" +
                "2D Art\n" +
                "Paul Hadley\n\n"+
                "Level design\n"+
                "Jon Mercer\n\n" +
                "Story line\n" +
                "Jon Mercer\n\n" +
                "Comic book intro\n" +
                "Paul Hadley"
                , skin);
        creditsLabel.setVisible(false);
        creditsLabel.setFontScale(1.2f);
        creditsLabel.setWidth(1344);
        creditsLabel.setPosition((stage.getWidth() - creditsLabel.getWidth()) * 0.5f, -creditsLabel.getHeight() * 1.2f);
        creditsLabel.setAlignment(Align.center);

        creditsAction = new MoveToAction();
        creditsAction.setPosition((stage.getWidth() - creditsLabel.getWidth()) * 0.5f,
                stage.getHeight() - 0.5f * (stage.getHeight() - creditsLabel.getHeight()) - creditsLabel.getHeight());
        creditsAction.setDuration(7);
        // The credits label is not on the stage yet, so its 7 second slide only begins once
        // advance or the constructor adds it.
        creditsLabel.addAction(creditsAction);

    }

    @Override
    public void show() {
        System.out.println("show");

    }

    @Override
    public void render(float delta) {
        stage.act();
        // Clears to opaque black each frame before the stage is drawn.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();

        if (Gdx.input.justTouched()) {
            System.out.println("just touched");
            advance();
        }

    }

    private void advance() {
        // Each tap moves one state forward; a state past DONE matches no branch, so later taps do
        // nothing.
        state++;
        if (state == CREDITS) {
            epilogueLabel.setVisible(false);
            stage.addActor(creditsLabel);
            creditsLabel.setVisible(true);
        } else if (state == DONE && game == null) {
            // A launcher without a game (CreditsTest) ends here.
            Gdx.app.exit();
        } else if (state == DONE) {
            game.screenTransition(this, game.mainMenuScreen, 0.5f, 0.5f);
        }
    }

    @Override
    public void resize(int width, int height) {

        ((FitViewport) stage.getViewport()).update(width, height, true);
        System.out.println("resize: " + width + ", " + height);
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
        stage.dispose();
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }

}
