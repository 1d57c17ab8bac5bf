/*
 * Each frame, update places the camera from cameraMode, yaw, pitch and distance, and points it
 * with world Y as up; the input callbacks only change that state or set the public pressed flags,
 * which keyDown sets and keyUp clears. Every key field stays 0 until updateKeyBinds copies the
 * keys from the settings, so it must run before keys work and again after the settings change. One
 * touch pointer is tracked at a time, from touchDown to touchUp.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;

/**
 * Game camera and keyboard/mouse input. The camera orbits the own player at the zoom distance:
 * mode 1 swings it behind the player, mode 2 keeps the angle the user dragged to, and mode 3
 * sweeps it in front of game.cameraFocusTargetPosition. Keys come from the settings; a click
 * picks a target character or, with ground targeting, a ground point.
 */
public class CameraController implements InputProcessor {
	public int cameraMode = Globals.CAMERA_MODE_FPS;
	public boolean skillPressed = false;
	public boolean jumpPressed = false;
	public boolean runPressed = false;
	public boolean activatePressed = false;

	private static final float LOOK_AT_UP = Globals.CAMERA_FOCUS_LOOK_AT_UP_DIST;
	/**
	 * Drag limits for pitch in degrees: the camera stays above the look point and never reaches
	 * straight overhead.
	 */
	private static final float MIN_PITCH = 5f, MAX_PITCH = 80f;
	private static final int TAP_SQUARE = 8;

	private final PerspectiveCamera camera;
	private final SylvassGame game;
	private int skill1Key, skill2Key, skill3Key, skill4Key, runKey, jumpKey, targetEnemyKey,
			targetFriendlyKey, centerKey;

	/**
	 * Starts midway between the zoom limits; zoom changes it in steps of 1 unit.
	 */
	private float distance = (Globals.CAMERA_ZOOM_MIN + Globals.CAMERA_ZOOM_MAX) / 2f;
	/** Camera heading and elevation around the player, in degrees. */
	private float yaw = 0f, pitch = 25f;

	/**
	 * -1 means no touch is tracked; otherwise it holds the pointer id that touchDown accepted.
	 */
	private int touchPointer = -1;
	private int startX, startY, lastX, lastY;
	private boolean dragged;

	private final Vector3 lookAt = new Vector3();
	private final Vector3 desired = new Vector3();
	private final Vector3 tmpV = new Vector3();
	private final Vector3 side = new Vector3();
	private final Matrix4 tmpM = new Matrix4();

	public CameraController(PerspectiveCamera camera, SylvassGame game) {
		this.camera = camera;
		this.game = game;
	}

	public void updateKeyBinds() {
		skill1Key = game.settings.skill1Key;
		skill2Key = game.settings.skill2Key;
		skill3Key = game.settings.skill3Key;
		skill4Key = game.settings.skill4Key;
		runKey = game.settings.runKey;
		jumpKey = game.settings.jumpKey;
		targetEnemyKey = game.settings.targetEnemyKey;
		targetFriendlyKey = game.settings.targetFirendlyKey;
		centerKey = game.settings.centerKey;
	}

	/**
	 * Releases every held action and puts the camera back in the mode the settings ask for.
	 */
	public void resetState() {
		skillPressed = false;
		jumpPressed = false;
		runPressed = false;
		activatePressed = false;
		touchPointer = -1;
		cameraMode = game.settings.cameraFollow ? Globals.CAMERA_MODE_FPS : Globals.CAMERA_MODE_TDV;
	}

	/**
	 * dir 1 moves the camera closer, -1 farther, within CAMERA_ZOOM_MIN..MAX.
	 */
	public void zoom(int dir) {
		// Scrolling down (amountY > 0) calls zoom(-1), so a distance of 10 becomes 11 unless that
		// passes CAMERA_ZOOM_MAX.
		distance = MathUtils.clamp(distance - dir, Globals.CAMERA_ZOOM_MIN, Globals.CAMERA_ZOOM_MAX);
	}

