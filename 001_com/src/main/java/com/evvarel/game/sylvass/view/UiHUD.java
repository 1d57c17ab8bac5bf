/*
 * Builds and drives the in-game heads-up display: a scene2d Stage on a 1000 by 625 extend viewport
 * that holds a touchpad, action and skill buttons, health and focus bars for the own player and
 * its pinned target, a score label and several windows. The constructor runs createUI. That method
 * builds the shake animations, registers icons and button styles in the shared skin, lays out
 * every container, creates the sub-windows and wires touch listeners that set flags on, or call
 * into, game.gameWorldScreen. Each frame, update redraws the four bar pixmaps and then acts and
 * draws the stage. The public methods restyle or move the actors already built, for skills, score,
 * game-end results and pad layout.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.skills.Skill;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Holds every HUD actor as a field so that the update and layout methods can restyle or move it
 * after createUI. All coordinates are in the 1000 by 625 virtual units set on the viewport.
 */
public class UiHUD {

	public UiSkillWindow uiSkillWindow;
	public UiSettingsWindow uiSettingsWindow;
	public UiCharacterWindow uiCharacterWindow;
	public UiInventoryWindow uiInventoryWindow;
	public UiRespawnWindow respawnWindow;
	public UiMenuWindow uiMenuWindow;
	public UiTutorialWindow uiTutorialWindow;

	/**
	 * createUI adds the four skill-slot drop targets to this instance, so any drag source must be
	 * registered on this same DragAndDrop to reach them.
	 */
	protected DragAndDrop skillsDragAndDrop = new DragAndDrop();
	/**
	 * Shared by setPlayerInfo and updateTargetInfo to build label text. Each use first clears it
	 * with setLength(0), so it carries nothing between calls.
	 */
	private StringBuilder sb = new StringBuilder();

	/**
	 * Gap in virtual units between screen edges and controls. createUI sets it to 10 before any
	 * position is computed; layout math run earlier would see 0.
	 */
	private float margin;
	/**
	 * Owns all HUD actors; update is the only method here that acts and draws it.
	 */
	public Stage stage;
	/**
	 * Visible only when game.settings.autoFocus was false at build time. updateGamePadRight and
	 * updateGamePadSize move it above the touchpad.
	 */
	public Container<Button> centerCont;
	/**
	 * Visibility follows game.settings.showTeamTargeting at build time; updateGamePadRight mirrors
	 * its x with the pad side.
	 */
	public Container<Button> teamTargetCont;
	/**
	 * updateGamePadSize replaces this container rather than moving it: it removes the old one from
	 * the stage and wraps the same touchpad in a new container.
	 */
	private Container<Touchpad> padCont;

	/**
	 * Created in createUI. skill1 to skill4 are restyled later by updateSKills, and their
	 * listeners fire actions 0 to 3.
	 */
	Button jump;
	Button run;
	Button skill1;
	Button skill2;
	Button skill3;
	Button skill4;
	Button character;
	Button skillset;
	Button menuButton;
	Button plus;
	Button minus;
	Button menu;
	Button target;
	Button center;
	/**
	 * The drawables for these images are set once, in createPlayerInfo; after that they are
	 * refreshed in place each frame.
	 */
	Image hp;
	Image mp;
	Image target_hp;
	Image target_mp;
	public Touchpad touchpad;
	private Skin skin;
	SylvassGame game;
	public Window scoreBoardWindow;
	public Button camera;

	/**
	 * CPU-side pixel buffers for the four 116 by 12 bars. They are repainted on each update and
	 * copied into the matching textures, so they stay alive for the life of the HUD.
	 */
	private Pixmap hpPixmap;
	private Pixmap mpPixmap;
	private Pixmap target_hpPixmap;
	private Pixmap target_mpPixmap;
	private TextureRegion hpTexReg;
	private TextureRegion mpTexReg;
	private TextureRegion target_hpTexReg;
	private TextureRegion target_mpTexReg;
	private TextureRegionDrawable hpTexRegDrawable;
	private TextureRegionDrawable mpTexRegDrawable;
	private TextureRegionDrawable target_hpTexRegDrawable;
	private TextureRegionDrawable target_mpTexRegDrawable;
	/**
	 * Fill fractions, life over maxLife and focus over max_focus. They are overwritten on each
	 * update call and read only within the same method.
	 */
	private float lifePercent;
	private float target_lifePercent;
	private Texture hpTex;
	private Texture mpTex;
	private Texture target_hpTex;
	private Texture target_mpTex;
	private float manaPercent;
	private float target_manaPercent;

	private Label nameLabel;
	private Label target_nameLabel;
	private Container<Label> nameCont;
	private Container<Label> target_nameCont;
	/**
	 * Holds the live team score label; hidden until updateScore runs and hidden again by
	 * showGameEndScoreBoard.
	 */
	private Container<Label> scoreCont;

	private Table scoreBoardTable;
	/**
	 * Kept so that updateSKills can return each slot to its empty-socket look before applying the
	 * icons of the skills actually held.
	 */
	private ButtonStyle skill1ButtonStyle;
	private ButtonStyle skill2ButtonStyle;
	private ButtonStyle skill3ButtonStyle;
	private ButtonStyle skill4ButtonStyle;
	private ButtonStyle charButtonStyle;
	private ButtonStyle skillsetButtonStyle;

	private Label scoreLabel;

	private Button teamTarget;
	public GemStoreWindow uiGemStoreWindow;

	/**
	 * Position depends on pad side and is set only in updateGamePadRight.
	 */
	private Container<Button> targetCont;

	private Container<Button> jumpCont;
	private Container<Button> runCont;
	private Container<Button> skill4Cont;
	private Container<Button> skill3Cont;
	private Container<Button> skill2Cont;
	private Container<Button> skill1Cont;
	private Container<Button> charCont;
	/**
	 * Endless shake loops built by createActions. The glow setters add or remove these exact
	 * instances, found by reference through contains(..., true).
	 */
	private RepeatAction charRepeatAction;
	private RepeatAction skillRepeatAction;
	private Container<Button> skillsetCont;

