package com.evvarel.game.sylvass;

import com.evvarel.game.sylvass.gameobjects.ModelInfo;
import com.evvarel.game.sylvass.netcode.NetObject;
import com.evvarel.game.utils.FileUtils;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Assets {
	
	/**
	 * Set to true by both asynch loaders once they have queued their files; nothing in this class
	 * resets it.
	 */
	public static boolean loadingAsynch;

	static BoundingBox box = new BoundingBox();
	
	/**
	 * Shared by every loader here. The manager counts references per path: loading a path that is
	 * already loaded adds a reference rather than a second copy, and unload frees the asset only
	 * when the count drops back to zero. That is why each load recorded in temporaryMapAssets is
	 * paired with exactly one unload later.
	 */
	public static  AssetManager assetManager = new AssetManager();
	
	/**
	 * Entries are added for textures from loadModelTexture and for character and G3DB models
	 * loaded for a map. The AssetInfo type decides how unloadTemporaryAssets rebuilds the path, so
	 * the name stored must be the same string the loader put into the path. This is a libGDX
	 * Array, which has no synchronization of its own.
	 */
	public static Array<AssetInfo> temporaryMapAssets = new Array<AssetInfo>();
	private static Array<AssetInfo> temporaryMenuAssets = new Array<AssetInfo>();
	
	private static ModelBuilder modelBuilder = new ModelBuilder();
	
	private static final String[] MENU_FONT = {"fonts/Ash18go.fnt", "fonts/Ash18go.fnt"};
	
	/**
	 * loadPersistentTextures reads this font's image page and .fnt file, so loadFonts must have
	 * run before it on the client.
	 */
	public static BitmapFont textFont;
	public static BitmapFont announceFont;
	public static BitmapFont titleFont;
	public static Skin skin;
	
	// -- ui icons
	public static TextureRegion rangerIconChecked;
	/**
	 * Like the other atlas regions, these stay null until loadUIIcons runs, and stay null
	 * afterwards if their name is missing from the atlas.
	 */
	public static TextureRegion warriorIconChecked;
	public static TextureRegion mageIconChecked;
	 
	/**
	 * Holds the texture most recently loaded by loadModelTexture; it is returned only on the
	 * branch that has just loaded it.
	 */
	private static Texture tex;
	
	// -- sound list
	private static final String SFX_MENU1 = "sound/menu.mp3";
	private static final String SFX_SWORD1 = "sound/sword1.mp3";
	private static final String SFX_SWORD2 = "sound/sword2.mp3";
	private static final String SFX_SWORD3 = "sound/sword3.mp3";
	private static final String SFX_BOW1 = "sound/bow1.mp3";
	private static final String SFX_SHIELD1 = "sound/shield1.mp3";
	private static final String SFX_SHIELD2 = "sound/shield2.mp3";
	private static final String SFX_FIREBALL1 = "sound/fireball1.mp3";
	private static final String SFX_FIREBALL2 = "sound/fireball2.mp3";
	private static final String SFX_FROSTBALL1 = "sound/frostball1.mp3";
	private static final String SFX_WARP1 = "sound/warp1.mp3";
	private static final String SFX_ENRAGE1 = "sound/enrage1.mp3";
	private static final String SFX_ENRAGE2 = "sound/enrage2.mp3";
	private static final String SFX_FIREBLAST1 = "sound/fireblast1.mp3";
	private static final String SFX_BARRIER1 = "sound/barrier1.mp3";
	private static final String SFX_HEAL1 = "sound/heal1.mp3";
	private static final String SFX_KINETIC1 = "sound/kinetic1.mp3";
	private static final String SFX_SHIELDWALL1 = "sound/shieldwall1.mp3";
	private static final String SFX_TRAP1 = "sound/trap1.mp3";
	private static final String SFX_BOW2 = "sound/bowcharged1.mp3";
	private static final String SFX_HIT1 = "sound/hit1.mp3";
	private static final String SFX_HIT2 = "sound/hit2.mp3";
	private static final String SFX_HIT3 = "sound/hit3.mp3";
	private static final String SFX_HIT4 = "sound/hit4.mp3";
	private static final String SFX_LEVELUP1 = "sound/levelup1.mp3";
	private static final String SFX_LEVELUP2 = "sound/levelup2.mp3";
	private static final String SFX_LEVELUP3 = "sound/levelup3.mp3";
		
	/**
	 * Each sound field is null until loadSFX runs. The sounds are created directly through
	 * Gdx.audio, not through the AssetManager, so unloadTemporaryAssets never touches them.
	 */
	public static Sound sfxMenu1;
	public static Sound sfxSword01;
	public static Sound sfxSword02;
	public static Sound sfxSword03;
	public static Sound sfxShield01;
	public static Sound sfxShield02;
	public static Sound sfxArrow01;
	public static Sound sfxArrow02;
	public static Sound sfxFireball1;
	public static Sound sfxFireball02;
	public static Sound sfxHitSmall01;
	public static Sound sfxHit01;
	public static Sound sfxHit02;
	public static Sound sfxHit03;
	public static Sound sfxHit04;
	public static Sound sfxHit05;
	public static Sound sfxHit06;
	public static Sound sfxHit07;
	public static Sound sfxHit08;
	public static Sound sfxHit09;
	public static Sound sfxHit10;
	public static Sound sfxHitBig01;
	public static Sound sfxLevelUp01;
	public static Sound sfxLevelUp02;
	public static Sound sfxLevelUp03;
	public static Sound sfxWarp1;
	public static Sound sfxEnrage1;
	public static Sound sfxEnrage2;
	public static Sound sfxFireblast1;
	public static Sound sfxBarrier1;
	public static Sound sfxHeal1;
	public static Sound sfxKinetic1;
	public static Sound sfxFrostball1;
	public static Sound sfxShieldwall1;
	public static Sound sfxTrap1;
	
	/**
	 * The array initializer copies the fields' values when the class is initialized, while they
	 * are all still null, so assigning sfxHit01 later does not change this array by itself;
	 * loadSFX writes each slot explicitly. There are ten slots, indexes 0 to 9.
	 */
	public static Sound[] sfxHits = {sfxHit01, sfxHit02, sfxHit03, sfxHit04, sfxHit05, sfxHit06, sfxHit07, sfxHit08, sfxHit09, sfxHit10};
	
	
	/**
	 * Only file paths are kept in these playlists; no method in this class loads them.
	 */
	public static final String[] MUSIC_ZONE_PLAYLIST = { "sound/tune1.mp3", "sound/tune2.mp3", "sound/tune3.mp3" };
	public static final String[] MUSIC_BATTLE_PLAYLIST = { "sound/tune4.mp3", "sound/tune3.mp3", "sound/tune2.mp3" };
	public static final String[] MUSIC_MENU_PLAYLIST = { "sound/theme.mp3"};
	
	// ---- useful textureatlas textures
	public static TextureAtlas guiAtlas;
	/**
	 * Every region from here to socketIcon comes from guiAtlas and is set by loadUIIcons, which
	 * needs the atlas to be assigned first.
	 */
	public static TextureRegion zoomInButton;
	public static TextureRegion touchBG;
	public static TextureRegion touchKnob;
	public static TextureRegion charIcon;
	public static TextureRegion skillsetIcon;
	public static TextureRegion settingsIcon;
	public static TextureRegion cameraIcon;
	public static TextureRegion jumpIcon;
	public static TextureRegion runIcon;
	public static TextureRegion hpIcon;
	public static TextureRegion mpIcon;
	public static TextureRegion onIcon;
	public static TextureRegion offIcon;
	public static TextureRegion zoomInIcon;
	public static TextureRegion zoomOutIcon;
	public static TextureRegion menuIcon;
	public static TextureRegion targetIcon;
	public static TextureRegion teamTargetIcon;
	public static TextureRegion warriorIcon;
	public static TextureRegion rangerIcon;
	public static TextureRegion mageIcon;
	public static TextureRegion centerIcon;
	public static TextureRegion yellowRingIcon;
	public static TextureRegion purpleRingIcon;
	public static TextureRegion socketIcon;
	// ---- ArrayList for editor models
	public static ArrayList<TextureObj> modelTextures;
	/**
	 * createPrimitiveModels fills this in a fixed order: Cube, Sphere, Cylinder, Spawn, Cone,
	 * Light. Indexes 0 to 5 in fetchNewPrimitiveModelFromList(int) and in getPrimitiveModelNames
	 * follow that order.
	 */
	public static ArrayList<ModelObj> models = new ArrayList<ModelObj>();  // primitive 3d objects
	/**
	 * Filled only by loadFoilageModels. getFoliageModelNames puts an entry with no model in front
	 * of these names, so its indexes run one higher than the indexes of this list.
	 */
	public static ArrayList<ModelObj> foilageModels = new ArrayList<ModelObj>();
	/**
	 * A synchronized Vector, so ids can be added and removed from different threads. Each asynch
	 * loader removes the object's id once that object's files are queued.
	 */
	public static Vector<Integer> requestedObjectIDs = new Vector<Integer>();
	/**
	 * Keyed by NetObject.id. A later request for the same id replaces the earlier object in the
	 * map.
	 */
	public static ConcurrentHashMap<Integer, NetObject> asynchCharacterObjects = new ConcurrentHashMap<Integer, NetObject>();
	/**
	 * Objects whose G3DB model was queued by loadG3DBModelAsynch, kept in request order;
	 * duplicates are not filtered out.
	 */
	public static Vector<NetObject> asynchG3DBObjects = new Vector<NetObject>();
	public static Texture honeyTex;
	public static Texture bigHoneyTex;
	public static Texture firepitTex;
	
	/**
	 * Filled from the boxes file by loadBoundingBoxPairs. Keys are the first field of each line,
	 * so a name that appears twice keeps the box from the last line read.
	 */
	public static HashMap<String, BoundingBox> modelBoxes = new HashMap<String, BoundingBox>();
	
	
	
	/**
	 * Screen-sized overlay sprite built over a 128x128 radial texture by both texture loaders.
	 */
	public static Sprite fadeOverlay;
	public static Sprite honeySprite;
	public static Texture groundTex;
	public static Texture skydomeTex1;
	public static Texture tile64BlackRasterTex;


	

	/**
	 * Editor palette of file-based models in the order createModelShapePairsForEditor adds them.
	 * getModelNames reports names in this order, and createBoundingBoxPairs walks the list in this
	 * order.
	 */
	public static ArrayList<ModelObj> g3dEditorModels = new ArrayList<ModelObj>();
		
	// ------ all loaded animations (so far) ----------
	public static HashMap<String, Model> loadedAnimatedModels = new HashMap<String,Model>();
	public static HashMap<String, Texture> loadedTextures = new HashMap<String,Texture>();
	
	/**
	 * Keyed by the same character names used in loadedAnimatedModels and filled by
	 * loadModelShapeOffsets.
	 */
	public static HashMap<String, ModelInfo> modelShapeOffsets = new HashMap<String, ModelInfo>();
		
	// ---- loads font using libgdx(images and fnt file) for a floating text
	public static Pixmap decalFontPixmap;
	/**
	 * Pixmap and glyph data for the decal font. Both loaders parse the .fnt file with flip set to
	 * true, so the glyph data is laid out for y-down coordinates.
	 */
	public static BitmapFontData decalFontData;
	
	/**
	 * Each of the ten names is put with a fresh ModelInfo, so calling this again only overwrites
	 * the same ten keys. In every row the second number is exactly half the fourth, for example
	 * 0.8 and 1.6 for "Skeleton" and 2.4 and 4.8 for "Zombie Boss". Both the client and editor
	 * setup call it, as does the headless server path.
	 */
	public static void loadModelShapeOffsets(){
		modelShapeOffsets.put("Skeleton",			new ModelInfo("Skeleton",			0f, .8f, 0f, 1.6f, .4f));
		modelShapeOffsets.put("Skeleton Mage",		new ModelInfo("Skeleton Mage",		0f, .9f, 0f, 1.8f, .5f));
		modelShapeOffsets.put("Skeleton Warrior",	new ModelInfo("Skeleton Warrior",	0f, .9f, 0f, 1.8f, .5f));
		modelShapeOffsets.put("Skeleton Archer",	new ModelInfo("Skeleton Archer",	0f, .9f, 0f, 1.8f, .5f));
		modelShapeOffsets.put("Skeleton King",		new ModelInfo("Skeleton King",		0f, 1.25f, 0f, 2.5f, .65f));
		modelShapeOffsets.put("Zombie Snapper",		new ModelInfo("Zombie Snapper",		0f, 1.4f, 0f, 2.8f, .6f));
		modelShapeOffsets.put("Zombie Murderer",	new ModelInfo("Zombie Murderer",	0f, 1.4f, 0f, 2.8f, .6f));
		modelShapeOffsets.put("Zombie Fatty",		new ModelInfo("Zombie Fatty",		0f, 1.6f, 0f, 3.2f, .8f));
		modelShapeOffsets.put("Zombie",				new ModelInfo("Zombie",				0f, 1.3f, 0f, 2.6f, .6f));
		modelShapeOffsets.put("Zombie Boss",		new ModelInfo("Zombie Boss",		0f, 2.4f, 0f, 4.8f, .9f));
	}
	
	/**
	 * Rebuilds each path with the same rule its loader used: character models keep the name
	 * exactly as given, G3DB models are lower-cased, and textures live under textures/. Because
	 * the manager counts references, an asset recorded twice for a map has two entries here and
	 * gets two unloads, which brings its count back to where it was before the map.
	 */
	public static void unloadTemporaryAssets() {
		for (AssetInfo ai : temporaryMapAssets) {
			if (ai.type == AssetInfo.CHARACTER_MODEL) {
				// Removing the name makes isAnimatedModelLoaded return false again, so a later
				// attachAnimationAssets for the same name rebuilds the model instead of returning
				// early.
				loadedAnimatedModels.remove(ai.name);
				assetManager.unload("data/" + ai.name + ".g3db");
			} else if (ai.type == AssetInfo.G3DB_MODEL) {
				// G3DB names were stored in their original case, so they are lower-cased again
				// here to match the path loadG3DBModel and loadG3DBModelAsynch built.
				assetManager.unload("data/" + ai.name.toLowerCase() + ".g3db");
			} else if (ai.type == AssetInfo.TEXTURE) {
				assetManager.unload("textures/" + ai.name);
			}
		}
		// The list is cleared only after the loop, so no entry can be unloaded twice by a later
		// call.
		temporaryMapAssets.clear();
	}

	/**
	 * Order matters here. Fonts come before loadPersistentTextures because that method reads
	 * textFont's files. The model, animation and sphere files are only queued, so none of them may
	 * be fetched until the manager has finished. After that, addPersistentAsset attaches the
	 * animations and registers the characters.
	 */
	public static void loadPersistentAssetsForClient() {
		loadModelShapeOffsets();
		// load fonts
		loadFonts();
		
		// ui skin uses fonts
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		
		// This must stay after loadFonts, because it dereferences textFont.getData().
		loadPersistentTextures();
		createPrimitiveModels();
		// Queues the three skeleton base models that addPersistentAsset later fetches and
		// registers.
		loadPersistentModelsForClient();
		
		// -- all animations here
		loadPersistentModelAnimationsForClient();
		
		
		// This is queued without waiting, like the models above it; a get on this path before
		// loading completes fails in the manager.
		assetManager.load("data/invsphere.g3db",Model.class);
		loadSFX();
		
	}
	
	/**
	 * Must run once, after every file queued by loadPersistentAssetsForClient has finished
	 * loading, because both steps fetch with assetManager.get. Animations go first: they are
	 * appended to the three skeleton models and their clip files are unloaded. Then the same model
	 * objects are registered by name. A second call would ask for clip files that are no longer
	 * loaded.
	 */
	public static void addPersistentAsset() {
		
		addPersistentModelAnimationsForClient();
		addPersistentCharacterModelsForClient();
	}
	
	/**
	 * Fully synchronous editor setup. modelTextures is created first because loadTexturesForEditor
	 * appends to it. loadFoilageModels blocks on its own files. The remaining model and animation
	 * files are then queued, and the finishLoading call below waits for all of them before
	 * animations are attached and the palette is built.
	 */
	public static void loadAssetsForEditor() {
		modelTextures = new ArrayList<TextureObj>();
		
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		loadModelShapeOffsets();
		// Reads the box file from the working directory with java.io, so it does not depend on the
		// AssetManager having finished.
		loadBoundingBoxPairs();
		loadTexturesForEditor();
		
		// Builds the six shared primitive shapes into models; nothing is queued on the manager for
		// these.
		createPrimitiveModels();
		loadFoilageModels();
		loadModelsForEditor();
		loadModelAnimationsForEditor();
		
		// On the editor path, fonts are loaded after the textures. That is why
		// loadTexturesForEditor names its decal font files directly instead of reading them from
		// textFont.
		loadFonts();
		loadSFX();
		
		// wait before adding animations
		assetManager.finishLoading();
		addModelAnimationsForEditor();
		
		// Fetches every editor model path with get, so it must stay after the finishLoading call
		// above.
		createModelShapePairsForEditor();
		
	}
	
	 /**
	  * Queues the fifteen foliage files (eleven grass, four bush) and blocks until they, and
	  * anything queued before them, are loaded. Each one is then wrapped in a ModelObj under a
	  * capitalized display name such as "wb_Grass_01" or "Bush_a_01". loadModelsForEditor later
	  * requests the grass paths again, which adds a reference to the same models instead of
	  * loading a second copy.
	  */
	 private static void loadFoilageModels() {
		 assetManager.load("data/wb_grass_01.g3db",Model.class);
		 assetManager.load("data/wb_grass_02.g3db",Model.class);
		 assetManager.load("data/wb_grass_03.g3db",Model.class);
		 assetManager.load("data/wb_grass_04.g3db",Model.class);
		 assetManager.load("data/wb_grass_05.g3db",Model.class);
		 assetManager.load("data/wb_grass_06.g3db",Model.class);
		 assetManager.load("data/wb_grass_07.g3db",Model.class);
		 assetManager.load("data/wb_grass_08.g3db",Model.class);
		 assetManager.load("data/wb_grass_09.g3db",Model.class);
		 assetManager.load("data/wb_grass_10.g3db",Model.class);
		 assetManager.load("data/wb_grass_11.g3db",Model.class);
		 assetManager.load("data/bush_a_01.g3db",Model.class);
		 assetManager.load("data/bush_a_02.g3db",Model.class);
		 assetManager.load("data/bush_a_03.g3db",Model.class);
		 assetManager.load("data/bush_a_04.g3db",Model.class);
		 
		 // Needed because the get calls below fail for a path that is queued but not yet loaded.
		 assetManager.finishLoading();
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_01.g3db",Model.class), "wb_Grass_01"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_02.g3db",Model.class), "wb_Grass_02"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_03.g3db",Model.class), "wb_Grass_03"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_04.g3db",Model.class), "wb_Grass_04"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_05.g3db",Model.class), "wb_Grass_05"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_06.g3db",Model.class), "wb_Grass_06"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_07.g3db",Model.class), "wb_Grass_07"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_08.g3db",Model.class), "wb_Grass_08"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_09.g3db",Model.class), "wb_Grass_09"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_10.g3db",Model.class), "wb_Grass_10"));
		 foilageModels.add(new ModelObj(assetManager.get("data/wb_grass_11.g3db",Model.class), "wb_Grass_11"));
		 foilageModels.add(new ModelObj(assetManager.get("data/bush_a_01.g3db",Model.class), "Bush_a_01"));
		 foilageModels.add(new ModelObj(assetManager.get("data/bush_a_02.g3db",Model.class), "Bush_a_02"));
		 foilageModels.add(new ModelObj(assetManager.get("data/bush_a_03.g3db",Model.class), "Bush_a_03"));
		 foilageModels.add(new ModelObj(assetManager.get("data/bush_a_04.g3db",Model.class), "Bush_a_04"));
		 
		 
	}

	/**
	 * Each of the three skeleton types gets eleven clips, from files a to k. Only the first
	 * animation in each file is taken, and it is appended after any animations the base model
	 * already has, in file order a to k. The 33 source files are then unloaded, since the clips
	 * they contributed now live in the base models. Fetching with getModel requires all of those
	 * files to be fully loaded first.
	 */
	private static void addPersistentModelAnimationsForClient() {
		Model model = new Model();
		Model aniModel = new Model();
		// -- skeleton mage attach animations
		model = getModel("data/Skeleton Mage.g3db");
		// getModel returns the instance the manager holds, so the add below changes the shared
		// base model that later gets registered.
		aniModel = getModel("data/anim/Skeleton Mage/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/k.g3db");
		model.animations.add(aniModel.animations.first());
		// -- skeleton warrior attach animations
		model = getModel("data/Skeleton Warrior.g3db");
		aniModel = getModel("data/anim/Skeleton Warrior/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/k.g3db");
		model.animations.add(aniModel.animations.first());
		// -- skeleton archer attach animations
		model = getModel("data/Skeleton Archer.g3db");
		aniModel = getModel("data/anim/Skeleton Archer/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/k.g3db");
		model.animations.add(aniModel.animations.first());
		
		// -- Unload animations
		assetManager.unload("data/anim/Skeleton Mage/a.g3db");
		// Only the Animation objects were moved into the base models. After these unloads the clip
		// paths are no longer loaded, so running this method again would fail at its first
		// getModel call.
		assetManager.unload("data/anim/Skeleton Mage/b.g3db");
		assetManager.unload("data/anim/Skeleton Mage/c.g3db");
		assetManager.unload("data/anim/Skeleton Mage/d.g3db");
		assetManager.unload("data/anim/Skeleton Mage/e.g3db");
		assetManager.unload("data/anim/Skeleton Mage/f.g3db");
		assetManager.unload("data/anim/Skeleton Mage/g.g3db");
		assetManager.unload("data/anim/Skeleton Mage/h.g3db");
		assetManager.unload("data/anim/Skeleton Mage/i.g3db");
		assetManager.unload("data/anim/Skeleton Mage/j.g3db");
		assetManager.unload("data/anim/Skeleton Mage/k.g3db");
		
		assetManager.unload("data/anim/Skeleton Warrior/a.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/b.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/c.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/d.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/e.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/f.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/g.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/h.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/i.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/j.g3db");
		assetManager.unload("data/anim/Skeleton Warrior/k.g3db");
		
		assetManager.unload("data/anim/Skeleton Archer/a.g3db");
		assetManager.unload("data/anim/Skeleton Archer/b.g3db");
		assetManager.unload("data/anim/Skeleton Archer/c.g3db");
		assetManager.unload("data/anim/Skeleton Archer/d.g3db");
		assetManager.unload("data/anim/Skeleton Archer/e.g3db");
		assetManager.unload("data/anim/Skeleton Archer/f.g3db");
		assetManager.unload("data/anim/Skeleton Archer/g.g3db");
		assetManager.unload("data/anim/Skeleton Archer/h.g3db");
		assetManager.unload("data/anim/Skeleton Archer/i.g3db");
		assetManager.unload("data/anim/Skeleton Archer/j.g3db");
		assetManager.unload("data/anim/Skeleton Archer/k.g3db");
		
	}

	/**
	 * Editor variant of the same append pattern. Skeleton, Skeleton King and the five zombie types
	 * get only their a.g3db clip, while Mage, Warrior and Archer get a to k. Each model is
	 * registered in loadedAnimatedModels under its name right after its clips are added. Unlike
	 * the client variant, the clip files stay loaded here.
	 */
	private static void addModelAnimationsForEditor() {
		Model model = new Model();
		Model aniModel = new Model();
		// The local Models created above are replaced at once by the instances the manager holds.
		model = getModel("data/Skeleton.g3db");
		aniModel = getModel("data/anim/Skeleton/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Skeleton", model);
		
		model = getModel("data/Skeleton King.g3db");
		aniModel = getModel("data/anim/Skeleton King/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Skeleton King", model);
		
		// -- skeleton mage attach animations
		model = getModel("data/Skeleton Mage.g3db");
		aniModel = getModel("data/anim/Skeleton Mage/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Mage/k.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Skeleton Mage", model);
		
		// -- skeleton warrior attach animations
		model = getModel("data/Skeleton Warrior.g3db");
		aniModel = getModel("data/anim/Skeleton Warrior/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Warrior/k.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Skeleton Warrior", model);
		
		// -- skeleton archer attach animations
		model = getModel("data/Skeleton Archer.g3db");
		aniModel = getModel("data/anim/Skeleton Archer/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/j.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/Skeleton Archer/k.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Skeleton Archer", model);
		
		// ----- zombie anims
		model = getModel("data/Zombie Snapper.g3db");
		aniModel = getModel("data/anim/Zombie Snapper/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Zombie Snapper", model);
		
		model = getModel("data/Zombie Murderer.g3db");
		aniModel = getModel("data/anim/Zombie Murderer/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Zombie Murderer", model);
		
		model = getModel("data/Zombie Fatty.g3db");
		aniModel = getModel("data/anim/Zombie Fatty/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Zombie Fatty", model);
		
		model = getModel("data/Zombie.g3db");
		aniModel = getModel("data/anim/Zombie/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Zombie", model);
		
		model = getModel("data/Zombie Boss.g3db");
		aniModel = getModel("data/anim/Zombie Boss/a.g3db");
		model.animations.add(aniModel.animations.first());
		loadedAnimatedModels.put("Zombie Boss", model);
		
	}
	
	/**
	 * Only queues the files. The three skeleton base models are the paths
	 * addPersistentModelAnimationsForClient and addPersistentCharacterModelsForClient later fetch.
	 */
	private static void loadPersistentModelsForClient() {
		assetManager.load("data/arrow.g3db",Model.class);
		assetManager.load("data/arrow_horiz2.g3db",Model.class);
		assetManager.load("data/shield_wall.g3db",Model.class);
		assetManager.load("data/Skeleton Mage.g3db",Model.class);
		assetManager.load("data/Skeleton Warrior.g3db",Model.class);
		assetManager.load("data/Skeleton Archer.g3db",Model.class);
	}
	
	
	/**
	 * Only queues the files; none of them can be fetched until finishLoading, which
	 * loadAssetsForEditor calls after this. Each path createModelShapePairsForEditor or
	 * addModelAnimationsForEditor fetches must be queued here or in loadFoilageModels, or that
	 * fetch fails. Requesting the same path twice adds a reference, not a second model.
	 */
	private static void loadModelsForEditor() {
		assetManager.load("data/arrow.g3db",Model.class);
		assetManager.load("data/arrow_horiz2.g3db",Model.class);
		assetManager.load("data/shield_disc.g3db",Model.class);
		assetManager.load("data/shield_wall.g3db",Model.class);
		assetManager.load("data/cs_coffin.g3db",Model.class);
		assetManager.load("data/cs_coffin_01_busted_cemetery.g3db",Model.class);
		assetManager.load("data/cs_crypt.g3db",Model.class);
		assetManager.load("data/cs_fence_pillar_left.g3db",Model.class);
		assetManager.load("data/cs_fence_pillar_right.g3db",Model.class);
		assetManager.load("data/cs_fence_seg2.g3db",Model.class);
		assetManager.load("data/cs_fence_seg4.g3db",Model.class);
		assetManager.load("data/cs_fence_seg6.g3db",Model.class);
		assetManager.load("data/cs_gravestones_1x5.g3db",Model.class);
		assetManager.load("data/cs_gravestones_1x5b.g3db",Model.class);
		assetManager.load("data/cs_gravestones_2x2.g3db",Model.class);
		assetManager.load("data/cs_gravestones_2x3.g3db",Model.class);
		assetManager.load("data/cs_gravestone_1.g3db",Model.class);
		assetManager.load("data/cs_gravestone_10.g3db",Model.class);
		assetManager.load("data/cs_gravestone_11.g3db",Model.class);
		assetManager.load("data/cs_gravestone_2.g3db",Model.class);
		assetManager.load("data/cs_gravestone_3.g3db",Model.class);
		assetManager.load("data/cs_gravestone_4.g3db",Model.class);
		assetManager.load("data/cs_gravestone_5.g3db",Model.class);
		assetManager.load("data/cs_gravestone_6.g3db",Model.class);
		assetManager.load("data/cs_gravestone_7.g3db",Model.class);
		assetManager.load("data/cs_gravestone_8.g3db",Model.class);
		assetManager.load("data/cs_gravestone_9.g3db",Model.class);
		assetManager.load("data/cs_obelisk.g3db",Model.class);
		assetManager.load("data/cs_pedestal.g3db",Model.class);
		assetManager.load("data/cs_pedestal_frag.g3db",Model.class);
		assetManager.load("data/cs_pillar.g3db",Model.class);
		assetManager.load("data/cs_spikes_1x3.g3db",Model.class);
		assetManager.load("data/cs_spikes_1x9.g3db",Model.class);
		assetManager.load("data/cs_spikes_3x1.g3db",Model.class);
		assetManager.load("data/cs_statue_head.g3db",Model.class);
		assetManager.load("data/cs_tomb.g3db",Model.class);
		assetManager.load("data/Skeleton King.g3db",Model.class);
		assetManager.load("data/Skeleton.g3db",Model.class);
		assetManager.load("data/Skeleton Mage.g3db",Model.class);
		assetManager.load("data/Skeleton Warrior.g3db",Model.class);
		assetManager.load("data/Skeleton Archer.g3db",Model.class);
		assetManager.load("data/Zombie Snapper.g3db",Model.class);
		assetManager.load("data/Zombie Murderer.g3db",Model.class);
		assetManager.load("data/Zombie Fatty.g3db",Model.class);
		assetManager.load("data/Zombie.g3db",Model.class);
		assetManager.load("data/Zombie Boss.g3db",Model.class);
		assetManager.load("data/invsphere.g3db",Model.class);
		assetManager.load("data/ground_plane.g3db",Model.class);
		assetManager.load("data/ground_plane_uv10.g3db",Model.class);
		assetManager.load("data/ground_plane_uv15.g3db",Model.class);
		assetManager.load("data/ground_plane_uv18.g3db",Model.class);
		assetManager.load("data/rock_wall_1.g3db",Model.class);
		assetManager.load("data/rock_wall_3.g3db",Model.class);
		assetManager.load("data/rock_wall_5.g3db",Model.class);
		assetManager.load("data/brick_wall_1.g3db", Model.class);
		assetManager.load("data/brick_wall_3.g3db", Model.class);
		assetManager.load("data/brick_wall_5.g3db", Model.class);
		assetManager.load("data/wood_wall_1.g3db",Model.class);
		assetManager.load("data/wood_wall_3.g3db",Model.class);
		assetManager.load("data/wood_wall_5.g3db",Model.class);
		assetManager.load("data/wall_double_1.g3db",Model.class);
		assetManager.load("data/wall_double_2.g3db",Model.class);
		assetManager.load("data/wall_double_4.g3db",Model.class);
		assetManager.load("data/wall_double_4_torch.g3db",Model.class);
		assetManager.load("data/wall_double_2_lantern.g3db",Model.class);
		assetManager.load("data/wall_double_2_lantern.g3db",Model.class);
		assetManager.load("data/wall_double_2_lantern_2.g3db",Model.class);
		assetManager.load("data/wall_double_4_lantern.g3db",Model.class);
		assetManager.load("data/wall_double_4_torch_2.g3db",Model.class);
		assetManager.load("data/wall_door_segment_1.g3db",Model.class);
		assetManager.load("data/wall_door_segment_2.g3db",Model.class);
		assetManager.load("data/wall_bottom_seg_1.g3db",Model.class);
		assetManager.load("data/wall_bottom_seg_2.g3db",Model.class);
		assetManager.load("data/pillar.g3db",Model.class);
		assetManager.load("data/wood_door.g3db",Model.class);
		assetManager.load("data/stone_door.g3db",Model.class);
		assetManager.load("data/steel_door.g3db",Model.class);
		assetManager.load("data/epic_door.g3db",Model.class);
		assetManager.load("data/torch1.g3db",Model.class);
		assetManager.load("data/plinth.g3db",Model.class);
		assetManager.load("data/firepit_small.g3db",Model.class);
		assetManager.load("data/firepit_small_wood.g3db",Model.class);
		
		// The following assets are the wb_ family; the grass paths among them were already loaded
		// by loadFoilageModels, so they only gain a reference here.
		assetManager.load("data/wb_10_cluster_box_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_barrel_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_barrel_b.g3db",Model.class);
		assetManager.load("data/wb_3_section_box_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_box_b.g3db",Model.class);
		assetManager.load("data/wb_3_section_box_c.g3db",Model.class);
		assetManager.load("data/wb_3_section_fence_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_fence_b.g3db",Model.class);
		assetManager.load("data/wb_3_section_pine_tree_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_pine_tree_b.g3db",Model.class);
		assetManager.load("data/wb_3_section_pine_tree_c.g3db",Model.class);
		assetManager.load("data/wb_3_section_pine_tree_d.g3db",Model.class);
		assetManager.load("data/wb_3_section_pine_tree_e.g3db",Model.class);
		assetManager.load("data/wb_4_cluster_barrel_a.g3db",Model.class);
		assetManager.load("data/wb_4_cluster_pine_tree_1.g3db",Model.class);
		assetManager.load("data/wb_4_cluster_pine_tree_b.g3db",Model.class);
		assetManager.load("data/wb_5_section_barrel_a.g3db",Model.class);
		assetManager.load("data/wb_5_section_box_a.g3db",Model.class);
		assetManager.load("data/wb_5_section_box_b.g3db",Model.class);
		assetManager.load("data/wb_5_section_fence_a.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_a.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_b.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_c.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_d.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_e.g3db",Model.class);
		assetManager.load("data/wb_5_section_pine_tree_f.g3db",Model.class);
		assetManager.load("data/wb_6_cluster_box_a.g3db",Model.class);
		assetManager.load("data/wb_8_cluster_barrel_a.g3db",Model.class);
		assetManager.load("data/wb_hill_4x2.g3db",Model.class);
		assetManager.load("data/wb_hill_4x4.g3db",Model.class);
		assetManager.load("data/wb_hill_8x2.g3db",Model.class);
		assetManager.load("data/wb_hill_8x4.g3db",Model.class);
		assetManager.load("data/wb_hill_16x3_side.g3db",Model.class);
		assetManager.load("data/wb_hill_16x2.g3db",Model.class);
		assetManager.load("data/wb_3_section_house_a.g3db",Model.class);
		assetManager.load("data/wb_3_section_house_b.g3db",Model.class);
		assetManager.load("data/wb_5_section_fence.g3db",Model.class);
		assetManager.load("data/wb_5_section_floor_a.g3db",Model.class);
		assetManager.load("data/wb_barrel_01.g3db",Model.class);
		assetManager.load("data/wb_barrel_02.g3db",Model.class);
		assetManager.load("data/wb_barrel_03.g3db",Model.class);
		assetManager.load("data/wb_barrel_04.g3db",Model.class);
		assetManager.load("data/wb_box_01.g3db",Model.class);
		assetManager.load("data/wb_box_02.g3db",Model.class);
		assetManager.load("data/wb_box_03.g3db",Model.class);
		assetManager.load("data/wb_box_04.g3db",Model.class);
		assetManager.load("data/wb_bush_01.g3db",Model.class);
		assetManager.load("data/wb_bush_02.g3db",Model.class);
		assetManager.load("data/wb_bush_03.g3db",Model.class);
		assetManager.load("data/wb_bush_04.g3db",Model.class);
		assetManager.load("data/wb_fence_01.g3db",Model.class);
		assetManager.load("data/wb_fence_02.g3db",Model.class);
		assetManager.load("data/wb_fence_03.g3db",Model.class);
		assetManager.load("data/wb_fence_04.g3db",Model.class);
		assetManager.load("data/wb_fence_05.g3db",Model.class);
		assetManager.load("data/wb_fence_06.g3db",Model.class);
		assetManager.load("data/wb_fence_07.g3db",Model.class);
		assetManager.load("data/wb_fence_08.g3db",Model.class);
		assetManager.load("data/wb_fence_09.g3db",Model.class);
		assetManager.load("data/wb_fence_10.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_01.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_02.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_03.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_04.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_05.g3db",Model.class);
		assetManager.load("data/wb_floor_stone_06.g3db",Model.class);
		assetManager.load("data/wb_grass_01.g3db",Model.class);
		assetManager.load("data/wb_grass_02.g3db",Model.class);
		assetManager.load("data/wb_grass_03.g3db",Model.class);
		assetManager.load("data/wb_grass_04.g3db",Model.class);
		assetManager.load("data/wb_grass_05.g3db",Model.class);
		assetManager.load("data/wb_grass_06.g3db",Model.class);
		assetManager.load("data/wb_grass_07.g3db",Model.class);
		assetManager.load("data/wb_grass_08.g3db",Model.class);
		assetManager.load("data/wb_grass_09.g3db",Model.class);
		assetManager.load("data/wb_grass_10.g3db",Model.class);
		assetManager.load("data/wb_grass_11.g3db",Model.class);
		assetManager.load("data/wb_house01_01.g3db",Model.class);
		assetManager.load("data/wb_house01_02.g3db",Model.class);
		assetManager.load("data/wb_house01_03.g3db",Model.class);
		assetManager.load("data/wb_house01_04.g3db",Model.class);
		assetManager.load("data/wb_house01_05.g3db",Model.class);
		assetManager.load("data/wb_house02_01.g3db",Model.class);
		assetManager.load("data/wb_house02_02.g3db",Model.class);
		assetManager.load("data/wb_house02_03.g3db",Model.class);
		assetManager.load("data/wb_house02_04.g3db",Model.class);
		assetManager.load("data/wb_house02_05.g3db",Model.class);
		assetManager.load("data/wb_mushroom_01.g3db",Model.class);
		assetManager.load("data/wb_mushroom_02.g3db",Model.class);
		assetManager.load("data/wb_mushroom_03.g3db",Model.class);
		assetManager.load("data/wb_mushroom_04.g3db",Model.class);
		assetManager.load("data/wb_mushroom_05.g3db",Model.class);
		assetManager.load("data/wb_mushroom_06.g3db",Model.class);
		assetManager.load("data/wb_mushroom_07.g3db",Model.class);
		assetManager.load("data/wb_mushroom_08.g3db",Model.class);
		assetManager.load("data/wb_mushroom_09.g3db",Model.class);
		assetManager.load("data/wb_mushroom_10.g3db",Model.class);
		assetManager.load("data/wb_mushroom_11.g3db",Model.class);
		assetManager.load("data/wb_mushroom_12.g3db",Model.class);
		assetManager.load("data/wb_mushroom_13.g3db",Model.class);
		assetManager.load("data/wb_mushroom_14.g3db",Model.class);
		assetManager.load("data/wb_mushroom_15.g3db",Model.class);
		assetManager.load("data/wb_rock_01.g3db",Model.class);
		assetManager.load("data/wb_rock_02.g3db",Model.class);
		assetManager.load("data/wb_rock_03.g3db",Model.class);
		assetManager.load("data/wb_rock_04.g3db",Model.class);
		assetManager.load("data/wb_rock_05.g3db",Model.class);
		assetManager.load("data/wb_rock_06.g3db",Model.class);
		assetManager.load("data/wb_rock_07.g3db",Model.class);
		assetManager.load("data/wb_rock_08.g3db",Model.class);
		assetManager.load("data/wb_rock_09.g3db",Model.class);
		assetManager.load("data/wb_rock_10.g3db",Model.class);
		assetManager.load("data/wb_stair_01_01.g3db",Model.class);
		assetManager.load("data/wb_stair_01_02.g3db",Model.class);
		assetManager.load("data/wb_stair_02_01.g3db",Model.class);
		assetManager.load("data/wb_stair_02_02.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_01.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_02.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_03.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_04.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_05.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_06.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_07.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_08.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_09.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_10.g3db",Model.class);
		assetManager.load("data/wb_stones_ancient_11.g3db",Model.class);
		assetManager.load("data/wb_stones_sharp_01.g3db",Model.class);
		assetManager.load("data/wb_stones_sharp_02.g3db",Model.class);
		assetManager.load("data/wb_stones_sharp_03.g3db",Model.class);
		assetManager.load("data/wb_stones_sharp_04.g3db",Model.class);
		assetManager.load("data/wb_stones_sharp_ring.g3db",Model.class);
		assetManager.load("data/wb_tree_01.g3db",Model.class);
		assetManager.load("data/wb_tree_01_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_02.g3db",Model.class);
		assetManager.load("data/wb_tree_02_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_03.g3db",Model.class);
		assetManager.load("data/wb_tree_03_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_04.g3db",Model.class);
		assetManager.load("data/wb_tree_05.g3db",Model.class);
		assetManager.load("data/wb_tree_05_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_06.g3db",Model.class);
		assetManager.load("data/wb_tree_06_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_07.g3db",Model.class);
		assetManager.load("data/wb_tree_07_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_08.g3db",Model.class);
		assetManager.load("data/wb_tree_08_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_09.g3db",Model.class);
		assetManager.load("data/wb_tree_09_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_10.g3db",Model.class);
		assetManager.load("data/wb_tree_10_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_11.g3db",Model.class);
		assetManager.load("data/wb_tree_11_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_12.g3db",Model.class);
		assetManager.load("data/wb_tree_12_leaf.g3db",Model.class);
		assetManager.load("data/wb_tree_13.g3db",Model.class);
		assetManager.load("data/wb_tree_13_leaf.g3db",Model.class);
		assetManager.load("data/wb_wall_01_corner_convex.g3db",Model.class);
		assetManager.load("data/wb_wall_01_tile_01.g3db",Model.class);
		assetManager.load("data/wb_wall_01_tile_02.g3db",Model.class);
		assetManager.load("data/wb_wall_02_corner_concave.g3db",Model.class);
		assetManager.load("data/wb_wall_02_corner_convex.g3db",Model.class);
		assetManager.load("data/wb_wall_02_tile_01.g3db",Model.class);
		assetManager.load("data/wb_wall_02_tile_02.g3db",Model.class);
		assetManager.load("data/wb_wall_03_corner_concave.g3db",Model.class);
		assetManager.load("data/wb_wall_03_corner_convex.g3db",Model.class);
		assetManager.load("data/wb_wall_03_tile.g3db",Model.class);
		assetManager.load("data/wb_wal_01_corner_concave.g3db",Model.class);
		assetManager.load("data/wb_wood_chump_01.g3db",Model.class);
		assetManager.load("data/wb_wood_chump_02.g3db",Model.class);
		assetManager.load("data/wb_wood_chump_03.g3db",Model.class);
		assetManager.load("data/wb_wood_chump_04.g3db",Model.class);
		assetManager.load("data/wb_wood_chump_05.g3db",Model.class);
		assetManager.load("data/wb_wood_plank_01.g3db",Model.class);
		assetManager.load("data/wb_wood_plank_02.g3db",Model.class);
		assetManager.load("data/wb_wood_plank_03.g3db",Model.class);
		assetManager.load("data/wb_wood_plank_04.g3db",Model.class);
	}
	
	/**
	 * Queues the forty clip files that addModelAnimationsForEditor fetches: one each for Skeleton
	 * and Skeleton King, eleven each for Mage, Warrior and Archer, and one for each of the five
	 * zombie types. This set has to match what that method fetches.
	 */
	private static void loadModelAnimationsForEditor() {
		assetManager.load("data/anim/Skeleton/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton King/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/k.g3db",Model.class);
		
		assetManager.load("data/anim/Skeleton Warrior/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/k.g3db",Model.class);
		
		assetManager.load("data/anim/Skeleton Archer/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/k.g3db",Model.class);
		
		assetManager.load("data/anim/Zombie Snapper/a.g3db",Model.class);
		assetManager.load("data/anim/Zombie Murderer/a.g3db",Model.class);
		assetManager.load("data/anim/Zombie Fatty/a.g3db",Model.class);
		assetManager.load("data/anim/Zombie/a.g3db",Model.class);
		assetManager.load("data/anim/Zombie Boss/a.g3db",Model.class);
		
		
		
	}
	
	/**
	 * Queues the 33 clip files, a to k for the three skeleton types.
	 * addPersistentModelAnimationsForClient fetches and then unloads exactly these paths.
	 */
	private static void loadPersistentModelAnimationsForClient() {
		assetManager.load("data/anim/Skeleton Mage/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Mage/k.g3db",Model.class);
		
		assetManager.load("data/anim/Skeleton Warrior/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Warrior/k.g3db",Model.class);
		
		assetManager.load("data/anim/Skeleton Archer/a.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/b.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/c.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/d.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/e.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/f.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/g.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/h.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/i.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/j.g3db",Model.class);
		assetManager.load("data/anim/Skeleton Archer/k.g3db",Model.class);
	}
	
	/**
	 * Takes a full asset path such as "data/Skeleton.g3db", not a bare name. It returns the shared
	 * instance held by the manager and fails if the path is not fully loaded.
	 */
	public static Model getModel(String name) {
		return assetManager.get(name, Model.class);
	}




	/**
	 * Registers the three skeleton base models so getCharaterModelByName and isAnimatedModelLoaded
	 * can find them. They are the same objects that had their clips appended just before, in
	 * addPersistentAsset.
	 */
	private static void addPersistentCharacterModelsForClient() {
		Model model = assetManager.get("data/Skeleton Mage.g3db",Model.class);
		loadedAnimatedModels.put("Skeleton Mage", model);
		
		model = assetManager.get("data/Skeleton Warrior.g3db",Model.class);
		loadedAnimatedModels.put("Skeleton Warrior", model);

		model = assetManager.get("data/Skeleton Archer.g3db",Model.class);
		loadedAnimatedModels.put("Skeleton Archer", model);

	}

	/**
	 * Builds the editor palette. Each file model is wrapped in a ModelObj named after its file
	 * without folder or extension, and the order of adds here is the order getModelNames reports.
	 * The grass files appear twice: once under lower-case names like "wb_grass_01" and once at the
	 * end under "wb_Grass_01", both wrapping the same Model object. The bush_a files appear only
	 * at the end and come from loadFoilageModels.
	 */
	private static void createModelShapePairsForEditor() {
		BoundingBox box = new BoundingBox();

		Model model = assetManager.get("data/ground_plane.g3db", Model.class);
		model.calculateBoundingBox(box);
		g3dEditorModels.add(new ModelObj(model, "Ground_Plane"));
		
		model = assetManager.get("data/ground_plane_uv10.g3db", Model.class);
		model.calculateBoundingBox(box);
		g3dEditorModels.add(new ModelObj(model, "Ground_Plane_uv10"));
		
		model = assetManager.get("data/ground_plane_uv15.g3db", Model.class);
		model.calculateBoundingBox(box);
		g3dEditorModels.add(new ModelObj(model, "Ground_Plane_uv15"));
		
		model = assetManager.get("data/ground_plane_uv18.g3db", Model.class);
		model.calculateBoundingBox(box);
		g3dEditorModels.add(new ModelObj(model, "Ground_Plane_uv18"));
			
		model = assetManager.get("data/cs_coffin.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_coffin"));
		
		model = assetManager.get("data/cs_coffin_01_busted_cemetery.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_coffin_01_busted_cemetery"));
		
		model = assetManager.get("data/cs_crypt.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_crypt"));
		
		model = assetManager.get("data/cs_fence_pillar_left.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_fence_pillar_left"));
		
		model = assetManager.get("data/cs_fence_pillar_right.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_fence_pillar_right"));
		
		model = assetManager.get("data/cs_fence_seg2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_fence_seg2"));
		
		model = assetManager.get("data/cs_fence_seg4.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_fence_seg4"));
		
		model = assetManager.get("data/cs_fence_seg6.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_fence_seg6"));
		
		model = assetManager.get("data/cs_gravestones_1x5.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestones_1x5"));
		
		model = assetManager.get("data/cs_gravestones_1x5b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestones_1x5b"));
		
		model = assetManager.get("data/cs_gravestones_2x2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestones_2x2"));
		
		model = assetManager.get("data/cs_gravestones_2x3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestones_2x3"));
		
		model = assetManager.get("data/cs_gravestone_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_1"));
		
		model = assetManager.get("data/cs_gravestone_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_10"));
		
		model = assetManager.get("data/cs_gravestone_11.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_11"));
		
		model = assetManager.get("data/cs_gravestone_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_2"));
		
		model = assetManager.get("data/cs_gravestone_3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_3"));
		
		model = assetManager.get("data/cs_gravestone_4.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_4"));
		
		model = assetManager.get("data/cs_gravestone_5.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_5"));
		
		model = assetManager.get("data/cs_gravestone_6.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_6"));
		
		model = assetManager.get("data/cs_gravestone_7.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_7"));
		
		model = assetManager.get("data/cs_gravestone_8.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_8"));
		
		model = assetManager.get("data/cs_gravestone_9.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_gravestone_9"));
		
		model = assetManager.get("data/cs_obelisk.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_obelisk"));
		
		model = assetManager.get("data/cs_pedestal.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_pedestal"));
		
		model = assetManager.get("data/cs_pedestal_frag.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_pedestal_frag"));
		
		model = assetManager.get("data/cs_pillar.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_pillar"));
		
		model = assetManager.get("data/cs_spikes_1x3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_spikes_1x3"));
		
		model = assetManager.get("data/cs_spikes_1x9.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_spikes_1x9"));
		
		model = assetManager.get("data/cs_spikes_3x1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_spikes_3x1"));
		
		model = assetManager.get("data/cs_statue_head.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_statue_head"));
		
		model = assetManager.get("data/cs_tomb.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "cs_tomb"));
		
		// The rock, brick, wood and double-wall models below come from the same
		// loadModelsForEditor queue as the cs_ set above.
		model = assetManager.get("data/rock_wall_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "rock_wall_1"));

		model = assetManager.get("data/rock_wall_3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "rock_wall_3"));
		
		model = assetManager.get("data/rock_wall_5.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "rock_wall_5"));
		
		model = assetManager.get("data/brick_wall_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "brick_wall_1"));
		
		model = assetManager.get("data/brick_wall_3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "brick_wall_3"));
		
		model = assetManager.get("data/brick_wall_5.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "brick_wall_5"));
		
		model = assetManager.get("data/wood_wall_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wood_wall_1"));
		
		model = assetManager.get("data/wood_wall_3.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wood_wall_3"));
		
		model = assetManager.get("data/wood_wall_5.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wood_wall_5"));
		
		model = assetManager.get("data/wall_double_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_1"));
		
		model = assetManager.get("data/wall_double_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_2"));
		
		model = assetManager.get("data/wall_double_4.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_4"));
		
		model = assetManager.get("data/wall_double_4_torch.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_4_torch"));
		
		model = assetManager.get("data/wall_double_4_torch_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_4_torch_2"));
		
		model = assetManager.get("data/wall_double_2_lantern.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_2_lantern"));
		
		model = assetManager.get("data/wall_double_2_lantern_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_2_lantern_2"));
		
		model = assetManager.get("data/wall_double_4_lantern.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_double_4_lantern"));
		
		model = assetManager.get("data/wall_door_segment_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_door_segment_1"));
		
		model = assetManager.get("data/wall_door_segment_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_door_segment_2"));
		
		model = assetManager.get("data/wall_bottom_seg_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_bottom_seg_1"));
		
		model = assetManager.get("data/wall_bottom_seg_2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wall_bottom_seg_2"));
		
		model = assetManager.get("data/pillar.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "pillar"));	
		
		model = assetManager.get("data/plinth.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "plinth"));	
		
		model = assetManager.get("data/firepit_small.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "firepit_small"));	
		
		model = assetManager.get("data/firepit_small_wood.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "firepit_small_wood"));	
		
		
		// The wb_ entries start here. Their palette names repeat their file names without the
		// folder or extension.
		model = assetManager.get("data/wb_10_cluster_box_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_10_cluster_box_a"));	
		
		model = assetManager.get("data/wb_3_section_barrel_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_barrel_a"));	
		
		model = assetManager.get("data/wb_3_section_barrel_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_barrel_b"));	
		
		model = assetManager.get("data/wb_3_section_box_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_box_a"));	
		
		model = assetManager.get("data/wb_3_section_box_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_box_b"));	
		
		model = assetManager.get("data/wb_3_section_box_c.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_box_c"));	
		
		model = assetManager.get("data/wb_3_section_fence_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_fence_a"));	
		
		model = assetManager.get("data/wb_3_section_fence_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_fence_b"));	
		
		model = assetManager.get("data/wb_3_section_pine_tree_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_pine_tree_a"));	
		
		model = assetManager.get("data/wb_3_section_pine_tree_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_pine_tree_b"));	
		
		model = assetManager.get("data/wb_3_section_pine_tree_c.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_pine_tree_c"));	
		
		model = assetManager.get("data/wb_3_section_pine_tree_d.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_pine_tree_d"));	
		
		model = assetManager.get("data/wb_3_section_pine_tree_e.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_pine_tree_e"));	
		
		model = assetManager.get("data/wb_4_cluster_barrel_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_4_cluster_barrel_a"));	
		
		model = assetManager.get("data/wb_4_cluster_pine_tree_1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_4_cluster_pine_tree_1"));	
		
		model = assetManager.get("data/wb_4_cluster_pine_tree_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_4_cluster_pine_tree_b"));	
		
		model = assetManager.get("data/wb_5_section_barrel_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_barrel_a"));	
		
		model = assetManager.get("data/wb_5_section_box_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_box_a"));	
		
		model = assetManager.get("data/wb_5_section_box_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_box_b"));	
		
		model = assetManager.get("data/wb_5_section_fence_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_fence_a"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_a"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_b"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_c.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_c"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_d.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_d"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_e.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_e"));	
		
		model = assetManager.get("data/wb_5_section_pine_tree_f.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_pine_tree_f"));	
		
		model = assetManager.get("data/wb_6_cluster_box_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_6_cluster_box_a"));	
		
		model = assetManager.get("data/wb_8_cluster_barrel_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_8_cluster_barrel_a"));	
		
		model = assetManager.get("data/wb_hill_4x2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_4x2"));	
		
		model = assetManager.get("data/wb_hill_4x4.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_4x4"));	
		
		model = assetManager.get("data/wb_hill_8x2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_8x2"));	
		
		model = assetManager.get("data/wb_hill_8x4.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_8x4"));	
		
		model = assetManager.get("data/wb_hill_16x2.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_16x2"));	
		
		model = assetManager.get("data/wb_hill_16x3_side.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_hill_16x3_side"));
		
		model = assetManager.get("data/wood_door.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wood_door"));	
		
		model = assetManager.get("data/stone_door.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "stone_door"));	
		
		model = assetManager.get("data/steel_door.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "steel_door"));
		
		model = assetManager.get("data/epic_door.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "epic_door"));
		
		model = assetManager.get("data/torch1.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "torch1"));

		
		model = assetManager.get("data/wb_3_section_house_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_house_a"));

		model = assetManager.get("data/wb_3_section_house_b.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_3_section_house_b"));

		model = assetManager.get("data/wb_5_section_fence.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_fence"));

		model = assetManager.get("data/wb_5_section_floor_a.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_5_section_floor_a"));

		model = assetManager.get("data/wb_barrel_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_barrel_01"));

		model = assetManager.get("data/wb_barrel_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_barrel_02"));

		model = assetManager.get("data/wb_barrel_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_barrel_03"));

		model = assetManager.get("data/wb_barrel_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_barrel_04"));

		model = assetManager.get("data/wb_box_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_box_01"));

		model = assetManager.get("data/wb_box_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_box_02"));

		model = assetManager.get("data/wb_box_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_box_03"));

		model = assetManager.get("data/wb_box_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_box_04"));

		model = assetManager.get("data/wb_bush_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_bush_01"));

		model = assetManager.get("data/wb_bush_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_bush_02"));

		model = assetManager.get("data/wb_bush_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_bush_03"));

		model = assetManager.get("data/wb_bush_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_bush_04"));

		model = assetManager.get("data/wb_fence_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_01"));

		model = assetManager.get("data/wb_fence_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_02"));

		model = assetManager.get("data/wb_fence_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_03"));

		model = assetManager.get("data/wb_fence_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_04"));

		model = assetManager.get("data/wb_fence_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_05"));

		model = assetManager.get("data/wb_fence_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_06"));

		model = assetManager.get("data/wb_fence_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_07"));

		model = assetManager.get("data/wb_fence_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_08"));

		model = assetManager.get("data/wb_fence_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_09"));

		model = assetManager.get("data/wb_fence_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_fence_10"));

		model = assetManager.get("data/wb_floor_stone_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_01"));

		model = assetManager.get("data/wb_floor_stone_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_02"));

		model = assetManager.get("data/wb_floor_stone_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_03"));

		model = assetManager.get("data/wb_floor_stone_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_04"));

		model = assetManager.get("data/wb_floor_stone_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_05"));

		model = assetManager.get("data/wb_floor_stone_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_floor_stone_06"));

		// First appearance of the grass models, under lower-case names. The same objects are added
		// again at the end of this method.
		model = assetManager.get("data/wb_grass_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_01"));

		model = assetManager.get("data/wb_grass_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_02"));

		model = assetManager.get("data/wb_grass_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_03"));

		model = assetManager.get("data/wb_grass_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_04"));

		model = assetManager.get("data/wb_grass_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_05"));

		model = assetManager.get("data/wb_grass_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_06"));

		model = assetManager.get("data/wb_grass_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_07"));

		model = assetManager.get("data/wb_grass_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_08"));

		model = assetManager.get("data/wb_grass_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_09"));

		model = assetManager.get("data/wb_grass_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_10"));

		model = assetManager.get("data/wb_grass_11.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_grass_11"));

		model = assetManager.get("data/wb_house01_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house01_01"));

		model = assetManager.get("data/wb_house01_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house01_02"));

		model = assetManager.get("data/wb_house01_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house01_03"));

		model = assetManager.get("data/wb_house01_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house01_04"));

		model = assetManager.get("data/wb_house01_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house01_05"));

		model = assetManager.get("data/wb_house02_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house02_01"));

		model = assetManager.get("data/wb_house02_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house02_02"));

		model = assetManager.get("data/wb_house02_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house02_03"));

		model = assetManager.get("data/wb_house02_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house02_04"));

		model = assetManager.get("data/wb_house02_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_house02_05"));

		model = assetManager.get("data/wb_mushroom_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_01"));

		model = assetManager.get("data/wb_mushroom_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_02"));

		model = assetManager.get("data/wb_mushroom_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_03"));

		model = assetManager.get("data/wb_mushroom_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_04"));

		model = assetManager.get("data/wb_mushroom_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_05"));

		model = assetManager.get("data/wb_mushroom_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_06"));

		model = assetManager.get("data/wb_mushroom_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_07"));

		model = assetManager.get("data/wb_mushroom_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_08"));

		model = assetManager.get("data/wb_mushroom_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_09"));

		model = assetManager.get("data/wb_mushroom_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_10"));

		model = assetManager.get("data/wb_mushroom_11.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_11"));

		model = assetManager.get("data/wb_mushroom_12.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_12"));

		model = assetManager.get("data/wb_mushroom_13.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_13"));

		model = assetManager.get("data/wb_mushroom_14.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_14"));

		model = assetManager.get("data/wb_mushroom_15.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_mushroom_15"));

		model = assetManager.get("data/wb_rock_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_01"));

		model = assetManager.get("data/wb_rock_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_02"));

		model = assetManager.get("data/wb_rock_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_03"));

		model = assetManager.get("data/wb_rock_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_04"));

		model = assetManager.get("data/wb_rock_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_05"));

		model = assetManager.get("data/wb_rock_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_06"));

		model = assetManager.get("data/wb_rock_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_07"));

		model = assetManager.get("data/wb_rock_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_08"));

		model = assetManager.get("data/wb_rock_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_09"));

		model = assetManager.get("data/wb_rock_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_rock_10"));

		model = assetManager.get("data/wb_stair_01_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stair_01_01"));

		model = assetManager.get("data/wb_stair_01_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stair_01_02"));

		model = assetManager.get("data/wb_stair_02_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stair_02_01"));

		model = assetManager.get("data/wb_stair_02_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stair_02_02"));

		model = assetManager.get("data/wb_stones_ancient_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_01"));

		model = assetManager.get("data/wb_stones_ancient_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_02"));

		model = assetManager.get("data/wb_stones_ancient_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_03"));

		model = assetManager.get("data/wb_stones_ancient_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_04"));

		model = assetManager.get("data/wb_stones_ancient_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_05"));

		model = assetManager.get("data/wb_stones_ancient_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_06"));

		model = assetManager.get("data/wb_stones_ancient_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_07"));

		model = assetManager.get("data/wb_stones_ancient_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_08"));

		model = assetManager.get("data/wb_stones_ancient_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_09"));

		model = assetManager.get("data/wb_stones_ancient_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_10"));

		model = assetManager.get("data/wb_stones_ancient_11.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_ancient_11"));

		model = assetManager.get("data/wb_stones_sharp_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_sharp_01"));

		model = assetManager.get("data/wb_stones_sharp_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_sharp_02"));

		model = assetManager.get("data/wb_stones_sharp_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_sharp_03"));

		model = assetManager.get("data/wb_stones_sharp_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_sharp_04"));

		model = assetManager.get("data/wb_stones_sharp_ring.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_stones_sharp_ring"));

		model = assetManager.get("data/wb_tree_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_01"));

		model = assetManager.get("data/wb_tree_01_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_01_leaf"));

		model = assetManager.get("data/wb_tree_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_02"));

		model = assetManager.get("data/wb_tree_02_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_02_leaf"));

		model = assetManager.get("data/wb_tree_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_03"));

		model = assetManager.get("data/wb_tree_03_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_03_leaf"));

		model = assetManager.get("data/wb_tree_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_04"));

		model = assetManager.get("data/wb_tree_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_05"));

		model = assetManager.get("data/wb_tree_05_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_05_leaf"));

		model = assetManager.get("data/wb_tree_06.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_06"));

		model = assetManager.get("data/wb_tree_06_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_06_leaf"));

		model = assetManager.get("data/wb_tree_07.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_07"));

		model = assetManager.get("data/wb_tree_07_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_07_leaf"));

		model = assetManager.get("data/wb_tree_08.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_08"));

		model = assetManager.get("data/wb_tree_08_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_08_leaf"));

		model = assetManager.get("data/wb_tree_09.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_09"));

		model = assetManager.get("data/wb_tree_09_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_09_leaf"));

		model = assetManager.get("data/wb_tree_10.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_10"));

		model = assetManager.get("data/wb_tree_10_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_10_leaf"));

		model = assetManager.get("data/wb_tree_11.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_11"));

		model = assetManager.get("data/wb_tree_11_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_11_leaf"));

		model = assetManager.get("data/wb_tree_12.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_12"));

		model = assetManager.get("data/wb_tree_12_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_12_leaf"));

		model = assetManager.get("data/wb_tree_13.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_13"));

		model = assetManager.get("data/wb_tree_13_leaf.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_tree_13_leaf"));

		model = assetManager.get("data/wb_wall_01_corner_convex.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_01_corner_convex"));

		model = assetManager.get("data/wb_wall_01_tile_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_01_tile_01"));

		model = assetManager.get("data/wb_wall_01_tile_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_01_tile_02"));

		model = assetManager.get("data/wb_wall_02_corner_concave.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_02_corner_concave"));

		model = assetManager.get("data/wb_wall_02_corner_convex.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_02_corner_convex"));

		model = assetManager.get("data/wb_wall_02_tile_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_02_tile_01"));

		model = assetManager.get("data/wb_wall_02_tile_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_02_tile_02"));

		model = assetManager.get("data/wb_wall_03_corner_concave.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_03_corner_concave"));

		model = assetManager.get("data/wb_wall_03_corner_convex.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_03_corner_convex"));

		model = assetManager.get("data/wb_wall_03_tile.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wall_03_tile"));

		model = assetManager.get("data/wb_wal_01_corner_concave.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wal_01_corner_concave"));

		model = assetManager.get("data/wb_wood_chump_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_chump_01"));

		model = assetManager.get("data/wb_wood_chump_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_chump_02"));

		model = assetManager.get("data/wb_wood_chump_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_chump_03"));

		model = assetManager.get("data/wb_wood_chump_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_chump_04"));

		model = assetManager.get("data/wb_wood_chump_05.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_chump_05"));

		model = assetManager.get("data/wb_wood_plank_01.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_plank_01"));

		model = assetManager.get("data/wb_wood_plank_02.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_plank_02"));

		model = assetManager.get("data/wb_wood_plank_03.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_plank_03"));

		model = assetManager.get("data/wb_wood_plank_04.g3db", Model.class);
		g3dEditorModels.add(new ModelObj(model, "wb_wood_plank_04"));
		
		// These entries reuse the grass and bush models under the capitalized names that
		// loadFoilageModels also uses for foilageModels.
		model = assetManager.get("data/wb_grass_01.g3db",Model.class);
		model.calculateBoundingBox(box);
		g3dEditorModels.add(new ModelObj(model, "wb_Grass_01"));
		model = assetManager.get("data/wb_grass_02.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_02"));
		 model = assetManager.get("data/wb_grass_03.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_03"));
		 model = assetManager.get("data/wb_grass_04.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_04"));
		 model = assetManager.get("data/wb_grass_05.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_05"));
		 model = assetManager.get("data/wb_grass_06.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_06"));
		 model = assetManager.get("data/wb_grass_07.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_07"));
		 model = assetManager.get("data/wb_grass_08.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_08"));
		 model = assetManager.get("data/wb_grass_09.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_09"));
		 model = assetManager.get("data/wb_grass_10.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_10"));
		 model = assetManager.get("data/wb_grass_11.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "wb_Grass_11"));
		 
		 // The bush_a files are loaded only by loadFoilageModels, so this part depends on that
		 // method having run first.
		 model = assetManager.get("data/bush_a_01.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "Bush_a_01"));
		 model = assetManager.get("data/bush_a_02.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "Bush_a_02"));
		 model = assetManager.get("data/bush_a_03.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "Bush_a_03"));
		 model = assetManager.get("data/bush_a_04.g3db",Model.class);
		 model.calculateBoundingBox(box);
		 g3dEditorModels.add(new ModelObj(model, "Bush_a_04"));
	}

	/**
	 * create and store Models for primitives/ used in editor
	 */
	private static void createPrimitiveModels() {
		// Unit-sized shapes built once and shared. getPrimitiveModelByName hands out these exact
		// instances, while fetchNewPrimitiveModelFromList builds fresh copies with plainer
		// materials. The order of adds fixes each shape's index.
		Model boxModel = modelBuilder.createBox( 1f, 1f, 1f,
	                     new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
	                     FloatAttribute.createShininess(4)),
	                     VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		models.add(new ModelObj(boxModel, "Cube"));
		
		// The sphere uses 16 divisions both around and from pole to pole, with a specular colour
		// and shininess 32.
		Model sphereModel = modelBuilder.createSphere(1f, 1f, 1f, 16, 16,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
				ColorAttribute.createSpecular(Color.LIGHT_GRAY),
	            FloatAttribute.createShininess(32f)),
	            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		models.add(new ModelObj(sphereModel, "Sphere"));
		
		Model cylinderModel = modelBuilder.createCylinder(1f, 1f, 1f, 16,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
				ColorAttribute.createSpecular(Color.LIGHT_GRAY),
	            FloatAttribute.createShininess(32f)),
	            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		models.add(new ModelObj(cylinderModel, "Cylinder"));
		
		// "Spawn" uses the same cylinder geometry and material as "Cylinder" under its own name,
		// at index 3.
		Model spawnModel = modelBuilder.createCylinder(1f, 1f, 1f, 16,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
				ColorAttribute.createSpecular(Color.LIGHT_GRAY),
	            FloatAttribute.createShininess(32f)),
	            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		models.add(new ModelObj(spawnModel, "Spawn"));
		
		// The cone and the "Light" sphere below are built without texture coordinates, unlike the
		// first four shapes.
		Model coneModel = modelBuilder.createCone(1f, 1f, 1f, 16,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
				ColorAttribute.createSpecular(Color.LIGHT_GRAY),
	            FloatAttribute.createShininess(32f)),
	            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal);
		models.add(new ModelObj(coneModel, "Cone"));
		
		Model lightModel = modelBuilder.createSphere(1f, 1f, 1f, 16, 16,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
				ColorAttribute.createSpecular(Color.LIGHT_GRAY),
	            FloatAttribute.createShininess(32f)),
	            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal);
		models.add(new ModelObj(lightModel, "Light"));
	}
	
	/**
	 * Case-insensitive linear search that returns the shared model of the first matching entry, or
	 * null when no name matches. Every caller gets the same instance, so a change to its materials
	 * shows up everywhere it is used. The debug log fires on each match.
	 */
	public static Model getPrimitiveModelByName(String name){
		for(int i=0;i<models.size();i++){
			if(name.equalsIgnoreCase(models.get(i).name)){
				Gdx.app.log("DBG", "match3");
				return models.get(i).model;
			}
		}
		return null;
	}

	/**
	 * Returns the texture for a map model file under textures/, for example "water.png" becomes
	 * "textures/water.png". Names shorter than three characters, such as "" or "a", return null.
	 * If the file is already loaded, the existing texture is returned without adding a reference.
	 * Otherwise the method blocks until the file is loaded, sets repeat wrapping on both axes, and
	 * records the name so unloadTemporaryAssets releases it with the map.
	 */
	public static Texture loadModelTexture(String name) {
		if (name.length() < 3) return null;
		if (assetManager.isLoaded("textures/" + name, Texture.class)) {
			return assetManager.get("textures/" + name, Texture.class);
		} else {
			assetManager.load("textures/" + name, Texture.class);
			// finishLoading also completes anything else still queued, and the calling thread
			// waits for all of it.
			assetManager.finishLoading();
			tex =  assetManager.get("textures/" + name, Texture.class);
			tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
			temporaryMapAssets.add(new AssetInfo(name, AssetInfo.TEXTURE));
		}
		return tex;
		
	}
	
	/**
	 * Client textures. The atlas and these textures are constructed directly rather than through
	 * the manager, so map unloading leaves them alone. It requires textFont to be loaded already.
	 */
	private static void loadPersistentTextures() {
		
		guiAtlas = new TextureAtlas(Gdx.files.internal("textures/gui_atlas.atlas"));
		loadUIIcons();
		// Uses the first image page and the .fnt file of textFont, so the decal font data always
		// matches whatever textFont was loaded from.
		decalFontPixmap = new Pixmap(Gdx.files.internal(textFont.getData().imagePaths[0]));
		decalFontData = new BitmapFontData(Gdx.files.internal(textFont.getData().getFontFile().path()), true);
		
		// load fading overlay radial
		Texture t = new Texture( Gdx.files.internal("textures/radial128.png"));
		// The region covers the whole 128x128 image, and the sprite is stretched to the screen
		// width and height as measured when this runs.
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fadeOverlay =  new Sprite(t, 0, 0, 128, 128);
		fadeOverlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		skydomeTex1 = new Texture( Gdx.files.internal("textures/skydome1.png"));
		skydomeTex1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Repeat wrapping lets texture coordinates outside 0..1 tile the sky image instead of
		// clamping to its edge.
		skydomeTex1.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		// Loot items and the shield are drawn with it.
		honeyTex = new Texture( Gdx.files.internal("textures/honeycomb.png"));
	}
	
	

	


	/**
	 * Editor textures. Fonts are loaded later on the editor path, so the decal font files are
	 * named directly instead of being taken from textFont. Each texture is appended to
	 * modelTextures under its bare file name, the same form loadModelTexture takes, and that
	 * list's order is the order getModelTextureNames reports.
	 */
	private static void loadTexturesForEditor() {
		
		guiAtlas = new TextureAtlas(Gdx.files.internal("textures/gui_atlas.atlas"));
		loadUIIcons();
		decalFontPixmap = new Pixmap(Gdx.files.internal("fonts/Ash18go.png"));
		decalFontData = new BitmapFontData(Gdx.files.internal("fonts/Ash18go.fnt"), true);
		// load fading overlay radial
		Texture t = new Texture( Gdx.files.internal("textures/radial128.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fadeOverlay =  new Sprite(t, 0, 0, 128, 128);
		fadeOverlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// The floor textures use Nearest filtering, while the rest use Linear. groundTex is
		// reassigned for each floor, so after this method it holds the floor_15 texture.
		groundTex = new Texture( Gdx.files.internal("textures/floor_12.png"));
		groundTex.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		groundTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(groundTex, "floor_12.png"));
		
		groundTex = new Texture( Gdx.files.internal("textures/floor_08.png"));
		groundTex.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		groundTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(groundTex, "floor_08.png"));
		
		groundTex = new Texture( Gdx.files.internal("textures/floor_11.png"));
		groundTex.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		groundTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(groundTex, "floor_11.png"));
		
		groundTex = new Texture( Gdx.files.internal("textures/floor_15.png"));
		groundTex.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		groundTex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(groundTex, "floor_15.png"));
		
		// From here on the local t is reused for each remaining texture, and each object stays
		// reachable through its TextureObj entry.
		t = new Texture( Gdx.files.internal("textures/grass_01_1.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "grass_01_1.png"));
		
		t = new Texture( Gdx.files.internal("textures/grass_02_1.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "grass_02_1.png"));
		
		t = new Texture( Gdx.files.internal("textures/grass_03_1.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "grass_03_1.png"));
		
		t = new Texture( Gdx.files.internal("textures/grass_04_1.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "grass_04_1.png"));
		
		t = new Texture( Gdx.files.internal("textures/ground_01_1.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "ground_01_1.png"));
		
		t = new Texture( Gdx.files.internal("textures/water.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "water.png"));
		
		t = new Texture( Gdx.files.internal("textures/lava.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "lava.png"));
		
		t = new Texture( Gdx.files.internal("textures/ground_01_2.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "ground_01_2.png"));
		
		
		// The chained assignment makes honeyTex and the palette entry the same Texture object.
		honeyTex = t = new Texture( Gdx.files.internal("textures/honeycomb.png"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "honeycomb.png"));
		
		t = new Texture( Gdx.files.internal("textures/firepit_light_col.jpg"));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		t.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		modelTextures.add(new TextureObj(t, "firepit_light_col.jpg"));
		
	}
	
	/**
	 * Both texture loaders assign guiAtlas before calling this. findRegion returns null for a name
	 * the atlas does not contain, so any of these fields can end up null. The strings are atlas
	 * region names and are used exactly as written.
	 */
	private static void loadUIIcons() {
		charIcon = guiAtlas.findRegion("47");
		skillsetIcon = guiAtlas.findRegion("46");
		settingsIcon = guiAtlas.findRegion("48");
		cameraIcon = guiAtlas.findRegion("49");
		jumpIcon = guiAtlas.findRegion("6");
		runIcon = guiAtlas.findRegion("41");
		onIcon = guiAtlas.findRegion("on");
		offIcon = guiAtlas.findRegion("off");
		zoomInButton = guiAtlas.findRegion("51-2");
		touchBG = guiAtlas.findRegion("53");
		touchKnob = guiAtlas.findRegion("54");
		warriorIcon = guiAtlas.findRegion("72");
		rangerIcon = guiAtlas.findRegion("70");
		mageIcon = guiAtlas.findRegion("71");
		warriorIconChecked = guiAtlas.findRegion("72-select");
		rangerIconChecked = guiAtlas.findRegion("70-select");
		mageIconChecked = guiAtlas.findRegion("71-select");
		zoomInIcon = guiAtlas.findRegion("zoomin");
		zoomOutIcon = guiAtlas.findRegion("zoomout");
		menuIcon = guiAtlas.findRegion("48");
		targetIcon = guiAtlas.findRegion("51");
		teamTargetIcon = guiAtlas.findRegion("52");
		centerIcon = guiAtlas.findRegion("50");
		socketIcon = guiAtlas.findRegion("55");
		yellowRingIcon = guiAtlas.findRegion("55");
		purpleRingIcon = guiAtlas.findRegion("55");
	}

	/**
	 * Creates each Sound synchronously from an internal file. A second call creates new Sound
	 * objects and overwrites the fields without disposing the earlier ones. Several hit slots load
	 * the same file as separate Sound instances: slots 0, 5 and 9 use hit1, slots 1 to 4 use hit2,
	 * slots 6 and 7 use hit4, and slot 8 uses hit3. For example, sfxHits[7] plays hit4.
	 */
	public static void loadSFX() {
		sfxMenu1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_MENU1, FileType.Internal));
		sfxSword01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SWORD1, FileType.Internal));
		sfxSword02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SWORD2, FileType.Internal));
		sfxSword03 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SWORD3, FileType.Internal));
		sfxShield01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SHIELD1, FileType.Internal));
		sfxShield02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SHIELD2, FileType.Internal));
		sfxArrow01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_BOW1, FileType.Internal));
		sfxArrow02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_BOW2, FileType.Internal));
		sfxFireball1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_FIREBALL1, FileType.Internal));
		sfxFireball02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_FIREBALL2, FileType.Internal));
		sfxFrostball1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_FROSTBALL1, FileType.Internal));
		sfxHitSmall01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_MENU1, FileType.Internal));
		sfxLevelUp01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_LEVELUP1, FileType.Internal));
		sfxLevelUp02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_LEVELUP2, FileType.Internal));
		sfxLevelUp03 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_LEVELUP3, FileType.Internal));
		sfxWarp1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_WARP1, FileType.Internal));
		sfxEnrage1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_ENRAGE1, FileType.Internal));
		sfxEnrage2 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_ENRAGE2, FileType.Internal));
		sfxFireblast1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_FIREBLAST1, FileType.Internal));
		sfxBarrier1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_BARRIER1, FileType.Internal));
		sfxHeal1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HEAL1, FileType.Internal));
		sfxKinetic1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_KINETIC1, FileType.Internal));
		sfxShieldwall1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_SHIELDWALL1, FileType.Internal));
		sfxTrap1 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_TRAP1, FileType.Internal));
		
		// The chained assignment sets both the named field and the array slot, which the array
		// initializer alone does not do.
		sfxHits[0] = sfxHit01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT1, FileType.Internal));
		sfxHits[1] = sfxHit02 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT2, FileType.Internal));
		sfxHits[2] = sfxHit03 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT2, FileType.Internal));
		sfxHits[3] = sfxHit04 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT2, FileType.Internal));
		sfxHits[4] = sfxHit05 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT2, FileType.Internal));
		sfxHits[5] = sfxHit06 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT1, FileType.Internal));
		sfxHits[6] = sfxHit07 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT4, FileType.Internal));
		sfxHits[7] = sfxHit08 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT4, FileType.Internal));
		sfxHits[8] = sfxHit09 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT3, FileType.Internal));
		sfxHits[9] = sfxHit10 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_HIT1, FileType.Internal));
		sfxHitBig01 = Gdx.audio.newSound(Gdx.files.getFileHandle(SFX_MENU1, FileType.Internal));
	}

	
	public static void loadFonts() {
		// The factor is only logged. For example, a 1080-pixel-high window gives 1080 / 625 =
		// 1.728.
		float heightFactor = Gdx.graphics.getHeight() / 625f;
		Gdx.app.log("TEXT", "Height factor=" + heightFactor);
		textFont = new BitmapFont(Gdx.files.internal("fonts/roboto32bi.fnt"), false);
		textFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		textFont.setColor(1,1,.5f,1);
		
		titleFont = new BitmapFont(Gdx.files.internal("fonts/novecento22.fnt"),false);
		titleFont.setColor(1,1,.70f,1);
		titleFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		if(Gdx.graphics.getHeight() >= 1080) {
			// The announce font is chosen by window height at load time. At 1080 or more it uses
			// the 48-size font; from 720 up to 1079 the 32-size font; for example, 900 pixels
			// selects novecento32.
			announceFont = new BitmapFont(Gdx.files.internal("fonts/novecento48.fnt"),false);
		} else if(Gdx.graphics.getHeight() >= 720) {
			announceFont = new BitmapFont(Gdx.files.internal("fonts/novecento32.fnt"),false);
		} else announceFont = titleFont;
		// Below 720 pixels, announceFont is the same object as titleFont, so this colour also
		// replaces the title colour set above.
		announceFont.setColor(1,1,.75f,1);
	}
	
	/**
	 * modelTextures is created only by loadAssetsForEditor, so calling this before that, or on the
	 * client, dereferences null. The names come back in the order the textures were added.
	 */
	public static Object[] getModelTextureNames() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < modelTextures.size(); i++) {
			list.add(modelTextures.get(i).name);
		}
		return list.toArray();
	}
	
	/**
	 * Returns the primitive names in creation order, so position i in the result matches index i
	 * for fetchNewPrimitiveModelFromList(int).
	 */
	public static Object[] getPrimitiveModelNames() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < models.size(); i++) {
			list.add(models.get(i).name);
		}
		return list.toArray();
	}
	
	/**
	 * Returns the palette names in the order createModelShapePairsForEditor added them, grass
	 * names included twice under their two spellings.
	 */
	public static Object[] getModelNames() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < g3dEditorModels.size(); i++) {
			list.add(g3dEditorModels.get(i).name);
		}
		return list.toArray();
	}
	
	/**
	 * Returns the registered character names. HashMap key order is unspecified and can change as
	 * names are added or removed.
	 */
	public static Object[] getNPCModelNames() {
		return loadedAnimatedModels.keySet().toArray();
	}
	
	/**
	 * Builds a new Model on every call. The new model is not stored anywhere in this class, so
	 * disposing it is up to the caller. The cube gets a white diffuse colour, while sphere,
	 * cylinder and cone get light grey with no specular or shininess. Indexes 3 ("Spawn") and 5
	 * ("Light") match none of the names and return null. An index outside the list makes
	 * ArrayList.get throw.
	 */
	public static Model fetchNewPrimitiveModelFromList(int index) {
		if(models.get(index).name.equalsIgnoreCase("cube")){
			Gdx.app.log("DBG", "match21");
			return modelBuilder.createBox(1f, 1f, 1f,
			    new Material(ColorAttribute.createDiffuse(Color.WHITE)),
			    VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		}
		if(models.get(index).name.equalsIgnoreCase("sphere")){
			Gdx.app.log("DBG", "match22");
			return modelBuilder.createSphere(1f, 1f, 1f, 16, 16,
				        new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)),
				        VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		}
		if(models.get(index).name.equalsIgnoreCase("cylinder")){
			Gdx.app.log("DBG", "match23");
			return modelBuilder.createCylinder(1f, 1f, 1f, 16,
					new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)),
		            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		}
		if(models.get(index).name.equalsIgnoreCase("cone")){
			Gdx.app.log("DBG", "match24");
			return modelBuilder.createCone(1f, 1f, 1f, 16,
					new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)),
		            VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);
		}
		return null;
	}
	
	/**
	 * Maps a name to its list index case-insensitively, then delegates. For example, "CONE"
	 * matches "Cone" at index 4 and returns a new cone, while "Light" reaches index 5 and gets
	 * null. An unknown name also returns null.
	 */
	public static Model fetchNewPrimitiveModelFromList(String name) {
		for(int i=0;i<models.size();i++){
			if(name.equalsIgnoreCase(models.get(i).name)){
				return fetchNewPrimitiveModelFromList(i);
			}
		}
		return null;
	}

	/**
	 * A name is present once a character model has been registered with its clips, and it is gone
	 * again after unloadTemporaryAssets drops a map's character entry.
	 */
	public static boolean isAnimatedModelLoaded(String name) {
		return loadedAnimatedModels.containsKey(name);
		
	}

	/**
	 * Blocking load of a character base model, built from the name exactly as given, for example
	 * "Zombie" becomes "data/Zombie.g3db". The model is registered under that name, and clips are
	 * then attached from every .g3db file in its animation folder. Calling this again for the same
	 * name returns the same Model from the manager, adds another reference and temporary record,
	 * and appends the clips a second time.
	 */
	public static void loadCharacterModel(String name, String animIndexes) {
		Gdx.app.log("LOG", "Loading assets for " + name);
		assetManager.load("data/" + name +  ".g3db",Model.class);
		assetManager.finishLoading();
		Gdx.app.log("LOG", "   done loading " + name);
		Model model = assetManager.get("data/" + name +  ".g3db",Model.class);
		
		loadedAnimatedModels.put(name, model);
		Gdx.app.log("LOG", "   creating ms pair " + name);
		loadAnimationsForModel(model, name, animIndexes);
		temporaryMapAssets.add(new AssetInfo(name, AssetInfo.CHARACTER_MODEL));
		
	}
	
	/**
	 * Queues the model without waiting. isLoaded is still false while a path is only queued, so
	 * two calls before loading finishes both queue the path and both record it, giving two
	 * references and two unloads. The entry is typed as a character model, so unloading uses the
	 * name as given.
	 */
	public static void loadModelAsset(String name) {
		if (!assetManager.isLoaded("data/" + name +  ".g3db",Model.class)) {
			assetManager.load("data/" + name +  ".g3db",Model.class);
			temporaryMapAssets.add(new AssetInfo(name, AssetInfo.CHARACTER_MODEL));
		}
	}
	
	/**
	 * Lower-cases the name for the path and blocks until it is loaded. The original name is
	 * recorded, and unloadTemporaryAssets lower-cases it again to rebuild the same path.
	 */
	public static void loadG3DBModel(String name) {
		Gdx.app.log("LOG", "Loading assets for " + name);
		assetManager.load("data/" + name.toLowerCase() +  ".g3db",Model.class);
		assetManager.finishLoading();
		Gdx.app.log("LOG", "   done loading " + name.toLowerCase());
		temporaryMapAssets.add(new AssetInfo(name, AssetInfo.G3DB_MODEL));
	}

	/**
	 * Queues the ten clip files a to j without waiting; there is no k file in this set.
	 * attachAnimationAssets reads exactly these ten paths.
	 */
	private static  void loadAnimationsForModelAsynch(String name) {
		assetManager.load("data/anim/" + name + "/a.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/b.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/c.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/d.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/e.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/f.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/g.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/h.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/i.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/j.g3db",  Model.class);
	}
	
	/**
	 * Same ten-file queue as the private asynch helper, for callers outside this class that later
	 * call attachAnimationAssets.
	 */
	public static void loadAnimationAssets(String name) {
		assetManager.load("data/anim/" + name + "/a.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/b.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/c.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/d.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/e.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/f.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/g.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/h.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/i.g3db",  Model.class);
		assetManager.load("data/anim/" + name + "/j.g3db",  Model.class);
	}
	
	/**
	 * Requires the base model and all ten clip files to be fully loaded. It returns at once for a
	 * name that is already registered, so clips are not appended twice and the clip files are not
	 * unloaded twice. Clips a to j are appended in that order after any existing animations, the
	 * clip files are released, and the model is registered only at the very end, so a failure
	 * partway through leaves the name unregistered.
	 */
	public static void attachAnimationAssets(String name) {
		if (loadedAnimatedModels.containsKey(name)) return;
		Model model = assetManager.get("data/" + name +  ".g3db",Model.class);
		Model aniModel = getModel("data/anim/" + name + "/a.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/b.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/c.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/d.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/e.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/f.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/g.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/h.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/i.g3db");
		model.animations.add(aniModel.animations.first());
		aniModel = getModel("data/anim/" + name + "/j.g3db");
		model.animations.add(aniModel.animations.first());
		
		// Unload animations
		assetManager.unload("data/anim/" + name + "/a.g3db");
		// The clips now live in the base model, so their source files can be released; the base
		// model's own path stays loaded.
		assetManager.unload("data/anim/" + name + "/b.g3db");
		assetManager.unload("data/anim/" + name + "/c.g3db");
		assetManager.unload("data/anim/" + name + "/d.g3db");
		assetManager.unload("data/anim/" + name + "/e.g3db");
		assetManager.unload("data/anim/" + name + "/f.g3db");
		assetManager.unload("data/anim/" + name + "/g.g3db");
		assetManager.unload("data/anim/" + name + "/h.g3db");
		assetManager.unload("data/anim/" + name + "/i.g3db");
		assetManager.unload("data/anim/" + name + "/j.g3db");
		
		// Registering last means isAnimatedModelLoaded becomes true only once every clip has been
		// attached.
		loadedAnimatedModels.put(name, model);
		
	}
	
	/**
	 * On Android and iOS the folder is the internal path data/anim/<name>/. Elsewhere it is
	 * ./bin/data/anim/<name>/, relative to the working directory. Each list call reads the folder
	 * again. A missing or empty folder lists no files, so no clips are added. Clips are appended
	 * in listing order, taking the first animation of each file, and all the listed files are
	 * unloaded afterwards.
	 */
	private static void loadAnimationsForModel(Model model, String name, String animIndexes) {
		FileHandle handle;
		if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS) {
			handle = Gdx.files.internal("data/anim/" + name + "/");
		} else {
			handle = Gdx.files.internal("./bin/data/anim/" + name + "/");
		}
		
		Gdx.app.log("LOG", "   loading animations for " + name + " | " + handle.list(".g3db").length + " items handle=" + handle.exists() + ", " + handle.isDirectory() + ", PATH=" + handle.file().getAbsolutePath() + " | " + handle.file().getPath());
		// -- add all animations available in folder
		for (int i =0 ; i < handle.list(".g3db").length; i++) {
			Gdx.app.log("DBG", "AM load of:" + handle.list(".g3db")[i].path()+ ", " +Model.class);
			assetManager.load(handle.list(".g3db")[i].path(), Model.class);
		}
		// This blocks for every queued asset, including unrelated ones still pending in the
		// manager.
		assetManager.finishLoading();
		Gdx.app.log("LOG", "   done loading " + handle.list(".g3db").length + " items");
		for (int i =0 ; i < handle.list(".g3db").length; i++) {
			Model aniModel = getModel(handle.list(".g3db")[i].path());
			model.animations.add(aniModel.animations.first());
			Gdx.app.log("LOG", "   adding animation # " + i + " to " + name);
		}
		// Unload animations
		for (int i =0 ; i < handle.list(".g3db").length; i++) {
			Gdx.app.log("DBG", "AM unload of:" + handle.list(".g3db")[i].path()+ ", " +Model.class);
			assetManager.unload(handle.list(".g3db")[i].path());
		}
	}

	/**
	 * Returns the registered model, or null when the name has not been registered or was dropped
	 * by unloadTemporaryAssets.
	 */
	public static Model getCharaterModelByName(String name) {
		if (loadedAnimatedModels.containsKey(name)) {
			return loadedAnimatedModels.get(name);
		}
		return null;
	}
	
	/**
	 * Lower-cases the name like the G3DB loaders do. It fails through the manager if the path is
	 * not fully loaded, so isG3DBModelLoaded can be checked first.
	 */
	public static Model getG3DBModelByName(String name) {
		return assetManager.get("data/" + name.toLowerCase() +  ".g3db",Model.class);
	}

	/**
	 * Queues the base model and clips a to j without waiting, and parks the object by id for later
	 * attachment. It then sets the asynch flag and removes the id from the pending requests. Only
	 * the base model is recorded for map unloading, since attachAnimationAssets unloads the clip
	 * files itself.
	 */
	public static void loadCharacterModelAsynch(NetObject netObj) {
		Gdx.app.log("LOG", "Loading assets asynch for " + netObj.modelName);
		assetManager.load("data/" + netObj.modelName +  ".g3db",Model.class);
		loadAnimationsForModelAsynch(netObj.modelName);
		
		asynchCharacterObjects.put(netObj.id, netObj);
		loadingAsynch = true;
		// Wrapping the id in an Integer selects Vector.remove(Object), which removes the matching
		// value; remove(int) would treat the id as a list index instead.
		requestedObjectIDs.remove(new Integer(netObj.id));
		temporaryMapAssets.add(new AssetInfo(netObj.modelName, AssetInfo.CHARACTER_MODEL));
		
	}
	
	/**
	 * Same flow for a plain G3DB model: the lower-cased path is queued, the object is appended to
	 * asynchG3DBObjects, the flag is set, the id is removed from the pending requests, and the
	 * model is recorded as a G3DB asset.
	 */
	public static void loadG3DBModelAsynch(NetObject netObj) {
		Gdx.app.log("LOG", "Loading assets for " + netObj.modelName);
		assetManager.load("data/" + netObj.modelName.toLowerCase() +  ".g3db",Model.class);
		asynchG3DBObjects.add(netObj);
		loadingAsynch = true;
		requestedObjectIDs.remove(new Integer(netObj.id));
		temporaryMapAssets.add(new AssetInfo(netObj.modelName, AssetInfo.G3DB_MODEL));
	}

	
	/**
	 * The first entry, "Water 16x16", has no model behind it, so position i in the result maps to
	 * foilageModels index i - 1. For example, position 1 is "wb_Grass_01", held at index 0.
	 */
	public static Object[] getFoliageModelNames() {
		ArrayList<String> list = new ArrayList<String>();
		//no model (water puddle)
		list.add("Water 16x16");
		for (int i = 0; i < foilageModels.size(); i++) {
			list.add(foilageModels.get(i).name);
		}
		return list.toArray();
	}

	/**
	 * Headless path: it fills only the shape-offset and bounding-box maps, and neither step goes
	 * through Gdx.files, Gdx.audio or the AssetManager.
	 */
	public static void loadAssetsForNonGdxServer() {
		loadModelShapeOffsets();
		loadBoundingBoxPairs();
	}

	/**
	 * Returns the stored box instance itself, or null for an unknown name. Changing the returned
	 * box changes it for every later caller.
	 */
	public static BoundingBox getBoundingBoxFor(String name) {
		return modelBoxes.get(name);
	}
	
	
	
	/**
	 * Debug dump to standard output in the same semicolon layout addBoundingBox parses: name
	 * followed by min x, y, z and max x, y, z. Names starting with "cs_" are scaled by 100, so a
	 * min.x of -0.5 prints as -50.0. The single box is recalculated for each model.
	 */
	public static void createBoundingBoxPairs() {
		BoundingBox bb = new BoundingBox();
		for (ModelObj mo : g3dEditorModels) {
			mo.model.calculateBoundingBox(bb);
			if (mo.name.indexOf("cs_") == 0 ) {
				System.out.println(mo.name + ";" + (100 * bb.min.x) + ";" + (100 * bb.min.y) + ";" + (100 * bb.min.z) + ";" + (100 * bb.max.x) + ";" + (100 * bb.max.y) + ";" + (100 * bb.max.z));
			} else {			
			System.out.println(mo.name + ";" + (bb.min.x) + ";" + (bb.min.y) + ";" + (bb.min.z) + ";" + (bb.max.x) + ";" + (bb.max.y) + ";" + (bb.max.z));
			}
		}
	}
	
	public static void loadBoundingBoxPairs() {
		// The file is opened with java.io relative to the process working directory, so this works
		// without Gdx. Any exception, such as a missing file or a malformed line, is printed and
		// stops the reading. Boxes from lines read before the error stay in modelBoxes.
		// Try-with-resources closes the stream in both cases.
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File("./bin/maps/boxes.txt")))) {
			// The loop reads one line at a time with FileUtils until its EOF check reports the end
			// of the stream.
			while (!FileUtils.EOF(in))	{
				addBoundingBox(FileUtils.getLine(in));
			}
		} catch(Exception e) {e.printStackTrace();}
	}

	/**
	 * Expects at least seven semicolon-separated fields: name, min x, y, z, then max x, y, z. For
	 * example, "cs_tomb;-50;0;-100;50;80;100" stores min (-50, 0, -100) and max (50, 80, 100)
	 * under "cs_tomb". Fewer fields or a non-numeric value throws, and loadBoundingBoxPairs
	 * catches that and stops reading. Extra fields are ignored.
	 */
	private static void addBoundingBox(String line) {
		
		String[] tmp = line.split(";");
		
		BoundingBox tmpBox = new BoundingBox(new Vector3(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3])), 
				new Vector3(Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6]) ) );
		modelBoxes.put(tmp[0], tmpBox);
		
	}

	/**
	 * Uses the same lower-casing as loadG3DBModel and the asynch G3DB loader. It returns false
	 * while a path is queued but not yet finished.
	 */
	public static boolean isG3DBModelLoaded(String modelName) {
		if (assetManager.isLoaded("data/" + modelName.toLowerCase() +  ".g3db",Model.class)) 
			return true;
		return false;
		
	}
}
