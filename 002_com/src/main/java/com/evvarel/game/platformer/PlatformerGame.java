/*
 * Root libGDX Game that owns the shared state, screens, services and background music. create()
 * runs platform setup through the static resolver, shows the splash screen and registers a
 * shutdown hook, and load() then builds settings, progress, session, screens and world, which most
 * other methods read. render() hands each frame to the active screen, or, while screen is null
 * after screenTransition(), draws a black fade-out of the current screen followed by a fade-in of
 * the next. updateCollectible turns a picked-up item's category and level into progress changes,
 * UI updates and sounds, and the remaining methods handle purchase results, ads, quitting and
 * looped music.
 */
package com.evvarel.game.platformer;

import com.evvarel.game.platformer.controller.ControllerManager;
import com.evvarel.game.platformer.gameobjects.Fairy;
import com.evvarel.game.platformer.gameobjects.Shield;
import com.evvarel.game.platformer.metrics.Session;
import com.evvarel.game.platformer.physics.GameWorld;
import com.evvarel.game.platformer.screens.CashShopWindow;
import com.evvarel.game.platformer.screens.ComicBookScreen;
import com.evvarel.game.platformer.screens.GameWorldScreen;
import com.evvarel.game.platformer.screens.GemShopWindow;
import com.evvarel.game.platformer.screens.GiftWindow;
import com.evvarel.game.platformer.screens.LevelSelectScreen;
import com.evvarel.game.platformer.screens.LoadingScreen;
import com.evvarel.game.platformer.screens.MainMenuScreen;
import com.evvarel.game.platformer.screens.MyScreen;
import com.evvarel.game.platformer.screens.QuestWindow;
import com.evvarel.game.platformer.screens.SplashScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

public class PlatformerGame extends Game {

	/**
	 * Shared by all instances and must be set through setPlatformResolver before create(), which
	 * calls initPlatform on it.
	 */
	static PlatformResolver platformResolver;
	
	//-------------
	
	public String id; 			//User Id
	public GameWorld gameWorld; //Reference to world with player data (health, items)
	public Progress progress;   //Reference to global progress (coins, inventory)
	public Session session;		//Reference to current game session
		
	public int currentSlot=0;	//Current progress slot
	
	private boolean fastLaunch=false;
	public boolean editorMode=false;
		
	//SCREENS
	public GameWorldScreen gameWorldScreen;	//Reference to GameScreen
	public MainMenuScreen mainMenuScreen;	//Reference to mainMenu
	
	//Current Level disposition
	
	public float worldWidth=35.0f;
	public float worldHeight=20.0f;
	public float hWorldWidth=17.0f;
	public float hWorldHeight=10.0f;
	
	/* World configuration */
	public float cameraDistanceMeters;
	public float worldFactor;
	
	/**
	 * Wall-clock milliseconds from System.currentTimeMillis, first set in create().
	 */
	private long lastAdTime=0;
	
	public Settings settings;		//Game settings
	private Music currentMusic;		//Background Music	
	
	/**
	 * Compared with 0 and Globals.PLATFORM_IOS for purchase credits, and with 1 in load() to
	 * create a ControllerManager.
	 */
	private int platform; //Platform id
		
	//Screen transition rendering
	private float outTime;
	private float inTime;
	private float outDuration;
	private float alfa;
	private MyScreen currentScreen;
	private MyScreen nextScreen;
	private float inDuration;
	private SpriteBatch spriteBatch;
	private boolean transition; //transition stage
	
	public boolean playerON=true;
	
	//-------------
		
	private SplashScreen splashScreen;	//Reference ScreenSplash
	public LoadingScreen loadingScreen; //Reference LoadingScreen
	public LevelSelectScreen levelSelectScreen;
	
	//Windows
	public CashShopWindow cashShopWindow; //In game dialog
	public GemShopWindow gemShopWindow;
	public GiftWindow giftWindow;
	public QuestWindow questWindow;
	
	//Services
	public QuestManager questManager; 	   //Game Quests

	//Ad requests
	public AdRequestHandler adRequestHandler;
	
	public boolean dailyVideoPending=false;
	public boolean gameOverVideoPending=false;
	
	//Close game
	private boolean exitPending;
	
	//Comic book screen
	public ComicBookScreen comicBookScreen;
	
	//Controller Manager
	private ControllerManager ctrlManager=null;
	
