/*
 * Runs the main menu as a libGDX screen on one Stage with a 1000x625 virtual layout. createUI
 * builds hidden labels and buttons, the login, account and character-creation windows, and the
 * leaderboard, gem store and cash store windows, then wires button listeners to the menu actions.
 * After login, updateLoginInfo reveals the widgets and fills them from the game's account fields,
 * and setCharacters rebuilds the character icon table and its one-choice button group. enterWorld
 * copies the chosen character into the game and switches to the loading screen once a game manager
 * client exists. show loads the background texture and hide unloads it, so the two calls must stay
 * paired.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.view.AccountWindow;
import com.evvarel.game.sylvass.view.CashStoreWindow;
import com.evvarel.game.sylvass.view.CreateCharacterWindow;
import com.evvarel.game.sylvass.view.GemStoreWindow;
import com.evvarel.game.sylvass.view.LoginWindow;
import com.evvarel.game.sylvass.view.MenuLeaderboardWindow;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The InputProcessor methods below all return false, and createUI and resetInputProcessor install
 * the stage, not this object, as the input processor.
 */
public class MainMenuScreen implements Screen, InputProcessor {

	public SylvassGame				game;

	private SpriteBatch				batch;
	private Image					screenBg;
	private Stage					stage;
	private TextButton				createNewButton;
	private TextButton				enterWorldButton;
	private TextButton				buyButton;
	private TextButton				storeButton;
	private TextButton				leaderboardButton;
	private TextButton				exitButton;
	private TextButton.TextButtonStyle	textButtonStyle;
	private TextButton.TextButtonStyle	textButtonStyle2;
	private BitmapFont				font;
	private Table					buttonContainer;
	/**
	 * setCharacters clears and refills this group; with both check counts at 1 it keeps exactly
	 * one icon checked while it holds any buttons.
	 */
	public ButtonGroup<Button>		characterGrp;
	public Label					gemsLabel;
	public Label					slotsLabel, slotsStateLabel;
	public Label					premiumTextLabel, premiumStateLabel;
	public Label					xpBoostLabel, xpBoostStateLabel;
	public Image					gemsIcon;
	public LoginWindow				loginWindow;
	public AccountWindow			accountWindow;
	public CreateCharacterWindow	createCharacterWindow;
	/**
	 * Base spacing unit of 10 in the 1000x625 world; most positions below are multiples of it.
	 */
	private float					margin;

	/**
	 * Null until setCharacters or getCharacters runs; createNewCharacter and updateLoginInfo treat
	 * null as zero characters.
	 */
	public Array<DataNetwork.CharacterSummary>	characters;
	/**
	 * Index into characters that enterWorld reads; reset to 0 here and by setCharacters, and
	 * changed by an icon's touchDown.
	 */
	public int									selectedCharacterIndex;

	public MenuLeaderboardWindow	menuLeaderboardWindow;
	public GemStoreWindow			menuGemStoreWindow;
	private Skin					skin;

	private Container<Label>		gemsLabelCont;
	private Container<Image>		gemsIconCont;
	private Container<Label>		premiumTextLabelCont;
	private Container<Label>		premiumStateLabelCont;
	private Container<Label>		xpBoostLabelCont;
	private Container<Label>		slotsLabelCont;
	private Container<Button>		createNewCont;
	private Container<Button>		enterWorldCont;
	private Container<Button>		exitCont;
	private Container<Button>		buyCont;
	private Container<Button>		storeCont;
	private Container<Button>		leaderboardCont;
	private Container<Label>		xpBoostStateLabelCont;
	private Container<Label>		slotsStateLabelCont;
	private CashStoreWindow			menuCashStoreWindow;

	public MainMenuScreen(SylvassGame game) {
		this.game = game;
		// Catching these keys stops the Android system from acting on the menu and back keys while
		// the game runs.
		Gdx.input.setCatchMenuKey(true);
		Gdx.input.setCatchBackKey(true);
		batch = new SpriteBatch();
		margin = 10;
		selectedCharacterIndex = 0;

		createUI();
	}

