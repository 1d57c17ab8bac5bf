package com.evvarel.game.sylvass.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.events.TimedObjectSpawnEvent;
import com.evvarel.game.sylvass.events.TimedUpdateScriptEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.testsupport.GdxTestSupport;

/** The map editor saves a loaded map and reads its own text back: objects, scripts, events and game mode survive. */
public class MapTextRoundTripTest {

	private static String obj(int type, String translation, int interactable, int eventId, String interactions, String updates) {
		return "<type>" + type + "</type><transform>1;0;0;0;0;1;0;0;0;0;1;0;" + translation + ";1</transform><scale>2;1;2</scale>"
				+ "<mass>1.0</mass><texture></texture><uvw>1;1;1</uvw><alpha>false</alpha><ccd>false</ccd><breakable>false</breakable>"
				+ "<animated>false</animated><modelname></modelname><displayname></displayname><animationindexes>6,7</animationindexes>"
				+ "<newobj>true</newobj><maxlife>50</maxlife><level>1</level><colflag>64</colflag><colfilter>8191</colfilter>"
				+ "<respawn>false</respawn><respawntime>0.0</respawntime><faction>1</faction><shapefrommodel>false</shapefrommodel>"
				+ "<isground>false</isground><interactable>" + interactable + "</interactable><eventid>" + eventId + "</eventid>"
				+ "<color>1.0;0.5;0.25;1.0</color><interactionparameters>" + interactions + "</interactionparameters>"
				+ "<updateaction>" + updates + "</updateaction><custom></custom><might>50</might><psyke>50</psyke><armor>50</armor>"
				+ "<aura>50</aura><crit>5.0</crit><deflect>5.0</deflect><speed>1.0</speed><maxfocus>50</maxfocus>";
	}

	private static final String MAP = "<environment><ambientcolor>0.4;0.4;0.4;1.0</ambientcolor><suncolor>1.0;1.0;0.9;1.0</suncolor>"
			+ "<sundirection>-1.0;-0.8;-0.2</sundirection><ambiancepath>data/32_ambiance_blue.ef</ambiancepath></environment>\r\n"
			+ "<gamemode><type>8</type><players>2</players><maxplayers>6</maxplayers><parameters>300</parameters>"
			+ "<spawnpoint>1;0.0;1.0;2.0;0.0;0.0;1.0</spawnpoint><objective>0;true;5;1;10;Destroy the totem</objective></gamemode>\r\n"
			+ "<events><event><type>0</type><remove>true</remove><starttime>20.0</starttime><objeventid>5</objeventid>"
			+ "<updatetype></updatetype><params></params></event>"
			+ "<event><type>1</type><remove>false</remove><starttime>30.0</starttime><objeventid>5</objeventid>"
			+ "<updatetype>1</updatetype><params>1;Y;90.0</params></event>"
			+ "<eventobject>" + obj(11, "0;4;0", 0, 5, "", "") + "</eventobject></events>\r\n"
			+ "<map><obj>" + obj(10, "3;1;-2", 3, 0, "3&0%1&7;1;true%7&0%5&1;0.0;1;-1;false;#Y;45%",
					"1;Y;45.0#5;1.0;0.8;0.45;0.5;1.0;1.0;0.85;1.0;1.0#") + "</obj></map>\r\n";

