package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.ConversationManager;
import com.evvarel.game.sylvass.view.EditorHUD;
import com.evvarel.game.sylvass.view.SplitPaneMultiplexer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import java.util.ArrayList;

public class MapEditorScreen extends GameWorldScreen {
    private SplitPaneMultiplexer inputMultiplexer;
    private EditorHUD hud;
    private Stage stage;
    private Skin skin;
    private SelectBox texturesSelect;
    private SelectBox primitiveModelSelect;
    private SelectBox lightsSelect;
    private TextField lightRedValueField, lightBlueValueField, lightGreenValueField, lightIntensityValueField;
    private SelectBox ccdSelect;
    private SelectBox alphaSelect;
    private SelectBox animatedSelect;
    private SelectBox unitSelect;
    private SelectBox breakableSelect;
    public SelectBox confCcdSelect;
    public SelectBox confAlphaSelect;
    public SelectBox confAnimatedSelect;
    public SelectBox confBreakableSelect;
    public SelectBox confIsGroundSelect;
    private TextField massValueField;
    private TextField confMassValueField;
    private TextField uvXValueField, uvYValueField, uvZValueField;
    private SelectBox modelSelect;
    private SelectBox axisSelect;
    private SelectBox gameModeSelect, nrOfPlayersMinSelect, nrOfPlayersMaxSelect;
    private TextField rotValueField, gameModeParamsValueField;
    private TextField displayNameField;
    public Window objectListWindow;
    public Window legendWindow;
    private Table objectListTable;
    private SelectBox staticSelect;
    private SelectBox npcSelect;
    private SelectBox isGroundSelect;
    private Window editorControlWindow;
    private ScrollPane sp;
    private SelectBox confSkillsSelect1, confSkillsSelect2, confSkillsSelect3, confSkillsSelect4;
    private TextField confLifeValueField;
    private TextField confLevelValueField;
    private TextField confRespawnValueField;
    private SelectBox foilageSelect;
    private SelectBox interactSelect;
    private SelectBox updateSelect;
    private SelectBox onDestroySelect;
    private TextField m_powerValueField, p_powerValueField, armorValueField, auraValueField, critValueField, deflectValueField, focusValueField, speedValueField, ambientColorValueField, sunColorValueField, sunDirectionValueField, ambianceParticlePathField;
    private TextField eventIdValueField;
    private TextField confEventIdValueField;
    private SelectBox factionSelect;
    private CheckBox shapeFromModelSwitch;
    private SelectBox<String> conversationSelect;
    private Window conversationWindow;
    private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<>();
    private TextField colorRedValueField, colorGreenValueField, colorBlueValueField, colorAlphaValueField;
    private TextField confColorRedValueField, confColorGreenValueField, confColorBlueValueField, confColorAlphaValueField;
    private Window eventWindow;
    private TextArea eventTextArea;
    private SelectBox objectiveSelect;
    private TextField objectiveIdValueField;
    private SelectBox objectiveFinalSelect;
    private TextField objectiveMessageValueField;
    private TextField objectiveGroupValueField;
    private TextField objectiveScoreValueField;