	/**
	 * Called once per frame. With cameraFollowSpeed 0.1, a 1/60 s frame closes 10% of the gap and
	 * a 1/30 s frame 20%; a long enough frame jumps straight to the goal because alpha is capped
	 * at 1.
	 */
	public void update(float delta) {
		// Share of the remaining way covered this frame: cameraFollowSpeed per 1/60 s.
		final float alpha = Math.min(1f, game.settings.cameraFollowSpeed * 60f * delta);
		if (cameraMode == Globals.CAMERA_MODE_FOCUS_OBJECT) {
			// side is the focus forward crossed with world Y, a horizontal vector across the
			// target's facing; desired is BACK_DIST along forward from the target, raised and
			// shifted sideways, and the camera eases toward it by alpha.
			side.set(game.cameraFocusTargetForward).crs(Vector3.Y).nor();
			desired.set(game.cameraFocusTargetForward).nor().scl(Globals.CAMERA_FOCUS_BACK_DIST)
					.add(game.cameraFocusTargetPosition).add(0f, Globals.CAMERA_FOCUS_UP_DIST, 0f)
					.mulAdd(side, Globals.CAMERA_FOCUS_SIDE_DIST);
			camera.position.lerp(desired, alpha);
			lookAt.set(game.cameraFocusTargetPosition).add(0f, Globals.CAMERA_FOCUS_LOOK_AT_UP_DIST, 0f);
		} else {
			final GameObject player = game.gameWorldScreen.ownPlayer;
			// With no player in modes 1 and 2, the camera is left as it is and camera.update is
			// not called.
			if (player == null)
				return;
			player.bulletEntity.transform.getTranslation(lookAt).add(0f, LOOK_AT_UP, 0f);
			if (cameraMode == Globals.CAMERA_MODE_FPS) {
				// Forward is the body's local Z axis.
				tmpM.set(player.bulletEntity.transform);
				// atan2 of the x and z parts of the local Z axis gives the heading in degrees, 0
				// when facing world +Z.
				final float heading = MathUtils.atan2(tmpM.val[Matrix4.M02], tmpM.val[Matrix4.M22])
						* MathUtils.radiansToDegrees;
				// The difference is folded into -180..180 so yaw turns the short way: a heading of
				// -170 and a yaw of 170 give -340, folded to 20, and yaw moves by 20 * alpha.
				float diff = (heading - yaw) % 360f;
				if (diff > 180f)
					diff -= 360f;
				else if (diff < -180f)
					diff += 360f;
				yaw += diff * alpha;
			}
			final float cosPitch = MathUtils.cosDeg(pitch);
			// Spherical offset from the look point: with yaw 0 and pitch 25, the camera sits
			// distance*cos25 toward -Z and distance*sin25 above, which is behind a player facing
			// +Z.
			camera.position.set(lookAt).sub(MathUtils.sinDeg(yaw) * cosPitch * distance,
					-MathUtils.sinDeg(pitch) * distance, MathUtils.cosDeg(yaw) * cosPitch * distance);
		}
		camera.up.set(Vector3.Y);
		camera.lookAt(lookAt);
		camera.update();
	}

