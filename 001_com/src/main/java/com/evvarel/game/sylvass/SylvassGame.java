/*
 * Top-level libGDX game object for the client and the map editor, holding the shared managers,
 * screens, player account data and network clients that other classes reach through it. create
 * only shows a splash screen, and load later builds settings, the world screen, the menu, input
 * routing and the reusable queue-ready dialog, so most other methods need load to have run first.
 * Network work goes out by appending messages to each client's TCP queue: the data client handles
 * login and purchases, the game manager client receives server requests, and the game-server
 * client is closed and replaced on every server change. Callback methods turn incoming results
 * into state changes and dialogs.
 */
package com.evvarel.game.sylvass;

import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.netcode.DataClient;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.netcode.GameManagerClient;
import com.evvarel.game.sylvass.netcode.GameManagerNetwork;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.netcode.SylvassClient;
import com.evvarel.game.sylvass.screen.GameWorldScreen;
import com.evvarel.game.sylvass.screen.LoadingScreen;
import com.evvarel.game.sylvass.screen.MainMenuScreen;
import com.evvarel.game.sylvass.screen.MapEditorScreen;
import com.evvarel.game.sylvass.screen.ScreenTransition;
import com.evvarel.game.sylvass.screen.SplashScreen;
import com.evvarel.game.sylvass.skills.SkillHandler;
import com.evvarel.game.sylvass.sound.MusicManager;
import com.evvarel.game.sylvass.view.UiHUD;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.io.IOException;

public class SylvassGame extends Game {

    /**
     * Shared across instances; load calls processPurchases on it in the normal client path, so
     * setPlatformResolver must be called before load unless editorMode or fastLogin is set.
     */
    static PlatformResolver platformResolver;
    private boolean launch = false;
    private int serverVersion = 0;

    /**
     * Source for getLocalId, which post-decrements it and so hands out -2, -3, -4 and so on; the
     * values stay negative and distinct until the int wraps after about two billion calls.
     */
    private int localId = -2;

    /**
     * Used as an index into Globals.DEFAULT_CLASS_SKILL_STRING and passed to the skill window, so
     * it must stay within that array's range.
     */
    public int currentClass = 0;

    public float w;
    public float h;

    public SylvassClient netClient;
    public GameManagerClient gameManagerClient = null;
    public DataClient dataClient;
    public Settings settings;
    public GameWorldScreen gameWorldScreen;
    public MapEditorScreen mapEditorScreen;
    public EnvironmentManager envManager;

    /**
     * Ratios of the real screen size to a 1280 by 720 reference, set once in load; a 1920 by 1080
     * screen gives 1.5 for both.
     */
    public float factorX;
    public float factorY;

    public Screen lastScreen;
    public Screen testScreen;

    public String playerName;

    public GameState gameState;
    public Preferences prefs;

    public int currentGameMode = 0;

    /**
     * Set by the constructor; load and loadAssets pick the editor assets and MapEditorScreen when
     * true, and connectToGameManager sends nothing to the game manager.
     */
    public boolean editorMode = true;
    /**
     * When true, load skips the menu, sets fixed credentials and class 1, then logs in and
     * requests a game server at once.
     */
    private boolean fastLogin = false;
    /**
     * When true, connectToGameManager skips the game manager and joins a local server on fixed
     * ports.
     */
    private boolean directConnect = false;

    public Announcer announcer;

    public SkillHandler skillHandler;
    public String userName = "na";
    public int characterDbId = -1;
    public int spawnPointId = -1;
    public String passWord = "na";
    public int gems;
    public int characterSlots;
    public boolean showAds;
    public boolean confirmedEmail;
    public long premiumTimeLeft;
    public int xpBoost;
    public MainMenuScreen mainMenuScreen;
    public LoadingScreen loadingScreen;
    public SplashScreen splashScreen;
    public ScreenTransition transitionScreen;
    public boolean useGLProfiler = false;
    public GLProfiler glProfiler;
    public String lastMap;
    public boolean uiHUDInitialized = false;
    /**
     * Built once in load and reused for each QueueReady; queueId keeps the id of the latest one so
     * confirmQueueReady can send it back.
     */
    private Dialog queueReadyDialog;
    private int queueId;

