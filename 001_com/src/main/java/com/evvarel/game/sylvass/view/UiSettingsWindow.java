/*
 * init builds the controls, copies the current game.settings into them with loadValues, and hides
 * the window. Edits stay in the controls until Save converts them back and calls Settings.save
 * with one positional argument per setting. Cancel reloads the controls from Settings, dropping
 * pending edits, and both buttons close the window. Key bindings live in keys, indexed like
 * KEY_NAMES, and only one button at a time waits for a key, tracked by waitingKey.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Settings;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * In-game options. The controls show the current settings; Save passes every value to
 * Settings.save, which stores and applies them, and Cancel puts the controls back. A key binding
 * button waits for the next key press.
 */
public class UiSettingsWindow {

	/**
	 * This order fixes the indexes of keys and keyButtons, which loadValues and the argument order
	 * in save both rely on; adding or moving a name means changing both.
	 */
	private static final String[] KEY_NAMES = {"Skill 1", "Skill 2", "Skill 3", "Skill 4", "Jump", "Run",
			"Target Enemy", "Target Friendly", "Center Camera"};
	private static final int PAD = 4;

	public Window window;
	public Skin skin;
	public Stage stage;
	private SylvassGame game;

	private Slider detailSlider, animationSlider, camFarSlider, camSpeedSlider, uiScaleSlider, gamePadSizeSlider,
			superSamplingSlider, sfxSlider, musicSlider;
	private CheckBox charShadowBox, skydomeBox, profilingBox, gamePadRightBox, cameraFollowBox, fogBox, autoFocusBox,
			teamTargetingBox, groundTargetingBox;
	private SelectBox<String> ambianceSelect, shadowSelect, charTexSelect, envTexSelect, groundTexSelect;
	/**
	 * Index i of both arrays is the binding named KEY_NAMES[i]; keys holds keycodes that are not
	 * saved yet.
	 */
	private TextButton[] keyButtons = new TextButton[KEY_NAMES.length];
	private int[] keys = new int[KEY_NAMES.length];
	/**
	 * Index of the binding waiting for a key, or -1.
	 */
	private int waitingKey = -1;

	public UiSettingsWindow(Stage stage, Skin skin, SylvassGame game) {
		this.stage = stage;
		this.skin = skin;
		this.game = game;
	}

	public void init(String title, Rectangle rect) {
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		// loadValues needs the controls that createGUI makes, so this order must stay.
		createGUI(rect);
		loadValues();
		window.setVisible(false);
	}

