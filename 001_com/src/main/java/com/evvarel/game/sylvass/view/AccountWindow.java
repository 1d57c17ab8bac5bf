/*
 * Builds its widgets hidden in init and takes turns being visible with the parent MainMenuScreen's
 * login window. Cancel, Escape and a successful creation all hide this form and show the login
 * window. Create checks the username length and then puts a DataNetwork.CreateAccount on the data
 * client's TCP queue. The server's reply is later handed to creationResult, which shows a dialog
 * with the outcome.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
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

/**
 * Form for a new account, opened from the login window. It queues a CreateAccount request and
 * shows the server's answer through creationResult.
 */
public class AccountWindow extends InGameWindow {

	/**
	 * Kept only for its data client, through which createAccount sends the request.
	 */
	private SylvassGame game;

	private Label info;
	private TextField userNameField;
	private TextField passwordField;
	private TextField emailField;
	private TextButton createButton;
	private TextButton cancelButton;

	public AccountWindow(Screen parent, Stage stage) {
		super(parent, stage);
		// The parent must be a MainMenuScreen.
		game = ((MainMenuScreen) parent).game;
	}

	@Override
	public void init(boolean modal, String title, Rectangle rect, String skinFile) {
		super.init(modal, title, rect, skinFile);
		createContainer();
		// Stays hidden until the login window makes it visible; backToLogin hides it again.
		setVisible(false);
	}

	private void createContainer() {
		// info also serves as the error line: createAccount replaces this text when the username
		// is too short.
		info = new Label("Choose a Username and Password\nand enter your E-mail address\n\n", skin);
		userNameField = new TextField("", skin);
		passwordField = new TextField("", skin);
		passwordField.setPasswordMode(true);
		passwordField.setPasswordCharacter('*');
		emailField = new TextField("", skin);
		createButton = new TextButton("Create Account", skin);
		cancelButton = new TextButton("Cancel", skin);

		window.row();
		window.add(info).colspan(2).padBottom(10f).left();
		window.row();
		window.add(new Label("Username: ", skin)).left();
		window.add(userNameField).width(240f).left();
		window.row();
		window.add(new Label("Password: ", skin)).left();
		window.add(passwordField).width(240f).left();
		window.row();
		window.add(new Label("E-mail: ", skin)).left();
		window.add(emailField).width(240f).left();
		window.row();
		window.add(createButton).size(160, 64).padTop(32f);
		window.add(cancelButton).size(160, 64).padTop(32f);

		// Added to the stage, so Escape is seen wherever keyboard focus is, but it acts only while
		// this window shows. It returns true for every key, so each key event reaching it counts
		// as handled.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (Input.Keys.ESCAPE == keycode && window.isVisible()) {
					backToLogin();
				}
				return true;
			}
		});

		createButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				createAccount();
			}
		});

		cancelButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				backToLogin();
			}
		});
	}

	private void backToLogin() {
		setVisible(false);
		((MainMenuScreen) parent).loginWindow.setVisible(true);
	}

	/**
	 * Only queued here; the answer arrives later through creationResult.
	 */
	protected void createAccount() {
		// Only the username is checked here: a trimmed "ab" is refused, while " abc " passes and
		// is sent as "abc". The password is sent exactly as typed, spaces included.
		if (userNameField.getText().trim().length() < 3) {
			info.setText("*** Your Username needs to be at least 3 characters ***\n\n");
			return;
		}
		DataNetwork.CreateAccount msg = new DataNetwork.CreateAccount();
		msg.userName = userNameField.getText().trim();
		msg.pass = passwordField.getText();
		msg.email = emailField.getText().trim();
		msg.result = -1;
		// Only queued, so nothing waits for the answer, and pressing Create twice queues two
		// requests.
		game.dataClient.getTcpQueue().addLast(msg);
	}

	/**
	 * Result codes: 1 created, -3 name taken, anything else failed. On success the login window
	 * comes back.
	 */
	public void creationResult(DataNetwork.CreateAccount msg) {
		// Makes this stage the input processor so that the dialog shown on it receives the OK
		// click.
		Gdx.input.setInputProcessor(stage);
		Dialog dialog = new Dialog("Create Account", Assets.skin, "dialog") {
			// Empty, so the OK button only closes the dialog.
			public void result(Object obj) {
			}
		};
		if (msg.result == 1) {
			// On success the form is hidden and the login window shown first; the dialog is still
			// shown on this window's stage.
			backToLogin();
			dialog.text(" Your Account has been created! \n You can now login. \n\n");
		} else if (msg.result == -3) {
			dialog.text(" That Username is already taken! \n Please select an other one. \n\n");
		} else {
			dialog.text(" Failed to create Account \n\n");
		}
		dialog.button("  OK  ", true);
		dialog.show(stage);
	}
}
