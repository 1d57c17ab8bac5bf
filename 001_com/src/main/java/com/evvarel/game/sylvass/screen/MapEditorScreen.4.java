package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.events.ServerEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.interactionscripts.Animate;
import com.evvarel.game.sylvass.interactionscripts.GameObjective;
import com.evvarel.game.sylvass.interactionscripts.Instance;
import com.evvarel.game.sylvass.interactionscripts.Lootable;
import com.evvarel.game.sylvass.interactionscripts.PvEMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.PvPMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.Teleport;
import com.evvarel.game.sylvass.interactionscripts.ZoneChange;
import com.evvarel.game.sylvass.updatescripts.BlinkColor;
import com.evvarel.game.sylvass.updatescripts.Effect;
import com.evvarel.game.sylvass.updatescripts.OnDeathSpawn;
import com.evvarel.game.sylvass.updatescripts.OnHealthPercentSpawn;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.evvarel.game.sylvass.updatescripts.Scale;
import com.evvarel.game.sylvass.updatescripts.ScriptedSkill;
import com.evvarel.game.sylvass.updatescripts.Spawn;
import com.evvarel.game.sylvass.updatescripts.Translate;
import com.evvarel.utils.FileUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;

public class MapEditorScreen extends GameWorldScreen
{	
	public ArrayList<Integer> eventExclusiveObjects = new ArrayList<Integer>();
	public Array<ServerEvent> serverEvents;
	
	protected EditorCameraController editorCameraCtrl;
	
	// Level Editor Elements
	private SelectBox                         interactSelect,
									          updateSelect;												
	private Window                            conversationWindow;
	
	// Level Specific data
	private ArrayList<SpawnPointInfo>         spawnPoints = new ArrayList<SpawnPointInfo>();
	private ArrayList<ObjectiveInfo>          objectives  = new ArrayList<ObjectiveInfo>();
	
	
	
