/*
 * Shows a background picture, a load percentage and a random tip while a map's assets stream in
 * through the shared asset manager, then switches to the game world screen. loadMap starts the
 * process: it unloads temporary assets the new map does not reserve, queues the new map's assets
 * and starts the zone music. render polls the asset manager every frame and steps a small state
 * machine. In ASSETS it queues animation assets for character models. In ANIMATIONS it attaches
 * the animations and adds the map objects through the network client. In COMPLETE it sets the game
 * world screen.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.AssetInfo;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.text.DecimalFormat;
import java.util.Random;

public class LoadingScreen implements Screen {
	
	/**
	 * Load stages stepped by render. ATTACH and OBJECTS are set and then overwritten within the
	 * same frame, so render branches only on ASSETS, ANIMATIONS and COMPLETE.
	 */
	private static final int WAITING = 0;
	private static final int ASSETS = 1;
	private static final int ANIMATIONS = 2;
	private static final int ATTACH = 3;
	private static final int OBJECTS = 4;
	private static final int COMPLETE = 5;

	private Stage stage;
	private Network.AddMap map;
	private Image screenBg;
	private SylvassGame game;
	private int state;
	private boolean update;
	private Random rng;
	
	private Label progressLabel;
	private Label tipsLabel;
	private Container<Label> progressCont;
	private Container<Label> tipsCont;
	
	/**
	 * Shows one decimal place with at least one integer digit: a progress of 0.4567 is shown as
	 * 45.7%.
	 */
	private DecimalFormat df = new DecimalFormat("#0.0");
	private String[] tips = {"Take time to prepare: Set up the Controls in the Options. You can "
			+ "change size and position of the Joypad.",
			"Take time to prepare: Set up the Camera in the Options. You can turn Automatic Camera "
			+ "movement ON/OFF.",
			"Game modes: All game modes are available once you get to Skellitown, click on one of "
					+ "the Skeleton Managers to start a game.",
			"Passive Skills: Don't forget about the Passive Skills, they can boost your Prowess by a "
					+ "large amount.",
		    "Take time to prepare: If you use a keyboard you can set the Key Bindings in the Options."
	};
	
	public LoadingScreen(SylvassGame gameRef)
	{
		game = gameRef;
		create();
	}
	
	private void create()
	{ 
		progressLabel = new Label("Progress: ", Assets.skin);
		progressCont = new Container<Label>(progressLabel)
				.size(640, 64)
				.fill(true);
		progressCont.setPosition(340f, 600f);
		
		rng = new Random();
		// The tip chosen here is replaced in show(), which picks a new one every time the screen
		// is shown.
		tipsLabel = new Label(tips[rng.nextInt(tips.length)], Assets.skin);
		tipsCont = new Container<Label>(tipsLabel);
		tipsCont.setPosition(500, 40f);
	}

	@Override
	public void show()
	{
		state = WAITING;
		
		// The background is loaded synchronously because it is drawn from the first frame; hide()
		// unloads it again.
		Assets.assetManager.load("textures/Loadingscreen2.png", Texture.class);
		Assets.assetManager.finishLoading();
		
		// A stage left from an earlier show is disposed before it is replaced.
		if(stage != null)
			stage.dispose();
		stage = new Stage();
		// The stage works in a 1000 x 625 world, which FillViewport scales to cover the window and
		// crops at the edges.
		stage.setViewport(new FillViewport(1000f, 625f, stage.getCamera()));
		
		Texture loadScreenTex = Assets.assetManager.get("textures/Loadingscreen2.png", Texture.class); 
		loadScreenTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// Takes the top-left 597 x 399 texels of the texture; x = 201 centres that width in the
		// 1000-wide world, since (1000 - 597) / 2 ≈ 201.
		screenBg = new Image(new TextureRegion(loadScreenTex, 597, 399));
		screenBg.setPosition(201f, 150f);
		
		//load tip label
		tipsLabel.setText(tips[rng.nextInt(tips.length)]);
		
		stage.addActor(screenBg);
		stage.addActor(progressCont);
		stage.addActor(tipsCont);
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		// Recentres the camera on the middle of the 1000 x 625 world.
		stage.getCamera().position.set(500f,312.5f,0);
	}

	@Override
	public void render(float delta) 
	{
		// update() advances the queued loads and returns true once nothing is left queued. Each
		// stage moves on only in such a frame, so the animation assets queued in the ASSETS step
		// finish loading before they are attached.
		update = Assets.assetManager.update();

		if(update && state == ASSETS)
		{
			loadModelAnimations();
		}
		else if(update && state == ANIMATIONS)
		{
			// Attaching, adding map objects and marking COMPLETE all happen in one frame; the
			// switch to the game world waits for the next frame in which the asset manager reports
			// that it is done.
			attachAnimations();
			addObjectsToWorld();
			completeMapLoad();
		}
		else if(update && state == COMPLETE)
		{
			game.setScreen(game.gameWorldScreen);
		}
		
		progressLabel.setText("Progress: "+df.format(
				100*Assets.assetManager.getProgress())+"%");

		stage.act();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}
	
	private void completeMapLoad()
	{
		state = COMPLETE;
	}

	private void addObjectsToWorld()
	{
		state = OBJECTS;		
		game.netClient.addMapObjectsToWorld(map);
	}

	private void attachAnimations()
	{
		System.currentTimeMillis();
		
		state = ATTACH;
		
		// Animations are attached only to character models; other reserved assets are passed over.
		for(AssetInfo as : map.reservedAssets)
		{
			if(as.type == AssetInfo.CHARACTER_MODEL)
				Assets.attachAnimationAssets(as.name);
		}
	}

	private void loadModelAnimations()
	{
		System.currentTimeMillis();
		state = ANIMATIONS;
		
		for(AssetInfo as : map.reservedAssets)
		{
			// Animation assets are queued only for character models whose animations are not
			// loaded yet, so a model kept from the previous map is not queued again.
			if(as.type == AssetInfo.CHARACTER_MODEL && 
					!Assets.isAnimatedModelLoaded(as.name))
				Assets.loadAnimationAssets(as.name);
		}
	}

	@Override
	public void hide() {
		Assets.assetManager.unload("textures/Loadingscreen2.png");
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}
	
	public void loadMap(Network.AddMap newMap)
	{
		// map must be set before unloadOldMap runs, because that method checks each old asset
		// against this map's reserved list.
		map = newMap;
		
		unloadOldMap();
		
		loadMapAssets();
		
		game.musicManager.setPlayList(Assets.MUSIC_ZONE_PLAYLIST);
		game.musicManager.playFirstFadeIn();
	}
	
	private void unloadOldMap()
	{
		Array<AssetInfo> assetsToRemove = new Array<AssetInfo>();
		Gdx.app.log("ASSETS", "Loaded assets before unload="+Assets.assetManager.getLoadedAssets());
		
		// A temporary asset is unloaded only when the new map reserves no asset with the same
		// name; for example, a model reserved by both maps stays loaded.
		for(AssetInfo ai : Assets.temporaryMapAssets)
		{
			if(canUnloadAsset(ai.name))
			{
				if(ai.type == AssetInfo.CHARACTER_MODEL)
				{
					Assets.loadedAnimatedModels.remove(ai.name);
					// Character models are unloaded from their exact-case path and also removed
					// from the animated-model registry, while plain models use the lower-cased
					// name.
					Assets.assetManager.unload("data/"+ai.name+".g3db");
				}
				else if(ai.type == AssetInfo.G3DB_MODEL)
					Assets.assetManager.unload("data/"+ai.name.toLowerCase()+".g3db");
				
				else if(ai.type == AssetInfo.TEXTURE)
					Assets.assetManager.unload("textures/"+ai.name);
				
				assetsToRemove.add(ai);
			}
		}
		
		Gdx.app.log("ASSETS", "Loaded assets after unload="+Assets.assetManager.getLoadedAssets());
		Gdx.app.log("ASSETS", "Assets to unload="+assetsToRemove.size+", "
				+ "temp size before remove="+Assets.temporaryMapAssets.size);
		
		// With identity set to true, entries are matched by reference, which fits the objects
		// collected above.
		Assets.temporaryMapAssets.removeAll(assetsToRemove, true);
		
		Gdx.app.log("ASSETS", "Assets after remove="+Assets.temporaryMapAssets.size);
	}
	
	private boolean canUnloadAsset(String name)
	{
		for(AssetInfo ai : map.reservedAssets)
		{
			if(ai.name.equals(name))
				return false;
		}
			
		return true;
	}
	

	private void loadMapAssets()
	{
		System.currentTimeMillis();
		// Entering ASSETS lets render start the animation step once these queued loads finish.
		state = ASSETS;
		Gdx.app.log("ASSETS", "reserved model count="+map.reservedAssets.size);
		for(AssetInfo as : map.reservedAssets)
			Assets.loadModelAsset(as.name);
	}
	
	public Stage getStage()
	{
		// Null until show() has run once.
		return stage;
	}
}