	private OwnPlayerObject getOwnPlayer() {
		// Throws ClassCastException if ownPlayer is a GameObject of another type.
		return (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
	}

	@Override
	public boolean keyDown(int keycode) {
		// This check runs before the player lookup, so recentring works with no player. If two
		// settings share a key, the first test below wins.
		if (keycode == centerKey) {
			cameraMode = Globals.CAMERA_MODE_FPS;
			return true;
		}
		final OwnPlayerObject player = getOwnPlayer();
		if (player == null)
			return false;
		if (keycode == skill1Key)
			return execSkill(player, 0);
		if (keycode == skill2Key)
			return execSkill(player, 1);
		if (keycode == skill3Key)
			return execSkill(player, 2);
		if (keycode == skill4Key)
			return execSkill(player, 3);
		if (keycode == jumpKey) {
			jumpPressed = true;
			return true;
		}
		if (keycode == runKey) {
			runPressed = true;
			return true;
		}
		if (keycode == targetEnemyKey) {
			player.targetPin.setTargetObject(game.gameWorldScreen.getNewEnemyTarget());
			return true;
		}
		if (keycode == targetFriendlyKey) {
			player.targetPin.setTargetObject(game.gameWorldScreen.getNearestTeamTarget());
			return true;
		}
		return false;
	}

	private boolean execSkill(OwnPlayerObject player, int slot) {
		skillPressed = true;
		player.execSelectedAction(slot);
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Releasing any skill key clears skillPressed, even while another skill key is still held.
		if (keycode == skill1Key || keycode == skill2Key || keycode == skill3Key || keycode == skill4Key) {
			skillPressed = false;
			return true;
		}
		if (keycode == jumpKey) {
			jumpPressed = false;
			return true;
		}
		if (keycode == runKey) {
			runPressed = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A second finger is left unhandled while one is tracked.
		if (touchPointer != -1)
			return false;
		touchPointer = pointer;
		startX = lastX = screenX;
		startY = lastY = screenY;
		dragged = false;
		return true;
	}

	/**
	 * Only a touch that started on this controller (not on the HUD) turns the camera.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer != touchPointer)
			return false;
		// Once the touch leaves the 8-pixel square around its start, it counts as a drag until
		// touchUp, even if it comes back.
		if (Math.abs(screenX - startX) > TAP_SQUARE || Math.abs(screenY - startY) > TAP_SQUARE)
			dragged = true;
		if (dragged && cameraMode != Globals.CAMERA_MODE_FOCUS_OBJECT) {
			cameraMode = Globals.CAMERA_MODE_TDV;
			// Dragging switches to mode 2. Each pixel to the right changes yaw by -0.3 degrees and
			// each pixel down raises pitch by 0.2, so a 10-pixel drag to the right turns the
			// camera 3 degrees.
			yaw -= (screenX - lastX) * 0.3f;
			pitch = MathUtils.clamp(pitch + (screenY - lastY) * 0.2f, MIN_PITCH, MAX_PITCH);
		}
		lastX = screenX;
		lastY = screenY;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer != touchPointer)
			return false;
		touchPointer = -1;
		// Only a touch that never left the tap square picks.
		if (!dragged)
			pick(screenX, screenY);
		return true;
	}

	/**
	 * A click on another living character targets it; elsewhere, with ground targeting on, the
	 * hit point becomes the target position.
	 */
	private void pick(int screenX, int screenY) {
		final OwnPlayerObject player = getOwnPlayer();
		if (player == null)
			return;
		final Ray ray = camera.getPickRay(screenX, screenY);
		// The ray ends camera.far units out, so nothing beyond the far plane can be hit.
		tmpV.set(ray.direction).scl(camera.far).add(ray.origin);
		// The own player's body goes to ClosestNotMe along with the ray ends; the callback is a
		// native object, so it is disposed after each pick.
		final ClosestRayResultCallback callback = game.gameWorldScreen.new ClosestNotMe(
				(btRigidBody) player.bulletEntity.body, ray.origin, tmpV);
		game.gameWorldScreen.world.collisionWorld.rayTest(ray.origin, tmpV, callback);
		if (callback.hasHit()) {
			final GameObject go = (GameObject) callback.getCollisionObject().userData;
			// Hits on other objects, and on characters with life 0 or less, fall to ground
			// targeting, which clears the target object before it sets the position.
			if (go != null && go.isCharacter && go.life > 0) {
				player.targetPin.setTargetObject(go);
			} else if (game.settings.useGroundTargeting) {
				callback.getHitPointWorld(tmpV);
				player.targetPin.setTargetObject(null);
				player.targetPin.setTargetPosition(tmpV);
			}
		}
		callback.dispose();
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Sideways scrolling is ignored, but the event is still consumed.
		if (amountY != 0f)
			zoom(amountY > 0 ? -1 : 1);
		return true;
	}
}