	private void createUI() {
		// setup stage
		stage = new Stage();
		// ExtendViewport keeps at least 1000x625 world units visible and extends one axis for
		// other aspect ratios, which is why 1000, 500, 625 and 312.5 appear as the fixed size and
		// center throughout.
		stage.setViewport(new ExtendViewport(1000, 625, stage.getCamera()));
		font = Assets.titleFont;
		skin = Assets.skin;

		// Button listeners only receive touches while the stage is the input processor;
		// resetInputProcessor restores this.
		Gdx.input.setInputProcessor(stage);

		// create labels
		gemsLabel = new Label("", skin);
		slotsLabel = new Label("Characters", skin);
		// Placeholder text; updateLoginInfo replaces it with the character count and slot total.
		slotsStateLabel = new Label("0/1 ", skin);
		premiumTextLabel = new Label("Premium", skin);
		premiumStateLabel = new Label("Inactive", skin);
		xpBoostLabel = new Label("XP Boost", skin);
		xpBoostStateLabel = new Label("0%", skin);
		gemsIcon = new Image(Assets.guiAtlas.findRegion("gem"));
		gemsIcon.setSize(48, 48);

		// create buttons.

		buttonContainer = new Table(Assets.skin);
		// Anchors the character table at x 500, y 375, the horizontal center and above the
		// vertical middle.
		buttonContainer.setPosition(500, 625 - 250);

		characterGrp = new ButtonGroup<Button>();
		// With both limits at 1, checking one icon unchecks the previous one, and the group checks
		// the first button added to it.
		characterGrp.setMaxCheckCount(1);
		characterGrp.setMinCheckCount(1);

		textButtonStyle2 = new TextButton.TextButtonStyle();
		// Both states use the same drawable, so the two main buttons keep one look when pressed.
		textButtonStyle2.up = skin.getDrawable("button-round-down");
		textButtonStyle2.down = skin.getDrawable("button-round-down");
		textButtonStyle2.font = font;

		textButtonStyle = new TextButton.TextButtonStyle();
		// This style sets only a font and no drawables, so the corner buttons render as bare text.
		textButtonStyle.font = font;

		createNewButton = new TextButton(" Create New ", textButtonStyle2);
		enterWorldButton = new TextButton(" Enter World ", textButtonStyle2);
		exitButton = new TextButton("Exit", textButtonStyle);
		buyButton = new TextButton("Buy Gems", textButtonStyle);
		storeButton = new TextButton("Gem Store", textButtonStyle);
		leaderboardButton = new TextButton("Leaderboards", textButtonStyle);

		gemsIconCont = new Container<Image>(gemsIcon);
		// Each position adds half the child's size, treating the value as the child's center: a
		// 48-wide icon gives x = 10 + 24 = 34, y = 40 + 24 = 64. updateLoginInfo later moves the
		// gem and status containers.
		gemsIconCont.setPosition(margin + gemsIcon.getWidth() * 0.5f, margin * 4 + gemsIcon.getHeight() * 0.5f);
		gemsIconCont.setSize(40, 40);
		gemsLabelCont = new Container<Label>(gemsLabel);
		gemsLabelCont.setPosition(margin * 2 + gemsIcon.getWidth() + gemsLabel.getWidth() * 0.5f, margin * 4 + gemsLabel.getHeight() * 0.5f);

		premiumTextLabelCont = new Container<Label>(premiumTextLabel);
		premiumTextLabelCont.setPosition(margin + premiumTextLabel.getWidth() * 0.5f, margin * 4 + premiumTextLabel.getHeight() * 0.5f);

		premiumStateLabelCont = new Container<Label>(premiumStateLabel);
		premiumStateLabelCont.setPosition(margin + premiumStateLabel.getWidth() * 0.5f, margin * 4 + premiumStateLabel.getHeight() * 0.5f);

		xpBoostLabelCont = new Container<Label>(xpBoostLabel);
		xpBoostLabelCont.setPosition(margin + xpBoostLabel.getWidth() * 0.5f, margin * 4 + xpBoostLabel.getHeight() * 0.5f);

		// No position is set for this container or the slots state container here; updateLoginInfo
		// places both.
		xpBoostStateLabelCont = new Container<Label>(xpBoostStateLabel);

		slotsLabelCont = new Container<Label>(slotsLabel);
		slotsLabelCont.setPosition(margin + slotsLabel.getWidth() * 0.5f, margin * 6 + slotsLabel.getHeight() * 0.5f);

		slotsStateLabelCont = new Container<Label>(slotsStateLabel);

		createNewCont = new Container<Button>(createNewButton);
		// Create New sits left of center and Enter World mirrors it on the right, each 30 units
		// plus half its width from x 500, and 80 units plus its height below y 312.5.
		createNewCont.setPosition(500 - createNewButton.getWidth() * 0.5f - 3 * margin, 312.5f - margin * 8 - createNewButton.getHeight());
		enterWorldCont = new Container<Button>(enterWorldButton);
		enterWorldCont.setPosition(500 + enterWorldButton.getWidth() * 0.5f + 3 * margin, 312.5f - margin * 8 - enterWorldButton.getHeight());

		exitCont = new Container<Button>(exitButton);
		// Exit's left edge lands 20 units from the left and its top edge 10 below the top; the
		// store and leaderboard buttons mirror this on the right side.
		exitCont.setPosition(margin * 2 + exitButton.getWidth() * 0.5f, 625 - margin - exitButton.getHeight() * 0.5f);
		buyCont = new Container<Button>(buyButton);
		buyCont.setPosition(2 * margin + buyButton.getWidth() * 0.5f, margin + buyButton.getHeight() * 0.5f);
		storeCont = new Container<Button>(storeButton);
		storeCont.setPosition(1000 - margin * 2 - storeButton.getWidth() * 0.5f, 625 - margin - storeButton.getHeight() * 0.5f);
		leaderboardCont = new Container<Button>(leaderboardButton);
		leaderboardCont.setPosition(1000 - margin * 2 - leaderboardButton.getWidth() * 0.5f, 1 * margin + leaderboardButton.getHeight() * 0.5f);

		// make everything invisible
		premiumTextLabelCont.setVisible(false);
		buttonContainer.setVisible(false);
		createNewCont.setVisible(false);
		enterWorldCont.setVisible(false);
		exitCont.setVisible(false);
		buyCont.setVisible(false);
		gemsIconCont.setVisible(false);
		gemsLabelCont.setVisible(false);
		xpBoostLabelCont.setVisible(false);
		premiumStateLabelCont.setVisible(false);
		slotsLabelCont.setVisible(false);
		leaderboardCont.setVisible(false);
		storeCont.setVisible(false);
		xpBoostStateLabelCont.setVisible(false);
		slotsStateLabelCont.setVisible(false);

		// Later actors draw over earlier ones; show later sends the background to the back.
		stage.addActor(buttonContainer);
		stage.addActor(createNewCont);
		stage.addActor(enterWorldCont);
		stage.addActor(exitCont);
		stage.addActor(buyCont);
		stage.addActor(premiumTextLabelCont);
		stage.addActor(premiumStateLabelCont);
		stage.addActor(xpBoostLabelCont);
		stage.addActor(gemsIconCont);
		stage.addActor(gemsLabelCont);
		stage.addActor(slotsLabelCont);
		stage.addActor(leaderboardCont);
		stage.addActor(storeCont);
		stage.addActor(xpBoostStateLabelCont);
		stage.addActor(slotsStateLabelCont);

		// Create login and account in window
		loginWindow = new LoginWindow(this, stage);
		// Each window rectangle is centered on the world: login x 255 + 490 / 2 = 500, y 142.5 +
		// 340 / 2 = 312.5.
		loginWindow.init(true, "Login", new Rectangle(255, 625 * 0.5f - 170, 490, 340), "data/uiskin.json");

		accountWindow = new AccountWindow(this, stage);
		accountWindow.init(true, "Create Account", new Rectangle(220, 625 * 0.5f - 200, 560, 400), "data/uiskin.json");

		// Create Char in window
		createCharacterWindow = new CreateCharacterWindow(this, stage);
		// Centered the same way: 135 + 730 / 2 = 500 and 52.5 + 520 / 2 = 312.5.
		createCharacterWindow.init(true, "Create Character", new Rectangle(135, 625 * 0.5f - 260, 730, 520), "data/uiskin.json");

		menuLeaderboardWindow = new MenuLeaderboardWindow(stage, skin, game);
		menuLeaderboardWindow.init("Leaderboards", new Rectangle(10, 10, 980, 605));

		menuGemStoreWindow = new GemStoreWindow(stage, skin, game, false);
		// Both store windows span x 50 to 950 and y 12.5 to 612.5, centered at 500, 312.5.
		menuGemStoreWindow.init("Gem Store", new Rectangle(50, 12.5f, 900, 600));

		menuCashStoreWindow = new CashStoreWindow(stage, skin, game);
		menuCashStoreWindow.init("Google Play Store", new Rectangle(50, 12.5f, 900, 600));

		// Each listener acts on touchDown and returns true so the stage routes the matching
		// touchUp to it; the empty touchUp bodies mean the action fires on press, not release.
		createNewButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "createNewButton down");
				createNewCharacter();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});

		enterWorldButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "enterWorldButton down");
				enterWorld();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});

		exitButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "exitButton down");
				exitGame();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});

		buyButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "buyButton down");
				buyGems();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});

		storeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "storeButton down");
				showGemStoreWindow();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});

		leaderboardButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "optionsButton down");
				showLeaderboardWindow();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}

		});
	}

	public void buyGems() {
		// Toggling means a second press of Buy Gems closes the window again; the leaderboard and
		// gem store methods behave the same way.
		menuCashStoreWindow.toggleVisible();
	}

	protected void showLeaderboardWindow() {
		menuLeaderboardWindow.toggleVisible();
	}

	protected void showGemStoreWindow() {
		menuGemStoreWindow.toggleVisible();
	}

	protected void exitGame() {
		System.exit(0);
	}

	protected void enterWorld() {
		// A checked index of -1 means no button is checked, which the minimum check count allows
		// only when the group is empty, so with no characters this returns before characters is
		// indexed.
		Gdx.app.log("DBG", "selected index=" + characterGrp.getCheckedIndex());
		if (characterGrp.getCheckedIndex() == -1) return;

		game.playSFX(Assets.sfxMenu1);

		// The character comes from selectedCharacterIndex, set by setCharacters and the icon touch
		// listener. The group's checked index is used only to test that something is selected.
		game.currentClass = characters.get(selectedCharacterIndex).classId;
		game.playerName = characters.get(selectedCharacterIndex).name;
		// The skill window is rebuilt for the new class only when the HUD already exists.
		if (game.uiHUDInitialized) {
			game.gameWorldScreen.uiHUD.uiSkillWindow.reloadClassTable(characters.get(selectedCharacterIndex).classId);
		}

		// try to connect to game manager
		game.connectToGameManager();

		if (game.gameManagerClient != null) {
			game.setScreen(game.loadingScreen);
		}
	}

	protected void createNewCharacter() {
		// The creation window opens when no list is loaded or slots exceed the count: 2 slots and
		// 1 character opens it, while 2 slots and 2 characters shows the slots dialog.
		if (characters == null || game.characterSlots > characters.size) {
			createCharacterWindow.setVisible(true);
		} else {
			Dialog dialog = new Dialog("Character Slots", Assets.skin, "dialog") {
				@Override
				public void result(Object obj) {
					// obj is the value given to dialog.button, so true opens the gem store and
					// false just lets the dialog close.
					if (((Boolean) obj)) {
						showGemStoreWindow();
					}
				}
			};
			dialog.text(" You do not have enough Character Slots! \n You can buy additional Slots in the Gem Store. \n\n");
			dialog.button("  Gem Store  ", true); // sends "true" as the result
			dialog.button("  Cancel  ", false); // sends "false" as the result
			dialog.show(stage);
		}
	}

	public void resetInputProcessor() {
		// Reinstalls the stage as the input processor, the same step createUI performs at startup.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// stage.draw renders with the stage's own batch; this screen's batch only brackets it and
		// the window draw calls.
		batch.begin();

		// act runs before draw so actions and layout changes from this frame appear in the same
		// frame.
		stage.act(delta);
		stage.draw();

		// These three windows also get their own draw call each frame, and only while their window
		// is visible.
		if (loginWindow.getWindow().isVisible()) {
			loginWindow.draw(delta);
		}
		if (accountWindow.getWindow().isVisible()) {
			accountWindow.draw(delta);
		}
		if (createCharacterWindow.getWindow().isVisible()) {
			createCharacterWindow.draw(delta);
		}

		batch.end();

	}

	@Override
	public void resize(int width, int height) {
		// Passing true centers the camera on the world; resetting it to 500, 312.5 keeps the
		// 1000x625 layout centered, so if the width extends to 1200 the extra 200 units split 100
		// on each side.
		stage.getViewport().update(width, height, true);
		// center
		stage.getCamera().position.set(1000 * 0.5f, 625 * 0.5f, 0);
		Gdx.app.log("DBG", "Resize");
	}

	@Override
	public void show() {
		// Load Background Image
		Assets.assetManager.load("textures/Menuscreen1.png", Texture.class);
		// finishLoading blocks until the queued texture is loaded, so the get on the next line
		// cannot find it missing.
		Assets.assetManager.finishLoading();
		Texture bgScreenTex = Assets.assetManager.get("textures/Menuscreen1.png", Texture.class);
		// Takes a 1000x625 region from the texture's top-left corner to match the virtual world
		// size.
		screenBg = new Image(new TextureRegion(bgScreenTex, 1000, 625));
		stage.addActor(screenBg);
		// toBack moves the image to the first child index so it draws beneath every menu widget.
		screenBg.toBack();

		// music
		game.musicManager.setPlayList(Assets.MUSIC_MENU_PLAYLIST);
		// The menu playlist is set each time the screen is shown, then starts with a fade-in.
		game.musicManager.playFirstFadeIn();
	}

	@Override
	public void hide() {
		// Remove Background Image
		screenBg.remove();
		Assets.assetManager.unload("textures/Menuscreen1.png");
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Textures and skins come from Assets and are not released here.
		stage.dispose();
		batch.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Returning false reports each event as unhandled.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Rebuilds the selection table as two rows: class icons on top and name/level/class labels
	 * below. The 20x20 empty labels between entries keep each label in the same column as its
	 * icon. An empty list leaves the field an empty array and the table empty.
	 */
	public void setCharacters(Array<DataNetwork.CharacterSummary> _characters) {
		// Clearing both the table and the group keeps repeated calls from piling up old icons,
		// labels and checked state.
		buttonContainer.reset();
		// reset
		characterGrp.clear();
		// An empty list stores a fresh empty array, leaving the table and group empty.
		if (_characters.size > 0) {
			characters = _characters;
			for (int i = 0; i < _characters.size; ++i) {
				final int index = i;
				final int dbId = _characters.get(i).dbId;
				final int clsId = _characters.get(i).classId;
				final String lastMap = _characters.get(i).lastMap;
				// The unchecked icon is the up image; the pressed and checked images both use the
				// checked icon.
				ImageButton b = new ImageButton(new TextureRegionDrawable(getClassImage(_characters.get(i).classId, false)), new TextureRegionDrawable(getClassImage(_characters.get(i).classId, true)),
						new TextureRegionDrawable(getClassImage(_characters.get(i).classId, true)));
				b.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						Gdx.app.log("DBG", "select char pressed");
						// A touch updates the game's character id and class and this screen's
						// index immediately, before enterWorld reads them.
						game.characterDbId = dbId;
						game.currentClass = clsId;
						selectedCharacterIndex = index;
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					}

				});
				// The first button added becomes checked because the group requires at least one
				// checked button.
				characterGrp.add(b);
				// Each cell is 80% of the icon region, so a 100x120 icon gets an 80x96 cell.
				buttonContainer.add(b).size(0.8f * getClassImage(_characters.get(i).classId, false).getRegionWidth(), 0.8f * getClassImage(_characters.get(i).classId, false).getRegionHeight());
				// Spacers go only between entries, so with 3 characters each row has 5 cells and
				// every label lines up under its icon.
				if (i < _characters.size - 1) {
					buttonContainer.add(new Label("", skin)).size(20, 20);
				}
			}
			// Ends the icon row so the labels start a second row.
			buttonContainer.row();
			// The group checks its first button, so the first character is the selected one.
			selectedCharacterIndex = 0;
			// The first button is the one the group checked, so the first character's id becomes
			// current to match.
			game.characterDbId = _characters.get(0).dbId;

			for (int i = 0; i < _characters.size; ++i) {
				// Builds text such as "Name" over "L12 Mage" from the name, level and class.
				Label l = new Label(_characters.get(i).name + "\nL" + _characters.get(i).level + " " + getClassString(_characters.get(i).classId), skin);
				buttonContainer.add(l);
				if (i < _characters.size - 1) {
					buttonContainer.add(new Label("", skin)).size(20, 20);
				}
			}
		}
		else {
			characters = new Array<DataNetwork.CharacterSummary>();
		}
		Gdx.app.log("DBG", "Characters:"+_characters);
	}

	/**
	 * Class 0 maps to the warrior icon, 1 to the mage and 2 to the ranger; any other id returns
	 * null.
	 */
	private TextureRegion getClassImage(int classId, boolean checked) {
		if (classId == 1) return (checked ? Assets.mageIconChecked : Assets.mageIcon);
		if (classId == 0) return (checked ? Assets.warriorIconChecked : Assets.warriorIcon);
		if (classId == 2) return (checked ? Assets.rangerIconChecked : Assets.rangerIcon);
		return null;
	}

	/**
	 * Uses the same id mapping as getClassImage for the label text; other ids return null.
	 */
	private CharSequence getClassString(int classId) {
		if (classId == 1) return "Mage";
		if (classId == 2) return "Ranger";
		if (classId == 0) return "Warrior";
		return null;
	}

	public Array<DataNetwork.CharacterSummary> getCharacters() {
		// Creates the empty array on first use so callers get a list, not null.
		if (characters == null) {
			characters = new Array<DataNetwork.CharacterSummary>();
		}
		return characters;
	}

	public void updateLoginInfo() {
		// Reveals every menu widget, then refreshes values from the game's account fields; call
		// this after login data arrives.
		buttonContainer.setVisible(true);
		createNewCont.setVisible(true);
		enterWorldCont.setVisible(true);
		exitCont.setVisible(true);
		buyCont.setVisible(true);
		gemsLabelCont.setVisible(true);
		gemsIconCont.setVisible(true);
		slotsLabelCont.setVisible(true);
		leaderboardCont.setVisible(true);
		storeCont.setVisible(true);
		premiumTextLabelCont.setVisible(true);
		premiumStateLabelCont.setVisible(true);
		xpBoostLabelCont.setVisible(true);

		xpBoostStateLabelCont.setVisible(true);
		slotsStateLabelCont.setVisible(true);

		gemsLabel.setText(game.gems + "");
		// Relaying out the container before reading gemsLabel's width lets the new gem count's
		// size feed the position below.
		gemsLabelCont.invalidate();
		gemsLabelCont.validate();
		gemsIconCont.invalidate();
		gemsIconCont.validate();
		// Puts the gem icon 15 units right of the Buy Gems button's midpoint and 20 units below
		// its container's y.
		gemsIconCont.setPosition(buyCont.getX() + buyButton.getWidth() * 0.5f + 1.5f * margin, buyCont.getY() - 20);
		// The count label sits one margin after the icon, centered on the icon's vertical middle.
		gemsLabelCont.setPosition(gemsIconCont.getX() + margin + gemsIconCont.getWidth() + gemsLabel.getWidth() * 0.5f, gemsIconCont.getY() + gemsIconCont.getHeight() * 0.5f);

		premiumTextLabelCont.invalidate();
		premiumTextLabelCont.validate();
		// The status block uses x 840 for names and x 940 for values, in rows at y 565, 545 and
		// 525.
		premiumTextLabelCont.setPosition(840 + 0.5f * premiumTextLabel.getWidth(), 625 - 6.0f * margin);
		// Any remaining premium time shows Active in orange; zero or negative time shows Inactive
		// in gray.
		if (game.premiumTimeLeft > 0) {
			premiumStateLabel.setText("Active");
			premiumStateLabel.setColor(Color.ORANGE);
		}
		else {
			premiumStateLabel.setText("Inactive");
			premiumStateLabel.setColor(Color.GRAY);
		}

		premiumStateLabelCont.invalidate();
		premiumStateLabelCont.validate();
		premiumStateLabelCont.setPosition(940 + 0.5f * premiumStateLabel.getWidth(), 625 - 6.0f * margin);

		xpBoostLabelCont.invalidate();
		xpBoostLabelCont.validate();
		xpBoostLabelCont.setPosition(840 + 0.5f * xpBoostLabel.getWidth(), 625 - 8.0f * margin);
		xpBoostStateLabel.setText(game.xpBoost + "%");
		// Boost colors: 50 or more orange, 1 to 49 yellow, otherwise white, so a 25 boost shows
		// "25%" in yellow.
		if (game.xpBoost >= 50) xpBoostStateLabel.setColor(Color.ORANGE);
		else if (game.xpBoost > 0) xpBoostStateLabel.setColor(Color.YELLOW);
		else xpBoostStateLabel.setColor(Color.WHITE);
		xpBoostStateLabelCont.invalidate();
		xpBoostStateLabelCont.validate();
		xpBoostStateLabelCont.setPosition(940 + 0.5f * xpBoostStateLabel.getWidth(), 625 - 8.0f * margin);

		slotsLabelCont.invalidate();
		slotsLabelCont.validate();
		slotsLabelCont.setPosition(840 + 0.5f * slotsLabel.getWidth(), 625 - 10.0f * margin);
		// Without a list the text reads "0 / " plus the slot total; with 3 of 3 slots used it
		// shows "3 / 3" in orange, and with 2 of 3 in white.
		if (characters == null) {
			slotsStateLabel.setColor(Color.LIGHT_GRAY);
			slotsStateLabel.setText("0 / " + game.characterSlots);
		}
		else {
			slotsStateLabel.setText("" + characters.size + " / " + game.characterSlots);
			if (characters.size >= game.characterSlots) slotsStateLabel.setColor(Color.ORANGE);
			else slotsStateLabel.setColor(Color.WHITE);
		}

		slotsStateLabelCont.invalidate();
		slotsStateLabelCont.validate();
		slotsStateLabelCont.setPosition(940 + 0.5f * slotsStateLabel.getWidth(), 625 - 10.0f * margin);
	}

	public Stage getStage() {
		// Gives callers the same stage that holds the menu actors and windows.
		return stage;
	}

}
