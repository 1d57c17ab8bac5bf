/*
 * Builds a modal menu window of label buttons for settings, credits, a store rating link and the
 * comic book, plus a close icon in the title bar. Every click handler first hides the window
 * through closeWindow and then hands control to the main menu or a new screen. The window object
 * therefore stays in place and can be shown again. The rating entry is left out when the platform
 * code is 1. Drawing is wrapped in clipping so the contents stay within the window bounds.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class OptionsWindow extends Window {
    private PlatformerGame game;
    private Skin skin;
    private Label settingsButton;
    private Label creditsButton;
    private Label introButton;
    private Label rateButton;
    private Image closeButton;

    public OptionsWindow(PlatformerGame game, String title, Skin skin) {
        super(title, skin);
        this.skin = skin;
        this.game = game;
        // Modal, so input to actors outside the window is blocked while it is shown.
        setModal(true);
        createUI();
    }

    private void createUI() {
        // Top level table to hold window contents
        Table table = new Table(skin);

        // Create buttons
        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle();
        // One style is shared by all four labels: a green button background with the small text
        // font.
        scoreLabelStyle.background = skin.getDrawable("label-button-green");
        scoreLabelStyle.font = Assets.smallTextFont;

        settingsButton = new Label("Settings", scoreLabelStyle);
        settingsButton.setAlignment(Align.center);
        settingsButton.setFontScale(1.35f);
        // The table cells below set the final size to 420x140, which replaces these sizes at
        // layout.
        settingsButton.setSize(200, 150);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The window is hidden before the main menu toggles its settings window.
                closeWindow();
                game.mainMenuScreen.toggleSettingsWindow();
            }
        });

        creditsButton = new Label("Credits", scoreLabelStyle);
        creditsButton.setAlignment(Align.center);
        creditsButton.setFontScale(1.35f);
        creditsButton.setSize(200, 120);
        creditsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeWindow();
                // A new credits screen is built on each click and passed to the transition from
                // the main menu.
                game.screenTransition(game.mainMenuScreen, new CreditsScreen(game, 1), 0.5f, 0.5f);
            }
        });
        introButton = new Label("Comic Book", scoreLabelStyle);
        introButton.setAlignment(Align.center);
        introButton.setFontScale(1.35f);
        introButton.setSize(200, 100);
        introButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeWindow();
                // A fresh comic book screen replaces the one stored on the game before the
                // transition.
                game.comicBookScreen = new ComicBookScreen(game, false);
                game.screenTransition(game.mainMenuScreen, game.comicBookScreen, 0.5f, 0.5f);
            }
        });
        rateButton = new Label("Rate Game", scoreLabelStyle);
        rateButton.setAlignment(Align.center);
        rateButton.setFontScale(1.35f);
        rateButton.setSize(200, 80);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeWindow();
                // Opens the game's store page outside the app.
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.evvarel.game.platformer");
            }
        });

        closeButton = new Image(Assets.closeTex);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeWindow();
            }
        });
        // Negative right and top padding push the 115x115 close icon past the title bar's edge,
        // toward the window's top-right corner.
        getTitleTable().add(closeButton).size(115.0f, 115.0f).padRight(-107.0f).padTop(-32.0f);

        // Add all the actors to the table
        table.row();
        table.add(settingsButton).height(140).width(420);
        table.row();
        table.add(creditsButton).height(140).width(420).padTop(30f);
        // The rating row is skipped when getPlatform returns 1.
        if (game.getPlatform() != 1) {
            table.row();
            table.add(rateButton).height(140).width(420).padTop(30f);
        }
        table.row();
        table.add(introButton).height(140).width(420).padTop(30f);
        table.row();
        add(table);
    }

    /**
     * Only hides the window; it is not removed from its stage.
     */
    protected void closeWindow() {
        setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Clipping is turned on just for this draw so children are cut at the window bounds, then
        // turned off again.
        setClip(true);
        super.draw(batch, parentAlpha);
        setClip(false);
    }
}
