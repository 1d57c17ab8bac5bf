/*
 * Builds a three-page tutorial popup on a scene2d Stage and pages through it with Previous, Next
 * and Close buttons. The constructor creates the window and adds it to the given stage, then
 * createGUI lays out a title row, a text row and a button row, and makes the window visible only
 * when the game settings say so. The shared state is currentContentIndex. The Previous and Next
 * listeners move it within 0..maxContentIndex, and updateContent copies the matching TITLES and
 * CONTENTS entries into the labels. Close records in the settings that the tutorial was shown and
 * hides the window.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class UiTutorialWindow {

    public Window window;
    public Skin skin;
    public Stage stage;

    private SylvassGame game;

    private Label titleLabel;
    private Label contentLabel;

    private final static int WIDTH = 560;
    private final static int HEIGHT = 400;
    /**
     * TITLES and CONTENTS are parallel arrays: the entry at index i of each is page i, so both
     * must keep the same length.
     */
    private final static String[] TITLES = {
            "Movement & Camera",
            "Targeting & Actions",
            "Skills & Attributes"
    };
    private final static String[] CONTENTS = {
            "Use the on-screen Joypad to move your character.\n" +
            "You can switch which side you have the Joypad on in the Options.\n" +
            "\n" +
            "When you release the joypad the Camera will Auto Focus.\n" +
            "You can turn Auto Focus off in the Options.",

            "Targeting and Actions are controlled with the on-screen buttons.\n" +
            "If you have a Keyboard connected you can use that instead.\n" +
            "You can set which Keyboard keys to use in the Options.\n" +
            "\n" +
            "To use a Skill press one of the Skill buttons on your Actionbar.\n" +
            "\n" +
            "To set a Target use the Targeting button above the Skill buttons.\n" +
            "If you press it again a new target will be set.\n",

            "Every time you Level Up you get 1 Skill Point and 3 Attribute\n" +
            "Points. You can spend the points to Rank up your Skills and\n" +
            "Attributes.\n" +
            "\n" +
            "You can access your Skills and Attributes from the\n" +
            "buttons in the top right corner of the screen.\n" +
            "\n" +
            "All Skills can have a maximum Rank of 5. You can have no more\n" +
            "than 3 Passive Skills, so choose carefully."
    };

    private int currentContentIndex = 0;
    /**
     * Must equal the last index of TITLES and CONTENTS (2 for three pages), because updateContent
     * indexes both arrays with currentContentIndex, which the Next listener caps at this value.
     */
    private int maxContentIndex = 2;
    private TextButton nextButton;
    private TextButton quitButton;
    private TextButton prevButton;

    public UiTutorialWindow(Stage parentStage, Skin parentSkin, SylvassGame game) {
        stage = parentStage;
        skin = parentSkin;
        this.game = game;

        Window.WindowStyle style = new Window.WindowStyle();
        style.background = skin.getDrawable("window-round");
        style.titleFont = Assets.titleFont;

        window = new Window("Tutorial", style);
        window.layout();
        window.setSize(WIDTH, HEIGHT);
        window.setPosition(220f, 112.5f);
        stage.addActor(window);
        createGUI();
    }

    public void init(String title, Rectangle rect) {

    }

    public void createGUI() {
        nextButton = new TextButton(" Next ", skin);
        quitButton = new TextButton(" Close ", skin);
        prevButton = new TextButton(" Previous ", skin);

        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.font = skin.getFont("default-font");
        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = Assets.titleFont;

        titleLabel = new Label("", titleLabelStyle);
        contentLabel = new Label("", textLabelStyle);
        contentLabel.setAlignment(Align.topLeft);

        window.align(Align.topLeft);
        window.row();

        // colspan(3) makes the title and text cells span the three button columns below. Their
        // width is WIDTH - 85 = 475.
        window.add(titleLabel).size(WIDTH - 85, 36).colspan(3);
        window.row();
        window.add(contentLabel).align(Align.topLeft).size(WIDTH - 85, 205).padTop(10).colspan(3);
        window.row();
        // These three cells form one row, in the column order Previous, Close, Next.
        window.add(prevButton).size(120, 54).padTop(10);
        window.add(quitButton).size(120, 54).padTop(10);
        window.add(nextButton).size(120, 54).padTop(10);
        window.row();

        // This must come after the buttons and labels are created, because show calls
        // updateContent, which uses all four of them.
        show(game.settings.showTutorial);

        prevButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The index is clamped at 0 as well as hiding the button on the first page, so an
                // extra change event cannot move it below the first page.
                currentContentIndex--;
                if (currentContentIndex < 0) {
                    currentContentIndex = 0;
                }
                updateContent();
            }
        });

        nextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                currentContentIndex++;
                if (currentContentIndex > maxContentIndex) {
                    currentContentIndex = maxContentIndex;
                }
                updateContent();
            }
        });

        quitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The window stays on the stage and currentContentIndex is not reset, so a later
                // show(true) reopens it on the page last viewed.
                game.settings.setTutorialShown();
                window.setVisible(false);
            }
        });
    }

    /**
     * Refreshes the labels and button visibility before changing visibility, so the window never
     * appears with empty labels.
     */
    public void show(boolean show) {
        updateContent();
        window.setVisible(show);
    }

    private void updateContent() {
        // For example, index 0 hides Previous and shows Next, index 1 shows both, and index 2
        // (maxContentIndex) shows Previous and hides Next.
        if (currentContentIndex == 0) prevButton.setVisible(false); else prevButton.setVisible(true);
        if (currentContentIndex == maxContentIndex) nextButton.setVisible(false); else nextButton.setVisible(true);
        titleLabel.setText(TITLES[currentContentIndex]);
        contentLabel.setText(CONTENTS[currentContentIndex]);
    }

}