	/**
	 * scriptId uses the same numbering as updateSelect: 1 Rotate, 2 Scale, 3 Translate, 5
	 * BlinkColor, 6 Effect, 7 Spawn, 10 ScriptedSkill. Each branch only opens a prompt. The script
	 * is added later, when the user confirms. Cancelling adds nothing, and ids without a branch do
	 * nothing.
	 */
	protected void createUpdateScriptForInteractionEvent(final int scriptId,
			final float duration, final int repeat, final int eventObjId, final boolean unique)
	{
		if (scriptId == 0)
		{
			// This dispatches on updateSelect's current index, not on scriptId.
			MapEditorScreen.this.changeUpdateAction("");
		}
		else if (scriptId == 1)
        {
			/* Simple rotating object.
			 * 
			 * The entered text holds the axis (X, Y, or Z) and the rotation speed in degrees/sec.
			 */
			
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		// This runs after the dialog closes, using the values captured when the prompt
		      		// was opened, so later selection changes do not affect them.
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<axis> ; <degrees/sec>", "Y;45", "");
			// The expected field order is written to the log as well as shown as the dialog's
			// title.
			Gdx.app.log("USAGE", "<axis> ; <degrees/sec>");
        }
		else if (scriptId == 6)
		{
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<effect name> ; <x,y,z-offset> ;  <attached>", "data/fireball1.ef;0;0;0;false", "");
			Gdx.app.log("USAGE", "<effect name> ; <x,y,z-offset> ;  <attached>");
		}
		else if (scriptId == 5)
        {
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<min R> ; <min G> ; <min B> ; <min A> ; <max R> ; <max G> ; <max B> ; <max A> ; <cycle time>",
	      	   "1.0;0.0;0.0;0.5;1.0;1.0;1.0;0.9;1.5", "");
			Gdx.app.log("USAGE", "<min R> ; <min G> ; <min B> ; <min A> ; <max R> ; "
					+ "<max G> ; <max B> ; <max A> ; <cycle time>");
        }
		else if (scriptId == 2)
        {
			
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; <max Z> ; <cycle time>",
	      	   "1.0;1.0;1.0;2.0;2.0;2.0;1.5", "");
			Gdx.app.log("USAGE", "<min X> ; <min Y> ; <min Z> ; <max X> ; <max Y> ; "
					+ "<max Z> ; <cycle time>");
        }
		else if (scriptId == 3)
        {
			
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<repeat> ; <cycletime> ; <node(x,y,z)>; ...",
	      	   "true;5.0;1.0;1.0;1.0;2.0;1.0;1.0;2.0;2.0;1.0;2.0;2.0;2.0", "");
			Gdx.app.log("USAGE",  "<repeat> ; <cycletime> ; <node(x,y,z)>; ...");
		}
		else if (scriptId == 10)
		{
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<skill ID> ; <rank> ; <y-offset> ; <duration> ; <sleep>; <repeat>",
		      	   "41;1;0.5;10.0;0.0;false", "");
			Gdx.app.log("USAGE",  "<skill ID> ; <rank> ; <y-offset> ; <duration> ; <sleep>; <repeat>\nFor repeat"
					+ " client/server needs to be synched. So only use as TimedServerEvent.\n"
					+ "For infinite; set a long duration, repeat=true and sleep=0");
		}
		else if (scriptId == 7)
        {
			
			// ensuring the keyboard does popup when we run this.
			Gdx.input.getTextInput(new Input.TextInputListener()
			{
				@Override
		      	public void input(final String text)
		      	{
		      		addUpdateScriptForInteractionEvent(scriptId, duration, repeat, text, eventObjId, unique);
		      	}
		
	      		@Override
	      		public void canceled() {}
	
	      	}, "<event obj id> ; <timer> ; offset<x;y;z>;<relative>",
	      	   "1;5.0;1.0;1.0;1.0;true", "");
			Gdx.app.log("USAGE", "<event obj id> ; <timer> ; offset<x;y;z>;<relative>");
		}
	}
	
	/**
	 * Applies the interaction chosen in interactSelect to every selected body. The selected index
	 * is stored as the body's interactable value, so the list order is part of the saved data.
	 * Index 0 clears interactable and all interaction scripts. Index 2 only shows the conversation
	 * window and leaves the bodies unchanged. Indices with no branch do nothing.
	 */
	protected void changeInteraction(String parameters)
	{
	
		if (interactSelect.getSelectedIndex() == 0)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable = 0;
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts.clear();
			}
		}
		else if (interactSelect.getSelectedIndex() == 1)
		{

			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{	
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();
				// Commas are accepted as separators and turned into semicolons. For example,
				// "5,2,true" becomes tmp = {"5", "2", "true"}. Fewer than three fields throws
				// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException
				// out of this method. Boolean.parseBoolean gives false for anything other than
				// "true", ignoring case.
				parameters = parameters.replaceAll(",", ";");
				String[] tmp = parameters.split(";");				 
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Lootable(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData,
							Integer.parseInt(tmp[0]),
							Integer.parseInt(tmp[1]),
							Boolean.parseBoolean(tmp[2])));
			}
		}
		else if (interactSelect.getSelectedIndex() == 2)
		{
			conversationWindow.setVisible(true);
		}
		else if (interactSelect.getSelectedIndex() == 5)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{	
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				parameters = parameters.replaceAll(",", ";");
				String[] tmp = parameters.split(";");
				// The fields are scriptId; duration; repeat; eventObjId; unique, for example
				// "1;5.0;0;3;false". This runs once per selected body, so each body opens its own
				// text prompt, and the script is added only when that prompt is answered.
				createUpdateScriptForInteractionEvent(Integer.parseInt(tmp[0]),
					   	Float.parseFloat(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Boolean.parseBoolean(tmp[4]));
			}
		}
		else if (interactSelect.getSelectedIndex() == 3)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				// Teleport receives the whole normalised string. Instance, ZoneChange, the match
				// queues and Animate receive the raw parameters with commas left as they are.
				parameters = parameters.replaceAll(",", ";");
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Teleport(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 7)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new GameObjective(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData));
			}
		}
		else if (interactSelect.getSelectedIndex() == 4)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Instance(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 8)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new ZoneChange(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 9)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new PvPMatchQueue(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 10)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new PvEMatchQueue(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}
		else if (interactSelect.getSelectedIndex() == 11)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{					
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactable =
						interactSelect.getSelectedIndex();								
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).interactionScripts
					.add(new Animate(MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));
			}
		}		
	}
	
	/**
	 * Adds one update script of the type chosen in updateSelect to every selected body. Each
	 * script gets the select index as its first argument. Scripts accumulate, so calling this
	 * twice stacks two scripts. Only index 0 removes them, and it removes all of them.
	 */
	protected void changeUpdateAction(String parameters)
	{		
		if (updateSelect.getSelectedIndex() == 0)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts.clear();
			}
		}
		else if (updateSelect.getSelectedIndex() == 1)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Rotate(1,
						MapEditorScreen.this.game, (GameObject) editorCameraCtrl.selectedBodies
							.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 6)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Effect(6, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 2)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Scale(2, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 3)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Translate(3, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 10)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new ScriptedSkill(10, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 5)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new BlinkColor(5, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 7)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new Spawn(7, MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 8)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new OnHealthPercentSpawn(8,
							MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
		else if (updateSelect.getSelectedIndex() == 9)
		{
			for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++)
			{			
				((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).updateScripts
					.add(new OnDeathSpawn(9,
							MapEditorScreen.this.game,
							(GameObject) editorCameraCtrl.selectedBodies.get(i).userData, parameters));					
			}
		}
	}
	
	/* Removes all objects, events and level data from the world.
	 */
	protected void clearWorld()
	{
		// Bullet objects must leave the world before go.dispose() frees them. Rigid bodies have to
		// go through the dynamics world's removeRigidBody, and any other collision object through
		// removeCollisionObject. The cast assumes collisionWorld is a btDynamicsWorld whenever a
		// rigid body is present.
		for (GameObject go : gameObjects.values())
		{		
			if (go.bulletEntity.body instanceof btRigidBody)
			{
				((btDynamicsWorld) world.collisionWorld)
					.removeRigidBody((btRigidBody) go.bulletEntity.body);
			}
			else
			{
				world.collisionWorld.removeCollisionObject(go.bulletEntity.body);
			}
			Gdx.app.log("DBG", "clearWorld() removed " + go.bulletEntity + " = "
			+ world.entities.removeValue(go.bulletEntity, false));
	
			go.dispose();
			go = null;
		}
		eventExclusiveObjects.clear();
		// The map is cleared only after the loop, because removing entries while iterating
		// values() would throw ConcurrentModificationException.
		gameObjects.clear();
		removeObjects.clear();
		serverEvents.clear();
		objectives.clear();
		spawnPoints.clear();		
	}
	
	private void backupMap(FileHandle src, boolean onLoad)
	{
		// A missing source is not an error here; no backup is made.
		if (!src.exists())
			return;
		
		String destStr;
		if (onLoad)
		{
			// The name gets a timestamp in whole seconds. For example, "zone1.map" at 1234 s gives
			// "OnLoadMaps/zone1_1234.map". Two backups of the same map within one second target
			// the same path.
			destStr = "OnLoadMaps/" + src.nameWithoutExtension()
			+ "_" + (System.currentTimeMillis() / 1000) + ".map";
		}
		else
		{
			destStr = "OnSaveMaps/" + src.nameWithoutExtension()
			+ "_" + (System.currentTimeMillis() / 1000) + ".map";
		}
		
		FileHandle dest = Gdx.files.external(destStr);  
		src.copyTo(dest);
	}
	
	public void loadWorld(String path, boolean editorWorld)
	{
		FileHandle fh;
		Gdx.app.log("DBG", "Trying to load map:" + path);
		// This is set before the load, whether or not the load succeeds.
		lastSavedMapName = path;
		// The world is emptied before the file is even opened. If loading throws, the screen is
		// left with an empty or partly parsed world, and lastSavedMapName already points at the
		// new path.
		clearWorld();		
		try
		{
			// On Android and iOS, maps come from the packaged "maps/" folder. Other platforms read
			// from "./bin/maps/" relative to the working directory.
			if (Gdx.app.getType() == Application.ApplicationType.Android ||
					Gdx.app.getType() == Application.ApplicationType.iOS)
			{
				fh = Gdx.files.internal("maps/" + path);	
			}
			else
			{
				fh = Gdx.files.internal("./bin/maps/" + path);
			}
	
			// The backup is made before reading, so every load attempt of an existing file leaves
			// a copy in external storage, even if parsing later fails.
			backupMap(fh, true);
			
			// The sections are parsed in a fixed order: environment, gamemode, events, then map
			// objects. The objects are placed at Vector3.Zero, so no offset is applied.
			String str = fh.readString();
			String parseStr = FileUtils.getTagContent(str, "environment");
			parseEnvironment(parseStr);			
		
			parseStr = FileUtils.getTagContent(str, "gamemode");		
			parseGameMode(parseStr);	
		
			parseStr = FileUtils.getTagContent(str, "events");		
			parseEvents(parseStr, editorWorld);
		
			parseStr = FileUtils.getTagContent(str, "map");		
			parseObjects(parseStr, editorWorld, Vector3.Zero);
		}
		catch (Exception e)
		{
			// Any failure while reading or parsing is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}
	
	public void loadWorldAs(final boolean editorMode)
	{
		Gdx.input.getTextInput(new Input.TextInputListener()
		{
				
			@Override
	      	public void input(final String text)
	      	{
				// The text listener may be called outside the render thread (on Android it runs on
				// the UI thread). Posting the load moves it onto the render thread, where
				// loadWorld can safely touch the Bullet world and GL resources.
				Gdx.app.postRunnable(new Runnable()
			    {	
					@Override
					public void run() 
					{	
						loadWorld(text, editorMode);
					}
				});				
	      	}
	
			@Override
			public void canceled() 
			{
				Gdx.app.log("INF", "User canceled Load World As..");				
			}
	
	      }, "Load Map As", "zone1.map", "");
	}
	
	Matrix4 transform = new Matrix4();
	Vector3 tmpVec3 = new Vector3();
	
	
	private String lastSavedMapName = "test1.map";
}