	/**
	 * Targets filled by cameraSweepTo and used while the camera controller is in mode 3.
	 */
	public Vector3 cameraFocusTargetForward = new Vector3();
	public Vector3 cameraFocusTargetPosition = new Vector3();

    /**
     * When a flag is true, the matching host getter returns the override string instead of the
     * built-in address.
     */
    public boolean overrideDataServerHostIP = false;
    public boolean overrideGameServerHostIP = false;
    public String overrideDataServerHostIPStr;
    public String overrideGameServerHostIPStr;
    public MusicManager musicManager;
    public String newsHeadline = "";
    public String newsContent = "";
    private long ping;

    /**
     * Only stores the mode; screens and managers stay null until create and load run.
     */
    public SylvassGame(boolean editorMode) {
        this.editorMode = editorMode;
    }

    @Override
    public void create() {
        // Nothing else is built here, so fields such as settings, gameWorldScreen and
        // mainMenuScreen are still null after create.
        splashScreen = new SplashScreen(this);
        setScreen(splashScreen);
    }

    public void loadAssets () {
        if (editorMode) {
            Assets.loadAssetsForEditor();
        } else {
            Assets.loadPersistentAssetsForClient();
        }
    }

    public void load () {
        // Bullet must be initialised before any physics objects exist, so this comes before the
        // world screens are created below.
        Bullet.init();
        Gdx.app.log("INF", "LibGDX version: ");

        w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();
        // Divides by the 1280 by 720 reference size; see factorX.
        factorX = w / 1280.0f;
        factorY = h / 720.0f;

        announcer = new Announcer();
        transitionScreen = new ScreenTransition(this);
        loadingScreen = new LoadingScreen(this);

        settings = new Settings(this);
        Gdx.graphics.setVSync(false);
        gameState = new GameState(this, 1, 0);

        musicManager = new MusicManager(this, 20000, 8000);

        // Editor mode goes straight to the editor world; the client path builds the HUD, menu and
        // input routing instead.
        if (editorMode) {
            skillHandler = new SkillHandler(false);
            gameWorldScreen = new MapEditorScreen(this, 200.0f, 112.5f);
            gameWorldScreen.create();
            ((MapEditorScreen)gameWorldScreen).loadEditorWorld();
            setScreen(gameWorldScreen);
        } else {
            Assets.addPersistentAsset();

            skillHandler = new SkillHandler(false);
            gameWorldScreen = new GameWorldScreen(this, 1000.0f, 625.0f);
            gameWorldScreen.create();
            // The HUD has to exist before the multiplexer is filled, because its stage becomes the
            // first input processor.
            gameWorldScreen.uiHUD = new UiHUD(this);

            mainMenuScreen = new MainMenuScreen(this);
            mainMenuScreen.menuLeaderboardWindow.requestLeaderBoardInfo();
            gameWorldScreen.inputMultiplexer = new InputMultiplexer();
            // Index 0 gets events first and the multiplexer stops at the first processor that
            // handles one, so clicks on HUD widgets do not also reach the camera controller.
            gameWorldScreen.inputMultiplexer.addProcessor(0, gameWorldScreen.uiHUD.stage);
            gameWorldScreen.inputMultiplexer.addProcessor(1, gameWorldScreen.cameraCtrl);
            Gdx.input.setInputProcessor(gameWorldScreen.inputMultiplexer);

            // The fast path logs in and asks for a server without showing the menu; the normal
            // path shows the menu and login window and lets the platform resolver handle pending
            // purchases.
            if (fastLogin) {
                setUserCredentials("testuser", "PASSWORD_PLACEHOLDER");
                currentClass = 1;
                connectDataClientAndLogin();
                connectToGameManager();
            } else {
                setScreen(mainMenuScreen);
                getPlatformResolver().processPurchases();
                mainMenuScreen.loginWindow.setVisible(true);
            }
        }

        // Created after both branches, so in editor mode the editor screen is already set before
        // envManager exists.
        envManager = new EnvironmentManager(this);

        // The button value reaches result as its Boolean, true for the ready button and false for
        // leave, and is passed straight to confirmQueueReady.
        queueReadyDialog = new Dialog("Your Game is Ready!", Assets.skin, "dialog") {
            public void result(Object obj) {
                confirmQueueReady((Boolean) obj);
            }
        };
        queueReadyDialog.text("\n Your match is waiting for you \n\n");
        queueReadyDialog.button("  I'm Ready  ", true);
        queueReadyDialog.button("  Leave Queue  ", false); // sends "false" as the result

        // The profiler is created in every mode but left off; setGLProfiling turns it on or off.
        glProfiler = new GLProfiler(Gdx.graphics);
        setGLProfiling(false);
    }