	public UiHUD(SylvassGame game) {
		this.game = game;
		stage = new Stage();
		// Positions below assume a 1000 by 625 world; ExtendViewport keeps that minimum and
		// extends one axis on other aspect ratios instead of stretching.
		stage.setViewport(new ExtendViewport(1000, 625, stage.getCamera()));
		skin = Assets.skin;
		// Linear filtering smooths the default font's glyph texture when the viewport scales text.
		skin.getFont("default-font").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Needs stage and skin assigned first, since createUI adds actors to the stage and styles
		// to the skin.
		createUI();
	}

	public void setCharacterButtonGlow(boolean b) {
		Gdx.app.log("DBG", "CHAR GLOW!" + b);
		// Adds the loop only when it is absent, so a repeated true call does not queue the same
		// action twice.
		if (b && !charCont.getActions().contains(charRepeatAction, true)) {
			charCont.addAction(charRepeatAction);
		} else if (!b && charCont.getActions().contains(charRepeatAction, true)) {
			charCont.removeAction(charRepeatAction);
		}
		// The shake offsets cancel over a full loop (x: 2-4+2+2-4+2-2+0+2+0 = 0), but stopping
		// mid-loop can leave the button displaced. For that reason the resting position from
		// createUI, (1000 - 20 - 96, 583) = (884, 583), is restored.
		if (!b) {
			charCont.setPosition(1000 - 2 * margin - 96, 625 - margin - 32);
		}
	}

	public void setSkillsButtonGlow(boolean b) {
		if (b && !skillsetCont.getActions().contains(skillRepeatAction, true)) {
			skillsetCont.addAction(skillRepeatAction);
		} else if (!b && skillsetCont.getActions().contains(skillRepeatAction, true)) {
			skillsetCont.removeAction(skillRepeatAction);
		}
		// 1000 - 30 - 96 - 64 = 810, the same x that createUI computes as 1000 - 3 * margin - 160.
		if (!b) {
			skillsetCont.setPosition(1000 - 3 * margin - 96 - 64, 625 - margin - 32);
		}
	}

	/**
	 * The log line reads ownSkills[0] and ownSkills[1] only when the array holds them, so fewer
	 * entries are allowed.
	 */
	public void updateSKills(Skill[] ownSkills) {
		Gdx.app.log("DBG", "updating HUD skills, nr of skills=" + ownSkills.length + " tex="
				+ (ownSkills.length >= 1 ? ownSkills[0].skillInfo.iconTexture : null) + " tex="
				+ (ownSkills.length >= 2 ? ownSkills[1].skillInfo.iconTexture : null));
		// Every slot first returns to its socket style, so slots past ownSkills.length show empty;
		// for example, two skills leave skill3 and skill4 as bare sockets.
		skill1.setStyle(skill1ButtonStyle);
		skill2.setStyle(skill2ButtonStyle);
		skill3.setStyle(skill3ButtonStyle);
		skill4.setStyle(skill4ButtonStyle);

		// Each held skill gets a new style with its icon for the up, down and checked states.
		// Array indexes 0 to 3 map to slots 1 to 4, and entries past the fourth are ignored.
		if (ownSkills.length >= 1) {
			skill1.setStyle(new ButtonStyle(new TextureRegionDrawable(ownSkills[0].skillInfo.iconTexture), new TextureRegionDrawable(
					ownSkills[0].skillInfo.iconTexture), new TextureRegionDrawable(ownSkills[0].skillInfo.iconTexture)));
		}
		if (ownSkills.length >= 2) {
			skill2.setStyle(new ButtonStyle(new TextureRegionDrawable(ownSkills[1].skillInfo.iconTexture), new TextureRegionDrawable(
					ownSkills[1].skillInfo.iconTexture), new TextureRegionDrawable(ownSkills[1].skillInfo.iconTexture)));
		}
		if (ownSkills.length >= 3) {
			skill3.setStyle(new ButtonStyle(new TextureRegionDrawable(ownSkills[2].skillInfo.iconTexture), new TextureRegionDrawable(
					ownSkills[2].skillInfo.iconTexture), new TextureRegionDrawable(ownSkills[2].skillInfo.iconTexture)));
		}
		if (ownSkills.length >= 4) {
			skill4.setStyle(new ButtonStyle(new TextureRegionDrawable(ownSkills[3].skillInfo.iconTexture), new TextureRegionDrawable(
					ownSkills[3].skillInfo.iconTexture), new TextureRegionDrawable(ownSkills[3].skillInfo.iconTexture)));
		}

	}

