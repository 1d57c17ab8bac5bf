/*
 * Builds the pre-game launcher panel shown over a SplashScreen: a fixed scene2d Window with a news
 * headline and body, a server location picker, online status, ping and client and server version
 * labels, and a Launch Game button. The constructor takes the game from the parent SplashScreen.
 * init must run next to build the window and its widgets. updateStatus then refreshes the labels
 * from the game's ping, server version, news and data client. Pressing Launch Game runs a chain of
 * checks that either opens a Dialog or tells the game to launch and hides the window.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.screen.SplashScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class LaunchWindow {

	protected Skin skin;  
	public Stage stage;
	
	public boolean show = false;
	public Window window;
	
	private SylvassGame game;

	protected Screen parent;

	private TextButton launchButton;
	private SelectBox<String> serverSelect;
	private Label newsHeadlineLabel;
	private Label newsContentLabel;
	private Label clientVersionInfo;
	private Label serverVersionInfo;
	private Label statusVersionInfo;
	public Label serverInfo;
	
	private Label pingInfoLabel;
	private Label pingValueLabel;
	
	
	/**
	 * The parent must be a SplashScreen or the cast fails; the game it yields is read later by
	 * updateStatus and launch.
	 */
	public LaunchWindow(Screen parent, Stage stage) {
		this.parent = parent;
		this.stage = stage;
		game = ((SplashScreen) parent).game;
	}
	
	public void init(boolean modal, String title, Rectangle rect, Skin skin, Stage stage) {
		
		this.skin = skin;
		// The font texture needs to be filtered linearly
		skin.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		this.stage = stage;
		window = new Window("", skin);
		window.layout();
		window.setMovable(false);

		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);

		window.setModal(modal);
		stage.addActor(window);
		stage.act();

		// Widgets are built with an empty title, and the window stays hidden until
		// setVisible(true) is called.
		createContainer("");
		
		setVisible(false);
	}

	public void setVisible(boolean visible) {
		window.setVisible(visible);
		// Only showing the window routes input to this stage; hiding it leaves the current input
		// processor in place.
		if (visible == true) {
			Gdx.input.setInputProcessor(stage);
		}
	}

	public Window getWindow() {
		return window;
	}
	
	public void updateStatus() {
		

		System.out.println("Ping="+game.getPing());
		pingValueLabel.setText(game.getPing() + " ms");
		// The ping picks the label colour by band: below 100 green, 100 to 199 yellow, 200 to 299
		// orange, 300 and above red, so 250 ms shows orange.
		if (game.getPing() < 100) {
			pingValueLabel.setColor(Color.GREEN);
		} else if (game.getPing() < 200) {
			pingValueLabel.setColor(Color.YELLOW);
		} else if (game.getPing() < 300) {
			pingValueLabel.setColor(Color.ORANGE);
		} else {
			pingValueLabel.setColor(Color.RED);
		}
		
		
		// The constant 33 is the client version shown here and compared with the server version
		// below and in launch; createVersionString turns it into 0.3.3.
		clientVersionInfo.setText("Client ver: " + createVersionString(33));
		serverVersionInfo.setText("Server ver: " + createVersionString(game.getServerVersion()));

		newsHeadlineLabel.setText(game.newsHeadline);
		newsContentLabel.setText(parseNewsContent(game.newsContent));
		
		if (33 == game.getServerVersion()) {
			statusVersionInfo.setText("OK");
			statusVersionInfo.setColor(Color.GREEN);
		} else {
			statusVersionInfo.setText("UPDATE");
			statusVersionInfo.setColor(Color.RED);
		}

		// This branch runs after the version checks so that, with no data client, it overwrites
		// the server version and status texts set above and shows N/A in grey, whatever version
		// the game still reports.
		if (game.dataClient == null) {
			serverInfo.setText("OFFLINE");
			serverInfo.setColor(Color.RED);
			serverVersionInfo.setText("Server ver: N/A");
			statusVersionInfo.setText("N/A");
			statusVersionInfo.setColor(Color.GRAY);
		} else {
			serverInfo.setText("ONLINE");
			serverInfo.setColor(Color.GREEN);
		}
		

	}
	
	// '#' separates the lines of the news text
	private String parseNewsContent(String newsContent) {
		// Null input gives an empty string. Otherwise each part gets a trailing newline, so A#B
		// becomes A, newline, B, newline. String.split drops trailing empty parts, so a final '#'
		// adds no extra line.
		String ret = "";
		if (newsContent != null) {
			String[] tmp = newsContent.split("#");
			for (int i=0; i < tmp.length; i++) {
				ret += tmp[i] + "\n";
			}
		}
		return ret;
	}
	
	
	/**
	 * Lays the widgets out in five table rows. The news rows and the button row span ten columns,
	 * the server row uses five cells and the version row three.
	 */
	private void createContainer(String text) {

		window.getTitleLabel().setText(text);	
		
		serverInfo = new Label("Online",skin);
		serverInfo.setColor(Color.GREEN);
		pingValueLabel = new Label("--- ms",skin);
		pingInfoLabel = new Label("Ping: ",skin);
		clientVersionInfo = new Label("Client ver: " + createVersionString(33), skin);
		serverVersionInfo = new Label("Server ver: ", skin);
		statusVersionInfo = new Label("OK", skin);
		newsHeadlineLabel = new Label("", skin);
		newsHeadlineLabel.setColor(Color.ORANGE);
		newsContentLabel = new Label("", skin);
		newsContentLabel.setWrap(true);

		// The wrapped news body sits in its own table so it has a fixed 520 width and can be
		// placed in a 520 by 180 cell anchored top left.
		Table newContentTable = new Table();
		newContentTable.add(newsContentLabel).width(520f).top().align(Align.topLeft);
		newContentTable.align(Align.topLeft);
		
		Label serverLabel = new Label("Server location:",skin);
		// Index 0 is North America and index 1 is Europe; setServerLocation depends on this order.
		Array<String> serversStr = new Array<String>();
		serversStr.add("North America");
		serversStr.add("Europe");
		
		serverSelect = new SelectBox<String>(skin);
		serverSelect.setItems(serversStr);
		serverSelect.setSelected("Europe");

		launchButton = new TextButton("Launch Game", skin);

		
		window.row();
	    window.add(newsHeadlineLabel).colspan(10).left().top();
	
		window.row();
		window.add(newContentTable).colspan(10).size(520f, 180f).padTop(5f).align(Align.topLeft);;
	
		window.row();
		window.add(serverLabel).padRight(10f).left();
		window.add(serverSelect).size(120f, 28).padRight(10f).left();
		window.add(serverInfo).left();
		window.add(pingInfoLabel).padLeft(20f).left();
		window.add(pingValueLabel).left();

		window.row();
		window.add(clientVersionInfo).padTop(10f).padRight(10f).left();
		window.add(serverVersionInfo).padTop(10f).size(120f, 28).padRight(10f).left();
		window.add(statusVersionInfo).padTop(10f).left();

		window.row();
		window.add(launchButton).padTop(30f).colspan(10).size(240, 72);


		serverSelect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				Gdx.app.log("DBG", "serverSelect changed");
				// Every change of selection is passed to setServerLocation by index.
				setServerLocation(serverSelect.getSelectedIndex());
			}
		});

		launchButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				Gdx.app.log("DBG", "loginButton changed");
				launch();
			}
		});
	}

	/**
	 * Splits the decimal digits into dotted parts. Three or more digits give first.second.rest, so
	 * 123 becomes 1.2.3 and 1234 becomes 1.2.34. Two digits get a leading zero, so 45 becomes
	 * 0.4.5, and one digit such as 7 becomes 0.0.7.
	 */
	private String createVersionString(int version) {
		String versionText = "" + version;
		if (versionText.length()>=3) {
			return ""+versionText.substring(0, 1)+
					"."+versionText.substring(1, 2)+
					"."+versionText.substring(2);
		} else if (versionText.length()>=2) {
			return "0."+versionText.substring(0, 1)+
					"."+versionText.substring(1, 2);
		} else {
			return "0.0."+versionText.substring(0, 1);
		}
	}
	
	/**
	 * Only index 0 reacts: a dialog says that location is unavailable, and its OK button (result
	 * true) moves the selection back to index 1. Any other index does nothing.
	 */
	protected void setServerLocation(final int index) {

		if (index == 0) {
			Dialog dialog = new Dialog("Server Location", skin, "dialog") {
				public void result(Object obj) {
					if ((Boolean) obj == true) {
						serverSelect.setSelectedIndex(1);
					}
				}
			};
			dialog.text("North American server is currently not available." +
					"\nPlease select an other server." +
					"\n\n");
			dialog.button("  OK  ", true);
			dialog.show(stage);
		}		
		
	}
	
	/**
	 * Checks run in order and the first match wins: no data client, then a server version other
	 * than 33, then a ping above 200 ms. Only if all of these pass does the game launch and the
	 * window hide.
	 */
	protected void launch() {
		if (game.dataClient == null) {
			// Exit Launcher returns true and ends the process; Try Again returns false and asks
			// the splash screen to connect and verify again.
			Dialog dialog = new Dialog("Connection Issue", skin, "dialog") {
				public void result(Object obj) {
					if ((Boolean) obj == true) {
						System.exit(0);
					} else {
						((SplashScreen)parent).connectAndVerify();
					}
				}
			};
			dialog.text("Connection to Server not available!"
					+"\nEither you are not connected to the internet"
					+"\nor the Skellitown Servers are temporarily unavailable." 
					+"\n\n");
			dialog.button("  Try Again  ", false);
			dialog.button("  Exit Launcher  ",true);
			dialog.show(stage);
		} else if (33 != game.getServerVersion()) {
			// Both buttons end the process; Download first opens the store page on Android or the
			// downloads page on other platforms.
			Dialog dialog = new Dialog("Update Required", skin, "dialog") {
				public void result(Object obj) {
					if ((Boolean) obj == true) {
						if(Gdx.app.getType() == Application.ApplicationType.Android) {
							Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.game.android");
						} else {
							Gdx.net.openURI("http://www.studio.example/game/downloads.html");
						}
						System.exit(0);
					} else {
						System.exit(0);
					}
				}
			};
			dialog.text("\nUpdate Required!" 
					+"\nPlease download and install the latest version." 
					+"\n\n");
			dialog.button("    Download    ", true);
			dialog.button("         Exit         ",false);
			dialog.show(stage);
		} else if (game.getPing() > 200) {
			// A ping from 201 to 400 counts as POOR and above 400 as VERY POOR; a ping of exactly
			// 200 skips this dialog and launches directly.
			String conStatusStr = "POOR";
			if (game.getPing() > 400) {
				conStatusStr = "VERY POOR";
			}
			// Buttons return integers: 0 launches and hides the window like the normal path, 1
			// asks the splash screen to ping again, and 2 exits.
			Dialog dialog = new Dialog("Connection Warning", skin, "dialog") {
				public void result(Object obj) {
					if ((Integer) obj == 2) {
						System.exit(0);
					} else if ((Integer) obj == 0) {
						game.setLaunch(true);
						window.setVisible(false);
					} else {
						((SplashScreen)parent).ping();
					}
				}
			};
			dialog.text("Your connection quality is "+conStatusStr+". "
					+"\nThis might cause the game to become un-responsive." 
					+"\nTry to establish a better connection before playing." 
					+"\n\n");
			dialog.button("  Play anyway  ", 0);
			dialog.button("  Try again  ",1);
			dialog.button("  Exit  ", 2);
			dialog.show(stage);
		} else {
			game.setLaunch(true);
			window.setVisible(false);			
		}
		
		
	}


	
}