    public void setGLProfiling(boolean enable) {
        useGLProfiler = enable;
        if (useGLProfiler) {
            glProfiler.enable();
        } else {
            glProfiler.disable();
        }
    }
    /**
     * With no client, a new one is made with login requested and polled every 100 ms up to 100
     * times, so the calling thread blocks for about 10 seconds at most. It returns on success or
     * on a reported failed login; after a timeout it shows an error and clears dataClient so the
     * next call starts over. With an existing client it only repeats the login.
     */
    public void connectDataClientAndLogin() {
        Gdx.app.log("INF", "In create DataClientAndLogin, dataClient=" + dataClient);

        if (dataClient == null) {
            dataClient = new DataClient(this, getDataServerHostIP(), 10000, true);
            int cnt = 0;
            do {
                cnt++;
                if (dataClient.isLoggedIn()) {
                    Gdx.app.log("INF", "Data server ready!");
                    return;
                } else {
                    // A failed login counts only once connected, so the flag is not checked before
                    // the connection is up.
                    if (dataClient.isConnected() && dataClient.loginFailed) {
                        Gdx.app.log("INF", "Login to Data server failed!");
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (cnt < 100);
            Gdx.app.log("INF", "Data server timed out");
            final Dialog errorDialog = new Dialog("Connection Error", Assets.skin, "dialog") {
                public void result(Object obj) {
                }
            };
            errorDialog.text(" Could not connect to the Skellitown Data Server.\n Please make sure you are connected to the Internet.\n\n");
            errorDialog.button("  OK  ", true); //sends "true" as the result
            // The dialog goes on the main menu stage, so this path needs mainMenuScreen from the
            // client branch of load.
            errorDialog.show(mainMenuScreen.getStage());
            dataClient = null;
        } else {
            dataClient.login();
        }
    }

    /**
     * Same polling as connectDataClientAndLogin but without login: it waits up to about 10 seconds
     * for a connection, clears dataClient on timeout without a dialog, and does nothing if a
     * client already exists.
     */
    public void connectDataClient() {
        Gdx.app.log("INF", "In connectDataClient, dataClient=" + dataClient);

        if (dataClient == null) {
            dataClient = new DataClient(this, getDataServerHostIP(), 10000, false);
            int cnt = 0;
            do {
                cnt++;
                if (dataClient.isConnected()) {
                    Gdx.app.log("INF", "Data server connected");
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (cnt < 100);
            Gdx.app.log("INF", "Data server timed out");
            dataClient = null;
        }
    }


    public void connectToGameManager() {
        if (directConnect) {
            // The local server description has fixed ports and uses lastMap; its gameMode keeps
            // its default value.
            GameManagerNetwork.GameServer server = new GameManagerNetwork.GameServer();
            server.hostname = "localhost";
            server.isInstance = false;
            server.mapName = lastMap;
            server.tcpPort = 59998;
            server.udpPort = 59999;
            connectToGameServer(server);
        } else {
            if (!editorMode) {
                if (gameManagerClient == null) {
                    try {
                        // If the constructor throws, the client stays null and the error dialog
                        // below is shown instead of a request.
                        gameManagerClient = new GameManagerClient(this);
                    } catch (IOException e) {
                        gameManagerClient = null;
                        e.printStackTrace();
                    }
                }
                if (gameManagerClient == null) {
                    final Dialog errorDialog = new Dialog("Connection Error", Assets.skin, "dialog") {
                        public void result(Object obj) {
                        }
                    };
                    errorDialog.text(" Could not connect to the Skellitown Game Server.\n Please make sure you are connected to the Internet.\n\n");
                    errorDialog.button("  OK  ", true); //sends "true" as the result
                    errorDialog.show(mainMenuScreen.getStage());
                } else {
                    // Clears any spawn point set by an earlier changeGameServerRequest before
                    // asking for the character's own map.
                    spawnPointId = -1;
                    GameManagerNetwork.RequestGameServer rgs = new GameManagerNetwork.RequestGameServer();
                    rgs.gameMode = 0;
                    rgs.isInstanceServer = false;
                    // With no characters loaded the method returns without queuing a request and
                    // without telling the user.
                    if (mainMenuScreen.characters == null || mainMenuScreen.characters.size <= 0) {
                        return;
                    }
                    // Level and map come from the selected character; the request is for a shared,
                    // non-instance server in mode 0 with 0 to 20 players.
                    rgs.level = mainMenuScreen.characters.get(mainMenuScreen.selectedCharacterIndex).level;
                    rgs.mapName = mainMenuScreen.characters.get(mainMenuScreen.selectedCharacterIndex).lastMap;
                    rgs.minPlayers = 0;
                    rgs.maxPlayers = 20;
                    gameManagerClient.getTcpQueue().addLast(rgs);
                    Gdx.app.log("DBG", "connectToGameManager, map=" + lastMap + ", level" + rgs.level);
                }
            }
        }
    }

    /**
     * Logs out of the current game server first, which needs netClient set and switches to the
     * loading screen. It then stores the spawn point and queues a request for the given map,
     * instance flag, player range and mode, using the selected character's level.
     */
    public void changeGameServerRequest(String mapName, boolean instance, int spId, int minPly, int maxPly, int gameMode) {
        logOutGameServerChange();
        spawnPointId = spId;
        GameManagerNetwork.RequestGameServer rgs = new GameManagerNetwork.RequestGameServer();
        rgs.gameMode = gameMode;
        rgs.isInstanceServer = instance;
        rgs.level = mainMenuScreen.characters.get(mainMenuScreen.selectedCharacterIndex).level;
        rgs.mapName = mapName;
        rgs.minPlayers = minPly;
        rgs.maxPlayers = maxPly;
        gameManagerClient.getTcpQueue().addLast(rgs);
        Gdx.app.log("DBG", "changeGameServerRequest, lastMap=" + lastMap + ", level" + rgs.level + ", map=" + mapName);
    }

    /**
     * Builds the same request as changeGameServerRequest but neither logs out nor changes
     * spawnPointId, so the player stays in the current world until queueReady and
     * confirmQueueReady follow.
     */
    public void requestMatchQueue(String mapName, boolean instance, int minPly, int maxPly, int gameMode) {
        GameManagerNetwork.RequestGameServer rgs = new GameManagerNetwork.RequestGameServer();
        rgs.gameMode = gameMode;
        rgs.isInstanceServer = instance;
        rgs.level = mainMenuScreen.characters.get(mainMenuScreen.selectedCharacterIndex).level;
        rgs.mapName = mapName;
        rgs.minPlayers = minPly;
        rgs.maxPlayers = maxPly;
        gameManagerClient.getTcpQueue().addLast(rgs);
        Gdx.app.log("DBG", "requestMatchQueue, lastMap=" + lastMap + ", level" + rgs.level + ", map=" + mapName + ", mode=" + rgs.gameMode);
    }


	public void cameraSweepToObject(GameObject go) {
		// A new matrix receives the physics body's current world transform, which cameraSweepTo
		// then reads.
		Matrix4 xform = new Matrix4();
		go.bulletEntity.body.getWorldTransform(xform);
		cameraSweepTo(xform);
	}

	/**
	 * Camera mode 3 follows the stored target: the position is the matrix translation, and the
	 * forward vector is its third column (M02, M12, M22), the transformed Z axis.
	 */
	public void cameraSweepTo(Matrix4 target) {
		gameWorldScreen.cameraCtrl.cameraMode = 3;
		target.getTranslation(cameraFocusTargetPosition);
		cameraFocusTargetForward.set(
                target.val[Matrix4.M02], target.val[Matrix4.M12], target.val[Matrix4.M22]);
 	}

	/**
	 * Sets the camera controller back to mode 1, ending the sweep.
	 */
	public void resetCameraSweep() {
		gameWorldScreen.cameraCtrl.cameraMode = 1;
	}

    /**
     * Fills the given Login in place and returns that same object.
     */
    public DataNetwork.Login getUserCredentials(DataNetwork.Login login) {
        login.userName = userName;
        login.pass = passWord;
        return login;
    }

    public void setUserCredentials(String user, String pass) {
        userName = user;
        passWord = pass;
    }

    public int getLocalId() {
        return localId--;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * The music loops until stopped elsewhere.
     */
    public void playMusic(Music music) {
        music.setLooping(true);
        music.play();
    }

    public void playSFX(Sound sfx) {
        // Null sounds are ignored; otherwise the volume comes from settings.
        if (sfx != null) {
            sfx.play(settings.sfxVolume);
        }
    }

    /**
     * Volume falls off linearly with squared distance to the own player and is cut off past 625,
     * which is a distance of 25. At distance 10 the squared distance is 100, so the factor is 1 -
     * 100/625 = 0.84. Nothing plays when there is no own player yet.
     */
    public void playSFX(Vector3 emissionPos, Sound sfx) {
        if (sfx != null) {
            if (gameWorldScreen.ownPlayer == null) {
                return;
            }
            float factor = emissionPos.dst2(((CharacterObject) gameWorldScreen.ownPlayer).ownPos);
            if (factor > 625.0f) {
                return;
            }
            factor = 1.0f - (factor / 625.0f);
            sfx.play(settings.sfxVolume * factor);
        }
    }

    public void playHitSFX(int sourceType) {
        // sourceType indexes Assets.sfxHits directly with no range or null check.
        Assets.sfxHits[sourceType].play(settings.sfxVolume);
    }

    /**
     * Uses the same squared-distance falloff as playSFX with a position, applied to the hit sound
     * picked by sourceType.
     */
    public void playHitSFX(Vector3 emissionPos, int sourceType) {
        if (gameWorldScreen.ownPlayer == null) {
            return;
        }
        float factor = emissionPos.dst2(((CharacterObject) gameWorldScreen.ownPlayer).ownPos);
        if (factor > 625.0f) {
            return;
        }
        factor = 1.0f - (factor / 625.0f);
        Assets.sfxHits[sourceType].play(settings.sfxVolume * factor);
    }


    /**
     * Logs out of the game server, if one was joined, and of the game manager, so
     * gameManagerClient must be set.
     */
    public void logOutToMainScreen() {

        // The game-server logout is queued only when a game server was joined; the game manager
        // logout is always queued.
        Network.Logout msg = new Network.Logout();
        if (netClient != null) {
            netClient.getTcpQueue().addLast(msg);
        }

        GameManagerNetwork.LogOut logoutMsg = new GameManagerNetwork.LogOut();
        gameManagerClient.getTcpQueue().addLast(logoutMsg);

        // After switching to the menu, the world and particles are cleared, temporary assets
        // unloaded and input handed back to the menu screen.
        setScreen(mainMenuScreen);
        gameWorldScreen.clearGameWorld();
        gameWorldScreen.particleSystem.removeAll();
        Assets.unloadTemporaryAssets();
        mainMenuScreen.resetInputProcessor();

    }

    /**
     * Ends only the game-server session: the game manager session and temporary assets are kept
     * while the loading screen waits for the next server. Needs netClient set.
     */
    public void logOutGameServerChange() {
        Network.Logout msg = new Network.Logout();
        netClient.getTcpQueue().addLast(msg);
        setScreen(loadingScreen);
        gameWorldScreen.clearGameWorld();
        gameWorldScreen.particleSystem.removeAll();

    }

    /**
     * Leaves the current server and asks for lastMap again as a shared mode-0 server for 0 to 20
     * players; the level is sent as 1 here, unlike connectToGameManager, which sends the selected
     * character's level.
     */
    public void logOutToLastWorldMap() {
        Network.Logout msg = new Network.Logout();
        netClient.getTcpQueue().addLast(msg);
        setScreen(loadingScreen);
        gameWorldScreen.clearGameWorld();
        gameWorldScreen.particleSystem.removeAll();
        spawnPointId = -1;
        GameManagerNetwork.RequestGameServer rgs = new GameManagerNetwork.RequestGameServer();
        rgs.gameMode = 0;
        rgs.isInstanceServer = false;
        rgs.level = 1;
        rgs.mapName =  lastMap;
        rgs.minPlayers = 0;
        rgs.maxPlayers = 20;
        gameManagerClient.getTcpQueue().addLast(rgs);
    }

    /**
     * Sets up the HUD windows once, replaces the game-server client with one on the given ports,
     * switches to GAME_PLAY and records the map unless the server is an instance.
     */
    public void connectToGameServer(GameManagerNetwork.GameServer server) {
        Gdx.app.log("NET", "Game server ready!");
        // uiHUDInitialized is shared with connectToQueuedGameServer, so whichever method runs
        // first decides the window layout.
        if (!uiHUDInitialized) {

            gameWorldScreen.uiHUD.uiSettingsWindow.init(  "Settings", new Rectangle(
                    130, 42.5f, 740, 540));

            gameWorldScreen.uiHUD.uiMenuWindow.init(  "Menu",
                    new Rectangle(330, 72.5f,
                            340, 480));

            gameWorldScreen.uiHUD.uiCharacterWindow.init(  "Character", new Rectangle(250,
                    198, 500, 605));
            gameWorldScreen.uiHUD.uiInventoryWindow.init("Inventory", new Rectangle(20, 120, 360, 400));

            gameWorldScreen.uiHUD.uiSkillWindow.init(  "Skill Set", new Rectangle(0, 0, 740, 625), currentClass);

            gameWorldScreen.uiHUD.respawnWindow.init(  "Respawn", new Rectangle(320,
                    408.75f, 360, 220));
            uiHUDInitialized = true;
        }
        if (netClient!=null) {
            // Waits until the old client's outgoing queue is empty, so queued messages such as a
            // Logout are taken off it before the close. The wait has no upper bound and blocks the
            // calling thread.
            while (netClient.getTcpQueue().size() > 0) {
                try {
                    Gdx.app.log("INF", "Waiting for queue to empty");
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            netClient.close();
            netClient = null;
        }
        // Only the ports come from the server description; the host always comes from
        // getGameServerHostIP.
        netClient = new SylvassClient(this, getGameServerHostIP(), server.tcpPort, server.udpPort, 5000);
        gameState.state = GameState.GAME_PLAY;
        currentGameMode = server.gameMode;
        // Instance maps are not stored, so logOutToLastWorldMap returns to the last shared map.
        if (!server.isInstance) {
            setLastMap(server.mapName);
        }
    }

    /**
     * Like connectToGameServer, but it logs out of the current game server first, so netClient
     * must be set, and it sizes several HUD windows by settings.uiScale.
     */
    public void connectToQueuedGameServer(GameManagerNetwork.QueuedGameServer server) {
        Gdx.app.log("NET", "Queued Game server ready!");
        logOutGameServerChange();
        if (!uiHUDInitialized) {
            // Centred on (500, 312.5), half the 1000 by 625 world screen size; at uiScale 1 this
            // is a 640 by 480 window at (180, 72.5).
            gameWorldScreen.uiHUD.uiSettingsWindow.init(  "Settings", new Rectangle(
                    500 - 640*settings.uiScale*0.5f, 312.5f - 480*settings.uiScale*0.5f,
                    640*settings.uiScale, 480*settings.uiScale));

            gameWorldScreen.uiHUD.uiMenuWindow.init(  "Menu",
                                                        new Rectangle(340,112.5f,320, 400));
            gameWorldScreen.uiHUD.uiCharacterWindow.init(  "Character", new Rectangle(340,340,320, 320));
            gameWorldScreen.uiHUD.uiInventoryWindow.init("Inventory", new Rectangle(20, 120, 360, 400));
            gameWorldScreen.uiHUD.uiSkillWindow.init(  "Skill Set", new Rectangle(
                    10, 10, 720 * settings.uiScale, 600 * settings.uiScale), currentClass);

            // At uiScale 1 the origin is (380, 408.75) and the size 280 by 140.
            gameWorldScreen.uiHUD.respawnWindow.init(  "Respawn", new Rectangle(
                    500 - 240*settings.uiScale*0.5f, 468.75f - 120*settings.uiScale*0.5f,
                    280*settings.uiScale, 140*settings.uiScale));
            uiHUDInitialized = true;
        }
        if (netClient!=null) {
            while (netClient.getTcpQueue().size() > 0) {
                try {
                    Gdx.app.log("INF", "Waiting for queue to empty");
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            netClient.close();
            netClient = null;
        }
        netClient = new SylvassClient(this, getGameServerHostIP(), server.tcpPort, server.udpPort, 5000);
        gameState.state = GameState.GAME_PLAY;
        currentGameMode = server.gameMode;
        if (!server.isInstance) {
            setLastMap(server.mapName);
        }
    }

    /**
     * Updates both the selected character's record and the lastMap field, so the menu and later
     * requests see the same map.
     */
    private void setLastMap(String mapName) {
        mainMenuScreen.characters.get(mainMenuScreen.selectedCharacterIndex).lastMap = mapName;
        lastMap = mapName;
        Gdx.app.log("DBG", "setLastMap, lastMap=" + lastMap);
    }

    /**
     * Keeps the queue id for the reply and shows the reusable dialog on the HUD stage.
     */
    public void queueReady(GameManagerNetwork.QueueReady object) {
        queueId = object.id;
        queueReadyDialog.show(gameWorldScreen.uiHUD.stage);
    }

    /**
     * Sends the player's answer with the stored queueId, true to accept and false to leave the
     * queue.
     */
    protected void confirmQueueReady(Boolean ready) {
        GameManagerNetwork.QueueReady object = new GameManagerNetwork.QueueReady();
        object.accept = ready;
        object.id = queueId;
        gameManagerClient.getTcpQueue().addLast(object);
     }

    public void someoneDeclinedQueue() {
        final Dialog dialog = new Dialog("Game Aborted", Assets.skin, "dialog") {
            public void result(Object obj) {
            }
        };
        dialog.text(" Someone Declined the Game ");
        dialog.button("  OK  ", true); //sends "true" as the result
        // The pending ready dialog is hidden before the abort notice is shown.
        queueReadyDialog.hide();
        dialog.show(gameWorldScreen.uiHUD.stage);
    }

    /**
     * The override string is returned only when its flag is set.
     */
    private String getDataServerHostIP() {
        if (overrideDataServerHostIP) {
            return overrideDataServerHostIPStr;
        }
        return "203.0.113.17";
    }

    public String getGameServerHostIP() {
        if (overrideGameServerHostIP) {
            return overrideGameServerHostIPStr;
        }
        return "203.0.113.17";
    }

    public String getDefaultClassSkill() {
        // currentClass must be a valid index into the class skill table.
        return Globals.DEFAULT_CLASS_SKILL_STRING[currentClass];
    }

    /**
     * On success the item cost is taken from the local gem count and the item applied: 1 adds a
     * character slot, 2 sets premium time, 3 turns ads off and 4 adds 10 to xpBoost.
     */
    public void purchaseResult(DataNetwork.MakePurchase msg) {
        if (msg.success) {
            gems -= Globals.COST_GEM_STORE_ITEMS[msg.itemId];
            if (msg.itemId == 1) {
                characterSlots++;
            } else if (msg.itemId == 2) {
                // 31 days of premium time
                premiumTimeLeft = System.currentTimeMillis() + 2678400000L;
            } else if (msg.itemId == 3) {
                showAds = false;
            } else if (msg.itemId == 4) {
                xpBoost += 10;
            }
            mainMenuScreen.updateLoginInfo();
        }
        // The result goes to the store window of the screen in use. In the game world, items 2 and
        // 4 also show a notice, whether or not the purchase succeeded.
        if (getScreen() == mainMenuScreen) {
            mainMenuScreen.menuGemStoreWindow.purchaseResult(msg);
        } else {
            gameWorldScreen.uiHUD.uiGemStoreWindow.purchaseResult(msg);
            if (msg.itemId == 2 || msg.itemId == 4) {
                final Dialog dialog = new Dialog("XP Boost", Assets.skin, "dialog") {
                    public void result(Object obj) {
                    }
                };
                dialog.text(" For the new XP boost to take effect you need to \n enter a new zone or instance or re-log your character.\n\n");
                dialog.button("  OK  ", true); //sends "true" as the result
                dialog.show(gameWorldScreen.uiHUD.stage);
            }
        }
    }

    /**
     * Returns to the menu through logOutToMainScreen, which needs gameManagerClient, and then
     * clears gameManagerClient so the next connectToGameManager builds a new one.
     */
    public void disconnectedFromGameServer() {
        logOutToMainScreen();
        final Dialog errorDialog = new Dialog("Connection Error", Assets.skin, "dialog") {
            public void result(Object obj) {
            }
        };
        errorDialog.text(" Disconnected from the Game Server.\n Please make sure you are connected to the Internet.\n\n");
        errorDialog.button("  OK  ", true); //sends "true" as the result
        errorDialog.show(mainMenuScreen.getStage());
        gameManagerClient = null;
    }

    public boolean isLaunch() {
        return launch;
    }

    public void setLaunch(boolean launch) {
        this.launch = launch;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public static PlatformResolver getPlatformResolver() {
        return platformResolver;
    }

    public static void setPlatformResolver(PlatformResolver resolver) {
        platformResolver = resolver;
    }

    /**
     * Replaces the local gem count with the server's value, undoing any local change made in
     * purchaseResult.
     */
    public void updateCurrency(DataNetwork.UpdateCurrency msg) {
        gems = msg.gems;
        mainMenuScreen.updateLoginInfo();
    }

    /**
     * On success the platform purchase data and the user's credentials are queued to the data
     * server for checking, which needs dataClient set; the dialog with the given message is shown
     * either way.
     */
    public void purchaseCurrencyResult(boolean status, String message, int index, String token, String sig, String id, String key, String data) {
        if (status) {
            DataNetwork.VerifyGooglePurchase msg = new DataNetwork.VerifyGooglePurchase();
            msg.userName = userName;
            msg.passWord = passWord;
            msg.index = index;
            msg.key = key;
            msg.data = data;
            msg.orderId = id;
            msg.signature = sig;
            dataClient.getTcpQueue().addLast(msg);
        }
        Gdx.app.log("IAB", "Status=" + status + ", id=" + id);
        final Dialog errorDialog = new Dialog("Purchase Result", Assets.skin, "dialog") {
            public void result(Object obj) {
            }
        };
        errorDialog.text(message);
        errorDialog.button("  OK  ", true); //sends "true" as the result
        errorDialog.show(mainMenuScreen.getStage());
    }

    /**
     * The dialog goes on the stage of the current screen. From the menu or loading screen it also
     * logs out to the main screen; in the game world it only shows a notice; on any other screen
     * nothing happens.
     */
    public void allServersAreFull() {
        Stage stage = null;

        if (getScreen().equals(mainMenuScreen) || getScreen().equals(loadingScreen)) {
            stage = mainMenuScreen.getStage();
            final Dialog dialog = new Dialog("Servers Are Full", Assets.skin, "dialog") {
                public void result(Object obj) {
                }
            };
            dialog.text(" All Game Servers are currently full! \n Please try again later. \n\n");
            dialog.button("  OK  ", true); //sends "true" as the result
            queueReadyDialog.hide();
            dialog.show(stage);
            logOutToMainScreen();
        } else if (getScreen().equals(gameWorldScreen)) {
            stage = gameWorldScreen.uiHUD.stage;
            final Dialog dialog = new Dialog("Servers Are Full", Assets.skin, "dialog") {
                public void result(Object obj) {
                }
            };
            dialog.text(" All Game Queues are currently full! \n Please try again later. \n You could also try an other Game Mode. \n\n");
            dialog.button("  OK  ", true); //sends "true" as the result
            queueReadyDialog.hide();
            dialog.show(stage);
        }
    }

    public void setNews(String headline, String content) {
        newsHeadline = headline;
        newsContent = content;
    }

    public void setPing(long pingMs) {
        // Only stored here; getPing returns the last value set, 0 before the first call.
        ping = pingMs;
    }

    public long getPing() {
        return ping;
    }
}
