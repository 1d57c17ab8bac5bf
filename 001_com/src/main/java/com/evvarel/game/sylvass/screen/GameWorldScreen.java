package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.GameState;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.BulletEntity;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.FoilageObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.popupmenu.PopupMenu;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.skills.SkillEffect;
import com.evvarel.game.sylvass.view.DamageDecal;
import com.evvarel.game.sylvass.view.NameDecal;
import com.evvarel.game.sylvass.view.UiHUD;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game world: the objects the game server sends, the own player and its controls, the HUD,
 * name and damage decals and skill effects. Each frame update() moves and steps everything and
 * render() draws the world, the decals and the HUD.
 */
public class GameWorldScreen extends BaseBulletScreen {

	private static final int MAX_SKILL_EFFECTS = 64;
	private static final float DAMAGE_NUMBER_DURATION = 2f;

	public UiHUD uiHUD;
	public InputMultiplexer inputMultiplexer;
	public GameObject ownPlayer;
	public float aspectRatio;
	/** Written from the network threads too, hence concurrent. */
	public ConcurrentHashMap<Integer, GameObject> gameObjects = new ConcurrentHashMap<Integer, GameObject>();
	/** Respawnable objects taken out of the world, by id, until the server respawns them. */
	public ConcurrentHashMap<Integer, GameObject> respawnObjects = new ConcurrentHashMap<Integer, GameObject>();
	/** Objects to take out of the world at the next removeDestroyedObjects. */
	public Array<GameObject> removeObjects = new Array<GameObject>();
	public Array<NameDecal> activeNameDecals = new Array<NameDecal>();
	public Array<SkillEffect> activeSkillEffects = new Array<SkillEffect>();
	public BoundingBox groundBoundingBox = new BoundingBox();
	public PopupMenu popupMenu = new PopupMenu();

	private final Array<DamageDecal> activeDamageDecals = new Array<DamageDecal>();
	private final Pool<DamageDecal> damageDecalPool = new Pool<DamageDecal>() {
		@Override
		protected DamageDecal newObject() {
			return new DamageDecal();
		}
	};
	private final Pool<SkillEffect> skillEffectPool = new Pool<SkillEffect>() {
		@Override
		protected SkillEffect newObject() {
			return new SkillEffect();
		}
	};

	private final Array<GameObject> targets = new Array<GameObject>();
	private final Vector3 tmpV = new Vector3();
	private final Comparator<GameObject> byDistance = new Comparator<GameObject>() {
		@Override
		public int compare(GameObject a, GameObject b) {
			return Float.compare(((CharacterObject) a).ownPos.dst2(ownPlayerPos),
					((CharacterObject) b).ownPos.dst2(ownPlayerPos));
		}
	};

	public GameWorldScreen(SylvassGame game, float worldWidth, float worldHeight) {
		super(game);
		aspectRatio = worldWidth / worldHeight;
	}

