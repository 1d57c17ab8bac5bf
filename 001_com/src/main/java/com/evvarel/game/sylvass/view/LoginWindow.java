/*
 * Builds the main-menu login panel on top of InGameWindow: username and masked password fields,
 * Login and Create Account buttons, and a small button that overrides the server host. Login
 * stores the entered credentials in the game and starts the data client connection and login.
 * loginFailed and loginSuccess report the outcome: one shows a retry dialog, the other hides the
 * window and refreshes the parent's login info. The parent must be a MainMenuScreen, because the
 * handlers use its input processor, account window and login window.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.screen.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class LoginWindow extends InGameWindow {

	public boolean show = false;
	
	private SylvassGame game;
	
	private Label userNameLabel;
	private Label passwordLabel;
	private TextField userNameField;
	private TextField passwordField;
	private TextButton loginButton;
	private TextButton accountButton;
	private TextButton overrideButton;

	public Label info;
	
	private static String loginStubText = "Username: ";
	private static String passwordStubText = "Password: ";

	public LoginWindow (Screen parent, Stage stage) {
		super(parent, stage);
		game = ((MainMenuScreen) parent).game;
	}
	
	@Override
	public void init(boolean modal, String title, Rectangle rect, String skinFile) {
		// The superclass sets up the window, skin and stage from the skin file before the widgets
		// are added here, and the window then starts hidden.
		super.init(modal, title, rect, skinFile);
		createContainer(title);
		setVisible(false);
	}
	
	private void createContainer(String text) {

		window.getTitleLabel().setText(text);
		
		// This text is replaced by loginSuccess.
		info = new Label("Login with your Username and Password\nOr create a new Account\n\n", skin);
        userNameLabel = new Label(loginStubText, skin);
        passwordLabel = new Label(passwordStubText, skin);
        
        userNameField = new TextField("", skin);
        passwordField = new TextField("", skin);
        passwordField.setPasswordMode(true);
        passwordField.setPasswordCharacter('*');
        loginButton = new TextButton("Login",skin);
    	accountButton = new TextButton("Create Account",skin);
        overrideButton = new TextButton("o", skin);

        // Rows use 13 columns: two 6-column halves with an empty 1-column spacer label between
        // them, and full-width rows span all 13.
        window.row();
        window.add(info).colspan(13).padBottom(10f).left();

	    window.row();
	    window.add(userNameLabel).colspan(6).left();
	    window.add(new Label("",skin)).colspan(1);
	    window.add(passwordLabel).colspan(6).left();

	    window.row();
	    window.add(userNameField).colspan(6).width(160f).left();
	    window.add(new Label("",skin)).colspan(1);
	    window.add(passwordField).colspan(6).width(160f).left();

		window.row();
		window.add(new Label("",skin)).size(100,32f).colspan(13).left();
	    
		window.row();
		window.add(loginButton).colspan(6).size(160, 64).left();
		window.add(new Label("",skin)).colspan(1);
		window.add(accountButton).colspan(6).size(160, 64).left();

		window.row();
		window.add(overrideButton).colspan(13).left();
	    
		// Escape anywhere on the stage hides the window and hands input back to the main menu; the
		// listener returns true for every key.
		stage.addListener(new InputListener() {
		    @Override
		    public boolean keyDown(InputEvent event, int keycode) {
		        if (Input.Keys.ESCAPE == keycode) {
		        	setVisible(false);
		        	((MainMenuScreen)parent).resetInputProcessor();
		        }
		        return true;
		    }
		});
		
		
		
		
		loginButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
			
				// The field texts are read at click time, so whatever the fields hold then is
				// sent, with empty fields passed as empty strings.
				game.setUserCredentials(userNameField.getText(),passwordField.getText());
				game.connectDataClientAndLogin();
				
			}
		});
		accountButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {

				// Switches panels: this window hides and the menu's account window is shown in its
				// place.
				setVisible(false);
				((MainMenuScreen)parent).accountWindow.setVisible(true);

			}
		});
		
		overrideButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {

				MyTextInputListener listener = new MyTextInputListener();
				// Opens the platform text prompt titled Host IP with localhost as its initial
				// text; the answer arrives later in MyTextInputListener.
				Gdx.input.getTextInput(listener, "Host IP", "localhost", "");

			}
		});
		

	}

	/**
	 * The same entered text overrides both the data server host and the game server host, with no
	 * check of its form; cancelling only logs.
	 */
	public class MyTextInputListener implements Input.TextInputListener {
	    @Override
	    public void input (String text) {
	      	Gdx.app.log("DBG", "Host IP override input:"+text);
	      	game.overrideDataServerHostIP = true;
	      	game.overrideGameServerHostIP= true;
	      	game.overrideDataServerHostIPStr = text;
	      	game.overrideGameServerHostIPStr = text;
	   }

	    @Override
	    public void canceled () {
	      	Gdx.app.log("DBG", "User Cancel Host IP input");
	    }
	}
	
	public void loginFailed() {
		Gdx.app.log("DBG", "Login failed! Credentials are wrong");

		// Uses the shared Assets skin rather than the window's own. Try Again (true) makes the
		// menu's login window visible again and points input at its stage.
		Dialog dialog = new Dialog("Login", Assets.skin, "dialog") {
			public void result(Object obj) {
				if ((Boolean) obj == true) {
					((MainMenuScreen)parent).loginWindow.setVisible(true);
	            	Gdx.input.setInputProcessor(((MainMenuScreen)parent).loginWindow.stage);
					setVisible(true);
				}
			}
		};
		dialog.text("Login attempt failed!" +
				"\nPlease make sure you entered the correct credentials" +
				"\n\n");
		dialog.button("  Try Again  ", true);
        dialog.show(stage);
	}
	
	public void loginSuccess() {
		Gdx.app.log("DBG", "Login success!");

		// The info text is changed before the window hides, so it reads as successful if the
		// window is shown again.
		info.setText("*** Login successful! ***\n\n");
		
		setVisible(false);
    	((MainMenuScreen)parent).resetInputProcessor();
		((MainMenuScreen)parent).updateLoginInfo();
	}
	
	
	
}
