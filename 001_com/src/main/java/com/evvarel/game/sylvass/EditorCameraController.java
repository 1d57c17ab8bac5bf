/*
 * Input reaches the Bullet world through game.gameWorldScreen, which getEditor casts to
 * MapEditorScreen, so the editing keys and selection only work while that screen is shown. Every
 * body handled here must carry its GameObject in userData. touchDown chooses a gesture by setting
 * rotating, panning or moving; touchDragged acts on it, and touchUp clears all three.
 * selectedBodies holds each selected body once, tinted with selectedColor until deselection
 * restores its default colour, and every selection change clears isGuiUpdated.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.screen.MapEditorScreen;

import java.util.ArrayList;

/**
 * Map editor camera and selection. A left click sets the deploy point (target) and selects the
 * object under the cursor (Shift adds to the selection; ground objects are selected with G);
 * dragging a selected object moves the selection over the horizontal plane it was grabbed at.
 * Ctrl+left drag turns the camera, right drag pans it, the wheel and the arrow keys move it. The
 * other keys are those of the editor legend.
 */
public class EditorCameraController implements InputProcessor {
	/**
	 * Degrees per press of X, Y or Z.
	 */
	private static final float ROTATE_STEP = 15f;
	/**
	 * World units per arrow, page or wheel step.
	 */
	private static final float MOVE_STEP = 2f;

	public ArrayList<btRigidBody> selectedBodies = new ArrayList<btRigidBody>();
	/** A body added here is frozen at once: it no longer moves by gravity or impacts. */
	public ArrayList<btRigidBody> frozenBodies = new ArrayList<btRigidBody>() {
		@Override
		public boolean add(btRigidBody body) {
			freeze(body);
			return !contains(body) && super.add(body);
		}
	};
	/** Deploy point: new objects appear 5 units above it. */
	public Vector3 target = new Vector3();
	public boolean isGroundFreeze = false;
	public boolean isAllFreeze = false;
	/** When set, clicks only place the deploy point and select nothing. */
	public boolean isObjectIgnored = false;
	/** Cleared on every selection change, so the editor refills its fields once. */
	public boolean isGuiUpdated = false;
	public Color selectedColor = new Color(0.3f, 1f, 0.3f, 1f);

	private final PerspectiveCamera camera;
	private final SylvassGame game;
	private boolean shiftDown, ctrlDown;
	private boolean rotating, panning, moving;
	private int lastX, lastY;
	private final Plane movePlane = new Plane();
	private final Vector3 lastPoint = new Vector3();
	private final Vector3 tmpV = new Vector3();
	private final Vector3 tmpV2 = new Vector3();
	/**
	 * One callback serves every click; touchDown resets its hit object, hit fraction and ray ends
	 * before each test, so a hit from an earlier click is not reported again.
	 */
	private final ClosestRayResultCallback rayCallback = new ClosestRayResultCallback(Vector3.Zero, Vector3.Z);

	public EditorCameraController(PerspectiveCamera camera, SylvassGame game) {
		this.camera = camera;
		this.game = game;
	}

	private MapEditorScreen getEditor() {
		return (MapEditorScreen) game.gameWorldScreen;
	}

	/**
	 * A zero linear factor stops translation by gravity or contacts, and zeroing both velocities
	 * halts the body at once.
	 */
	private void freeze(btRigidBody body) {
		body.setLinearFactor(Vector3.Zero);
		body.setLinearVelocity(Vector3.Zero);
		body.setAngularVelocity(Vector3.Zero);
	}

	/**
	 * Restores full linear motion and wakes the body; a sleeping body would not start falling by
	 * itself.
	 */
	private void unfreeze(btRigidBody body) {
		body.setLinearFactor(tmpV.set(1f, 1f, 1f));
		body.activate(true);
	}

	public void deselectObject() {
		for (int i = 0; i < selectedBodies.size(); i++) {
			final GameObject go = (GameObject) selectedBodies.get(i).userData;
			// Each deselected object gets back the colour stored by setDefaultColor.
			go.bulletEntity.setColor(go.bulletEntity.getDefaultColor());
		}
		selectedBodies.clear();
		isGuiUpdated = false;
	}

	private void select(btRigidBody body) {
		// Guards against a second entry when the same body is clicked or selected by G or A again.
		if (selectedBodies.contains(body))
			return;
		selectedBodies.add(body);
		((GameObject) body.userData).bulletEntity.setColor(selectedColor);
		isGuiUpdated = false;
	}

	/**
	 * Selects every object of the editor world, either the ground objects or all the others.
	 */
	private void selectAll(boolean ground) {
		for (GameObject go : getEditor().gameObjects.values()) {
			// ground true keeps only ground objects and false only the others; objects without a
			// rigid body are skipped.
			if (go.groundObject == ground && go.bulletEntity.body instanceof btRigidBody)
				select((btRigidBody) go.bulletEntity.body);
		}
	}