	public void resetInputProcessor() {
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void show() {
		resetInputProcessor();
		uiHUD.stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	@Override
	public void resize(int width, int height) {
		// Same viewport rule as BaseBulletScreen.create: the shorter side is 3 units.
		if (width > height) {
			camera.viewportWidth = 3f * width / height;
			camera.viewportHeight = 3f;
		} else {
			camera.viewportWidth = 3f;
			camera.viewportHeight = 3f * height / width;
		}
		camera.update();
		uiHUD.stage.getViewport().update(width, height, true);
	}

	/**
	 * Empty here; the map editor builds its own world.
	 */
	public void loadEditorWorld() {
	}

	public void initOwnPlayer(GameObject go) {
		ownPlayer = go;
		go.bulletEntity.transform.getTranslation(ownPlayerPos);
	}

	/**
	 * The own player is stepped by the touchpad and HUD flags: third-person follow (FPS) while
	 * the camera follows it, else camera-relative (TDV).
	 */
	public void update(float delta) {
		if (ownPlayer == null)
			restoreOwnPlayer();
		if (ownPlayer != null) {
			final OwnPlayerObject player = (OwnPlayerObject) ownPlayer;
			player.characterControl.preStep(world.collisionWorld);
			if (game.settings.cameraFollow)
				player.characterControl.playerStepFPS(world.collisionWorld, cameraCtrl.jumpPressed,
						cameraCtrl.skillPressed, cameraCtrl.runPressed, delta);
			else
				player.characterControl.playerStepTDV(world.collisionWorld, cameraCtrl.jumpPressed,
						cameraCtrl.skillPressed, cameraCtrl.runPressed, delta);
		}

		world.update();
		// Before the visible list is built, so no disposed entity is drawn this frame.
		removeDestroyedObjects();
		obtainVisibleEntities();

		for (GameObject go : gameObjects.values())
			go.update(delta);
		for (int i = 0; i < foilageObjects.size(); i++)
			foilageObjects.get(i).update(delta);
		for (int i = activeSkillEffects.size - 1; i >= 0; i--) {
			final SkillEffect effect = activeSkillEffects.get(i);
			if (!effect.update(delta)) {
				activeSkillEffects.removeIndex(i);
				effect.free();
				skillEffectPool.free(effect);
			}
		}
		if (ownPlayer != null) {
			ownPlayer.bulletEntity.transform.getTranslation(ownPlayerPos);
			if (cameraCtrl.activatePressed) {
				cameraCtrl.activatePressed = false;
				interact();
			}
		}

		if (Assets.loadingAsynch && Assets.assetManager.update())
			game.netClient.addAsynchLoadedObjects();

		cameraCtrl.update(delta);
		game.envManager.update(delta);
	}

	/**
	 * A respawned own player comes back through the respawn queue without being set as the own
	 * player again; pick it up once it is alive.
	 */
	private void restoreOwnPlayer() {
		for (GameObject go : gameObjects.values()) {
			if (go instanceof OwnPlayerObject && go.life > 0) {
				initOwnPlayer(go);
				cameraCtrl.cameraMode = Globals.CAMERA_MODE_FPS;
				return;
			}
		}
	}

	/**
	 * Interacts with the nearest interactable object within reach of the own player.
	 */
	private void interact() {
		GameObject nearest = null;
		float nearestDist2 = Globals.MAX_INTERACT_DIST_POW2;
		for (GameObject go : gameObjects.values()) {
			if (go.interactable == 0 || go == ownPlayer)
				continue;
			final float dist2 = go.bulletEntity.transform.getTranslation(tmpV).dst2(ownPlayerPos);
			if (dist2 <= nearestDist2) {
				nearest = go;
				nearestDist2 = dist2;
			}
		}
		if (nearest != null)
			nearest.onInteract();
	}

	@Override
	public void render(float delta) {
		update(delta);

		beginRender(true);
		renderWorld(delta);
		renderFoilage();
		renderDecals(delta);

		spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch.begin();
		game.announcer.draw(spriteBatch, delta);
		spriteBatch.end();

		if (game.gameState.state == GameState.RESPAWN) {
			if (!uiHUD.respawnWindow.window.isVisible())
				uiHUD.respawnWindow.setVisible(true);
			uiHUD.respawnWindow.update(delta);
		}
		uiHUD.update(delta);
	}

	private void renderFoilage() {
		foilageVisibleCount = 0;
		modelBatch.begin(camera);
		for (int i = 0; i < foilageObjects.size(); i++) {
			final FoilageObject fo = foilageObjects.get(i);
			tmpV.set(fo.center).mul(fo.modelInstance.transform);
			if (tmpV.dst2(camera.position) <= game.settings.detailDistance
					&& camera.frustum.sphereInFrustum(tmpV, fo.radius)) {
				modelBatch.render(fo.modelInstance, game.envManager.environment);
				foilageVisibleCount++;
			}
		}
		modelBatch.end();
	}

	private void renderDecals(float delta) {
		for (int i = 0; i < activeNameDecals.size; i++) {
			final NameDecal nameDecal = activeNameDecals.get(i);
			if (nameDecal.visible) {
				nameDecal.update(delta);
				decalBatch.add(nameDecal.getDecal());
			}
		}
		for (int i = activeDamageDecals.size - 1; i >= 0; i--) {
			final DamageDecal damageDecal = activeDamageDecals.get(i);
			if (damageDecal.update(delta)) {
				activeDamageDecals.removeIndex(i);
				damageDecalPool.free(damageDecal);
			} else
				decalBatch.add(damageDecal.getDecal());
		}
		decalBatch.flush();
	}

	public void addDamageNumbers(GameObject go, int amount, boolean heal, boolean crit, boolean deflect) {
		final DamageDecal damageDecal = damageDecalPool.obtain();
		damageDecal.init(go, camera, amount, heal ? 1 : 0, DAMAGE_NUMBER_DURATION, heal, crit, deflect, go == ownPlayer);
		activeDamageDecals.add(damageDecal);
	}

	/**
	 * Null once MAX_SKILL_EFFECTS effects are running.
	 */
	public SkillEffect obtainSkillEffect() {
		if (activeSkillEffects.size >= MAX_SKILL_EFFECTS)
			return null;
		return skillEffectPool.obtain();
	}

	/**
	 * Called every frame while an object is dead, so an object is queued once.
	 */
	public void addGameObjectForDestruction(GameObject go) {
		synchronized (removeObjects) {
			if (!removeObjects.contains(go, true))
				removeObjects.add(go);
		}
	}

	/**
	 * Takes the queued objects out of the world; respawnable ones are parked in respawnObjects,
	 * the others disposed.
	 */
	public void removeDestroyedObjects() {
		synchronized (removeObjects) {
			for (int i = 0; i < removeObjects.size; i++) {
				final GameObject go = removeObjects.get(i);
				removeFromWorld(go.bulletEntity);
				gameObjects.remove(go.id, go);
				if (go.respawn)
					respawnObjects.put(go.id, go);
				else
					go.dispose();
			}
			removeObjects.clear();
		}
	}

	private void removeFromWorld(BulletEntity entity) {
		if (entity.body instanceof btRigidBody)
			((btDynamicsWorld) world.collisionWorld).removeRigidBody((btRigidBody) entity.body);
		else
			world.collisionWorld.removeCollisionObject(entity.body);
		world.entities.removeValue(entity, true);
	}

	/**
	 * Empties the world before another map is loaded or the player logs out.
	 */
	public void clearGameWorld() {
		ownPlayer = null;
		removeDestroyedObjects();
		for (GameObject go : gameObjects.values()) {
			removeFromWorld(go.bulletEntity);
			go.dispose();
		}
		gameObjects.clear();
		for (GameObject go : respawnObjects.values())
			go.dispose();
		respawnObjects.clear();
		for (int i = 0; i < world.entities.size; i++) {
			final BulletEntity entity = world.entities.get(i);
			if (entity.body instanceof btRigidBody)
				((btDynamicsWorld) world.collisionWorld).removeRigidBody((btRigidBody) entity.body);
			else if (entity.body != null)
				world.collisionWorld.removeCollisionObject(entity.body);
		}
		world.entities.clear();
		for (int i = 0; i < activeNameDecals.size; i++)
			activeNameDecals.get(i).dispose();
		activeNameDecals.clear();
		for (int i = 0; i < activeSkillEffects.size; i++) {
			activeSkillEffects.get(i).free();
			skillEffectPool.free(activeSkillEffects.get(i));
		}
		activeSkillEffects.clear();
		damageDecalPool.freeAll(activeDamageDecals);
		activeDamageDecals.clear();
		foilageObjects.clear();
		modelInstances.clear();
		popupMenu.reset();
		cameraCtrl.resetState();
	}

	public void respawnOwnPlayer() {
		game.netClient.getTcpQueue().addLast(new Network.RequestRespawn());
		uiHUD.respawnWindow.setVisible(false);
	}

	/**
	 * Next hostile living character within targeting range, in order of distance; each call moves
	 * on from the current target. Null when there is none.
	 */
	public GameObject getNewEnemyTarget() {
		if (ownPlayer == null)
			return null;
		targets.clear();
		for (GameObject go : gameObjects.values()) {
			if (go != ownPlayer && go.isCharacter && go.life > 0 && go.faction != ownPlayer.faction
					&& ((CharacterObject) go).ownPos.dst2(ownPlayerPos) <= Globals.MAX_TARGETING_DIST2)
				targets.add(go);
		}
		if (targets.size == 0)
			return null;
		targets.sort(byDistance);
		final int current = targets.indexOf(((OwnPlayerObject) ownPlayer).targetPin.targetObject, true);
		return targets.get((current + 1) % targets.size);
	}

	/**
	 * Nearest living character of the own faction within targeting range, or null.
	 */
	public GameObject getNearestTeamTarget() {
		if (ownPlayer == null)
			return null;
		GameObject nearest = null;
		float nearestDist2 = Globals.MAX_TARGETING_DIST2;
		for (GameObject go : gameObjects.values()) {
			if (go == ownPlayer || !go.isCharacter || go.life <= 0 || go.faction != ownPlayer.faction)
				continue;
			final float dist2 = ((CharacterObject) go).ownPos.dst2(ownPlayerPos);
			if (dist2 <= nearestDist2) {
				nearest = go;
				nearestDist2 = dist2;
			}
		}
		return nearest;
	}

	/**
	 * Called from the network thread; the HUD is updated on the render thread.
	 */
	public void changeSkillsForPC(final Network.SkillsChangeResult msg) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (!msg.success || ownPlayer == null)
					return;
				ownPlayer.skillIndexes = msg.skillIndices;
				ownPlayer.attachSkills(msg.skillIndices);
				uiHUD.updateSKills(ownPlayer.activeSkills.toArray(new Skill[ownPlayer.activeSkills.size()]));
				uiHUD.uiSkillWindow.updateProperties();
			}
		});
	}

	public void changeAttribsForPC(final Network.AttribChangeResult msg) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				uiHUD.uiCharacterWindow.applyChanges(msg);
			}
		});
	}

	/**
	 * The animation letters (a..k) of the given skill ids, comma separated. Negative ids are
	 * empty slots.
	 */
	public String getAnimationIndexes(String skillIndices) {
		final StringBuilder sb = new StringBuilder();
		final String[] ids = skillIndices.split(",");
		for (int i = 0; i < ids.length; i++) {
			final int id = Integer.parseInt(ids[i]);
			if (id < 0)
				continue;
			final int[] offsets = game.skillHandler.lookupSkill(id).animationIndexOffset;
			for (int j = 0; j < offsets.length; j++) {
				if (sb.length() > 0)
					sb.append(',');
				sb.append(Globals.ANIMATIONS[offsets[j]]);
			}
		}
		return sb.toString();
	}
}
