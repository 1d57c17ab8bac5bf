package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.gameobjects.ConeObject;
import com.evvarel.game.sylvass.gameobjects.CubeObject;
import com.evvarel.game.sylvass.gameobjects.CylinderObject;
import com.evvarel.game.sylvass.gameobjects.EditorFoilageObject;
import com.evvarel.game.sylvass.gameobjects.EditorWaterFoilageObject;
import com.evvarel.game.sylvass.gameobjects.G3DModelObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.GroundObject;
import com.evvarel.game.sylvass.gameobjects.NPCObject;
import com.evvarel.game.sylvass.gameobjects.SpawnPointObject;
import com.evvarel.game.sylvass.gameobjects.SphereObject;
import com.evvarel.game.sylvass.interactionscripts.Conversation;
import com.evvarel.utils.FileUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MapEditorScreen extends GameWorldScreen {

	// Editor
	protected EditorCameraController editorCameraCtrl;

	private SelectBox primitiveModelSelect;

	private SelectBox ccdSelect;
	private SelectBox alphaSelect;
	private SelectBox animatedSelect;
	private SelectBox breakableSelect;
	private TextField massValueField;
	private SelectBox isGroundSelect;

	private Window editorControlWindow;
	private TextField eventIdValueField;
	private SelectBox factionSelect;
	private CheckBox shapeFromModelSwitch;
	private Window conversationWindow;
	private TextField colorRedValueField;
	private TextField colorGreenValueField;
	private TextField colorBlueValueField;
	private TextField colorAlphaValueField;

	/**
	 * Scratch vector shared by both translateSelectedObjects methods. Each one refills it before
	 * reading it.
	 */
	Vector3 tmpV3 = new Vector3();

	/**
	 * Chooses the object class by the case-insensitive name of the selected model. The select box
	 * index must line up with Assets.models order. Each object spawns 5 units above the camera
	 * target with rotation locked. An empty or non-numeric field throws, gets logged, and nothing
	 * is registered.
	 */
	protected void addObjectToWorld() {
		try {
			GameObject go;
			if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cube")) {
				Gdx.app.log("DBG", "match found");
				go = new CubeObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				// The local id is the key in gameObjects, so it must be set before the put.
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("sphere")) {
				Gdx.app.log("DBG", "match found");
				go = new SphereObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cylinder")) {
				Gdx.app.log("DBG", "match found");
				go = new CylinderObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("cone")) {
				Gdx.app.log("DBG", "match found");
				go = new ConeObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 1, 1, 1,
						Float.parseFloat(massValueField.getText()),
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(ccdSelect.getSelected().toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()), true, Boolean
								.parseBoolean(isGroundSelect.getSelected()
										.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else if (Assets.models.get(primitiveModelSelect.getSelectedIndex()).name
					.equalsIgnoreCase("spawn")) {
				Gdx.app.log("DBG", "match found");
				// Spawn points ignore the mass, CCD, ground and color fields. The event id field
				// is still parsed below.
				go = new SpawnPointObject(game, editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z,
						Boolean.parseBoolean(breakableSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
			} else {
				// No other model name creates anything; the choice is only logged.
				Gdx.app.log("ERR", "Model not found in ModelObj List");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Any name containing "plane", case-insensitive, becomes ground at extent 1. All other models
	 * are placed at extent 0.010.
	 */
	protected void addModelToWorld(String modelname) {
		try {
			GameObject go;
			float extent = 0.010f;
			// if plane
			if (modelname.toLowerCase().indexOf("plane") >= 0) {
				// reset size
				extent = 1;
				go = new GroundObject(game, modelname, "",
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, extent, extent, extent,
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
				((btRigidBody) go.bulletEntity.body)
						.setAngularFactor(new Vector3(0, 0, 0));
				go.id = game.getLocalId();
				go.eventId = Integer.parseInt(eventIdValueField.getText());
				gameObjects.put(go.id, go);
				// if freeze
				if (editorCameraCtrl.isGroundFreeze) {
					editorCameraCtrl.frozenBodies
							.add((btRigidBody) go.bulletEntity.body);
				}
				// Returns so the plane is not also created as a G3DModelObject.
				return;
			}
			// new G3DModel
			boolean tmpBool;
			if (shapeFromModelSwitch.isChecked()) {
				tmpBool = true;
			} else {
				tmpBool = false;
			}
			go = new G3DModelObject(game, modelname, tmpBool,
					editorCameraCtrl.target.x,
					editorCameraCtrl.target.y + 5,
					editorCameraCtrl.target.z,
					extent, extent, extent,
					Float.parseFloat(massValueField.getText()),
					Boolean.parseBoolean(breakableSelect.getSelected()
							.toString()),
					Boolean.parseBoolean(animatedSelect.getSelected()
							.toString()),
					Boolean.parseBoolean(ccdSelect.getSelected().toString()),
					Boolean.parseBoolean(alphaSelect.getSelected().toString()),
					true, Boolean.parseBoolean(isGroundSelect.getSelected()
							.toString()),
					new Color(
							Float.parseFloat(colorRedValueField.getText()),
							Float.parseFloat(colorGreenValueField.getText()),
							Float.parseFloat(colorBlueValueField.getText()),
							Float.parseFloat(colorAlphaValueField.getText())));
			((btRigidBody) go.bulletEntity.body)
					.setAngularFactor(new Vector3(0, 0, 0));
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			gameObjects.put(go.id, go);
			// if all freeze
			if (editorCameraCtrl.isAllFreeze) {
				editorCameraCtrl.frozenBodies
						.add((btRigidBody) go.bulletEntity.body);
			}
		} catch (Exception e) {
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Appends one Conversation per call to each non-null selected body, so repeating this stacks
	 * conversations. The index is passed as its string form. The window swap happens even with
	 * nothing selected.
	 */
	protected void addConversationToObject(int index) {
		for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
			if (editorCameraCtrl.selectedBodies.get(i) != null) {
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable = 2;
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
						.add(new Conversation(
								game,
								(GameObject) editorCameraCtrl.selectedBodies
										.get(i).userData,
								index + ""));
			}
		}
		conversationWindow.setVisible(false);
		editorControlWindow.setVisible(true);
	}

	protected void addFoilageToWorld(String modelname) {
		try {
			GameObject go;
			// Only this exact name, ignoring case, gets the water object with a 32 x 1 x 32
			// extent. Other foliage uses 0.01.
			if (modelname.equalsIgnoreCase("Water 16x16")) {
				go = new EditorWaterFoilageObject(game, modelname,
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 32, 1, 32,
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
			} else {
				go = new EditorFoilageObject(game, modelname,
						editorCameraCtrl.target.x,
						editorCameraCtrl.target.y + 5,
						editorCameraCtrl.target.z, 0.01f, 0.01f, 0.01f,
						Boolean.parseBoolean(animatedSelect.getSelected()
								.toString()),
						Boolean.parseBoolean(alphaSelect.getSelected()
								.toString()),
						new Color(
								Float.parseFloat(colorRedValueField.getText()),
								Float.parseFloat(colorGreenValueField.getText()),
								Float.parseFloat(colorBlueValueField.getText()),
								Float.parseFloat(colorAlphaValueField.getText())));
			}
			// Foliage keeps its default angular factor, unlike the other add methods.
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			gameObjects.put(go.id, go);
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * The NPC's color and mass come from the editor fields, and its faction is the index of the
	 * selected faction entry. The faction list order therefore fixes the stored value.
	 */
	protected void addNPCToWorld(String modelname) {
		try {
			GameObject go;
			float extent = 0.010f;
			// new NPCObject
			go = new NPCObject(game, editorCameraCtrl.target.x,
					editorCameraCtrl.target.y + 5, editorCameraCtrl.target.z,
					extent, extent, extent,
					Float.parseFloat(massValueField.getText()), -1, (short) 32,
					(short) 6655, modelname, "",
					new Color(Float.parseFloat(colorRedValueField.getText()),
							Float.parseFloat(colorGreenValueField.getText()),
							Float.parseFloat(colorBlueValueField.getText()),
							Float.parseFloat(colorAlphaValueField.getText())));
			((btRigidBody) go.bulletEntity.body)
					.setAngularFactor(new Vector3(0, 0, 0));
			// Attaches skills from the object's own skillIndexes before it is registered.
			go.attachSkillsForEditor(go.skillIndexes);
			go.id = game.getLocalId();
			go.eventId = Integer.parseInt(eventIdValueField.getText());
			go.faction = factionSelect.getSelectedIndex();
			gameObjects.put(go.id, go);
		} catch (Exception e) {
			Gdx.app.log("ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Opens a dialog with "test1.unit" as the default path. The file loads only after the user
	 * confirms.
	 */
	public void importUnit(final boolean editorMode, final Vector3 pos) {
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				importUnit(text, editorMode, pos);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Import Unit");
			}
		}, "Import Unit", "test1.unit", "");
	}

	/**
	 * Concatenates every line from FileUtils.getLine into one string, then parses it. Only a
	 * missing file is caught. The path is resolved against the working directory.
	 */
	protected void importUnit(String path, boolean editorMode, Vector3 pos) {
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			String str = "";
			while (!FileUtils.EOF(in)) {
				str += FileUtils.getLine(in);
			}
			parseObjects(str, editorMode, pos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clones by round-tripping through a file. The import path has to name the file exportSelected
	 * writes for "clone.temp", and trans becomes the position handed to parseObjects.
	 */
	public void cloneObjects(boolean editorMode,
			ArrayList<btRigidBody> selectedBodies, Vector3 trans) {
		if (selectedBodies.size() > 0) {
			exportSelected("clone.temp", selectedBodies);
			importUnit("./bin/units/clone.temp", editorMode, trans);
		} else {
			Gdx.app.log("INF", "No selected objects to clone");
		}
	}

	/**
	 * The last body in the list is the reference point, so an empty list throws here. Its position
	 * becomes the dialog's default "x;y;z" text.
	 */
	public void translateSelectedObjects(
			final ArrayList<btRigidBody> selectedBodies) {
		selectedBodies.get(selectedBodies.size() - 1).getWorldTransform()
				.getTranslation(tmpV3);
		Gdx.input.getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				translateSelectedObjects(text, selectedBodies);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Translate Unit");
			}
		}, "Translate to (current position*)", tmpV3.x + ";" + tmpV3.y + ";"
				+ tmpV3.z, "");
	}

	/**
	 * One instance, refilled in place by translateImportedObjects.
	 */
	Vector3 result = new Vector3();
	private ClosestRayResultCallback closestRayCallback;

	/**
	 * The text dialog answers asynchronously, so this returns the shared result vector before
	 * input() has run. Callers see the previous value until the user confirms, and every call
	 * fills the same instance.
	 */
	public Vector3 translateImportedObjects() {
		Gdx.input.getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				String[] tmp = text.split(";");
				result.set(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]),
						Float.parseFloat(tmp[2]));
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Translate Imported");
			}
		}, "Translate copies to pos", "0;0;0", "");
		return result;
	}

	/**
	 * Moves every selected body by one offset: the typed point minus the last selected body's
	 * position. This keeps their layout. Example: last body at (2,0,3) and input "5;0;3" shift all
	 * bodies by (3,0,0). The input must hold three numbers separated by ';', or parsing throws
	 * here uncaught.
	 */
	protected void translateSelectedObjects(String valuesStr,
			ArrayList<btRigidBody> selectedBodies) {
		selectedBodies.get(selectedBodies.size() - 1).getWorldTransform()
				.getTranslation(tmpV3);
		String[] tmp = valuesStr.split(";");
		Vector3 dest = new Vector3(Float.parseFloat(tmp[0]),
				Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]));
		// A zero offset leaves the bodies untouched and does not wake them.
		if (dest.dst(tmpV3) > 0) {
			dest.sub(tmpV3);
			for (int i = 0; i < selectedBodies.size(); i++) {
				// Wakes each body so a sleeping one still picks up the translation.
				selectedBodies.get(i).activate(true);
				selectedBodies.get(i).translate(dest);
			}
		}
	}

	@Override
	public void loadEditorWorld() {
		// Sets the ground bounds to -512..512 on both x and z.
		game.gameWorldScreen.groundBoundingBox.set(new Vector3(-512, -10,
				-512), new Vector3(512, -15, 512));
	}


	/**
	 * Empty override, so GameWorldScreen.show does not run for this screen.
	 */
	@Override
	public void show() {

	}

}
