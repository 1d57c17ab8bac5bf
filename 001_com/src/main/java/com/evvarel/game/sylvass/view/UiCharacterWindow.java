/*
 * A libGDX scene2d window shows the local player's character sheet and lets the player spend
 * attribute points. The constructor only stores the stage, skin and game, and init must run before
 * anything else, because it builds the hidden window and createGUI then lays out the widgets and
 * attaches the button listeners. The plus buttons raise stats on ownPlayer at once and count them
 * as unsaved. Apply sends those counts to the server, and applyChanges takes the reply. Undo
 * reverses them locally. Reset Attributes goes through a confirmation dialog to a request on the
 * data client, and attributesResetResult handles the answer; the unsaved counters and the
 * OwnPlayerObject fields are the state all these paths keep in step.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;

/**
 * Every handler reaches the player through game.gameWorldScreen.ownPlayer, casting it to
 * OwnPlayerObject and reading its fields, so that player must exist before any button is pressed;
 * only updateUI checks for null.
 */
public class UiCharacterWindow {
    /**
     * Stat codes that the plus-button listeners pass to increaseSkill. Any other value still
     * counts a spent point there but raises no stat.
     */
    protected static final int STATS_LIFE = 0;
    protected static final int STATS_FOCUS = 1;
    protected static final int STATS_POWER = 2;
    protected static final int STATS_PSYKE = 3;

    /**
     * Created in init and stays null until then, so toggleVisible and the update methods need init
     * to have run first.
     */
    public Window window;

    public Skin skin;
    public Stage stage;
    /**
     * Keeps at least one integer digit and exactly one decimal, so 12.34 prints as "12.3" and 0.5
     * as "0.5". It is used for the speed, crit and deflect percentages.
     */
    private DecimalFormat df = new DecimalFormat("#0.0");
    private Label info;
    private SylvassGame game;

    public boolean show = false;

    // Player informations.
    private Label lifeField;
    private Label focusField;
    private Label levelField;
    private Label nameField;
    private Label xpField;

    private Label p_powerField;
    private Label m_powerField;

    private Label critField;
    private Label deflectField;

    private Label armorField;
    private Label auraField;

    private Label mp3Field;
    private Label hp3Field;

    private Label healingField;
    private Label speedField;

    /**
     * Prefixes that updateProperties and populateCharacterSheet put before each value. The labels
     * first show other literal texts from createGUI, and the first update replaces them.
     */
    private static String lifeStubText = "Life: ";
    private static String focusStubText = "Focus: ";
    private static String levelStubText = "Lvl: ";
    private static String xpStubText = "XP: ";
    private static String p_powerStubText = "Might: ";
    private static String m_powerStubText = "Psyke: ";
    private static String nameStubText = "";

    private static String critStubText = "Crit: ";
    private static String deflectStubText = "Deflect: ";

    private static String armorStubText = "Armor: ";
    private static String auraStubText = "Aura: ";

    private static String mp3StubText = "Focus Gen:";
    private static String hp3StubText = "Life Gen:";

    private static String healingStubText = "Healing: ";
    private static String speedStubText = "Speed: ";

    /**
     * updateUI shows these four buttons together, and only while usedAttribPoints is below
     * totalAttribPoints.
     */
    private TextButton lifeUpButton;
    private TextButton focusUpButton;
    private TextButton powerUpButton;
    private TextButton psykeUpButton;

    /**
     * Points spent in this window that the server has not confirmed yet. Undo reverses exactly
     * these, and a successful apply or attribute reset sets them back to zero.
     */
    private int unSavedLife = 0;
    private int unSavedFocus = 0;
    private int unSavedPower = 0;
    private int unSavedPsyke = 0;
    /**
     * Counts every increaseSkill call since the last confirm, undo or reset. With only the four
     * stat codes it equals the sum of the four counters above, and updateUI uses it alone to
     * decide whether Apply and Undo are visible.
     */
    private int unSavedAttribPoints = 0;

