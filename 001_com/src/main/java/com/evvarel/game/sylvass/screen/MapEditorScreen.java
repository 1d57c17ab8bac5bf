/*
 * Map editor screen built on top of the game world. create() builds a scene2d control panel whose
 * buttons read its text fields and select boxes and write those values onto the game objects
 * behind editorCameraCtrl.selectedBodies. Text prompts go through getTextInput, which hands each
 * answer to the render thread before any object is touched. loadWorld clears the world and parses
 * the tagged environment, gamemode, events and map sections, and saveWorld writes the same tags
 * back. exportAll, exportSelected and importUnit move groups of objects through unit files that
 * use the same per-object tags. gameObjects, eventExclusiveObjects, serverEvents, spawnPoints,
 * objectives and the game mode fields are shared by these paths, so create() must run before the
 * UI, load and save methods.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.events.ServerEvent;
import com.evvarel.game.sylvass.view.EditorHUD;
import com.evvarel.game.sylvass.view.SplitPaneMultiplexer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.ConversationManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.evvarel.game.sylvass.events.TimedObjectSpawnEvent;
import com.evvarel.game.sylvass.events.TimedUpdateScriptEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.interactionscripts.UpdateScriptStarter;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.evvarel.game.utils.FileUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import java.text.DecimalFormat;
import java.util.Vector;
import com.evvarel.game.sylvass.interactionscripts.Animate;
import com.evvarel.game.sylvass.interactionscripts.GameObjective;
import com.evvarel.game.sylvass.interactionscripts.Instance;
import com.evvarel.game.sylvass.interactionscripts.Lootable;
import com.evvarel.game.sylvass.interactionscripts.PvEMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.PvPMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.Teleport;
import com.evvarel.game.sylvass.interactionscripts.ZoneChange;
import com.evvarel.game.sylvass.updatescripts.BlinkColor;
import com.evvarel.game.sylvass.updatescripts.Effect;
import com.evvarel.game.sylvass.updatescripts.OnDeathSpawn;
import com.evvarel.game.sylvass.updatescripts.OnHealthPercentSpawn;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.evvarel.game.sylvass.updatescripts.Scale;
import com.evvarel.game.sylvass.updatescripts.ScriptedSkill;
import com.evvarel.game.sylvass.updatescripts.Spawn;
import com.evvarel.game.sylvass.updatescripts.Translate;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.ConeObject;
import com.evvarel.game.sylvass.gameobjects.CubeObject;
import com.evvarel.game.sylvass.gameobjects.CylinderObject;
import com.evvarel.game.sylvass.gameobjects.EditorFoilageObject;
import com.evvarel.game.sylvass.gameobjects.EditorWaterFoilageObject;
import com.evvarel.game.sylvass.gameobjects.FoilageObject;
import com.evvarel.game.sylvass.gameobjects.G3DModelObject;
import com.evvarel.game.sylvass.gameobjects.GroundObject;
import com.evvarel.game.sylvass.gameobjects.NPCObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.gameobjects.PointLightObject;
import com.evvarel.game.sylvass.gameobjects.PulsePointLightObject;
import com.evvarel.game.sylvass.gameobjects.SphereObject;
import com.evvarel.game.sylvass.gameobjects.WaterFoilageObject;
import com.evvarel.game.sylvass.interactionscripts.Conversation;
import com.evvarel.game.sylvass.interactionscripts.DropLoot;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.evvarel.game.sylvass.gameobjects.DirectionalLightObject;
import com.evvarel.game.sylvass.gameobjects.ItemObject;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import com.evvarel.game.sylvass.interactionscripts.InteractionScript;
import com.badlogic.gdx.graphics.GL30;
import com.evvarel.game.sylvass.gameobjects.SpawnPointObject;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * The MapEditor screen is a scene2d UI panel used for creating and editing map files.
 * This is the map editor screen. It turns saved map text back into world objects.
 * Editor screen that writes the current world to a tag-based text map file. Objects marked as
 * event-exclusive are written under the events section instead of the map section.
 * Game world screen with editor tools for saving placed objects as unit files and for rotating the
 * bodies selected through the editor camera controller.
 * Editor screen on top of the game world: the fields below are read on demand and copied onto the
 * game objects behind the bodies selected through editorCameraCtrl.
 */
public class MapEditorScreen extends GameWorldScreen {

    ///////////////////////////////////////
    //region Member variables
    ///////////////////////////////////////
    private String eventTagsString = "";
    /**
     * Starts empty and is never null.
     * Holds no duplicates, because ids are only added after a contains check fails.
     */
    /** Ids of objects that are saved with the events instead of with the map */
    public ArrayList<Integer> eventExclusiveObjects = new ArrayList<Integer>();

    private static final float MARGIN = 5.0F;
    // Editor
    protected EditorCameraController editorCameraCtrl;
    /**
     * Splits input between the HUD area and the camera controller. createUI adds the stage as one
     * more processor, so the multiplexer must exist before createUI runs.
     */
    private SplitPaneMultiplexer inputMultiplexer;
    /**
     * The HUD rectangle sets the size and position of the control window, its scroll pane and the
     * other windows. create places it 680 pixels wide against the right screen edge.
     */
    private EditorHUD hud;
    private Stage stage;
    private Skin skin;

    /**
     * The selected index is used directly as an index into Assets.modelTextures by
     * applyTextureToObject.
     */
    private SelectBox texturesSelect;
    private SelectBox primitiveModelSelect;
    private SelectBox lightsSelect;
    /**
     * These values are the fixed light colour and intensity for a point light, and the minimum
     * values for a pulsing light.
     */
    private TextField lightRedValueField, lightBlueValueField, lightGreenValueField, lightIntensityValueField;
    private SelectBox ccdSelect;
    private SelectBox alphaSelect;
    private SelectBox animatedSelect;
    //misc
    private SelectBox unitSelect;
    private SelectBox breakableSelect;
    /**
     * The conf* widgets describe the selected object and are refilled from it by update(). Their
     * items run "true", "false", the reverse of the creation selects, which is harmless because
     * update() and applyPropertiesToObject match them by string.
     */
    public SelectBox confCcdSelect;
    public SelectBox confAlphaSelect;
    public SelectBox confAnimatedSelect;
    public SelectBox confBreakableSelect;
    public SelectBox confIsGroundSelect;
    /**
     * Mass given to newly added primitives, models and NPCs; it is parsed when the add button is
     * clicked.
     */
    private TextField massValueField;
    /**
     * Compared as text against the selected object's mass, so "10" and "10.0" count as a change
     * and are parsed again.
     */
    private TextField confMassValueField;

    /**
     * Target UV range of the selected object; applyPropertiesToObject turns it into a ratio
     * against the current u2, v2 and w2.
     */
    private TextField uvXValueField, uvYValueField, uvZValueField;

    private SelectBox modelSelect;
    private SelectBox axisSelect;

    /**
     * The index of gameModeSelect is stored as gameModeType, and the two player-count items are
     * parsed as integers in setGameMode.
     */
    private SelectBox gameModeSelect, nrOfPlayersMinSelect, nrOfPlayersMaxSelect;
    private TextField rotValueField, gameModeParamsValueField;
    private TextField displayNameField;
    /**
     * Modal list of every object with a Select button per row; toggleSettingsWindow rebuilds it
     * each time it opens.
     */
    public Window objectListWindow;
    public Window legendWindow;
    /**
     * Rows are rebuilt from scratch by updateObjectList; each row holds a label and a Select
     * button.
     */
    private Table objectListTable;

    private SelectBox staticSelect;

    private SelectBox npcSelect;

    private SelectBox isGroundSelect;

    private Window editorControlWindow;
    private ScrollPane sp;

    protected Mesh groundMesh;
    Renderable terrain;

    
    /**
     * Item 0 of each skill select is "None", so select index minus one is the index into the skill
     * handler's list.
     */
    private SelectBox confSkillsSelect1, confSkillsSelect2, confSkillsSelect3, confSkillsSelect4;

    private TextField confLifeValueField;

    private TextField confLevelValueField;
    
    private TextField confRespawnValueField;

    private SelectBox foilageSelect;
    // Level Editor Elements
    private SelectBox                         interactSelect,
									          updateSelect;
    /**
     * Filled with None, Spawn, Loot and Effect choices in createUI.
     */
    private SelectBox onDestroySelect;

	// NPC attribs
	//environment
	private TextField m_powerValueField, p_powerValueField, armorValueField, auraValueField, critValueField, deflectValueField, focusValueField, speedValueField, ambientColorValueField, sunColorValueField, sunDirectionValueField, ambianceParticlePathField;
	
    /**
     * Event id given to newly added objects; it is parsed when an add button is clicked, so a
     * non-integer entry aborts the add.
     */
    private TextField eventIdValueField;
    /**
     * Event id written onto every selected object by applyPropertiesToObject, without comparing it
     * to the current value first.
     */
    private TextField confEventIdValueField;
    /**
     * The selected index (Hostile 0, Neutral 1, Team 1 as 2, Team 2 as 3) becomes the NPC's
     * faction in addNPCToWorld.
     */
    private SelectBox factionSelect;
	/**
	 * When checked, addModelToWorld asks G3DModelObject to build the collision shape from the
	 * model.
	 */
	private CheckBox shapeFromModelSwitch;
    /**
     * Its selected index is the phrase number that addConversationToObject stores in the
     * Conversation script.
     */
    private SelectBox<String> conversationSelect;
    private Window conversationWindow;
    /**
     * Holds the Select buttons of the current object list so updateObjectList can attach a
     * listener to the newest one.
     */
    private Array<TextButton> objectListButtons = new Array<>();
    // Level Specific data
    private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<>();

    /**
     * Colour for newly added objects, read when an add button is clicked.
     */
    private TextField colorRedValueField, colorGreenValueField, colorBlueValueField, colorAlphaValueField;

    /**
     * Colour written onto the selected objects by applyPropertiesToObject.
     */
    private TextField confColorRedValueField, confColorGreenValueField, confColorBlueValueField, confColorAlphaValueField;
   

	/**
	 * Hidden window for editing serverEvents as text; toggleServerEventsWindow fills it on open.
	 */
	private Window eventWindow;
	/**
	 * Holds the serialized events; only saveServerEvents turns its text back into serverEvents.
	 */
	private TextArea eventTextArea;
	
	

	//game mode
	// Game Mode params selection
	/**
	 * These default to 0 until assigned.
	 * The game mode type and player counts are written as plain integers inside the gamemode
	 * section.
	 */
	private int gameModeType, minNrOfPlayers, maxNrOfPlayers;
	/**
	 * Free text that saveWorld writes inside the parameters tag; it is never parsed here.
	 */
	private String gameModeParams = "";
	

    /**
     * The index of the chosen objective kind (Destroy 0, Interact 1, Capture 2) is stored as the
     * objective type.
     */
    private SelectBox objectiveSelect;
    private TextField objectiveIdValueField;
    private TextField confObjectiveValueField;
    private SelectBox confObjectiveSelect;
    private SelectBox objectiveFinalSelect;
    /**
     * Objectives in the order they were added or loaded; saveWorld writes each one as an objective
     * line inside the gamemode section.
     */
    private ArrayList<ObjectiveInfo> objectives = new ArrayList<>();
    private TextField objectiveMessageValueField;
    private TextField objectiveGroupValueField;
    private TextField objectiveScoreValueField;

	
	/**
	 * Two decimal places with at least one integer digit, so 3.14159 prints as "3.14" and 0.5 as
	 * "0.50".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	
	/**
	 * Scratch matrix reused by every parseObject call; it holds the last parsed transform until
	 * the next call.
	 */
	Matrix4 transform = new Matrix4();
	/**
	 * Receives the parsed object position; foliage and item constructors are given this position
	 * directly.
	 */
	Vector3 tmpVec3 = new Vector3();
	
	
	/**
	 * Default file name offered by Save Map As; loadWorld and saveWorld both update it.
	 */
	private String lastSavedMapName = "test1.map";

    /**
     * rotateAbsolute replaces this reference with the matrix returned by the body, so it does not
     * keep its own instance.
     */
    Matrix4 xform = new Matrix4();
    Vector3 tmpV3 = new Vector3();

    /**
     * Fixed deploy point returned by getDeployPoint; callers share this one instance.
     */
    Vector3 deploy = new Vector3(0,5,0);

	/**
	 * Filled by the translateImportedObjects dialog after that method has already returned it.
	 */
	Vector3 result = new Vector3();
	/**
	 * Created on the first dropToGround call and reused afterwards, with its ray and hit state
	 * reset on each call.
	 */
	private ClosestRayResultCallback closestRayCallback;

    /**
     * Scratch vector for the first selected body's position shown in the status line.
     */
    Vector3 tmpV3b = new Vector3();
    /**
     * Rebuilt at the start of every render and drawn in the lower left corner.
     */
    private String statusString;
    
    
		

    /**
     * Only stores the game and world size through the superclass; widgets, input and serverEvents
     * are built later in create().
     */
    public MapEditorScreen(SylvassGame aGame, float aGameWorldWidth, float aGameWorldHeight) {

    	
    	super(aGame, aGameWorldWidth,aGameWorldHeight);

    }

   
    @Override
    public void create() {
        // The superclass sets up the world first; the HUD, controller and widgets are only built
        // after it.
        super.create();
        hud = new EditorHUD(Gdx.graphics.getWidth() - 680, 0, 680, 1000);
        editorCameraCtrl = new EditorCameraController(camera, game);
        // The multiplexer is made before createUI, because createUI adds the stage to it as a
        // further processor.
        inputMultiplexer = new SplitPaneMultiplexer(hud, editorCameraCtrl);
        Gdx.input.setInputProcessor(inputMultiplexer); 
        Gdx.app.log("DBG", "Editor InputProc=" + Gdx.input.getInputProcessor());
        // createUI reads the asset name lists and the skill handler, so those must be ready by the
        // time create() runs.
        createUI();
        // serverEvents is assigned after the UI is built; the listeners that read it only run on a
        // click.
        serverEvents=new Array<ServerEvent>();
    }

	
	/**
	 * There is no initializer, so this stays null until create() finishes.
	 * Iterated directly by saveWorld, so it must be set before a save.
	 */
	public Array<ServerEvent> serverEvents;
	