	/**
	 * Builds two endless MoveBy sequences: a quick jitter followed by an idle zero move. The
	 * character loop is 0.825 s of motion plus a 1.0 s pause (1.825 s); the skill loop pauses 1.1
	 * s (1.925 s), so when both run they drift out of step.
	 */
	private void createActions() {
		SequenceAction secquenceChar = new SequenceAction();
		SequenceAction secquenceSkill = new SequenceAction();

		charRepeatAction = new RepeatAction();
		skillRepeatAction = new RepeatAction();

		MoveByAction char1Action = new MoveByAction();
		// The nine moving steps sum to zero on both axes (y: 2-4+2-2+4-2+0+2-2 = 0), so each loop
		// ends where it began.
		char1Action.setAmount(2, 2);
		char1Action.setDuration(0.075f);

		MoveByAction char2Action = new MoveByAction();
		char2Action.setAmount(-4, -4);
		char2Action.setDuration(0.15f);

		MoveByAction char3Action = new MoveByAction();
		char3Action.setAmount(2, 2);
		char3Action.setDuration(0.075f);

		MoveByAction char4Action = new MoveByAction();
		char4Action.setAmount(2, -2);
		char4Action.setDuration(0.075f);

		MoveByAction char5Action = new MoveByAction();
		char5Action.setAmount(-4, 4);
		char5Action.setDuration(0.15f);

		MoveByAction char6Action = new MoveByAction();
		char6Action.setAmount(2, -2);
		char6Action.setDuration(0.075f);

		MoveByAction char7Action = new MoveByAction();
		char7Action.setAmount(-2, 0);
		char7Action.setDuration(0.075f);

		MoveByAction char8Action = new MoveByAction();
		char8Action.setAmount(0, 2);
		char8Action.setDuration(0.075f);

		MoveByAction char9Action = new MoveByAction();
		char9Action.setAmount(2, -2);
		char9Action.setDuration(0.075f);

		MoveByAction char10Action = new MoveByAction();
		char10Action.setAmount(0, 0);
		// A zero-amount move only spends time; it is the rest between shakes.
		char10Action.setDuration(1.0f);

		secquenceChar.addAction(char1Action);
		secquenceChar.addAction(char2Action);
		secquenceChar.addAction(char3Action);
		secquenceChar.addAction(char4Action);
		secquenceChar.addAction(char5Action);
		secquenceChar.addAction(char6Action);
		secquenceChar.addAction(char7Action);
		secquenceChar.addAction(char8Action);
		secquenceChar.addAction(char9Action);
		secquenceChar.addAction(char10Action);

		// Same shake as the character loop, but built from separate action instances, since each
		// Action keeps one actor and its own progress.
		MoveByAction skill1Action = new MoveByAction();
		skill1Action.setAmount(2, 2);
		skill1Action.setDuration(0.075f);

		MoveByAction skill2Action = new MoveByAction();
		skill2Action.setAmount(-4, -4);
		skill2Action.setDuration(0.15f);

		MoveByAction skill3Action = new MoveByAction();
		skill3Action.setAmount(2, 2);
		skill3Action.setDuration(0.075f);

		MoveByAction skill4Action = new MoveByAction();
		skill4Action.setAmount(2, -2);
		skill4Action.setDuration(0.075f);

		MoveByAction skill5Action = new MoveByAction();
		skill5Action.setAmount(-4, 4);
		skill5Action.setDuration(0.15f);

		MoveByAction skill6Action = new MoveByAction();
		skill6Action.setAmount(2, -2);
		skill6Action.setDuration(0.075f);

		MoveByAction skill7Action = new MoveByAction();
		skill7Action.setAmount(-2, 0);
		skill7Action.setDuration(0.075f);

		MoveByAction skill8Action = new MoveByAction();
		skill8Action.setAmount(0, 2);
		skill8Action.setDuration(0.075f);

		MoveByAction skill9Action = new MoveByAction();
		skill9Action.setAmount(2, -2);
		skill9Action.setDuration(0.075f);

		MoveByAction skill10Action = new MoveByAction();
		skill10Action.setAmount(0, 0);
		skill10Action.setDuration(1.1f);

		secquenceSkill.addAction(skill1Action);
		secquenceSkill.addAction(skill2Action);
		secquenceSkill.addAction(skill3Action);
		secquenceSkill.addAction(skill4Action);
		secquenceSkill.addAction(skill5Action);
		secquenceSkill.addAction(skill6Action);
		secquenceSkill.addAction(skill7Action);
		secquenceSkill.addAction(skill8Action);
		secquenceSkill.addAction(skill9Action);
		secquenceSkill.addAction(skill10Action);

		charRepeatAction.setAction(secquenceChar);
		skillRepeatAction.setAction(secquenceSkill);

		// With FOREVER the loop stops only when a glow setter removes it from its container.
		charRepeatAction.setCount(RepeatAction.FOREVER);
		skillRepeatAction.setCount(RepeatAction.FOREVER);
	}