	private void createGUI(Rectangle rect) {
		// Distances are stored squared, so their sliders work on the plain distance.
		detailSlider = new Slider(20, 150, 5, false, skin);
		animationSlider = new Slider(10, 100, 5, false, skin);
		camFarSlider = new Slider(64, 512, 16, false, skin);
		camSpeedSlider = new Slider(0.01f, 0.2f, 0.01f, false, skin);
		uiScaleSlider = new Slider(0.5f, 1.5f, 0.1f, false, skin);
		gamePadSizeSlider = new Slider(100, 300, 10, false, skin);
		superSamplingSlider = new Slider(1, 4, 1, false, skin);
		sfxSlider = new Slider(0, 1, 0.05f, false, skin);
		musicSlider = new Slider(0, 1, 0.05f, false, skin);

		charShadowBox = new CheckBox(" Shadows on characters only", skin);
		skydomeBox = new CheckBox(" Skydome", skin);
		profilingBox = new CheckBox(" Profiling", skin);
		gamePadRightBox = new CheckBox(" Gamepad on the right", skin);
		cameraFollowBox = new CheckBox(" Camera follows", skin);
		fogBox = new CheckBox(" Fog", skin);
		autoFocusBox = new CheckBox(" Auto focus camera", skin);
		teamTargetingBox = new CheckBox(" Team targeting", skin);
		groundTargetingBox = new CheckBox(" Ground targeting", skin);

		ambianceSelect = new SelectBox<String>(skin);
		// Six levels; the selected index, 0 to 5, is the value kept in ambienceEffectsValue.
		ambianceSelect.setItems("Off", "Very Low", "Low", "Medium", "High", "Very High");
		shadowSelect = new SelectBox<String>(skin);
		// One name per SHADOW_QUALITY_VALUES entry, index 0 shown as Off and the rest as their
		// value, so the selected index is what shadowQuality stores.
		String[] shadowNames = new String[Settings.SHADOW_QUALITY_VALUES.length];
		shadowNames[0] = "Off";
		for (int i = 1; i < shadowNames.length; i++) {
			shadowNames[i] = "" + Settings.SHADOW_QUALITY_VALUES[i];
		}
		shadowSelect.setItems(shadowNames);
		charTexSelect = new SelectBox<String>(skin);
		charTexSelect.setItems("Low", "High");
		envTexSelect = new SelectBox<String>(skin);
		envTexSelect.setItems("Low", "High");
		groundTexSelect = new SelectBox<String>(skin);
		groundTexSelect.setItems("Low", "High");

		Table table = new Table(skin);
		table.align(Align.topLeft);
		addRow(table, "View Distance", detailSlider);
		addRow(table, "Animation Distance", animationSlider);
		addRow(table, "Camera Far", camFarSlider);
		addRow(table, "Camera Speed", camSpeedSlider);
		addRow(table, "UI Scale", uiScaleSlider);
		addRow(table, "Gamepad Size", gamePadSizeSlider);
		addRow(table, "Super Sampling", superSamplingSlider);
		addRow(table, "SFX Volume", sfxSlider);
		addRow(table, "Music Volume", musicSlider);
		addRow(table, "Ambiance Effects", ambianceSelect);
		addRow(table, "Shadow Quality", shadowSelect);
		addRow(table, "Character Textures", charTexSelect);
		addRow(table, "Environment Textures", envTexSelect);
		addRow(table, "Ground Textures", groundTexSelect);
		CheckBox[] boxes = {charShadowBox, skydomeBox, profilingBox, gamePadRightBox, cameraFollowBox, fogBox,
				autoFocusBox, teamTargetingBox, groundTargetingBox};
		for (int i = 0; i < boxes.length; i++) {
			table.row();
			table.add(boxes[i]).colspan(2).align(Align.left).pad(PAD);
		}
		for (int i = 0; i < KEY_NAMES.length; i++) {
			final int index = i;
			keyButtons[i] = new TextButton("", skin);
			keyButtons[i].addListener(new ChangeListener() {
				public void changed(ChangeEvent event, Actor actor) {
					waitForKey(index);
				}
			});
			// Every button has its own key listener, but key events go to the focused button. It
			// acts only while its index is waitingKey; otherwise it returns false and lets the key
			// pass on.
			keyButtons[i].addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					if (waitingKey != index) return false;
					keys[index] = keycode;
					keyButtons[index].setText(Keys.toString(keycode));
					waitingKey = -1;
					// Dropping focus ends the capture, so later presses go back to normal
					// handling.
					stage.setKeyboardFocus(null);
					return true;
				}
			});
			addRow(table, KEY_NAMES[i], keyButtons[i]);
		}

		ScrollPane scroll = new ScrollPane(table, skin);
		scroll.setFadeScrollBars(false);
		TextButton saveButton = new TextButton("Save", skin);
		TextButton cancelButton = new TextButton("Cancel", skin);

		window.row();
		window.add(scroll).colspan(2).width(rect.width - 40).height(rect.height - 130).pad(PAD);
		window.row();
		window.add(saveButton).size(160f, 56f).pad(PAD);
		window.add(cancelButton).size(160f, 56f).pad(PAD);

		saveButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				save();
				// save runs first; close only resets the capture and hides the window.
				close();
			}
		});
		cancelButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// Reloading restores the last saved values, key bindings changed in this session
				// included.
				loadValues();
				close();
			}
		});
	}

	private void addRow(Table table, String name, Actor control) {
		table.row();
		table.add(new Label(name, skin)).align(Align.left).pad(PAD);
		table.add(control).width(260).align(Align.left).pad(PAD);
	}

	private void waitForKey(int index) {
		// Switching to another button gives the button that was waiting back its unchanged key
		// text.
		if (waitingKey >= 0) {
			keyButtons[waitingKey].setText(Keys.toString(keys[waitingKey]));
		}
		waitingKey = index;
		keyButtons[index].setText("Press a key...");
		// Focus makes this button the target of key events, which its keyDown listener then
		// catches.
		stage.setKeyboardFocus(keyButtons[index]);
	}

	private void close() {
		// Clears a pending capture so that a key press after reopening is not taken as a binding.
		waitingKey = -1;
		stage.setKeyboardFocus(null);
		window.setVisible(false);
	}

	private void loadValues() {
		Settings s = game.settings;
		// Slider.setValue clamps to the range and rounds to the step. A stored 10000 shows as 100,
		// but a stored 30000 (about 173) shows as 150, and Save then writes 22500.
		detailSlider.setValue((float) Math.sqrt(s.detailDistance));
		animationSlider.setValue((float) Math.sqrt(s.animationDistance));
		camFarSlider.setValue(s.cameraFar);
		camSpeedSlider.setValue(s.cameraFollowSpeed);
		uiScaleSlider.setValue(s.uiScale);
		gamePadSizeSlider.setValue(s.gamePadSize);
		superSamplingSlider.setValue(s.superSampling);
		sfxSlider.setValue(s.sfxVolume);
		musicSlider.setValue(s.musicVolume);
		ambianceSelect.setSelectedIndex(s.ambienceEffectsValue);
		shadowSelect.setSelectedIndex(s.shadowQuality);
		charTexSelect.setSelectedIndex(s.charTexFilterValue);
		envTexSelect.setSelectedIndex(s.envTexFilterValue);
		groundTexSelect.setSelectedIndex(s.groundTexFilterValue);
		charShadowBox.setChecked(s.charShadowOnly);
		skydomeBox.setChecked(s.useSkydome);
		profilingBox.setChecked(s.profiling);
		gamePadRightBox.setChecked(s.gamePadRight);
		cameraFollowBox.setChecked(s.cameraFollow);
		fogBox.setChecked(s.useFog);
		autoFocusBox.setChecked(s.autoFocus);
		teamTargetingBox.setChecked(s.showTeamTargeting);
		groundTargetingBox.setChecked(s.useGroundTargeting);
		// Same order as KEY_NAMES: skills 1 to 4, jump, run, target enemy, target friendly,
		// center.
		int[] current = {s.skill1Key, s.skill2Key, s.skill3Key, s.skill4Key, s.jumpKey, s.runKey, s.targetEnemyKey,
				s.targetFirendlyKey, s.centerKey};
		for (int i = 0; i < keys.length; i++) {
			keys[i] = current[i];
			keyButtons[i].setText(Keys.toString(keys[i]));
		}
	}

	/**
	 * Distances are squared back before saving, e.g. detail 100 is saved as 10000; gamepad size
	 * and super sampling are cast to int.
	 */
	private void save() {
		float detail = detailSlider.getValue();
		float animation = animationSlider.getValue();
		// The key arguments follow Settings.save's parameter order, not KEY_NAMES: keys[7] (Target
		// Friendly) first, then keys[0] to keys[3] (the skills), keys[6] (Target Enemy), keys[4]
		// (Jump), keys[5] (Run) and keys[8] (Center Camera).
		game.settings.save(detail * detail, animation * animation, charShadowBox.isChecked(), skydomeBox.isChecked(),
				profilingBox.isChecked(), gamePadRightBox.isChecked(), cameraFollowBox.isChecked(), camFarSlider.getValue(),
				uiScaleSlider.getValue(), fogBox.isChecked(), (int) gamePadSizeSlider.getValue(),
				(int) superSamplingSlider.getValue(), sfxSlider.getValue(), musicSlider.getValue(),
				ambianceSelect.getSelectedIndex(), shadowSelect.getSelectedIndex(), charTexSelect.getSelectedIndex(),
				envTexSelect.getSelectedIndex(), groundTexSelect.getSelectedIndex(), autoFocusBox.isChecked(),
				teamTargetingBox.isChecked(), camSpeedSlider.getValue(), groundTargetingBox.isChecked(), keys[7], keys[0],
				keys[1], keys[2], keys[3], keys[6], keys[4], keys[5], keys[8]);
	}
}