    /**
     * Builds every editor widget in one pass: the skin and button style, the select boxes and text
     * fields, the scrolling control table inside editorControlWindow, and hidden legend, event,
     * object list and conversation windows. It then attaches the button listeners, each of which
     * reads its widgets when clicked. All windows go on one stage, which render acts on and draws
     * after the HUD.
     */
    private void createUI () {
        stage = new Stage();
        inputMultiplexer.addProcessor(stage);
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        // create a plain white texture procedurally for the button drawables
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // A 1x1 white pixmap becomes the "white" texture that newDrawable tints, giving dark gray
        // up, orange pressed and light gray hover button backgrounds.
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        skin.add("white", new Texture(pixmap));
        // A Skin keys its resources by type and name, so this font and the button style added
        // below can both be called "default".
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
        // The position in this list is what setGameMode stores as gameModeType and what
        // parseGameMode selects again after a load.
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
        // The chosen item is parsed with Integer.parseInt by the Set Mode listener; parseGameMode
        // selects an item by matching the saved number as a string.
        nrOfPlayersMinSelect.setItems("1","2","4","6","8","10","16","20");
        nrOfPlayersMaxSelect = new SelectBox<>(skin);
        nrOfPlayersMaxSelect.setItems("2","4","6","8","10","12","16","20","30");
        gameModeParamsValueField = new TextField("", skin);


        objectiveSelect = new SelectBox<>(skin);
        objectiveSelect.setItems("Destroy", "Interact", "Capture");
        objectiveFinalSelect = new SelectBox<>(skin);
        objectiveFinalSelect.setItems("false", "true");
        // Defaults are event id -1, group 0 and score 1; the Add Objective listener parses all
        // three as integers.
        objectiveIdValueField = new TextField("-1", skin);
        objectiveMessageValueField = new TextField("", skin);
        objectiveGroupValueField = new TextField("0", skin);
        objectiveScoreValueField = new TextField("1", skin);

        axisSelect = new SelectBox<>(skin);
        axisSelect.setItems("", "", "");
        axisSelect.setSelectedIndex(1);
        modelSelect = new SelectBox<>(skin);
        // The chosen model name goes unchanged to addModelToWorld.
        modelSelect.setItems(Assets.getModelNames());
        npcSelect = new SelectBox<>(skin);
        npcSelect.setItems(Assets.getNPCModelNames());
        texturesSelect = new SelectBox<>(skin);
        texturesSelect.setItems(Assets.getModelTextureNames());
        primitiveModelSelect = new SelectBox<>(skin);
        // addObjectToWorld reads Assets.models at the selected index, so this list must follow the
        // same order as Assets.models.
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
        // The position in this list is stored as the object's interactable value, and the codes
        // parseObject rebuilds from a file follow the same order, so Teleport is 3 and Animate is
        // 11.
        interactSelect.setItems("None", "Lootable", "Conversation", "Teleport", "Instance", "Update Script", "Quest Objective", "Game Objective", "Zone Change", "PvP Match", "PvE Match", "Animate");
        updateSelect = new SelectBox<>(skin);
        // The position in this list is put in front of the typed parameters and becomes the update
        // script type code; for example Scale is 2 and Skill is 10.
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
        // Items are full unit file paths from getSavedUnits, and importSavedUnit opens the
        // selected path as it is.
        unitSelect.setItems(getSavedUnits());
        factionSelect = new SelectBox<>(skin);
        factionSelect.setItems("Hostile", "Neutral", "Team 1", "Team 2");
        shapeFromModelSwitch = new CheckBox(" Shape", skin);
        Label ccdLabel = new Label(" Ground: ", skin);
        Label alphaLabel = new Label(" Alpha: ", skin);
        Label animatedLabel = new Label(" Animate: ", skin);
        Label breakableLabel = new Label(" Break: ", skin);
        Label staticLabel = new Label(" Static: ", skin);
        // Rotation amount in degrees used by both the relative and the absolute rotate buttons.
        rotValueField = new TextField("15.0", skin);
        lightRedValueField = new TextField("0.5", skin);
        Label rLabel = new Label(" RGB: ", skin);
        new Label("", skin);
        new Label("", skin);
        Label iLabel = new Label(" Int: ", skin);
        lightBlueValueField = new TextField("0.5", skin);
        lightGreenValueField = new TextField("0.5", skin);
        // Default light intensity; a point light takes it as its intensity and a pulsing light as
        // its minimum.
        lightIntensityValueField = new TextField("50", skin);
        // -1 is the default event id for new objects.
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
        // Default mass for new objects is 10.0; applyPropertiesToObject treats zero or less as
        // static.
        massValueField = new TextField("10.0", skin);
        Label confMassLabel = new Label(" Mass: ", skin);
        // Placeholder only; update() overwrites it with the selected object's mass when the
        // selection changes.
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
        // Default ambiance particle path; parseEnvironment replaces it with the loaded map's
        // value.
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
        // Each skill select gets its own copy of the names, with "None" first.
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
        // The "plain" window style comes from uiskin.json; this window holds the scrolling control
        // table.
        editorControlWindow = new Window("Editor Controls", skin, "plain");
        Table content = new Table();
        content.defaults().spaceBottom(10.0f);
        // Most rows below fill eight columns through colspan; a few rows hold ten single cells,
        // which makes the table wider.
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
        // Wrapping the table in a scroll pane sized to the HUD rect lets the tall control table
        // scroll inside the panel.
        sp = new ScrollPane(content);
        sp.layout();
        sp.setSize(hud.rect.width, hud.rect.height);
        sp.setPosition(hud.rect.x, hud.rect.y);
        editorControlWindow.layout();
        editorControlWindow.setSize(hud.rect.width, hud.rect.height);
        editorControlWindow.setPosition(hud.rect.x, hud.rect.y);
        // The window gets the same size and position as the scroll pane, so the panel covers the
        // HUD rectangle.
        editorControlWindow.add(sp);

        stage.addActor(editorControlWindow);

        legendWindow = new Window("Editor Legend", skin, "plain");
        // Vertically centres a window whose height is the HUD height minus 100 pixels; the window
        // itself is then sized to half the HUD height.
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
        // Starts hidden; toggleLegendWindow shows it and logs both legend columns.
        legendWindow.setVisible(false);
        stage.addActor(legendWindow);

        TextButton addServerEventButton = new TextButton("Add Event", skin);
        TextButton saveServerEventButton = new TextButton("Save Events", skin);
        // The text area holds event tags in the same form serverEventToString produces and
        // saveServerEvents parses.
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
        // Starts hidden; the Edit Server Events button opens it through toggleServerEventsWindow.
        eventWindow.setVisible(false);
        stage.addActor(eventWindow);

        objectListWindow = new Window("Object List", skin, "plain");
        objectListWindow.setPosition(Gdx.graphics.getWidth() - hud.rect.width, Gdx.graphics.getHeight() / 2 - (hud.rect.height-100.0f) / 2);
        objectListWindow.setSize(hud.rect.width, hud.rect.height-100);
        objectListWindow.defaults().spaceBottom(10.0f);

        // Modal, so while it is visible the stage only lets this window take input.
        objectListWindow.setModal(true);
        objectListWindow.setMovable(true);
        objectListWindow.setVisible(false);

        objectListTable = new Table();
        ScrollPane scroll = new ScrollPane(objectListTable, skin);
        scroll.setFadeScrollBars(false);
        // fillParent makes the scroll pane take the window's area, and keeping the scroll bars
        // visible shows that a long list can scroll.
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

        // Shown when Conversation is picked as the interaction; Add Phrase or Cancel hides it and
        // shows the control window again.
        conversationWindow.setModal(true);
        conversationWindow.setMovable(true);
        conversationWindow.setVisible(false);
        stage.addActor(conversationWindow);

        // One act pass lays out the new actors before the first frame.
        stage.act();

        addObjectiveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "addObjectiveButton click");
                // All fields are parsed at click time, so a non-numeric id, group or score throws
                // out of the listener before anything is added.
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
                // Both player counts come from the select items, so parsing them always succeeds;
                // the parameter text is stored unchanged.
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
                // The answer must hold seven numbers separated by ';' (team, position x y z,
                // direction x y z), for example "1;0;5;0;0;0;1".
                getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input (String text) {
                        setSpawnPoint(text);
                    }
                    @Override
                    public void canceled () {
                    }
                }, "", "", "");
                Gdx.app.log("USAGE", "");
                // The answer is posted to a later frame, so this listing shows the spawn points
                // from before this click.
                for (SpawnPointInfo v : spawnPoints) {
                    Gdx.app.log("", ""+v.id + " : " + v.pos);
                }
            }
        });
        addServerEventButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "addServerEventButton click");
                // Only appends a template to the text area; serverEvents changes when Save Events
                // is clicked.
                addServerEvent();
            }
        });
        saveServerEventButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "saveServerEventButton click");
                // Replaces serverEvents with whatever the text area parses to, keeping the old
                // list if parsing throws.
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
        // Each branch opens a prompt whose answer calls changeInteraction, which reads
        // interactSelect again when the answer arrives, so changing the selection before answering
        // changes which script is added.
        addInteractionScriptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "interact select changed, id " + interactSelect.getSelectedIndex() + " selected");
                if (interactSelect.getSelectedIndex() == 0) {
                    // None needs no input and clears the scripts of every selected object at once.
                    changeInteraction("");
                } else if (interactSelect.getSelectedIndex() == 1) {
                    // Lootable expects item id, amount and a client-unique flag, for example
                    // "1;1;true".
                    getTextInput(new Input.TextInputListener() {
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
                    // Conversation uses its own window instead of a text prompt; the control
                    // window stays hidden until Add Phrase or Cancel.
                    conversationWindow.setVisible(true);
                    editorControlWindow.setVisible(false);
                } else if (interactSelect.getSelectedIndex() == 5) {
                    String desc = "\n ID     |     Action\n_______________________________________\n" +
                            "  0     |     None\n  1     |     Rotate\n  2     |     Scale\n  3     |     Translate Path\n" +
                            "  4     |     Follow\n  5     |     Blink Color\n  6     |     Particle Effect\n" +
                            "  7     |     Spawn Object\n 8 On HP% spawn\n 9 On death Spawn\n 10 Scripted Skill\n\n";
                    // The answer "scriptId;duration;repeat;target;unique", for example
                    // "1;0;1;-1;false", only chooses the update script; changeInteraction then
                    // opens a second prompt for that script's own parameters.
                    getTextInput(new Input.TextInputListener() {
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
                    getTextInput(new Input.TextInputListener() {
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
                    // Game Objective needs no parameters; changeInteraction ignores the text for
                    // this index.
                    getTextInput(new Input.TextInputListener() {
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
                    // Instance takes a map name, for example "zone1.map", and passes it to the
                    // script unchanged.
                    getTextInput(new Input.TextInputListener() {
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
                    // Zone Change takes a map name and a spawn point id, for example
                    // "zone1.map;0".
                    getTextInput(new Input.TextInputListener() {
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
                    // The PvP queue and the PvE queue below both take a game mode number, with "1"
                    // as the default.
                    getTextInput(new Input.TextInputListener() {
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
                    getTextInput(new Input.TextInputListener() {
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
                    // Animate takes name, repeats, offset, duration and speed, for example "Take
                    // 001;1;0.0;0.8;0.5".
                    getTextInput(new Input.TextInputListener() {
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
        // Every answer is sent to changeUpdateAction with the select index and a ';' in front, so
        // Rotate with "Y;45" becomes "1;Y;45"; None clears the scripts at once.
        addUpdateScriptButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "update select changed, id " + updateSelect.getSelectedIndex() + " selected");
                if (updateSelect.getSelectedIndex() == 0) {
                    changeUpdateAction("");
                } else if (updateSelect.getSelectedIndex() == 1) {
                    getTextInput(new Input.TextInputListener() {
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
                    getTextInput(new Input.TextInputListener() {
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
                    // The default "40;1;0.5;600;0;true" gives skill id 40, rank 1, y-offset 0.5,
                    // duration 600, sleep 0 and repeat on.
                    getTextInput(new Input.TextInputListener() {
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
                    getTextInput(new Input.TextInputListener() {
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
                    getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; <max Z> ; <cycle time>", "", "");
                } else if (updateSelect.getSelectedIndex() == 3) {
                    // After repeat and cycle time come x;y;z node triples; the default walks
                    // (1,1,1), (2,1,1), (2,2,1) and (2,2,2) in a 5 second cycle.
                    getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            changeUpdateAction(updateSelect.getSelectedIndex() + ";" +text);
                        }
                        @Override
                        public void canceled () {
                        }
                    }, "<repeat> ; <cycletime> ; <node(x,y,z)>; ...", "true;5.0;1.0;1.0;1.0;2.0;1.0;1.0;2.0;2.0;1.0;2.0;2.0;2.0", "");
                } else if (updateSelect.getSelectedIndex() == 7) {
                    // The default "1;5.0;1.0;1.0;1.0;true" spawns event object 1 after 5 seconds
                    // at offset (1,1,1) relative to this object.
                    getTextInput(new Input.TextInputListener() {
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
                    // The default "1;0.5;1.0;0.0;1.0;true" spawns event object 1 when health
                    // reaches 0.5 at offset (1,0,1).
                    getTextInput(new Input.TextInputListener() {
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
                    // The default "1;1.0;0.0;1.0;true" spawns event object 1 on death at offset
                    // (1,0,1).
                    getTextInput(new Input.TextInputListener() {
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
                // Adds the primitive named by primitiveModelSelect, using the creation fields for
                // mass, flags and colour.
                addObjectToWorld();
            }
        });
        makeEventExclusiveObjectjButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "makeEventExclusiveObjectj Button click");
                // Each click flips every selected object in or out of the event-exclusive list.
                toggleEventExclusiveObject();
            }
        });
        conversationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "conversation button click");
                // The selected phrase index becomes the Conversation parameter on every selected
                // object.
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
                // Rebuilds the object list rows without changing the window's visibility.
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
                // The unit file comes from unitSelect; a prompt asks for the position offset
                // first.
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
        // rotValueField is parsed at each click, so a non-numeric entry throws out of the
        // listener; the axis label picks X, Y or Z, and the result replaces each selected body's
        // rotation.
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
        // Same axis choice as the absolute button, but the rotation is added on top of each
        // selected body's current orientation.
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
                // Uses texturesSelect's index for every selected object.
                applyTextureToObject();
            }
        });
        displayNameButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "apply name button click");
                // Writes only the display name, leaving the other properties as they are.
                applyDisplayNameToObject();
            }
        });
        addLightButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "light button click");
                // Point and pulsing lights are handled; for a directional light nothing is added.
                addLightToWorld();
            }
        });
        applyPropertiesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("", "properties button click");
                // Copies every configure field onto every selected object, stopping at the first
                // field that fails to parse.
                applyPropertiesToObject();
            }
        });
    }
	
	/**
	 * Appends without checking for duplicates; saveWorld writes the objectives in this order.
	 */
	protected void addObjective(int ttype, boolean f, int pid, int tid, int sc, String msg)
	{
		objectives.add(new ObjectiveInfo(ttype, f, pid, tid, sc, msg));
	}
	
	/**
	 * Expects seven ';' separated numbers, for example "1;0;5;0;0;0;1" for team 1 at (0,5,0)
	 * facing +z. Fewer fields throw on the render thread and nothing is added.
	 */
	protected void setSpawnPoint(String str)
	{
		String[] tmp = str.split(";");
		int team = Integer.parseInt(tmp[0]);
		spawnPoints.add(new SpawnPointInfo(team, new Vector3(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3])), new Vector3(Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6]))));
	}
	
	/**
	 * Only stores the values; saveWorld writes them and update() copies them back into the widgets
	 * while an object is selected.
	 */
	protected void setGameMode(int type, int min, int max, String params)
	{
		gameModeType = type;
		minNrOfPlayers = min;
		maxNrOfPlayers = max;
		gameModeParams = params;
	}
	
	/**
	 * Parses the event text area into a new serverEvents list. If any event throws while parsing,
	 * the list is restored from the copy taken at the start, so a bad edit leaves the previous
	 * events in place.
	 */
	protected void saveServerEvents()
	{
		// backup current events
		Array<ServerEvent> serverEventsBackup = new Array<ServerEvent>();
		// The copy holds the same event objects, so restoring it puts the old instances back.
		serverEventsBackup.addAll(serverEvents);
		serverEvents.clear();

		// try to create new set of events
		try
		{
			String text = eventTextArea.getText();
			// Each pass parses the first event and then cuts the text after its closing tag, so
			// the loop ends when no closing tag is left.
			while (text.indexOf("</event>") >= 0)
			{
				String objStr = FileUtils.getTagContent(text, "event");
				Gdx.app.log("DBG", "event Tag content:"+objStr);

				// Types other than 0 and 1 come back as null and are dropped.
				ServerEvent se = parseServerEvent(objStr);
				if (se != null)
				{
					serverEvents.add(se);
				}
				text = text.substring(text.indexOf("</event>")+"</event>".length());
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a number that fails to parse, lands here after part of the
			// new list may have been added, which is why the list is cleared first.
			ex.printStackTrace();
			
			// something got corrupted, restore old backup
			serverEvents.clear();
			serverEvents.addAll(serverEventsBackup);
		}
	}
	
	/**
	 * Serializes one event into the single-line tag form that parseServerEvent reads back. Type 0
	 * writes empty updatetype and params tags so every event has the same tags; other types get
	 * only type and remove.
	 */
	private String serverEventToString(ServerEvent se)
	{
		String ret = "<event>";
		ret += "<type>"+se.type+"</type>";
		ret += "<remove>"+se.removeSelf+"</remove>";
		if (se.type == 0)
		{
			ret += "<starttime>"+((TimedObjectSpawnEvent)se).startTime+"</starttime>";
			ret += "<objeventid>"+((TimedObjectSpawnEvent)se).objectEventId+"</objeventid>";
			ret += "<updatetype></updatetype>";
			ret += "<params></params>";
		}
		else if (se.type == 1)
		{
			ret += "<starttime>"+((TimedUpdateScriptEvent)se).startTime+"</starttime>";
			ret += "<objeventid>"+((TimedUpdateScriptEvent)se).objectEventId+"</objeventid>";
			ret += "<updatetype>"+((TimedUpdateScriptEvent)se).updateType+"</updatetype>";
			ret += "<params>"+((TimedUpdateScriptEvent)se).params+"</params>";
		}
		ret += "</event>";
		
		return ret;
	}
	
	private ServerEvent parseServerEvent(String str)
	{
		ServerEvent se = null;
		boolean requireServerStateGamePlay = true;
		// Every event needs an integer type and a remove flag; type 0 then reads start time and
		// object event id, and type 1 also reads update type and params.
		int type = Integer.parseInt(FileUtils.getTagContent(str, "type"));
		boolean removeSelf = Boolean.parseBoolean(FileUtils.getTagContent(str, "remove"));
		
		if (type == 0)
		{
			float startTime = Float.parseFloat(FileUtils.getTagContent(str, "starttime"));
			int objectEventId = Integer.parseInt(FileUtils.getTagContent(str, "objeventid"));
			se = new TimedObjectSpawnEvent(type, startTime, removeSelf, objectEventId);
		}
		else if (type == 1)
		{
			float startTime = Float.parseFloat(FileUtils.getTagContent(str, "starttime"));
			int objectEventId = Integer.parseInt(FileUtils.getTagContent(str, "objeventid"));
			int updateType = Integer.parseInt(FileUtils.getTagContent(str, "updatetype"));
			String params = FileUtils.getTagContent(str, "params");
			se = new TimedUpdateScriptEvent(type, updateType, startTime, removeSelf, objectEventId, params);
		}
		
		return se;
	}
	
	/**
	 * Appends a type 0 template on a new line; nothing is parsed until Save Events.
	 */
	protected void addServerEvent()
	{
		eventTextArea.setText(eventTextArea.getText() + "\n" + 
				"<event><type>0</type><remove>true</remove><starttime>1.0</starttime><objeventid>1</objeventid><updatetype></updatetype><params></params></event>");
	}

	/**
	 * Opening refills the text area from serverEvents, so text edited but not saved is replaced
	 * the next time the window opens.
	 */
	protected void toggleServerEventsWindow()
	{
		if (eventWindow.isVisible())
		{
			eventWindow.setVisible(false);
		}
		else
		{
			String text = "";
			
			for (ServerEvent se : serverEvents)
			{
				// Events are joined with no separator; saveServerEvents finds them by their
				// closing tags.
				text += serverEventToString(se);
			}
			
			eventTextArea.setText(text);

			eventWindow.setVisible(true);
			// The click on the control window brought that window to the front, over this one.
			eventWindow.toFront();
			// Logs which type numbers parseServerEvent accepts.
			Gdx.app.log("USAGE", "Type 0 = Timed Spawn\n"
					+ "Type = 1 = Timed Update Script");
		}
	}

	/**
	 * Flips each selected object's id in or out of eventExclusiveObjects. Members are tinted
	 * magenta, and removed ones get the selection colour back; saveWorld writes members under
	 * events instead of map.
	 */
	protected void toggleEventExclusiveObject()
	{
		for (int i=0;i<editorCameraCtrl.selectedBodies.size();i++)
		{
			if (eventExclusiveObjects.contains(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id))
			{
				// Boxing the id into an Integer makes the list's remove(Object) remove that value
				// rather than the element at that position.
				eventExclusiveObjects.remove(new Integer(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id));
				((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(editorCameraCtrl.selectedColor);
			}
			else
			{
				eventExclusiveObjects.add(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id);
				((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(Color.MAGENTA);
			}
		}
	}
	
	/**
	 * Rebuilds the object list table with one label and one Select button per object in
	 * gameObjects. Each label shows id, type, model and the body position, coloured to flag
	 * far-off objects.
	 */
	protected void updateObjectList()
	{
		// Resetting the table drops the old rows and their buttons before new ones are added.
		objectListTable.reset();
		objectListButtons.clear();
		for (int i=0;i<gameObjects.values().toArray().length;i++)
		{
			objectListTable.row();
			
			// Matrix4.M03, M13 and M23 are the x, y and z translation of the body's world
			// transform.
			Label lab = new Label(
					"["+((GameObject)gameObjects.values().toArray()[i]).id+"]"
					+ " ["+((GameObject)gameObjects.values().toArray()[i]).objectType+"]"
					+ " ["+((GameObject)gameObjects.values().toArray()[i]).modelName+"]"
					+ " xform = "+df.format(((btRigidBody)((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body).getWorldTransform().val[Matrix4.M03])
						+", "+df.format(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M13])
						+", "+df.format(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23])
					, skin);
			// Below y -50 the label turns red; otherwise, x or z beyond ±500 turns it orange. For
			// example (600, 0, 0) is orange and (0, -60, 0) is red.
			if (((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M13] < -50f)
			{
				lab.setColor(Color.RED);
			}
			else if (((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M03] < -500f || 
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M03] > 500f ||
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23] > 500f ||
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23] < -500f)
			{
				lab.setColor(Color.ORANGE);
			}
			objectListTable.add(lab);

			objectListButtons.add(new TextButton("Select", skin));
			objectListTable.add(objectListButtons.get(objectListButtons.size-1));
			// The button keeps its row index; when clicked it reads gameObjects.values() again and
			// selects whatever object holds that position at that moment.
			final int t = i;
			objectListButtons.get(objectListButtons.size-1).addListener(new ChangeListener() 
			{
				@Override
				public void changed (ChangeEvent event, Actor actor) 
				{
					Gdx.app.log("DBG", "Selecting object from list");
					selectObjectFromList(((GameObject)gameObjects.values().toArray()[t]));
				}
			});
			
			
			Gdx.app.log("OBJ", lab.getText().toString());
		}
	}
	
	

	/**
	 * Replaces the current selection with this single body and tints it with the selection colour.
	 */
	protected void selectObjectFromList(GameObject gameObject)
	{
		editorCameraCtrl.deselectObject();
		editorCameraCtrl.selectedBodies.add((btRigidBody)gameObject.bulletEntity.body);
		gameObject.bulletEntity.setColor(editorCameraCtrl.selectedColor);
	}

	/**
	 * Text only; nothing in this method binds these keys.
	 */
	private String getLegendCol1()
	{
		return "Show Legend = L\n"
			+ "Select Ground = G\n"
			+ "Deselect = H\n"
			+ "Select All = A\n"
			+ "Freeze Selected = E\n"
			+ "Unfreeze = N\n"
			+ "Rotate X = X\n"
			+ "Rotate Y = Y\n"
			+ "Rotate Z = Z\n"
			+ "Drop to ground = D\n"
			+ "Scale = S\n"
			+ "Delete = R\n"
			+ "Translate = T\n"
			+ "Translate Y = U\n";
	}

	private String getLegendCol2()
	{
		return "Multi Select = Shift\n"
			+ "Rotate Camera = Ctrl+LMB\n"
			+ "Load Map = F1\n"
			+ "Save Map = F2\n"
			+ "Export Selected = F3\n"
			+ "Export All Key = F4\n"
			+ "Import selected = F5\n"
			+ "Clone selected = F6\n"
			+ "Freeze All Toggle = F7\n"
			+ "Freeze Ground Toggle = F8\n"
			+ "Target object = F9\n"
			+ "Focus = F10\n"
			+ "Settings = F11\n"
			+ "Make Grid = F12\n";
	}

	/**
	 * Lists saved unit files as full paths: the internal "units" folder on Android and iOS,
	 * "./bin/units/" elsewhere. When the folder lists nothing, one blank item is returned so the
	 * select box still has an entry.
	 */
	private Object[] getSavedUnits()
	{
		Array<Object> paths = new Array<Object>();
		FileHandle handle;
		if (Gdx.app.getType() == Application.ApplicationType.Android
				|| Gdx.app.getType() == Application.ApplicationType.iOS) {
			handle = Gdx.files.internal("units");
		} else {
			handle = Gdx.files.internal("./bin/units/");
		}

		Gdx.app.log("LOG", "   loading all saved units, " + handle.list().length + " items handle=" + handle.exists() + ", "
				+ handle.isDirectory());

		// Each path string keeps the folder prefix, so importUnit can open the selected item
		// directly.
		for (int i = 0; i < handle.list().length; i++) {
			Gdx.app.log("DBG", "Unit: " + handle.list()[i].path() + ", " + Model.class);
			paths.add(handle.list()[i].path());
		}

		if (handle.list().length == 0)
		{
			paths.add("");
		}

		return paths.toArray();
	}

	/**
	 * Returns "None" followed by every skill name from the skill handler, so select index i
	 * matches skill list index i - 1.
	 */
	private Object[] getAvailablSkills()
	{
		Array<Object> skillNames = new Array<Object>();
		skillNames.add("None");
		Vector<SkillInfo> skills = game.skillHandler.getAllSkills();
		for (int i=0;i<skills.size();i++)
		{
			Gdx.app.log("DBG", "Adding Available skill: "+skills.get(i).name);
			skillNames.add(skills.get(i).name);
		}
		
		return skillNames.toArray();
	}
	
	/**
	 * Asks for the pulsing light's maximum colour, intensity and cycle time; the arguments are the
	 * minimum values taken from the light fields.
	 */
	private void askUserInputPulseLight(final float r, final float g, final float b, final float i)
	{
		getTextInput(new Input.TextInputListener() {
		    @Override
		    public void input(String text) {
		    	// Commas are accepted as separators by turning them into ';' before splitting.
		    	text = text.replaceAll(",", ";");
		    	String tmp[] = text.split(";");
		    	// Without the fifth value the cycle time is the prompt's default.
		    	float time = tmp.length >= 5 ? Float.parseFloat(tmp[4]) : 2.5f;
		    	// With at least four fields they become max R, G, B and intensity in that order.
		    	if (tmp.length >= 4)
		    	{
		    		addPulseLightToWorld(r, g, b, i, 
						Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]),
						Float.parseFloat(tmp[3]), time);
		    	}
		    	else
		    	{
		    		// With fewer fields the first value is used for all four maxima, so "0.8"
		    		// gives 0.8, 0.8, 0.8 and intensity 0.8.
		    		addPulseLightToWorld(r, g, b, i, 
			    		Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]),
			    		Float.parseFloat(tmp[0]), time);
		    	}
    		}

		    @Override
		    public void canceled() {
		    }
		    
		}, "<max R>;<max G>;<max B>;<max Int>;<time>:", "1.0;1.0;1.0;100.0;2.5", "");
	}

	/**
	 * Asks for a position offset for the selected unit file; one value fills all three axes, so
	 * "5" becomes (5,5,5).
	 */
	private void askUserInputImportSavedUnit()
	{
		getTextInput(new Input.TextInputListener() {
		    @Override
		    public void input(String text) {
		    	text = text.replaceAll(",", ";");
		    	String tmp[] = text.split(";");
		    	if (tmp.length >= 3)
		    	{
		    		importSavedUnit(unitSelect.getSelected().toString(), new Vector3(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2])));
		    	}
		    	else
		    	{
		    		importSavedUnit(unitSelect.getSelected().toString(), new Vector3(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0])));
		    	}
    		}

		    @Override
		    public void canceled() {
		    }
		    
		}, "Unit position:", "0;0;0", "");
	}

	/**
	 * Adds one UpdateScriptStarter with the same settings to every selected object; the script is
	 * started by interaction and the prompt text is passed to it as its parameters.
	 */
	private void addUpdateScriptForInteractionEvent(final int scriptId, final float duration, final int repeat, final String usParams, final int eventObjId, final boolean unique)
	{
		for (int i=0;i<editorCameraCtrl.selectedBodies.size();i++)
		{
			GameObject go = ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData);
			go.interactionScripts.add(new UpdateScriptStarter(game,
					go, scriptId, duration, repeat, eventObjId, unique,
					usParams));
		}
	}
	
	
	
	/**
	 * Opens the parameter prompt that fits the chosen update script; the answer goes to
	 * addUpdateScriptForInteractionEvent together with the other values. Ids 4, 8 and 9 have no
	 * branch and add nothing.
	 */
	protected void createUpdateScriptForInteractionEvent(final int scriptId,
			final float duration, final int repeat, final int eventObjId, final boolean unique)
	{
		// Id 0 calls changeUpdateAction, which acts on updateSelect's current index rather than on
		// this scriptId.
		if (scriptId == 0)
		{
			MapEditorScreen.this.changeUpdateAction("");
		}
		else if (scriptId == 1)
        {
			/* Simple rotating object.
			 * 
			 * The entered text holds the axis (X, Y, or Z) and the rotation speed in degrees/sec.
			 */
			
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<axis> ; <degrees/sec>", "Y;45", "");
			Gdx.app.log("USAGE", "<axis> ; <degrees/sec>");
        }
		else if (scriptId == 6)
		{
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<effect name> ; <x,y,z-offset> ;  <attached>", "data/fireball1.ef;0;0;0;false", "");
			Gdx.app.log("USAGE", "<effect name> ; <x,y,z-offset> ;  <attached>");
		}
		else if (scriptId == 5)
        {
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<min R> ; <min G> ; <min B> ; <min A> ; <max R> ; <max G> ; <max B> ; <max A> ; <cycle time>",
	      	   "1.0;0.0;0.0;0.5;1.0;1.0;1.0;0.9;1.5", "");
			Gdx.app.log("USAGE", "<min R> ; <min G> ; <min B> ; <min A> ; <max R> ; "
					+ "<max G> ; <max B> ; <max A> ; <cycle time>");
        }
		else if (scriptId == 2)
        {
			
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; <max Z> ; <cycle time>",
	      	   "1.0;1.0;1.0;2.0;2.0;2.0;1.5", "");
			Gdx.app.log("USAGE", "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; "
					+ "<max Z> ; <cycle time>");
        }
		else if (scriptId == 3)
        {
			
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<repeat> ; <cycletime> ; <node(x,y,z)>; ...",
	      	   "true;5.0;1.0;1.0;1.0;2.0;1.0;1.0;2.0;2.0;1.0;2.0;2.0;2.0", "");
			Gdx.app.log("USAGE",  "<repeat> ; <cycletime> ; <node(x,y,z)>; ...");
		}
		else if (scriptId == 10)
		{
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<skill ID> ; <rank> ; <y-offset> ; <duration> ; <sleep>; <repeat>",
		      	   "41;1;0.5;10.0;0.0;false", "");
			Gdx.app.log("USAGE",  "<skill ID> ; <rank> ; <y-offset> ; <duration> ; <sleep>; <repeat>\nFor repeat"
					+ " client/server needs to be synched. So only use as TimedServerEvent.\n"
					+ "For infinite; set a long duration, repeat=true and sleep=0");
		}
		else if (scriptId == 7)
        {
			
			// ensuring the keyboard does popup when we run this.
			getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<event obj id> ; <timer> ; offset<x;y;z>;<relative>",
	      	   "1;5.0;1.0;1.0;1.0;true", "");
			Gdx.app.log("USAGE", "<event obj id> ; <timer> ; offset<x;y;z>;<relative>");
		}
	}
	
	/**
	 * Applies the interaction chosen in interactSelect to every selected object, storing the
	 * select index as the interactable value and adding the matching script. Parameters are the
	 * raw prompt answer; branches that split it throw on missing fields, possibly after some
	 * bodies were changed. Quest Objective (6) has no branch.
	 */
	protected void changeInteraction(String parameters)
	{
	
		if (interactSelect.getSelectedIndex() == 0)
		{
			// None resets interactable to 0 and drops every interaction script of each selected
			// object.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable = 0;
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts.clear();
			}
		}
		else if (interactSelect.getSelectedIndex() == 1)
		{

			// "1;1;true" adds a Lootable with item id 1, amount 1 and client-unique true to each
			// selected object.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{	
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();
				parameters = parameters.replaceAll(",", ";");
				String[] tmp = parameters.split(";");				 
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Lootable(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData,
							Integer.parseInt(tmp[0]),
							Integer.parseInt(tmp[1]),
							Boolean.parseBoolean(tmp[2])));
			}
		}
		else if (interactSelect.getSelectedIndex() == 2)
		{
			// Conversation only opens the window; the script is added by addConversationToObject.
			conversationWindow.setVisible(true);
		}
		else if (interactSelect.getSelectedIndex() == 5)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{	
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
			}
			// For example "1;5.0;0;3;false" gives script id 1, duration 5.0, repeat 0, event
			// object 3 and unique false.
			parameters = parameters.replaceAll(",", ";");
			String[] tmp = parameters.split(";");
			// The fields are scriptId; duration; repeat; eventObjId; unique, for example
			// "1;5.0;0;3;false". One text prompt follows, and its answer adds the script to
			// every selected body.
			createUpdateScriptForInteractionEvent(Integer.parseInt(tmp[0]),
				   	Float.parseFloat(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Boolean.parseBoolean(tmp[4]));
		}
		else if (interactSelect.getSelectedIndex() == 3)
		{
			// Commas are turned into ';' and the whole string is given to each Teleport.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				parameters = parameters.replaceAll(",", ";");
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Teleport(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 7)
		{
			// The game objective takes no parameters, so the prompt text is ignored.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new GameObjective(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData));
			}
		}
		else if (interactSelect.getSelectedIndex() == 4)
		{
			// The raw answer, a map name, is passed to Instance unchanged, and likewise to
			// ZoneChange, the match queues and Animate below.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Instance(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 8)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new ZoneChange(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 9)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new PvPMatchQueue(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 10)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new PvEMatchQueue(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 11)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Animate(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}		
	}
	
	/**
	 * Adds the update script chosen in updateSelect to every selected object, passing the same
	 * parameter string to each. The number given to each constructor equals the select index, and
	 * Follow (4) has no branch.
	 */
	protected void changeUpdateAction(String parameters)
	{		
		// None clears every update script of each selected object.
		if (updateSelect.getSelectedIndex() == 0)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts.clear();
			}
		}
		else if (updateSelect.getSelectedIndex() == 1)
		{
			// The parameters already start with the type, for example "1;Y;45" for a 45 degrees
			// per second turn about Y.
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Rotate(1,
						MapEditorScreen.this.game, (GameObject) editorCameraCtrl.selectedBodies
							.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 6)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Effect(6, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 2)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Scale(2, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 3)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Translate(3, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 10)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new ScriptedSkill(10, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 5)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new BlinkColor(5, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 7)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Spawn(7, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 8)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new OnHealthPercentSpawn(8,
							MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 9)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new OnDeathSpawn(9,
							MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
	}
	
	/* Removes all objects, events and level data from the world.
	 */
	protected void clearWorld()
	{
		// The selection must not keep bodies that are disposed below: render reads them.
		editorCameraCtrl.deselectObject();
		// Each object's body is taken out of the physics world before the object is disposed, so
		// the world keeps no body whose object is gone.
		for (GameObject go : gameObjects.values())
		{		
			// Rigid bodies must leave through the dynamics world's removeRigidBody; other
			// collision objects use removeCollisionObject.
			if (go.bulletEntity.body instanceof btRigidBody)
			{
				((btDynamicsWorld) world.collisionWorld)
					.removeRigidBody((btRigidBody) go.bulletEntity.body);
			}
			else
			{
				world.collisionWorld.removeCollisionObject(go.bulletEntity.body);
			}
			// With identity false, Array.removeValue matches by equals; the log shows whether the
			// entity was found.
			Gdx.app.log("DBG", "clearWorld() removed " + go.bulletEntity + " = "
			+ world.entities.removeValue(go.bulletEntity, false));
	
			go.dispose();
			go = null;
		}
		// The level data goes too, so a following load starts from empty lists.
		eventExclusiveObjects.clear();
		gameObjects.clear();
		removeObjects.clear();
		serverEvents.clear();
		objectives.clear();
		spawnPoints.clear();		
	}
	
	/**
	 * Copies an existing map to external storage before it is read or overwritten, so "zone1.map"
	 * becomes "OnLoadMaps/zone1_<seconds>.map" or the same name under OnSaveMaps. A missing source
	 * makes no copy.
	 */
	private void backupMap(FileHandle src, boolean onLoad)
	{
		if (!src.exists())
			return;
		
		String destStr;
		if (onLoad)
		{
			destStr = "OnLoadMaps/" + src.nameWithoutExtension()
			+ "_" + (System.currentTimeMillis() / 1000) + ".map";
		}
		else
		{
			destStr = "OnSaveMaps/" + src.nameWithoutExtension()
			+ "_" + (System.currentTimeMillis() / 1000) + ".map";
		}
		
		FileHandle dest = Gdx.files.external(destStr);  
		src.copyTo(dest);
	}
	
	/**
	 * Replaces the current world with the map at path. The world is cleared first, then the
	 * environment, gamemode, events and map sections are parsed in that order. Any exception is
	 * printed and loading stops, leaving whatever was parsed so far in the world.
	 */
	public void loadWorld(String path, boolean editorWorld)
	{
		FileHandle fh;
		Gdx.app.log("DBG", "Trying to load map:" + path);
		// Set before loading, so a later Save As offers this name even if the load fails.
		lastSavedMapName = path;
		clearWorld();		
		try
		{
			// Android and iOS read maps from the internal "maps/" folder, other platforms from
			// "./bin/maps/".
			if (Gdx.app.getType() == Application.ApplicationType.Android ||
					Gdx.app.getType() == Application.ApplicationType.iOS)
			{
				fh = Gdx.files.internal("maps/" + path);	
			}
			else
			{
				fh = Gdx.files.internal("./bin/maps/" + path);
			}
	
			// The copy is taken before reading, so the file as it was on disk is kept.
			backupMap(fh, true);
			
			String str = fh.readString();
			String parseStr = FileUtils.getTagContent(str, "environment");
			parseEnvironment(parseStr);			
		
			parseStr = FileUtils.getTagContent(str, "gamemode");		
			parseGameMode(parseStr);	
		
			parseStr = FileUtils.getTagContent(str, "events");		
			// Events are parsed before the map; event objects get their ids first and go into
			// eventExclusiveObjects.
			parseEvents(parseStr, editorWorld);
		
			parseStr = FileUtils.getTagContent(str, "map");		
			// A zero offset, so map objects keep the positions stored in their transforms.
			parseObjects(parseStr, editorWorld, Vector3.Zero);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for a map name and loads it on the render thread; it posts the load itself because it
	 * calls Gdx.input directly.
	 */
	public void loadWorldAs(final boolean editorMode)
	{
		Gdx.input.getTextInput(new Input.TextInputListener()
		{
				
			@Override
	      	public void input(final String text)
	      	{
				Gdx.app.postRunnable(new Runnable()
			    {	
					@Override
					public void run() 
					{	
						loadWorld(text, editorMode);
					}
				});				
	      	}
	
			@Override
			public void canceled() 
			{
				Gdx.app.log("INF", "User canceled Load World As..");				
			}
	
	      }, "Load Map As", "zone1.map", "");
	}

	/**
	 * On the desktop the text dialog answers on the Swing thread. The answer is passed on to the
	 * render thread, where GL resources and the Bullet world may be touched.
	 */
	private void getTextInput(final Input.TextInputListener listener, String title, String text, String hint) {
		// Only input is posted; canceled runs on the dialog's own thread.
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(final String text) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						listener.input(text);
					}
				});
			}

			@Override
			public void canceled() {
				listener.canceled();
			}
		}, title, text, hint);
	}

    /**
     * Reads the tagged text of a map object and builds the matching game object,
     * with its appearance, physics, scripts and character stats applied.
     * Foilage outside the editor world is added to the foilage list and null is returned.
     */
    public GameObject parseObject(String objStr, boolean editorWorld, Vector3 pos) {
        GameObject go = null;
        FoilageObject fo = null;
        float[] values = new float[16];
        String valuesStr = "", texName = "", modelName = "", displayName = "", skillIndexes = "", _interactParameters = "";
        float w, h, d, mass, x2 = 1, y2 = 1, z2 = 1, _respawnTime = 10f;
        String[] tmp;
        int _faction, _level, _maxLife, _cFlag, _cFilter, _maxfocus, _armor, _aura, _p_power, _m_power, _interactable, _eventId;
        boolean _shapefrommodel = false;
        boolean _respawn = false;
        Color col;
        String _updateParameters;

        // The type code chooses the object class further down; an unlisted code leaves go null,
        // and the first field assignment after the type checks throws NullPointerException.
        int objectType = Integer.parseInt(FileUtils.getTagContent(objStr, "type"));
        Gdx.app.log("DBG", "Type Tag content:" + objectType);
        valuesStr = FileUtils.getTagContent(objStr, "transform");
        Gdx.app.log("DBG", "Transform Tag content:" + valuesStr);
        // The transform tag holds the 16 matrix values separated by ';', in the order saveWorld
        // writes transform.val.
        tmp = valuesStr.split(";");
        for (int i = 0; i < 16; i++) {
            values[i] = Float.parseFloat(tmp[i]);
        }
        transform.set(values);
        if (pos != null) {
            // Matrix4.translate post-multiplies, so the offset is applied along the object's own
            // rotated axes.
            transform.translate(pos);
        }
        transform.getTranslation(tmpVec3);
        valuesStr = FileUtils.getTagContent(objStr, "scale");
        Gdx.app.log("DBG", "Scale Tag content:" + valuesStr);
        tmp = valuesStr.split(";");
        w = Float.parseFloat(tmp[0]);
        h = Float.parseFloat(tmp[1]);
        d = Float.parseFloat(tmp[2]);

        valuesStr = FileUtils.getTagContent(objStr, "texture");
        texName = valuesStr;
        // The texture is looked up by name here and applied to every material further down only if
        // it is not null.
        Texture tex = Assets.loadModelTexture(texName);
        Gdx.app.log("DBG", "Texture Tag content:" + valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "shapefrommodel");
        System.out.println("DBG:ShapeFromModel Tag content:" + valuesStr);
        _shapefrommodel = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "isground");
        System.out.println("DBG:IsGround Tag content:" + valuesStr);
        boolean isGround = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "alpha");
        Gdx.app.log("DBG", "Alpha Tag content:" + valuesStr);
        boolean alpha = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "ccd");
        Gdx.app.log("DBG", "Ccd Tag content:" + valuesStr);
        boolean ccd = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "breakable");
        Gdx.app.log("DBG", "Breakable Tag content:" + valuesStr);
        boolean breakable = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "animated");
        Gdx.app.log("DBG", "Animated Tag content:" + valuesStr);
        boolean animated = Boolean.parseBoolean(valuesStr);

        // The newobj flag is passed to the primitive and model constructors below.
        valuesStr = FileUtils.getTagContent(objStr, "newobj");
        Gdx.app.log("DBG", "New Obj Tag content:" + valuesStr);
        boolean createNew = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "mass");
        Gdx.app.log("DBG", "Mass Tag content:" + valuesStr);
        mass = Float.parseFloat(valuesStr);

        // Only when one of the three values differs from 1 is setUVRange called below.
        valuesStr = FileUtils.getTagContent(objStr, "uvw");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "UVW Tag content:" + valuesStr);
        x2 = Float.parseFloat(tmp[0]);
        y2 = Float.parseFloat(tmp[1]);
        z2 = Float.parseFloat(tmp[2]);


        valuesStr = FileUtils.getTagContent(objStr, "modelname");
        Gdx.app.log("DBG", "Model Name Tag content:" + valuesStr);
        modelName = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "displayname");
        Gdx.app.log("DBG", "displayName Tag content:" + valuesStr);
        displayName = valuesStr;

        // The animation index string becomes the object's skillIndexes and is also passed to
        // loadCharacterModel.
        valuesStr = FileUtils.getTagContent(objStr, "animationindexes");
        Gdx.app.log("DBG", "Animation Indexes Tag content:" + valuesStr);
        skillIndexes = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "faction");
        Gdx.app.log("DBG", "Faction Tag content:" + valuesStr);
        _faction = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "level");
        Gdx.app.log("DBG", "Level Tag content:" + valuesStr);
        _level = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "armor");
        Gdx.app.log("DBG", "Armor Tag content:" + valuesStr);
        _armor = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "aura");
        Gdx.app.log("DBG", "Aura Tag content:" + valuesStr);
        _aura = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "might");
        Gdx.app.log("DBG", "Might Tag content:" + valuesStr);
        _p_power = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "psyke");
        Gdx.app.log("DBG", "Psyke Tag content:" + valuesStr);
        _m_power = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "maxfocus");
        Gdx.app.log("DBG", "Maxfocus Tag content:" + valuesStr);
        _maxfocus = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "crit");
        Gdx.app.log("DBG", "Crit Tag content:" + valuesStr);
        float _crit = Float.parseFloat(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "deflect");
        Gdx.app.log("DBG", "Deflect Tag content:" + valuesStr);
        float _deflect = Float.parseFloat(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "speed");
        Gdx.app.log("DBG", "Speed Tag content:" + valuesStr);
        float _speed = Float.parseFloat(valuesStr);


        valuesStr = FileUtils.getTagContent(objStr, "maxlife");
        Gdx.app.log("DBG", "maxlife Tag content:" + valuesStr);
        _maxLife = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "interactable");
        Gdx.app.log("DBG", "interactable Tag content:" + valuesStr);
        _interactable = Integer.parseInt(valuesStr);
        valuesStr = FileUtils.getTagContent(objStr, "interactionparameters");
        Gdx.app.log("DBG", "interactionparameters Tag content:" + valuesStr);
        _interactParameters = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "eventid");
        Gdx.app.log("DBG", "EventId Tag content:" + valuesStr);
        _eventId = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "updateaction");
        Gdx.app.log("DBG", "updateaction Tag content:" + valuesStr);
        _updateParameters = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "respawn");
        Gdx.app.log("DBG", "respawn Tag content:" + valuesStr);
        _respawn = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "respawntime");
        Gdx.app.log("DBG", "respawntime Tag content:" + valuesStr);
        _respawnTime = Float.parseFloat(valuesStr);
        // The respawn tag is overridden: a respawn time above zero turns respawn on, so 30.0 gives
        // true and 0 gives false.
        if (_respawnTime > 0) {
            _respawn = true;
        } else _respawn = false;

        valuesStr = FileUtils.getTagContent(objStr, "colflag");
        Gdx.app.log("DBG", "colflag Tag content:" + valuesStr);
        // Stored as shorts further down, so values outside the short range wrap.
        _cFlag = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "colfilter");
        Gdx.app.log("DBG", "colfilter Tag content:" + valuesStr);
        _cFilter = Integer.parseInt(valuesStr);

        //Color -----------
        valuesStr = FileUtils.getTagContent(objStr, "color");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "Color Tag content:" + valuesStr);
        // Four floats r;g;b;a, for example "1.0;1.0;1.0;1.0".
        col = new Color(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3]));

        // The custom values are split once here; lights, NPCs and pulsing lights read their own
        // fields from this array.
        valuesStr = FileUtils.getTagContent(objStr, "custom");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "Custom Tag content:" + valuesStr);

        // Primitives are built at a placeholder position; the real placement comes from
        // setWorldTransform near the end.
        if (objectType == 10) {
            go = new CubeObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 900) {
            go = new GroundObject(game, modelName,texName, 0, 0, 0, w, h, d, col);
        } else if (objectType == 11) {
            go = new SphereObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 14) {
            go = new ConeObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 13) {
            go = new CylinderObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 951) {
            // Editor foliage is an editable object; outside the editor the foliage goes to the
            // foliage list and the method returns null.
            if (editorWorld) {
                if (!Assets.assetManager.isLoaded(modelName)) {
                    // The load path is built from the lower-cased name, so "Tree1" loads
                    // "data/tree1.g3db", and finishLoading blocks until it is ready.
                    Assets.assetManager.load("data/" + modelName.toLowerCase() + ".g3db", Model.class);
                    Assets.assetManager.finishLoading();
                }
                go = new EditorFoilageObject(game, modelName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha, col);
            } else {
                if (!Assets.assetManager.isLoaded(modelName)) {
                    Assets.assetManager.load("data/" + modelName.toLowerCase() + ".g3db", Model.class);
                    Assets.assetManager.finishLoading();
                }
                fo = new FoilageObject(game, modelName, texName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha);
                // Foliage outside the editor is rendered from game.gameWorldScreen.foilageObjects
                // and never enters gameObjects.
                game.gameWorldScreen.foilageObjects.add(fo);
                return null;
            }
        } else if (objectType == 952) {
            if (editorWorld) {
                go = new EditorWaterFoilageObject(game, modelName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha, col);
            } else {
                fo = new WaterFoilageObject(game, modelName, texName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha);
                game.gameWorldScreen.foilageObjects.add(fo);
                return null;
            }
        } else if (objectType == 500) {
            // Models are loaded on demand so the object can be built from the loaded asset.
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadG3DBModel(modelName);
            }
            go = new G3DModelObject(game, modelName, _shapefrommodel, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 101) {
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadCharacterModel(modelName, getAnimationIndexes(skillIndexes));
            }
            // The player object is built with fixed size, mass and names; the file supplies only
            // the transform and the shared fields below.
            go = new OwnPlayerObject(game, 0, 5, 0, 0.45f, 1.75f, 0.45f, 40f, 0, "Skeleton", "Skelly", "");
            popupMenu.reset();

        } else if (objectType == 102) {
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadCharacterModel(modelName, getAnimationIndexes(skillIndexes));
            }
            // NPCs get tmp[0], the first custom field, as a constructor argument, and the saved
            // animation index string as their skills.
            go = new NPCObject(game, 0, 5, 0, 0.01f, 0.01f, 0.01f, mass, -1,
                    (short) 32, (short) 6655, modelName, tmp[0], col);
            go.skillIndexes = skillIndexes;
            // In editor mode skills are attached with attachSkillsForEditor instead of
            // attachSkills.
            if (game.editorMode) {
                go.attachSkillsForEditor(go.skillIndexes);
            } else {
                go.attachSkills(go.skillIndexes);
            }
        } else if (objectType == 601) {
            // PointLight.set takes colour r, g, b, a position and an intensity; the custom fields
            // are r;g;b;intensity and the position is overwritten by the transform below.
            PointLight p = new PointLight().set(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), 0, 5, 0,
                    Float.parseFloat(tmp[3]));
            go = new PointLightObject(game, 0, 10, 0, p, editorWorld);
        } else if (objectType == 603) {
            // A pulsing light reads nine custom fields in the constructor's order.
            go = new PulsePointLightObject(game, 0, 5, 0, Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]),
                    Float.parseFloat(tmp[3]), Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6]), Float.parseFloat(tmp[7]), Float.parseFloat(tmp[8]), true);
        } else if (objectType == 602) {
            // custom is r;g;b;dx;dy;dz.
            go = new DirectionalLightObject(game, 0, 10, 0, new DirectionalLight().set(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]),
                    Float.parseFloat(tmp[3]), Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5])), editorWorld);
        } else if (objectType == 610) {
            go = new SpawnPointObject(game, 0, 10, 0, breakable, animated, alpha);
        } else if (objectType == 800) {
            // The item's own scripts come back from the saved script tags below.
            go = new ItemObject(game, 0, tmpVec3);
            // Scripts the item constructor adds are dropped, so only those saved in the file
            // remain.
            go.interactionScripts.clear();
            go.updateScripts.clear();
        }

        // Alpha objects get standard source-alpha blending on every material.
        if (alpha) {
            BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f);
            for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; ++i) {
                go.bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
            }
        }

        if (x2 != 1 | y2 != 1 | z2 != 1) {
            go.setUVRange(x2, y2, z2);
        }

        // Sets the texture as diffuse on every material and keeps its name so a save writes the
        // same texture back.
        if (tex != null) {
            go.appliedTexture = tex;
            go.appliedTextureName = texName;
            for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; i++) {
                go.bulletEntity.modelInstance.materials.get(i).set(TextureAttribute.createDiffuse(tex));
            }
        }


        // These fields are set the same way for every object type.
        go.eventId = _eventId;

        go.faction = _faction;
        go.shapeFromModel = _shapefrommodel;
        go.level = _level;
        go.maxLife = _maxLife;
        go.collisionFlag = (short) _cFlag;
        go.collisionFilter = (short) _cFilter;
        go.respawn = _respawn;
        go.respawnTime = _respawnTime;
        go.interactable = _interactable;


        //Interaction Scripts------------------
        if (_interactParameters.indexOf("%") >= 0) {

            // For example "1&1;1;true%" splits on '%' into one entry "1&1;1;true"; String.split
            // drops the trailing empty piece.
            String[] tmp2 = _interactParameters.split("%");
            String[] tmp3, tmp4, tmp5;
            int _updateType;
            int len = tmp2.length;
            for (int k = 0; k < len; k++) {


                // Every entry needs an '&' or tmp4[1] throws; empty params after it are kept. The
                // params are split two ways: on ';' for numeric fields and on '#' for the text
                // that type 5 reads from tmp5[1]. Type codes not listed here add nothing.
                tmp4 = tmp2[k].split("&", -1);
                // In the example tmp4 is ["1", "1;1;true"] and tmp3 is ["1", "1", "true"].
                tmp3 = tmp4[1].split(";");
                tmp5 = tmp4[1].split("#");

                _updateType = Integer.parseInt(tmp4[0]);

                System.out.println("len=" + tmp2.length + "_interactParameters=" + _interactParameters + " tmp2[k]=" + tmp2[k] + ", tmp4[0]=" + tmp4[0] + ", tmp4[1]=" + tmp4[1]);

                if (_updateType == 11) {
                    go.interactionScripts.add(new Animate(game, go, tmp4[1]));
                } else if (_updateType == 2) {
                    go.interactionScripts.add(new Conversation(game, go, tmp4[1]));
                } else if (_updateType == 101) {
                    // DropLoot reads only the second ';' field of its parameters.
                    go.interactionScripts.add(new DropLoot(game, go, Integer.parseInt(tmp3[1])));
                } else if (_updateType == 7) {
                    go.interactionScripts.add(new GameObjective(game, go));
                } else if (_updateType == 4) {
                    go.interactionScripts.add(new Instance(game, go, tmp4[1]));
                } else if (_updateType == 1) {
                    go.interactionScripts.add(new Lootable(game, go, Integer.parseInt(tmp3[0]), Integer.parseInt(tmp3[1]), Boolean.parseBoolean(tmp3[2])));
                } else if (_updateType == 10) {
                    go.interactionScripts.add(new PvEMatchQueue(game, go, tmp4[1]));
                } else if (_updateType == 9) {
                    go.interactionScripts.add(new PvPMatchQueue(game, go, tmp4[1]));
                } else if (_updateType == 3) {
                    go.interactionScripts.add(new Teleport(game, go, tmp4[1]));
                } else if (_updateType == 5) {
                    // Type 5 takes five ';' fields for the starter and passes the text after the
                    // first '#' as the started script's parameters.
                    go.interactionScripts.add(new UpdateScriptStarter(game, go, Integer.parseInt(tmp3[0]), Float.parseFloat(tmp3[1]), Integer.parseInt(tmp3[2]), Integer.parseInt(tmp3[3]), Boolean.parseBoolean(tmp3[4]), tmp5[1]));
                } else if (_updateType == 8) {
                    go.interactionScripts.add(new ZoneChange(game, go, tmp4[1]));
                }

            }


        }


        if (_updateParameters.indexOf("#") >= 0) {

            // Each update script was saved as its parameters followed by '#', so "1;Y;45#5;...#"
            // gives one entry per script.
            String[] tmp2 = _updateParameters.split("#");
            String[] tmp3;
            int _updateType;
            int len = tmp2.length;
            for (int k = 0; k < len; k++) {

                System.out.println("_updateParameters=" + _updateParameters + " tmp2[k]=" + tmp2[k]);


                tmp3 = tmp2[k].split(";");

                // The first ';' field of each entry is the type code, matching the updateSelect
                // positions.
                _updateType = Integer.parseInt(tmp3[0]);

                if (_updateType == 1) {

                    // Rotate is rebuilt from its first three fields only.
                    go.updateScripts.add(new Rotate(1, game, go, _updateType + ";" + tmp3[1] + ";" + tmp3[2]));
                } else if (_updateType == 5) {
                    go.updateScripts.add(new BlinkColor(5, game, go, tmp2[k]));
                } else if (_updateType == 2) {

                    go.updateScripts.add(new Scale(2, game, go, tmp2[k]));
                } else if (_updateType == 3) {
                    go.updateScripts.add(new Translate(3, game, go, tmp2[k]));
                } else if (_updateType == 6) {
                    go.updateScripts.add(new Effect(6, game, go, tmp2[k]));
                } else if (_updateType == 10) {
                    go.updateScripts.add(new ScriptedSkill(10, game, go, tmp2[k]));
                } else if (_updateType == 7) {
                    go.updateScripts.add(new Spawn(7, game, go, tmp2[k]));
                } else if (_updateType == 8) {
                    go.updateScripts.add(new OnHealthPercentSpawn(8, game, go, tmp2[k]));
                } else if (_updateType == 9) {
                    go.updateScripts.add(new OnDeathSpawn(9, game, go, tmp2[k]));
                }
            }


        }

        // Focus starts full, equal to max focus.
        if (go instanceof CharacterObject) {
            ((CharacterObject) go).max_focus = _maxfocus;
            ((CharacterObject) go).focus = _maxfocus;
            ((CharacterObject) go).p_power = _p_power;
            ((CharacterObject) go).m_power = _m_power;
            ((CharacterObject) go).armor = _armor;
            ((CharacterObject) go).aura = _aura;
            ((CharacterObject) go).crit_chance = _crit;
            ((CharacterObject) go).deflect_chance = _deflect;
            ((CharacterObject) go).speed = _speed;
        }

        // The body takes the parsed transform and is woken so the physics world picks up the new
        // pose.
        go.bulletEntity.body.setWorldTransform(transform);
        go.bulletEntity.body.activate(true);
        go.startTransform.set(transform);
        if (go instanceof CharacterObject) {
            // Characters remember this position as their spawn point.
            transform.getTranslation(((CharacterObject) go).spawnPoint);
        }


        // The model instance gets the same matrix and its node transforms are recalculated, so the
        // model draws where the body is.
        go.bulletEntity.modelInstance.transform.set(transform);
        go.bulletEntity.modelInstance.calculateTransforms();

        // In the editor rigid bodies get zero angular factor so they do not tumble while being
        // placed.
        if (editorWorld) {
            if (go.bulletEntity.body instanceof btRigidBody) {
                ((btRigidBody) go.bulletEntity.body).setAngularFactor(Vector3.Zero);
            }

        }
        return go;
    }
    
    /**
     * Parses every obj element in content, in order, and adds each built object to gameObjects
     * under a new local id. Objects for which parseObject returns null are not added, and each
     * object is shifted by pos.
     */
    public void parseObjects(String content, boolean editorWorld, Vector3 pos){
        // Parse all objects
        String objStr = "";
  
        int cnt = 0;
    	// Each pass parses the first obj element and then cuts the text after its closing tag, so
    	// the loop ends when none is left.
    	while(content.indexOf("</obj>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing object nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "obj");
            
            Gdx.app.log("DBG", "Obj Tag content:"+objStr);
            
            GameObject go =parseObject(objStr, editorWorld, pos);
            if(go!=null){
            	// Ids come from game.getLocalId() at load time; files store no ids, so
            	// eventExclusiveObjects is rebuilt from the events section.
            	go.id = game.getLocalId();
            	gameObjects.put(go.id, go);
            }
            
            content = content.substring(content.indexOf("</obj>")+"</obj>".length(), content.length());
    	}
    }
    
    /**
     * Copies the four environment values into their text fields; saveWorld writes them back from
     * those fields.
     */
    private void parseEnvironment(String content){
    	// Parse environment
        String objStr = "";
        
        objStr = FileUtils.getTagContent(content, "ambientcolor");
        ambientColorValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "suncolor");
        sunColorValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "sundirection");
        sunDirectionValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "ambiancepath");
        ambianceParticlePathField.setText(objStr);
    }
    
    /**
     * Loads the game mode type, the player limits and the parameters into the fields and widgets,
     * then reads the spawn points and objectives that saveWorld writes inside the same section.
     */
    private void parseGameMode(String content){
    	// Parse game mode
        String objStr = "";
        
        objStr = FileUtils.getTagContent(content, "type");
        gameModeType = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "players");
        minNrOfPlayers = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "maxplayers");
        maxNrOfPlayers = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "parameters");
        gameModeParams = objStr;
        
        // The stored type is the select index that setGameMode saved.
        gameModeSelect.setSelectedIndex(gameModeType);
        nrOfPlayersMinSelect.setSelected(minNrOfPlayers+"");
        // The limits are matched against the select items as strings, for example 4 selects "4".
        nrOfPlayersMaxSelect.setSelected(maxNrOfPlayers+"");
        gameModeParamsValueField.setText(gameModeParams);
        
        parseSpawnPointInfo(content);
        parseObjectiveInfo(content);
    }
    
    private void parseSpawnPointInfo(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</spawnpoint>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing spawnpoint nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "spawnpoint");
            
            Gdx.app.log("DBG", "spawnpoint Tag content:"+objStr);
           
            // Seven fields, for example "1;0.0;5.0;0.0;0.0;0.0;1.0" for team 1 at (0,5,0) facing
            // +z.
            String[] tmp = objStr.split(";");
            SpawnPointInfo info = new SpawnPointInfo(Integer.parseInt(tmp[0]), new Vector3(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3])), new Vector3(Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6])));
            
            spawnPoints.add(info);
            
            content = content.substring(content.indexOf("</spawnpoint>")+"</spawnpoint>".length(), content.length());
    	}
    }
    
    /**
     * Parses each objective element into an ObjectiveInfo and appends it to objectives.
     */
    private void parseObjectiveInfo(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</objective>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing objective nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "objective");
            
            Gdx.app.log("DBG", "objective Tag content:"+objStr);
           
            String[] tmp = objStr.split(";");
            String msgStr = "";
            // The message is optional; only the sixth field is kept, so any text after a further
            // ';' is lost. For example "0;true;3;0;1;Destroy" has six fields.
            if(tmp.length > 5){
            	msgStr = msgStr+tmp[5];
            }
            ObjectiveInfo info = new ObjectiveInfo(Integer.parseInt(tmp[0]), Boolean.parseBoolean(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Integer.parseInt(tmp[4]), msgStr);
            
            objectives.add(info);
            
            content = content.substring(content.indexOf("</objective>")+"</objective>".length(), content.length());
    	}
    }
    
    /**
     * Server events are read first, then the objects stored in the events section.
     */
    private void parseEvents(String content, boolean editorWorld){
    	parseServerEvents(content);
    	parseEventObjects(content, editorWorld);
    }
    private void parseServerEvents(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</event>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing server event nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "event");
            
            Gdx.app.log("DBG", "Server event Tag content:"+objStr);
            
            // Unknown event types come back as null and are skipped.
            ServerEvent se =parseServerEvent(objStr);
            if(se!=null){
            	serverEvents.add(se);
            }
            
            content = content.substring(content.indexOf("</event>")+"</event>".length(), content.length());
    	}
    }
    
    /**
     * Parses each eventobject like a map object, registers it in gameObjects and marks its new id
     * as event-exclusive, so a later save writes it back under events.
     */
    private void parseEventObjects(String content, boolean editorWorld){
    	// Parse all event objects
        String objStr = "";	
        int cnt = 0;
    	while(content.indexOf("</eventobject>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing Event object nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "eventobject");
            
            Gdx.app.log("DBG", "Event Obj Tag content:"+objStr);
            
            GameObject go =parseObject(objStr, editorWorld, Vector3.Zero);
            if(go!=null){
            	go.id = game.getLocalId();
            	gameObjects.put(go.id, go);
            	eventExclusiveObjects.add(go.id);
            }
            
            content = content.substring(content.indexOf("</eventobject>")+"</eventobject>".length(), content.length());
    	}
    }
    
    /**
     * Asks for a file name, offering the last loaded or saved name, and saves on the render
     * thread.
     */
    public void saveWorldAs(){        
        Input.TextInputListener listener = new Input.TextInputListener() {
            @Override
            public void input (String text) {
                saveWorld(text);
            }
 
            @Override
            public void canceled () {
                Gdx.app.log("INF", "User canceled Save Map As..");
            }
        };
 
        // Show the input dialog using the listener
        getTextInput (listener, "Save Map As..", lastSavedMapName, "");
    }
	
	/**
	 * Writes the whole world to a map file in four sections: environment, gamemode with spawn
	 * points and objectives, events with server events and event-exclusive objects, and map with
	 * every other object. The existing file is backed up first. An open failure returns at once;
	 * any later exception stops writing and logs the failure.
	 */
	protected void saveWorld(String filename){
		Gdx.app.log("INF", "Saving map to file: "+filename);
		// Updated before writing, so Save As offers this name even if the save fails.
		lastSavedMapName = filename;
		
		String parameterStr = "";
		File f;
		//resolve the target file
		if(Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS)
			f = Gdx.files.internal("./bin/maps/"+filename).file();
		else
			f = Gdx.files.internal("maps/"+filename).file();
		
		//backup
		backupMap(new FileHandle(f), false);
		
		FileWriter fw;
		try {
			// FileWriter truncates the file when it opens it, which is why the backup is taken
			// before this line.
			fw = new FileWriter(f);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		//first write environment data
		try {
			// The environment values come straight from the text fields, so parseEnvironment
			// restores them into the same fields.
			fw.write("<environment>\r\n");
			fw.write("\t<ambientcolor>"+ambientColorValueField.getText()+"</ambientcolor>\r\n");
			fw.write("\t<suncolor>"+sunColorValueField.getText()+"</suncolor>\r\n");
			fw.write("\t<sundirection>"+sunDirectionValueField.getText()+"</sundirection>\r\n");
			fw.write("\t<ambiancepath>"+ambianceParticlePathField.getText()+"</ambiancepath>\r\n");
			fw.write("</environment>\r\n");
			
			//then write game mode data
			fw.write("<gamemode>\r\n");
			// The type, the limits and the parameters are written as setGameMode or parseGameMode
			// left them.
			fw.write("\t<type>"+gameModeType+"</type>\r\n");
			fw.write("\t<players>"+minNrOfPlayers+"</players>\r\n");
			fw.write("\t<maxplayers>"+maxNrOfPlayers+"</maxplayers>\r\n");
			
			fw.write("\t<parameters>"+gameModeParams+"</parameters>\r\n");			
			
			for(SpawnPointInfo info : spawnPoints){
				// Same seven-field order parseSpawnPointInfo reads, for example
				// "1;0.0;5.0;0.0;0.0;0.0;1.0".
				fw.write("\t<spawnpoint>"+info.id+";"+info.pos.x+";"+info.pos.y+";"+info.pos.z+";"+info.dir.x+";"+info.dir.y+";"+info.dir.z+"</spawnpoint>\r\n");
			}
			for(ObjectiveInfo info : objectives){
				// Six fields in the order parseObjectiveInfo reads; a message containing ';' is
				// cut at that ';' when loaded.
				fw.write("\t<objective>"+info.type+";"+info.finalObjective+";"+info.eventId+";"+info.group+";"+info.score+";"+info.message+"</objective>\r\n");				
			}
			fw.write("</gamemode>\r\n");
			
			//save server events...
			fw.write("<events>\r\n");
			// One event per line in the tag form parseServerEvent reads.
			for(ServerEvent se : serverEvents){
				fw.write("\t"+serverEventToString(se)+"\r\n");				
			}
			//and marked objects
			for(int i = 0; i < eventExclusiveObjects.size(); i++){
				// Every id in eventExclusiveObjects must still be in gameObjects, or gObj is null
				// and the exception handler below ends the save with a partly written file.
				GameObject gObj = gameObjects.get(eventExclusiveObjects.get(i));
				btCollisionObject body = null;
				// This local matrix hides the transform field, so parseObject's scratch matrix is
				// left alone.
				Matrix4 transform = new Matrix4();
				if(gObj.bulletEntity.body != null){
					body = gObj.bulletEntity.body;
				}
				else{
					Gdx.app.log("ERR", "Failed to save object:"+gObj.objectType+", "+gObj.modelName);
					continue;
				}
				body.getWorldTransform(transform);
				String transformStr = "";
				// Writes 15 values each followed by ';' and then the 16th alone, giving the
				// 16-field string parseObject splits.
				for(int j = 0; j < transform.val.length-1; j++){
					transformStr+=transform.val[j]+";";
				}
				transformStr+=transform.val[transform.val.length-1];
				
				// Tags can be in any order because parseObject finds each by name.
				fw.write("\t<eventobject>\r\n" +
								"\t\t<type>"+gObj.objectType+"</type>\r\n" +
								"\t\t<transform>"+transformStr+"</transform>\r\n" +
								"\t\t<scale>"+gObj.axisScale.x+";"+gObj.axisScale.y+";"+gObj.axisScale.z+"</scale>\r\n" +
								"\t\t<mass>"+gObj.mass+"</mass>\r\n" +
								"\t\t<texture>"+gObj.appliedTextureName+"</texture>\r\n" +
								"\t\t<uvw>"+gObj.u2+";"+gObj.v2+";"+gObj.w2+"</uvw>\r\n" +
								"\t\t<alpha>"+gObj.isAlpha()+"</alpha>\r\n" +
								"\t\t<ccd>"+gObj.isCcd()+"</ccd>\r\n" +
								"\t\t<breakable>"+gObj.isBreakable()+"</breakable>\r\n" +
								"\t\t<animated>"+gObj.isAnimated()+"</animated>\r\n" +
								"\t\t<modelname>"+gObj.modelName+"</modelname>\r\n" +
								"\t\t<displayname>"+gObj.displayName+"</displayname>\r\n" +
								"\t\t<animationindexes>"+gObj.skillIndexes+"</animationindexes>\r\n" +
								"\t\t<newobj>"+gObj.isNewInstance()+"</newobj>\r\n" +
								"\t\t<maxlife>"+gObj.maxLife+"</maxlife>\r\n" +
								"\t\t<level>"+gObj.level+"</level>\r\n" +
								"\t\t<colflag>"+gObj.collisionFlag+"</colflag>\r\n" +
								"\t\t<colfilter>"+gObj.collisionFilter+"</colfilter>\r\n" +
								"\t\t<respawn>"+gObj.respawn+"</respawn>\r\n" +
								"\t\t<respawntime>"+gObj.respawnTime+"</respawntime>\r\n" +
								"\t\t<faction>"+gObj.faction+"</faction>\r\n" +
								"\t\t<shapefrommodel>"+gObj.shapeFromModel+"</shapefrommodel>\r\n" +
								"\t\t<isground>"+gObj.groundObject+"</isground>\r\n" +
								"\t\t<interactable>"+gObj.interactable+"</interactable>\r\n" +
								"\t\t<eventid>"+gObj.eventId+"</eventid>\r\n" +
								"\t\t<color>"+gObj.color.r+";"+gObj.color.g+";"+gObj.color.b+";"+gObj.color.a+"</color>\r\n" +
							"\t\t<interactionparameters>");
				// Each interaction script is written as type&parameters followed by "%", so the
				// last entry also ends with "%".
				for(int j = 0; j < gObj.interactionScripts.size; j++){
					fw.write(gObj.interactionScripts.get(j).type+"&"+gObj.interactionScripts.get(j).parameters+"%");
				}
				fw.write("</interactionparameters>\r\n" +
								"\t\t<updateaction>");
				for(int j = 0; j < gObj.updateScripts.size; j++){
					// Update scripts are joined by '#', the separator parseObject splits on.
					fw.write(gObj.updateScripts.get(j).parameters+"#");
				}
				fw.write("</updateaction>\r\n" +
								"\t\t<custom>"+gObj.getExtraProperties()+"</custom>\r\n");
					if(gObj instanceof CharacterObject){
						fw.write("\t\t<might>"+((CharacterObject)gObj).p_power+"</might>\r\n" +
								"\t\t<psyke>"+((CharacterObject)gObj).m_power+"</psyke>\r\n" +
								"\t\t<armor>"+((CharacterObject)gObj).armor+"</armor>\r\n" +
								"\t\t<aura>"+((CharacterObject)gObj).aura+"</aura>\r\n" +
								"\t\t<crit>"+((CharacterObject)gObj).crit_chance+"</crit>\r\n" +
								"\t\t<deflect>"+((CharacterObject)gObj).deflect_chance+"</deflect>\r\n" +
								"\t\t<speed>"+((CharacterObject)gObj).speed+"</speed>\r\n" +
								"\t\t<maxfocus>"+((CharacterObject)gObj).max_focus+"</maxfocus>\r\n");
					}
					else{
						// Objects that are not characters get fixed stats so parseObject always
						// finds every stat tag.
						fw.write("\t\t<might>50</might>\r\n" +
								"\t\t<psyke>50</psyke>\r\n" +
								"\t\t<armor>50</armor>\r\n" +
								"\t\t<aura>50</aura>\r\n" +
								"\t\t<crit>5.0</crit>\r\n" +
								"\t\t<deflect>5.0</deflect>\r\n" +
								"\t\t<speed>1.0</speed>\r\n" +
								"\t\t<maxfocus>50</maxfocus>\r\n");
					}
					
					fw.write("\t</eventobject>\r\n");
			}
			fw.write("</events>\r\n");
			
			//now write all the map objects
			fw.write("<map>\r\n");
			// Event-exclusive objects are skipped here because they were already written under
			// events.
			for(int i = 0; i < gameObjects.values().toArray().length; i++){
				
				//ignore marked objects
				if(eventExclusiveObjects.contains(new Integer(((GameObject)gameObjects.values().toArray()[i]).id)))
					continue;
				
				btCollisionObject body = null;
				Matrix4 transform = new Matrix4();
				if(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body != null){
					body = ((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body;
				}
				else{
					Gdx.app.log("ERR", "Failed to save object:"+((GameObject)gameObjects.values().toArray()[i]).objectType+", "+((GameObject)gameObjects.values().toArray()[i]).modelName);
					continue;
				}
				body.getWorldTransform(transform);
				String transformStr = "";
				for(int j = 0; j < transform.val.length-1; j++){
					transformStr+=transform.val[j]+";";
				}
				transformStr+=transform.val[transform.val.length-1];
				
				fw.write("\t<obj>\r\n" +
								"\t\t<type>"+((GameObject)gameObjects.values().toArray()[i]).objectType+"</type>\r\n" +
								"\t\t<transform>"+transformStr+"</transform>\r\n" +
								"\t\t<scale>"+((GameObject)gameObjects.values().toArray()[i]).axisScale.x+";"+((GameObject)gameObjects.values().toArray()[i]).axisScale.y+";"+((GameObject)gameObjects.values().toArray()[i]).axisScale.z+"</scale>\r\n" +
								"\t\t<mass>"+((GameObject)gameObjects.values().toArray()[i]).mass+"</mass>\r\n" +
								"\t\t<texture>"+((GameObject)gameObjects.values().toArray()[i]).appliedTextureName+"</texture>\r\n" +
								"\t\t<uvw>"+((GameObject)gameObjects.values().toArray()[i]).u2+";"+((GameObject)gameObjects.values().toArray()[i]).v2+";"+((GameObject)gameObjects.values().toArray()[i]).w2+"</uvw>\r\n" +
								"\t\t<alpha>"+((GameObject)gameObjects.values().toArray()[i]).isAlpha()+"</alpha>\r\n" +
								"\t\t<ccd>"+((GameObject)gameObjects.values().toArray()[i]).isCcd()+"</ccd>\r\n" +
								"\t\t<breakable>"+((GameObject)gameObjects.values().toArray()[i]).isBreakable()+"</breakable>\r\n" +
								"\t\t<animated>"+((GameObject)gameObjects.values().toArray()[i]).isAnimated()+"</animated>\r\n" +
								"\t\t<modelname>"+((GameObject)gameObjects.values().toArray()[i]).modelName+"</modelname>\r\n" +
								"\t\t<displayname>"+((GameObject)gameObjects.values().toArray()[i]).displayName+"</displayname>\r\n" +
								"\t\t<animationindexes>"+((GameObject)gameObjects.values().toArray()[i]).skillIndexes+"</animationindexes>\r\n" +
								"\t\t<newobj>"+((GameObject)gameObjects.values().toArray()[i]).isNewInstance()+"</newobj>\r\n" +
								"\t\t<maxlife>"+((GameObject)gameObjects.values().toArray()[i]).maxLife+"</maxlife>\r\n" +
								"\t\t<level>"+((GameObject)gameObjects.values().toArray()[i]).level+"</level>\r\n" +
								"\t\t<colflag>"+((GameObject)gameObjects.values().toArray()[i]).collisionFlag+"</colflag>\r\n" +
								"\t\t<colfilter>"+((GameObject)gameObjects.values().toArray()[i]).collisionFilter+"</colfilter>\r\n" +
								"\t\t<respawn>"+((GameObject)gameObjects.values().toArray()[i]).respawn+"</respawn>\r\n" +
								"\t\t<respawntime>"+((GameObject)gameObjects.values().toArray()[i]).respawnTime+"</respawntime>\r\n" +
								"\t\t<faction>"+((GameObject)gameObjects.values().toArray()[i]).faction+"</faction>\r\n" +
								"\t\t<shapefrommodel>"+((GameObject)gameObjects.values().toArray()[i]).shapeFromModel+"</shapefrommodel>\r\n" +
								"\t\t<isground>"+((GameObject)gameObjects.values().toArray()[i]).groundObject+"</isground>\r\n" +
								"\t\t<interactable>"+((GameObject)gameObjects.values().toArray()[i]).interactable+"</interactable>\r\n" +
								"\t\t<eventid>"+((GameObject)gameObjects.values().toArray()[i]).eventId+"</eventid>\r\n" +
								"\t\t<color>"+((GameObject)gameObjects.values().toArray()[i]).color.r+";"+((GameObject)gameObjects.values().toArray()[i]).color.g+";"+((GameObject)gameObjects.values().toArray()[i]).color.b+";"+((GameObject)gameObjects.values().toArray()[i]).color.a+"</color>\r\n" +
							"\t\t<interactionparameters>");
				for(int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).interactionScripts.size; j++){
					fw.write(((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).type+"&"+((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).parameters+"%");
				}
				fw.write("</interactionparameters>\r\n" +
								"\t\t<updateaction>");
				for(int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).updateScripts.size; j++){
					fw.write(((GameObject)gameObjects.values().toArray()[i]).updateScripts.get(j).parameters+"#");
				}
				fw.write("</updateaction>\r\n" +
								"\t\t<custom>"+((GameObject)gameObjects.values().toArray()[i]).getExtraProperties()+"</custom>\r\n");
					if(gameObjects.values().toArray()[i] instanceof CharacterObject){
						fw.write("\t\t<might>"+((CharacterObject)gameObjects.values().toArray()[i]).p_power+"</might>\r\n" +
								"\t\t<psyke>"+((CharacterObject)gameObjects.values().toArray()[i]).m_power+"</psyke>\r\n" +
								"\t\t<armor>"+((CharacterObject)gameObjects.values().toArray()[i]).armor+"</armor>\r\n" +
								"\t\t<aura>"+((CharacterObject)gameObjects.values().toArray()[i]).aura+"</aura>\r\n" +
								"\t\t<crit>"+((CharacterObject)gameObjects.values().toArray()[i]).crit_chance+"</crit>\r\n" +
								"\t\t<deflect>"+((CharacterObject)gameObjects.values().toArray()[i]).deflect_chance+"</deflect>\r\n" +
								"\t\t<speed>"+((CharacterObject)gameObjects.values().toArray()[i]).speed+"</speed>\r\n" +
								"\t\t<maxfocus>"+((CharacterObject)gameObjects.values().toArray()[i]).max_focus+"</maxfocus>\r\n");
					}
					else{
						fw.write("\t\t<might>50</might>\r\n" +
								"\t\t<psyke>50</psyke>\r\n" +
								"\t\t<armor>50</armor>\r\n" +
								"\t\t<aura>50</aura>\r\n" +
								"\t\t<crit>5.0</crit>\r\n" +
								"\t\t<deflect>5.0</deflect>\r\n" +
								"\t\t<speed>1.0</speed>\r\n" +
								"\t\t<maxfocus>50</maxfocus>\r\n");
					}
					
					fw.write("\t</obj>\r\n");
			}
			fw.write("</map>\r\n");
			
			// Closing flushes what was written; on an exception the handler returns before the
			// success log.
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("INF", "Save failed: "+filename);
			return;
		}
		Gdx.app.log("INF", "Save complete: "+filename);

	}
	
	/**
	 * The unit path from unitSelect is opened as it is, and pos becomes the offset of every object
	 * in the unit.
	 */
	protected void importSavedUnit(String string, Vector3 pos) {
		importUnit(string, true, pos);
	}
	
	/**
	 * Called after each export so a newly written unit file shows up in the select box.
	 */
	public void updateUnitSelectBox() {
		unitSelect.setItems(getSavedUnits());
	}
	
	/**
	 * Asks for a unit file name and exports the given bodies on the render thread.
	 */
	public void exportSelected(final ArrayList<btRigidBody> bodies){
		final Input.TextInputListener listener = new Input.TextInputListener() {

			@Override
			public void input(String text) {
				exportSelected(text, bodies);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Export Selected");
			}
		};

		getTextInput(listener, "Export Selected Objects", "test1.unit", "");
	}
	
	/**
	 * Asks for a unit file name and exports every object that exportAll accepts.
	 */
	public void exportAll(){
		final Input.TextInputListener listener = new Input.TextInputListener() {

			@Override
			public void input(String text) {
				exportAll(text);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Export All");
			}
		};

		getTextInput(listener, "Export All Objects", "test1.unit", "");
	}

    ///////////////////////////////////////
    //region Procedures
    ///////////////////////////////////////

    protected void exportAll(String filename){
        // Writes every object in gameObjects except types 900, 601 and 602 to ./bin/units/filename.
        // The file holds one <unit> element with an <obj> per object and CRLF line ends, with
        // every tag parseObject reads.
        Gdx.app.log("INF", "Exporting all objects to file: "+filename);

        // Always the desktop "./bin/units/" folder, whatever the platform.
        File f = Gdx.files.internal("./bin/units/"+filename).file();
        FileWriter fw;
        try {
            fw = new FileWriter(f);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            fw.write("<unit>\r\n");

            for(int i=0; i<gameObjects.values().toArray().length; i++){
                // object types 900, 601 and 602 are not exported
                if(((GameObject)gameObjects.values().toArray()[i]).objectType!=900 &&
                        ((GameObject)gameObjects.values().toArray()[i]).objectType!=601 &&
                        ((GameObject)gameObjects.values().toArray()[i]).objectType!=602) {

                    // Each object's transform comes from its physics body rather than its model
                    // instance.
                    Matrix4 transform = new Matrix4();
                    ((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform(transform);
                    String transformStr = "";

                    for (int j = 0; j < transform.val.length-1; j++) {
                        transformStr += transform.val[j] + ";";
                    }
                    transformStr += transform.val[transform.val.length-1];

                    fw.write("\t<obj>\r\n");
                    fw.write("\t\t<type>" + ((GameObject)gameObjects.values().toArray()[i]).objectType + "</type>\r\n"
                            + "\t\t<transform>" + transformStr + "</transform>\r\n"
                            + "\t\t<scale>" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.x + ";" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.y + ";" + ((GameObject)gameObjects.values().toArray()[i]).axisScale.z + "</scale>\r\n"
                            + "\t\t<mass>" + ((GameObject)gameObjects.values().toArray()[i]).mass + "</mass>\r\n"
                            + "\t\t<texture>" + ((GameObject)gameObjects.values().toArray()[i]).appliedTextureName + "</texture>\r\n"
                            + "\t\t<uvw>" + ((GameObject)gameObjects.values().toArray()[i]).u2 + ";" + ((GameObject)gameObjects.values().toArray()[i]).v2 + ";" + ((GameObject)gameObjects.values().toArray()[i]).w2 + "</uvw>\r\n"
                            + "\t\t<alpha>" + ((GameObject)gameObjects.values().toArray()[i]).isAlpha() + "</alpha>\r\n"
                            + "\t\t<ccd>" + ((GameObject)gameObjects.values().toArray()[i]).isCcd() + "</ccd>\r\n"
                            + "\t\t<breakable>" + ((GameObject)gameObjects.values().toArray()[i]).isBreakable() + "</breakable>\r\n"
                            + "\t\t<animated>" + ((GameObject)gameObjects.values().toArray()[i]).isAnimated()+ "</animated>\r\n"
                            + "\t\t<modelname>" + ((GameObject)gameObjects.values().toArray()[i]).modelName + "</modelname>\r\n"
                            + "\t\t<displayname>" + ((GameObject)gameObjects.values().toArray()[i]).displayName + "</displayname>\r\n"
                            + "\t\t<animationindexes>" + ((GameObject)gameObjects.values().toArray()[i]).skillIndexes + "</animationindexes>\r\n"
                            + "\t\t<newobj>" + ((GameObject)gameObjects.values().toArray()[i]).isNewInstance() + "</newobj>\r\n"
                            + "\t\t<maxlife>" + ((GameObject)gameObjects.values().toArray()[i]).maxLife + "</maxlife>\r\n"
                            + "\t\t<level>" + ((GameObject)gameObjects.values().toArray()[i]).level + "</level>\r\n"
                            + "\t\t<colflag>" + ((GameObject)gameObjects.values().toArray()[i]).collisionFlag + "</colflag>\r\n"
                            + "\t\t<colfilter>" + ((GameObject)gameObjects.values().toArray()[i]).collisionFilter + "</colfilter>\r\n"
                            + "\t\t<respawn>" + ((GameObject)gameObjects.values().toArray()[i]).respawn + "</respawn>\r\n"
                            + "\t\t<faction>" + ((GameObject)gameObjects.values().toArray()[i]).faction + "</faction>\r\n"
                            + "\t\t<shapefrommodel>" + ((GameObject)gameObjects.values().toArray()[i]).shapeFromModel+ "</shapefrommodel>\r\n"
                            + "\t\t<respawntime>" + ((GameObject)gameObjects.values().toArray()[i]).respawnTime + "</respawntime>\r\n"
                            + "\t\t<custom>" + ((GameObject)gameObjects.values().toArray()[i]).getExtraProperties() + "</custom>\r\n"
                            + "\t\t<isground>" + ((GameObject)gameObjects.values().toArray()[i]).groundObject + "</isground>\r\n"
                            + "\t\t<interactable>" + ((GameObject)gameObjects.values().toArray()[i]).interactable + "</interactable>\r\n"
                            + "\t\t<eventid>" + ((GameObject)gameObjects.values().toArray()[i]).eventId + "</eventid>\r\n"
                            + "\t\t<color>" + ((GameObject)gameObjects.values().toArray()[i]).color.r + ";" + ((GameObject)gameObjects.values().toArray()[i]).color.g + ";" + ((GameObject)gameObjects.values().toArray()[i]).color.b + ";" + ((GameObject)gameObjects.values().toArray()[i]).color.a + "</color>\r\n"
                            + "\t\t<interactionparameters>"
                    );
                    for (int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).interactionScripts.size; j++)
                        fw.write(((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).type + "&" + ((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).parameters + "%");
                    fw.write("</interactionparameters>\r\n\t\t<updateaction>");
                    for (int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).updateScripts.size; j++)
                        fw.write(((GameObject)gameObjects.values().toArray()[i]).updateScripts.get(j).parameters + "#");
                    fw.write("</updateaction>\r\n");
                    // Characters write their own stats, other objects the fixed defaults.
                    boolean isChar = gameObjects.values().toArray()[i] instanceof CharacterObject;
                    // For example an NPC with might 12 writes 12, while a cube writes 50.
                    fw.write("\t\t<might>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).p_power : 50) + "</might>\r\n"
                            + "\t\t<psyke>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).m_power : 50) + "</psyke>\r\n"
                            + "\t\t<armor>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).armor : 50) + "</armor>\r\n"
                            + "\t\t<aura>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).aura : 50) + "</aura>\r\n"
                            + "\t\t<crit>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).crit_chance : 5.0f) + "</crit>\r\n"
                            + "\t\t<deflect>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).deflect_chance : 5.0f) + "</deflect>\r\n"
                            + "\t\t<speed>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).speed : 1.0f) + "</speed>\r\n"
                            + "\t\t<maxfocus>" + (isChar ? ((CharacterObject)gameObjects.values().toArray()[i]).max_focus : 50) + "</maxfocus>\r\n");

                    fw.write("\t</obj>\r\n");
                }
            }

            fw.write("</unit>\r\n");
            fw.close();

            // Refreshes unitSelect so the new file can be imported at once.
            updateUnitSelectBox();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given bodies' objects to a unit file in "./bin/units/", with one obj element per
     * body in list order and all the tags parseObject reads. Each body's userData must be its
     * GameObject, and an IO error stops the export with a partial file.
     */
    protected void exportSelected(String filename, ArrayList<btRigidBody> bodies){
        Gdx.app.log("INF", "Exporting selected objects to file: "+filename);

        File f = Gdx.files.internal("./bin/units/"+filename).file();

        FileWriter fw;
        try {
            fw = new FileWriter(f);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            fw.write("<unit>\r\n");

            for(int i=0; i<bodies.size(); i++){

                Matrix4 transform = new Matrix4();
                bodies.get(i).getWorldTransform(transform);
                String transformStr = "";

                for (int j = 0; j < transform.val.length-1; j++) {
                    transformStr += transform.val[j] + ";";
                }
                transformStr += transform.val[transform.val.length-1];

                // Each interaction script becomes "type&parameters%", as in saveWorld, so
                // parseObject reads it back. No scripts leave the tag empty.
                String parameterStr = "";
                // For example a Lootable becomes "1&1;1;true%" if its parameters are "1;1;true".
                if(((GameObject)bodies.get(i).userData).interactionScripts.size>0){
                    for(InteractionScript script : ((GameObject)bodies.get(i).userData).interactionScripts){
                        parameterStr+=script.type+"&"+script.parameters+"%";
                    }
                }

                fw.write("\t<obj>\r\n");
                fw.write("\t\t<type>" + ((GameObject)bodies.get(i).userData).objectType + "</type>\r\n"
                        + "\t\t<transform>" + transformStr + "</transform>\r\n"
                        + "\t\t<scale>" + ((GameObject)bodies.get(i).userData).axisScale.x + ";" + ((GameObject)bodies.get(i).userData).axisScale.y + ";" + ((GameObject)bodies.get(i).userData).axisScale.z + "</scale>\r\n"
                        + "\t\t<mass>" + ((GameObject)bodies.get(i).userData).mass + "</mass>\r\n"
                        + "\t\t<texture>" + ((GameObject)bodies.get(i).userData).appliedTextureName + "</texture>\r\n"
                        + "\t\t<uvw>" + ((GameObject)bodies.get(i).userData).u2 + ";" + ((GameObject)bodies.get(i).userData).v2 + ";" + ((GameObject)bodies.get(i).userData).w2 + "</uvw>\r\n"
                        + "\t\t<alpha>" + ((GameObject)bodies.get(i).userData).isAlpha() + "</alpha>\r\n"
                        + "\t\t<ccd>" + ((GameObject)bodies.get(i).userData).isCcd() + "</ccd>\r\n"
                        + "\t\t<breakable>" + ((GameObject)bodies.get(i).userData).isBreakable() + "</breakable>\r\n"
                        + "\t\t<animated>" + ((GameObject)bodies.get(i).userData).isAnimated()+ "</animated>\r\n"
                        + "\t\t<modelname>" + ((GameObject)bodies.get(i).userData).modelName + "</modelname>\r\n"
                        + "\t\t<displayname>" + ((GameObject)bodies.get(i).userData).displayName + "</displayname>\r\n"
                        + "\t\t<animationindexes>" + ((GameObject)bodies.get(i).userData).skillIndexes + "</animationindexes>\r\n"
                        + "\t\t<newobj>" + ((GameObject)bodies.get(i).userData).isNewInstance() + "</newobj>\r\n"
                        + "\t\t<maxlife>" + ((GameObject)bodies.get(i).userData).maxLife + "</maxlife>\r\n"
                        + "\t\t<level>" + ((GameObject)bodies.get(i).userData).level + "</level>\r\n"
                        + "\t\t<colflag>" + ((GameObject)bodies.get(i).userData).collisionFlag + "</colflag>\r\n"
                        + "\t\t<colfilter>" + ((GameObject)bodies.get(i).userData).collisionFilter + "</colfilter>\r\n"
                        + "\t\t<respawn>" + ((GameObject)bodies.get(i).userData).respawn + "</respawn>\r\n"
                        + "\t\t<faction>" + ((GameObject)bodies.get(i).userData).faction + "</faction>\r\n"
                        + "\t\t<color>" + ((GameObject)bodies.get(i).userData).color.r+";"+((GameObject)bodies.get(i).userData).color.g+";"+((GameObject)bodies.get(i).userData).color.b+";"+((GameObject)bodies.get(i).userData).color.a+"</color>\r\n"
                        + "\t\t<eventid>" + ((GameObject)bodies.get(i).userData).eventId + "</eventid>\r\n"
                        + "\t\t<shapefrommodel>" + ((GameObject)bodies.get(i).userData).shapeFromModel+ "</shapefrommodel>\r\n"
                        + "\t\t<isground>" + ((GameObject)bodies.get(i).userData).groundObject + "</isground>\r\n"
                        + "\t\t<respawntime>" + ((GameObject)bodies.get(i).userData).respawnTime + "</respawntime>\r\n"
                        + "\t\t<interactable>" + ((GameObject)bodies.get(i).userData).interactable + "</interactable>\r\n"
                        + "\t\t<interactionparameters>" + parameterStr + "</interactionparameters>\r\n"
                        + "\t\t<updateaction>"
                );
                // The updateaction tag is opened at the end of the previous write and closed by
                // the next one. Its body is each script's parameters, which start with the type,
                // followed by "#".
                for(int j=0; j<((GameObject)bodies.get(i).userData).updateScripts.size; j++){
                    fw.write(((GameObject)bodies.get(i).userData).updateScripts.get(j).parameters+"#");
                }
                fw.write("</updateaction>\r\n" +
                        "\t\t<custom>" + ((GameObject)bodies.get(i).userData).getExtraProperties() + "</custom>\r\n");

                // Character stats or the fixed defaults, as in exportAll.
                if(bodies.get(i).userData instanceof CharacterObject){
                    fw.write("\t\t<might>" + ((CharacterObject)bodies.get(i).userData).p_power + "</might>\r\n"
                            + "\t\t<psyke>" + ((CharacterObject)bodies.get(i).userData).m_power + "</psyke>\r\n"
                            + "\t\t<armor>" + ((CharacterObject)bodies.get(i).userData).armor + "</armor>\r\n"
                            + "\t\t<aura>" + ((CharacterObject)bodies.get(i).userData).aura + "</aura>\r\n"
                            + "\t\t<crit>" + ((CharacterObject)bodies.get(i).userData).crit_chance + "</crit>\r\n"
                            + "\t\t<deflect>" + ((CharacterObject)bodies.get(i).userData).deflect_chance + "</deflect>\r\n"
                            + "\t\t<speed>" + ((CharacterObject)bodies.get(i).userData).speed + "</speed>\r\n"
                            + "\t\t<maxfocus>" + ((CharacterObject)bodies.get(i).userData).max_focus + "</maxfocus>\r\n"
                    );
                }else{
                    // non-character objects get default stats
                    fw.write("\t\t<might>50</might>\r\n" +
                            "\t\t<psyke>50</psyke>\r\n" +
                            "\t\t<armor>50</armor>\r\n" +
                            "\t\t<aura>50</aura>\r\n" +
                            "\t\t<crit>5.0</crit>\r\n" +
                            "\t\t<deflect>5.0</deflect>\r\n" +
                            "\t\t<speed>1.0</speed>\r\n" +
                            "\t\t<maxfocus>50</maxfocus>\r\n");
                }

                fw.write("\t</obj>\r\n");
            }

            fw.write("</unit>\r\n");
            fw.close();

            // cloneObjects relies on this export finishing before it imports the same file.
            updateUnitSelectBox();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates each selected body by deg about axis on top of its current orientation and copies
     * the result to its model instance. Matrix4.rotate post-multiplies, so the turn is about the
     * body's own axis.
     */
    protected void rotateRelative(float deg, Vector3 axis){
        for(int i=0; i<editorCameraCtrl.selectedBodies.size(); i++){

            editorCameraCtrl.selectedBodies.get(i).activate(true);
            // The body is woken so the physics world uses the new transform.
            editorCameraCtrl.selectedBodies.get(i).setWorldTransform(editorCameraCtrl.selectedBodies.get(i).getWorldTransform().rotate(axis, deg));

            ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.transform.set(editorCameraCtrl.selectedBodies.get(i).getWorldTransform());
        }
    }
    // replaces the rotation of each selected body while keeping its position
    protected void rotateAbsolute(float deg, Vector3 axis){
        for(int i=0; i<editorCameraCtrl.selectedBodies.size(); i++){
            editorCameraCtrl.selectedBodies.get(i).activate(true);

            // The position is saved first, because setToRotation below replaces the whole matrix.
            editorCameraCtrl.selectedBodies.get(i).getWorldTransform().getTranslation(tmpV3);
            xform = editorCameraCtrl.selectedBodies.get(i).getWorldTransform();
            // setToRotation drops the previous rotation, and any scale, so a body at (3,1,2) ends
            // up with just this rotation, put back at (3,1,2).
            xform.setToRotation(axis, deg);
            xform.setTranslation(tmpV3);
            editorCameraCtrl.selectedBodies.get(i).setWorldTransform(xform);

            ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.transform.set(editorCameraCtrl.selectedBodies.get(i).getWorldTransform());
        }
    }


    /**
     * Copies the configure fields onto every selected object. Most values are only written when
     * the field text differs from the current value's text, while event id and colour are always
     * written. The whole loop is in one try, so the first parse failure is logged and the
     * remaining fields and bodies are left unchanged.
     */
    protected void applyPropertiesToObject() {
        try {
            for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
                // Skill selects are written as indexes minus one, so choosing None, the third
                // skill, the first skill and None gives "-1,2,0,-1", which update() turns back
                // with +1.
                if (editorCameraCtrl.selectedBodies.get(i) != null) {
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes = (confSkillsSelect1.getSelectedIndex() - 1) + "," + (confSkillsSelect2.getSelectedIndex() - 1) + "," + (confSkillsSelect3.getSelectedIndex() - 1) + "," + (confSkillsSelect4.getSelectedIndex() - 1);
                    Gdx.app.log("DBG", "Skill indices selected:::" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes);
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).attachSkillsForEditor(((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes);

                    // Blending is added to or removed from every material only when the alpha flag
                    // actually changes.
                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).alpha != Boolean.parseBoolean(confAlphaSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).alpha = Boolean.parseBoolean(confAlphaSelect.getSelected().toString());
                        BlendingAttribute blendingAttribute = new BlendingAttribute(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA, 1f);
                        if (Boolean.parseBoolean(confAlphaSelect.getSelected().toString())) {
                            for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j).set(blendingAttribute);
                            }
                        } else {
                            for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j).remove(blendingAttribute.type);
                            }
                        }
                    }

                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).animated != Boolean.parseBoolean(confAnimatedSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).animated = Boolean.parseBoolean(confAnimatedSelect.getSelected().toString());
                    }

                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).breakable != Boolean.parseBoolean(confBreakableSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).breakable = Boolean.parseBoolean(confBreakableSelect.getSelected().toString());
                    }
                    // While ground freeze is on, any change of this flag, in either direction,
                    // adds the body to the frozen list.
                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).groundObject != Boolean.parseBoolean(confIsGroundSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).groundObject = Boolean.parseBoolean(confIsGroundSelect.getSelected().toString());
                        if (editorCameraCtrl.isGroundFreeze) {
                            editorCameraCtrl.frozenBodies.add((btRigidBody) ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body);
                        }
                    }

                    // Turning CCD on sets a tiny motion threshold and a 0.1 swept sphere radius;
                    // turning it off sets both to zero.
                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).ccd != Boolean.parseBoolean(confCcdSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).ccd = Boolean.parseBoolean(confCcdSelect.getSelected().toString());
                        if (Boolean.parseBoolean(confCcdSelect.getSelected().toString())) {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdMotionThreshold(0.00001f);
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdSweptSphereRadius(0.1f);
                        } else {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdMotionThreshold(0.0f);
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdSweptSphereRadius(0.0f);
                        }
                    }
                    // Zero or negative mass makes the object static and gives the body zero mass;
                    // a positive mass only updates the field.
                    if (!confMassValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass = Float.parseFloat(confMassValueField.getText());
                        if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass <= 0) {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).setStaticObject(true);
                            editorCameraCtrl.selectedBodies.get(i).setMassProps(0.0f, Vector3.Zero);
                        }
                    }
                    if (!confLevelValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).level)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).level = Integer.parseInt(confLevelValueField.getText());
                    }

                    // The stat fields apply only to characters; for other objects they are
                    // skipped.
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !p_powerValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).p_power)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).p_power = Integer.parseInt(p_powerValueField.getText());
                    }
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !m_powerValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).m_power)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).m_power = Integer.parseInt(m_powerValueField.getText());
                    }
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !armorValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).armor)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).armor = Integer.parseInt(armorValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !auraValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).aura)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).aura = Integer.parseInt(auraValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !focusValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).max_focus)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).max_focus = Integer.parseInt(focusValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !critValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).crit_chance)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).crit_chance = Float.parseFloat(critValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !deflectValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).deflect_chance)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).deflect_chance = Float.parseFloat(deflectValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !speedValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).speed)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).speed = Float.parseFloat(speedValueField.getText());
                    }

                    if (!confLifeValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).maxLife)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).maxLife = Integer.parseInt(confLifeValueField.getText());
                    }
                    // The name field is applied here as well as by its own Apply button.
                    if (!displayNameField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName = displayNameField.getText();
                    }
                    if (!confRespawnValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).respawnTime)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).respawnTime = Float.parseFloat(confRespawnValueField.getText());
                    }

                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).eventId = Integer.parseInt(confEventIdValueField.getText());

                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.r = Float.parseFloat(confColorRedValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.g = Float.parseFloat(confColorGreenValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.b = Float.parseFloat(confColorBlueValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.a = Float.parseFloat(confColorAlphaValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.r,
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.g, ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.b, ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.a);
                    // setUVRange gets the ratio of new to current range, so a field of 2.0 over a
                    // current u2 of 0.5 passes 4.0.
                    if (!uvXValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).u2) ||
                            !uvYValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).v2) ||
                            !uvZValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).w2)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).setUVRange(Float.parseFloat(uvXValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).u2,
                                Float.parseFloat(uvYValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).v2,
                                Float.parseFloat(uvZValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).w2);
                    }
                }
            }
        } catch (Exception e) {
            Gdx.app.log("ERR", e.getLocalizedMessage());
        }
    }

    /**
     * Places a point light 5 units above the camera target, or asks for pulsing light settings;
     * for a directional light nothing is added.
     */
    protected void addLightToWorld() {
        if (lightsSelect.getSelectedIndex() == 0) {
            try {
                // The point light's position matches the object's position, 5 units above the
                // camera target.
                PointLight p = new PointLight().set(Float.parseFloat(lightRedValueField.getText()), Float.parseFloat(lightGreenValueField.getText()),
                        Float.parseFloat(lightBlueValueField.getText()), editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z,
                        Float.parseFloat(lightIntensityValueField.getText()));
                GameObject go = new PointLightObject(this.game, editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z, p, true);
                go.id = this.game.getLocalId();
                go.eventId = Integer.parseInt(eventIdValueField.getText());
                gameObjects.put(go.id, go);
            } catch (Exception e) {
                Gdx.app.log("ERR", e.getLocalizedMessage());
            }
        } else if (lightsSelect.getSelectedIndex() == 2) {
            // These parses run outside any try, so a bad field throws out of the button listener
            // before the prompt opens.
            askUserInputPulseLight(Float.parseFloat(lightRedValueField.getText()), Float.parseFloat(lightGreenValueField.getText()),
                    Float.parseFloat(lightBlueValueField.getText()), Float.parseFloat(lightIntensityValueField.getText()));
        }
    }

    /**
     * Adds a pulsing light 5 units above the camera target, taking the minimum and maximum colour
     * and intensity plus a cycle time in seconds; a parse failure of the event id field is logged
     * and nothing is added.
     */
    protected void addPulseLightToWorld(final float minLightR, final float minLightG, final float minLightB, final float minLightIntensity,
                                        final float maxLightR, final float maxLightG, final float maxLightB, final float maxLightIntensity, final float cycleTime) {
        try {
            GameObject go = new PulsePointLightObject(this.game, editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z, minLightR, minLightG, minLightB,
                    maxLightR, maxLightG, maxLightB, minLightIntensity, maxLightIntensity, cycleTime, true);
            go.id = this.game.getLocalId();
            go.eventId = Integer.parseInt(eventIdValueField.getText());
            gameObjects.put(go.id, go);
        } catch (Exception e) {
            Gdx.app.log("ERR", e.getLocalizedMessage());
        }
    }

    /**
     * Sets the name field's text on every selected object.
     */
    protected void applyDisplayNameToObject() {
        for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
            if (editorCameraCtrl.selectedBodies.get(i) != null) {
                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName = displayNameField.getText();
            }
        }
    }

    /**
     * Sets the chosen texture as diffuse on every material of each selected object and records its
     * name for saving. The select index is used directly in Assets.modelTextures, so that list
     * must follow the same order as the names shown.
     */
    protected void applyTextureToObject() {
        for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
            if (editorCameraCtrl.selectedBodies.get(i) != null) {
                for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j).set(TextureAttribute.createDiffuse(Assets.modelTextures.get(texturesSelect.getSelectedIndex()).tex));
                }
                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).appliedTextureName = Assets.modelTextures.get(texturesSelect.getSelectedIndex()).name;
            }
        }
    }
    /**
     * Returns the shared deploy vector, not a copy.
     */
    private Vector3 getDeployPoint() {
        return deploy;
    }

	/**
	 * Adds the primitive whose Assets.models name matches the selection (cube, sphere, cylinder,
	 * cone or spawn) 5 units above the camera target, with unit size and the creation fields. Any
	 * parse failure is printed and logged, and nothing is added.
	 */
	protected void addObjectToWorld() {
		try {
			GameObject go;
			// The name lookup relies on primitiveModelSelect's index matching Assets.models.
			if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cube")) {
				Gdx.app.log("DBG", "match found");
				go = new CubeObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				// Id and event id are assigned only after the object is built, so a failed parse
				// of the event id leaves the object without an entry in gameObjects.
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("sphere")) {
				Gdx.app.log("DBG", "match found");
				go = new SphereObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cylinder")) {
				Gdx.app.log("DBG", "match found");
				go = new CylinderObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cone")) {
				Gdx.app.log("DBG", "match found");
				go = new ConeObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("spawn")) {
				// A spawn point takes only the breakable, animated and alpha flags.
				Gdx.app.log("DBG", "match found");
				go = new SpawnPointObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z,
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else {
				// A name that is none of the five primitives adds nothing.
				Gdx.app.log("ERR", "Model not found in ModelObj List");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Adds the named model 5 units above the camera target. A name containing "plane" becomes a
	 * unit-size ground object that is frozen while ground freeze is on; any other model becomes a
	 * G3DModelObject scaled to 0.01 and frozen while everything is frozen.
	 */
	protected void addModelToWorld(String modelname) {
		try {
			GameObject go;
			float extent = 0.010f;
			// if plane
			if (modelname.toLowerCase().indexOf("plane") >= 0) {
				// reset size
				extent = 1;
				// Ground planes take no mass, flags or texture from the creation fields, only the
				// colour.
				go = new GroundObject(game, modelname, "",
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, extent, extent, extent,
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
				// if freeze
				if (editorCameraCtrl.isGroundFreeze) {
					// Frozen only while ground freeze is on; the method returns before the model
					// path below.
					editorCameraCtrl.frozenBodies
							.add((btRigidBody) go.bulletEntity.body);
				}
				return;
			}
			// new G3DModel
			boolean tmpBool;
			// The checkbox state decides whether the collision shape comes from the model.
			if (shapeFromModelSwitch.isChecked()) {
				tmpBool = true;
			} else {
				tmpBool = false;
			}
			go = new G3DModelObject(game, modelname, tmpBool,
					editorCameraCtrl.target.x,
					editorCameraCtrl.target.y + 5,
					editorCameraCtrl.target.z,
					extent, extent, extent,
					Float.parseFloat(massValueField.getText()),
					Boolean.parseBoolean(breakableSelect.getSelected()
							.toString()),
					Boolean.parseBoolean(animatedSelect.getSelected()
							.toString()),
					Boolean.parseBoolean(ccdSelect.getSelected().toString()),
					Boolean.parseBoolean(alphaSelect.getSelected().toString()),
					true, Boolean.parseBoolean(isGroundSelect.getSelected()
							.toString()),
					new Color(
							Float.parseFloat(colorRedValueField.getText()),
							Float.parseFloat(colorGreenValueField.getText()),
							Float.parseFloat(colorBlueValueField.getText()),
							Float.parseFloat(colorAlphaValueField.getText())));
			((btRigidBody) go.bulletEntity.body)
					.setAngularFactor(new Vector3(0, 0, 0));
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			gameObjects.put(go.id, go);
			// if all freeze
			if (editorCameraCtrl.isAllFreeze) {
				// New models are frozen only while freeze-all is on.
				editorCameraCtrl.frozenBodies
						.add((btRigidBody) go.bulletEntity.body);
			}
		} catch (Exception e) {
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Makes every selected object a conversation object with the given phrase index and closes the
	 * conversation window.
	 */
	protected void addConversationToObject(int index) {
		for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
			if (editorCameraCtrl.selectedBodies.get(i) != null) {
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable = 2;
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
						.add(new Conversation(
								game,
								(GameObject) editorCameraCtrl.selectedBodies
										.get(i).userData,
								index + ""));
			}
		}
		conversationWindow.setVisible(false);
		editorControlWindow.setVisible(true);
	}

	/**
	 * Adds editor foliage 5 units above the camera target. "Water 16x16" becomes a 32 by 32 water
	 * patch and other names are scaled to 0.01; parse failures are printed and logged.
	 */
	protected void addFoilageToWorld(String modelname) {
		try {
			GameObject go;
			// The comparison ignores case, so "water 16x16" also selects the water patch.
			if (modelname.equalsIgnoreCase("Water 16x16")) {
				go = new EditorWaterFoilageObject(game, modelname,
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 32, 1, 32,
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
			} else {
				go = new EditorFoilageObject(game, modelname,
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 0.01f, 0.01f, 0.01f,
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
			}
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			gameObjects.put(go.id, go);
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Adds an NPC for the named model 5 units above the camera target, with the creation mass,
	 * colour and event id and the faction from factionSelect.
	 */
	protected void addNPCToWorld(String modelname) {
		try {
			GameObject go;
			float extent = 0.010f;
			// new NPCObject
			go = new NPCObject(game, editorCameraCtrl.target.x,
					editorCameraCtrl.target.y + 5, editorCameraCtrl.target.z,
					extent, extent, extent,
					Float.parseFloat(massValueField.getText()), -1, (short) 32,
					(short) 6655, modelname, "",
					new Color(Float.parseFloat(colorRedValueField.getText()),
							Float.parseFloat(colorGreenValueField.getText()),
							Float.parseFloat(colorBlueValueField.getText()),
							Float.parseFloat(colorAlphaValueField.getText())));
			((btRigidBody) go.bulletEntity.body)
					.setAngularFactor(new Vector3(0, 0, 0));
			// Skills are attached from whatever skillIndexes the new NPC starts with.
			go.attachSkillsForEditor(go.skillIndexes);
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			// Faction is the select index: 0 Hostile, 1 Neutral, 2 Team 1, 3 Team 2.
			go.faction = factionSelect.getSelectedIndex();
			gameObjects.put(go.id, go);
		} catch (Exception e) {
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Asks for a unit file path and imports it on the render thread with the given mode and
	 * offset.
	 */
	public void importUnit(final boolean editorMode, final Vector3 pos) {
		getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				importUnit(text, editorMode, pos);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Import Unit");
			}
		}, "Import Unit", "test1.unit", "");
	}

	/**
	 * Concatenates every line from FileUtils.getLine into one string, then parses it. Only a
	 * missing file or a failed close is caught. The path is resolved against the working
	 * directory.
	 */
	protected void importUnit(String path, boolean editorMode, Vector3 pos) {
		// FileUtils.getLine results are joined with no separator, which parseObjects handles
		// because it finds elements by tag.
		try (BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)))) {
			String str = "";
			while (!FileUtils.EOF(in)) {
				str += FileUtils.getLine(in);
			}
			parseObjects(str, editorMode, pos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Duplicates the given bodies by exporting them to "clone.temp" in the units folder and
	 * importing that file at once with trans as the offset. The copies get new ids, and clone.temp
	 * also appears in unitSelect.
	 */
	public void cloneObjects(boolean editorMode,
			ArrayList<btRigidBody> selectedBodies, Vector3 trans) {
		if (selectedBodies.size() > 0) {
			exportSelected("clone.temp", selectedBodies);
			importUnit("./bin/units/clone.temp", editorMode, trans);
		} else {
			Gdx.app.log("INF", "No selected objects to clone");
		}
	}

	/**
	 * Asks for a destination for the last selected body, offering its current position, and moves
	 * every body by the same offset; the list must not be empty.
	 */
	public void translateSelectedObjects(
			final ArrayList<btRigidBody> selectedBodies) {
		selectedBodies.get(selectedBodies.size() - 1).getWorldTransform()
				.getTranslation(tmpV3);
		getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				translateSelectedObjects(text, selectedBodies);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Translate Unit");
			}
		}, "Translate to (current position*)", tmpV3.x + ";" + tmpV3.y + ";"
				+ tmpV3.z, "");
	}

	/**
	 * Returns the shared result vector at once; the dialog answer is written into it later on the
	 * render thread, so the caller gets the previous value.
	 */
	public Vector3 translateImportedObjects() {
		getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				String[] tmp = text.split(";");
				result.set(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]),
						Float.parseFloat(tmp[2]));
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Translate Imported");
			}
		}, "Translate copies to pos", "0;0;0", "");
		return result;
	}

	/**
	 * Moves every body by the offset that takes the last body to the typed point, so the group
	 * keeps its layout. If the last body is at (2,0,2) and the answer is "5;0;2", each body moves
	 * +3 along x.
	 */
	protected void translateSelectedObjects(String valuesStr,
			ArrayList<btRigidBody> selectedBodies) {
		selectedBodies.get(selectedBodies.size() - 1).getWorldTransform()
				.getTranslation(tmpV3);
		String[] tmp = valuesStr.split(";");
		Vector3 dest = new Vector3(Float.parseFloat(tmp[0]),
				Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]));
		// A zero distance moves nothing and wakes no body.
		if (dest.dst(tmpV3) > 0) {
			dest.sub(tmpV3);
			for (int i = 0; i < selectedBodies.size(); i++) {
				selectedBodies.get(i).activate(true);
				selectedBodies.get(i).translate(dest);
			}
		}
	}

	@Override
	public void loadEditorWorld() {
		// BoundingBox.set sorts each component, so the ground box spans -512 to 512 in x and z and
		// -15 to -10 in y.
		game.gameWorldScreen.groundBoundingBox.set(new Vector3(-512, -10,
				-512), new Vector3(512, -15, 512));
	}


	/**
	 * Input is set up in create(), so showing the screen changes nothing.
	 */
	@Override
	public void show() {

	}

    /**
     * Steps the physics world, then, once per selection change, copies the last selected object's
     * properties into the configure widgets. editorCameraCtrl.isGuiUpdated marks the widgets as
     * current; they are only refilled after it is false again.
     */
    public void update(float delta) {

        world.update();

        // With nothing selected the widgets keep their last values.
        if (editorCameraCtrl.selectedBodies.size() <= 0) return;

        if (editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1) != null && !editorCameraCtrl.isGuiUpdated) {
            gameModeSelect.setSelectedIndex(gameModeType);
            nrOfPlayersMinSelect.setSelected("" + minNrOfPlayers);
            nrOfPlayersMaxSelect.setSelected("" + maxNrOfPlayers);
            gameModeParamsValueField.setText(gameModeParams);
            // Event-exclusive objects are tinted magenta again when selected, so they can be told
            // apart from other selected objects.
            if (eventExclusiveObjects.contains(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).id))
                ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).bulletEntity.setColor(Color.MAGENTA);



            confColorRedValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.r);
            confColorGreenValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.g);
            confColorBlueValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.b);
            confColorAlphaValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.a);

            confEventIdValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).eventId);
            confAlphaSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isAlpha());
            confAnimatedSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isAnimated());
            confBreakableSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isBreakable());
            confCcdSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isCcd());
            confIsGroundSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).groundObject);
            confMassValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).mass);
            uvXValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).u2);
            uvYValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).v2);
            uvZValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).w2);
            confLifeValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).maxLife);
            displayNameField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).displayName);
            confLevelValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).level);

            confRespawnValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).respawnTime);

            // Only NPCs show their own stats; every other object shows the fixed defaults also
            // used when saving.
            if (editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData instanceof NPCObject) {
                p_powerValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).p_power);
                m_powerValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).m_power);
                armorValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).armor);
                auraValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).aura);
                focusValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).max_focus);
                critValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).crit_chance);
                deflectValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).deflect_chance);
                speedValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).speed);

            } else {
                p_powerValueField.setText("50");
                m_powerValueField.setText("50");
                armorValueField.setText("50");
                auraValueField.setText("50");
                focusValueField.setText("50");
                critValueField.setText("5.0");
                deflectValueField.setText("5.0");
                speedValueField.setText("1.0");
            }

            // Skill selects show skill id + 1 because item 0 is "None"; slots without an active
            // skill keep their old selection.
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 0) {
                confSkillsSelect1.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(0).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 1) {
                confSkillsSelect2.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(1).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 2) {
                confSkillsSelect3.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(2).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 3) {
                confSkillsSelect4.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(3).skillInfo.id + 1);
            }
            // interactable is used as the select index, following the interactSelect order.
            interactSelect.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).interactable);
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).updateScripts.size > 0)
                updateSelect.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).updateScripts.get(0).type);
            else
                updateSelect.setSelectedIndex(0);

            // Set last, so a field that throws above leaves the flag false and the refill is tried
            // again next frame.
            editorCameraCtrl.isGuiUpdated = true;
        }
    }

    /**
     * Draws one editor frame. It updates physics and widgets, removes destroyed objects, syncs
     * static bodies and runs animations and update scripts, renders the world, then draws the
     * status line, the HUD and the stage on top.
     */
    @Override
    public void render(float delta) {


        // The status line starts with the ignore and freeze flags and gets the first selected
        // body's position added below.
        statusString = "Ignore =" + editorCameraCtrl.isObjectIgnored + ", All =" + editorCameraCtrl.isAllFreeze + ", Ground =" + editorCameraCtrl.isGroundFreeze + ", ";

        update(delta);

        // Destroyed objects are removed before the object loop, so no update script runs on them.
        removeDestroyedObjects();

        if (editorCameraCtrl.selectedBodies.size() >= 1) {
            if (editorCameraCtrl.selectedBodies.get(0) != null) {
                editorCameraCtrl.selectedBodies.get(0).getWorldTransform().getTranslation(tmpV3b);
                statusString += df.format(tmpV3b.x) + "; " + df.format(tmpV3b.y) + "; " + df.format(tmpV3b.z);
            }
        }

        // true is passed to beginRender; what it sets up happens before the object loop and the
        // world render.
        beginRender(true);

        for (int i = 0; i < gameObjects.values().toArray().length; i++) {
            GameObject go = (GameObject) gameObjects.values().toArray()[i];
            // Bullet moves no motion state of a static body, so a static body moved by hand (T, U)
            // takes its model along here.
            if (go.bulletEntity.body.isStaticObject())
                go.bulletEntity.body.getWorldTransform(go.bulletEntity.transform);

            // Animations advance only for objects marked animated.
            if (go.animated) {
                go.animationCtrl.update(delta);
            }
            // Update scripts run every editor frame, so rotating or blinking objects can be
            // previewed.
            for (int j = 0; j < go.updateScripts.size; j++) {
                go.updateScripts.get(j).updateAction(delta);
            }
        }

        // Visible entities are gathered after the scripts have moved objects this frame.
        obtainVisibleEntities();

        renderWorld(delta);

        // Depth testing is off while the physics debug drawer runs, and turned on again right
        // after.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        if (debugMode != 0)
            world.setDebugMode(debugMode, camera.combined);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_BLEND);

        camera.update();

        // The batch projection is reset to screen pixels each frame, so the HUD follows the
        // current window size.
        spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.begin();

        Assets.textFont.draw(spriteBatch, statusString, 5, 25);

        hud.render(spriteBatch, delta);

        // The batch is flushed before the stage draws, or the HUD background covers the windows.
        spriteBatch.end();

        stage.act(delta);
        stage.draw();

        // When the profiler is on, the frame's GL counters are logged and then reset.
        if (game.useGLProfiler) {
            Gdx.app.log(">", "Calls: " + game.glProfiler.getCalls());
            Gdx.app.log(">", "Draw calls: " + game.glProfiler.getDrawCalls());
            Gdx.app.log(">", "Shader switches: " + game.glProfiler.getShaderSwitches());
            Gdx.app.log(">", "Texture binds: " + game.glProfiler.getTextureBindings());
            Gdx.app.log(">", "Vertex count: " + game.glProfiler.getVertexCount().count);
            Gdx.app.log(">", "Vertex min/max/avg/mean: " + game.glProfiler.getVertexCount().min + "/" + game.glProfiler.getVertexCount().max + "/" + game.glProfiler.getVertexCount().average + "/" + game.glProfiler.getVertexCount().mean);
            Gdx.app.log(">", "Vertex latest: " + game.glProfiler.getVertexCount().latest);
            Gdx.app.log(">", "Vertex value: " + game.glProfiler.getVertexCount().value);
            Gdx.app.log("-----------------", "----------");
            game.glProfiler.reset();
        }
    }

    /**
     * Shows the object list, rebuilt from gameObjects and brought to the front, or hides it if it
     * is visible.
     */
    public void toggleSettingsWindow() {
        if (objectListWindow.isVisible())
            objectListWindow.setVisible(false);
        else {
            updateObjectList();
            objectListWindow.setVisible(true);
            objectListWindow.toFront();
        }
    }

    /**
     * Only the control window is resized, to the HUD rect; the other windows keep their size.
     */
    @Override
    public void resize(int width, int height) {
        editorControlWindow.setSize(hud.rect.width, hud.rect.height);
    }

    /**
     * Drops the first selected body onto whatever the physics world finds up to 50 units below it,
     * raising it by half its model height. If the ray hits nothing the body stays where it is.
     */
    public void dropToGround() {
        if (editorCameraCtrl.selectedBodies.size() <= 0) return;

        Vector3 raySource = new Vector3();
        editorCameraCtrl.selectedBodies.get(0).getWorldTransform().getTranslation(raySource);
        Vector3 rayTarget = new Vector3();
        // The ray runs straight down 50 units from the body's position.
        rayTarget.set(raySource.cpy().add(0, -50, 0));

        Gdx.app.log("DBG", "Ray Source =" + raySource);
        Gdx.app.log("DBG", "Ray Target =" + rayTarget);

        // The callback is made once and reused on later calls.
        if (closestRayCallback == null) {
            closestRayCallback = new ClosestRayResultCallback(raySource, rayTarget);
        }

        // Hit fraction, hit object and both ray ends are reset, so a result left from the previous
        // drop does not count.
        closestRayCallback.setClosestHitFraction(1f);
        closestRayCallback.setCollisionObject(null);
        closestRayCallback.setRayFromWorld(raySource);
        closestRayCallback.setRayToWorld(rayTarget);

        // The test runs against game.gameWorldScreen's collision world.
        game.gameWorldScreen.world.collisionWorld.rayTest(raySource, rayTarget, closestRayCallback);

        if (closestRayCallback.hasHit()) {
            Gdx.app.log("DBG", "Hit fraction =" + closestRayCallback.getClosestHitFraction());

            BoundingBox out = new BoundingBox();

            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.calculateBoundingBox(out);

            editorCameraCtrl.selectedBodies.get(0).activate(true);

            Matrix4 xform = new Matrix4();
            editorCameraCtrl.selectedBodies.get(0).getWorldTransform(xform);
            // With hit fraction 0.2 and model height 2 the body moves by 0.2 × -50 + 1 = -9 in y,
            // so its centre sits half its height above the hit point.
            xform.trn(0, closestRayCallback.getClosestHitFraction() * -50f + out.getHeight() / 2f, 0);
            editorCameraCtrl.selectedBodies.get(0).setWorldTransform(xform);

            // Update the model too
            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.transform.trn(0, closestRayCallback.getClosestHitFraction() * -50f + out.getHeight() / 2f, 0);
            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.calculateTransforms();
        }
    }

    /**
     * Shows or hides the legend window and logs both columns when it opens.
     */
    public void toggleLegendWindow() {
        if (legendWindow.isVisible())
            legendWindow.setVisible(false);
        else {
            legendWindow.setVisible(true);
            Gdx.app.log("LEGEND", "\n" + getLegendCol1() + getLegendCol2());
        }
    }
}