    private void createUI () {
        stage = new Stage();
        inputMultiplexer.addProcessor(stage);
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        // create a plain white texture procedurally for the button drawables
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        skin.add("white", new Texture(pixmap));
        skin.add("default", new BitmapFont());
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.newDrawable("white", Color.DARK_GRAY);
        textButtonStyle.down = skin.newDrawable("white", Color.ORANGE);
        textButtonStyle.over = skin.newDrawable("white", Color.LIGHT_GRAY);
        textButtonStyle.font = skin.getFont("default");
        skin.add("default", textButtonStyle);
        Label header1 = new Label("------------ Add Object ------------", skin);
        Label header2 = new Label("------------------------ Add Light ------------------------", skin);
        Label header3 = new Label("------------------ Configure Selected Object ------------------", skin);
        Label emptyLabel = new Label(" ", skin);
        TextButton addObjButton = new TextButton("Add Primitive", skin);
        TextButton importUnitButton = new TextButton("Import Unit", skin);
        TextButton absRotButton = new TextButton("Absolute", skin);
        TextButton relRotButton = new TextButton("Relative", skin);
        TextButton applyTextureButton = new TextButton("Apply Texture", skin);
        TextButton displayNameButton = new TextButton("Apply", skin);
        TextButton addLightButton = new TextButton("Add Light", skin);
        TextButton applyPropertiesButton = new TextButton("Apply Properties", skin);
        TextButton addModelButton = new TextButton("Add Model", skin);
        TextButton addNPCButton = new TextButton("", skin);
        TextButton addFoilageButton = new TextButton("Add Foilage", skin);
        TextButton conversationButton = new TextButton("Add Phrase", skin);
        TextButton conversationCancelButton = new TextButton("Cancel", skin);
        TextButton updateObjectListButton = new TextButton("Update", skin);
        TextButton makeEventExclusiveObjectjButton = new TextButton("Toggle Object Event Exclusive", skin);
        TextButton addUpdateScriptButton = new TextButton("Add New", skin);
        TextButton addInteractionScriptButton = new TextButton("Add New", skin);
        TextButton editServerEventButton = new TextButton("Edit Server Events", skin);
        new TextButton("Apply", skin);

        TextButton addObjectiveButton = new TextButton("Add Objective", skin);
        TextButton setGameModeButton = new TextButton("Set Mode", skin);
        TextButton setSpawnPointButton = new TextButton("Add Spawn", skin);
        gameModeSelect = new SelectBox<>(skin);
        gameModeSelect.setItems("",
                "PvEBossRush",
                "PvPTeamKills",
                "PvPTeamTimer",
                "",
                "",
                "PvPBossRush",
                "PvPObjectives",
                "PvPCapture",
                "PvEArena");
        nrOfPlayersMinSelect = new SelectBox<>(skin);
        nrOfPlayersMinSelect.setItems("1","2","4","6","8","10","16","20");
        nrOfPlayersMaxSelect = new SelectBox<>(skin);
        nrOfPlayersMaxSelect.setItems("2","4","6","8","10","12","16","20","30");
        gameModeParamsValueField = new TextField("", skin);


        objectiveSelect = new SelectBox<>(skin);
        objectiveSelect.setItems("Destroy", "Interact", "Capture");
        objectiveFinalSelect = new SelectBox<>(skin);
        objectiveFinalSelect.setItems("false", "true");
        objectiveIdValueField = new TextField("-1", skin);
        objectiveMessageValueField = new TextField("", skin);
        objectiveGroupValueField = new TextField("0", skin);
        objectiveScoreValueField = new TextField("1", skin);

        axisSelect = new SelectBox<>(skin);
        axisSelect.setItems("", "", "");
        axisSelect.setSelectedIndex(1);
        modelSelect = new SelectBox<>(skin);
        modelSelect.setItems(Assets.getModelNames());
        npcSelect = new SelectBox<>(skin);
        npcSelect.setItems(Assets.getNPCModelNames());
        texturesSelect = new SelectBox<>(skin);
        texturesSelect.setItems(Assets.getModelTextureNames());
        primitiveModelSelect = new SelectBox<>(skin);
        primitiveModelSelect.setItems(Assets.getPrimitiveModelNames());
        foilageSelect = new SelectBox<>(skin);
        foilageSelect.setItems(Assets.getFoliageModelNames());
        lightsSelect = new SelectBox<>(skin);
        lightsSelect.setItems("Point Light", "Directional Light", "Pulsing Light");
        conversationSelect = new SelectBox<>(skin);
        conversationSelect.setItems(ConversationManager.english);
        ccdSelect = new SelectBox<>(skin);
        ccdSelect.setItems("false", "true");
        isGroundSelect = new SelectBox<>(skin);
        isGroundSelect.setItems("false", "true");
        interactSelect = new SelectBox<>(skin);
        interactSelect.setItems("None", "Lootable", "Conversation", "Teleport", "Instance", "Update Script", "Quest Objective", "Game Objective", "Zone Change", "PvP Match", "PvE Match", "Animate");
        updateSelect = new SelectBox<>(skin);
        updateSelect.setItems("None", "Rotate", "Scale", "Translate", "Follow", "Blink Color", "Particle Effect", "Spawn", "HP Spawn", "On Death Spawn", "Skill");
        onDestroySelect = new SelectBox<>(skin);
        onDestroySelect.setItems("None", "Spawn", "Loot", "Effect");
        alphaSelect = new SelectBox<>(skin);
        alphaSelect.setItems("false", "true");
        animatedSelect = new SelectBox<>(skin);
        animatedSelect.setItems("false", "true");
        breakableSelect = new SelectBox<>(skin);
        breakableSelect.setItems("false", "true");
        staticSelect = new SelectBox<>(skin);
        staticSelect.setItems("false", "true");
        unitSelect = new SelectBox<>(skin);
        unitSelect.setItems(getSavedUnits());
        factionSelect = new SelectBox<>(skin);
        factionSelect.setItems("Hostile", "Neutral", "Team 1", "Team 2");
        shapeFromModelSwitch = new CheckBox(" Shape", skin);
        Label ccdLabel = new Label(" Ground: ", skin);
        Label alphaLabel = new Label(" Alpha: ", skin);
        Label animatedLabel = new Label(" Animate: ", skin);
        Label breakableLabel = new Label(" Break: ", skin);
        Label staticLabel = new Label(" Static: ", skin);
        rotValueField = new TextField("15.0", skin);
        lightRedValueField = new TextField("0.5", skin);
        Label rLabel = new Label(" RGB: ", skin);
        new Label("", skin);
        new Label("", skin);
        Label iLabel = new Label(" Int: ", skin);
        lightBlueValueField = new TextField("0.5", skin);
        lightGreenValueField = new TextField("0.5", skin);
        lightIntensityValueField = new TextField("50", skin);
        eventIdValueField = new TextField("-1", skin);
        confEventIdValueField = new TextField("-1", skin);

        colorRedValueField = new TextField("1.0", skin);
        Label colorLabel = new Label(" RGB: ", skin);
        Label alphaValueLabel = new Label(" Alpha: ", skin);
        colorBlueValueField = new TextField("1.0", skin);
        colorGreenValueField = new TextField("1.0", skin);
        colorAlphaValueField = new TextField("1.0", skin);

        confColorRedValueField = new TextField("0.5", skin);
        Label confColorLabel = new Label(" RGB: ", skin);
        Label confAlphaValueLabel = new Label(" Alpha: ", skin);
        confColorBlueValueField = new TextField("0.5", skin);
        confColorGreenValueField = new TextField("0.5", skin);
        confColorAlphaValueField = new TextField("1.0", skin);
        Label massLabel = new Label(" Mass: ", skin);
        massValueField = new TextField("10.0", skin);
        Label confMassLabel = new Label(" Mass: ", skin);
        confMassValueField = new TextField("1.0", skin);
        new Label("", skin);
        Label uvXLabel = new Label("", skin);
        Label uvYLabel = new Label("", skin);
        Label uvZLabel = new Label("", skin);
        uvXValueField = new TextField("1.0", skin);
        uvYValueField = new TextField("1.0", skin);
        uvZValueField = new TextField("1.0", skin);
        Label m_powerLabel = new Label("Psyke: ", skin);
        Label p_powerLabel = new Label("Might: ", skin);
        Label armorLabel = new Label("Armor: ", skin);
        Label auraLabel = new Label("Aura: ", skin);
        Label critLabel = new Label("Crit: ", skin);
        Label deflectLabel = new Label("Deflect: ", skin);
        Label focusLabel = new Label("Focus: ", skin);
        Label speedLabel = new Label("Speed: ", skin);
        m_powerValueField = new TextField("10", skin);
        p_powerValueField = new TextField("10", skin);
        armorValueField = new TextField("50", skin);
        auraValueField = new TextField("50", skin);
        critValueField = new TextField("5.0", skin);
        deflectValueField = new TextField("5.0", skin);
        focusValueField = new TextField("10", skin);
        speedValueField = new TextField("1.0", skin);
        ambientColorValueField = new TextField("", skin);
        sunColorValueField = new TextField("", skin);
        sunDirectionValueField = new TextField("", skin);
        ambianceParticlePathField = new TextField("data/32_ambiance_blue.ef", skin);

        confCcdSelect = new SelectBox<>(skin);
        confCcdSelect.setItems("true", "false");
        confIsGroundSelect = new SelectBox<>(skin);
        confIsGroundSelect.setItems("true", "false");
        confAlphaSelect = new SelectBox<>(skin);
        confAlphaSelect.setItems("true", "false");
        confAnimatedSelect = new SelectBox<>(skin);
        confAnimatedSelect.setItems("true", "false");
        confBreakableSelect = new SelectBox<>(skin);
        confBreakableSelect.setItems("true", "false");
        Label confCcdLabel = new Label(" Ground: ", skin);
        Label confAlphaLabel = new Label(" Alpha: ", skin);
        Label confAnimatedLabel = new Label(" Animate: ", skin);
        Label confBreakableLabel = new Label(" Break: ", skin);
        confSkillsSelect1 = new SelectBox<>(skin);
        confSkillsSelect1.setItems(getAvailablSkills());
        confSkillsSelect2 = new SelectBox<>(skin);
        confSkillsSelect2.setItems(getAvailablSkills());
        confSkillsSelect3 = new SelectBox<>(skin);
        confSkillsSelect3.setItems(getAvailablSkills());
        confSkillsSelect4 = new SelectBox<>(skin);
        confSkillsSelect4.setItems(getAvailablSkills());
        confLifeValueField = new TextField("75", skin);
        confLevelValueField = new TextField("1", skin);
        confRespawnValueField = new TextField("30.0", skin);
        Label confSkillsLabel1 = new Label("", skin);
        Label confSkillsLabel2 = new Label("", skin);
        Label confSkillsLabel3 = new Label("", skin);
        new Label("", skin);
        Label confLifeLabel = new Label("Life: ", skin);
        Label confLevelLabel = new Label("Level: ", skin);
        Label confRespawnLabel = new Label("Spawn: ", skin);

        displayNameField = new TextField("", skin);
        editorControlWindow = new Window("Editor Controls", skin, "plain");
        Table content = new Table();
        content.defaults().spaceBottom(10.0f);
        content.row().fill().expandX();

        content.row();
        content.add(modelSelect).colspan(4).fillX();
        content.add(shapeFromModelSwitch).colspan(2);
        content.add(addModelButton).colspan(2);

        content.row();
        content.add(npcSelect).colspan(4).fillX();
        content.add(factionSelect).colspan(2);
        content.add(addNPCButton).colspan(2);

        content.row();
        content.add(primitiveModelSelect).colspan(5).fillX();
        content.add(addObjButton).colspan(3);

        content.row();
        content.add(foilageSelect).colspan(5).fillX();
        content.add(addFoilageButton).colspan(3);

        content.row();
        content.add(unitSelect).colspan(5).fillX();
        content.add(importUnitButton).colspan(3);

        content.row();

        content.add(new Label("EventID:", skin));
        content.add(eventIdValueField).width(35.0f);
        content.add(colorLabel);
        content.add(colorRedValueField).width(35.0f);
        content.add(colorGreenValueField).width(35.0f);
        content.add(colorBlueValueField).width(35.0f);
        content.add(alphaValueLabel);
        content.add(colorAlphaValueField).width(35.0f);

        content.row();
        content.add(alphaLabel).colspan(1);
        content.add(alphaSelect).colspan(1);
        content.add(animatedLabel).colspan(1);
        content.add(animatedSelect).colspan(1);
        content.add(ccdLabel).colspan(1);
        content.add(isGroundSelect).colspan(1);
        content.add(breakableLabel).colspan(1);
        content.add(breakableSelect).colspan(1);
        content.add(massLabel).colspan(1);
        content.add(massValueField).width(45.0f).colspan(1);

        content.row();
        content.add(header2).colspan(8);
        content.row();
        content.add(lightsSelect).colspan(2);
        content.add(rLabel);
        content.add(lightRedValueField).width(35.0f);
        content.add(lightGreenValueField).width(35.0f);
        content.add(lightBlueValueField).width(35.0f);
        content.add(iLabel);
        content.add(lightIntensityValueField).width(50.0f);
        content.add (addLightButton).colspan(1);
        content.row();
        content.add(header3).colspan(8);
        content.row();
        content.add(texturesSelect).colspan(3);
        content.add(applyTextureButton).colspan(2);
        content.add(new Label("Name:", skin)).colspan(1);
        content.add(displayNameField).width(100.0f).colspan(2);
        content.add(displayNameButton).colspan(1);
        content.row();

        content.add(new Label("EventID:", skin));
        content.add(confEventIdValueField).width(35.0f);
        content.add(confColorLabel);
        content.add(confColorRedValueField).width(35.0f);
        content.add(confColorGreenValueField).width(35.0f);
        content.add(confColorBlueValueField).width(35.0f);
        content.add(confAlphaValueLabel);
        content.add(confColorAlphaValueField).width(35.0f);

        content.row();
        content.add(confAlphaLabel).colspan(1);
        content.add(confAlphaSelect).colspan(1);
        content.add(confAnimatedLabel).colspan(1);
        content.add(confAnimatedSelect).colspan(1);
        content.add(confCcdLabel).colspan(1);
        content.add(confIsGroundSelect).colspan(1);
        content.add(confBreakableLabel).colspan(1);
        content.add(confBreakableSelect).colspan(1);
        content.row();
        content.add(confMassLabel).colspan(1);
        content.add(confMassValueField).width(45.0f).colspan(1);
        content.add(confRespawnLabel).colspan(1);
        content.add(confRespawnValueField).width(45.0f).colspan(1);
        content.add(m_powerLabel).colspan(1);
        content.add(m_powerValueField).width(45.0f).colspan(1);
        content.add(p_powerLabel).colspan(1);
        content.add(p_powerValueField).width(45.0f).colspan(1);
        content.add(confLevelLabel).colspan(1);
        content.add(confLevelValueField).width(45.0f).colspan(1);
        content.row();
        content.add(confLifeLabel).colspan(1);
        content.add(confLifeValueField).width(45.0f).colspan(1);
        content.add(focusLabel).colspan(1);
        content.add(focusValueField).width(45.0f).colspan(1);
        content.add(armorLabel).colspan(1);
        content.add(armorValueField).width(45.0f).colspan(1);
        content.add(auraLabel).colspan(1);
        content.add(auraValueField).width(45.0f).colspan(1);
        content.add(critLabel).colspan(1);
        content.add(critValueField).width(45.0f).colspan(1);
        content.row();
        content.add(deflectLabel).colspan(1);
        content.add(deflectValueField).width(45.0f).colspan(1);
        content.add(speedLabel).colspan(1);
        content.add(speedValueField).width(45.0f).colspan(1);
        content.add(uvXLabel).colspan(1);
        content.add(uvXValueField).width(30.0f).colspan(1);
        content.add(uvYLabel).colspan(1);
        content.add(uvYValueField).width(30.0f).colspan(1);
        content.add(uvZLabel).colspan(1);
        content.add(uvZValueField).width(30.0f).colspan(1);

        content.row();
        content.add(confSkillsLabel1).colspan(1);
        content.add(confSkillsSelect1).colspan(2).fillX();
        content.add(confSkillsLabel2).colspan(1);
        content.add(confSkillsSelect2).colspan(2).fillX();
        content.add(confSkillsLabel3).colspan(1);
        content.add(confSkillsSelect3).colspan(2).fillX();
        content.row();
        content.add(applyPropertiesButton).colspan(8);
        content.row();
        content.row();

        content.add(new Label("Interact:", skin)).colspan(1);
        content.add(interactSelect).colspan(2);
        content.add(addInteractionScriptButton).colspan(1);
        content.add(new Label("Update:", skin)).colspan(1);
        content.add(updateSelect).colspan(2);
        content.add(addUpdateScriptButton).colspan(1);

        content.row();
        content.add(axisSelect).colspan(1);
        content.add(rotValueField).width(45.0f).colspan(2);
        content.add(relRotButton).colspan(2);
        content.add(absRotButton).colspan(2);

        content.row();
        content.add(gameModeSelect).colspan(2);
        content.add(nrOfPlayersMinSelect).colspan(1);
        content.add(nrOfPlayersMaxSelect).colspan(1);
        content.add(gameModeParamsValueField).width(45.0f).colspan(1);
        content.add(setGameModeButton).colspan(2);
        content.add(setSpawnPointButton).colspan(2);

        content.row();
        content.add(objectiveSelect).colspan(2);
        content.add(objectiveFinalSelect).colspan(1);
        content.add(objectiveIdValueField).width(45.0f).colspan(1);
        content.add(objectiveGroupValueField).width(45.0f).colspan(1);
        content.add(objectiveScoreValueField).width(45.0f).colspan(1);
        content.add(objectiveMessageValueField).width(45.0f).colspan(1);
        content.add(addObjectiveButton).colspan(2);

        content.row();
        content.add(makeEventExclusiveObjectjButton).colspan(4);
        content.add(editServerEventButton).colspan(3);

        content.row();
        content.add(ambientColorValueField).width(120.0f).colspan(2);
        content.add(sunColorValueField).width(120.0f).colspan(2);
        content.add(sunDirectionValueField).width(120.0f).colspan(2);
        content.add(ambianceParticlePathField).width(120.0f).colspan(2);

        content.setScale(1.0f);
        content.layout();
        sp = new ScrollPane(content);
        sp.layout();
        sp.setSize(hud.rect.width, hud.rect.height);
        sp.setPosition(hud.rect.x, hud.rect.y);
        editorControlWindow.layout();
        editorControlWindow.setSize(hud.rect.width, hud.rect.height);
        editorControlWindow.setPosition(hud.rect.x, hud.rect.y);
        editorControlWindow.add(sp);

        stage.addActor(editorControlWindow);

        legendWindow = new Window("Editor Legend", skin, "plain");
        legendWindow.setPosition(Gdx.graphics.getWidth() - hud.rect.width, Gdx.graphics.getHeight() / 2 - (hud.rect.height-100.0f) / 2);
        legendWindow.setSize(hud.rect.width+100, hud.rect.height/2);
        legendWindow.defaults().spaceBottom(10.0f);
        legendWindow.row().fill().expandX();
        legendWindow.row();
        legendWindow.add(new Label(getLegendCol1(), skin)).colspan(4);
        legendWindow.add(new Label("              ", skin)).colspan(2);
        legendWindow.add(new Label(getLegendCol2(), skin)).colspan(4);

        legendWindow.setModal(false);
        legendWindow.setMovable(true);
        legendWindow.setVisible(false);
        stage.addActor(legendWindow);

        TextButton addServerEventButton = new TextButton("Add Event", skin);
        TextButton saveServerEventButton = new TextButton("Save Events", skin);
        eventTextArea = new TextArea("", skin);
        eventTextArea.setHeight(400f);
        eventWindow = new Window("Server Events", skin, "plain");
        eventWindow.setPosition(Gdx.graphics.getWidth() - hud.rect.width, hud.rect.height-10);
        eventWindow.setSize(hud.rect.width, hud.rect.height/2);
        eventWindow.defaults().spaceBottom(10.0f);
        eventWindow.add(eventTextArea).width(500.0f).height(400.0f).colspan(2);
        eventWindow.row();
        eventWindow.add(addServerEventButton).colspan(1);
        eventWindow.add(saveServerEventButton).colspan(1);

        eventWindow.setModal(false);
        eventWindow.setMovable(true);
        eventWindow.setVisible(false);
        stage.addActor(eventWindow);

        objectListWindow = new Window("Object List", skin, "plain");
        objectListWindow.setPosition(Gdx.graphics.getWidth() - hud.rect.width, Gdx.graphics.getHeight() / 2 - (hud.rect.height-100.0f) / 2);
        objectListWindow.setSize(hud.rect.width, hud.rect.height-100);
        objectListWindow.defaults().spaceBottom(10.0f);

        objectListWindow.setModal(true);
        objectListWindow.setMovable(true);
        objectListWindow.setVisible(false);

        objectListTable = new Table();
        objectListTable.setFillParent(true);
        ScrollPane scroll = new ScrollPane(objectListTable, skin);
        scroll.setFadeScrollBars(false);
        scroll.setFillParent(true);

        objectListWindow.add(scroll).fill();
        stage.addActor(objectListWindow);


        conversationWindow = new Window("Conversation Manager", skin, "plain");
        conversationWindow.setPosition(Gdx.graphics.getWidth() - hud.rect.width/2, Gdx.graphics.getHeight() / 2 - (hud.rect.height-100.0f) / 2);
        conversationWindow.setSize(hud.rect.width, hud.rect.height/3);
        conversationWindow.defaults().spaceBottom(10.0f);
        conversationWindow.row().fill().expandX();
        conversationWindow.row();

        conversationWindow.add(new Label("", skin)).colspan(2);
        conversationWindow.add(conversationSelect).colspan(6);
        conversationWindow.row();
        conversationWindow.add(conversationButton).colspan(4);
        conversationWindow.add(conversationCancelButton).colspan(4);

        conversationWindow.setModal(true);
        conversationWindow.setMovable(true);
        conversationWindow.setVisible(false);
        stage.addActor(conversationWindow);

        stage.act();

        addObjectiveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "addObjectiveButton click");
                addObjective(objectiveSelect.getSelectedIndex(),
                        Boolean.parseBoolean(objectiveFinalSelect.getSelected().toString()),
                        Integer.parseInt(objectiveIdValueField.getText()),
                        Integer.parseInt(objectiveGroupValueField.getText()),
                        Integer.parseInt(objectiveScoreValueField.getText()),
                        objectiveMessageValueField.getText());
            }
        });

        setGameModeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "setGameModeButton click");
                setGameMode(gameModeSelect.getSelectedIndex(),
                        Integer.parseInt(nrOfPlayersMinSelect.getSelected().toString()),
                        Integer.parseInt(nrOfPlayersMaxSelect.getSelected().toString()),
                        gameModeParamsValueField.getText());
            }
        });
        setSpawnPointButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "setSpawnPointButton click");
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input (String text) {
                        setSpawnPoint(text);
                    }
                    @Override
                    public void canceled () {
                    }
                }, "", "", "");
                Gdx.app.log("USAGE", "");
                for (SpawnPointInfo v : spawnPoints) {
                    Gdx.app.log("", ""+v.id + " : " + v.pos);
                }
            }
        });
        addServerEventButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "addServerEventButton click");
                addServerEvent();
            }
        });
        saveServerEventButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "saveServerEventButton click");
                saveServerEvents();
            }
        });
        editServerEventButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add server event button click");
                toggleServerEventsWindow();
            }
        });
        addInteractionScriptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "interact select changed, id " + interactSelect.getSelectedIndex() + " selected");
                if (interactSelect.getSelectedIndex() == 0) {
                    changeInteraction("");
                } else if (interactSelect.getSelectedIndex() == 1) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<item id> ; <item amount> ; <client unique>", "1;1;true", "");
                    Gdx.app.log("USAGE:", "<item id> ; <item amount> ; <client unique>");
                } else if (interactSelect.getSelectedIndex() == 2) {
                    conversationWindow.setVisible(true);
                    editorControlWindow.setVisible(false);
                } else if (interactSelect.getSelectedIndex() == 5) {
                    String desc = "\n ID     |     Action\n_______________________________________\n" +
                            "  0     |     None\n  1     |     Rotate\n  2     |     Scale\n  3     |     Translate Path\n" +
                            "  4     |     Follow\n  5     |     Blink Color\n  6     |     Particle Effect\n" +
                            "  7     |     Spawn Object\n 8 On HP% spawn\n 9 On death Spawn\n 10 Scripted Skill\n\n";
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Script ID> ; <duration> ; <repeat>; <target ID> ; <client unique>", "1;0;1;-1;false", "");
                    Gdx.app.log("USAGE:", "<Script ID> ; <duration, 0=inf> ; <repeat, 0=inf>; <target event ID, -1=self> ; <client unique>" + desc);
                } else if (interactSelect.getSelectedIndex() == 3) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "", "", "");
                    Gdx.app.log("USAGE:", "");
                } else if (interactSelect.getSelectedIndex() == 7) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "", "", "");
                    Gdx.app.log("USAGE:", "No input req");
                } else if (interactSelect.getSelectedIndex() == 4) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Map Name>", "zone1.map", "");
                    Gdx.app.log("USAGE:", "<Map Name>");
                } else if (interactSelect.getSelectedIndex() == 8) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Map Name> ; <Spawnpoint ID>", "zone1.map;0", "");
                    Gdx.app.log("USAGE:", "<Map Name> ; <Spawnpoint ID>");
                } else if (interactSelect.getSelectedIndex() == 9) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Game Mode>", "1", "");
                    Gdx.app.log("USAGE:",
                            "");
                } else if (interactSelect.getSelectedIndex() == 10) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Game Mode>", "1", "");
                    Gdx.app.log("USAGE:",
                            "");
                } else if (interactSelect.getSelectedIndex() == 11) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeInteraction(text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<Name> ; <Repeats> ; <Offset> ; <Duration> ; <Speed>", "Take 001;1;0.0;0.8;0.5", "");
                    Gdx.app.log("USAGE:", "<Name> ; <Repeats> ; <Offset> ; <Duration> ; <Speed>");
                }
            }
        });
        addUpdateScriptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "update select changed, id " + updateSelect.getSelectedIndex() + " selected");
                if (updateSelect.getSelectedIndex() == 0) {
                    changeUpdateAction("");
                } else if (updateSelect.getSelectedIndex() == 1) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "Rotate", "", "");
                    Gdx.app.log("USAGE", "<axis> ; <degrees/sec>");
                } else if (updateSelect.getSelectedIndex() == 6) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "Effect", "data/fireball1.ef;0;0;0;false", "");
                    Gdx.app.log("USAGE", "<name> ; <X> ; <Y> ; <Z>; <attached>");
                } else if (updateSelect.getSelectedIndex() == 10) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" + text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "Skill", "40;1;0.5;600;0;true", "");
                    Gdx.app.log("USAGE", "<skill ID> ; <rank> ; <y-offset> ; <duration> ; <sleep>; <repeat>\n" +
                            "For repeat client/server needs to be synched. So only use as TimedServerEvent.\n" +
                            "For infinite; set a long duration, repeat=true and sleep=0"
                    );
                } else if (updateSelect.getSelectedIndex() == 5) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "Blink", "", "");
                    Gdx.app.log("USAGE", "<min R> ; <min G> ; <min B> ; <min A> ; <max R> ; <max G> ; <max B> ; <max A> ; <cycle time>");
                } else if (updateSelect.getSelectedIndex() == 2) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; <max Z> ; <cycle time>", "", "");
                } else if (updateSelect.getSelectedIndex() == 3) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<repeat> ; <cycletime> ; <node(x,y,z)>; ...", "true;5.0;1.0;1.0;1.0;2.0;1.0;1.0;2.0;2.0;1.0;2.0;2.0;2.0", "");
                } else if (updateSelect.getSelectedIndex() == 7) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<event obj id> ; <timer> ; offset<x;y;z>;<relative>", "1;5.0;1.0;1.0;1.0;true", "");
                    Gdx.app.log("USAGE", "<event obj id> ; <timer> ; offset<x;y;z>;<relative>");
                } else if (updateSelect.getSelectedIndex() == 8) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<event obj id> ; <health percent> ; offset<x;y;z>;<relative>", "1;0.5;1.0;0.0;1.0;true", "");
                    Gdx.app.log("USAGE", "<event obj id> ; <health percent> ; offset<x;y;z> ; <relative>");
                } else if (updateSelect.getSelectedIndex() == 9) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<event obj id> ; offset<x;y;z> ; <relative>", "1;1.0;0.0;1.0;true", "");
                    Gdx.app.log("USAGE", "<event obj id> ; offset<x;y;z> ; <relative>");
                } else if (updateSelect.getSelectedIndex() == 4) {
                    // Follow: nothing is asked for here
                }
            }
        });
        addObjButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add primitive button click");
                addObjectToWorld();
            }
        });
        makeEventExclusiveObjectjButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "makeEventExclusiveObjectj Button click");
                toggleEventExclusiveObject();
            }
        });
        conversationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "conversation button click");
                addConversationToObject(conversationSelect.getSelectedIndex());
            }
        });
        conversationCancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "conversation cancel button click");
                conversationWindow.setVisible(false);
                editorControlWindow.setVisible(true);
            }
        });
        updateObjectListButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add foilage button click");
                updateObjectList();
            }
        });
        addFoilageButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add foilage button click");
                addFoilageToWorld(foilageSelect.getSelected().toString());
            }
        });
        importUnitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add primitive button click");
                askUserInputImportSavedUnit();
            }
        });
        addModelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add model button click");
                addModelToWorld(modelSelect.getSelected().toString());
            }
        });
        addNPCButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "add NPC button click");
                addNPCToWorld(npcSelect.getSelected().toString());
            }
        });
        absRotButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String str = axisSelect.getSelected().toString();
                if (str.equalsIgnoreCase("")) {
                    rotateAbsolute(Float.parseFloat(rotValueField.getText()), Vector3.X);
                } else if (str.equalsIgnoreCase("")) {
                    rotateAbsolute(Float.parseFloat(rotValueField.getText()), Vector3.Y);
                } else if (str.equalsIgnoreCase("")) {
                    rotateAbsolute(Float.parseFloat(rotValueField.getText()), Vector3.Z);
                }
            }
        });
        relRotButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String str = axisSelect.getSelected().toString();
                if (str.equalsIgnoreCase("")) {
                    rotateRelative(Float.parseFloat(rotValueField.getText()), Vector3.X);
                } else if (str.equalsIgnoreCase("")) {
                    rotateRelative(Float.parseFloat(rotValueField.getText()), Vector3.Y);
                } else if (str.equalsIgnoreCase("")) {
                    rotateRelative(Float.parseFloat(rotValueField.getText()), Vector3.Z);
                }
            }
        });
        applyTextureButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "apply button click");
                applyTextureToObject();
            }
        });
        displayNameButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "apply name button click");
                applyDisplayNameToObject();
            }
        });
        addLightButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "light button click");
                addLightToWorld();
            }
        });
        applyPropertiesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "properties button click");
                applyPropertiesToObject();
            }
        });
    }
    
}