	/** Internal files come from 001_com/assets, except the editor's ./bin/maps, which is a scratch dir, as is external storage. */
	private static com.badlogic.gdx.Files editorFiles(final com.badlogic.gdx.Files real, final File scratch) {
		return (com.badlogic.gdx.Files) java.lang.reflect.Proxy.newProxyInstance(MapTextRoundTripTest.class.getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Files.class }, (proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("internal") || name.equals("external")
							|| (name.equals("getFileHandle") && (args[1] == FileType.Internal || args[1] == FileType.External))) {
						String path = (String) args[0];
						if (name.equals("external") || args.length > 1 && args[1] == FileType.External)
							return new HeadlessFileHandle(new File(scratch, path), FileType.Absolute);
						if (path.startsWith("001_com/assets/") || new File(path).isAbsolute())
							return new HeadlessFileHandle(new File(path), FileType.Internal);
						if (path.startsWith("./bin/maps/"))
							return new HeadlessFileHandle(new File(scratch, path.substring("./bin/maps/".length())), FileType.Internal);
						return new HeadlessFileHandle(new File("001_com/assets", path), FileType.Internal);
					}
					return method.invoke(real, args);
				});
	}

	private static String interactionClasses(GameObject go) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < go.interactionScripts.size; i++)
			names.add(go.interactionScripts.get(i).getClass().getSimpleName());
		return names.toString();
	}

	@Test
	public void savedMapReadsBackToTheSameTextWithScriptsAndEvents() throws Exception {
		final File scratch = Files.createTempDirectory("maps").toFile();
		Files.write(new File(scratch, "hand.map").toPath(), MAP.getBytes("UTF-8"));
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				com.badlogic.gdx.Files real = Gdx.files;
				Gdx.files = editorFiles(real, scratch);
				try {
					SylvassGame game = new SylvassGame(true);
					game.loadAssets();
					game.load();
					MapEditorScreen editor = (MapEditorScreen) game.gameWorldScreen;

					editor.loadWorld("hand.map", true);
					editor.saveWorld("first.map");
					editor.loadWorld("first.map", true);
					editor.saveWorld("second.map");
					FileHandle first = Gdx.files.internal("./bin/maps/first.map");
					String text = first.readString();
					assertEquals(text, Gdx.files.internal("./bin/maps/second.map").readString());

					assertTrue(text, text.contains("<ambientcolor>0.4;0.4;0.4;1.0</ambientcolor>"));
					assertTrue(text, text.contains("<type>8</type>\r\n\t<players>2</players>\r\n\t<maxplayers>6</maxplayers>\r\n\t<parameters>300</parameters>"));
					assertTrue(text, text.contains("<spawnpoint>1;0.0;1.0;2.0;0.0;0.0;1.0</spawnpoint>"));
					assertTrue(text, text.contains("<objective>0;true;5;1;10;Destroy the totem</objective>"));

					assertEquals(2, editor.serverEvents.size);
					TimedObjectSpawnEvent spawn = (TimedObjectSpawnEvent) editor.serverEvents.get(0);
					assertEquals(20f, spawn.startTime, 0f);
					assertEquals(5, spawn.objectEventId);
					assertTrue(spawn.removeSelf);
					TimedUpdateScriptEvent script = (TimedUpdateScriptEvent) editor.serverEvents.get(1);
					assertEquals(1, script.updateType);
					assertEquals("1;Y;90.0", script.params);

					assertEquals(2, editor.gameObjects.size());
					assertEquals(1, editor.eventExclusiveObjects.size());
					GameObject eventObject = editor.gameObjects.get(editor.eventExclusiveObjects.get(0));
					assertEquals(11, eventObject.objectType);
					assertEquals(5, eventObject.eventId);
					GameObject cube = null;
					for (GameObject go : editor.gameObjects.values())
						if (go != eventObject)
							cube = go;
					assertEquals(10, cube.objectType);
					assertEquals(new Vector3(3, 1, -2), cube.startTransform.getTranslation(new Vector3()));
					assertEquals("[Teleport, Lootable, GameObjective, UpdateScriptStarter]", interactionClasses(cube));
					assertEquals("1;0.0;1;-1;false;#Y;45", cube.interactionScripts.get(3).parameters);
					assertEquals(2, cube.updateScripts.size);
					assertEquals("1;Y;45.0", cube.updateScripts.get(0).parameters);
					assertEquals("5;1.0;0.8;0.45;0.5;1.0;1.0;0.85;1.0;1.0", cube.updateScripts.get(1).parameters);
				} finally {
					Gdx.files = real;
					new FileHandle(scratch).deleteDirectory();
				}
			}
		});
	}
}