	private void setAllFrozen(boolean frozen, boolean groundOnly) {
		for (GameObject go : getEditor().gameObjects.values()) {
			// With groundOnly false every rigid body is affected, ground objects included; with
			// true only ground objects are.
			if (!(go.bulletEntity.body instanceof btRigidBody) || (groundOnly && !go.groundObject))
				continue;
			final btRigidBody body = (btRigidBody) go.bulletEntity.body;
			if (frozen)
				frozenBodies.add(body);
			else {
				unfreeze(body);
				frozenBodies.remove(body);
			}
		}
	}

	/**
	 * Matrix4.rotate multiplies on the right, so each body turns about its own local axis. The
	 * model transform is copied from the body so the drawn model matches at once.
	 */
	private void rotateSelected(Vector3 axis) {
		for (int i = 0; i < selectedBodies.size(); i++) {
			final btRigidBody body = selectedBodies.get(i);
			body.activate(true);
			body.setWorldTransform(body.getWorldTransform().rotate(axis, ROTATE_STEP));
			((GameObject) body.userData).bulletEntity.modelInstance.transform.set(body.getWorldTransform());
		}
	}

	private void translateSelected(Vector3 offset) {
		for (int i = 0; i < selectedBodies.size(); i++) {
			// activate wakes a sleeping body so the shift takes effect.
			selectedBodies.get(i).activate(true);
			selectedBodies.get(i).translate(offset);
		}
	}

	/**
	 * Takes the selected objects out of the world and the map and disposes them.
	 */
	private void deleteSelected() {
		final BulletWorld world = game.gameWorldScreen.world;
		for (int i = 0; i < selectedBodies.size(); i++) {
			final btRigidBody body = selectedBodies.get(i);
			final GameObject go = (GameObject) body.userData;
			((btDynamicsWorld) world.collisionWorld).removeRigidBody(body);
			// The entity is found by identity, not equals.
			world.entities.removeValue(go.bulletEntity, true);
			getEditor().gameObjects.remove(go.id);
			frozenBodies.remove(body);
			go.dispose();
		}
		selectedBodies.clear();
		isGuiUpdated = false;
	}