	//Platform
	private boolean platformInitialized=false;
		
	public PlatformerGame(AdRequestHandler requestHandler, int platform){
		this.adRequestHandler=requestHandler;
		this.setPlatform(platform);
	}

	@Override
	public void create() {
	
		//Platform specific resolutions
		platformInitialized=getPlatformResolver().initPlatform();
				
		//get screen splash
		splashScreen=new SplashScreen(this);
		// Settings and progress are only built in load(), so the splash screen runs before them.
		setScreen(splashScreen);
		
		// Runs on its own thread when the JVM shuts down; the session is reported only if load()
		// created one.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
	            public void run () { 
		            if(PlatformerGame.this.session!=null){
		            	PlatformerGame.this.session.reportSession();
		            }
		            adRequestHandler.showInterstitialAd();
		        }
	        }
		));
		
		setLastAdTime(System.currentTimeMillis()); //Current time
	}
	
	/**
	 * Settings are built first because later steps and playSFX read them, and the progress slot is
	 * loaded before the session, screens and world are created.
	 */
	public void load(){
		
		Gdx.input.setCatchMenuKey(true);
		Gdx.input.setCatchBackKey(true);
		
		//Load Game Settings
		settings=new Settings(this);
		
		progress=new Progress();
		progress.loadSlot(currentSlot);
		
		// A fixed id string is used for the session.
		id="gpgs_id";
		
		session=new Session(id, this);
		
		// This batch draws only the black overlay of screen transitions.
		spriteBatch=new SpriteBatch(5);				
				
		//get Quest Manager...
		questManager=new QuestManager(this);
		
		//get main menu screen
		mainMenuScreen=new MainMenuScreen(this);
		
		//get loading screen reference
		loadingScreen=new LoadingScreen(this);		
		
		//get levelSelectScreen reference
		levelSelectScreen=new LevelSelectScreen(this);
				
		//get game world screen reference		
		gameWorld=new GameWorld(this);
		// The world is created before GameWorldScreen is constructed.
		gameWorld.createWorld();
		gameWorldScreen=new GameWorldScreen(this);
		
		if(this.getPlatform()==1){
			
			setCtrlManager(new ControllerManager(this));
		}
		
		// With fastLaunch, level 1 opens directly with no fade from the splash screen.
		if(fastLaunch){
			gameWorld.load(1);
			setScreen(gameWorldScreen);
		}else{			
			screenTransition(splashScreen, mainMenuScreen, 0.5f, 0.5f);
		}
	}
		
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void render() {
		
		// A null screen means screenTransition() is in progress.
		if(screen!=null){
			screen.render(Gdx.graphics.getDeltaTime());
			
		}else{
			spriteBatch.enableBlending();
	        		
			if(outTime>0){
				
				outTime-=Gdx.graphics.getDeltaTime();
				currentScreen.render(Gdx.graphics.getDeltaTime());
				// alfa rises from 0 to 1 as outTime runs down, e.g. duration 0.5 with 0.3 left
				// gives 0.4; outTime can go below 0, hence the cap at 1.
				alfa=(outDuration-outTime)/outDuration;
				spriteBatch.begin();
				spriteBatch.setColor(Color.BLACK);
				Assets.blackTex.draw(spriteBatch, Math.min(alfa, 1.0f));
				spriteBatch.end(); 
			}else{
				
				if(inTime>0){
					
					//Load next screen before fading in
					if(transition==false){
						
						// On the first fade-in frame the screens are swapped and the next one is
						// loaded and sized, and inTime is not reduced, so load time does not
						// shorten the fade.
						currentScreen.unload();
						nextScreen.load();
						nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
						transition=true;
					}else{
						
						inTime-=Gdx.graphics.getDeltaTime();
						nextScreen.render(Gdx.graphics.getDeltaTime());
			        				
			        	// alfa falls from 1 to 0, e.g. inDuration 0.5 with inTime 0.2 left gives
			        	// 1-0.3/0.5=0.4; the max keeps it from going negative.
			        	alfa=1.0f-(inDuration-inTime)/inDuration;
			        	spriteBatch.begin();
			        	spriteBatch.setColor(Color.BLACK);
						Assets.blackTex.draw(spriteBatch, Math.max(alfa, 0.0f));
			        	spriteBatch.end();
					}
				}else{
					
					// Setting a non-null screen ends the transition, so later frames go back to
					// screen.render.
					currentScreen.hide();
					setScreen(nextScreen);					
				}
			}
		}
		
		//Maintenance process
		getPlatformResolver().updatePlatform();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void dispose() {
				
		// Only the platform is closed; screens and music are not disposed here.
		getPlatformResolver().closePlatform();					
	}
	
	/**
	 * cat 1 adds coins, cat 2 levels 10, 11 and 12 start shield, speed and fly power-ups and any
	 * other level heals by level, cat 3 adds gems, cat 4 adds one tome, cat 5 raises max health,
	 * cat 6 levels 1 to 3 set the weapon level and add a Fairy; any other category does nothing.
	 */
	public void updateCollectible(int cat, int level, int id) {
		
		if(cat==1){
			
			incCoins(level);
			gameWorldScreen.getUiStage().updateCoins(getCoins());
			playSFX(Assets.sfxCollect1);
			
		}else if(cat==2 && level==10){ //Make god mode
			
			gameWorld.player.setImmuneTimer(progress.immuneTime);
			
			final PlatformerGame game=this;
			// postRunnable runs the shield creation on the render thread before the next frame,
			// not inside this call.
			Gdx.app.postRunnable(new Runnable(){

				@Override
				public void run() {

					Shield shield=new Shield(game, gameWorld.player, 0, 0, progress.immuneTime);
					gameWorld.addEntity(shield);
				}				
			});
						
			playSFX(Assets.sfxCollect2);
			
		}else if(cat==2 && level==11){
			
			gameWorldScreen.getController().startPowerUp(2, progress.speedTime);			
			playSFX(Assets.sfxCollect2);
			
		}else if(cat==2 && level==12){
			
			gameWorldScreen.getController().startPowerUp(1, progress.flyTime);			
			playSFX(Assets.sfxCollect2);
						
		}else if(cat==2){
			
			// Reached for any cat 2 level other than 10, 11 or 12; the level is the amount healed,
			// capped by incLife.
			incLife(level);
			gameWorldScreen.getUiStage().updateHealth(gameWorld.player.getHealth());
			playSFX(Assets.sfxCollect2);
			
		}else if(cat==3){

			progress.updateItems(id);
			incGems(level);
			gameWorldScreen.getUiStage().updateGems(getGems());
			playSFX(Assets.sfxCollect3);
			
		}else if(cat==4){
			
			progress.updateItems(id);
			
			incTomes(1);
			playSFX(Assets.sfxCollect6);
			
		}else if(cat==5){
			
			progress.updateItems(id);
			incMaxLife(level);
			
			gameWorldScreen.getUiStage().updateMaxHealth();			
			playSFX(Assets.sfxCollect4);
			
		}else if(cat==6 && level==1){
			
			//Weapon update
			progress.updateItems(id);
			progress.weaponLevel=1;
			gameWorld.player.updateWeaponLevel(1);
			playSFX(Assets.sfxCollect5);
			
			final PlatformerGame game=this;
			
			Gdx.app.postRunnable(new Runnable(){

				@Override
				public void run() {
					
					// Levels 1, 2 and 3 spawn the Fairy at player x+14, x+10 and x+10, 2 units
					// below the player, with last argument 15, 5 and 1.
					game.gameWorld.addEntity(new Fairy(game, game.gameWorld.player.getBody().getPosition().x+14, game.gameWorld.player.getBody().getPosition().y-2, 15));					
				}				
			});
			
		}else if(cat==6 && level==2){
			
			//Weapon update
			progress.updateItems(id);
			progress.weaponLevel=2;
			gameWorld.player.updateWeaponLevel(2);
			playSFX(Assets.sfxCollect5);
			
			final PlatformerGame game=this;
			
			Gdx.app.postRunnable(new Runnable(){

				@Override
				public void run() {
					
					game.gameWorld.addEntity(new Fairy(game, game.gameWorld.player.getBody().getPosition().x+10, game.gameWorld.player.getBody().getPosition().y-2, 5));					
				}				
			});
			
		}else if(cat==6 && level==3){
			
			//Weapon update
			progress.updateItems(id);
			progress.weaponLevel=3;
			gameWorld.player.updateWeaponLevel(3);			
			playSFX(Assets.sfxCollect5);
			
			final PlatformerGame game=this;
			
			Gdx.app.postRunnable(new Runnable(){

				@Override
				public void run() {
					
					game.gameWorld.addEntity(new Fairy(game, game.gameWorld.player.getBody().getPosition().x+10, game.gameWorld.player.getBody().getPosition().y-2, 1));					
				}				
			});
		}
	}
	
	public void screenTransition(MyScreen current, MyScreen next, float outTime, float inTime){
		
		// Setting the field directly skips Game.setScreen, so neither screen's hide or show runs
		// now; render() calls hide and setScreen at the end.
		this.screen=null; //forces render to no take common screen logic
		this.nextScreen=next;
		this.currentScreen=current;
		this.outTime=outTime;
		outDuration=outTime;
		this.inDuration=inTime;
		this.inTime=inTime;
		transition=false;
		
		// The overlay is 110% of the screen and shifted by 5% on each side, e.g. 1000x600 gives
		// 1100x660 at (-50,-30), so it covers the whole view.
		Assets.blackTex.setSize(Gdx.graphics.getWidth()*1.1f, Gdx.graphics.getHeight()*1.1f);
		Assets.blackTex.setPosition(-Gdx.graphics.getWidth()*0.05f, -Gdx.graphics.getHeight()*0.05f);	
	}

	public void playSFX(Sound sound){
	
		// A null sound is ignored; settings must already exist, so this needs load() to have run.
		if(sound!=null) sound.play(settings.sfxVolume);
	}
	
	/* BEGIN PROGRESS */

	private void incMaxLife(int inc){
		// These helpers change progress only and update no UI.
		progress.maxHealth+=inc;
	}
	
	private void incGems(int inc){
		progress.gems+=inc;
	}
	
	private void incTomes(int inc){
		progress.tomes+=inc;
	}
	
	//Increase life, capped at max health
	public void incLife(int inc){
		
		// The sum is capped at max health, e.g. health 3, inc 2, max 4 gives 4; the result goes to
		// both the player and progress.health.
		int currentLife=gameWorld.player.getHealth()+inc;
		
		if(currentLife>getMaxHealth()) {
			currentLife=getMaxHealth();
		}
		
		gameWorld.player.setHealth(currentLife);
		progress.health=currentLife;				
	}
		
	public int getCoins(){
		return progress.coins;
	}
	
	public int getGems(){
		return progress.gems;
	}
	
	public int getPots(){
		return progress.getPots();
	}
	
	public int setGems(){
		return progress.gems;
	}
	
	public int getTomes(){
		return progress.tomes;
	}
	
	public int setTomes(){
		return progress.tomes;
	}
	
	public void setCoins(int value) {
		progress.coins=value;	
	}
	
	public int getMaxHealth() {
		return progress.maxHealth;
	}
	
	public void setMaxHealth(int value) {
		progress.maxHealth=value;
	}
	
	public void incCoins(int inc){
		
		progress.coins+=inc;
		progress.levelCoins+=inc;

		//Every 200 coins grant an extra life
		if(progress.coins>=200){
			// One life per call: 190 plus 25 gives a life and leaves 15, while 150 plus 300 also
			// gives one life and leaves 250; levelCoins keeps the full amount added.
			lifeUp();
		}
	}
	
	/**
	 * Updates the game world UI, so it needs gameWorldScreen from load().
	 */
	private void lifeUp(){
		
		progress.lives++;
		progress.coins-=200;
		gameWorldScreen.getUiStage().updateCoins(progress.coins);
		gameWorldScreen.getUiStage().updateLives(progress.lives);
		playSFX(Assets.sfxLifeUp);
	}
	
	public void askForQuit() {
		
	}	
	
	/**
	 * Logs the result, shows a dialog, and on success credits gems from the value table of the
	 * current platform; index must be in range of that table.
	 */
	public void purchaseCurrencyResult(boolean success, String message, int index, String token, String sig, String itemId, String key, String data){
		
		Gdx.app.log("IAB", "Status="+success + ", id="+itemId);
			
		Dialog dialog=new Dialog("Purchase Result", Assets.skin, "dialog"){
			
			public void result(Object object){
				
			}
		};
		
		dialog.text("\n"+message+"\n");
		dialog.button("  OK  ", true);
	
		// The dialog is shown only on the main menu or the game world screen.
		if(screen instanceof MainMenuScreen){
			dialog.show(((MainMenuScreen)screen).getStage());
			
		}else if(screen instanceof GameWorldScreen){
			dialog.show(((GameWorldScreen)screen).getUiStage().stage);
		}
	
		if(success==true){
						
			// Platforms other than 0 and iOS get no gems here.
			if(this.getPlatform()==0){
				progress.gems+=Globals.CASH_STORE_ITEMS_VALUE[index];
			}else if(this.getPlatform()==Globals.PLATFORM_IOS){
				progress.gems+=Globals.CASH_STORE_ITEMS_VALUE_IOS[index];
			}
		}
	}

	/**
	 * Quits only when an exit was requested before the ad.
	 */
	public void onAdClosed() {
		
		if(this.isExitPending()){
			this.quit();
		}
		
	}

	public void quit() {
		
		getPlatformResolver().closePlatform();			
		Gdx.app.exit();		
	}
	
	/**
	 * Sets a public flag marking a daily video request as outstanding; nothing in this class
	 * clears it.
	 */
	public void showDailyVideoAd(){
	
		System.out.println("Show daily video ad");
		
		dailyVideoPending=true;
		adRequestHandler.showVideoAd();
	}
	
	public void showGameOverVideoAd(){
		
		System.out.println("Show game over video ad");
		
		gameOverVideoPending=true;
		adRequestHandler.showVideoAd();
	}	
	
	public static PlatformResolver getPlatformResolver() {
		return platformResolver;
	}

	public static void setPlatformResolver(PlatformResolver platformResolver) {
		PlatformerGame.platformResolver = platformResolver;
	}

	public long getLastAdTime() {
		return lastAdTime;
	}

	public void setLastAdTime(long lastAdTime) {
		this.lastAdTime = lastAdTime;
	}


	public boolean isExitPending() {
		return exitPending;
	}


	public void setExitPending(boolean exitPending) {
		this.exitPending = exitPending;
	}


	public void setPlatform(int platform) {
		this.platform = platform;
	}


	public int getPlatform() {
		return platform;
	}
	
	/*AUDIO*/
	public void playMusic(String path){
		
		// The old track is stopped and disposed before it is replaced.
		stopCurrentMusic();
		if(getCurrentMusic()!=null){
			getCurrentMusic().dispose();
		}
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(path)));
		System.out.println("Actual voulme="+settings.getMusicVolume());
		
		// Paths containing "menu" play at full settings volume, others at 60%, e.g. settings 0.5
		// gives 0.3; every track loops.
		if(path.contains("menu")){
			getCurrentMusic().setVolume(settings.getMusicVolume());
		}else{
			getCurrentMusic().setVolume(settings.getMusicVolume()*0.6f);
		}
		
		System.out.println("Actual VOL="+getCurrentMusic().getVolume());
		getCurrentMusic().setLooping(true);
		getCurrentMusic().play();
	}
	
	public void stopCurrentMusic(){
		
		if(getCurrentMusic()!=null){
			getCurrentMusic().stop();
		}
	}
	
	/**
	 * Returns false when no track has been loaded.
	 */
	public boolean isMusicPlaying(){
		
		if(getCurrentMusic()==null){
			return false;
		}else{
			return getCurrentMusic().isPlaying();
		}
	}

	public Music getCurrentMusic() {
		return currentMusic;
	}

	public void setCurrentMusic(Music currentMusic) {
		this.currentMusic = currentMusic;
	}

	/**
	 * Only the dialog text depends on confirmed; no currency is credited here, and the dialog
	 * always goes on the main menu's stage.
	 */
	public void finalizeSteamPurchase(long orderID, int appID, boolean confirmed) {
		
		Dialog dialog=new Dialog("", Assets.skin, "dialog"){
			
			public void result(Object object){
				
			}
		};
		
		if(confirmed==true){
			
			dialog.text("\n   Purchase through Steam authorized   \n   "
					+ "Thank you for your purchase!\n   "
					+ "Please allow for up to one minute before  "
					+ " \n   the item is credited to your account.   \n");
			
		}else{
		
			dialog.text("\n   Purchase through Steam cancelled   \n");
		}
		
		dialog.button("  OK  ", true);
		dialog.show(mainMenuScreen.getStage());
	}

	public ControllerManager getCtrlManager() {
		return ctrlManager;
	}

	public void setCtrlManager(ControllerManager ctrlManager) {
		this.ctrlManager = ctrlManager;
	}
}
