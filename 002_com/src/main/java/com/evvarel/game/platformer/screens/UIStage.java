/*
 * Builds and runs the in-game heads-up layer on a scene2d Stage: the status bar (coins, gems,
 * lives, hearts), the on-screen movement and action buttons, the conversation banners, and the
 * level-complete, defeat and game-over panels. init must run first, because it builds every actor
 * once through createUI and its two panel builders, and most other public methods assume those
 * actors exist. Touch listeners pass button presses to the game world screen's controller. Outcome
 * handlers such as onLevelComplete and onDeath read game.progress, fill the shared labels and
 * toggle visibility. Panels close through hideLevelComplete and hideDeath followed by
 * showButtons(true), and update must be called every frame to advance actions and draw.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.controller.ControllerManager;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The Class UIStage.
 */
public class UIStage {
	
	/** The Constant STATUS_Y. */
	private static final float STATUS_Y = 976;
	
	/** The Constant HEARTH_START_X. */
	private static final float HEARTH_START_X = 330;
	
	/** The Constant HEARTH_SPACING. */
	private static final float HEARTH_SPACING = 68;
	
	/** The Constant LEVEL_COMPLETE_WIDTH. */
	private static final float LEVEL_COMPLETE_WIDTH = 700;
	
	/** The Constant LEVEL_COMPLETE_HEIGHT. */
	private static final float LEVEL_COMPLETE_HEIGHT = 700;
	
	/** The Constant POT_WINDOW_WIDTH. */
	private static final float POT_WINDOW_WIDTH = 1260;
	
	/** The Constant POT_WINDOW_HEIGHT. */
	private static final float POT_WINDOW_HEIGHT = 875;
	
	/** The Constant DEFEAT_WINDOW_WIDTH. */
	public static final float DEFEAT_WINDOW_WIDTH = 550;
	
	/** The Constant DEFEAT_WINDOW_HEIGHT. */
	public static final float DEFEAT_WINDOW_HEIGHT = 400;


	/** The left button. */
	public Image leftButton;
	
	/** The right button. */
	public Image rightButton;
	
	/** The jump button. */
	public Image jumpButton;
	
	/** The attack button. */
	public Image attackButton;
	
	/** The pot button. */
	public Image potButton;
	
	/** The refernce game. */
	private PlatformerGame game;
	
	/** The stage. */
	public Stage stage;
	
	/** The skin. */
	private Skin skin;

	
	/** The left container. */
	private Container<Image> leftContainer;
	
	/** The right container. */
	private Container<Image> rightContainer;
	
	/** The jump container. */
	private Container<Image> jumpContainer;
	
	/** The attack container. */
	private Container<Image> attackContainer;
	
	/** The pot container. */
	private Container<Image> potContainer;

	/** The fade overlay. */
	public Image fadeOverlay;
	
	/** The hearth on. */
	private Array<Image> hearthOn = new Array<Image>(7);
	
	/** The hearth off. */
	private Array<Image> hearthOff = new Array<Image>(7);
	
	/** The actual width. */
	public float actualWidth;
	
	/** The actual height. */
	public float actualHeight;
	
	/** The actual ratio. */
	public float actualRatio;

	/** The screen flash. */
	public Image screenFlash;
	
	/** The coin label. */
	private Label coinLabel;
	
	/** The lives left label. */
	private Label livesLeftLabel;
	
	/** The gem label. */
	private Label gemLabel;

	/** The conv label top. */
	private Label convLabelTop;
	
	/** The conv label bottom. */
	private Label convLabelBottom;
	
	/** The inited. */
	public boolean inited = false;

	/** The move to action bottom. */
	private MoveToAction moveToActionBottom = new MoveToAction();
	
	/** The move to action top. */
	private MoveToAction moveToActionTop = new MoveToAction();
	
	/** The level complete window. */
	private Window levelCompleteWindow;
	
	/** The defeat window. */
	private Window defeatWindow;
	
	/** The restart image. */
	private Image restartImage;
	
	/** The restart image off. */
	private Image restartImageOff;
	
	/** The next image. */
	private Image nextImage;
	
	/** The map image. */
	private Image mapImage;
	
	/** The stars bg image. */
	private Image starsBgImage;
	
	/** The star 1 image. */
	private Image star1Image;
	
	/** The star 2 image. */
	private Image star2Image;
	
	/** The star 3 image. */
	private Image star3Image;

	/** The next level. */
	private int nextLevel;
	
	/** The score label. */
	private Label scoreLabel;
	
	/** The time label. */
	private Label timeLabel;
	
	/** The coin C label. */
	private Label coinCLabel;
	
	/** The score text label. */
	private Label scoreTextLabel;
	
	/** The coin text label. */
	private Label coinTextLabel;
	
	/** The time text label. */
	private Label timeTextLabel;
	
	/** The shop image. */
	private Image shopImage;
	
	/** The video image. */
	private Image videoImage;
	
	/** The lives label. */
	private Label livesLabel;
	
	/** The lives text label. */
	private Label livesTextLabel;
	
	/** The pot dis button. */
	private Image potDisButton;
	
	/** The pot dis container. */
	private Container<Image> potDisContainer;
	
	/** The potion window. */
	private PotionsWindow potionWindow;
	
	/** The restart death image. */
	private Image restartDeathImage;
	
	/** The map death image. */
	private Image mapDeathImage;
	
	/** The defeat message label. */
	private Label defeatMessageLabel;
	
	/** The game over image. */
	private Image gameOverImage;
	
	/** The game over message label. */
	private Label gameOverMessageLabel;

	/**
	 * Instantiates a new UI stage.
	 * 
	 * @param game
	 *            the game
	 */
	public UIStage(PlatformerGame game) {
		this.game = game;
		this.stage = new Stage();
		// The world keeps a height of 1080 and stretches its width between 1440 and 2400 to suit
		// the screen's aspect, so all layout below is in these world units; a 1920 by 1080 screen,
		// for example, gives a 1920 by 1080 world.
		this.stage.setViewport(new ExtendViewport(1440, 1080, 2400, 1080));
		// The skin comes from Assets, so it must be loaded before this constructor runs; no actors
		// are built here, which waits for init.
		this.skin = Assets.skin;
	}

