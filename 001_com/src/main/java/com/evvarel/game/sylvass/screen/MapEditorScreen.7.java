package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.events.ServerEvent;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Editor screen that writes the current world to a tag-based text map file. Objects marked as
 * event-exclusive are written under the events section instead of the map section.
 */
public class MapEditorScreen extends GameWorldScreen {

	/**
	 * Iterated directly by saveWorld, so it must be set before a save.
	 */
	public Array<ServerEvent> serverEvents;
	
	/** Ids of objects that are saved with the events instead of with the map */
	public ArrayList<Integer> eventExclusiveObjects = new ArrayList<Integer>();
	
	Matrix4 transform = new Matrix4();
	
	/**
	 * Holds the name passed to the most recent saveWorld call. It is recorded before the write
	 * starts, so it is updated even when the write then fails.
	 */
	private String lastSavedMapName = "test1.map";
	
	/**
	 * Writes the environment, game mode, server events and all game objects to the named map file.
	 * On desktop the file goes under ./bin/maps/, and on Android and iOS it goes under maps/.
	 */
	protected void saveWorld(String filename){
		Gdx.app.log("INF", "Saving map to file: "+filename);
		lastSavedMapName = filename;
		
		String parameterStr = "";
		File f;
		//resolve the target file
		if(Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS)
			f = Gdx.files.internal("./bin/maps/"+filename).file();
		else
			f = Gdx.files.internal("maps/"+filename).file();
		
		//backup
		backupMap(new FileHandle(f), false);
		
		FileWriter fw;
		try {
			// If the file cannot be opened, nothing is written and the map file keeps its earlier
			// contents.
			fw = new FileWriter(f);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		//first write environment data
		try {
			// The sections are written in a fixed order: environment, gamemode, events, map. Each
			// record ends with "\r\n".
			fw.write("<environment>\r\n");
			// Environment values are saved exactly as the text fields hold them.
			fw.write("\t<ambientcolor>"+ambientColorValueField.getText()+"</ambientcolor>\r\n");
			fw.write("\t<suncolor>"+sunColorValueField.getText()+"</suncolor>\r\n");
			fw.write("\t<sundirection>"+sunDirectionValueField.getText()+"</sundirection>\r\n");
			fw.write("\t<ambiancepath>"+ambianceParticlePathField.getText()+"</ambiancepath>\r\n");
			fw.write("</environment>\r\n");
			
			//then write game mode data
			fw.write("<gamemode>\r\n");
			fw.write("\t<type>"+gameModeType+"</type>\r\n");
			fw.write("\t<players>"+minNrOfPlayers+"</players>\r\n");
			fw.write("\t<maxplayers>"+maxNrOfPlayers+"</maxplayers>\r\n");
			
			fw.write("\t<parameters>"+gameModeParams+"</parameters>\r\n");			
			
			for(SpawnPointInfo info : spawnPoints){
				// A spawn point has seven ";"-separated fields: id, position x/y/z, then direction
				// x/y/z.
				fw.write("\t<spawnpoint>"+info.id+";"+info.pos.x+";"+info.pos.y+";"+info.pos.z+";"+info.dir.x+";"+info.dir.y+";"+info.dir.z+"</spawnpoint>\r\n");
			}
			for(ObjectiveInfo info : objectives){
				// An objective has six ";"-separated fields, with message last.
				fw.write("\t<objective>"+info.type+";"+info.finalObjective+";"+info.eventId+";"+info.group+";"+info.score+";"+info.message+"</objective>\r\n");				
			}
			fw.write("</gamemode>\r\n");
			
			//save server events...
			fw.write("<events>\r\n");
			for(ServerEvent se : serverEvents){
				fw.write("\t"+serverEventToString(se)+"\r\n");				
			}
			//and marked objects
			for(int i = 0; i < eventExclusiveObjects.size(); i++){
				// Entries in eventExclusiveObjects are used as keys into gameObjects.
				GameObject gObj = gameObjects.get(eventExclusiveObjects.get(i));
				btRigidBody body = null;
				Matrix4 transform = new Matrix4();
				// An object without a rigid body has no transform to save. It is logged and left
				// out of the file entirely.
				if(gObj.bulletEntity.body != null){
					body = gObj.bulletEntity.body;
				}
				else{
					Gdx.app.log("ERR", "Failed to save object:"+gObj.objectType+", "+gObj.modelName);
					continue;
				}
				// Read the pose from the rigid body, so the saved transform is the one the physics
				// simulation currently holds.
				body.getWorldTransform(transform);
				String transformStr = "";
				// Matrix4.val has 16 floats. They are joined with ";" and there is no trailing
				// separator, so the string has 15 separators.
				for(int j = 0; j < transform.val.length-1; j++){
					transformStr+=transform.val[j]+";";
				}
				transformStr+=transform.val[transform.val.length-1];
				
				fw.write("\t<eventobject>\r\n" +
								"\t\t<type>"+gObj.objectType+"</type>\r\n" +
								"\t\t<transform>"+transformStr+"</transform>\r\n" +
								"\t\t<scale>"+gObj.axisScale.x+";"+gObj.axisScale.y+";"+gObj.axisScale.z+"</scale>\r\n" +
								"\t\t<mass>"+gObj.mass+"</mass>\r\n" +
								"\t\t<texture>"+gObj.appliedTextureName+"</texture>\r\n" +
								"\t\t<uvw>"+gObj.u2+";"+gObj.v2+";"+gObj.w2+"</uvw>\r\n" +
								"\t\t<alpha>"+gObj.isAlpha()+"</alpha>\r\n" +
								"\t\t<ccd>"+gObj.isCcd()+"</ccd>\r\n" +
								"\t\t<breakable>"+gObj.isBreakable()+"</breakable>\r\n" +
								"\t\t<animated>"+gObj.isAnimated()+"</animated>\r\n" +
								"\t\t<modelname>"+gObj.modelName+"</modelname>\r\n" +
								"\t\t<displayname>"+gObj.displayName+"</displayname>\r\n" +
								"\t\t<animationindexes>"+gObj.skillIndexes+"</animationindexes>\r\n" +
								"\t\t<newobj>"+gObj.isNewInstance()+"</newobj>\r\n" +
								"\t\t<maxlife>"+gObj.maxLife+"</maxlife>\r\n" +
								"\t\t<level>"+gObj.level+"</level>\r\n" +
								"\t\t<colflag>"+gObj.collisionFlag+"</colflag>\r\n" +
								"\t\t<colfilter>"+gObj.collisionFilter+"</colfilter>\r\n" +
								"\t\t<respawn>"+gObj.respawn+"</respawn>\r\n" +
								"\t\t<respawntime>"+gObj.respawnTime+"</respawntime>\r\n" +
								"\t\t<faction>"+gObj.faction+"</faction>\r\n" +
								"\t\t<shapefrommodel>"+gObj.shapeFromModel+"</shapefrommodel>\r\n" +
								"\t\t<isground>"+gObj.groundObject+"</isground>\r\n" +
								"\t\t<interactable>"+gObj.interactable+"</interactable>\r\n" +
								"\t\t<eventid>"+gObj.eventId+"</eventid>\r\n" +
								"\t\t<color>"+gObj.color.r+";"+gObj.color.g+";"+gObj.color.b+";"+gObj.color.a+"</color>\r\n" +
							"\t\t<interactionparameters>");
				// Each interaction script is written as type&parameters followed by "%", so the
				// last entry also ends with "%".
				for(int j = 0; j < gObj.interactionScripts.size; j++){
					fw.write(gObj.interactionScripts.get(j).type+"&"+gObj.interactionScripts.get(j).parameters+"%");
				}
				fw.write("</interactionparameters>\r\n" +
								"\t\t<updateaction>");
				// Each update script's parameters are followed by "#". No tag is written for the
				// script type.
				for(int j = 0; j < gObj.updateScripts.size; j++){
					fw.write(gObj.updateScripts.get(j).parameters+"#");
				}
				fw.write("</updateaction>\r\n" +
								"\t\t<custom>"+gObj.getExtraProperties()+"</custom>\r\n");
					if(gObj instanceof CharacterObject){
						fw.write("\t\t<might>"+((CharacterObject)gObj).p_power+"</might>\r\n" +
								"\t\t<psyke>"+((CharacterObject)gObj).m_power+"</psyke>\r\n" +
								"\t\t<armor>"+((CharacterObject)gObj).armor+"</armor>\r\n" +
								"\t\t<aura>"+((CharacterObject)gObj).aura+"</aura>\r\n" +
								"\t\t<crit>"+((CharacterObject)gObj).crit_chance+"</crit>\r\n" +
								"\t\t<deflect>"+((CharacterObject)gObj).deflect_chance+"</deflect>\r\n" +
								"\t\t<speed>"+((CharacterObject)gObj).speed+"</speed>\r\n" +
								"\t\t<maxfocus>"+((CharacterObject)gObj).max_focus+"</maxfocus>\r\n");
					}
					else{
						// Non-character objects get fixed default stats, so every record carries
						// the same stat tags as a character record.
						fw.write("\t\t<might>50</might>\r\n" +
								"\t\t<psyke>50</psyke>\r\n" +
								"\t\t<armor>50</armor>\r\n" +
								"\t\t<aura>50</aura>\r\n" +
								"\t\t<crit>5.0</crit>\r\n" +
								"\t\t<deflect>5.0</deflect>\r\n" +
								"\t\t<speed>1.0</speed>\r\n" +
								"\t\t<maxfocus>50</maxfocus>\r\n");
					}
					
					fw.write("\t</eventobject>\r\n");
			}
			fw.write("</events>\r\n");
			
			//now write all the map objects
			fw.write("<map>\r\n");
			// Event-exclusive ids were already written as eventobject records above. They are
			// skipped here so each object appears in only one section.
			for(int i = 0; i < gameObjects.values().toArray().length; i++){
				
				//ignore marked objects
				if(eventExclusiveObjects.contains(new Integer(((GameObject)gameObjects.values().toArray()[i]).id)))
					continue;
				
				btRigidBody body = null;
				Matrix4 transform = new Matrix4();
				if(((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body != null){
					body = ((GameObject)gameObjects.values().toArray()[i]).bulletEntity.body;
				}
				else{
					Gdx.app.log("ERR", "Failed to save object:"+((GameObject)gameObjects.values().toArray()[i]).objectType+", "+((GameObject)gameObjects.values().toArray()[i]).modelName);
					continue;
				}
				body.getWorldTransform(transform);
				String transformStr = "";
				for(int j = 0; j < transform.val.length-1; j++){
					transformStr+=transform.val[j]+";";
				}
				transformStr+=transform.val[transform.val.length-1];
				
				fw.write("\t<obj>\r\n" +
								"\t\t<type>"+((GameObject)gameObjects.values().toArray()[i]).objectType+"</type>\r\n" +
								"\t\t<transform>"+transformStr+"</transform>\r\n" +
								"\t\t<scale>"+((GameObject)gameObjects.values().toArray()[i]).axisScale.x+";"+((GameObject)gameObjects.values().toArray()[i]).axisScale.y+";"+((GameObject)gameObjects.values().toArray()[i]).axisScale.z+"</scale>\r\n" +
								"\t\t<mass>"+((GameObject)gameObjects.values().toArray()[i]).mass+"</mass>\r\n" +
								"\t\t<texture>"+((GameObject)gameObjects.values().toArray()[i]).appliedTextureName+"</texture>\r\n" +
								"\t\t<uvw>"+((GameObject)gameObjects.values().toArray()[i]).u2+";"+((GameObject)gameObjects.values().toArray()[i]).v2+";"+((GameObject)gameObjects.values().toArray()[i]).w2+"</uvw>\r\n" +
								"\t\t<alpha>"+((GameObject)gameObjects.values().toArray()[i]).isAlpha()+"</alpha>\r\n" +
								"\t\t<ccd>"+((GameObject)gameObjects.values().toArray()[i]).isCcd()+"</ccd>\r\n" +
								"\t\t<breakable>"+((GameObject)gameObjects.values().toArray()[i]).isBreakable()+"</breakable>\r\n" +
								"\t\t<animated>"+((GameObject)gameObjects.values().toArray()[i]).isAnimated()+"</animated>\r\n" +
								"\t\t<modelname>"+((GameObject)gameObjects.values().toArray()[i]).modelName+"</modelname>\r\n" +
								"\t\t<displayname>"+((GameObject)gameObjects.values().toArray()[i]).displayName+"</displayname>\r\n" +
								"\t\t<animationindexes>"+((GameObject)gameObjects.values().toArray()[i]).skillIndexes+"</animationindexes>\r\n" +
								"\t\t<newobj>"+((GameObject)gameObjects.values().toArray()[i]).isNewInstance()+"</newobj>\r\n" +
								"\t\t<maxlife>"+((GameObject)gameObjects.values().toArray()[i]).maxLife+"</maxlife>\r\n" +
								"\t\t<level>"+((GameObject)gameObjects.values().toArray()[i]).level+"</level>\r\n" +
								"\t\t<colflag>"+((GameObject)gameObjects.values().toArray()[i]).collisionFlag+"</colflag>\r\n" +
								"\t\t<colfilter>"+((GameObject)gameObjects.values().toArray()[i]).collisionFilter+"</colfilter>\r\n" +
								"\t\t<respawn>"+((GameObject)gameObjects.values().toArray()[i]).respawn+"</respawn>\r\n" +
								"\t\t<respawntime>"+((GameObject)gameObjects.values().toArray()[i]).respawnTime+"</respawntime>\r\n" +
								"\t\t<faction>"+((GameObject)gameObjects.values().toArray()[i]).faction+"</faction>\r\n" +
								"\t\t<shapefrommodel>"+((GameObject)gameObjects.values().toArray()[i]).shapeFromModel+"</shapefrommodel>\r\n" +
								"\t\t<isground>"+((GameObject)gameObjects.values().toArray()[i]).groundObject+"</isground>\r\n" +
								"\t\t<interactable>"+((GameObject)gameObjects.values().toArray()[i]).interactable+"</interactable>\r\n" +
								"\t\t<eventid>"+((GameObject)gameObjects.values().toArray()[i]).eventId+"</eventid>\r\n" +
								"\t\t<color>"+((GameObject)gameObjects.values().toArray()[i]).color.r+";"+((GameObject)gameObjects.values().toArray()[i]).color.g+";"+((GameObject)gameObjects.values().toArray()[i]).color.b+";"+((GameObject)gameObjects.values().toArray()[i]).color.a+"</color>\r\n" +
							"\t\t<interactionparameters>");
				for(int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).interactionScripts.size; j++){
					fw.write(((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).type+"&"+((GameObject)gameObjects.values().toArray()[i]).interactionScripts.get(j).parameters+"%");
				}
				fw.write("</interactionparameters>\r\n" +
								"\t\t<updateaction>");
				for(int j = 0; j < ((GameObject)gameObjects.values().toArray()[i]).updateScripts.size; j++){
					fw.write(((GameObject)gameObjects.values().toArray()[i]).updateScripts.get(j).parameters+"#");
				}
				fw.write("</updateaction>\r\n" +
								"\t\t<custom>"+((GameObject)gameObjects.values().toArray()[i]).getExtraProperties()+"</custom>\r\n");
					if(gameObjects.values().toArray()[i] instanceof CharacterObject){
						fw.write("\t\t<might>"+((CharacterObject)gameObjects.values().toArray()[i]).p_power+"</might>\r\n" +
								"\t\t<psyke>"+((CharacterObject)gameObjects.values().toArray()[i]).m_power+"</psyke>\r\n" +
								"\t\t<armor>"+((CharacterObject)gameObjects.values().toArray()[i]).armor+"</armor>\r\n" +
								"\t\t<aura>"+((CharacterObject)gameObjects.values().toArray()[i]).aura+"</aura>\r\n" +
								"\t\t<crit>"+((CharacterObject)gameObjects.values().toArray()[i]).crit_chance+"</crit>\r\n" +
								"\t\t<deflect>"+((CharacterObject)gameObjects.values().toArray()[i]).deflect_chance+"</deflect>\r\n" +
								"\t\t<speed>"+((CharacterObject)gameObjects.values().toArray()[i]).speed+"</speed>\r\n" +
								"\t\t<maxfocus>"+((CharacterObject)gameObjects.values().toArray()[i]).max_focus+"</maxfocus>\r\n");
					}
					else{
						fw.write("\t\t<might>50</might>\r\n" +
								"\t\t<psyke>50</psyke>\r\n" +
								"\t\t<armor>50</armor>\r\n" +
								"\t\t<aura>50</aura>\r\n" +
								"\t\t<crit>5.0</crit>\r\n" +
								"\t\t<deflect>5.0</deflect>\r\n" +
								"\t\t<speed>1.0</speed>\r\n" +
								"\t\t<maxfocus>50</maxfocus>\r\n");
					}
					
					fw.write("\t</obj>\r\n");
			}
			fw.write("</map>\r\n");
			
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("INF", "Save failed: "+filename);
		}
		Gdx.app.log("INF", "Save complete: "+filename);

	}
	
	/**
	 * Imports a saved unit at the given position through importUnit with its flag set to true.
	 */
	protected void importSavedUnit(String string, Vector3 pos) {
		importUnit(string, true, pos);
	}
	
	/**
	 * Replaces the select box items with the current list of saved units.
	 */
	public void updateUnitSelectBox() {
		unitSelect.setItems(getSavedUnits());
	}
	
	/**
	 * Asks the user for a file name and then exports the given bodies under that name. The dialog
	 * is asynchronous, and the listener holds a reference to the same list, so changes made to it
	 * before the user confirms are what get exported.
	 */
	public void exportSelected(final ArrayList<btRigidBody> bodies){
		final Input.TextInputListener listener = new Input.TextInputListener() {

			@Override
			public void input(String text) {
				// Calls the two-argument overload with the entered name.
				exportSelected(text, bodies);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Export Selected");
			}
		};

		// The dialog is prefilled with "test1.unit" as the file name.
		Gdx.input.getTextInput(listener, "Export Selected Objects", "test1.unit", "");
	}
	
	/**
	 * Asks for a file name and exports all objects under it. A cancel only logs and exports
	 * nothing.
	 */
	public void exportAll(){
		final Input.TextInputListener listener = new Input.TextInputListener() {

			@Override
			public void input(String text) {
				exportAll(text);
			}

			@Override
			public void canceled() {
				Gdx.app.log("INF", "User canceled Export All");
			}
		};

		// The dialog is prefilled with "test1.unit" as the file name.
		Gdx.input.getTextInput(listener, "Export All Objects", "test1.unit", "");
	}
	
	//misc
	private SelectBox unitSelect;
	
	//environment
	private TextField ambientColorValueField;
	private TextField sunColorValueField;
	private TextField sunDirectionValueField;
	private TextField ambianceParticlePathField;
	
	//game mode
	private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<SpawnPointInfo>();
	/**
	 * The game mode type and player counts are written as plain integers inside the gamemode
	 * section.
	 */
	private int gameModeType;
	private int minNrOfPlayers;
	private int maxNrOfPlayers;
	/**
	 * Written verbatim inside the parameters tag.
	 */
	private String gameModeParams = "";
	private ArrayList<ObjectiveInfo> objectives = new ArrayList<ObjectiveInfo>();
	
}
