/*
 * Builds a window where the player picks one of three classes and types a name, then queues a
 * character-creation request for the server. init lays out the widgets and hides the window. The
 * create button checks the trimmed name and the checked class button, then fills a
 * DataNetwork.CreateCharacter message with the game's stored user name and password.
 * creationResult takes the reply: on success it adds a CharacterSummary to the main menu's list
 * and selects it, and otherwise it shows an error dialog chosen by the result code. The parent
 * must be a MainMenuScreen, because the constructor and listeners cast it.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.screen.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Window containing options to create a new character.
 * */
public class CreateCharacterWindow extends InGameWindow {
	private Label info;
    private SylvassGame game;
    public boolean show = false;
    /**
     * Stays -1 until a create attempt gets that far; then 0 is warrior, 1 is mage and 2 is ranger,
     * sent as characterClass.
     */
    private int selectedClass = -1;
    /**
     * Holds the trimmed name from the last create attempt that passed the length check.
     */
    private String name = "";
    
	private Label nameLabel;
	private TextField nameField;
	private TextButton cancelButton, createButton;
	private ImageButton warriorButton, mageButton, rangerButton;
	private ButtonGroup<Button> bGrp;
	
	public CreateCharacterWindow(Screen parent, Stage stage) {
		super(parent, stage);
        // The cast throws ClassCastException for any other parent type; game supplies the
        // credentials and the TCP client used on create.
        game = ((MainMenuScreen)parent).game;
	}
	
	@Override
	public void init(boolean modal, String title, Rectangle rect, String skinFile){
		super.init(modal, title, rect, skinFile);
		// create content for this window
		createContainer(title);
		setVisible(false);
	}

