package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.events.ServerEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.utils.FileUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;

public class MapEditorScreen extends GameWorldScreen {
    public ArrayList<Integer> eventExclusiveObjects = new ArrayList<Integer>();
    public Array<ServerEvent> serverEvents;
    private SelectBox gameModeSelect;
    private SelectBox nrOfPlayersMinSelect;
    private SelectBox nrOfPlayersMaxSelect;
    private TextField gameModeParamsValueField;
    private TextField ambientColorValueField;
    private TextField sunColorValueField;
    private TextField sunDirectionValueField;
    private TextField ambianceParticlePathField;
    private ArrayList<SpawnPointInfo> spawnPoints = new ArrayList<SpawnPointInfo>();
    private int gameModeType, minNrOfPlayers, maxNrOfPlayers;
    private String gameModeParams = "";
    private ArrayList<ObjectiveInfo> objectives = new ArrayList<ObjectiveInfo>();
    private String lastSavedMapName = "test1.map";
    
    public void parseObjects(String content, boolean editorWorld, Vector3 pos){
        // Parse all objects
        String objStr = "";
  
        int cnt = 0;
    	// Each pass reads the first remaining obj element, then cuts the string past its closing
    	// tag, so the loop ends once no "</obj>" is left.
    	while(content.indexOf("</obj>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing object nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "obj");
            
            Gdx.app.log("DBG", "Obj Tag content:"+objStr);
            
            GameObject go =parseObject(objStr, editorWorld, pos);
            if(go!=null){
            	// Any id from the parsed data is replaced by a fresh local id, which is also the
            	// key in gameObjects.
            	go.id = game.getLocalId();
            	gameObjects.put(go.id, go);
            }
            
            content = content.substring(content.indexOf("</obj>")+"</obj>".length(), content.length());
    	}
    }
    
    private void parseEnvironment(String content){
    	// Parse environment
        String objStr = "";
        
        objStr = FileUtils.getTagContent(content, "ambientcolor");
        ambientColorValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "suncolor");
        sunColorValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "sundirection");
        sunDirectionValueField.setText(objStr);
        objStr = FileUtils.getTagContent(content, "ambiancepath");
        ambianceParticlePathField.setText(objStr);
    }
    
    private void parseGameMode(String content){
    	// Parse game mode
        String objStr = "";
        
        objStr = FileUtils.getTagContent(content, "type");
        // A missing or non-numeric tag throws NumberFormatException and leaves the later fields
        // unset.
        gameModeType = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "players");
        minNrOfPlayers = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "maxplayers");
        maxNrOfPlayers = Integer.parseInt(objStr);
        objStr = FileUtils.getTagContent(content, "parameters");
        gameModeParams = objStr;
        
        // The mode type is used directly as a list index. Player counts are matched by their text,
        // so "4" must equal an item's string.
        gameModeSelect.setSelectedIndex(gameModeType);
        nrOfPlayersMinSelect.setSelected(minNrOfPlayers+"");
        nrOfPlayersMaxSelect.setSelected(maxNrOfPlayers+"");
        gameModeParamsValueField.setText(gameModeParams);
        
        // Both calls append to the existing lists without clearing them, so parsing twice
        // duplicates entries.
        parseSpawnPointInfo(content);
        parseObjectiveInfo(content);
    }
    
    private void parseSpawnPointInfo(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</spawnpoint>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing spawnpoint nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "spawnpoint");
            
            Gdx.app.log("DBG", "spawnpoint Tag content:"+objStr);
           
            // A spawn point needs at least seven ';' fields, the first an int and then two float
            // triples, e.g. "2;1.0;0;3.5;0;90;0". Fewer throws ArrayIndexOutOfBoundsException and
            // a bad number throws NumberFormatException.
            String[] tmp = objStr.split(";");
            SpawnPointInfo info = new SpawnPointInfo(Integer.parseInt(tmp[0]), new Vector3(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3])), new Vector3(Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6])));
            
            spawnPoints.add(info);
            
            content = content.substring(content.indexOf("</spawnpoint>")+"</spawnpoint>".length(), content.length());
    	}
    }
    
    private void parseObjectiveInfo(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</objective>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing objective nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "objective");
            
            Gdx.app.log("DBG", "objective Tag content:"+objStr);
           
            String[] tmp = objStr.split(";");
            String msgStr = "";
            // The message is an optional sixth field. split drops trailing empty strings, so
            // "1;true;0;0;3;" yields five parts and an empty message. Text after a further ';' in
            // the message is lost.
            if(tmp.length > 5){
            	msgStr = msgStr+tmp[5];
            }
            ObjectiveInfo info = new ObjectiveInfo(Integer.parseInt(tmp[0]), Boolean.parseBoolean(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Integer.parseInt(tmp[4]), msgStr);
            
            objectives.add(info);
            
            content = content.substring(content.indexOf("</objective>")+"</objective>".length(), content.length());
    	}
    }
    
    private void parseEvents(String content, boolean editorWorld){
    	// Both passes scan the same full content, looking for different tags.
    	parseServerEvents(content);
    	parseEventObjects(content, editorWorld);
    }
    private void parseServerEvents(String content){
    	String objStr = "";
    	int cnt = 0;
    	while(content.indexOf("</event>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing server event nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "event");
            
            Gdx.app.log("DBG", "Server event Tag content:"+objStr);
            
            ServerEvent se =parseServerEvent(objStr);
            if(se!=null){
            	serverEvents.add(se);
            }
            
            content = content.substring(content.indexOf("</event>")+"</event>".length(), content.length());
    	}
    }
    
    private void parseEventObjects(String content, boolean editorWorld){
    	// Parse all event objects
        String objStr = "";	
        int cnt = 0;
    	while(content.indexOf("</eventobject>") >= 0){
            cnt++;
            
            Gdx.app.log("DBG", "Parsing Event object nr:"+cnt);
            
            objStr = FileUtils.getTagContent(content, "eventobject");
            
            Gdx.app.log("DBG", "Event Obj Tag content:"+objStr);
            
            // Event objects are parsed with a zero offset, not the pos used for regular objects.
            GameObject go =parseObject(objStr, editorWorld, Vector3.Zero);
            if(go!=null){
            	go.id = game.getLocalId();
            	gameObjects.put(go.id, go);
            	// These ids are kept apart so event-only objects can be told from regular ones in
            	// gameObjects.
            	eventExclusiveObjects.add(go.id);
            }
            
            content = content.substring(content.indexOf("</eventobject>")+"</eventobject>".length(), content.length());
    	}
    }
    
    public void saveWorldAs(){        
        Input.TextInputListener listener = new Input.TextInputListener() {
            @Override
            public void input (String text) {
                saveWorld(text);
            }
 
            @Override
            public void canceled () {
                Gdx.app.log("INF", "User canceled Save Map As..");
            }
        };
 
        // Show the input dialog using the listener
        Gdx.input.getTextInput (listener, "Save Map As..", lastSavedMapName, "");
    }
}