	@Override
	public boolean keyDown(int keycode) {
		final MapEditorScreen editor = getEditor();
		switch (keycode) {
		case Keys.SHIFT_LEFT:
		case Keys.SHIFT_RIGHT:
			shiftDown = true;
			return true;
		case Keys.CONTROL_LEFT:
		case Keys.CONTROL_RIGHT:
			ctrlDown = true;
			return true;
		case Keys.L:
			editor.toggleLegendWindow();
			return true;
		case Keys.G:
			selectAll(true);
			return true;
		case Keys.H:
			deselectObject();
			return true;
		case Keys.A:
			selectAll(false);
			return true;
		case Keys.E:
			// E freezes the selection; N below unfreezes it.
			for (int i = 0; i < selectedBodies.size(); i++)
				frozenBodies.add(selectedBodies.get(i));
			return true;
		case Keys.N:
			for (int i = 0; i < selectedBodies.size(); i++) {
				unfreeze(selectedBodies.get(i));
				frozenBodies.remove(selectedBodies.get(i));
			}
			return true;
		case Keys.I:
			isObjectIgnored = !isObjectIgnored;
			return true;
		case Keys.X:
			rotateSelected(Vector3.X);
			return true;
		case Keys.Y:
			rotateSelected(Vector3.Y);
			return true;
		case Keys.Z:
			rotateSelected(Vector3.Z);
			return true;
		case Keys.D:
			editor.dropToGround();
			return true;
		case Keys.R:
			deleteSelected();
			return true;
		case Keys.T:
			// Nothing is passed when the selection is empty.
			if (selectedBodies.size() > 0)
				editor.translateSelectedObjects(selectedBodies);
			return true;
		case Keys.U:
			// U raises the selection by 1 unit, and Shift+U lowers it.
			translateSelected(tmpV2.set(0f, shiftDown ? -1f : 1f, 0f));
			return true;
		case Keys.F1:
			editor.loadWorldAs(true);
			return true;
		case Keys.F2:
			editor.saveWorldAs();
			return true;
		case Keys.F3:
			editor.exportSelected(selectedBodies);
			return true;
		case Keys.F4:
			editor.exportAll();
			return true;
		case Keys.F5:
			editor.importUnit(true, target);
			return true;
		case Keys.F6:
			editor.cloneObjects(true, selectedBodies, target);
			return true;
		case Keys.F7:
			isAllFreeze = !isAllFreeze;
			setAllFrozen(isAllFreeze, false);
			return true;
		case Keys.F8:
			isGroundFreeze = !isGroundFreeze;
			setAllFrozen(isGroundFreeze, true);
			return true;
		case Keys.F9:
			// The deploy point moves to the most recently selected body.
			if (selectedBodies.size() > 0)
				selectedBodies.get(selectedBodies.size() - 1).getWorldTransform().getTranslation(target);
			return true;
		case Keys.F10:
			// The camera keeps its direction and backs off 15 units from the deploy point along
			// it.
			camera.position.set(target).mulAdd(camera.direction, -15f);
			camera.update();
			return true;
		case Keys.F11:
			editor.toggleSettingsWindow();
			return true;
		case Keys.UP:
		case Keys.DOWN:
			// The view direction without its y part, normalised, so UP and DOWN move level with
			// the ground.
			tmpV.set(camera.direction.x, 0f, camera.direction.z).nor();
			camera.position.mulAdd(tmpV, keycode == Keys.UP ? MOVE_STEP : -MOVE_STEP);
			camera.update();
			return true;
		case Keys.LEFT:
		case Keys.RIGHT:
			// direction crossed with Y is the camera's right vector.
			tmpV.set(camera.direction).crs(Vector3.Y).nor();
			camera.position.mulAdd(tmpV, keycode == Keys.RIGHT ? MOVE_STEP : -MOVE_STEP);
			camera.update();
			return true;
		case Keys.PAGE_UP:
		case Keys.PAGE_DOWN:
			camera.position.y += keycode == Keys.PAGE_UP ? MOVE_STEP : -MOVE_STEP;
			camera.update();
			return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.SHIFT_LEFT || keycode == Keys.SHIFT_RIGHT)
			shiftDown = false;
		else if (keycode == Keys.CONTROL_LEFT || keycode == Keys.CONTROL_RIGHT)
			ctrlDown = false;
		else
			return false;
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		lastX = screenX;
		lastY = screenY;
		if (button == Buttons.RIGHT) {
			panning = true;
			return true;
		}
		if (button != Buttons.LEFT)
			return false;
		if (ctrlDown) {
			rotating = true;
			return true;
		}
		// A left click without Ctrl casts a ray up to the far plane.
		final Ray ray = camera.getPickRay(screenX, screenY);
		tmpV.set(ray.direction).scl(camera.far).add(ray.origin);
		rayCallback.setCollisionObject(null);
		rayCallback.setClosestHitFraction(1f);
		rayCallback.setRayFromWorld(ray.origin);
		rayCallback.setRayToWorld(tmpV);
		game.gameWorldScreen.world.collisionWorld.rayTest(ray.origin, tmpV, rayCallback);
		// On a miss the deploy point and the selection stay as they are.
		if (!rayCallback.hasHit())
			return true;
		// The deploy point moves to any hit, even on ground or while objects are ignored; only
		// non-ground rigid bodies with a GameObject can be selected.
		rayCallback.getHitPointWorld(target);
		final btCollisionObject hit = rayCallback.getCollisionObject();
		if (isObjectIgnored || !(hit instanceof btRigidBody) || hit.userData == null
				|| ((GameObject) hit.userData).groundObject)
			return true;
		// Clicking a body that is already selected keeps the whole selection, so a group can be
		// dragged together.
		if (!selectedBodies.contains(hit)) {
			if (!shiftDown)
				deselectObject();
			select((btRigidBody) hit);
		}
		moving = true;
		// The plane is horizontal through the grab point, so dragging never changes height.
		movePlane.set(target, Vector3.Y);
		lastPoint.set(target);
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		final int dx = screenX - lastX, dy = screenY - lastY;
		lastX = screenX;
		lastY = screenY;
		if (rotating) {
			// Dragging turns the view 0.2 degrees per pixel: about world Y for x, then about the
			// right axis for y; up is reset to Y.
			camera.direction.rotate(Vector3.Y, -dx * 0.2f);
			tmpV.set(camera.direction).crs(Vector3.Y).nor();
			camera.direction.rotate(tmpV, -dy * 0.2f);
			camera.up.set(Vector3.Y);
		} else if (panning) {
			tmpV.set(camera.direction).crs(Vector3.Y).nor();
			// Panning moves the camera 0.05 units per pixel: dragging right moves it left and
			// dragging down raises it.
			camera.position.mulAdd(tmpV, -dx * 0.05f).add(0f, dy * 0.05f, 0f);
		} else if (moving) {
			if (Intersector.intersectRayPlane(camera.getPickRay(screenX, screenY), movePlane, tmpV)) {
				// Each step moves the selection by the change of the plane hit: a grab at (3,0,4)
				// dragged to (5,0,4) shifts it by (2,0,0). The camera does not move, so it is not
				// updated.
				translateSelected(tmpV2.set(tmpV).sub(lastPoint));
				lastPoint.set(tmpV);
				target.set(tmpV);
			}
			return true;
		} else
			return false;
		camera.update();
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		rotating = false;
		panning = false;
		moving = false;
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Positive amountY moves the camera 2 units back along its view direction.
		camera.position.mulAdd(camera.direction, -amountY * MOVE_STEP);
		camera.update();
		return true;
	}
}