	/**
     * Creates all elements of this window component. </br>
     * Uses an internal TableLayout to set the positions of the elements.
     * */
	private void createContainer(String text) {
		window.getTitleLabel().setText(text);
		bGrp = new ButtonGroup<Button>();
		// Max and min of one keep exactly one class button checked; the group will not let the
		// last checked button be unchecked.
		bGrp.setMaxCheckCount(1);
		bGrp.setMinCheckCount(1);
		// The arguments are the up, down and checked drawables, so the pressed and checked states
		// share the highlighted icon.
		warriorButton = new ImageButton(new TextureRegionDrawable(Assets.warriorIcon), new TextureRegionDrawable(Assets.warriorIconChecked),
				new TextureRegionDrawable(Assets.warriorIconChecked));
		mageButton = new ImageButton(new TextureRegionDrawable(Assets.mageIcon), new TextureRegionDrawable(Assets.mageIconChecked),
				new TextureRegionDrawable(Assets.mageIconChecked));
		rangerButton = new ImageButton(new TextureRegionDrawable(Assets.rangerIcon), new TextureRegionDrawable(Assets.rangerIconChecked),
				new TextureRegionDrawable(Assets.rangerIconChecked));
		bGrp.add(warriorButton);
		bGrp.add(mageButton);
		bGrp.add(rangerButton);
		Label warriorLabel = new Label("Warrior", skin);
		Label mageLabel = new Label("Mage", skin);
		Label rangerLabel = new Label("Ranger", skin);
		info = new Label("Select a character Class and enter a Name for your character", skin);
		nameLabel = new Label("Character Name: ", skin);
		// This blank label fills a spacer row whose 30-pixel bottom spacing separates the info
		// text from the class icons.
		Label empty = new Label("", skin);
		nameField = new TextField("", skin);
		cancelButton = new TextButton("Cancel", skin);
		createButton = new TextButton("Create Character", skin);
		
		
		window.row();
		// The spans of 24 match the three 8-column icon cells below and the two 12-column buttons
		// at the bottom.
		window.add(info).colspan(24);
		window.row().spaceBottom(30f);
		window.add(empty);
		window.row();
		// All three icons are sized from the warrior icon at 80%, so the other icons are assumed
		// to share its dimensions.
		window.add(warriorButton).size(0.8f*Assets.warriorIcon.getRegionWidth(), 0.8f*Assets.warriorIcon.getRegionHeight()).colspan(8);
		window.add(mageButton).size(0.8f*Assets.warriorIcon.getRegionWidth(), 0.8f*Assets.warriorIcon.getRegionHeight()).colspan(8);
		window.add(rangerButton).size(0.8f*Assets.warriorIcon.getRegionWidth(), 0.8f*Assets.warriorIcon.getRegionHeight()).colspan(8);
		window.row().spaceBottom(10f);
		window.add(warriorLabel).colspan(8);
		window.add(mageLabel).colspan(8);
		window.add(rangerLabel).colspan(8);
		window.row().spaceBottom(20f);
		window.add(nameLabel).colspan(8).align(Align.left);
		window.add(nameField).colspan(8).align(Align.left);
		window.row();
		window.add(createButton).padTop(30f).size(160f, 64f).colspan(12);
		window.add(cancelButton).padTop(30f).size(160f, 64f).colspan(12);
		window.row();
		
		// This listener sits on the whole stage, so Escape hides the window and hands input back
		// to the main menu from anywhere on the stage; returning true marks every key event as
		// handled.
		stage.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                switch (keycode) {
                case Keys.ESCAPE:
                    setVisible(false);
                    ((MainMenuScreen) parent).resetInputProcessor();
                    break;
                default:
                    break;
                }
                return true;
            }
        });
		
		// Cancel does the same as Escape.
		cancelButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setVisible(false);
				((MainMenuScreen)parent).resetInputProcessor();
			}
			
		});
		
		createButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.log("DBG", "in createcharacterwindow changed()");
				// The minimum length is checked on the trimmed text, which is also the name that
				// is sent.
				if (nameField.getText().trim().length() < 3 ){
					info.setText("*** Your name needs to be at least 3 characters ***\n\n");
				}else {
					name = nameField.getText().trim();
					// Maps the checked button to a class id; a checked button outside the three
					// sets -1 and returns without sending anything.
					if (bGrp.getChecked() == null){
						info.setText("You must select a class!\n\n");
						return;
					} else if (bGrp.getChecked() == warriorButton) {
						selectedClass = 0;
					} else if (bGrp.getChecked() == mageButton) {
						selectedClass = 1;
					} else if (bGrp.getChecked() == rangerButton) {
						selectedClass = 2;
					} else {
						selectedClass = -1;
						return;
					}
					
					// result is sent as -1 and is only read from the server's reply in
					// creationResult.
					com.evvarel.game.sylvass.netcode.DataNetwork.CreateCharacter msg = new com.evvarel.game.sylvass.netcode.DataNetwork.CreateCharacter();
					msg.characterClass = selectedClass;
					msg.name = name;
					msg.userName = game.userName;
					msg.pass = game.passWord;
					msg.result = -1;
					// The request is appended to the end of the data client's TCP queue rather
					// than sent here.
					game.dataClient.getTcpQueue().addLast(msg);
				}
			}
			
		});
		

	}

	/**
	 * Handles the server response to a character creation request.
	 * 
	 * @param msg Server response containing information about the creation process.
	 * 
	 * */
	public void creationResult(
			com.evvarel.game.sylvass.netcode.DataNetwork.CreateCharacter msg) {
		// Result 1 means success; the summary is then built locally from the reply with level 1
		// and "start.map" as the last map.
		if (msg.result == 1){
			window.setVisible(false);
			DataNetwork.CharacterSummary cs = new DataNetwork.CharacterSummary();
			cs.classId = msg.characterClass;
			cs.dbId = msg.cId;
			cs.level = 1;
			cs.name = msg.name;
			cs.lastMap = "start.map";
			((MainMenuScreen)parent).getCharacters().add(cs);
			((MainMenuScreen)parent).setCharacters(((MainMenuScreen)parent).getCharacters());
			((MainMenuScreen)parent).loginWindow.loginSuccess();
			((MainMenuScreen) parent).resetInputProcessor();
			// Makes the new character the current one; the selected index is the list's last slot,
			// where it was just appended.
			game.characterDbId = cs.dbId;
			game.currentClass = cs.classId;
			((MainMenuScreen) parent).selectedCharacterIndex = ((MainMenuScreen)parent).getCharacters().size - 1;
		}else if (msg.result == -1){
			// Codes -1 (general failure), -2 (not authenticated) and -3 (name taken) each route
			// input to this stage so the dialog's OK button can be clicked; any other code does
			// nothing.
			Gdx.input.setInputProcessor(stage);
			Dialog dialog = new Dialog("Creation Failed", Assets.skin, "dialog") {
                public void result(Object obj) {
                    if ((Boolean)obj  == true) {
                    	
                    }
                }
            };
            dialog.text(" Failed to create Character \n\n");
            dialog.button("  OK  ", true);
            dialog.show(stage);
		}
		else if (msg.result == -2){
			Gdx.input.setInputProcessor(stage);
			Dialog dialog = new Dialog("Creation Failed", Assets.skin, "dialog") {
                public void result(Object obj) {
                    if ((Boolean)obj  == true) {
                    	
                    }
                }
            };
            dialog.text(" User not authenticated!\n Can not create new character! \n\n");
            dialog.button("  OK  ", true);
            dialog.show(stage);
		}
		else if (msg.result == -3){
			Gdx.input.setInputProcessor(stage);
			Dialog dialog = new Dialog("Creation Failed", Assets.skin, "dialog") {
                public void result(Object obj) {
                    if ((Boolean)obj  == true) {
                    	
                    }
                }
            };
            dialog.text(" That Character Name is already taken! \n Please select an other one. \n\n");
            dialog.button("  OK  ", true);
            dialog.show(stage);
		}
	}

}
