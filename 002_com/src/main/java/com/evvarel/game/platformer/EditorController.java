/*
 * Turns keyboard and mouse input into level-editing actions on a Box2D platformer world rendered
 * with libGDX. Keys either open one of five placement windows, ask for a line of text through a
 * system prompt, or act at once on the selected entity, the player body or the saved game. A
 * placement key stores the mouse position, truncated to whole world units, in currentX and
 * currentY. That window's ADD button later reads those fields, builds an entity from the chosen
 * list id and adds it to gameWorld. Mouse presses select the Box2D body under the cursor as
 * currentEntity, drags move it in snap-sized steps, and releases store its position as the
 * entity's original position. createGUI must have run before any key that shows or hides a window,
 * because every window stays null until then.
 */
package com.evvarel.game.platformer;

import com.evvarel.game.platformer.ai.AimShootAI;
import com.evvarel.game.platformer.ai.FlyAimShootAI;
import com.evvarel.game.platformer.ai.FlyPatrolAI;
import com.evvarel.game.platformer.ai.FlyShootAI;
import com.evvarel.game.platformer.ai.JumpAI;
import com.evvarel.game.platformer.ai.PatrolAI;
import com.evvarel.game.platformer.ai.PatrolAimShootAI;
import com.evvarel.game.platformer.ai.ShootAI;
import com.evvarel.game.platformer.ai.SleepShootAI;
import com.evvarel.game.platformer.gameobjects.BloodOrchid;
import com.evvarel.game.platformer.gameobjects.Chest;
import com.evvarel.game.platformer.gameobjects.Collectible;
import com.evvarel.game.platformer.gameobjects.DamageCylinder;
import com.evvarel.game.platformer.gameobjects.DamageSquare;
import com.evvarel.game.platformer.gameobjects.DynamicBox;
import com.evvarel.game.platformer.gameobjects.DynamicCylinder;
import com.evvarel.game.platformer.gameobjects.Enemy;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Fafnir;
import com.evvarel.game.platformer.gameobjects.FafnirFlybySensor;
import com.evvarel.game.platformer.gameobjects.Fairy;
import com.evvarel.game.platformer.gameobjects.Fence;
import com.evvarel.game.platformer.gameobjects.FlybySensor;
import com.evvarel.game.platformer.gameobjects.Foilage;
import com.evvarel.game.platformer.gameobjects.Gateway;
import com.evvarel.game.platformer.gameobjects.GiantGolem;
import com.evvarel.game.platformer.gameobjects.Golem;
import com.evvarel.game.platformer.gameobjects.GroundGrass0x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x2;
import com.evvarel.game.platformer.gameobjects.GroundGrass2x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass3x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate0x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x2;
import com.evvarel.game.platformer.gameobjects.GroundSlate2x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate3x1;
import com.evvarel.game.platformer.gameobjects.GroundStone0x1;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundStone1x2;
import com.evvarel.game.platformer.gameobjects.GroundStone2x1;
import com.evvarel.game.platformer.gameobjects.GroundStone3x1;
import com.evvarel.game.platformer.gameobjects.IceGoblinBoss;
import com.evvarel.game.platformer.gameobjects.IceGuardianBoss;
import com.evvarel.game.platformer.gameobjects.IceOrchid;
import com.evvarel.game.platformer.gameobjects.MovingPlatform;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass3x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate3x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone3x1;
import com.evvarel.game.platformer.gameobjects.Pendulum1;
import com.evvarel.game.platformer.gameobjects.Pendulum2;
import com.evvarel.game.platformer.gameobjects.Pendulum3;
import com.evvarel.game.platformer.gameobjects.PlatformGrass1x1;
import com.evvarel.game.platformer.gameobjects.PlatformGrass2x1;
import com.evvarel.game.platformer.gameobjects.PlatformGrass3x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate1x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate2x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate3x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone1x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone2x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone3x1;
import com.evvarel.game.platformer.gameobjects.RenderObject;
import com.evvarel.game.platformer.gameobjects.StaticBox;
import com.evvarel.game.platformer.gameobjects.Teleporter;
import com.evvarel.game.platformer.gameobjects.TrapSpawner;
import com.evvarel.game.platformer.gameobjects.TreantBoss;
import com.evvarel.game.platformer.gameobjects.Trigger;
import com.evvarel.game.platformer.gameobjects.WolfBoss;
import com.evvarel.game.utils.IntStringPair;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class EditorController extends InputAdapter {
	
	private final static int KEY_CONTINUE = Input.Keys.SPACE;
	private PlatformerGame game;
	/**
	 * Scratch vector that getMousePosInGameWorld fills and returns. Each call overwrites the
	 * result of the call before it.
	 */
	private Vector3 mousePos = new Vector3();
	/**
	 * Each ADD listener maps the selected index of a select box back into one of these lists. That
	 * works only while the displayed names are built from the list in the same order, as
	 * getEnvNames, getObjectNames and getAINames do.
	 */
	private Array<IntStringPair> objectNames = new Array<IntStringPair>();
	private Array<IntStringPair> environmentNames = new Array<IntStringPair>();
	private Array<String> enemyModelNames = new Array<String>();
	private Array<String> foilageModelNames = new Array<String>();
	/**
	 * Never filled. The Z key hands it to the screen as the render list, so nothing is drawn.
	 */
	private Array<RenderObject> emptyRender = new Array<RenderObject>();
	/**
	 * Reused by getAllRenderObjects. It is cleared and refilled on each call, and the screen keeps
	 * a reference to this same instance.
	 */
	private Array<RenderObject> savedRender = new Array<RenderObject>();
	
	/**
	 * Written by the query callback during touchDown. It is non-null only from a press that hit a
	 * body until the next touchUp, and the drag and release handlers act only while it is set.
	 */
	Body hitBody = null;
	private Entity currentEntity;
	private Window enemyWindow;
	private SelectBox selectEnemy;
	/**
	 * accX and accY add up cursor movement, in world units, since the last snap step. lastX and
	 * lastY hold the previous cursor position in world space.
	 */
	private float accX;
	private float accY;
	private float lastX;
	private float lastY;
	/**
	 * Grid step for dragging, in world units. It can be changed with F6.
	 */
	private float snap = 0.5F;
	/**
	 * Set only by the position setters, each of which truncates to int. They are read when an ADD
	 * button is pressed, so an item lands where the window was opened, not where the mouse is at
	 * the time of the click.
	 */
	private float currentX;
	private float currentY;
	private Window environmentWindow;
	private SelectBox selectEnv;
	private Window objectWindow;
	private SelectBox selectObject;
	private Window aiWindow;
	private SelectBox selectAI;
	private Array<IntStringPair> aiNames = new Array<IntStringPair>();
	/**
	 * Distances in world units for the arrow-key player moves. F7 changes them.
	 */
	private int verticalStep = 5;
	private int horizontalStep = 10;
	private Window foilageWindow;
	private SelectBox selectFoilage;

	/**
	 * Fills the name lists before createGUI, which needs them for the select boxes. It then puts
	 * the player into editor collision mode, so game.gameWorld.player must already exist at this
	 * point.
	 */
	public EditorController(PlatformerGame game) {
		this.game = game;
		setupGameObjectLists();
		setPlayerOff();
	}
	
	/**
	 * Builds the five placement windows on the UI stage, each hidden until its key shows it. Every
	 * window follows the same layout: a select box, one or more text fields with defaults, then an
	 * ADD button in rows of a single cell. Each ADD listener hides its window and clears stage
	 * keyboard focus so that the text fields stop holding it.
	 */
	void createGUI() {
		Assets.loadEditorSkin();
		enemyWindow = new Window("", Assets.skin);
		enemyWindow.layout();
		enemyWindow.setMovable(true);
		enemyWindow.setSize(600,600);
		enemyWindow.setPosition(960, 500);
		enemyWindow.setModal(false);
		enemyWindow.setVisible(false);
		game.gameWorldScreen.getUiStage().stage.addActor(enemyWindow);
		game.gameWorldScreen.getUiStage().stage.act();
		
		selectEnemy = new SelectBox(Assets.skin);
		// The enemy box shows the raw model names. The selected string is passed as-is to
		// addNewEnemy, which matches on it.
		selectEnemy.setItems(enemyModelNames);
		final TextField hpField = new TextField("1", Assets.skin);
		final TextField enemyParamField = new TextField("", Assets.skin);
		TextButton addEnemyButton = new TextButton("ADD", Assets.skin);
		addEnemyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// hp must be an integer. A parse failure, here or in the boss parameters, only
				// prints a stack trace; the window stays open and nothing is added.
				try {
					// currentX and currentY come from the E key. The parameter field is passed
					// through even for enemies that ignore it.
					addNewEnemy(enemyModelNames.get(selectEnemy.getSelectedIndex()), Integer.parseInt(hpField.getText()), currentX, currentY, enemyParamField.getText());
					enemyWindow.setVisible(false);
					game.gameWorldScreen.getUiStage().stage.setKeyboardFocus(null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		enemyWindow.row();
		enemyWindow.add(selectEnemy).colspan(5).left().top();
		enemyWindow.row();
		enemyWindow.add(hpField).colspan(5).left().top();
		enemyWindow.row();
		enemyWindow.add(enemyParamField).colspan(5).left().top();
		enemyWindow.row();
		enemyWindow.add(addEnemyButton).colspan(5).left().top();
		
		environmentWindow = new Window("", Assets.skin);
		environmentWindow.layout();
		environmentWindow.setMovable(true);
		environmentWindow.setSize(700,500);
		environmentWindow.setPosition(960, 500);
		environmentWindow.setModal(false);
		environmentWindow.setVisible(false);
		game.gameWorldScreen.getUiStage().stage.addActor(environmentWindow);
		game.gameWorldScreen.getUiStage().stage.act();
		
		selectEnv = new SelectBox(Assets.skin);
		selectEnv.setItems(getEnvNames());
		final TextField dxField = new TextField("0", Assets.skin);
		final TextField dyField = new TextField("0", Assets.skin);
		final TextField maxField = new TextField("0", Assets.skin);
		TextButton addEnvButton = new TextButton("ADD ENVIRONMENT", Assets.skin);
		addEnvButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// dx, dy and max matter only for moving platforms. All three fields must still
				// parse as integers for any choice, or only a stack trace is printed and the window
				// stays open.
				try {
					// The selected display name maps back to its numeric id through the parallel
					// environmentNames list.
					addNewEnvironment(environmentNames.get(selectEnv.getSelectedIndex()).id, currentX, currentY,
							Integer.parseInt(dxField.getText()), Integer.parseInt(dyField.getText()), Integer.parseInt(maxField.getText()));
					environmentWindow.setVisible(false);
					game.gameWorldScreen.getUiStage().stage.setKeyboardFocus(null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		environmentWindow.row();
		environmentWindow.add(selectEnv).colspan(6).left().top();
		environmentWindow.row();
		environmentWindow.add(dxField).colspan(6).left().top();
		environmentWindow.row();
		environmentWindow.add(dyField).colspan(6).left().top();
		environmentWindow.row();
		environmentWindow.add(maxField).colspan(6).left().top();
		environmentWindow.row();
		environmentWindow.add(addEnvButton).colspan(6).left().top();

		objectWindow = new Window("", Assets.skin);
		objectWindow.layout();
		objectWindow.setMovable(true);
		objectWindow.setSize(600,500);
		objectWindow.setPosition(960, 500);
		objectWindow.setModal(false);
		objectWindow.setVisible(false);
		game.gameWorldScreen.getUiStage().stage.addActor(objectWindow);
		game.gameWorldScreen.getUiStage().stage.act();
		
		selectObject = new SelectBox(Assets.skin);
		selectObject.setItems(getObjectNames());
		final TextField paramField = new TextField("1", Assets.skin);
		TextButton addObjectButton = new TextButton("ADD", Assets.skin);
		addObjectButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// This listener has no try block, because addNewObject catches its own parse
				// errors. The window therefore closes even when nothing was added.
				addNewObject(objectNames.get(selectObject.getSelectedIndex()).id, paramField.getText(), currentX, currentY);
				objectWindow.setVisible(false);
				game.gameWorldScreen.getUiStage().stage.setKeyboardFocus(null);
			}
		});
		
		objectWindow.row();
		objectWindow.add(selectObject).colspan(5).left().top();
		objectWindow.row();
		objectWindow.add(paramField).colspan(5).left().top();
		objectWindow.row();
		objectWindow.add(addObjectButton).colspan(5).left().top();
		
		foilageWindow = new Window("", Assets.skin);
		foilageWindow.layout();
		foilageWindow.setMovable(true);
		foilageWindow.setSize(400,400);
		foilageWindow.setPosition(960, 500);
		foilageWindow.setModal(false);
		foilageWindow.setVisible(false);
		game.gameWorldScreen.getUiStage().stage.addActor(foilageWindow);
		game.gameWorldScreen.getUiStage().stage.act();
		
		selectFoilage = new SelectBox(Assets.skin);
		selectFoilage.setItems(foilageModelNames);
		// Defaults to -1. addNewFoilage parses this field as the z placement.
		final TextField zPosField = new TextField("-1", Assets.skin);
		TextButton addFoilageButton = new TextButton("ADD FOILAGE", Assets.skin);
		addFoilageButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Like the object listener, this one hides the window even when addNewFoilage
				// fails and adds nothing.
				addNewFoilage(foilageModelNames.get(selectFoilage.getSelectedIndex()), zPosField.getText(), currentX, currentY);
				foilageWindow.setVisible(false);
				game.gameWorldScreen.getUiStage().stage.setKeyboardFocus(null);
			}
		});
		
		foilageWindow.row();
		foilageWindow.add(selectFoilage).colspan(5).left().top();
		foilageWindow.row();
		foilageWindow.add(zPosField).colspan(5).left().top();
		foilageWindow.row();
		foilageWindow.add(addFoilageButton).colspan(5).left().top();

		aiWindow = new Window("", Assets.skin);
		aiWindow.layout();
		aiWindow.setMovable(true);
		aiWindow.setSize(600,500);
		aiWindow.setPosition(960, 500);
		aiWindow.setModal(false);
		aiWindow.setVisible(false);
		game.gameWorldScreen.getUiStage().stage.addActor(aiWindow);
		game.gameWorldScreen.getUiStage().stage.act();
		
		selectAI = new SelectBox(Assets.skin);
		selectAI.setItems(getAINames());
		final TextField paramField2 = new TextField("1", Assets.skin);
		TextButton addAIButton = new TextButton("ADD AI", Assets.skin);
		addAIButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The AI is attached to currentEntity, the last body clicked, not to anything at
				// the mouse position. If no enemy is selected, addNewAI prints a message and the
				// window still closes.
				addNewAI(aiNames.get(selectAI.getSelectedIndex()).id, paramField2.getText());
				aiWindow.setVisible(false);
				game.gameWorldScreen.getUiStage().stage.setKeyboardFocus(null);
			}
		});
		
		aiWindow.row();
		aiWindow.add(selectAI).colspan(5).left().top();
		aiWindow.row();
		aiWindow.add(paramField2).colspan(5).left().top();
		aiWindow.row();
		aiWindow.add(addAIButton).colspan(5).left().top();

	}
	
	/**
	 * zPos must be an integer string. As for objects and AI, a parse failure only prints a stack
	 * trace.
	 */
	protected void addNewFoilage(String modelName, String zPos, float x, float y) {
		try {
			// Example: model "tree3" with zPos "-1" builds a Foilage at (currentX, currentY) with
			// z set to -1.
			Entity obj = new Foilage(game, modelName, x, y, Integer.parseInt(zPos));
			game.gameWorld.addEntity(obj);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The names and ids here are what the select boxes show and what the add methods dispatch on.
	 * A new id needs a matching branch in addNewObject, addNewEnvironment or addNewAI, or it is
	 * silently ignored.
	 */
	private void setupGameObjectLists() {
		/**
		 * Enemies:
		 */
		enemyModelNames.add("bee");
		enemyModelNames.add("bug_green");
		enemyModelNames.add("mushroom");
		enemyModelNames.add("forest_hurler"); 
		enemyModelNames.add("plant");
		enemyModelNames.add("rat");
		enemyModelNames.add("ice_mushroom");
		enemyModelNames.add("ice_bee");
		enemyModelNames.add("bat");
		enemyModelNames.add("hurler");
		enemyModelNames.add("castle_mushroom");
		enemyModelNames.add("dragon");
		// "FlyBy" and "Fafnir FlyBy" are matched by substring in addNewEnemy. Renaming them or
		// adding names that contain another name changes which branch is taken.
		enemyModelNames.add("FlyBy");
		enemyModelNames.add("Fafnir FlyBy");
		enemyModelNames.add("Blood Orchid");
		enemyModelNames.add("Golem");
		enemyModelNames.add("Giant Golem");
		enemyModelNames.add("Wolf Boss");
		enemyModelNames.add("Treant Boss");
		enemyModelNames.add("Ice Guardian");
		enemyModelNames.add("Ice Goblin");
		enemyModelNames.add("Ice Orchid");
		enemyModelNames.add("Fafnir");
		
		/**
		 * Foilage: model names
		 */
		foilageModelNames.add("tree1");
		foilageModelNames.add("tree2");
		foilageModelNames.add("tree3");
		foilageModelNames.add("tree4");
		foilageModelNames.add("tree5");
		foilageModelNames.add("tree6");
		foilageModelNames.add("tree7");
		foilageModelNames.add("tree8");
		foilageModelNames.add("tree9");
		foilageModelNames.add("tree10");
		foilageModelNames.add("tree11");
		foilageModelNames.add("stone1");
		foilageModelNames.add("stone2");
		foilageModelNames.add("stone3");
		foilageModelNames.add("picket1");
		foilageModelNames.add("picket2");
		foilageModelNames.add("picket3");
		foilageModelNames.add("picket4");
		foilageModelNames.add("picket5");
		foilageModelNames.add("box_1");
		foilageModelNames.add("box_2");
		foilageModelNames.add("box_3");
		foilageModelNames.add("barrel_1");
		foilageModelNames.add("barrel_2");
		foilageModelNames.add("urn1");
		foilageModelNames.add("urn2");
		foilageModelNames.add("urn3");
		foilageModelNames.add("urn4");
		foilageModelNames.add("fence_1");
		foilageModelNames.add("fence_2");
		foilageModelNames.add("pillar");

		/**
		 * AI ids:
		 */
		aiNames.add(new IntStringPair(1, "Patrol"));
		aiNames.add(new IntStringPair(2, "Fly"));
		aiNames.add(new IntStringPair(8, "Fly Patrol"));
		aiNames.add(new IntStringPair(3, "Fly Shoot aimed"));
		aiNames.add(new IntStringPair(4, "Fly shoot direction"));
		aiNames.add(new IntStringPair(5, "Jump"));
		aiNames.add(new IntStringPair(6, "Shoot"));
		aiNames.add(new IntStringPair(9, "Aim Shoot"));
		aiNames.add(new IntStringPair(10, "Patrol Aim Shoot"));
		aiNames.add(new IntStringPair(7, "Sleep shoot"));

		/**
		 * Game Objects:
		 */
		objectNames.add(new IntStringPair(250, "Chest"));
		objectNames.add(new IntStringPair(260, "Collectible Item"));
		objectNames.add(new IntStringPair(210, "Dynamic Cylinder"));
		objectNames.add(new IntStringPair(200, "Dynamic Box"));
		objectNames.add(new IntStringPair(50, "Fairy"));
		objectNames.add(new IntStringPair(270, "Fence"));
		objectNames.add(new IntStringPair(330, "Gateway"));
		objectNames.add(new IntStringPair(331, "Teleporter"));
		objectNames.add(new IntStringPair(300, "Static Box"));
		objectNames.add(new IntStringPair(301, "Damage Box"));
		objectNames.add(new IntStringPair(211, "Damage Cylinder"));
		objectNames.add(new IntStringPair(321, "Trap Spawner"));
		objectNames.add(new IntStringPair(212, "Pendulum Short"));
		objectNames.add(new IntStringPair(213, "Pendulum Medium"));
		objectNames.add(new IntStringPair(214, "Pendulum Long"));
		
		/**
		 * Environment ids:
		 */
		environmentNames.add(new IntStringPair(405, "Ground Grass 0x1"));
		environmentNames.add(new IntStringPair(400, "Ground Grass 1x1"));
		environmentNames.add(new IntStringPair(410, "Ground Grass 1x2"));
		environmentNames.add(new IntStringPair(420, "Ground Grass 2x1"));
		environmentNames.add(new IntStringPair(430, "Ground Grass 3x1"));
		environmentNames.add(new IntStringPair(401, "Ground Grass 1x1 Tilt 15"));
		environmentNames.add(new IntStringPair(402, "Ground Grass 1x1 Tilt 30"));
		environmentNames.add(new IntStringPair(404, "Ground Grass 1x1 Tilt 60"));
		environmentNames.add(new IntStringPair(403, "Ground Grass 1x1 Tilt 85"));
		
		environmentNames.add(new IntStringPair(445, "Ground Slate 0x1"));
		environmentNames.add(new IntStringPair(440, "Ground Slate 1x1"));
		environmentNames.add(new IntStringPair(450, "Ground Slate 1x2"));
		environmentNames.add(new IntStringPair(460, "Ground Slate 2x1"));
		environmentNames.add(new IntStringPair(470, "Ground Slate 3x1"));
		environmentNames.add(new IntStringPair(441, "Ground Slate 1x1 Tilt 15"));
		environmentNames.add(new IntStringPair(442, "Ground Slate 1x1 Tilt 30"));
		environmentNames.add(new IntStringPair(444, "Ground Slate 1x1 Tilt 60"));
		environmentNames.add(new IntStringPair(443, "Ground Slate 1x1 Tilt 85"));
		
		environmentNames.add(new IntStringPair(485, "Ground Stone 0x1"));
		environmentNames.add(new IntStringPair(480, "Ground Stone 1x1"));
		environmentNames.add(new IntStringPair(490, "Ground Stone 1x2"));
		environmentNames.add(new IntStringPair(500, "Ground Stone 2x1"));
		environmentNames.add(new IntStringPair(510, "Ground Stone 3x1"));
		environmentNames.add(new IntStringPair(481, "Ground Stone 1x1 Tilt 15"));
		environmentNames.add(new IntStringPair(482, "Ground Stone 1x1 Tilt 30"));
		environmentNames.add(new IntStringPair(484, "Ground Stone 1x1 Tilt 60"));
		environmentNames.add(new IntStringPair(483, "Ground Stone 1x1 Tilt 85"));
		
		environmentNames.add(new IntStringPair(700, "Moving Platform Grass 1x1"));
		environmentNames.add(new IntStringPair(710, "Moving Platform Grass 2x1"));
		environmentNames.add(new IntStringPair(720, "Moving Platform Grass 3x1"));
		environmentNames.add(new IntStringPair(730, "Moving Platform Slate 1x1"));
		environmentNames.add(new IntStringPair(740, "Moving Platform Slate 2x1"));
		environmentNames.add(new IntStringPair(750, "Moving Platform Slate 3x1"));
		environmentNames.add(new IntStringPair(760, "Moving Platform Stone 1x1"));
		environmentNames.add(new IntStringPair(770, "Moving Platform Stone 2x1"));
		environmentNames.add(new IntStringPair(780, "Moving Platform Stone 3x1"));
		
		environmentNames.add(new IntStringPair(800, "Platform Grass 1x1"));
		environmentNames.add(new IntStringPair(810, "Platform Grass 2x1"));
		environmentNames.add(new IntStringPair(820, "Platform Grass 3x1"));
		environmentNames.add(new IntStringPair(830, "Platform Slate 1x1"));
		environmentNames.add(new IntStringPair(840, "Platform Slate 2x1"));
		environmentNames.add(new IntStringPair(850, "Platform Slate 3x1"));
		environmentNames.add(new IntStringPair(860, "Platform Stone 1x1"));
		environmentNames.add(new IntStringPair(870, "Platform Stone 2x1"));
		environmentNames.add(new IntStringPair(880, "Platform Stone 3x1"));
	}

	/**
	 * Copies the display strings in list order, so a select-box index equals an environmentNames
	 * index. getObjectNames and getAINames below do the same for their lists.
	 */
	private Array<String> getEnvNames() {
		Array<String> names = new Array<String>();
		for (int i=0; i < environmentNames.size; i++) {
			IntStringPair p = environmentNames.get(i);
			names.add(p.str);
		}
		return names;
	}
	
	private Array<String> getObjectNames() {
		Array<String> names = new Array<String>();
		for (int i=0; i < objectNames.size; i++) {
			IntStringPair p = objectNames.get(i);
			names.add(p.str);
		}
		return names;
	}
	
	private Array<String> getAINames() {
		Array<String> names = new Array<String>();
		for (int i=0; i < aiNames.size; i++) {
			IntStringPair p = aiNames.get(i);
			names.add(p.str);
		}
		return names;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Hides all five windows. It never clears currentEntity or the stored placement position.
		if (keycode == Input.Keys.ESCAPE) {
			enemyWindow.setVisible(false);
			environmentWindow.setVisible(false);
			aiWindow.setVisible(false);
			foilageWindow.setVisible(false);
			objectWindow.setVisible(false);
		}
		else if (keycode == Input.Keys.F1) {
			// Saves over the level number currently held in gameWorld.level.
			game.gameWorld.quickSaveWorld(game.gameWorld.level);
		}
		else if (keycode == Input.Keys.F2) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// The typed text must be a whole level number, for example "7".
					game.gameWorld.saveWorld(Integer.parseInt(text));
				}

				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Save Map As..");
				}
			}, "Save Map As..", "", "");
		}
		else if (keycode == Input.Keys.F5) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// The text is parsed before reset, so non-numeric input leaves the world as it
					// was. level is set only after load returns.
					int level = Integer.parseInt(text);
					game.gameWorld.reset();
					game.gameWorld.load(level);
					game.gameWorld.level = level;
				}
				

				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Load Map..");
				}
			}, "Load Map", "", "");
		}
		else if (keycode == Input.Keys.F8) {
			game.progress.saveProgress();
		}
		else if (keycode == Input.Keys.F11) {
			game.progress.clearProgress();
		}
		else if (keycode == Input.Keys.Q) {
			// Only opens the environment window at the cursor. Nothing is built until its ADD
			// button is pressed.
			addNewEnvironment(getMousePosInGameWorld().x, getMousePosInGameWorld().y);
		}
		else if (keycode == Input.Keys.E) {
			addNewEnemy(getMousePosInGameWorld().x, getMousePosInGameWorld().y);
			System.out.println("Parameters FOR FLYBY: modelName (String), xOffset, yOffset, Duration, dX (floats)");
		}
		else if (keycode == Input.Keys.F) {
			addNewFoilage(getMousePosInGameWorld().x, getMousePosInGameWorld().y);
		}
		else if (keycode == Input.Keys.W) {
			addNewObject(getMousePosInGameWorld().x, getMousePosInGameWorld().y);
		}
		else if (keycode == Input.Keys.T) {
			addNewTrigger(getMousePosInGameWorld().x, getMousePosInGameWorld().y);
		}
		else if (keycode == Input.Keys.Y) {
			addNewAI();
		}
		else if (keycode == Input.Keys.K) {
			listItems();
		}
		else if (keycode == Input.Keys.G) {
			// Stores the selected body's current position as its original position. The H key
			// returns the body to that position.
			if (currentEntity != null) {
				currentEntity.setOriginalPos(currentEntity.getBody().getPosition());
			}
		}
		else if (keycode == Input.Keys.J) { 
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// Example: typing "42" looks for the first entity whose id is 42.
					searchForID(Integer.parseInt(text));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Search..");
				}
			}, "Search for ID", "", "");
		}
		else if (keycode == Input.Keys.H) {
			if (currentEntity != null) {
				// Moves the selected body back to its stored original position and resets its
				// angle to 0.
				currentEntity.getBody().setTransform(currentEntity.getOriginalPos(), 0.0F);
			}
		}
		else if (keycode == Input.Keys.DEL) {
			deleteCurrentObject();
		}
		else if (keycode == Input.Keys.I) {
			deleteCurrentAI();
		}
		else if (keycode == Input.Keys.L) {
			// The hint is the current sun colour r,g,b,a followed by the direction x,y,z, so it
			// shows seven comma-separated numbers. The input is read in the same order, and at
			// least seven numbers are needed.
			String hint = game.gameWorldScreen.getSunColor().r+","+game.gameWorldScreen.getSunColor().g+","+game.gameWorldScreen.getSunColor().b
					+ ","+game.gameWorldScreen.getSunColor().a+ ","+ game.gameWorldScreen.getSunDirection().x + ","+game.gameWorldScreen.getSunDirection().y + ","
					+game.gameWorldScreen.getSunDirection().z;
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					String [] params = text.split(",");
					game.gameWorldScreen.updateSunLight(Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), 
							Float.parseFloat(params[3]), Float.parseFloat(params[4]), Float.parseFloat(params[5]), Float.parseFloat(params[6]));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Set snap..");
				}
			}, "dx, dy, maxdist, x, y", hint, hint);
		}
		else if (keycode == Input.Keys.O) {
			// The hint is the current ambient colour as r,g,b,a. The input needs four
			// comma-separated floats in that order.
			String hint = game.gameWorldScreen.getAmbientColor().r+","+game.gameWorldScreen.getAmbientColor().g+","+game.gameWorldScreen.getAmbientColor().b
					+ ","+game.gameWorldScreen.getAmbientColor().a;
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					String [] params = text.split(",");
					game.gameWorldScreen.updateAmbientLight(Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), 
							Float.parseFloat(params[3]));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Set snap..");
				}
			}, "dx, dy, maxdist, x, y", hint, hint);
		}
		else if (keycode == Input.Keys.S) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// This applies only when the selected entity is a Fairy; otherwise
					// setFairyStartStage does nothing.
					setFairyStartStage(Integer.parseInt(text));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Set snap..");
				}
			}, "Fairy Start stage", "", "");
		}
		else if (keycode == Input.Keys.C) {
			// The C key edits the selected entity, and the prompt depends on its type: moving
			// platform, teleporter or gateway. For any other type, or with nothing selected, it
			// does nothing.
			if (currentEntity != null && currentEntity instanceof MovingPlatform) {
				// The hint is the platform's getParams() text followed by its original x and y.
				// The input is parsed as five floats: dx, dy, max, x and y.
				String hint = currentEntity.getParams()+","+currentEntity.getOriginalPos().x+","+currentEntity.getOriginalPos().y;
				Gdx.input.getTextInput(new Input.TextInputListener() {
					@Override
					public void input(String text) {
						String [] params = text.split(",");
						setMovingPlatformParams(Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), 
								Float.parseFloat(params[3]), Float.parseFloat(params[4]));
					}
					
					@Override
					public void canceled() {
						Gdx.app.log("INF", "User canceled Set snap..");
					}
				}, "dx, dy, maxdist, x, y", hint, hint);
			}
			else if (currentEntity != null && currentEntity instanceof Teleporter) {
				String hint = currentEntity.getParams();
				Gdx.input.getTextInput(new Input.TextInputListener() {
					@Override
					public void input(String text) {
						String [] params = text.split(",");
						// Only the first two comma-separated values are used, as the teleporter's
						// destination x and y.
						setTeleporterParams(Float.parseFloat(params[0]), Float.parseFloat(params[1]));
					}
					
					@Override
					public void canceled() {
						Gdx.app.log("INF", "User canceled Set teleporter dest..");
					}
				}, "destX, destY", hint, hint);
			}
			else if (currentEntity != null && currentEntity instanceof Gateway) {
				String hint = currentEntity.getParams();
				Gdx.input.getTextInput(new Input.TextInputListener() {
					@Override
					public void input(String text) {
						((Gateway) currentEntity).setDestinationLevel(text);
					}
					
					@Override
					public void canceled() {
						Gdx.app.log("INF", "User canceled Set Gateway level..");
					}
				}, "destX, destY", hint, hint);
			}
		}
		else if (keycode == Input.Keys.F9) {
			setPlayerOff();
		}
		else if (keycode == Input.Keys.F10) {
			setPlayerOn();
		}
		else if (keycode == Input.Keys.F12) {
			game.progress.setProgressToFull();
		}
		else if (keycode == Input.Keys.Z) {
			// Z and X toggle drawing. Z swaps in the empty list, and X rebuilds the list from
			// every entity that has a render object.
			game.gameWorldScreen.setRenderObjects(emptyRender);
		}
		else if (keycode == Input.Keys.X) {
			game.gameWorldScreen.setRenderObjects(getAllRenderObjects());
		}
		else if (keycode == Input.Keys.LEFT) { // Snap move player left
			// This switches the player to free-camera mode, with no collisions and no gravity,
			// before the jump, so it stays where it is placed. Example: a player at (12, 3) with
			// horizontalStep 10 moves to (2, 3).
			setPlayerCameraMove();
			snapPos.set(game.gameWorld.player.getBody().getTransform().getPosition().x, game.gameWorld.player.getBody().getTransform().getPosition().y);
			snapPos.add(-horizontalStep, 0.0F);
			game.gameWorld.player.getBody().setTransform(snapPos, 0.0F);
		}
		else if (keycode == Input.Keys.RIGHT) { // Snap move player right
			setPlayerCameraMove();
			snapPos.set(game.gameWorld.player.getBody().getTransform().getPosition().x, game.gameWorld.player.getBody().getTransform().getPosition().y);
			// The step is applied as a whole jump with setTransform, not by moving the body
			// physically.
			snapPos.add(horizontalStep, 0.0F);
			game.gameWorld.player.getBody().setTransform(snapPos, 0.0F);			
		}
		else if (keycode == Input.Keys.UP) { // Snap move player up
			setPlayerCameraMove();
			snapPos.set(game.gameWorld.player.getBody().getTransform().getPosition().x, game.gameWorld.player.getBody().getTransform().getPosition().y);
			snapPos.add(0.0F, verticalStep);
			game.gameWorld.player.getBody().setTransform(snapPos, 0.0F);			
		}
		else if (keycode == Input.Keys.DOWN) { // Snap move player down
			setPlayerCameraMove();
			snapPos.set(game.gameWorld.player.getBody().getTransform().getPosition().x, game.gameWorld.player.getBody().getTransform().getPosition().y);
			snapPos.add(0.0F, -verticalStep);
			game.gameWorld.player.getBody().setTransform(snapPos, 0.0F);			
		}
		else if (keycode == Input.Keys.F6) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// Example: typing "0.25" makes each drag step a quarter unit.
					setSnap(Float.parseFloat(text));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Set snap..");
				}
			}, "Set Snap", "", "");
		}
		else if (keycode == Input.Keys.F7) {
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					String [] params = text.split(",");
					// Example: typing "20,8" sets the horizontal step to 20 and the vertical step
					// to 8. Both values must be integers.
					setMoveStep(Integer.parseInt(params[0]), Integer.parseInt(params[1]));
				}
				
				@Override
				public void canceled() {
					Gdx.app.log("INF", "User canceled Set move step..");
				}
			}, "Set Move step", "", "");
		}

		return false;
	}

	/**
	 * Prints a count of collectibles and chests placed in the level. Chests are counted by
	 * objectType 250 and collectibles by objectType 260, and each type-260 entity is cast to
	 * Collectible.
	 */
	private void listItems() {
		int chests = 0;
		int hearths = 0;
		int gems = 0;
		int coins = 0;
		int hp1 = 0;
		int hp3 = 0;
		int jump = 0;
		int speed = 0;
		int invuln = 0;
		for (Entity e : game.gameWorld.enteties) {
			if (e.objectType == 250) {
				chests++;
			} else if (e.objectType == 260) {
				Collectible c = (Collectible) e;
				// Coins and gems add up their amounts, while hearths count one per item. Example:
				// coins with amounts 1, 5 and 10 print "Coins = 16".
				if (c.getCategory() == 1) {
					coins = coins + c.getAmount();
				} else if (c.getCategory() == 3) {
					gems = gems + c.getAmount();
				} else if (c.getCategory() == 5) {
					hearths = hearths + 1;
				} else if (c.getCategory() == 2) {
					// Category-2 items are counted by their amount code: 0, 1, 2, 3 and 4 count as
					// HP1, HP3, speed, invuln and jump. Other codes are not counted.
					if (c.getAmount() == 0) {
						hp1++;
					} else if (c.getAmount() == 1) {
						hp3++;
					} else if (c.getAmount() == 4) {
						jump++;
					} else if (c.getAmount() == 3) {
						invuln++;
					} else if (c.getAmount() == 2) {
						speed++;
					}
				}
			}
		}
		System.out.println("Chests = " + chests);
		System.out.println("Coins = " + coins);
		System.out.println("Gems = " + gems);
		System.out.println("Hearths = " + hearths);
		System.out.println("HP1 = " + hp1);
		System.out.println("HP3 = " + hp3);
		System.out.println("Jump = " + jump);
		System.out.println("Invuln = " + invuln);
		System.out.println("Speed = " + speed);
	}
	
	/**
	 * A linear scan over gameWorld.enteties that stops at the first matching id. A match is tinted
	 * blue and the player is moved onto its body position. With no match, nothing changes.
	 */
	protected void searchForID(int id) {
		Entity entity = null;
		for (Entity e : game.gameWorld.enteties) {
			if (e.id == id) {
				entity = e; 
				break;
			}
		}
		if (entity != null) {
			entity.changeColor(0.0F, 0.0F, 1.0F, 1.0F);
			game.gameWorld.player.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0.0F);
		}
	}
	
	protected void setTeleporterParams(float x, float y) {
		// Applies only when the current selection is a Teleporter; instanceof is false for null,
		// so nothing happens without one.
		if (currentEntity != null & currentEntity instanceof Teleporter) {
			((Teleporter) currentEntity).updateParams(x, y);
		}
	}
	
	private void addNewFoilage(float x, float y) {
		// The (int) cast truncates toward zero. Example: a cursor at (-2.7, 4.9) stores (-2, 4),
		// so placement lands on whole units. The other position setters do the same.
		currentX = (int) x;
		currentY = (int) y;
		foilageWindow.setVisible(true);
	}

	protected void setMovingPlatformParams(float dx, float dy, float max, float x, float y) {
		// Applies only when the selection is a MovingPlatform. x and y are handed to the platform
		// together with its movement values.
		if (currentEntity != null & currentEntity instanceof MovingPlatform) {
			((MovingPlatform) currentEntity).updateParams(dx, dy, max, x, y);
		}
	}

	protected void setFairyStartStage(int stage) {
		if (currentEntity != null && currentEntity instanceof Fairy) {
			((Fairy) currentEntity).setStartStage(stage);
		}
	}

	protected void setMoveStep(int horiz, int vert) {
		horizontalStep = horiz;
		verticalStep = vert;
	}

	private void setSnap(float snap) {
		this.snap = snap;
	}

	/**
	 * Returns the shared savedRender array itself, not a copy. The next call refills the same list
	 * the screen is already holding.
	 */
	private Array<RenderObject> getAllRenderObjects() {
		savedRender.clear();
		for (Entity e : game.gameWorld.enteties) {
			if (e.getRenderObject() != null) {
				savedRender.add(e.getRenderObject());
			}
		}
		return savedRender ;
	}

	private void setPlayerToMouse() {
		game.gameWorld.player.getBody().setTransform(getMousePosInGameWorld().x, getMousePosInGameWorld().y, 0.0F);
	}

	/**
	 * Editor mode with collisions. Box2D makes two fixtures collide only if each one's mask
	 * overlaps the other's category. Mask 24 (8+16) lets the player touch only categories 8 and
	 * 16, and gravity stays on.
	 */
	private void setPlayerOff() {
		game.playerON = false;
		for (Fixture f : game.gameWorld.player.getBody().getFixtureList()) {
			Filter filter = new Filter();
			filter.categoryBits = 64;
			filter.maskBits = 24;
			f.setFilterData(filter);
		}
		game.gameWorld.player.getBody().setGravityScale(1.0F);
	}

	/**
	 * Free-camera mode. Mask 0 means no fixture can collide with the player, and a gravity scale
	 * of 0 keeps it from falling after an arrow-key jump.
	 */
	private void setPlayerCameraMove() {
		game.playerON = false;
		for (Fixture f : game.gameWorld.player.getBody().getFixtureList()) {
			Filter filter = new Filter();
			filter.categoryBits = 64;
			filter.maskBits = 0;
			f.setFilterData(filter);
		}
		game.gameWorld.player.getBody().setGravityScale(0.0F);
	}
	
	/**
	 * Normal play. Category 1 with mask 415 (1+2+4+8+16+128+256) lets the player collide with
	 * those categories, with gravity on. A fresh Filter is built for each fixture, so groupIndex
	 * is reset to 0.
	 */
	private void setPlayerOn() {
		game.playerON = true;
		for (Fixture f : game.gameWorld.player.getBody().getFixtureList()) {
			Filter filter = new Filter();
			filter.categoryBits = 1;
			filter.maskBits = 415;
			f.setFilterData(filter);
		}
		game.gameWorld.player.getBody().setGravityScale(1.0F);
	}

	private void setLevel() {
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				game.gameWorld.level = Integer.parseInt(text);
			}
			
			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Set Level..");
			}
		}, "Set  Level", "", "");
	}
	
	private void deleteCurrentAI() {
		// Type 2 is treated as an Enemy and its AI is removed.
		if (currentEntity != null && currentEntity.getType() == 2) {
			System.out.println("Trying to delete AI");
			((Enemy) currentEntity).removeAI();
		}
	}
	
	private void deleteCurrentObject() {
		if (currentEntity == null) {
			return;
		}
		// Queues the entity on the world's removal list instead of removing it here. currentEntity
		// is not cleared, so it still refers to the queued entity afterwards.
		game.gameWorld.entetiesToRemove.add(currentEntity);
	}

	private void addNewTrigger(float x, float y) {
		// The trigger is placed at the mouse and given the current selection, which can be null,
		// as its linked entity.
		Entity obj = new Trigger(game, "crystal_ball", x, y, currentEntity);
		if (obj != null) {
			game.gameWorld.addEntity(obj);
		}
	}
	
	/**
	 * Builds one AI from the comma-separated params and attaches it to the selected entity, which
	 * must have type 2 or 256. Too few values, or values that are not numbers, throw an exception
	 * that is caught and printed. Extra values are ignored.
	 */
	private void addNewAI(int id, String paramsStr) {
		try {
			if (currentEntity == null || (currentEntity.getType() != 2 && currentEntity.getType() != 256)) {
				System.out.println("Can not add AI, entity is null or not ENEMY");
			}
			else if (id == 1) {
				// Example: "2,0,6,1" gives a PatrolAI built with the floats 2, 0, 6 and 1, in the
				// order printed by addNewAI().
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new PatrolAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3])));
			}
			else if (id == 2) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new FlyPatrolAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3])));
			}
			else if (id == 3) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new FlyAimShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2])));
			}
			else if (id == 9) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new AimShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2])));
			}
			else if (id == 10) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new PatrolAimShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]),
						Float.parseFloat(params[3]), Float.parseFloat(params[4])));
			}
			else if (id == 4) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new FlyShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2])));
			}
			else if (id == 5) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new JumpAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1])));
			}
			else if (id == 6) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new ShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2])));
			}
			else if (id == 7) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new SleepShootAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2])));
			}
			else if (id == 8) {
				String [] params = paramsStr.split(",");
				((Enemy) currentEntity).addAI(new FlyPatrolAI(game, currentEntity, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3])));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addNewAI() {
		// Shows the AI window and prints the parameter format of each AI type to the console.
		// Nothing is attached until ADD is pressed.
		aiWindow.setVisible(true);
		System.out.println("\n\nPatrol: dx (float), dy (float), max (float), pause (float)");
		System.out.println("Fly Aim Shoot: dx (float), dy (float), pause (float)");
		System.out.println("Fly Patrol: dx (float), dy (float), max (float), pause (float)");
		System.out.println("Fly Shoot: dx (float), dy (float), pause (float)");
		System.out.println("Jump: impulse (float), pause (float)");
		System.out.println("Shoot: dx (float), dy (float), pause (float)");
		System.out.println("Sleep Shoot: dx (float), dy (float), pause (float)");
		System.out.println("Patrol Aim Shoot: dx (float), pause (float), walk speed (float), max walk dist (float), walk pause (float)");
	}
	
	/**
	 * Records the truncated cursor position for the enemy window's ADD button, and
	 * addNewEnvironment(float, float) below does the same for the environment window.
	 */
	private void addNewEnemy(float x, float y) {
		currentX = (int) x;
		currentY = (int) y;
		enemyWindow.setVisible(true);
	}
	
	private void addNewEnvironment(float x, float y) {
		currentX = (int) x;
		currentY = (int) y;
		environmentWindow.setVisible(true);
	}
	
	/**
	 * Builds one object from its list id and the comma-separated parameter text, then adds it to
	 * the world. An unknown id leaves obj null, so nothing is added. Parse errors and missing
	 * values are caught and printed.
	 */
	protected void addNewObject(int id, String paramsStr, float x, float y) {
		try {
			Entity obj = null;
			if (id == 250) {
				String [] params = paramsStr.split(",");
				// Chest takes two integers, printed as type and amount. Example: "2,5".
				obj = new Chest(game, x, y, Integer.parseInt(params[0]), Integer.parseInt(params[1])); 
			}
			else if (id == 260) {
				String [] params = paramsStr.split(",");
				obj = new Collectible(game, Integer.parseInt(params[0]), Integer.parseInt(params[1]), x, y, false); 
			}
			else if (id == 210) {
				String [] params = paramsStr.split(",");
				obj = new DynamicCylinder(game, params[0], x, y, Integer.parseInt(params[1])); 
			}
			else if (id == 200) {
				String [] params = paramsStr.split(",");
				// Dynamic and static boxes accept either model,int or model,int,int,int. Any other
				// count takes the two-value branch, which reads only the first two values.
				if (params.length == 4) {
					obj = new DynamicBox(game, params[0], x, y, Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
				}
				else {
					obj = new DynamicBox(game, params[0], x, y, Integer.parseInt(params[1]));
				}
			}
			else if (id == 50) {
				String [] params = paramsStr.split(",");
				obj = new Fairy(game, x, y, Integer.parseInt(params[0])); 
			}
			else if (id == 270) {
				String [] params = paramsStr.split(",");
				obj = new Fence(game, params[0], Integer.parseInt(params[1]), x, y); 
			}
			else if (id == 330) {
				String [] params = paramsStr.split(",");
				// The first four values are the colour and the fifth is the destination. Example:
				// "1,0,0,1,3" builds a red gateway leading to "3".
				Color c = new Color(Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]));
				obj = new Gateway(game, x, y, c, params[4]); 
			}
			else if (id == 331) {
				String [] params = paramsStr.split(",");
				obj = new Teleporter(game, x, y, Float.parseFloat(params[0]), Float.parseFloat(params[1]));
			}
			else if (id == 300) {
				String [] params = paramsStr.split(",");
				if (params.length == 4) {
					obj = new StaticBox(game, params[0], x, y, Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
				}
				else {
					obj = new StaticBox(game, params[0], x, y, Integer.parseInt(params[1]));
				}
			}
			else if (id == 301) {
				String [] params = paramsStr.split(",");
				obj = new DamageSquare(game, params[0], x, y);
			}
			else if (id == 211) {
				String [] params = paramsStr.split(",");
				obj = new DamageCylinder(game, params[0], x, y, Integer.parseInt(params[1]));
			}
			else if (id == 321) {
				String [] params = paramsStr.split(",");
				// Example: "barrel_1,2.5,3" gives model barrel_1, interval 2.5 and the integer 3.
				obj = new TrapSpawner(game, params[0], Float.parseFloat(params[1]), Integer.parseInt(params[2]), x, y);
			} else if (id == 212) {
				// The pendulums read no parameters, so any text in the field is ignored.
				obj = new Pendulum1(game, x, y);
			} else if (id == 213) {
				obj = new Pendulum2(game, x, y);
			} else if (id == 214) {
				obj = new Pendulum3(game, x, y);
			}
			if (null != obj) {
				game.gameWorld.addEntity(obj);
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one terrain piece from its id at the given point. Only the moving-platform ids 700 to
	 * 780 pass dx, dy and max on. Every other id ignores them, and an unknown id adds nothing.
	 */
	protected void addNewEnvironment(int id, float x, float y, int dx, int dy, int max) {
		try {
			Entity obj = null;
			if (id == 405) {
				obj = new GroundGrass0x1(game, x, y);
			} else if (id == 400) {
				obj = new GroundGrass1x1(game, x, y);
			} else if (id == 401) {
				obj = new GroundGrass1x1Tilt15(game, x, y);
			} else if (id == 402) {
				obj = new GroundGrass1x1Tilt30(game, x, y);
			} else if (id == 404) {
				obj = new GroundGrass1x1Tilt60(game, x, y);
			} else if (id == 403) {
				obj = new GroundGrass1x1Tilt85(game, x, y);
			} else if (id == 410) {
				obj = new GroundGrass1x2(game, x, y);
			} else if (id == 420) {
				obj = new GroundGrass2x1(game, x, y);
			} else if (id == 430) {
				obj = new GroundGrass3x1(game, x, y);
			} else if (id == 445) {
				obj = new GroundSlate0x1(game, x, y);
			} else if (id == 440) {
				obj = new GroundSlate1x1(game, x, y);
			} else if (id == 441) {
				obj = new GroundSlate1x1Tilt15(game, x, y);
			} else if (id == 442) {
				obj = new GroundSlate1x1Tilt30(game, x, y);
			} else if (id == 444) {
				obj = new GroundSlate1x1Tilt60(game, x, y);
			} else if (id == 443) {
				obj = new GroundSlate1x1Tilt85(game, x, y);
			} else if (id == 450) {
				obj = new GroundSlate1x2(game, x, y);
			} else if (id == 460) {
				obj = new GroundSlate2x1(game, x, y);
			} else if (id == 470) {
				obj = new GroundSlate3x1(game, x, y);
			} else if (id == 485) {
				obj = new GroundStone0x1(game, x, y);
			} else if (id == 480) {
				obj = new GroundStone1x1(game, x, y);
			} else if (id == 481) {
				obj = new GroundStone1x1Tilt15(game, x, y);
			} else if (id == 482) {
				obj = new GroundStone1x1Tilt30(game, x, y);
			} else if (id == 484) {
				obj = new GroundStone1x1Tilt60(game, x, y);
			} else if (id == 483) {
				obj = new GroundStone1x1Tilt85(game, x, y);
			} else if (id == 490) {
				obj = new GroundStone1x2(game, x, y);
			} else if (id == 500) {
				obj = new GroundStone2x1(game, x, y);
			} else if (id == 510) {
				obj = new GroundStone3x1(game, x, y);
			} else if (id == 700) {
				obj = new MovingPlatformGrass1x1(game, x, y, dx, dy, max);
			} else if (id == 710) {
				obj = new MovingPlatformGrass2x1(game, x, y, dx, dy, max);
			} else if (id == 720) {
				obj = new MovingPlatformGrass3x1(game, x, y, dx, dy, max);
			} else if (id == 730) {
				obj = new MovingPlatformSlate1x1(game, x, y, dx, dy, max);
			} else if (id == 740) {
				obj = new MovingPlatformSlate2x1(game, x, y, dx, dy, max);
			} else if (id == 750) {
				obj = new MovingPlatformSlate3x1(game, x, y, dx, dy, max);
			} else if (id == 760) {
				obj = new MovingPlatformStone1x1(game, x, y, dx, dy, max);
			} else if (id == 770) {
				obj = new MovingPlatformStone2x1(game, x, y, dx, dy, max);
			} else if (id == 780) {
				obj = new MovingPlatformStone3x1(game, x, y, dx, dy, max);
			} else if (id == 800) {
				obj = new PlatformGrass1x1(game, x, y);
			} else if (id == 810) {
				obj = new PlatformGrass2x1(game, x, y);
			} else if (id == 820) {
				obj = new PlatformGrass3x1(game, x, y);
			} else if (id == 830) {
				obj = new PlatformSlate1x1(game, x, y);
			} else if (id == 840) {
				obj = new PlatformSlate2x1(game, x, y);
			} else if (id == 850) {
				obj = new PlatformSlate3x1(game, x, y);
			} else if (id == 860) {
				obj = new PlatformStone1x1(game, x, y);
			} else if (id == 870) {
				obj = new PlatformStone2x1(game, x, y);
			} else if (id == 880) {
				obj = new PlatformStone3x1(game, x, y);
			}
			
			if (null != obj) {
				game.gameWorld.addEntity(obj);
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addNewEnemy(String name, int hp, float x, float y, String params) {
        // The contains checks run in order, and that order matters. "Giant Golem" also contains
        // "Golem", and "Fafnir FlyBy" contains both "Fafnir" and "FlyBy", so each longer name must
        // be tested before the shorter one.
        if (name.contains("Giant Golem")) {
            Entity obj = new GiantGolem(game, "golem", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Golem")) {
            Entity obj = new Golem(game, "golem", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Fafnir FlyBy")) {
            // Both fly-by sensors receive the raw parameter text. E prints their expected format:
            // model name, x offset, y offset, duration and dx.
            Entity obj = new FafnirFlybySensor(game, x, y, hp, params);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Fafnir")) {
            Entity obj = new Fafnir(game, "dragon", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("FlyBy")) {
            Entity obj = new FlybySensor(game, x, y, hp, params);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Blood Orchid")) {
            Entity obj = new BloodOrchid(game, "plant", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Ice Orchid")) {
            Entity obj = new IceOrchid(game, "ice_plant", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Wolf Boss")) {
            Entity obj = new WolfBoss(game, "wolf", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Treant Boss")) {
            // Treant params are two floats, e.g. "2.5,4". Missing parts throw, and this method
            // catches nothing; the ADD button's listener does.
            String[] tmp = params.split(",");
            Entity obj = new TreantBoss(game, "treant", x, y, hp, Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]));
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Ice Guardian")) {
            params.split(",");
            Entity obj = new IceGuardianBoss(game, "ice_guardian", x, y, hp);
            game.gameWorld.addEntity(obj);
        } else if (name.contains("Ice Goblin")) {
            String[] tmp = params.split(",");
            // Only the first comma-separated value is used, and it must be an integer.
            Entity obj = new IceGoblinBoss(game, x, y, hp, Integer.parseInt(tmp[0]));
            game.gameWorld.addEntity(obj);
        } else {
            // Any name not matched above, such as "bee" or "rat", becomes a plain Enemy that uses
            // the name as its model.
            Entity obj = new Enemy(game, name, x, y, hp);
            game.gameWorld.addEntity(obj);
        }
	}

	private Vector3 getMousePosInGameWorld() {
		// Unprojects the current screen cursor through the parallax camera into world coordinates.
		// The shared mousePos vector is returned, so read x before the next call.
		return game.gameWorldScreen.parallaxCamera.unproject(mousePos.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	}
	
	/**
	 * Stores the placement position, shows the object window, and prints each object's parameter
	 * format as a console reference.
	 */
	private void addNewObject(float x, float y) {
		currentX = (int) x;
		currentY = (int) y;
		objectWindow.setVisible(true);
		System.out.println("\n\nCollectible: type (int), amount (int), kinematic (boolean)");
		System.out.println("     type 1 = Coin, amount 1=Bronze, 5=Silver, 10=Gold");
		System.out.println("     type 2 = Potion, amount 1=Hp1, 3=Hp3, 10=Speed, 11=Invuln, 12=Fly");
		System.out.println("     type 3 = Gem, amount 1=Blue, 5=Green, 10=Orange");
		System.out.println("     type 4 = Tome, amount 1=Book One etc up to 4");
		System.out.println("     type 5 = Hearth, amount =any");
		System.out.println("\nChest: type (int), amount (int)");
		System.out.println("\nDynamic Cylinder: model (String: barrel_1, barrel_2), life (int)");
		System.out.println("\nDynamic Box: model (String: box_1, box_2), life (int)");
		System.out.println("\nFairy: Conversation start stage (int)");
		System.out.println("\nFence: model (String: fence_1, fence_2, fence_4), direction ( -1 or 1 )");
		System.out.println("\nGateway: color (Float, Float, Float, Float), destination level (int)");
		System.out.println("\nStatic Box: model (String: box_1, box_2), width (float), height (float)");
		System.out.println("\nDamage Box: model (String: spike_9)");
		System.out.println("\nDamage Cylinder: model (String: trap_b), life (int)");
		System.out.println("\nTeleporter: destination X (float), destination Y (float)  [Can change later with 'C' cmd]");
		System.out.println("\nTrap Spawner: modelName (String), interval (float), health (int) [barrel_1, barrel_2, trap_b, {Enemy model name}]");
	}
	

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Shared by touchDown, the query callback and touchDragged. It holds the last unprojected
	 * cursor point.
	 */
	Vector3 testPoint = new Vector3();
	/**
	 * QueryAABB reports every fixture whose bounding box overlaps the small query box. This
	 * callback keeps only a fixture whose shape contains the exact point, and returning false
	 * stops the query at the first such hit.
	 */
	QueryCallback callback = new QueryCallback() {
		@Override
		public boolean reportFixture(Fixture fixture) {
			if (fixture.testPoint(testPoint.x, testPoint.y)) {
				hitBody = fixture.getBody();
				return false;
			} else {
				return true;
			}
		}
	};

	@Override
	public boolean touchDown(int x, int y, int pointerId, int button) {
		// The screen point is unprojected before the query, because Box2D works in world units.
		testPoint.set(x, y, 0);
		game.gameWorldScreen.parallaxCamera.unproject(testPoint);
		hitBody = null;
		// The query box is 0.2 by 0.2 world units centred on the cursor. hitBody is reset first,
		// so a miss leaves it null.
		game.gameWorld.getWorld().QueryAABB(callback, testPoint.x - 0.1f, testPoint.y - 0.1f, testPoint.x + 0.1f, testPoint.y + 0.1f);
		// A click on empty space leaves currentEntity and its tint unchanged. A hit resets the
		// drag accumulators, returns the old selection to white and tints the new one red.
		if (hitBody != null) {
			accY = 0;
			accX = 0;
			lastX = testPoint.x;
			lastY = testPoint.y;
			if (currentEntity != null) {
				currentEntity.changeColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			
			// Every body that can be hit is assumed to carry an Entity as its user data.
			currentEntity = (Entity) hitBody.getUserData();
			currentEntity.changeColor(1.0F, 0.0F, 0.0F, 1.0F);
		}
		return false;
	}

	Vector2 target = new Vector2();
	Vector2 snapPos = new Vector2();
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (hitBody != null) {
			// The body is kept asleep while dragged, so the simulation does not move it between
			// snap steps.
			hitBody.setAwake(false);
			game.gameWorldScreen.parallaxCamera.unproject(testPoint.set(x, y, 0));
			accX = accX + testPoint.x - lastX;
			accY = accY + testPoint.y - lastY; 
			lastX = testPoint.x;
			lastY = testPoint.y;
			if (accX >= snap) {
				snapPos.set(hitBody.getTransform().getPosition().x, hitBody.getTransform().getPosition().y);
				snapPos.add(snap, 0.0F);
				hitBody.setTransform(snapPos, 0.0F);
				accX = 0.0F;
				((Entity) hitBody.getUserData()).updateRenderObject();
				System.out.println("pos="+snapPos);
			} else if (accX <= -snap) {
				snapPos.set(hitBody.getTransform().getPosition().x, hitBody.getTransform().getPosition().y);
				snapPos.add(-snap, 0.0F);
				hitBody.setTransform(snapPos, 0.0F);
				accX = 0.0F;
				((Entity) hitBody.getUserData()).updateRenderObject();
				System.out.println("pos="+snapPos);
			}
			if (accY >= snap) {
				snapPos.set(hitBody.getTransform().getPosition().x, hitBody.getTransform().getPosition().y);
				snapPos.add(0.0F, snap);
				hitBody.setTransform(snapPos, 0.0F);
				accY = 0.0F;
				((Entity) hitBody.getUserData()).updateRenderObject();
				System.out.println("pos="+snapPos);
			} else if (accY <= -snap) {
				snapPos.set(hitBody.getTransform().getPosition().x, hitBody.getTransform().getPosition().y);
				snapPos.add(0.0F, -snap);
				hitBody.setTransform(snapPos, 0.0F);
				accY = 0.0F;
				((Entity) hitBody.getUserData()).updateRenderObject();
				System.out.println("pos="+snapPos);
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (hitBody != null) {
			// Wakes the body again and stores its final position as the entity's original
			// position. This is the same value the G key sets and the H key returns to.
			hitBody.setAwake(true);
			if (currentEntity != null) {
				currentEntity.setOriginalPos(currentEntity.getBody().getPosition());
				((Entity) hitBody.getUserData()).updateRenderObject();
			}
		}
		// hitBody is cleared after every release, so a later drag without a new hit moves nothing.
		hitBody = null;
		return false;
	}

}
