package com.evvarel.game.sylvass.netcode;

import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Talks to the data server: version check, accounts, characters, gem store and leaderboards.
 * Outgoing messages leave from a queue on their own thread. Replies are handled on the listener
 * thread: the flags and values the render thread polls are set there, UI work is posted to the
 * render thread.
 */
public class DataClient {

	private Client client;
	private SylvassGame game;
	private LinkedBlockingDeque<Object> tcpQueue;
	private volatile boolean loggedIn = false;
	public volatile boolean loginFailed = false;

	/**
	 * Returns at once; the connect runs on its own thread, so callers poll isConnected() and
	 * isLoggedIn(). With login set, the login request goes out once connected.
	 */
	public DataClient(final SylvassGame game, final String host, final int timeout, final boolean login) {
		this.game = game;
		tcpQueue = new LinkedBlockingDeque<Object>();
		// Login and leaderboard replies are larger than KryoNet's default 2048 byte object buffer.
		client = new Client(128000, 128000);
		client.start();
		final Thread consumer = new Thread(new Consumer(tcpQueue));
		consumer.start();
		DataNetwork.register(client);
		client.addListener(new Listener.ThreadedListener(new Listener() {
			public void connected(Connection connection) {
				Gdx.app.log("INF", "Connected to Data Server");
			}

			public void received(Connection connection, Object object) {
				if (object instanceof DataNetwork.VersionCheck) {
					versionCheck((DataNetwork.VersionCheck) object);
				} else if (object instanceof DataNetwork.Login) {
					loginResult((DataNetwork.Login) object);
				} else if (object instanceof DataNetwork.CreateCharacter) {
					final DataNetwork.CreateCharacter msg = (DataNetwork.CreateCharacter) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.mainMenuScreen.createCharacterWindow.creationResult(msg);
						}
					});
				} else if (object instanceof DataNetwork.CreateAccount) {
					final DataNetwork.CreateAccount msg = (DataNetwork.CreateAccount) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.mainMenuScreen.accountWindow.creationResult(msg);
						}
					});
				} else if (object instanceof DataNetwork.MakePurchase) {
					final DataNetwork.MakePurchase msg = (DataNetwork.MakePurchase) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.purchaseResult(msg);
						}
					});
				} else if (object instanceof DataNetwork.UpdateCurrency) {
					final DataNetwork.UpdateCurrency msg = (DataNetwork.UpdateCurrency) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.updateCurrency(msg);
						}
					});
				} else if (object instanceof DataNetwork.RequestAttributesReset) {
					final DataNetwork.RequestAttributesReset msg = (DataNetwork.RequestAttributesReset) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.gameWorldScreen.uiHUD.uiCharacterWindow.attributesResetResult(msg);
						}
					});
				} else if (object instanceof DataNetwork.RequestSkillReset) {
					final DataNetwork.RequestSkillReset msg = (DataNetwork.RequestSkillReset) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.gameWorldScreen.uiHUD.uiSkillWindow.skillResetResult(msg);
						}
					});
				} else if (object instanceof DataNetwork.InventoryData) {
					final DataNetwork.InventoryData msg = (DataNetwork.InventoryData) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.gameWorldScreen.uiHUD.uiInventoryWindow.populateInventory(msg.size, msg.inventory);
						}
					});
				} else if (object instanceof DataNetwork.RequestLeaderBoardInfo) {
					final DataNetwork.RequestLeaderBoardInfo msg = (DataNetwork.RequestLeaderBoardInfo) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.mainMenuScreen.menuLeaderboardWindow.setLeaderBoardInfo(msg.info);
						}
					});
				} else if (object instanceof DataNetwork.LeaderboardDataResponse) {
					final DataNetwork.LeaderboardDataResponse msg = (DataNetwork.LeaderboardDataResponse) object;
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							game.mainMenuScreen.menuLeaderboardWindow.setLeaderBoardData(msg);
						}
					});
				}
			}

			public void disconnected(Connection connection) {
				Gdx.app.log("INF", "Disconnected from Data Server");
				loggedIn = false;
			}
		}));
		new Thread(new Runnable() {
			public void run() {
				try {
					client.connect(timeout, host, DataNetwork.tcpPort, DataNetwork.udpPort);
				} catch (IOException ex) {
					ex.printStackTrace();
					client.stop();
					consumer.interrupt();
					return;
				}
				if (login) {
					login();
				}
			}
		}).start();
	}

	/**
	 * The server echoes clientTime, so the ping is the round trip. Set here because the render
	 * thread is blocked polling getServerVersion().
	 */
	private void versionCheck(DataNetwork.VersionCheck msg) {
		game.setNews(msg.headline, msg.content);
		game.setPing(System.currentTimeMillis() - msg.clientTime);
		game.setServerVersion(msg.version);
	}

	/**
	 * Account values are stored before the flag is raised, so a poller that sees isLoggedIn()
	 * also sees them. The menu is updated on the render thread.
	 */
	private void loginResult(final DataNetwork.Login msg) {
		if (msg.auth) {
			game.gems = msg.gems;
			game.characterSlots = msg.slots;
			game.showAds = msg.ads;
			game.confirmedEmail = msg.confirmed;
			game.premiumTimeLeft = msg.premium;
			game.xpBoost = msg.xpBoost;
			loginFailed = false;
			loggedIn = true;
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.mainMenuScreen.setCharacters(msg.characters);
					game.mainMenuScreen.loginWindow.loginSuccess();
				}
			});
		} else {
			loggedIn = false;
			loginFailed = true;
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.mainMenuScreen.loginWindow.loginFailed();
				}
			});
		}
	}

	public void login() {
		loggedIn = false;
		loginFailed = false;
		tcpQueue.addLast(game.getUserCredentials(new DataNetwork.Login()));
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public BlockingDeque<Object> getTcpQueue() {
		return tcpQueue;
	}

	/**
	 * Sends everything put into its queue over TCP, in FIFO order. takeFirst blocks while the
	 * queue is empty.
	 */
	public class Consumer implements Runnable {

		protected LinkedBlockingDeque<Object> queue;

		public Consumer(LinkedBlockingDeque<Object> queue) {
			this.queue = queue;
		}

		public void run() {
			try {
				while (true) {
					client.sendTCP(queue.takeFirst());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