    /**
     * Apply and Undo are visible only while unSavedAttribPoints is above zero.
     */
    private TextButton requestChangesButton;
    private TextButton undoChangesButton;
    private TextButton cancelButton;
    private TextButton respecButton;

    private Image avatarButton; // to display class image

    /**
     * Only keeps references to the stage, skin and game; no widgets exist until init is called.
     */
    public UiCharacterWindow(Stage parentStage, Skin parentSkin, SylvassGame g) {
        super();
        stage = parentStage;
        skin = parentSkin;
        game = g;
    }

    /**
     * The style takes the skin's "window-round" drawable and the shared title font. The window is
     * sized and placed from rect and added to the stage hidden. createGUI runs last because it
     * fills this window.
     */
    public void init(String title, Rectangle rect) {
        Window.WindowStyle style = new Window.WindowStyle();
        style.background = skin.getDrawable("window-round");
        style.titleFont = Assets.titleFont;

        window = new Window(title, style);
        window.layout();
        window.setSize(rect.width, rect.height);
        window.setPosition(rect.x, rect.y);
        stage.addActor(window);
        // Starts hidden; toggleVisible is the only method here that shows it.
        window.setVisible(false);
        createGUI(title);
    }

    /**
     * Lays the window out as an 8-column grid. The top row is the avatar and the name block, four
     * columns each. Each stat row then holds two label-and-button pairs of three plus one columns,
     * and the last rows hold info and the action buttons.
     */
    private void createGUI(String text) {
        window.getTitleLabel().setText(text);

        avatarButton = new Image();

        // Hidden "+" buttons fill the button cell in rows that have no upgrade, so those rows keep
        // the same column widths as the rows with real plus buttons.
        TextButton invisButton1 = new TextButton("+", skin, "plain");
        invisButton1.setVisible(false);
        TextButton invisButton2 = new TextButton("+", skin, "plain");
        invisButton2.setVisible(false);
        TextButton invisButton3 = new TextButton("+", skin, "plain");
        invisButton3.setVisible(false);
        TextButton invisButton4 = new TextButton("+", skin, "plain");
        invisButton4.setVisible(false);
        TextButton invisButton5 = new TextButton("+", skin, "plain");
        invisButton5.setVisible(false);
        TextButton invisButton6 = new TextButton("+", skin, "plain");
        invisButton6.setVisible(false);

        lifeUpButton = new TextButton("+", skin, "plain");
        focusUpButton = new TextButton("+", skin, "plain");
        powerUpButton = new TextButton("+", skin, "plain");
        psykeUpButton = new TextButton("+", skin, "plain");

        requestChangesButton = new TextButton("   Apply   ", skin);
        undoChangesButton = new TextButton("   Undo   ", skin);

        cancelButton = new TextButton("   Close   ", skin);
        respecButton = new TextButton("   Reset Attributes   ", skin);

        info = new Label("", skin);

        lifeField = new Label(lifeStubText, skin);
        mp3Field = new Label("Focus/3s: ", skin);
        hp3Field = new Label("Life/3s: ", skin);
        focusField = new Label(focusStubText, skin);
        levelField = new Label(levelStubText, skin);
        xpField = new Label(xpStubText, skin);
        nameField = new Label(nameStubText, skin);
        p_powerField = new Label("Power: ", skin);
        m_powerField = new Label("Psyke: ", skin);
        healingField = new Label("Healing: ", skin);
        speedField = new Label("Speed: ", skin);
        critField = new Label("Crit %: ", skin);
        deflectField = new Label("Deflect %: ", skin);
        armorField = new Label("Armor: ", skin);
        auraField = new Label("Aura: ", skin);


        // Nested table stacking name, level and XP in one column. It sits to the right of the
        // 164x164 avatar.
        Table top = new Table();
        top.row();
        top.add(nameField).align(Align.left);
        top.row();
        top.add(levelField).align(Align.left);
        top.row();
        top.add(xpField).align(Align.left);

        window.row();
        window.add(avatarButton).padBottom(20f).colspan(4).size(164f, 164f);
        window.add(top).colspan(4);
        window.row();
        window.add(lifeField).colspan(3);
        window.add(lifeUpButton).colspan(1);
        window.add(focusField).colspan(3);
        window.add(focusUpButton).colspan(1);
        window.row();
        window.add(p_powerField).colspan(3);
        window.add(powerUpButton).colspan(1);
        window.add(m_powerField).colspan(3);
        window.add(psykeUpButton).colspan(1);
        window.row();
        window.add(healingField).colspan(3);
        window.add(invisButton5).colspan(1);
        window.add(speedField).colspan(3);
        window.add(invisButton6).colspan(1);
        window.row();
        window.add(hp3Field).colspan(3);
        window.add(invisButton5).colspan(1);
        window.add(mp3Field).colspan(3);
        window.add(invisButton6).colspan(1);
        window.row();
        window.add(armorField).colspan(3);
        window.add(invisButton1).colspan(1);
        window.add(auraField).colspan(3);
        window.add(invisButton2).colspan(1);
        window.row();
        window.add(critField).colspan(3);
        window.add(invisButton3).colspan(1);
        window.add(deflectField).colspan(3);
        window.add(invisButton4).colspan(1);

        window.row();
        // Spans all eight columns so it sits under both stat columns.
        window.add(info).colspan(8);
        window.row();
        // Apply and Undo share one row, four columns each; updateUI controls whether they are
        // visible.
        window.add(requestChangesButton).size(160f, 64f).padBottom(10f).colspan(4);
        window.add(undoChangesButton).size(160f, 64f).padBottom(10f).colspan(4);

        window.row();
        window.add(respecButton).size(160f, 64f).colspan(4);
        window.add(cancelButton).size(160f, 64f).colspan(4);

        // Each ChangeListener fires when its button is clicked, logs, and hands off to one method;
        // Close only flips visibility.
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "cancel  button click");
                toggleVisible();
            }
        });

        // Resetting asks for confirmation first; no request is sent from here.
        respecButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "reSpecButton  button click");
                resetAttributes();
            }
        });

        // The four plus buttons map one-to-one onto the STATS_ codes handled in increaseSkill.
        lifeUpButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "lifeUpButton  button click");
                increaseSkill(STATS_LIFE);
            }
        });

        focusUpButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "focusUpButton  button click");
                increaseSkill(STATS_FOCUS);
            }
        });

        powerUpButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "powerUpButton  button click");
                increaseSkill(STATS_POWER);
            }
        });

        psykeUpButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "psykeUpButton  button click");
                increaseSkill(STATS_PSYKE);
            }
        });

        requestChangesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "requestChangesButton  button click");
                requestChanges();
            }
        });

        undoChangesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Gdx.app.log("DBG", "undoChangesButton  button click");
                undoChanges();
            }
        });

    }

    /**
     * Changes the player's current maxima at once, not the base values, which applyChanges later
     * takes from the server. For example, two life clicks give unSavedLife 2, maxLife +20 and
     * usedAttribPoints +2. The method does not check for remaining points itself; it relies on
     * updateUI hiding the plus buttons once used reaches total.
     */
    protected void increaseSkill(int stat) {
        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints++;

        unSavedAttribPoints++;

        if (stat == STATS_LIFE) {
            unSavedLife++;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).maxLife += 10;
        } else if (stat == STATS_FOCUS) {
            unSavedFocus++;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus += 3;
        } else if (stat == STATS_POWER) {
            unSavedPower++;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power++;
        } else if (stat == STATS_PSYKE) {
            unSavedPsyke++;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power++;
        }

        // updateUI recomputes button visibility from the new used count and shows Apply/Undo.
        // updateProperties rewrites the stat texts with the raised values.
        updateUI();
        updateProperties();
    }

    /**
     * Reverses every unconfirmed point by the same per-point amounts increaseSkill added. For
     * example, 3 life points take 30 off maxLife, and baseLife is left as it is.
     * applyPassivesAndRunes then rebuilds the derived stats from the bases.
     */
    protected void undoChanges() {

        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints -= unSavedAttribPoints;

        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).maxLife -= (unSavedLife * 10);
        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus -= (unSavedFocus * 3);
        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power -= unSavedPower;
        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power -= unSavedPsyke;

        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).applyPassivesAndRunes();

        // The counters are cleared only after the reversal above has used them; clearing them
        // first would reverse nothing.
        unSavedAttribPoints = 0;
        unSavedLife = 0;
        unSavedFocus = 0;
        unSavedPower = 0;
        unSavedPsyke = 0;

        // With every counter at zero, updateUI hides Apply and Undo and shows the plus buttons
        // again if points remain.
        updateUI();
        updateProperties();
    }

    /**
     * The Dialog passes the object given to button() into result, so only "Yes" (true) leads to
     * requestAttributesReset; "No" passes false and does nothing.
     */
    protected void resetAttributes() {
        Dialog confirm = new Dialog("Reset Attributes", skin, "dialog") {
            public void result(Object obj) {
                if ((Boolean) obj == true) {
                    requestAttributesReset();
                    return;
                }
            }
        };
        confirm.text(" Are you sure you wan't to Reset all your Attribute Points?\n A full Attribute Point Reset cost 5 Skull Gems.");
        confirm.button("  Yes  ", true);
        confirm.button("  No  ", false);
        confirm.show(stage);
    }

    /**
     * Goes on the data client's TCP queue, not the game client's. The same message type comes back
     * to attributesResetResult, whose success flag decides the outcome; it leaves here with
     * success set to false. Nothing is changed locally until that reply arrives.
     */
    protected void requestAttributesReset() {
        DataNetwork.RequestAttributesReset msg = new DataNetwork.RequestAttributesReset();
        msg.characterDbId = game.characterDbId;
        msg.userName = game.userName;
        msg.passWord = game.passWord;
        msg.classId = game.currentClass;
        msg.success = false;
        game.dataClient.getTcpQueue().addLast(msg);
    }


    /**
     * Refreshes avatar and button visibility before flipping, so an opened window reflects the
     * current point state; the stat texts are only rewritten by updateProperties.
     */
    public void toggleVisible() {
        updateUI();
        if (window.isVisible()) {
            window.setVisible(false);
        } else {
            window.setVisible(true);
        }
    }

    /**
     * Sends only the pending point counts; the local stats already include them. The counters are
     * not cleared here, so Undo stays available until applyChanges confirms.
     */
    protected void requestChanges() {
        Network.RequestAttribChange msg = new Network.RequestAttribChange();
        msg.characterDbId = game.characterDbId;
        msg.characterSimId = game.gameWorldScreen.ownPlayer.id;
        msg.userName = game.userName;
        msg.passWord = game.passWord;
        msg.focusUpPoints = unSavedFocus;
        msg.lifeUpPoints = unSavedLife;
        msg.powerUpPoints = unSavedPower;
        msg.psykeUpPoints = unSavedPsyke;

        game.netClient.getTcpQueue().addLast(msg);
    }

    /**
     * On success it clears the pending counters and overwrites used and total points and the four
     * base values with the server's numbers. applyPassivesAndRunes then rebuilds the derived stats
     * from those bases. On failure nothing is changed, so the unsaved raises stay and Undo can
     * still reverse them; the UI is refreshed either way.
     */
    public void applyChanges(Network.AttribChangeResult msg) {
        if (msg.success) {
            Gdx.app.log("INF", "Attribute changes saved successfully!");
            unSavedAttribPoints = 0;
            unSavedLife = 0;
            unSavedFocus = 0;
            unSavedPower = 0;
            unSavedPsyke = 0;

            // update the client with server information
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints = msg.usedAttribPoints;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).totalAttribPoints = msg.totalAttribPoints;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseLife = msg.life;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseFocus = msg.focus;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePower = msg.power;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePsyke = msg.psyke;
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).applyPassivesAndRunes();
        }
        updateUI();
        updateProperties();
    }

    /**
     * Class 0 takes the warrior table, 1 the mage table, and any other value the ranger table.
     * Indices 2, 3, 0 and 1 feed life, focus, power and psyke. Each chained assignment sets the
     * base and the current value to the same default before passives and runes are reapplied.
     */
    private void resetAttributesToDefault() {
        if (game.currentClass == 0) {
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseLife = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).maxLife = Globals.DEFAULT_WARRIOR_ATTRIBUTES[2];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseFocus = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus = Globals.DEFAULT_WARRIOR_ATTRIBUTES[3];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePower = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power = Globals.DEFAULT_WARRIOR_ATTRIBUTES[0];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePsyke = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power = Globals.DEFAULT_WARRIOR_ATTRIBUTES[1];
        } else if (game.currentClass == 1) {
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseLife = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).maxLife = Globals.DEFAULT_MAGE_ATTRIBUTES[2];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseFocus = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus = Globals.DEFAULT_MAGE_ATTRIBUTES[3];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePower = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power = Globals.DEFAULT_MAGE_ATTRIBUTES[0];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePsyke = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power = Globals.DEFAULT_MAGE_ATTRIBUTES[1];
        } else {
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseLife = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).maxLife = Globals.DEFAULT_RANGER_ATTRIBUTES[2];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).baseFocus = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus = Globals.DEFAULT_RANGER_ATTRIBUTES[3];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePower = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power = Globals.DEFAULT_RANGER_ATTRIBUTES[0];
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).basePsyke = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power = Globals.DEFAULT_RANGER_ATTRIBUTES[1];
        }

        ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).applyPassivesAndRunes();
        updateUI();
        updateProperties();
    }

    /**
     * Update the UI with the core game data from ownPlayer.
     * Display the class icon (warrior, mage, ranger) and which attribute buttons are available.
     */
    private void updateUI() {
        // Returns before any widget is touched when there is no player yet; updateProperties and
        // populateCharacterSheet have no such guard.
        if (game.gameWorldScreen.ownPlayer == null) {
            return;
        }

        Gdx.app.log("DBG", "UpdateUI() used attrib=" + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints + ", total attrib=" + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).totalAttribPoints);
        // A class outside 0 to 2 leaves whatever drawable the avatar already had.
        if (game.currentClass == 1) {
            avatarButton.setDrawable(new TextureRegionDrawable(Assets.mageIcon));
        } else if (game.currentClass == 2) {
            avatarButton.setDrawable(new TextureRegionDrawable(Assets.rangerIcon));
        } else if (game.currentClass == 0) {
            avatarButton.setDrawable(new TextureRegionDrawable(Assets.warriorIcon));
        }

        xpField.setText(xpStubText + game.gameWorldScreen.ownPlayer.xp);
        nameField.setText(game.playerName);

        // For example, used 5 and total 5 hide all four plus buttons and switch off the HUD
        // character-button glow; used 4 of 5 shows them and turns the glow on.
        if (((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints >= ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).totalAttribPoints) {
            lifeUpButton.setVisible(false);
            focusUpButton.setVisible(false);
            powerUpButton.setVisible(false);
            psykeUpButton.setVisible(false);
            game.gameWorldScreen.uiHUD.setCharacterButtonGlow(false);
        } else {
            lifeUpButton.setVisible(true);
            focusUpButton.setVisible(true);
            powerUpButton.setVisible(true);
            psykeUpButton.setVisible(true);
            game.gameWorldScreen.uiHUD.setCharacterButtonGlow(true);
        }

        // Pending points exist, so the player can either send them or undo them.
        if (unSavedAttribPoints > 0) {
            requestChangesButton.setVisible(true);
            undoChangesButton.setVisible(true);
        } else {
            requestChangesButton.setVisible(false);
            undoChangesButton.setVisible(false);
        }
    }

    /**
     * Update the UI from ownPlayer current values (saved or unsaved)
     */
    public void updateProperties() {
        // Reads fields through CharacterObject. Speed is a factor shown as a percentage, so 1.15
        // prints "115.0%", while crit and deflect are printed as stored, so 12.5 prints "12.5%".
        lifeField.setText(lifeStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).maxLife);
        focusField.setText(focusStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).max_focus);
        levelField.setText(levelStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).level);
        xpField.setText(xpStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).xp);
        nameField.setText(game.playerName);
        p_powerField.setText(p_powerStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).p_power);
        m_powerField.setText(m_powerStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).m_power);
        healingField.setText(healingStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).healing);
        speedField.setText(speedStubText + df.format(100f * ((CharacterObject) game.gameWorldScreen.ownPlayer).speedFactor) + "%");
        hp3Field.setText(hp3StubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).hp3 + "/3s");
        mp3Field.setText(mp3StubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).mp3 + "/3s");
        critField.setText(critStubText + df.format(((CharacterObject) game.gameWorldScreen.ownPlayer).crit_chance) + "%");
        deflectField.setText(deflectStubText + df.format(((CharacterObject) game.gameWorldScreen.ownPlayer).deflect_chance) + "%");
        armorField.setText(armorStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).armor);
        auraField.setText(auraStubText + ((CharacterObject) game.gameWorldScreen.ownPlayer).aura);
    }

    /**
     * Update the UI with the ownPlayer core game data like name, life, focus, etc
     */
    public void populateCharacterSheet() {
        // Writes raw values with no "%" or "/3s" suffix and leaves healing and speed as they were,
        // so these labels read differently until updateProperties runs again.
        lifeField.setText(lifeStubText + game.gameWorldScreen.ownPlayer.maxLife);
        focusField.setText(focusStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).max_focus);
        levelField.setText(levelStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).level);
        xpField.setText(xpStubText + game.gameWorldScreen.ownPlayer.xp);
        nameField.setText(game.playerName);
        p_powerField.setText(p_powerStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).p_power);
        m_powerField.setText(m_powerStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).m_power);
        critField.setText(critStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).crit_chance);
        deflectField.setText(deflectStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).deflect_chance);
        armorField.setText(armorStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).armor);
        auraField.setText(auraStubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).aura);
        mp3Field.setText(mp3StubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).mp3);
        hp3Field.setText(hp3StubText + ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).hp3);
    }

    /**
     * Called when the server responds to an Attribute Points reset request.
     * On success the attributes are set back to the class defaults, otherwise the user is told they lack Skull Gems.
     */
    public void attributesResetResult(DataNetwork.RequestAttributesReset msg) {
        // Used points and all pending counters are zeroed before resetAttributesToDefault. Its
        // updateUI call then shows the plus buttons whenever totalAttribPoints is above zero, and
        // it hides Apply and Undo.
        if (msg.success) {
            ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).usedAttribPoints = 0;
            unSavedAttribPoints = 0;
            unSavedLife = 0;
            unSavedFocus = 0;
            unSavedPower = 0;
            unSavedPsyke = 0;
            resetAttributesToDefault();

            // Save current attribute default.
            Network.ResetAttributes resetMsg = new Network.ResetAttributes();
            // Tells the game server which class defaults now apply, using the game client's queue
            // rather than the data client's.
            resetMsg.classId = game.currentClass;
            game.netClient.getTcpQueue().addLast(resetMsg);

            // Information-only dialog; its result handler does nothing, and OK just closes it.
            Dialog confirm = new Dialog("Reset Attributes Result", skin, "dialog") {
                public void result(Object obj) {
                }
            };
            confirm.text(" All your Attributes has been reset!");
            confirm.button("  OK  ", true);
            confirm.show(stage);
        } else {
            // On failure no stats, points or counters are touched; the player only gets this
            // dialog.
            Dialog confirm = new Dialog("Reset Attributes Result", skin, "dialog") {
                public void result(Object obj) {
                    if ((Boolean) obj == true) {
                    }
                }
            };
            confirm.text(" You do not have enough Skull Gems!\n A full Attributes Point Reset cost 5 Skull Gems.\n You can buy Skull Gems in the Cash Shop (Google).");
            confirm.button("  Open Cash Shop  ", true);
            confirm.button("  Cancel  ", false);
            confirm.show(stage);
        }
    }
}
