/*
 * Modal settings dialog whose controls start from the values in game.settings. The shadows toggle
 * writes to the settings as soon as it changes. The other controls are read only when the close
 * image is clicked, and saveSettings then applies any display mode change, copies every value
 * back, saves, hides the window and refreshes the UI size and music volume. The fullscreen and
 * borderless toggles are kept from both being on through handleBorderlessChange.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class SettingsWindow extends Window {

	private PlatformerGame game;
	private Button shadowsButton;
	private Image closeButton;
	private Slider musicSlider;
	private Slider sizeSlider;
	private Slider sfxSlider;
	private SelectBox<String> screenResolutionSelect;
	private Skin skin;
	private Button fullScreenButton;
	private Button borderlessButton;


	public SettingsWindow(PlatformerGame game, String title, Skin skin) {
		super(title, skin);
		this.skin = skin;
		this.game = game;
		setModal(true);
		createUI();		
	}
	
	private void createUI() {
		Table table = new Table(skin);
		// preferences is the same table as table; every row below goes into it.
		Table preferences = table;
		
		shadowsButton = new Button(skin, "onOffButtonStyle");
		shadowsButton.setChecked(game.settings.useShadows);
		shadowsButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				game.settings.useShadows = shadowsButton.isChecked();
			}
		});

		closeButton = new Image(Assets.closeTex);
		closeButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("close pressed");
				saveSettings();
			}
		});
		// The negative right and top padding pull the close image past the edges of the title bar.
		getTitleTable().add(closeButton).size(115, 115).padRight(-107).padTop(-32);

		// Volume sliders run from 0 to 1 in steps of 0.1, which gives eleven positions.
		musicSlider = new Slider(0, 1f, 0.1f, false, skin);
		musicSlider.getStyle().knob.setMinHeight(64);
		musicSlider.setValue(game.settings.getMusicVolume());
		
		sfxSlider = new Slider(0, 1f, 0.1f, false, skin);
		sfxSlider.getStyle().knob.setMinHeight(64);
		sfxSlider.setValue(game.settings.sfxVolume);

		
		// The UI scale runs from 160 to 300 in steps of 10, so 15 values.
		sizeSlider = new Slider(160f, 300f, 10f, false, skin);
		sizeSlider.getStyle().knob.setMinHeight(64);
		sizeSlider.setValue(game.settings.buttonSize);
	
		fullScreenButton = new Button(skin, "onOffButtonStyle");
		fullScreenButton.setChecked(game.settings.fullscreen);
		
		borderlessButton = new Button(skin, "onOffButtonStyle");
		borderlessButton.setChecked(game.settings.borderless);

		preferences.row();
		preferences.add(new Label("Music", skin)).align(Align.left);
		preferences.add(musicSlider).width(420).padLeft(30);
		preferences.row();
		preferences.add(new Label("SFX", skin)).align(Align.left).padTop(40);
		preferences.add(sfxSlider).width(420).padTop(40).padLeft(30);
		preferences.row();
		
		// When getPlatform returns 1 or 3, the window shows the fullscreen and borderless toggles
		// instead of the UI scale slider, although all three controls are still created and saved.
		if (game.getPlatform() == 1 || game.getPlatform() == 3) {
			preferences.add(new Label("Fullscreen", skin)).align(Align.left).padTop(40);
			preferences.add(fullScreenButton).padTop(40).padLeft(30);
			preferences.row();
			preferences.add(new Label("Borderless", skin)).align(Align.left).padTop(40);
			preferences.add(borderlessButton).padTop(40).padLeft(30);
			preferences.row();
		} else {
			preferences.add(new Label("UI Scale", skin)).align(Align.left).padTop(40);
			preferences.add(sizeSlider).width(420).padTop(40).padLeft(30);
			preferences.row();
		}
		
		preferences.add(new Label("Shadows", skin)).align(Align.left).padTop(40);
		preferences.add(shadowsButton).padTop(40).padLeft(30);
		add(preferences);		
		
		
		
		
		// These two listeners act only when their button is switched on. The setChecked(false)
		// that handleBorderlessChange sends to the other button fires that button's listener, but
		// the listener does nothing because that button is now off, so no loop occurs. Switching a
		// button off leaves the other one unchanged, so both can be off.
		borderlessButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.log("DBG", "borderlessButton  button click");
				if (borderlessButton.isChecked()) {
					handleBorderlessChange(true);
				}
			}
		});

		fullScreenButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.log("DBG", "fullScreenButton  button click");
				if (fullScreenButton.isChecked()) {
					handleBorderlessChange(false);
				}
			}
		});

	
		
	}
	
	/**
	 * Turns off whichever toggle did not just turn on: true clears fullscreen, and false clears
	 * borderless.
	 */
	protected void handleBorderlessChange(boolean borderless) {
		if (borderless == true) {
			fullScreenButton.setChecked(false);
		} else {
			borderlessButton.setChecked(false);
		}
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Clipping is turned on only while this window and its children draw, then turned off
		// again.
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}


	protected void saveSettings() {
		// These comparisons must run before the settings fields are overwritten below, because
		// they detect changes by comparing the buttons with the stored values.
		if (game.settings.borderless != borderlessButton.isChecked()) {
			Dialog dialog = new Dialog("", skin, "dialog") {
			    public void result (Object obj) {
			        if ((Boolean)obj) {
			        }
			    }
			};
			
			dialog.text("\n   Changes to the Borderless option does\n"
					+   "   not take effect until after a restart.   \n\n");
			
			dialog.button("  OK  ", true); // sends "true" as the result
			// The restart notice is shown on the main menu's stage.
			dialog.show(game.mainMenuScreen.getStage());
		}
		
		if (game.settings.fullscreen != fullScreenButton.isChecked()) {
			if (fullScreenButton.isChecked()) {
				// Fullscreen takes the current display mode. Windowed mode uses that mode's width
				// and height as the window size.
				Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
			} else {
				Gdx.graphics.setWindowedMode(Gdx.graphics.getDisplayMode().width, Gdx.graphics.getDisplayMode().height);
			}
		}
		game.settings.sfxVolume = sfxSlider.getValue();
		game.settings.setMusicVolume(musicSlider.getValue());
		game.settings.buttonSize = sizeSlider.getValue();
		game.settings.fullscreen = fullScreenButton.isChecked();
		game.settings.borderless = borderlessButton.isChecked();
		game.settings.save();
		// Hiding, not removing, keeps the window and its controls for later use.
		setVisible(false);
		// Lets the game world UI pick up the new buttonSize value.
		game.gameWorldScreen.getUiStage().updateUISize();
		if (game.isMusicPlaying()) {
			game.getCurrentMusic().setVolume(game.settings.getMusicVolume());
		}
	}
	

}
