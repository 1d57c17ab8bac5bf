package com.evvarel.game.sylvass.screen;
import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.events.ServerEvent;
import com.evvarel.game.sylvass.events.TimedObjectSpawnEvent;
import com.evvarel.game.sylvass.events.TimedUpdateScriptEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.interactionscripts.UpdateScriptStarter;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.evvarel.utils.FileUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class MapEditorScreen extends GameWorldScreen {

	/**
	 * Holds no duplicates, because ids are only added after a contains check fails.
	 */
	public ArrayList<Integer> eventExclusiveObjects = new ArrayList<Integer>();

	protected EditorCameraController editorCameraCtrl;
	
	private Window eventWindow;
	private TextArea eventTextArea;
	public Array<ServerEvent> serverEvents;
	private Skin skin;
	private SelectBox unitSelect;
	
	private Table objectListTable;
	private Array<TextButton> objectListButtons = new Array<TextButton>();
	
	private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<SpawnPointInfo>();
	
	private int gameModeType;
	private int minNrOfPlayers;
	private int maxNrOfPlayers;
	private String gameModeParams = "";
	
	private ArrayList<ObjectiveInfo> objectives = new ArrayList<ObjectiveInfo>();
	
	/**
	 * Two decimals with at least one integer digit, so 3.14159 shows as "3.14" and 0.5 as "0.50".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	
	protected void addObjective(int ttype, boolean f, int pid, int tid, int sc, String msg)
	{
		objectives.add(new ObjectiveInfo(ttype, f, pid, tid, sc, msg));
	}
	
	/**
	 * Expects seven semicolon-separated fields: team, then three floats per vector, e.g.
	 * "1;0;0;0;0;90;0". Missing or non-numeric fields throw.
	 */
	protected void setSpawnPoint(String str)
	{
		String[] tmp = str.split(";");
		int team = Integer.parseInt(tmp[0]);
		spawnPoints.add(new SpawnPointInfo(team, new Vector3(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3])), new Vector3(Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6]))));
	}
	
	protected void setGameMode(int type, int min, int max, String params)
	{
		gameModeType = type;
		minNrOfPlayers = min;
		maxNrOfPlayers = max;
		gameModeParams = params;
	}
	
	protected void saveServerEvents()
	{
		// backup current events
		Array<ServerEvent> serverEventsBackup = new Array<ServerEvent>();
		// The backup holds the old event references, so the catch block can put back exactly the
		// previous set if any event fails to parse. Events parsed before the failure are dropped.
		serverEventsBackup.addAll(serverEvents);
		serverEvents.clear();

		// try to create new set of events
		try
		{
			String text = eventTextArea.getText();
			// Each pass reads the first event in the remaining text and then cuts it off. Text
			// after the last closing tag is ignored.
			while (text.indexOf("</event>") >= 0)
			{
				String objStr = FileUtils.getTagContent(text, "event");
				Gdx.app.log("DBG", "event Tag content:"+objStr);

				ServerEvent se = parseServerEvent(objStr);
				// A null here means a type other than 0 or 1, which is skipped without error.
				if (se != null)
				{
					serverEvents.add(se);
				}
				// Skip past the first closing tag. For example, "<event>A</event><event>B</event>"
				// leaves "<event>B</event>" for the next pass.
				text = text.substring(text.indexOf("</event>")+"</event>".length());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			// something got corrupted, restore old backup
			serverEvents.clear();
			serverEvents.addAll(serverEventsBackup);
		}
	}
	
	/**
	 * The tags written here must match the ones parseServerEvent reads. Type 0 writes empty
	 * updatetype and params so both types share one layout. Any other type gets only type and
	 * remove.
	 */
	private String serverEventToString(ServerEvent se)
	{
		String ret = "<event>";
		ret += "<type>"+se.type+"</type>";
		ret += "<remove>"+se.removeSelf+"</remove>";
		if (se.type == 0)
		{
			ret += "<starttime>"+((TimedObjectSpawnEvent)se).startTime+"</starttime>";
			ret += "<objeventid>"+((TimedObjectSpawnEvent)se).objectEventId+"</objeventid>";
			ret += "<updatetype></updatetype>";
			ret += "<params></params>";
		}
		else if (se.type == 1)
		{
			ret += "<starttime>"+((TimedUpdateScriptEvent)se).startTime+"</starttime>";
			ret += "<objeventid>"+((TimedUpdateScriptEvent)se).objectEventId+"</objeventid>";
			ret += "<updatetype>"+((TimedUpdateScriptEvent)se).updateType+"</updatetype>";
			ret += "<params>"+((TimedUpdateScriptEvent)se).params+"</params>";
		}
		ret += "</event>";
		
		return ret;
	}
	
	/**
	 * Returns null for types other than 0 and 1. Number parse errors are thrown to the caller,
	 * where saveServerEvents restores its backup.
	 */
	private ServerEvent parseServerEvent(String str)
	{
		ServerEvent se = null;
		boolean requireServerStateGamePlay = true;
		int type = Integer.parseInt(FileUtils.getTagContent(str, "type"));
		boolean removeSelf = Boolean.parseBoolean(FileUtils.getTagContent(str, "remove"));
		
		if (type == 0)
		{
			float startTime = Float.parseFloat(FileUtils.getTagContent(str, "starttime"));
			int objectEventId = Integer.parseInt(FileUtils.getTagContent(str, "objeventid"));
			se = new TimedObjectSpawnEvent(type, startTime, removeSelf, objectEventId);
		}
		else if (type == 1)
		{
			float startTime = Float.parseFloat(FileUtils.getTagContent(str, "starttime"));
			int objectEventId = Integer.parseInt(FileUtils.getTagContent(str, "objeventid"));
			int updateType = Integer.parseInt(FileUtils.getTagContent(str, "updatetype"));
			String params = FileUtils.getTagContent(str, "params");
			se = new TimedUpdateScriptEvent(type, updateType, startTime, removeSelf, objectEventId, params);
		}
		
		return se;
	}
	
	protected void addServerEvent()
	{
		// Appends a type 0 template with default values for the user to edit before saving.
		eventTextArea.setText(eventTextArea.getText() + "\n" + 
				"<event><type>0</type><remove>true</remove><starttime>1.0</starttime><objeventid>1</objeventid><updatetype></updatetype><params></params></event>");
	}

	/**
	 * Opening rebuilds the text from serverEvents, so unsaved edits in the text area are lost.
	 * Closing does not save.
	 */
	protected void toggleServerEventsWindow()
	{
		if (eventWindow.isVisible())
		{
			eventWindow.setVisible(false);
		}
		else
		{
			String text = "";
			
			for (ServerEvent se : serverEvents)
			{
				text += serverEventToString(se);
			}
			
			eventTextArea.setText(text);

			eventWindow.setVisible(true);
			Gdx.app.log("USAGE", "Type 0 = Timed Spawn\n"
					+ "Type = 1 = Timed Update Script");
		}
	}

	/**
	 * Flips event-exclusive membership for every selected object. Magenta marks members, and
	 * removal returns the object to the selection colour.
	 */
	protected void toggleEventExclusiveObject()
	{
		for (int i=0;i<editorCameraCtrl.selectedBodies.size();i++)
		{
			if (eventExclusiveObjects.contains(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id))
			{
				// Boxing to Integer makes this remove by value. Passing a bare int would call
				// remove(int index) instead.
				eventExclusiveObjects.remove(new Integer(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id));
				((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(editorCameraCtrl.selectedColor);
			}
			else
			{
				eventExclusiveObjects.add(((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).id);
				((GameObject)editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(Color.MAGENTA);
			}
		}
	}
	
	protected void updateObjectList()
	{
		objectListTable.reset();
		objectListButtons.clear();
		for (int i=0;i<gameObjects.values().toArray().length;i++)
		{
			objectListTable.row();
			
			Label lab = new Label(
					"["+((GameObject)gameObjects.values().toArray()[i]).id+"]"
					+ " ["+((GameObject)gameObjects.values().toArray()[i]).objectType+"]"
					+ " ["+((GameObject)gameObjects.values().toArray()[i]).modelName+"]"
					+ " xform = "+df.format(((btRigidBody)((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body).getWorldTransform().val[Matrix4.M03])
						+", "+df.format(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M13])
						+", "+df.format(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23])
					, skin);
			// A Y below -50 marks the row red, and this check wins over the orange one. For
			// example, (600, -60, 0) shows red.
			if (((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M13] < -50f)
			{
				lab.setColor(Color.RED);
			}
			else if (((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M03] < -500f || 
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M03] > 500f ||
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23] > 500f ||
				((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body.getWorldTransform().val[Matrix4.M23] < -500f)
			{
				lab.setColor(Color.ORANGE);
			}
			objectListTable.add(lab);

			objectListButtons.add(new TextButton("Select", skin));
			objectListTable.add(objectListButtons.get(objectListButtons.size-1));
			// The listener keeps only the index and looks the object up again when clicked. It
			// gets whatever object sits at position t in gameObjects at that moment.
			final int t = i;
			objectListButtons.get(objectListButtons.size-1).addListener(new ChangeListener() 
			{
				@Override
				public void changed (ChangeEvent event, Actor actor) 
				{
					Gdx.app.log("DBG", "Selecting object from list");
					selectObjectFromList(((GameObject)gameObjects.values().toArray()[t]));
				}
			});
			
			
			Gdx.app.log("OBJ", lab.getText().toString());
		}
	}
	
	

	protected void selectObjectFromList(GameObject gameObject)
	{
		// Clears the current selection first, so picking from the list replaces it instead of
		// adding to it.
		editorCameraCtrl.deselectObject();
		editorCameraCtrl.selectedBodies.add((btRigidBody)gameObject.bulletEntity.body);
		gameObject.bulletEntity.setColor(editorCameraCtrl.selectedColor);
	}

	private String getLegendCol1()
	{
		return "Show Legend = L\n"
			+ "Select Ground = G\n"
			+ "Deselect = H\n"
			+ "Select All = A\n"
			+ "Freeze Selected = E\n"
			+ "Unfreeze = N\n"
			+ "Rotate X = X\n"
			+ "Rotate Y = Y\n"
			+ "Rotate Z = Z\n"
			+ "Drop to ground = D\n"
			+ "Scale = S\n"
			+ "Delete = R\n"
			+ "Translate = T\n"
			+ "Translate Y = U\n";
	}

	private String getLegendCol2()
	{
		return "Multi Select = Shift\n"
			+ "Rotate Camera = Ctrl+LMB\n"
			+ "Load Map = F1\n"
			+ "Save Map = F2\n"
			+ "Export Selected = F3\n"
			+ "Export All Key = F4\n"
			+ "Import selected = F5\n"
			+ "Clone selected = F6\n"
			+ "Freeze All Toggle = F7\n"
			+ "Freeze Ground Toggle = F8\n"
			+ "Target object = F9\n"
			+ "Focus = F10\n"
			+ "Settings = F11\n"
			+ "Make Grid = F12\n";
	}

	private Object[] getSavedUnits()
	{
		Array<Object> paths = new Array<Object>();
		FileHandle handle;
		// Mobile builds read "units" from internal storage, while desktop reads "./bin/units/"
		// relative to the working directory.
		if (Gdx.app.getType() == Application.ApplicationType.Android
				|| Gdx.app.getType() == Application.ApplicationType.iOS) {
			handle = Gdx.files.internal("units");
		} else {
			handle = Gdx.files.internal("./bin/units/");
		}

		Gdx.app.log("LOG", "   loading all saved units, " + handle.list().length + " items handle=" + handle.exists() + ", "
				+ handle.isDirectory());

		for (int i = 0; i < handle.list().length; i++) {
			Gdx.app.log("DBG", "Unit: " + handle.list()[i].path() + ", " + Model.class);
			paths.add(handle.list()[i].path());
		}

		if (handle.list().length < 0)
		{
			paths.add("");
		}

		return paths.toArray();
	}

	private Object[] getAvailablSkills()
	{
		Array<Object> skillNames = new Array<Object>();
		// "None" is always entry 0, so skill names start at index 1 in the order the skill handler
		// returns them.
		skillNames.add("None");
		Vector<SkillInfo> skills = game.skillHandler.getAllSkills();
		for (int i=0;i<skills.size();i++)
		{
			Gdx.app.log("DBG", "Adding Available skill: "+skills.get(i).name);
			skillNames.add(skills.get(i).name);
		}
		
		return skillNames.toArray();
	}
	
	private void askUserInputPulseLight(final float r, final float g, final float b, final float i)
	{
		Gdx.input.getTextInput(new Input.TextInputListener() {
		    @Override
		    public void input(String text) {
		    	// Commas are turned into semicolons so either separator works, e.g.
		    	// "1,1,1,100,2.5".
		    	text = text.replaceAll(",", ";");
		    	String tmp[] = text.split(";");
		    	if (tmp.length >= 4)
		    	{
		    		addPulseLightToWorld(r, g, b, i, 
						Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]),
						Float.parseFloat(tmp[3]), Float.parseFloat(tmp[4]));
		    	}
		    	else
		    	{
		    		addPulseLightToWorld(r, g, b, i, 
			    		Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]),
			    		Float.parseFloat(tmp[0]), Float.parseFloat(tmp[4]));
		    	}
    		}

		    @Override
		    public void canceled() {
		    }
		    
		}, "<max R>;<max G>;<max B>;<max Int>;<time>:", "1.0;1.0;1.0;100.0;2.5", "");
	}

	private void askUserInputImportSavedUnit()
	{
		Gdx.input.getTextInput(new Input.TextInputListener() {
		    @Override
		    public void input(String text) {
		    	// Accepts commas as well as semicolons, e.g. "2,0,5" gives (2, 0, 5).
		    	text = text.replaceAll(",", ";");
		    	String tmp[] = text.split(";");
		    	if (tmp.length >= 3)
		    	{
		    		importSavedUnit(unitSelect.getSelected().toString(), new Vector3(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2])));
		    	}
		    	else
		    	{
		    		// With fewer than three values, the first one is used for all axes, so "5"
		    		// places the unit at (5, 5, 5).
		    		importSavedUnit(unitSelect.getSelected().toString(), new Vector3(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0]), Float.parseFloat(tmp[0])));
		    	}
    		}

		    @Override
		    public void canceled() {
		    }
		    
		}, "Unit position:", "0;0;0", "");
	}

	/**
	 * Adds a separate UpdateScriptStarter with the same parameters to every selected object.
	 */
	private void addUpdateScriptForInteractionEvent(final int scriptId, final float duration, final int repeat, final String usParams, final int eventObjId, final boolean unique)
	{
		for (int i=0;i<editorCameraCtrl.selectedBodies.size();i++)
		{
			GameObject go = ((GameObject)editorCameraCtrl.selectedBodies.get(i).userData);
			go.interactionScripts.add(new UpdateScriptStarter(game,
					go, scriptId, duration, repeat, eventObjId, unique,
					usParams));
		}
	}
		
}