	/**
	 * Creates the ui.
	 */
	private void createUI() {
		// World size is read once and cached; every later position, including those in the panel
		// builders and the slide animations, uses these fields and does not query the viewport
		// again.
		actualWidth = stage.getViewport().getWorldWidth();
		actualHeight = stage.getViewport().getWorldHeight();
		// Within the viewport limits this ranges from about 1.33 to about 2.22; in this class it
		// only chooses the banner font scale below.
		actualRatio = actualWidth / actualHeight;

		screenFlash = new Image(Assets.flashTex);
		screenFlash.setSize(actualWidth, actualHeight);
		screenFlash.setColor(1,1,1,1);
		// Like fadeOverlay, this is public and starts hidden; nothing in this class makes it
		// visible.
		screenFlash.setVisible(false);
		stage.addActor(screenFlash);

		fadeOverlay = new Image(Assets.blackTex);
		// The overlay is 10% larger than the world and shifted back 5% on each axis, so it covers
		// the world with a margin; at 1440 by 1080 it spans 1584 by 1188 starting at (-72, -54).
		fadeOverlay.setSize(actualWidth * 1.1f, actualHeight * 1.1f);
		fadeOverlay.setPosition(-actualWidth * 0.05f, -actualHeight * 0.05f);
		fadeOverlay.setVisible(false);
		stage.addActor(fadeOverlay);

		LabelStyle style = new LabelStyle();
		style.background = skin.getDrawable("labelBG");
		style.font = Assets.smallTextFont;

		// The bottom banner fills the lowest fifth of the world and is moved by the animate*Bottom
		// methods; the top banner below fills the highest fifth.
		convLabelBottom = new Label("", style);
		convLabelBottom.setAlignment(Align.center);
		convLabelBottom.setSize(actualWidth, actualHeight * 0.2f);
		convLabelBottom.setPosition(0, 0);
		convLabelBottom.setVisible(false);
		// Narrower worlds, with a ratio under 1.5 (4:3 is 1.33), get the smaller 1.05 scale, so
		// text takes less width where the world is narrow.
		if (actualRatio < 1.5f)
			convLabelBottom.setFontScale(1.05f);
		else
			convLabelBottom.setFontScale(1.2f);

		convLabelTop = new Label("", style);
		convLabelTop.setPosition(0, actualHeight * 0.8f);
		convLabelTop.setSize(actualWidth, actualHeight * 0.2f);
		convLabelTop.setVisible(false);
		// The banners are added after the flash and fade images, so they draw above them; the
		// status items and buttons added later draw above the banners unless animateInTop brings
		// the top one forward.
		stage.addActor(convLabelTop);
		stage.addActor(convLabelBottom);

		Image gemImage = new Image(Assets.gemTex);
		Image prevImage = new Image(Assets.prevTex);
		Image shopImage = new Image(Assets.gemshopTex);
		Image potionImage = new Image(Assets.potionTex);
		Image coinImage = new Image(Assets.coinTex);
		Image livesImage = new Image(Assets.livesTex);

		// Icons are 134 units square with a 20-unit margin from the top-left corner. The shop and
		// potion icons mirror this from the right edge, each 154 units further left than the one
		// before.
		prevImage.setPosition(20, actualHeight - 20 - 134);
		prevImage.setSize(134, 134);
		prevImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				prev();
			}
		});
		stage.addActor(prevImage);

		shopImage.setPosition(actualWidth - 134 - 20, actualHeight - 20 - 134);
		shopImage.setSize(134, 134);
		shopImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showGemShopWindow();
			}
		});
		stage.addActor(shopImage);

		potionImage.setPosition(actualWidth - 134 - 20 - 134 - 20, actualHeight - 20 - 134);
		potionImage.setSize(134, 134);
		potionImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showPotionWindow();
			}
		});
		stage.addActor(potionImage);

		// Status items are anchored to the right edge with offsets that clear the two top-right
		// icons, so they move with the world width; at width 1440 the coin icon lands at x 846 and
		// the gem icon at x 996. Labels sit 12 units above STATUS_Y to line up with the icons.
		coinImage.setPosition(actualWidth - 320 - 120 - 134 - 20, STATUS_Y);
		coinImage.setSize(69, 69);
		stage.addActor(coinImage);

		coinLabel = new Label("0", skin);
		coinLabel.setPosition(actualWidth - 240 - 120 - 134 - 20, STATUS_Y + 12);
		stage.addActor(coinLabel);

		gemImage.setPosition(actualWidth - 170 - 120 - 134 - 20, STATUS_Y);
		gemImage.setSize(64, 64);
		stage.addActor(gemImage);

		gemLabel = new Label("0", skin);
		gemLabel.setPosition(actualWidth - 90 - 120 - 134 - 20, STATUS_Y + 12);
		stage.addActor(gemLabel);

		livesImage.setPosition(192, STATUS_Y + 2);
		livesImage.setSize(69, 69);
		stage.addActor(livesImage);

		// The initial text is replaced by the real lives count when init calls
		// updateAllCollectibles.
		livesLeftLabel = new Label("x 5", skin);
		livesLeftLabel.setPosition(272, STATUS_Y + 12);
		stage.addActor(livesLeftLabel);

		// Seven full hearts and seven gray ones share the same slots, 68 units apart from x 330,
		// so slot 6 sits at x 738; updateHealth shows one image of each pair. The array size of 7
		// caps how many hearts can appear.
		for (int i = 0; i < 7; i++) {
			hearthOn.add(new Image(Assets.hearthTex));
			hearthOn.get(i).setPosition(HEARTH_START_X + HEARTH_SPACING * i, STATUS_Y);
			hearthOn.get(i).setSize(64, 64);
			stage.addActor(hearthOn.get(i));
			hearthOn.get(i).setVisible(false);
		}

		for (int i = 0; i < 7; i++) {
			hearthOff.add(new Image(Assets.hearthGrayTex));
			hearthOff.get(i).setPosition(HEARTH_START_X + HEARTH_SPACING * i, STATUS_Y);
			hearthOff.get(i).setSize(60, 60);
			stage.addActor(hearthOff.get(i));
			hearthOff.get(i).setVisible(false);
		}

		leftButton = new Image(Assets.leftTex);
		rightButton = new Image(Assets.rightTex);
		jumpButton = new Image(Assets.upTex);
		attackButton = new Image(Assets.attackTex);
		potButton =  new Image(Assets.gameWorldAtlas.findRegion("potion_use"));
		potDisButton =  new Image(Assets.potionDisTex);

		// Each button sits in a fixed-size Container sized from settings.buttonSize, so
		// updateUISize can resize it later by rebuilding the container. The height rises by 0.3 of
		// any size above 140, so a size of 180 puts the left button at y 147.
		leftContainer = new Container<Image>(leftButton).size(game.settings.buttonSize, game.settings.buttonSize)
				.fill(true);
		leftContainer.setPosition(200, 135f + (game.settings.buttonSize - 140) * 0.3f);
		stage.addActor(leftContainer);

		rightContainer = new Container<Image>(rightButton).size(game.settings.buttonSize, game.settings.buttonSize)
				.fill(true);
		// The right button sits 5 units to the right of the left one on a slightly lower base; at
		// size 180 it lands at x 385, y 120.
		rightContainer.setPosition(200 + game.settings.buttonSize + 5, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(rightContainer);

		jumpContainer = new Container<Image>(jumpButton).size(game.settings.buttonSize, game.settings.buttonSize)
				.fill(true);
		// Jump mirrors left from the right edge at x = width - 200. Attack and the potion slot
		// each step further left by one button plus 5 units.
		jumpContainer.setPosition(actualWidth - 200, 135f + (game.settings.buttonSize - 140) * 0.3f);
		stage.addActor(jumpContainer);

		attackContainer = new Container<Image>(attackButton).size(game.settings.buttonSize, game.settings.buttonSize)
				.fill(true);
		attackContainer.setPosition(actualWidth - 200 - game.settings.buttonSize - 5, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(attackContainer);

		// The usable and disabled potion buttons share one slot; showButtons and updatePotions
		// decide which of the two is visible.
		potContainer = new Container<Image>(potButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		potContainer.setPosition(actualWidth - 200 - game.settings.buttonSize*2 - 10, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(potContainer);
		
		potDisContainer = new Container<Image>(potDisButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		potDisContainer.setPosition(actualWidth - 200 - game.settings.buttonSize*2 - 10, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(potDisContainer);


		// Movement and jump are held states. touchDown returns true so this listener also receives
		// the matching touchUp, which clears the flag when the finger lifts.
		leftButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setLeftPressed(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setLeftPressed(false);
			}

		});

		jumpButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setJumpPressed(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setJumpPressed(false);
				// Releasing jump clears jumpHold on the controller as well as the pressed flag.
				game.gameWorldScreen.getController().jumpHold = false;
			}

		});
		
		attackButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Attack and potion trigger an action on press and only reset a flag on release.
				game.gameWorldScreen.getController().doAttack();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setAttack(false);
			}

		});
		
		potButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().doPotion();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setPotion(false);
			}

		});

		rightButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setRightPressed(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.gameWorldScreen.getController().setRightPressed(false);
			}

		});

		// The panels are built after the buttons, so their actors draw over the controls.
		createLevelCompleteGUI();
		createDefeatGUI();

		// The potion window is built once here and starts hidden; showPotionWindow only makes it
		// visible. equip receives the selected potion index plus one.
		potionWindow = new PotionsWindow(game, "", skin);
		potionWindow.setSize(POT_WINDOW_WIDTH, POT_WINDOW_HEIGHT);
		potionWindow.setPosition(actualWidth * 0.5f - POT_WINDOW_WIDTH * 0.5f, actualHeight * 0.5f - POT_WINDOW_HEIGHT * 0.5f);
		stage.addActor(potionWindow);
		potionWindow.setVisible(false);
		potionWindow.equip(game.progress.getSelectedPotion() + 1);

		// Showing the buttons here also runs updatePotions, which picks which potion slot image
		// appears.
		showButtons(true);
	}

	/**
	 * Show potion window.
	 */
	protected void showPotionWindow() {
		// The same potion window instance is reused on every open, unlike the gem shop, which is
		// built anew on each call.
		potionWindow.setVisible(true);
	}

	/**
	 * Prev.
	 */
	public void prev() {
		// Leaves the level for level select without any result panel, and saves progress to the
		// current slot on the way out.
		game.stopCurrentMusic();
		game.screenTransition(game.gameWorldScreen, game.levelSelectScreen, 0.5f, 0.5f);
		game.progress.saveSlot(game.currentSlot);
	}

	/**
	 * Go next.
	 */
	public void goNext() {
		// Does nothing before init has built the panels. The first visible panel, in this order,
		// decides the action: the star background marks a level win, the defeat window marks a
		// death, and the game-over label marks game over. Game over reuses the level-complete
		// window but never shows the stars. With no panel open, nothing happens.
		if (!inited) return;
		if (starsBgImage.isVisible()) {
			// nextLevel holds the number that onLevelComplete received, so this loads whatever
			// value the caller passed there.
			game.gameWorld.load(nextLevel);
			showButtons(true);
			hideLevelComplete();
			hideDeath();
		} else if (defeatWindow.isVisible()) {
			// Works like the restart image: it reloads the level stored in progress.
			game.gameWorld.load(game.progress.level);
			showButtons(true);
			hideLevelComplete();
			hideDeath();
		} else if (gameOverMessageLabel.isVisible()) {
			// From game over, both goNext and goBack lead to the main menu.
			showButtons(true);
			hideLevelComplete();
			hideDeath();
			game.screenTransition(game.gameWorldScreen, game.mainMenuScreen, 0.5f, 0.5f);
		}
	}

	/**
	 * Go back.
	 */
	public void goBack() {
		// Mirrors goNext for the map choice: a level win and a defeat both go to level select, and
		// game over goes to the main menu. Nothing happens before init or when no panel is open.
		if(!inited) return;
		if (starsBgImage.isVisible()) {
			game.screenTransition(game.gameWorldScreen, game.levelSelectScreen, 0.5f, 0.5f);
			showButtons(true);
			hideLevelComplete();
			hideDeath();
		}
		else if (defeatWindow.isVisible()) {
			game.screenTransition(game.gameWorldScreen, game.levelSelectScreen, 0.5f, 0.5f);
			showButtons(true);
			hideLevelComplete();
			hideDeath();
		} else if (gameOverMessageLabel.isVisible()) {
			showButtons(true);
			hideLevelComplete();
			hideDeath();
			game.screenTransition(game.gameWorldScreen, game.mainMenuScreen, 0.5f, 0.5f);
		}
	}

	/**
	 * Creates the level complete gui.
	 */
	private void createLevelCompleteGUI() {
		// The window only provides the frame and the game-over title. The buttons, stars and
		// labels are separate stage actors placed from the window's position at build time, so
		// moving the window later would leave them behind.
		levelCompleteWindow = new Window("", skin);
		levelCompleteWindow.setTouchable(null);
		levelCompleteWindow.setResizable(false);
		levelCompleteWindow.setMovable(false);
		levelCompleteWindow.setModal(true);
		levelCompleteWindow.setSize(LEVEL_COMPLETE_WIDTH, LEVEL_COMPLETE_HEIGHT);
		// The window is centered and raised 75 units; at 1440 by 1080 its corner lands at (370,
		// 265).
		levelCompleteWindow.setPosition(actualWidth * 0.5f - LEVEL_COMPLETE_WIDTH * 0.5f,
				actualHeight * 0.5f - LEVEL_COMPLETE_HEIGHT * 0.5f + 75);
		levelCompleteWindow.setVisible(false);
		stage.addActor(levelCompleteWindow);

		restartImage = new Image(Assets.restartTex);
		// Action images hang 50 units below the window's bottom edge in three slots at 25%, 50%
		// and 75% of its width. Restart, its gray version and the video image share the center
		// slot, and map and the game-over image share the left one, so the outcome decides which
		// one shows.
		restartImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - restartImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		restartImage.setVisible(false);
		
		// The gray restart image has no listener, so when it is shown the center slot does nothing
		// on click.
		restartImageOff = new Image(Assets.gameWorldAtlas.findRegion("restart_gray"));
		restartImageOff.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - restartImageOff.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		restartImageOff.setVisible(false);


		nextImage = new Image(Assets.nextTex);
		nextImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.75f - nextImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		nextImage.setVisible(false);

		mapImage = new Image(Assets.mapTex);
		mapImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.25f - mapImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		mapImage.setVisible(false);
		
		videoImage = new Image(Assets.gameWorldAtlas.findRegion("video"));
		videoImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - videoImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		videoImage.setVisible(false);
		
		gameOverImage = new Image(Assets.gameWorldAtlas.findRegion("prev2"));
		gameOverImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.25f - gameOverImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		gameOverImage.setVisible(false);
		
		// The game-over title sits inside the window's table, pushed up by a 375-unit bottom pad,
		// and stays hidden except in onGameOver.
		gameOverMessageLabel = new Label("GAME OVER", skin);
		gameOverMessageLabel.setFontScale(1.75f, 1.75f);

		Table t = new Table();
		t.row();
		t.add(gameOverMessageLabel).fill().padBottom(375);
		gameOverMessageLabel.setVisible(false);
		levelCompleteWindow.add(t).fill();

		// Stars sit 500 units above the window's bottom. The big middle star is 10 units higher,
		// and the two small ones are 120 units to either side.
		starsBgImage = new Image(Assets.starsBgTex);
		starsBgImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - starsBgImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() + 500);
		starsBgImage.setVisible(false);

		star1Image = new Image(Assets.starBigTex);
		star1Image.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - star1Image.getWidth() * 0.5f,
				levelCompleteWindow.getY() + 510);
		star1Image.setVisible(false);

		star2Image = new Image(Assets.starSmallTex);
		star2Image.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - star2Image.getWidth() * 0.5f - 120,
				levelCompleteWindow.getY() + 500);
		star2Image.setVisible(false);

		star3Image = new Image(Assets.starSmallTex);
		star3Image.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.5f - star3Image.getWidth() * 0.5f + 120,
				levelCompleteWindow.getY() + 500);
		star3Image.setVisible(false);

		LabelStyle scoreLabelStyle = new LabelStyle();
		scoreLabelStyle.background = skin.getDrawable("label-blue");
		scoreLabelStyle.font = Assets.smallTextFont;
		LabelStyle coinLabelStyle = new LabelStyle();
		coinLabelStyle.background = skin.getDrawable("label-red");
		coinLabelStyle.font = Assets.smallTextFont;
		LabelStyle textLabelStyle = new LabelStyle();
		textLabelStyle.background = skin.getDrawable("label-bg2");
		textLabelStyle.font = Assets.smallTextFont;

		scoreLabel = new Label("Score", scoreLabelStyle);
		scoreLabel.setVisible(false);
		scoreLabel.setSize(35 * 4, 50);
		
		// Each row pairs a short colored tag label with a wider value label behind it. The value
		// label starts at x + 122.5 and is about 455 wide, so its center falls at x + 350, the
		// window's middle, and the tag sits 12 units in over its left end.
		scoreLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 175);
	
		// This initial text is replaced by onLevelComplete or onGameOver before the label is
		// shown. The leading spaces push the centered value to the right of the tag.
		scoreTextLabel = new Label("     1544", textLabelStyle);		
		scoreTextLabel.setVisible(false);
		scoreTextLabel.setAlignment(Align.center);
		scoreTextLabel.setSize(454.99997f, 60);		
		scoreTextLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f, levelCompleteWindow.getY() + 175 - 4);

		coinCLabel = new Label("Coins", coinLabelStyle);
		coinCLabel.setVisible(false);
		coinCLabel.setSize(35 * 4, 50);
		
		// Rows are 100 units apart: score at 175, coins at 275 and time at 375 above the window's
		// bottom.
		coinCLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 275);
		
		coinTextLabel = new Label("     34", textLabelStyle);
		coinTextLabel.setVisible(false);
		coinTextLabel.setAlignment(Align.center);
		coinTextLabel.setSize(454.99997f, 60);		
		coinTextLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f , levelCompleteWindow.getY() + 275 - 4);

		timeLabel = new Label("Time", coinLabelStyle);
		timeLabel.setVisible(false);
		timeLabel.setSize(35 * 4, 50);
		timeLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 375);
		
		timeTextLabel = new Label("     64", textLabelStyle);
		timeTextLabel.setVisible(false);
		timeTextLabel.setAlignment(Align.center);
		timeTextLabel.setSize(454.99997f, 60);		
		timeTextLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f , levelCompleteWindow.getY() + 375 - 4);

		// The order of adding sets the drawing order: value labels go in before their tags so the
		// tags draw on top, and the stars go in after their background.
		stage.addActor(restartImage);
		stage.addActor(restartImageOff);
		stage.addActor(nextImage);
		stage.addActor(mapImage);
		stage.addActor(videoImage);
		stage.addActor(gameOverImage);

		stage.addActor(scoreTextLabel);
		stage.addActor(coinTextLabel);
		stage.addActor(timeTextLabel);
		stage.addActor(scoreLabel);
		stage.addActor(coinCLabel);
		stage.addActor(timeLabel);

		stage.addActor(starsBgImage);
		stage.addActor(star1Image);
		stage.addActor(star2Image);
		stage.addActor(star3Image);
		
		// From game over this image leaves the world for the main menu, hiding both panels first.
		gameOverImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showButtons(true);
				hideLevelComplete();
				hideDeath();
				game.screenTransition(game.gameWorldScreen, game.mainMenuScreen, 0.5f, 0.5f);
			}
		});

		mapImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Map, next and restart all end by restoring the buttons and hiding both panels,
				// whichever one was open.
				game.screenTransition(game.gameWorldScreen, game.levelSelectScreen, 0.5f, 0.5f);
				showButtons(true);
				hideLevelComplete();
				hideDeath();
			}
		});
		
		videoImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The player is asked first; the video only plays if the dialog answer is yes.
				askShowVideo();
			}
		});
		

		nextImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.gameWorld.load(nextLevel);
				showButtons(true);
				hideLevelComplete();
				hideDeath();
			}
		});

		restartImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.gameWorld.load(game.progress.level);
				showButtons(true);
				hideLevelComplete();
				hideDeath();
			}
		});
	}

	/**
	 * Ask show video.
	 */
	protected void askShowVideo() {
		// The result callback receives the object bound to the pressed button or key: true for Yes
		// or Enter, false for No or Escape. Either answer is reported to the session metrics, and
		// only true triggers the game-over video ad.
		MyIconDialog d = new MyIconDialog("", skin, "dialog", new Image(
				Assets.gameWorldAtlas.findRegion("video"))) {
            @Override
            protected void result (final Object object) {
                boolean watchVideo = (Boolean)object;
                if(watchVideo){
                	game.showGameOverVideoAd();
                	game.session.updateVideoMetric(true);
                }else{
                	game.session.updateVideoMetric(false);
                }
            }
        };

        // Table defaults only affect cells added after they are set, so the 200-unit width and
        // 25-unit side padding are set here, before the buttons are added.
        d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
        d.getContentTable().defaults().center();
        
        d.text("\n     Watch a short video     \nGet one Free Extra Life!\n\n")
    	.button("Yes", true).button("No", false).key(Input.Keys.ENTER, true)
    	.key(Input.Keys.ESCAPE, false).show(stage);
        d.getContentTable().defaults().center();
        d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
	}

	/**
	 * Creates the defeat gui.
	 */
	private void createDefeatGUI() {
		// Built like the level-complete window but smaller, at 550 by 400, with the same 75-unit
		// lift; its title table holds DEFEATED.
		defeatWindow = new Window("", skin);
		defeatWindow.setTouchable(null);
		defeatWindow.setResizable(false);
		defeatWindow.setMovable(false);
		defeatWindow.setModal(true);
		defeatWindow.setSize(DEFEAT_WINDOW_WIDTH, DEFEAT_WINDOW_HEIGHT);
		defeatWindow.setPosition(actualWidth * 0.5f - DEFEAT_WINDOW_WIDTH * 0.5f,
				actualHeight * 0.5f - DEFEAT_WINDOW_HEIGHT * 0.5f + 75);
		defeatWindow.setVisible(false);
		stage.addActor(defeatWindow);

		defeatMessageLabel = new Label("DEFEATED", skin);
		defeatMessageLabel.setFontScale(1.5f, 1.5f);

		Table t = new Table();
		t.row();
		t.add(defeatMessageLabel).fill().padBottom(130);
		defeatWindow.add(t).fill();

		// This shopImage field is a single image used by both panels. It sits here at 80% of the
		// defeat window's width, but onGameOver moves it under the level-complete window, so
		// onDeath puts it back before showing it. The top-bar shop icon in createUI is a separate
		// local image.
		shopImage = new Image(Assets.gemshopTex);
		shopImage.setPosition(defeatWindow.getX() + DEFEAT_WINDOW_WIDTH * 0.8f - shopImage.getWidth() * 0.5f,
				defeatWindow.getY() - 50);
		shopImage.setVisible(false);

		restartDeathImage = new Image(Assets.restartTex);
		restartDeathImage.setPosition(defeatWindow.getX() + DEFEAT_WINDOW_WIDTH * 0.5f - restartDeathImage.getWidth() * 0.5f,
				defeatWindow.getY() - 50);
		restartDeathImage.setVisible(false);

		mapDeathImage = new Image(Assets.mapTex);
		mapDeathImage.setPosition(defeatWindow.getX() + DEFEAT_WINDOW_WIDTH * 0.2f - mapDeathImage.getWidth() * 0.5f,
				defeatWindow.getY() - 50);
		mapDeathImage.setVisible(false);

		LabelStyle scoreLabelStyle = new LabelStyle();
		scoreLabelStyle.background = skin.getDrawable("label-blue");
		scoreLabelStyle.font = Assets.smallTextFont;
		LabelStyle textLabelStyle = new LabelStyle();
		textLabelStyle.background = skin.getDrawable("label-bg2");
		textLabelStyle.font = Assets.smallTextFont;

		livesLabel = new Label("Lives", scoreLabelStyle);
		livesLabel.setVisible(false);
		livesLabel.setSize(27.5f * 5, 50);
		// Uses the same layout rule as the level-complete rows on a 27.5-unit step: the value
		// label runs from x + 96.25 for 357.5 units, so it is centered at x + 275, the window's
		// middle.
		livesLabel.setPosition(defeatWindow.getX() + 27.5f * 3.5f + 21, defeatWindow.getY() + 125);
		
		livesTextLabel = new Label("     1544", textLabelStyle);
		livesTextLabel.setVisible(false);
		livesTextLabel.setAlignment(Align.center);
		livesTextLabel.setSize(27.5f * 13, 60);
		livesTextLabel.setPosition(defeatWindow.getX() + 27.5f * 3.5f, defeatWindow.getY() + 125 - 4);

		stage.addActor(shopImage);
		stage.addActor(restartDeathImage);
		stage.addActor(mapDeathImage);

		stage.addActor(livesTextLabel);
		stage.addActor(livesLabel);

		mapDeathImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.screenTransition(game.gameWorldScreen, game.levelSelectScreen, 0.5f, 0.5f);
				showButtons(true);
				hideLevelComplete();
				hideDeath();
			}
		});

		restartDeathImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.gameWorld.load(game.progress.level);
				showButtons(true);
				hideLevelComplete();
				hideDeath();
			}
		});

		shopImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showGemShopWindow();
			}
		});
	}

	/**
	 * Show gem shop window.
	 */
	public void showGemShopWindow() {
		// Builds a new GemShopWindow on every call and stores it on game.gemShopWindow before
		// adding it to the stage. The Align.center overload puts its center at the world's center,
		// so this full-world window covers everything. Each visit is counted in the session.
		game.gemShopWindow = new GemShopWindow(game, "", Assets.skin, false);
		game.gemShopWindow.setSize(actualWidth, actualHeight);
		game.gemShopWindow.setPosition(actualWidth * 0.5f,
				actualHeight * 0.5f, Align.center);
		game.gemShopWindow.setVisible(true);
		stage.addActor(game.gemShopWindow);
		game.session.updateGemShopVisits();
	}

	/**
	 * Show buttons.
	 * 
	 * @param show
	 *            the show
	 */
	private void showButtons(boolean show) {
		// Platform 1 hides every control whatever show says. Otherwise the four movement and
		// action buttons follow show; the potion slot is left to updatePotions when showing and
		// hidden when not.
		if(game.getPlatform() == 1){
			leftContainer.setVisible(false);
			rightContainer.setVisible(false);
			jumpContainer.setVisible(false);
			attackContainer.setVisible(false);
			potContainer.setVisible(false);
			potDisContainer.setVisible(false);
		}else{
			leftContainer.setVisible(show);
			rightContainer.setVisible(show);
			jumpContainer.setVisible(show);
			attackContainer.setVisible(show);
			if(show){
				updatePotions();
			}else{
				potContainer.setVisible(false);
				potDisContainer.setVisible(false);
			}
		}
	}
	
	/**
	 * Update.
	 * 
	 * @param delta
	 *            the delta
	 */
	public void update(float delta) {
		// act runs before draw, so actions and listener changes from this frame appear in the same
		// frame. This is the only place the stage advances, so slides and their callbacks stall if
		// update is not called.
		stage.act(delta);
		stage.draw();
	}

	/**
	 * On level complete.
	 * 
	 * @param level
	 *            the level
	 */
	public void onLevelComplete(final int level) {
		// Level 38 skips the summary panel and goes to the credits screen with menu music, after
		// freezing the controls the same way the panel path does.
		if(level == 38){
			showButtons(false);
			if(game.getCtrlManager() != null){
				game.getCtrlManager().setState(ControllerManager.OFF);
			}
			game.gameWorldScreen.getController().stopAllActions();
			game.stopCurrentMusic();
			game.playMusic("snd/menu.mp3");
			game.screenTransition(game.gameWorldScreen, new CreditsScreen(game, 0), 0.5f, 0.5f);
		}else{
			// Every other level may first show an interstitial ad. Levels of 501 and up then load
			// the same level number directly, with no summary.
			showAd();
			if (level >= 501) {
				game.gameWorld.load(level);
			} else {
				game.stopCurrentMusic();
				game.playSFX(Assets.sfxLevel); 
				// The controls are hidden, the controller manager is switched off when one exists,
				// and any running controller actions are stopped before the panel appears.
				showButtons(false);
				if(game.getCtrlManager() != null){
					game.getCtrlManager().setState(ControllerManager.OFF);
				}
				game.gameWorldScreen.getController().stopAllActions();
	
				levelCompleteWindow.setVisible(true);
				// This tests the world's current level, not the argument: at 501 or above, the
				// gray restart image with no listener takes the center slot.
				if (game.gameWorld.level >= 501){
					restartImageOff.setVisible(true);
				} else{
					restartImage.setVisible(true);
				}
				starsBgImage.setVisible(true);
				
				// Score is coins times the larger of 5 and (200 - time). For example, 20 coins at
				// time 50 gives 20 × 150 = 3000; from time 195 up the floor of 5 applies, so 20
				// coins give 100. The cast drops any fraction.
				int score = (int) (game.progress.levelCoins * Math.max(5, (200 - game.progress.levelTime)));
	
				int stars = 0;
				// Stars compare coins × (300 - time) with 55%, 25% and 10% of maxCoins × 300, for
				// three, two and one star. With 30 max coins, 20 coins and time 100, 4000 is under
				// 4950 but over 2250, so the level gets two stars. Zero coins, or a time of 300 or
				// more, gives no stars.
				if (game.progress.levelMaxCoins * 300 * 0.55f < game.progress.levelCoins * (300 - game.progress.levelTime)) {
					stars = 3;
				} else if (game.progress.levelMaxCoins * 300 * 0.25f < game.progress.levelCoins * (300 - game.progress.levelTime)) {
					stars = 2;
				} else if (game.progress.levelMaxCoins * 300 * 0.1f < game.progress.levelCoins * (300 - game.progress.levelTime)) {
					stars = 1;
				}
	
				// Stars and score are stored for progress.level, while the quest update and
				// nextLevel use the level argument.
				game.progress.updateStarsForLevel(stars, game.progress.level);
				game.progress.updateScoreAndAchivForLevel(score, game.progress.level);
				
				game.questManager.updateLevelComplete(level, stars);
	
				// Each threshold shows its own star, so two stars show the big middle star and the
				// left small one.
				if (stars >= 3)
					star3Image.setVisible(true);
				if (stars >= 2)
					star2Image.setVisible(true);
				if (stars >= 1)
					star1Image.setVisible(true);
	
				mapImage.setVisible(true);
				nextImage.setVisible(true);
	
				
				scoreTextLabel.setVisible(true);
				scoreTextLabel.setText("          " + score);
				
				coinTextLabel.setVisible(true);
				coinTextLabel.setText("          " + game.progress.levelCoins);
				
				timeTextLabel.setVisible(true);
				timeTextLabel.setText("          " + (int)game.progress.levelTime);
	
				// Tag titles and sizes are reset here because onGameOver renames and widens the
				// same labels.
				scoreLabel.setText("Score");
				scoreLabel.setSize(35 * 4, 50);
				scoreLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 175);
				scoreLabel.setVisible(true);
				
				coinCLabel.setText("Coins");
				coinCLabel.setSize(35 * 4, 50);
				coinCLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 275);
				coinCLabel.setVisible(true);
				
				timeLabel.setText("Time");
				timeLabel.setSize(35 * 4, 50);
				timeLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 375);
				timeLabel.setVisible(true);
				// This is the level the Next image and goNext will load.
				nextLevel = level;
				System.out.println("### Level COMPLETE (" + level + ") Time=" + game.progress.levelTime + ", Coins=" + game.progress.levelCoins +  "/" + game.progress.levelMaxCoins);
			}
		}
	}

	/**
	 * Show ad.
	 */
	private void showAd() {
		System.out.println("SHOW ADS? level=" + game.progress.level + ", time=" + (System.currentTimeMillis() - game.getLastAdTime()));
		// No ad while progress.level is 5 or lower. After that, at most one ad per 1000 × 60 × 5 =
		// 300000 ms (five minutes) is shown, timed from the last recorded ad, and that time is
		// updated only when an ad is requested here.
		if (game.progress.level <= 5) return;
		if (System.currentTimeMillis() - game.getLastAdTime() > 1000 * 60 * 5) {
			game.adRequestHandler.showInterstitialAd();
			game.setLastAdTime(System.currentTimeMillis());
		}
	}

	/**
	 * On death.
	 */
	public void onDeath() {
		// Input is frozen first. The used life is then recorded and the slot saved, so the lives
		// check below sees the value after updateLivesUsed, and the save happens whether or not
		// the game is over.
		showButtons(false);
		if(game.getCtrlManager() != null){
			game.getCtrlManager().setState(ControllerManager.OFF);
		}
		game.gameWorldScreen.getController().stopAllActions();

		game.progress.updateLivesUsed();
		game.progress.saveSlot(game.currentSlot);
		if (game.progress.lives <= 0) {
			onGameOver();
		} else {
			game.stopCurrentMusic();
			game.playSFX(Assets.sfxLifeOver); 
			// Moves the shared shop image back under the defeat window, since onGameOver may have
			// placed it under the level-complete window.
			shopImage.setPosition(defeatWindow.getX() + DEFEAT_WINDOW_WIDTH * 0.8f - shopImage.getWidth() * 0.5f,
					defeatWindow.getY() - 50);

			defeatWindow.setVisible(true);
			restartDeathImage.setVisible(true);
			mapDeathImage.setVisible(true);
			shopImage.setVisible(true);
			
			livesTextLabel.setVisible(true);
			// Remaining lives are shown with leading spaces, like the summary rows.
			livesTextLabel.setText("          " + game.progress.lives);

			livesLabel.setVisible(true);
		}
	}

	/**
	 * On intro scene.
	 */
	public void onIntroScene() {
		// init calls this every time progress.level is 1. The controls are hidden and frozen, the
		// player plays the death animation followed by a queued one, damage is flagged and the
		// immune timer is set to 2.5.
		System.out.println("Intro");
		showButtons(false);
		if(game.getCtrlManager() != null){
			game.getCtrlManager().setState(ControllerManager.OFF);
		}
		game.gameWorldScreen.getController().stopAllActions();
		game.gameWorld.player.getAnimationCtrl().animate("death", 1, 10f, null, 0f);
		game.gameWorld.player.getAnimationCtrl().queue(null, -1, 0.1f, null, 0f);
		game.gameWorldScreen.getController().setDamage(true);
		game.gameWorld.player.setImmuneTimer(2.5f);

		// Re-enable the controls after about 2.5 seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeps 25 × 100 ms, about 2.5 s, matching the immune timer set above, then has
				// the render thread bring the buttons back and set the controller state to 1. An
				// interrupt is printed and the loop continues, so the full delay still passes.
				for (int i = 0; i < 2500; i+=100) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// showButtons(true) also refreshes the potion slot from the current potion count,
				// and the manager is set to MOVEMENT only when one exists.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showButtons(true);
						if(game.getCtrlManager() != null){
							game.getCtrlManager().setState(ControllerManager.MOVEMENT);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * On game over.
	 */
	private void onGameOver() {
		// Reuses the level-complete window and its three rows with other titles: total score,
		// highest level reached and lives used. Stars never appear here, which is how goNext and
		// goBack tell game over apart from a level win.
		levelCompleteWindow.setVisible(true);
		game.stopCurrentMusic();
		game.playSFX(Assets.sfxGameOver); 
		int score = game.progress.totalScore;
		
		// The shared shop image moves to this window's 75% slot, where Next sits after a level
		// win.
		shopImage.setPosition(levelCompleteWindow.getX() + LEVEL_COMPLETE_WIDTH * 0.75f - shopImage.getWidth() * 0.5f,
				levelCompleteWindow.getY() - 50);
		
		gameOverMessageLabel.setVisible(true);
		gameOverImage.setVisible(true);
		shopImage.setVisible(true);
		// The video offer appears only when the platform is not 1. The game-over image takes the
		// left slot and leads to the main menu.
		if(game.getPlatform() != 1){
			videoImage.setVisible(true);
		}
		
		scoreTextLabel.setVisible(true);
		scoreTextLabel.setText("               " + score);
		
		coinTextLabel.setVisible(true);
		coinTextLabel.setText("               " + game.progress.maxLevel);
		
		timeTextLabel.setVisible(true);
		timeTextLabel.setText("               " + game.progress.livesUsed);

		scoreLabel.setText("Total Score");
		// The tags are widened to fit the longer titles; onLevelComplete sets them back to 140.
		scoreLabel.setSize(210.00002f, 50);
		scoreLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 175);
		scoreLabel.setVisible(true);
		
		coinCLabel.setText("Max Level");
		coinCLabel.setSize(210.00002f, 50);
		coinCLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 275);
		coinCLabel.setVisible(true);
		
		timeLabel.setText("Lives Used");
		timeLabel.setSize(210.00002f, 50);
		timeLabel.setPosition(levelCompleteWindow.getX() + 35 * 3.5f + 12, levelCompleteWindow.getY() + 375);
		timeLabel.setVisible(true);
	}

	/**
	 * Hide level complete.
	 */
	public void hideLevelComplete() {
		// Hides every actor that either summary mode can show and clears keyboard focus on the
		// stage. Every close path calls it together with hideDeath, and hiding a panel that was
		// not open changes nothing.
		levelCompleteWindow.setVisible(false);
		restartImage.setVisible(false);
		restartImageOff.setVisible(false);
		mapImage.setVisible(false);
		nextImage.setVisible(false);
		scoreTextLabel.setVisible(false);
		coinTextLabel.setVisible(false);
		timeTextLabel.setVisible(false);	
		scoreLabel.setVisible(false);
		coinCLabel.setVisible(false);
		timeLabel.setVisible(false);
		starsBgImage.setVisible(false);
		star1Image.setVisible(false);
		star2Image.setVisible(false);
		star3Image.setVisible(false);
		stage.setKeyboardFocus(null);
		
		videoImage.setVisible(false);
		gameOverImage.setVisible(false);
		gameOverMessageLabel.setVisible(false);
	}

	/**
	 * Hide death.
	 */
	public void hideDeath() {
		defeatWindow.setVisible(false);
		restartDeathImage.setVisible(false);
		mapDeathImage.setVisible(false);
		shopImage.setVisible(false);
		livesTextLabel.setVisible(false);
		livesLabel.setVisible(false);
		stage.setKeyboardFocus(null);
	}

	/**
	 * Update conversation.
	 * 
	 * @param str
	 *            the str
	 */
	public void updateConversation(String str) {
		// Only the bottom banner's text changes; nothing in this class sets text on the top
		// banner.
		convLabelBottom.setText(str);
	}

	/**
	 * Update coins.
	 * 
	 * @param coins
	 *            the coins
	 */
	public void updateCoins(int coins) {
		coinLabel.setText("" + coins);
	}

	/**
	 * Update lives.
	 * 
	 * @param lives
	 *            the lives
	 */
	public void updateLives(int lives) {
		// Formats the count as "x N", matching the initial text set in createUI.
		livesLeftLabel.setText("x " + lives);
	}

	/**
	 * Update health.
	 * 
	 * @param health
	 *            the health
	 */
	public void updateHealth(int health) {
		System.out.println("upd health");
		
		// Walks slots 0 to getMaxHealth - 1, showing the red heart below health and the gray one
		// otherwise; with a maximum of 5 and health 3, slots 0 to 2 are red and 3 to 4 gray. Slots
		// at or past the maximum are left untouched, and a maximum above 7 would index past the
		// seven-image arrays.
		for (int i = 0; i < game.getMaxHealth(); i++) {
			
			if (i < health) {
				hearthOn.get(i).setVisible(true);
				hearthOff.get(i).setVisible(false);
			} else {
				hearthOn.get(i).setVisible(false);
				hearthOff.get(i).setVisible(true);
			}
		}
	}

	/**
	 * Update gems.
	 * 
	 * @param gems
	 *            the gems
	 */
	public void updateGems(int gems) {
		gemLabel.setText("" + gems);
	}

	/**
	 * Update max health.
	 */
	public void updateMaxHealth() {
		// Same loop as updateHealth, but it reads health from progress, so it can redraw after the
		// maximum changes without a health value being passed.
		for (int i = 0; i < game.getMaxHealth(); i++) {
			if (i < game.progress.health) {
				hearthOn.get(i).setVisible(true);
				hearthOff.get(i).setVisible(false);
			} else {
				hearthOn.get(i).setVisible(false);
				hearthOff.get(i).setVisible(true);
			}
		}
	}

	/**
	 * Inits the stage.
	 */
	public void init() {
		System.out.print("UISTAGE init");
		// createUI runs only on the first call, after which the HUD values are filled in from
		// progress. Later calls go straight to the intro check, which fires on every init while
		// progress.level is 1.
		if (!inited) {
			this.createUI();
			this.inited = true;
			updateAllCollectibles();
		}
		if (game.progress.level == 1)
			onIntroScene();
	}

	/**
	 * Start boss conversation.
	 */
	public void startBossConversation() {
		// Hides the buttons and slides the bottom banner up; the boss conversation controller is
		// told to advance only once the banner arrives, while the top banner slides down at the
		// same time.
		showButtons(false);
		this.animateInAndExecBottom(convLabelBottom, new Runnable() {

			@Override
			public void run() {
				game.gameWorldScreen.getBossConversationCtrl().advance();
			}
		});

		this.animateInTop(convLabelTop);
	}

	/**
	 * End boss conversation.
	 */
	public void endBossConversation() {
		// The text is cleared before the slide-out. The buttons return and the boss conversation
		// ends only after the bottom banner has left, but the boss music starts at once.
		this.updateConversation("");
		this.animateOutAndExecBottom(convLabelBottom, new Runnable() {

			@Override
			public void run() {
				showButtons(true);
				game.gameWorldScreen.getBossConversationCtrl().endConversation();
			}
		});
		this.animateOutTop(convLabelTop);
		game.playMusic("snd/boss.mp3");
	}

	/**
	 * Start conversation.
	 */
	public void startConversation() {
		// Same sequence as startBossConversation, but it advances the regular conversation
		// controller.
		showButtons(false);
		this.animateInAndExecBottom(convLabelBottom, new Runnable() {

			@Override
			public void run() {
				game.gameWorldScreen.getConversationCtrl().advance();
			}
		});
		
		this.animateInTop(convLabelTop);
	}

	/**
	 * End conversation.
	 */
	public void endConversation() {
		// Same as endBossConversation, using the regular controller and leaving the music
		// unchanged.
		this.updateConversation("");
		this.animateOutAndExecBottom(convLabelBottom, new Runnable() {

			@Override
			public void run() {
				showButtons(true);
				game.gameWorldScreen.getConversationCtrl().endConversation();
			}
		});
		this.animateOutTop(convLabelTop);
	}

	/**
	 * Animate in and exec bottom.
	 * 
	 * @param actor
	 *            the actor
	 * @param r
	 *            the r
	 */
	public void animateInAndExecBottom(Actor actor, Runnable r) {
		// Starts the actor just below the world and moves it to y 0 over 0.7 seconds, then runs r.
		// At height 1080 it starts at y -226.8, so the 216-tall banner is fully hidden. Both
		// bottom slides reuse the single moveToActionBottom field and reset it before each use.
		actor.setVisible(true);
		actor.setPosition(0f, -actualHeight * 0.21f);
		actor.removeAction(moveToActionBottom);
		moveToActionBottom.reset();
		moveToActionBottom.setTime(0f);
		moveToActionBottom.setPosition(0f, 0f);
		moveToActionBottom.setInterpolation(Interpolation.fade);
		moveToActionBottom.setDuration(0.7f);
		actor.addAction(Actions.sequence(moveToActionBottom, Actions.run(r)));
	}

	/**
	 * Animate out and exec bottom.
	 * 
	 * @param actor
	 *            the actor
	 * @param r
	 *            the r
	 */
	public void animateOutAndExecBottom(Actor actor, Runnable r) {
		// Slides from the actor's current spot to the hidden y of -0.21 of the height over 0.7
		// seconds, then runs r; the actor stays visible but sits below the world afterwards.
		actor.setVisible(true);
		actor.removeAction(moveToActionBottom);
		moveToActionBottom.reset();
		moveToActionBottom.setTime(0f);
		moveToActionBottom.setPosition(0f, -actualHeight * 0.21f);
		moveToActionBottom.setInterpolation(Interpolation.fade);
		moveToActionBottom.setDuration(0.7f);
		actor.addAction(Actions.sequence(moveToActionBottom, Actions.run(r)));
	}

	/**
	 * Animate in top.
	 * 
	 * @param actor
	 *            the actor
	 */
	public void animateInTop(Actor actor) {
		// toFront lifts the top banner above actors added after it, such as the status bar. It
		// starts at 1.01 of the height, just above the world, and settles at 0.8 of the height,
		// filling the top fifth.
		actor.setVisible(true);
		actor.toFront();
		actor.setPosition(0f, actualHeight * 1.01f);
		actor.removeAction(moveToActionTop);
		moveToActionTop.reset();
		moveToActionTop.setTime(0f);
		moveToActionTop.setPosition(0f, actualHeight * 0.8f);
		moveToActionTop.setInterpolation(Interpolation.fade);
		moveToActionTop.setDuration(0.7f);
		actor.addAction(moveToActionTop);
	}

	/**
	 * Animate out top.
	 * 
	 * @param actor
	 *            the actor
	 */
	public void animateOutTop(Actor actor) {
		// Sends the top banner back above the world over 0.7 seconds, with no callback.
		actor.setVisible(true);
		actor.removeAction(moveToActionTop);
		moveToActionTop.reset();
		moveToActionTop.setTime(0f);
		moveToActionTop.setPosition(0f, actualHeight * 1.01f);
		moveToActionTop.setInterpolation(Interpolation.fade);
		moveToActionTop.setDuration(0.7f);
		actor.addAction(moveToActionTop);
	}

	/**
	 * Update all collectibles.
	 */
	public void updateAllCollectibles() {
		// Pushes every progress value to the HUD in one pass; init calls it right after building
		// the actors.
		updateCoins(game.progress.coins);
		updateGems(game.progress.gems);
		updateLives(game.progress.lives);
		updateHealth(game.progress.health);
		updatePotions();
	}

	/**
	 * Update potions.
	 */
	public void updatePotions() {
		// On platform 1 both potion containers keep whatever showButtons set. Otherwise a count
		// above zero shows the usable button, and zero or less shows the disabled one.
		if(game.getPlatform() == 1) return;
		if(game.getPots() > 0){
			potContainer.setVisible(true);
			potDisContainer.setVisible(false);
		}else{
			potContainer.setVisible(false);
			potDisContainer.setVisible(true);
		}
	}

	/**
	 * Update ui size.
	 */
	public void updateUISize() {
		// Before init there are no containers to rebuild. Each container is removed and replaced
		// by a new one sized from the current buttonSize and placed by the same formulas as
		// createUI. The button images are reused, so their listeners keep working, and the new
		// containers are added last, so they now draw above the other actors.
		if(!inited) return;
		leftContainer.remove();
		leftContainer = new Container<Image>(leftButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		leftContainer.setPosition(200, 135f + (game.settings.buttonSize - 140) * 0.3f);
		stage.addActor(leftContainer);
		
		rightContainer.remove();
		rightContainer = new Container<Image>(rightButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		rightContainer.setPosition(200 + game.settings.buttonSize + 5, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(rightContainer);
		
		jumpContainer.remove();
		jumpContainer = new Container<Image>(jumpButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		jumpContainer.setPosition(actualWidth - 200, 135f + (game.settings.buttonSize - 140) * 0.3f);
		stage.addActor(jumpContainer);
		
		attackContainer.remove();
		attackContainer = new Container<Image>(attackButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		attackContainer.setPosition(actualWidth - 200 - game.settings.buttonSize - 5, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(attackContainer);

		potContainer.remove();
		potContainer = new Container<Image>(potButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		potContainer.setPosition(actualWidth - 200 - game.settings.buttonSize*2 - 10, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(potContainer);
		
		potDisContainer.remove();
		potDisContainer = new Container<Image>(potDisButton).size(game.settings.buttonSize, game.settings.buttonSize).fill(true);
		potDisContainer.setPosition(actualWidth - 200 - game.settings.buttonSize*2 - 10, 110 + (game.settings.buttonSize - 140) * 0.25f);
		stage.addActor(potDisContainer);
	}
}