	/**
	 * Runs once, from the constructor, and its order matters. createActions comes first for the
	 * glow loops, and margin is set before any position is computed. The containers must exist
	 * before updateGamePadRight places them, and the images before createPlayerInfo and
	 * createTargetInfo set their drawables.
	 */
	private void createUI() {
		createActions();

		margin = 10;

		// Registers icons in the shared Assets.skin under fixed names so that getDrawable below
		// can wrap them; one socket icon backs all four skill slots.
		skin.add("jumpButtonTex", Assets.jumpIcon, TextureRegion.class);
		skin.add("runButtonTex", Assets.runIcon, TextureRegion.class);
		skin.add("teamTargetButtonTex", Assets.teamTargetIcon, TextureRegion.class);

		skin.add("skill1ButtonTex", Assets.socketIcon, TextureRegion.class);
		skin.add("skill2ButtonTex", Assets.socketIcon, TextureRegion.class);
		skin.add("skill3ButtonTex", Assets.socketIcon, TextureRegion.class);
		skin.add("skill4ButtonTex", Assets.socketIcon, TextureRegion.class);

		skin.add("charButtonTex", Assets.charIcon, TextureRegion.class);
		skin.add("skillsetButtonTex", Assets.skillsetIcon, TextureRegion.class);
		skin.add("settingsButtonTex", Assets.settingsIcon, TextureRegion.class);

		skin.add("plusButtonTex", Assets.zoomInIcon, TextureRegion.class);
		skin.add("minusButtonTex", Assets.zoomOutIcon, TextureRegion.class);
		skin.add("menuButtonTex", Assets.menuIcon, TextureRegion.class);
		skin.add("targetButtonTex", Assets.targetIcon, TextureRegion.class);
		skin.add("centerButtonTex", Assets.centerIcon, TextureRegion.class);
		skin.add("buttonGlow", Assets.yellowRingIcon, TextureRegion.class);
		skin.add("cameraButtonTex", Assets.cameraIcon, TextureRegion.class);

		skin.add("touchBackground", Assets.touchBG, TextureRegion.class);
		skin.add("touchKnob", Assets.touchKnob, TextureRegion.class);

		// These images must exist before createPlayerInfo and createTargetInfo, which assign their
		// drawables.
		hp = new Image();
		mp = new Image();
		createPlayerInfo();

		target_hp = new Image();
		target_mp = new Image();
		createTargetInfo();

		scoreBoardTable = new Table(skin);

		scoreBoardTable.align(2);// 2 = top
		scoreBoardTable.padTop(10);

		TextButton scoreCloseButton = new TextButton(" Exit ", skin);
		scoreBoardWindow = new Window("", skin);
		// 960 by 560 at (20, 32.5) centres the board, since (1000 - 960) / 2 = 20 and (625 - 560)
		// / 2 = 32.5. The board stays hidden until showGameEndScoreBoard.
		scoreBoardWindow.setSize(960, 560);
		scoreBoardWindow.setPosition(20, 32.5f);
		scoreBoardWindow.row();
		scoreBoardWindow.add(scoreBoardTable).width(520).height(320);
		scoreBoardWindow.row();
		scoreBoardWindow.add(scoreCloseButton).width(160).height(48);
		scoreBoardWindow.setVisible(false);

		TouchpadStyle touchpadStyle = new TouchpadStyle();
		touchpadStyle.background = skin.getDrawable("touchBackground");
		touchpadStyle.knob = skin.getDrawable("touchKnob");

		ButtonStyle buttonStyle = new ButtonStyle();
		// Tints the skin's "white" drawable orange and registers the result as the skin's default
		// ButtonStyle.
		buttonStyle.up = skin.newDrawable("white", Color.ORANGE);
		buttonStyle.down = skin.newDrawable("white", Color.ORANGE);

		skin.add("default", buttonStyle);

		// Each icon style uses one drawable for both up and down, so a press gives no visual
		// change.
		ButtonStyle jumpButtonStyle = new ButtonStyle();
		jumpButtonStyle.up = skin.getDrawable("jumpButtonTex");
		jumpButtonStyle.down = skin.getDrawable("jumpButtonTex");
		skin.add("jumpButtonStyle", jumpButtonStyle);

		ButtonStyle teamTargetButtonStyle = new ButtonStyle();
		teamTargetButtonStyle.up = skin.getDrawable("teamTargetButtonTex");
		teamTargetButtonStyle.down = skin.getDrawable("teamTargetButtonTex");
		skin.add("teamTargetButtonStyle", teamTargetButtonStyle);

		ButtonStyle runButtonStyle = new ButtonStyle();
		runButtonStyle.up = skin.getDrawable("runButtonTex");
		runButtonStyle.down = skin.getDrawable("runButtonTex");
		skin.add("runButtonStyle", runButtonStyle);

		skill1ButtonStyle = new ButtonStyle();
		skill1ButtonStyle.up = skin.getDrawable("skill1ButtonTex");
		skill1ButtonStyle.down = skin.getDrawable("skill1ButtonTex");
		skin.add("skill1ButtonStyle", skill1ButtonStyle);

		skill2ButtonStyle = new ButtonStyle();
		skill2ButtonStyle.up = skin.getDrawable("skill2ButtonTex");
		skill2ButtonStyle.down = skin.getDrawable("skill2ButtonTex");
		skin.add("skill2ButtonStyle", skill2ButtonStyle);

		skill3ButtonStyle = new ButtonStyle();
		skill3ButtonStyle.up = skin.getDrawable("skill3ButtonTex");
		skill3ButtonStyle.down = skin.getDrawable("skill3ButtonTex");
		skin.add("skill3ButtonStyle", skill3ButtonStyle);

		skill4ButtonStyle = new ButtonStyle();
		skill4ButtonStyle.up = skin.getDrawable("skill4ButtonTex");
		skill4ButtonStyle.down = skin.getDrawable("skill4ButtonTex");
		skin.add("skill4ButtonStyle", skill4ButtonStyle);

		ButtonStyle cameraButtonStyle = new ButtonStyle();
		cameraButtonStyle.up = skin.getDrawable("cameraButtonTex");
		cameraButtonStyle.down = skin.getDrawable("cameraButtonTex");
		skin.add("cameraButtonStyle", cameraButtonStyle);

		charButtonStyle = new ButtonStyle();
		charButtonStyle.up = skin.getDrawable("charButtonTex");
		charButtonStyle.down = skin.getDrawable("charButtonTex");
		skin.add("charButtonStyle", charButtonStyle);

		skillsetButtonStyle = new ButtonStyle();
		skillsetButtonStyle.up = skin.getDrawable("skillsetButtonTex");
		skillsetButtonStyle.down = skin.getDrawable("skillsetButtonTex");
		skin.add("skillsetButtonStyle", skillsetButtonStyle);

		ButtonStyle settingsButtonStyle = new ButtonStyle();
		settingsButtonStyle.up = skin.getDrawable("settingsButtonTex");
		settingsButtonStyle.down = skin.getDrawable("settingsButtonTex");
		skin.add("settingsButtonStyle", settingsButtonStyle);

		ButtonStyle plusButtonStyle = new ButtonStyle();
		plusButtonStyle.up = skin.getDrawable("plusButtonTex");
		plusButtonStyle.down = skin.getDrawable("plusButtonTex");
		skin.add("plusButtonStyle", plusButtonStyle);

		ButtonStyle minusButtonStyle = new ButtonStyle();
		minusButtonStyle.up = skin.getDrawable("minusButtonTex");
		minusButtonStyle.down = skin.getDrawable("minusButtonTex");
		skin.add("minusButtonStyle", minusButtonStyle);

		ButtonStyle menuButtonStyle = new ButtonStyle();
		menuButtonStyle.up = skin.getDrawable("menuButtonTex");
		menuButtonStyle.down = skin.getDrawable("menuButtonTex");
		skin.add("menuButtonStyle", menuButtonStyle);

		ButtonStyle targetButtonStyle = new ButtonStyle();
		targetButtonStyle.up = skin.getDrawable("targetButtonTex");
		targetButtonStyle.down = skin.getDrawable("targetButtonTex");
		skin.add("targetButtonStyle", targetButtonStyle);

		ButtonStyle centerButtonStyle = new ButtonStyle();
		centerButtonStyle.up = skin.getDrawable("centerButtonTex");
		centerButtonStyle.down = skin.getDrawable("centerButtonTex");
		skin.add("centerButtonStyle", centerButtonStyle);

		// Starts with a deadzone of 20; updateGamePadSize later sets it to size / 12.
		touchpad = new Touchpad(20, touchpadStyle);
		character = new Button(skin, "charButtonStyle");
		skillset = new Button(skin, "skillsetButtonStyle");
		menuButton = new Button(skin, "settingsButtonStyle");
		jump = new Button(skin, "jumpButtonStyle");
		run = new Button(skin, "runButtonStyle");
		camera = new Button(skin, "cameraButtonStyle");
		plus = new Button(skin, "plusButtonStyle");
		minus = new Button(skin, "minusButtonStyle");
		menu = new Button(skin, "menuButtonStyle");
		target = new Button(skin, "targetButtonStyle");
		teamTarget = new Button(skin, "teamTargetButtonStyle");
		center = new Button(skin, "centerButtonStyle");
		skill1 = new Button(skin, "skill1ButtonStyle");
		// Drop-target indexes 0 to 3 match the index that each skill button's listener passes to
		// execSelectedAction.
		skillsDragAndDrop.addTarget(new SkillTarget(skill1, 0));
		skill2 = new Button(skin, "skill2ButtonStyle");
		skillsDragAndDrop.addTarget(new SkillTarget(skill2, 1));
		skill3 = new Button(skin, "skill3ButtonStyle");
		skillsDragAndDrop.addTarget(new SkillTarget(skill3, 2));
		skill4 = new Button(skin, "skill4ButtonStyle");
		skillsDragAndDrop.addTarget(new SkillTarget(skill4, 3));

		// Pad size comes from settings; updateGamePadRight, called further down, sets its
		// position.
		padCont = new Container<Touchpad>(touchpad).size(game.settings.gamePadSize, game.settings.gamePadSize).fill(true);
		Container<Button> cameraCont = new Container<Button>(camera).size(64, 64).fill(true);
		// Positions are centres, as the half-size offsets show. 1000 - 10 - 32 = 958 puts a
		// 64-unit button's right edge at 990, one margin in, and the top row sits at y 583.
		cameraCont.setPosition(1000 - margin - 32, 625 - margin - 32);
		// Top-right icons step left by 64 + margin = 74: camera at 958, character at 884, skillset
		// at 810.
		charCont = new Container<Button>(character).size(64, 64).fill(true);
		charCont.setPosition(1000 - 2 * margin - 96, 625 - margin - 32);
		skillsetCont = new Container<Button>(skillset).size(64, 64).fill(true);
		skillsetCont.setPosition(1000 - 3 * margin - 160, 625 - margin - 32);
		Container<Button> settingsCont = new Container<Button>(menuButton).size(64, 64).fill(true);
		settingsCont.setPosition(1000 - margin - 224, 625 - margin - 32);

		Container<Button> plusCont = new Container<Button>(plus).size(32, 32).fill(true);
		// Zoom buttons are 32 units wide, so their offset is 16: plus is centred at (974, 519) and
		// minus 48 lower, at 471.
		plusCont.setPosition(1000 - margin - 16, 625 - margin - 96);
		Container<Button> minusCont = new Container<Button>(minus).size(32, 32).fill(true);
		minusCont.setPosition(1000 - margin - 16, 625 - margin - 96 - 48);

		Container<Button> menuCont = new Container<Button>(menu).size(64, 64).fill(true);
		// The menu button sits at top-left, centred at (42, 583), level with the camera button on
		// the right.
		menuCont.setPosition(margin + 32, 625 - margin - 32);
		targetCont = new Container<Button>(target).size(64, 64).fill(true);
		teamTargetCont = new Container<Button>(teamTarget).size(64, 64).fill(true);
		teamTargetCont.setVisible(game.settings.showTeamTargeting);
		centerCont = new Container<Button>(center).size(64, 64).fill(true);
		centerCont.setVisible(!game.settings.autoFocus);

		// Bars start right of the menu button at x = 20 + 42 + 32 = 94. hp is at y 591 and mp at
		// 579, exactly one 12-high bar below.
		hp.setPosition(2 * margin + menuCont.getX() + 32, 625 - margin - 24);
		// pack sizes each image to its 116 by 12 drawable, and it must run before hp.getWidth is
		// read for the target bars.
		hp.pack();
		mp.setPosition(2 * margin + menuCont.getX() + 32, 589 - margin);
		mp.pack();
		// Target bars follow after a gap of 2 * margin: 94 + 116 + 20 = 230.
		target_hp.setPosition(hp.getX() + hp.getWidth() + 2 * margin, hp.getY());
		target_hp.pack();
		target_mp.setPosition(mp.getX() + mp.getWidth() + 2 * margin, mp.getY());
		target_mp.pack();

		nameLabel = new Label("Unknown Hero", skin);
		nameCont = new Container<Label>(nameLabel);
		// Adding half the label width lines the label's left edge up with the bar; setPlayerInfo
		// recomputes this once the real name is set.
		nameCont.setPosition(hp.getX() + nameLabel.getWidth() * 0.5f, 625 - 1.3f * margin);

		scoreLabel = new Label("Red 0 - 0 Blue", skin);
		scoreCont = new Container<Label>(scoreLabel);
		// x 500 is the horizontal middle of the 1000-wide view.
		scoreCont.setPosition(500, 625 - 1.3f * margin);
		scoreCont.setVisible(false);

		target_nameLabel = new Label("Unknown Enemy", skin);
		target_nameCont = new Container<Label>(target_nameLabel);
		target_nameCont.setPosition(target_hp.getX() + target_nameLabel.getWidth() * 0.5f, 625 - 1.3f * margin);

		// These containers get positions only in updateGamePadRight, which must follow their
		// creation.
		jumpCont = new Container<Button>(jump).size(64, 64).fill(true);
		runCont = new Container<Button>(run).size(64, 64).fill(true);
		skill4Cont = new Container<Button>(skill4).size(64, 64).fill(true);
		skill3Cont = new Container<Button>(skill3).size(64, 64).fill(true);
		skill2Cont = new Container<Button>(skill2).size(64, 64).fill(true);
		skill1Cont = new Container<Button>(skill1).size(64, 64).fill(true);

		// Places the pad, target, centre, jump, run and skill clusters on the side chosen in
		// settings.
		updateGamePadRight(game.settings.gamePadRight);

		uiSkillWindow = new UiSkillWindow(stage, skin, game);
		uiSettingsWindow = new UiSettingsWindow(stage, skin, game);
		uiMenuWindow = new UiMenuWindow(stage, skin, game);
		uiCharacterWindow = new UiCharacterWindow(stage, skin, game);
		uiInventoryWindow = new UiInventoryWindow(stage, skin, game);
		uiTutorialWindow = new UiTutorialWindow(stage, skin, game);
		uiGemStoreWindow = new GemStoreWindow(stage, skin, game, true);
		// 900 by 600 at (50, 12.5) centres the gem store in the 1000 by 625 view.
		uiGemStoreWindow.init("Gem Store", new Rectangle(50, 12.5f, 900, 600));
		respawnWindow = new UiRespawnWindow(stage, skin, game);

		// Add order is draw order among these actors, so scoreBoardWindow, added last, draws above
		// them.
		stage.addActor(padCont);
		stage.addActor(hp);
		stage.addActor(jumpCont);
		stage.addActor(runCont);
		stage.addActor(mp);
		stage.addActor(nameCont);
		stage.addActor(scoreCont);
		stage.addActor(target_nameCont);
		stage.addActor(target_hp);
		stage.addActor(target_mp);

		stage.addActor(cameraCont);

		stage.addActor(skill1Cont);
		stage.addActor(skill2Cont);
		stage.addActor(skill3Cont);
		stage.addActor(skill4Cont);

		stage.addActor(charCont);
		stage.addActor(skillsetCont);
		stage.addActor(plusCont);
		stage.addActor(minusCont);
		stage.addActor(menuCont);
		stage.addActor(targetCont);
		stage.addActor(teamTargetCont);
		stage.addActor(centerCont);

		stage.addActor(scoreBoardWindow);

		// In scene2d, returning true from touchDown claims the touch, so touchUp is later
		// delivered for it. The handlers below return false when no own player exists, so that
		// press is dropped and no touchUp follows.
		menuButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "menuButton button down");
				// This settings-icon button and the top-left menu button both toggle the same
				// uiMenuWindow.
				uiMenuWindow.toggleVisible();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});
		
		scoreCloseButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "exit score board button down");
				scoreBoardWindow.setVisible(false);
				// always go to WM screen
				game.logOutToLastWorldMap();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});
		
		plus.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "plus button down");
				// Zoom needs a spawned player; the step is +1 here and -1 for the minus button.
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.zoom(1);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		minus.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "minus button down");
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.zoom(-1);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});
		
		menu.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "menu button down");
				uiMenuWindow.toggleVisible();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});
		
		target.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "target button down");
				// Casts ownPlayer to OwnPlayerObject to reach its targetPin. The new target from
				// getNewEnemyTarget shows up in the target bars on the next update.
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.setTargetObject(game.gameWorldScreen.getNewEnemyTarget());
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		teamTarget.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "team target button down");
				// Same flow as the enemy target button, but picks getNearestTeamTarget.
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.setTargetObject(game.gameWorldScreen.getNearestTeamTarget());
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		center.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "center button down");
				// Has no own-player check, unlike the zoom and target buttons, so it also works
				// before a player spawns.
				game.gameWorldScreen.cameraCtrl.cameraMode = 1;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		character.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "character button down");
				// Both window buttons need a player; with none, the press is not claimed.
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				uiCharacterWindow.toggleVisible();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		skillset.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "skillset button down");
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				uiSkillWindow.toggleVisible();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		jump.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "jump button down");
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				// The held state lives in a cameraCtrl flag that is set on press and cleared on
				// release, not in a one-shot call.
				game.gameWorldScreen.cameraCtrl.jumpPressed = true;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "jump button up");
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.jumpPressed = false;
			}
		});

		run.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "run button down");
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.runPressed = true;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "run button up");
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.runPressed = false;
			}
		});

		camera.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "camera button down");
				// No own-player guard here either; the flag follows press and release directly.
				game.gameWorldScreen.cameraCtrl.activatePressed = true;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("DBG", "camera button up");
				game.gameWorldScreen.cameraCtrl.activatePressed = false;
			}
		});

		skill1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				// All four skill buttons share this one flag. The selected action fires once on
				// press, and release only clears the flag.
				game.gameWorldScreen.cameraCtrl.skillPressed = true;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).execSelectedAction(0);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.skillPressed = false;
			}
		});
		skill2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.skillPressed = true;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).execSelectedAction(1);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.skillPressed = false;
			}
		});
		skill3.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.skillPressed = true;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).execSelectedAction(2);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.skillPressed = false;
			}
		});
		skill4.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return false;
				game.gameWorldScreen.cameraCtrl.skillPressed = true;
				((OwnPlayerObject) game.gameWorldScreen.ownPlayer).execSelectedAction(3);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (game.gameWorldScreen.ownPlayer == null)
					return;
				game.gameWorldScreen.cameraCtrl.skillPressed = false;
			}
		});

	}

	/**
	 * Rebuilds the table from parallel per-player lists in msg, so every list must hold at least
	 * names.size entries. Team -1 shows as Red and any other value as Blue.
	 */
	public void showGameEndScoreBoard(Network.GameEnd msg) {
		String teamStr = "";
		scoreBoardWindow.getTitleLabel().setText(msg.message);
		// Clearing drops the rows of any earlier game before the header is added again.
		scoreBoardTable.clear();
		scoreBoardTable.align(2);
		scoreBoardTable.row();
		scoreBoardTable.add("Team   ");
		scoreBoardTable.add("Name").width(200);
		scoreBoardTable.add("Objectives   ");
		scoreBoardTable.add("Deaths   ");
		scoreBoardTable.add("Kills    ");
		scoreBoardTable.add("Dmg Done   ");
		scoreBoardTable.add("Dmg Taken   ");
		scoreBoardTable.add("Heal Done   ");
		scoreBoardTable.add("Heal Taken   ");
		scoreBoardTable.add("Score");
		for (int i = 0; i < msg.names.size; i++) {
			if (msg.teams.get(i) == -1) {
				teamStr = "Red";
			} else {
				teamStr = "Blue";
			}
			scoreBoardTable.row();
			scoreBoardTable.add(teamStr);
			scoreBoardTable.add(msg.names.get(i)).width(200);
			scoreBoardTable.add("" + msg.objectives.get(i));
			scoreBoardTable.add("" + msg.deaths.get(i));
			scoreBoardTable.add("" + msg.kills.get(i));
			scoreBoardTable.add("" + msg.dmgDone.get(i));
			scoreBoardTable.add("" + msg.dmgTaken.get(i));
			scoreBoardTable.add("" + msg.healDone.get(i));
			scoreBoardTable.add("" + msg.healTaken.get(i));
			scoreBoardTable.add("" + msg.scores.get(i));
		}
		// The live score label is hidden while the final board is up.
		scoreBoardWindow.setVisible(true);
		scoreCont.setVisible(false);
	}

	
	/**
	 * Reads ownPlayer without a null check, so it must only be called once a player exists. The
	 * text is the display name, then " Lv", then the level; level 7 gives "... Lv7".
	 */
	public void setPlayerInfo(){
		sb.setLength(0);
		sb.append(((CharacterObject) game.gameWorldScreen.ownPlayer).displayName);
		sb.append(" Lv");
		sb.append(((CharacterObject) game.gameWorldScreen.ownPlayer).level);
		nameLabel.setText(sb.toString());
		// The x offset lines the label's left edge up with the bar. y lifts the label's centre
		// half a label height above the hp bar's top edge, 591 + 12 = 603.
		nameCont.setPosition(hp.getX() + nameLabel.getWidth() * 0.5f, hp.getY() + hp.getHeight() + nameLabel.getHeight() * 0.5f);
	}
	
	private void updatePlayerInfo() {
		// Without a player the bars keep their last drawn state.
		if( game.gameWorldScreen.ownPlayer == null )
			return;
		// Clears the whole 116 by 12 area to dark gray first, so the unfilled part reads as an
		// empty track.
		hpPixmap.setColor(Color.DARK_GRAY);
		hpPixmap.fillRectangle(0, 0, 116, 12);
		mpPixmap.setColor(Color.DARK_GRAY);
		mpPixmap.fillRectangle(0, 0, 116, 12);

		// The (float) cast on the numerator forces float division; life 45 of maxLife 100 gives
		// 0.45.
		lifePercent = (float)game.gameWorldScreen.ownPlayer.life / game.gameWorldScreen.ownPlayer.maxLife;
		manaPercent = (float)((CharacterObject) game.gameWorldScreen.ownPlayer).focus / ((CharacterObject) game.gameWorldScreen.ownPlayer).max_focus;

		// Thresholds are 0.8, 0.55 and 0.3, so 0.45 is orange. A NaN ratio fails every comparison
		// and falls through to red.
		if (lifePercent >= 0.8f) {
			hpPixmap.setColor(Color.GREEN);
		} else if (lifePercent >= 0.55f) {
			hpPixmap.setColor(Color.YELLOW);
		} else if (lifePercent >= 0.3f) {
			hpPixmap.setColor(Color.ORANGE);
		} else {
			hpPixmap.setColor(Color.RED);
		}
		// The cast truncates: 116 * 0.45 = 52.2 fills 52 pixels.
		hpPixmap.fillRectangle(0, 0, (int) (116 * lifePercent), 12);
		// draw copies the pixmap into the existing texture, so no texture is created per frame;
		// the region and drawable are then pointed at it again.
		hpTex.draw(hpPixmap, 0, 0);
		hpTexReg.setTexture(hpTex);
		hpTexRegDrawable.setRegion(hpTexReg);

		// The focus bar is always blue over the same dark gray track.
		mpPixmap.setColor(Color.BLUE);
		mpPixmap.fillRectangle(0, 0, (int) (116 * manaPercent), 12);
		mpTex.draw(mpPixmap, 0, 0);
		mpTexReg.setTexture(mpTex);
		mpTexRegDrawable.setRegion(mpTexReg);
	}

	private void updateTargetInfo() {
		if( game.gameWorldScreen.ownPlayer == null )
			return;
		// With no pinned target, all three target actors are hidden and no bar work is done.
		if (((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject == null) {
			target_nameCont.setVisible(false);
			target_hp.setVisible(false);
			target_mp.setVisible(false);
		} else {
			target_nameCont.setVisible(true);
			target_hp.setVisible(true);
			target_mp.setVisible(true);
			sb.setLength(0);
			// The target is cast to CharacterObject for displayName and focus, while level, life
			// and maxLife are read on the targetObject type directly.
			sb.append(((CharacterObject) ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject).displayName);
			sb.append(" Lv");
			sb.append(((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject.level);
			target_nameLabel.setText(sb.toString());
			target_nameCont.setPosition(target_hp.getX() + target_nameLabel.getWidth() * 0.5f, target_hp.getY() + target_nameLabel.getHeight()
					* 0.5f + target_hp.getHeight());

			target_hpPixmap.setColor(Color.DARK_GRAY);
			target_hpPixmap.fillRectangle(0, 0, 116, 12);
			target_mpPixmap.setColor(Color.DARK_GRAY);
			target_mpPixmap.fillRectangle(0, 0, 116, 12);

			target_lifePercent = (float)((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject.life / ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject.maxLife;
			target_manaPercent = (float)((CharacterObject) ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject).focus / ((CharacterObject) ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.targetObject).max_focus;

			// Target thresholds are 0.8, 0.6 and 0.35 rather than 0.55 and 0.3, so a ratio of 0.58
			// shows orange here but yellow on the own bar.
			if (target_lifePercent >= 0.8f) {
				target_hpPixmap.setColor(Color.GREEN);
			} else if (target_lifePercent >= 0.6f) {
				target_hpPixmap.setColor(Color.YELLOW);
			} else if (target_lifePercent >= 0.35f) {
				target_hpPixmap.setColor(Color.ORANGE);
			} else {
				target_hpPixmap.setColor(Color.RED);
			}
			target_hpPixmap.fillRectangle(0, 0, (int) (116 * target_lifePercent), 12);
			target_hpTex.draw(target_hpPixmap, 0, 0);
			target_hpTexReg.setTexture(target_hpTex);
			target_hpTexRegDrawable.setRegion(target_hpTexReg);

			target_mpPixmap.setColor(Color.BLUE);
			target_mpPixmap.fillRectangle(0, 0, (int) (116 * target_manaPercent), 12);
			target_mpTex.draw(target_mpPixmap, 0, 0);
			target_mpTexReg.setTexture(target_mpTex);
			target_mpTexRegDrawable.setRegion(target_mpTexReg);
		}
	}
	/**
	 * Builds the target bars once. Each gets a 116 by 12 RGBA pixmap filled dark gray, a texture
	 * made from it, and a region and drawable set on the image. The pixmaps stay in fields because
	 * updateTargetInfo repaints them.
	 */
	private void createTargetInfo() {

		target_hpPixmap = new Pixmap(116, 12, Pixmap.Format.RGBA8888);
		target_hpPixmap.setColor(Color.DARK_GRAY);
		target_hpPixmap.fillRectangle(0, 0, 116, 12);
		target_hpTex = new Texture(target_hpPixmap);
		target_hpTexReg = new TextureRegion(target_hpTex);

		target_hpTexRegDrawable = new TextureRegionDrawable(target_hpTexReg);
		target_hp.setDrawable(target_hpTexRegDrawable);

		target_mpPixmap = new Pixmap(116, 12, Pixmap.Format.RGBA8888);
		target_mpPixmap.setColor(Color.DARK_GRAY);
		target_mpPixmap.fillRectangle(0, 0, 116, 12);
		target_mpTex = new Texture(target_mpPixmap);
		target_mpTexReg = new TextureRegion(target_mpTex);

		target_mpTexRegDrawable = new TextureRegionDrawable(target_mpTexReg);
		target_mp.setDrawable(target_mpTexRegDrawable);
	}

	/**
	 * Same setup for the own hp and mp bars, which updatePlayerInfo repaints each frame.
	 */
	private void createPlayerInfo() {

		hpPixmap = new Pixmap(116, 12, Pixmap.Format.RGBA8888);
		hpPixmap.setColor(Color.DARK_GRAY);
		hpPixmap.fillRectangle(0, 0, 116, 12);
		hpTex = new Texture(hpPixmap);
		hpTexReg = new TextureRegion(hpTex);

		hpTexRegDrawable = new TextureRegionDrawable(hpTexReg);
		hp.setDrawable(hpTexRegDrawable);

		mpPixmap = new Pixmap(116, 12, Pixmap.Format.RGBA8888);
		mpPixmap.setColor(Color.DARK_GRAY);
		mpPixmap.fillRectangle(0, 0, 116, 12);
		mpTex = new Texture(mpPixmap);
		mpTexReg = new TextureRegion(mpTex);

		mpTexRegDrawable = new TextureRegionDrawable(mpTexReg);
		mp.setDrawable(mpTexRegDrawable);
	}

	/**
	 * Called once per frame. The bars are refreshed before act and draw so that the drawn frame
	 * shows current values.
	 */
	public void update(float delta) {

		updatePlayerInfo();
		updateTargetInfo();

		stage.act(delta);
		stage.draw();
	}

	public void updateGamePadSize(int size) {
		padCont.remove();
		// Integer division: a size of 200 gives a deadzone of 16, and any size under 12 gives 0.
		touchpad.setDeadzone(size / 12);
		padCont = new Container<Touchpad>(touchpad).size(size, size).fill(true);
		// Centres the new pad one margin from the bottom and from the chosen side; size 200 on the
		// right gives x = 1000 - 10 - 100 = 890 and y = 110.
		padCont.setPosition(game.settings.gamePadRight ? 1000 - margin - size / 2f : margin + size / 2f, margin + size / 2f);
		stage.addActor(padCont);
		// Moves the centre button above the pad, at y = 20 + size + 32. updateGamePadRight uses
		// game.settings.gamePadSize instead of this argument, so the two agree only while that
		// setting equals size.
		centerCont.setPosition(game.settings.gamePadRight ? 1000 - margin - 32 : margin + 32, 2 * margin + size + 32);
	}

	public void updateScore(Network.ScoreChange object) {
		// The label stays shown until showGameEndScoreBoard hides it.
		scoreLabel.setText("Red " + object.redScore + " - " + object.blueScore + " Blue");
		scoreCont.setVisible(true);
	}

	/**
	 * Mirrors the control layout: each x on one side is 1000 minus the x on the other, e.g. skill1
	 * at 224 + 10 = 234 against 776 - 10 = 766. With the pad on the right, the jump, run, skill
	 * and team-target buttons go left; the centre button always sits above the pad.
	 */
	public void updateGamePadRight(boolean gamePadRight2) {
		if (gamePadRight2) {
			padCont.setPosition(1000 - margin - game.settings.gamePadSize / 2f, margin + game.settings.gamePadSize / 2f);
			targetCont.setPosition(margin + 32, 2 * margin + 216);
			teamTargetCont.setPosition(288 + 2 * margin, margin + 32);
			centerCont.setPosition(1000 - margin - 32, 2 * margin + game.settings.gamePadSize + 32);

			jumpCont.setPosition(40 + margin, margin + 68);
			runCont.setPosition(96 + 2 * margin, margin + 32);

			// Skill buttons form an arc whose y rises from 42 for skill1 to 162 for skill4.
			skill4Cont.setPosition(32 + margin, margin + 152);
			skill3Cont.setPosition(101 + margin, margin + 122);
			skill2Cont.setPosition(165 + margin, margin + 82);
			skill1Cont.setPosition(224 + margin, margin + 32);

			// uiSkillWindow is created only after createUI's first call here, so this move relies
			// on game.uiHUDInitialized being false during that call; the window shifts to x 260
			// when the buttons are on the left.
			if( game.uiHUDInitialized)
				uiSkillWindow.window.setPosition(260, 0);

		} else {
			padCont.setPosition(margin + game.settings.gamePadSize / 2f, margin + game.settings.gamePadSize / 2f);
			targetCont.setPosition(1000 - margin - 32, 2 * margin + 216);
			teamTargetCont.setPosition(712 - 2 * margin, margin + 32);
			centerCont.setPosition(margin + 32, 2 * margin + game.settings.gamePadSize + 32);

			jumpCont.setPosition(960 - margin, margin + 68);
			runCont.setPosition(904 - 2 * margin, margin + 32);

			skill4Cont.setPosition(968 - margin, margin + 152);
			skill3Cont.setPosition(899 - margin, margin + 122);
			skill2Cont.setPosition(835 - margin, margin + 82);
			skill1Cont.setPosition(776 - margin, margin + 32);
			// On the left-pad layout the skill window returns to x 0, under the same
			// initialization guard.
			if( game.uiHUDInitialized)
				uiSkillWindow.window.setPosition(0, 0);
		}
	}

}
