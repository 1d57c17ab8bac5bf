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

/**
 * The MapEditor screen is a scene2d UI panel used for creating and editing map files.
 */
public class MapEditorScreen extends GameWorldScreen {

    private String eventTagsString = "";
    /**
     * Starts empty and is never null.
     */
    public ArrayList<Integer> eventExclusiveObjects = new ArrayList<>();

    private static final float MARGIN = 5.0F;
    protected EditorCameraController editorCameraCtrl;
    private SplitPaneMultiplexer inputMultiplexer;
    private EditorHUD hud;
    private Stage stage;
    private Skin skin;

    private SelectBox texturesSelect;
    private SelectBox primitiveModelSelect;
    private SelectBox lightsSelect;
    private TextField lightRedValueField;
    private TextField lightBlueValueField;
    private TextField lightGreenValueField;
    private TextField lightIntensityValueField;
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

    private TextField uvXValueField;
    private TextField uvYValueField;
    private TextField uvZValueField;

    private SelectBox modelSelect;
    private SelectBox axisSelect;

    private SelectBox gameModeSelect;
    private SelectBox nrOfPlayersMinSelect;
    private SelectBox nrOfPlayersMaxSelect;
    private TextField rotValueField;
    private TextField gameModeParamsValueField;
    private TextField displayNameField;
    public Window objectListWindow;
    public Window legendWindow;
    private Table objectListTable;

    private SelectBox staticSelect;

    private SelectBox npcSelect;

    private SelectBox isGroundSelect;

    private Window editorControlWindow;
    private ScrollPane sp;

    protected Mesh groundMesh;
    Renderable terrain;

    
    private SelectBox confSkillsSelect1;

    private TextField confLifeValueField;

    private TextField confLevelValueField;
    
    private TextField confRespawnValueField;
    private SelectBox confSkillsSelect2;
    private SelectBox confSkillsSelect3;
    private SelectBox confSkillsSelect4;

    private SelectBox foilageSelect;
    private SelectBox interactSelect;
    private SelectBox updateSelect;
    private SelectBox onDestroySelect;

	private TextField m_powerValueField;
	private TextField p_powerValueField;
	private TextField armorValueField;
	private TextField auraValueField;
	private TextField critValueField;
	private TextField deflectValueField;
	private TextField focusValueField;
	private TextField speedValueField;
	
	private TextField ambientColorValueField;
	private TextField sunColorValueField;
	private TextField sunDirectionValueField;
	private TextField ambianceParticlePathField;
	
    private TextField eventIdValueField;
    private TextField confEventIdValueField;
    private SelectBox factionSelect;
	private CheckBox shapeFromModelSwitch;
    private SelectBox<String> conversationSelect;
    private Window conversationWindow;
    /**
     * These lists start empty at construction rather than in create().
     */
    private Array<TextButton> objectListButtons = new Array<>();
    private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<>();

    private TextField colorRedValueField;
    private TextField colorGreenValueField;
    private TextField colorBlueValueField;
    private TextField colorAlphaValueField;

    private TextField confColorRedValueField;
    private TextField confColorGreenValueField;
    private TextField confColorBlueValueField;
    private TextField confColorAlphaValueField;
   

	private Window eventWindow;
	private TextArea eventTextArea;
	
	

	/**
	 * These default to 0 until assigned.
	 */
	private int gameModeType;
	private int minNrOfPlayers;
	private int maxNrOfPlayers;
	private String gameModeParams = "";
	

    private SelectBox objectiveSelect;
    private TextField objectiveIdValueField;
    private TextField confObjectiveValueField;
    private SelectBox confObjectiveSelect;
    private SelectBox objectiveFinalSelect;
    private ArrayList<ObjectiveInfo> objectives = new ArrayList<>();
    private TextField objectiveMessageValueField;
    private TextField objectiveGroupValueField;
    private TextField objectiveScoreValueField;
    
    
		

    /**
     * Only the base class is set up here. The HUD, input handling and UI are built later, in
     * create().
     */
    public MapEditorScreen(SylvassGame aGame, float aGameWorldWidth, float aGameWorldHeight) {

    	
    	super(aGame, aGameWorldWidth,aGameWorldHeight);

    }

   
    @Override
    public void create() {
        // The base setup runs first, so the camera handed to the controller below is read only
        // after it returns.
        super.create();
        // The HUD is pinned to the right edge with a fixed 680-pixel width and 1000-pixel height.
        // On a 1920-pixel-wide window it starts at x = 1240. If the window is narrower than 680, x
        // goes negative.
        hud = new EditorHUD(Gdx.graphics.getWidth() - 680, 0, 680, 1000);
        editorCameraCtrl = new EditorCameraController(camera, game);
        inputMultiplexer = new SplitPaneMultiplexer(hud, editorCameraCtrl);
        // This replaces whatever input processor was active. Both the HUD and the camera
        // controller must exist before this point.
        Gdx.input.setInputProcessor(inputMultiplexer); 
        // Logs the processor actually installed, which confirms that the multiplexer took effect.
        Gdx.app.log("DBG", "Editor InputProc=" + Gdx.input.getInputProcessor());
        createUI();
        // Every call to create() replaces the event list with a new empty one, discarding events
        // gathered earlier. Anything reached before this line, including createUI(), sees the
        // field still unset.
        serverEvents=new Array<ServerEvent>();
    }

	
	/**
	 * There is no initializer, so this stays null until create() finishes.
	 */
	public Array<ServerEvent> serverEvents;
	
}
