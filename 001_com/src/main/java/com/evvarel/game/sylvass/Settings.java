/*
 * Holds the game's user options as public fields backed by a libGDX Preferences store. The
 * constructor prints the stored keys and calls load. load writes first-run defaults when the
 * "init" key is not "y", then copies every stored value into the fields. save rewrites the whole
 * store from its arguments, updates the fields and calls applySettings. applySettings compares the
 * fields with the old* snapshots, pushes only the changed values to the camera, environment
 * manager and HUD, and then refreshes the snapshots. Several settings are stored as indices into
 * the static value tables.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.Iterator;
import java.util.Set;

public class Settings {
	public Preferences prefs;
	private SylvassGame game;
	/**
	 * This initial value is also the fallback for "cameraspeed": load reads it with this field as
	 * the default, and the first-run defaults never write that key.
	 */
	public float cameraFollowSpeed = 0.05f;
	public boolean autoFocus = true;
	public boolean useGroundTargeting = false;
	public boolean charShadowOnly;
	public boolean profiling = true;
	public boolean cameraFollow;
	public float detailDistance,cameraFar;
	public float uiScale;
	public float sfxVolume, musicVolume;
	public boolean useFog;
	public boolean showTutorial;
	public boolean useSkydome;
	public int superSampling = 2;
	public int gamePadSize = 128;
	public boolean gamePadRight = false;
	public boolean showTeamTargeting = true;
	public float animationDistance;
	public boolean useShadows;
	public float shadowWidth;
	public float shadowHeight;
	public int skill1Key;
	public int skill2Key;
	public int skill3Key;
	public int skill4Key;
	public int runKey;
	public int jumpKey;
	public int targetEnemyKey;
	public int targetFirendlyKey;
	public int centerKey;
	
	/**
	 * The stored "ambiance" value is an index into this table. For example, the default 1 gives
	 * ambienceEffects = 10, and valid indices are 0 to 5.
	 */
	public static final int[] AMBIANCE_EFFECT_VALUES = {0, 10, 25, 50, 75, 125};
	int ambienceEffects;
	public int ambienceEffectsValue;
	
	/**
	 * The stored "shadow" value indexes this table into shadowSampling, and index 0 turns shadows
	 * off. For example, the default 2 gives 1024.
	 */
	public static final int[] SHADOW_QUALITY_VALUES = {0, 512, 1024, 1536, 2048, 3072, 4096};
	public int shadowQuality;
	public static final Texture.TextureFilter[][] TEXTURE_QUALITY_VALUES = {{Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear},
		                                                                    {Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear}};
	public int charTexFilterValue;
	int charTexFilter;
	public int envTexFilterValue;
	int envTexFilter;
	public int groundTexFilterValue;
	int groundTexFilter;
	
	public int shadowSampling;

	/**
	 * These snapshots hold the values last applied, and applySettings acts only where a field
	 * differs from them. load sets only the camera far, fog, UI scale, gamepad size and gamepad
	 * side snapshots. The others start at 0 or false, so the first applySettings call fires their
	 * handlers whenever the loaded value is non-zero or true, as with the default shadow index 2.
	 */
	private float oldCameraFar;
	private int oldAmbienceEffects;
	private boolean oldUseFog;
	private boolean oldCameraFollow;
	private float oldUiScale;
	private int oldGamePadSize;
	private int oldSuperSampling;
	private int oldShadowQuality;
	private boolean oldGamePadRight = false;
	
	public Settings(SylvassGame game){
		super();
		// game must be assigned before load runs, because load reads game.editorMode.
		this.game = game;
		prefs = Gdx.app.getPreferences("skelli");
		printPrefs();
		load();
	}
	
	private void printPrefs() {
		Set<String> s = prefs.get().keySet();
		Iterator<String> it = s.iterator();
		while(it.hasNext()){
			String tmp = it.next();
			System.out.println("key: " + tmp + "=" + prefs.get().get(tmp));
		}
	}

	public void load(){
		// A stored "init" of "y" marks an already-initialised store. Any other value triggers
		// writing the full default set below.
		String str = prefs.getString("init");
		if(str.equalsIgnoreCase("y")){
			System.out.println("Settings already present on this system");
		} else {
			prefs.putString("init", "y");
			prefs.putBoolean("showtutorial", true);
			prefs.putFloat("camfar", 128);
			// Both distances are stored as squares: 55*55 = 3025 and 45*45 = 2025.
			prefs.putFloat("detaildistance", 55*55);
			prefs.putFloat("animationdistance", 45*45);
			prefs.putFloat("music", 0.5f);
			prefs.putFloat("sfx", 0.5f);
			prefs.putBoolean("touchpad", false);
			prefs.putBoolean("profiling", false);
			// Non-mobile platforms default the gamepad to the right side, while Android and iOS
			// default it to the left.
			if(Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS){
				prefs.putBoolean("gamepadright", true);
			} else {
				prefs.putBoolean("gamepadright", false);
			}
			prefs.putFloat("uiscale", 1f);
			prefs.putInteger("gamepadsize", 200);
			prefs.putBoolean("teamtargeting", false);
			prefs.putBoolean("fog", false);
			prefs.putBoolean("charshadowonly", false);
			prefs.putBoolean("useskydome", true);
			prefs.putInteger("shadow", 2);
			prefs.putInteger("chartexfilter", 1);
			prefs.putInteger("envtexfilter", 1);
			prefs.putInteger("groundtexfilter", 1);
			prefs.putInteger("supersampling", 2);
			prefs.putInteger("ambiance", 1);
			prefs.putBoolean("usegroundtargeting", false);
			prefs.putBoolean("autofocus", true);
	
			prefs.putInteger("targetfirendlykey", Keys.Q);
			prefs.putInteger("skill1key", Keys.A);
			prefs.putInteger("skill2key", Keys.S);
			prefs.putInteger("skill3key", Keys.D);
			prefs.putInteger("skill4key", Keys.W);
			prefs.putInteger("targetenemykey", Keys.E);
			prefs.putInteger("jumpkey", Keys.SPACE);
			prefs.putInteger("runkey", Keys.SHIFT_LEFT);
			prefs.putInteger("centerkey", Keys.F);
			
			// Flushing here makes the defaults persist even if save is never called.
			prefs.flush();
			System.out.println("Setting first start-up default values");
		}
		cameraFar = prefs.getFloat("camfar"); oldCameraFar = cameraFar;
		cameraFollowSpeed = prefs.getFloat("cameraspeed", cameraFollowSpeed);
		detailDistance = prefs.getFloat("detaildistance"); 
		animationDistance = prefs.getFloat("animationdistance"); 
		// Editor mode overrides these distances in memory only, and the stored values stay
		// unchanged.
		if(game.editorMode){
			detailDistance = 1000000;
			animationDistance = 100000;
		}
		showTeamTargeting = prefs.getBoolean("teamtargeting");
		charShadowOnly = prefs.getBoolean("charshadowonly");
		// The camera-follow flag lives under the "touchpad" key, and save writes the same key.
		cameraFollow = prefs.getBoolean("touchpad");
		useGroundTargeting = prefs.getBoolean("usegroundtargeting");
		uiScale = prefs.getFloat("uiscale"); oldUiScale = uiScale;
		gamePadSize = prefs.getInteger("gamepadsize"); oldGamePadSize = gamePadSize;
		useFog = prefs.getBoolean("fog");
		profiling = prefs.getBoolean("profiling");
		gamePadRight = prefs.getBoolean("gamepadright");oldGamePadRight = gamePadRight;
		useSkydome = prefs.getBoolean("useskydome");
		showTutorial = prefs.getBoolean("showtutorial");
		autoFocus = prefs.getBoolean("autofocus");
		
		oldUseFog = useFog;
		superSampling = prefs.getInteger("supersampling");
		sfxVolume = prefs.getFloat("sfx");
		musicVolume = prefs.getFloat("music");
	
		ambienceEffectsValue = prefs.getInteger("ambiance");
		// The stored index is used directly, so a value outside 0..5 throws
		// ArrayIndexOutOfBoundsException.
		ambienceEffects = AMBIANCE_EFFECT_VALUES[ambienceEffectsValue];
		charTexFilterValue = prefs.getInteger("chartexfilter");
		envTexFilterValue = prefs.getInteger("envtexfilter");
		groundTexFilterValue = prefs.getInteger("groundtexfilter");
		shadowQuality = prefs.getInteger("shadow");
		// Shadows are on only for a non-zero quality index outside editor mode.
		if(shadowQuality > 0 && !game.editorMode){
			useShadows = true;
		} else {
			useShadows = false;
		}
		shadowSampling = SHADOW_QUALITY_VALUES[shadowQuality];
		// The shadow viewport size is fixed at 64 by 64 and is not read from the store.
		shadowWidth = 64;
		shadowHeight = 64;
		
		//BIND KEYS
		skill1Key = prefs.getInteger("skill1key");
		skill2Key = prefs.getInteger("skill2key");
		skill3Key = prefs.getInteger("skill3key");
		skill4Key = prefs.getInteger("skill4key");
		runKey = prefs.getInteger("runkey");
		jumpKey = prefs.getInteger("jumpkey");
		targetEnemyKey = prefs.getInteger("targetenemykey");
		targetFirendlyKey = prefs.getInteger("targetfirendlykey");
		centerKey = prefs.getInteger("centerkey");
			
			
	}
	
	public void save(float detail, float animation, boolean charShadow, boolean skydome, boolean profiling, boolean gamePadRight, boolean cameraFollow, float camFar, float uiScale, boolean fog, int gamepadSize, int supersampling, float sfx, float music, int ambiance, int shadow, int charTexFilter, int envTexFilter, int groundTexFilter, boolean autoFocus, boolean teamTargeting, float camSpeed, boolean useGroundTargeting, int targetFirendlyKey, int skill1Key, int skill2Key, int skill3Key, int skill4Key, int targetEnemyKey, int jumpKey, int runKey, int centerKey){
		// clear erases every key, so each key must be rewritten below. If "init" were left out,
		// the next load would treat the store as a first run and overwrite everything with
		// defaults.
		prefs.clear();
		prefs.putString("init", "y");
		prefs.putFloat("camfar", camFar);
		prefs.putFloat("uiscale", uiScale);
		prefs.putInteger("gamepadsize", gamepadSize);
		prefs.putBoolean("fog", fog);
		prefs.putBoolean("profiling", profiling);
		prefs.putBoolean("gamepadright", gamePadRight); 
		prefs.putBoolean("touchpad", cameraFollow);
		prefs.putInteger("supersampling", supersampling);
		prefs.putFloat("sfx", sfx);
		prefs.putFloat("music", music);
		prefs.putInteger("ambiance", ambiance);
		prefs.putInteger("shadow", shadow);
		prefs.putInteger("chartexfilter", charTexFilter);
		prefs.putInteger("envtexfilter", envTexFilter);
		prefs.putInteger("groundtexfilter", groundTexFilter);
		prefs.putBoolean("useskydome", skydome);
		// The tutorial flag comes from the current field rather than from an argument, so it keeps
		// the value set by load or setTutorialShown.
		prefs.putBoolean("showtutorial", showTutorial);
		prefs.putFloat("detaildistance", detail); 
		prefs.putFloat("animationdistance", animation);
		prefs.putBoolean("charshadowonly", charShadow);
		prefs.putBoolean("autofocus", autoFocus);
		prefs.putBoolean("teamtargeting", teamTargeting);
		prefs.putBoolean("usegroundtargeting", useGroundTargeting);
		prefs.putFloat("cameraspeed", camSpeed);
		prefs.putInteger("targetfirendlykey", targetFirendlyKey);
		prefs.putInteger("skill1key", skill1Key);
		prefs.putInteger("skill2key", skill2Key);
		prefs.putInteger("skill3key", skill3Key);
		prefs.putInteger("skill4key", skill4Key);
		prefs.putInteger("targetenemykey", targetEnemyKey);
		prefs.putInteger("jumpkey", jumpKey);
		prefs.putInteger("runkey", runKey);
		prefs.putInteger("centerkey", centerKey);
		prefs.flush();
		
		cameraFar = camFar;
		cameraFollowSpeed = camSpeed;
		this.autoFocus = autoFocus;
		showTeamTargeting = teamTargeting;
		// This requires gameWorldScreen and its uiHUD to exist. The center container is shown only
		// when auto focus is off.
		game.gameWorldScreen.uiHUD.centerCont.setVisible(!autoFocus);
		game.gameWorldScreen.uiHUD.teamTargetCont.setVisible(showTeamTargeting);
		this.uiScale = uiScale;
		this.gamePadSize = gamepadSize;
		this.useFog =fog;
		this.profiling = profiling;
		this.gamePadRight = gamePadRight;
		this.cameraFollow = cameraFollow;

		this.superSampling = supersampling;

		this.sfxVolume = sfx;
		this.musicVolume = music;
		this.ambienceEffectsValue = ambiance;
		ambienceEffects = AMBIANCE_EFFECT_VALUES[ambiance];
		
		
		
		this.detailDistance = detail;
		this.animationDistance = animation;
		this.charShadowOnly = charShadow;
		
		this.charTexFilterValue = charTexFilter;
		this.envTexFilterValue = envTexFilter;
		this.groundTexFilterValue = groundTexFilter;
		this.useSkydome = skydome;
		this.useGroundTargeting = useGroundTargeting;

		// shadowSampling is not set here; applySettings recomputes it when the index differs from
		// its snapshot.
		this.shadowQuality = shadow;

		if(shadowQuality > 0){
			useShadows = true;
		} else {
			useShadows = false;
		}
		
		this.skill1Key = skill1Key;
		this.skill2Key = skill2Key;
		this.skill3Key = skill3Key;
		this.skill4Key = skill4Key;
		this.runKey = runKey;
		this.jumpKey = jumpKey;
		this.targetEnemyKey = targetEnemyKey;
		this.targetFirendlyKey = targetFirendlyKey;
		this.centerKey = centerKey;
		
		// This call must come after all fields are assigned, because applySettings detects changes
		// by comparing them with the snapshots.
		applySettings();
	}
	
	
	public void applySettings(){
		// Key binds are refreshed on every call, whatever else changed.
		game.gameWorldScreen.cameraCtrl.updateKeyBinds();
		if (oldCameraFar != cameraFar) {
			Gdx.app.log("INF", "Settings> Changed Camera Far to:" + cameraFar);
			game.gameWorldScreen.camera.far = cameraFar;
			game.gameWorldScreen.camera.update(true);
			BoundingBox box = new BoundingBox();
			game.envManager.spaceSphereInstance.calculateBoundingBox(box);
			Gdx.app.log("DBG", "BEFORE SCALE SPACE DOME SIZE:" + box.max + "; " + box.min + ", SCALE=" + game.envManager.spaceSphereInstance.transform.getScale(new Vector3()));
			Gdx.app.log("DBG", "XFORM:" + game.envManager.spaceSphereInstance.transform);
			for(int i = 0; i < game.envManager.spaceSphereInstance.nodes.size; i++){
				// Each dome node is scaled uniformly by (far - 12) / 11. For example, the default
				// far of 128 gives 116 / 11 ≈ 10.55.
				game.envManager.spaceSphereInstance.nodes.get(i).scale.set((cameraFar - 12)/11f, (cameraFar - 12)/11f, (cameraFar - 12)/11f);
			}
			// Transforms are recalculated before the second bounding box so the logged size
			// reflects the new scale.
			game.envManager.spaceSphereInstance.calculateTransforms();
			box = new BoundingBox();
			game.envManager.spaceSphereInstance.calculateBoundingBox(box);
			Gdx.app.log("DBG", "NEW SPACE DOME SIZE:" + box.max + "; " + box.min + ", SCALE=" + game.envManager.spaceSphereInstance.transform.getScale(new Vector3()));
			Gdx.app.log("DBG", "XFORM:" + game.envManager.spaceSphereInstance.transform);
			
		}
		if(oldShadowQuality != shadowQuality){
			shadowSampling = SHADOW_QUALITY_VALUES[shadowQuality];
			if(shadowQuality > 0){
				useShadows = true;
			} else {
				useShadows = false;
			}
			
			game.envManager.updateShadowLight();
		}
		// This compares the resolved effect amounts rather than the indices.
		if(oldAmbienceEffects != ambienceEffects){
			game.envManager.updateAmbienceParticleEffect();
		}
		if(oldUseFog != useFog){
			game.envManager.updateFog();
		}
		if(oldCameraFollow != cameraFollow){
			if(cameraFollow){
				// Camera mode 1 is used when follow is on, and mode 2 otherwise.
				game.gameWorldScreen.cameraCtrl.cameraMode = 1;
			} else {
				game.gameWorldScreen.cameraCtrl.cameraMode = 2;
			}
		}
		if(oldUiScale != uiScale){
			updateUiScale();
		}
		if(oldGamePadSize != gamePadSize){
			updateGamePadSize();
		}
		if(oldGamePadRight != gamePadRight) {
			updateGamePadRight(gamePadRight);
		}
		// Snapshots are taken after all handlers run, so the next call reacts only to later
		// changes. This also happens for updates skipped because the HUD was not yet initialised,
		// so those are not retried.
		oldUseFog = useFog;
		oldCameraFar = cameraFar;
		oldGamePadRight = gamePadRight;
		oldAmbienceEffects = ambienceEffects;
		oldCameraFollow = cameraFollow;
		oldUiScale = uiScale;
		oldGamePadSize = gamePadSize;
		oldSuperSampling = superSampling;
		oldShadowQuality = shadowQuality;

	
	}

	private void updateGamePadRight(boolean right) {
		// The HUD is only touched once game.uiHUDInitialized is set.
		if(game.uiHUDInitialized){
			game.gameWorldScreen.uiHUD.updateGamePadRight(right);
		} else {
			return; //only if initialized
		}
	}

	private void updateGamePadSize() {
		if(game.uiHUDInitialized){
			game.gameWorldScreen.uiHUD.updateGamePadSize(gamePadSize);
		} else {
			return; //only if initialized
		}
	}

	private void updateUiScale() {
	}
	
	public void setTutorialShown(){
		showTutorial = false;
		// The flag is flushed at once so the tutorial stays off on later launches without waiting
		// for save.
		prefs.putBoolean("showtutorial", showTutorial);
		prefs.flush();
	}
}
