/*
 * Runs the real map editor on a headless SylvassGame whose file access is redirected to a
 * temporary directory. It loads a map written as text and checks that saving, reloading and saving
 * again gives back the same text, objects, scripts and events. withEditor fixes the order of
 * steps: write the map into the scratch directory, swap Gdx.files for the redirecting proxy, build
 * the game and editor, load the map, run the job, then restore Gdx.files and delete the directory.
 * obj builds the object records, and records and scriptClasses sort what they collect so
 * comparisons do not depend on the order in which the editor keeps its objects.
 */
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
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.events.TimedObjectSpawnEvent;
import com.evvarel.game.sylvass.events.TimedUpdateScriptEvent;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.testsupport.GdxTestSupport;

/** The map editor saves a loaded map and reads its own text back: objects, scripts, events and game mode survive. */
public class MapTextRoundTripTest {

	/**
	 * Short form that leaves the model name and the custom text empty.
	 */
	private static String obj(int type, String translation, int interactable, int eventId, String interactions, String updates) {
		return obj(type, translation, interactable, eventId, interactions, updates, "", "");
	}

	/**
	 * Every field except those passed in is fixed. The translation fills the fourth column of an
	 * otherwise identity 4x4 transform, so "3;1;-2" gives a transform ending in ...;0;3;1;-2;1.
	 */
	private static String obj(int type, String translation, int interactable, int eventId, String interactions, String updates, String model, String custom) {
		return "<type>" + type + "</type><transform>1;0;0;0;0;1;0;0;0;0;1;0;" + translation + ";1</transform><scale>2;1;2</scale>"
				+ "<mass>1.0</mass><texture></texture><uvw>1;1;1</uvw><alpha>false</alpha><ccd>false</ccd><breakable>false</breakable>"
				+ "<animated>false</animated><modelname>" + model + "</modelname><displayname></displayname><animationindexes>6,7</animationindexes>"
				+ "<newobj>true</newobj><maxlife>50</maxlife><level>1</level><colflag>64</colflag><colfilter>8191</colfilter>"
				+ "<respawn>false</respawn><respawntime>0.0</respawntime><faction>1</faction><shapefrommodel>false</shapefrommodel>"
				+ "<isground>false</isground><interactable>" + interactable + "</interactable><eventid>" + eventId + "</eventid>"
				+ "<color>1.0;0.5;0.25;1.0</color><interactionparameters>" + interactions + "</interactionparameters>"
				+ "<updateaction>" + updates + "</updateaction><custom>" + custom + "</custom><might>50</might><psyke>50</psyke><armor>50</armor>"
				+ "<aura>50</aura><crit>5.0</crit><deflect>5.0</deflect><speed>1.0</speed><maxfocus>50</maxfocus>";
	}

	/**
	 * Sections are separated by CRLF, as in the editor's saved files. The events section holds a
	 * spawn event and an update-script event, both with objeventid 5, plus the event object whose
	 * eventid is 5.
	 */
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
		// A dynamic proxy stands in for the whole Files interface; any call other than internal,
		// external or getFileHandle for those two types goes to the real object unchanged.
		return (com.badlogic.gdx.Files) java.lang.reflect.Proxy.newProxyInstance(MapTextRoundTripTest.class.getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Files.class }, (proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("internal") || name.equals("external")
							|| (name.equals("getFileHandle") && (args[1] == FileType.Internal || args[1] == FileType.External))) {
						String path = (String) args[0];
						// All external files live in the scratch directory.
						if (name.equals("external") || args.length > 1 && args[1] == FileType.External)
							return new HeadlessFileHandle(new File(scratch, path), FileType.Absolute);
						// Paths that are already under the assets root, or are absolute such as a
						// scratch file path passed to importUnit, are used as given.
						if (path.startsWith("001_com/assets/") || new File(path).isAbsolute())
							return new HeadlessFileHandle(new File(path), FileType.Internal);
						// Editor map and unit paths lose their folder: ./bin/maps/first.map
						// becomes first.map in the scratch directory, so maps and units share that
						// one directory.
						if (path.startsWith("./bin/maps/") || path.startsWith("./bin/units/"))
							return new HeadlessFileHandle(new File(scratch, path.substring(path.lastIndexOf('/') + 1)), FileType.Internal);
						// Anything else is resolved under 001_com/assets, so
						// data/32_ambiance_blue.ef becomes
						// 001_com/assets/data/32_ambiance_blue.ef.
						return new HeadlessFileHandle(new File("001_com/assets", path), FileType.Internal);
					}
					return method.invoke(real, args);
				});
	}

	/**
	 * Lists the simple class names of an object's interaction scripts in order, giving text such
	 * as "[Teleport, Lootable]".
	 */
	private static String interactionClasses(GameObject go) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < go.interactionScripts.size; i++)
			names.add(go.interactionScripts.get(i).getClass().getSimpleName());
		return names.toString();
	}

	@Test
	public void savedMapReadsBackToTheSameTextWithScriptsAndEvents() throws Exception {
		withEditor(MAP, new EditorJob() {
			public void run(MapEditorScreen editor, File scratch) {
				// Saving, loading that save and saving again must give identical text, so the
				// written form is a fixed point of load and save.
				editor.saveWorld("first.map");
				editor.loadWorld("first.map", true);
				editor.saveWorld("second.map");
				FileHandle first = Gdx.files.internal("./bin/maps/first.map");
				String text = first.readString();
				assertEquals(text, Gdx.files.internal("./bin/maps/second.map").readString());

				assertTrue(text, text.contains("<ambientcolor>0.4;0.4;0.4;1.0</ambientcolor>"));
				// The saved file puts the game mode fields on separate lines indented with a tab,
				// unlike the single-line input.
				assertTrue(text, text.contains("<type>8</type>\r\n\t<players>2</players>\r\n\t<maxplayers>6</maxplayers>\r\n\t<parameters>300</parameters>"));
				assertTrue(text, text.contains("<spawnpoint>1;0.0;1.0;2.0;0.0;0.0;1.0</spawnpoint>"));
				assertTrue(text, text.contains("<objective>0;true;5;1;10;Destroy the totem</objective>"));

				// The events come back in file order: the spawn event first, then the
				// update-script event.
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
				// eventExclusiveObjects holds keys into gameObjects; its single entry is the
				// object from the events section.
				GameObject eventObject = editor.gameObjects.get(editor.eventExclusiveObjects.get(0));
				assertEquals(11, eventObject.objectType);
				assertEquals(5, eventObject.eventId);
				GameObject cube = null;
				// The only other object is the one from the map section.
				for (GameObject go : editor.gameObjects.values())
					if (go != eventObject)
						cube = go;
				assertEquals(10, cube.objectType);
				assertEquals(new Vector3(3, 1, -2), cube.startTransform.getTranslation(new Vector3()));
				// The four %-separated interaction entries come back as these classes in file
				// order, and the fourth keeps its whole parameter text, including the #Y;45 tail.
				assertEquals("[Teleport, Lootable, GameObjective, UpdateScriptStarter]", interactionClasses(cube));
				assertEquals("1;0.0;1;-1;false;#Y;45", cube.interactionScripts.get(3).parameters);
				// The two #-separated update entries give two update scripts, each keeping its own
				// parameter text.
				assertEquals(2, cube.updateScripts.size);
				assertEquals("1;Y;45.0", cube.updateScripts.get(0).parameters);
				assertEquals("5;1.0;0.8;0.45;0.5;1.0;1.0;0.85;1.0;1.0", cube.updateScripts.get(1).parameters);
			}
		});
	}

	/** One object of every kind the editor places, each carrying other interaction and update scripts. */
	private static final String KINDS_MAP = "<environment><ambientcolor>0.4;0.4;0.4;1.0</ambientcolor><suncolor>1.0;1.0;0.9;1.0</suncolor>"
			+ "<sundirection>-1.0;-0.8;-0.2</sundirection><ambiancepath>data/32_ambiance_blue.ef</ambiancepath></environment>\r\n"
			+ "<gamemode><type>0</type><players>1</players><maxplayers>2</maxplayers><parameters></parameters></gamemode>\r\n<events></events>\r\n<map>"
			+ "<obj>" + obj(13, "0;1;0", 11, 0, "11&Take 001;1;0.0;0.8;0.5%2&3%", "2;1.0;1.0;1.0;2.0;2.0;2.0;3.0#") + "</obj>"
			+ "<obj>" + obj(14, "2;1;0", 4, 0, "4&zone1.map%8&zone1.map;0%", "3;true;5.0;1.0;1.0;1.0;2.0;1.0;1.0#") + "</obj>"
			+ "<obj>" + obj(500, "4;1;0", 9, 0, "9&1%10&1%", "6;data/3_fireball.ef;0;0;0;false#", "cs_crypt", "") + "</obj>"
			+ "<obj>" + obj(900, "0;0;0", 7, 0, "7&%3&%", "", "Ground_Plane", "") + "</obj>"
			+ "<obj>" + obj(951, "6;0;0", 0, 0, "", "", "wb_Grass_01", "") + "</obj>"
			+ "<obj>" + obj(952, "8;0;0", 0, 0, "", "", "Water 16x16", "") + "</obj>"
			+ "<obj>" + obj(102, "10;1;0", 0, 0, "", "7;1;5.0;1.0;1.0;1.0;true#8;1;0.5;1.0;0.0;1.0;true#9;1;1.0;0.0;1.0;true#", "Skeleton King", "Bones") + "</obj>"
			+ "<obj>" + obj(601, "0;6;0", 0, 0, "", "", "", "1.0;0.5;0.5;50.0") + "</obj>"
			+ "<obj>" + obj(602, "2;6;0", 0, 0, "", "", "", "1.0;1.0;0.9;0.0;-1.0;0.0") + "</obj>"
			+ "<obj>" + obj(603, "4;6;0", 0, 0, "", "", "", "1.0;1.0;1.0;0.5;0.5;0.5;100.0;50.0;2.5") + "</obj>"
			+ "<obj>" + obj(610, "6;6;0", 0, 0, "", "10;40;1;0.5;600.0;0.0;true#") + "</obj>"
			+ "<obj>" + obj(800, "8;6;0", 101, 0, "101&101;5%", "1;Y;120.0#5;1.0;0.8;0.45;0.5;1.0;1.0;0.85;1.0;1.0#") + "</obj>"
			+ "</map>\r\n";

	/** The object records of a saved file, sorted: the editor writes them in its id map's order. */
	private static List<String> records(String text) {
		// Splitting on <obj> gives one piece per object plus the text before the first one;
		// sorting makes the comparison ignore the order in which the editor writes them.
		List<String> r = new ArrayList<String>(java.util.Arrays.asList(text.split("<obj>")));
		java.util.Collections.sort(r);
		return r;
	}

	private static List<String> scriptClasses(MapEditorScreen editor) {
		// Each object contributes one type[interactions] entry and one type:Class entry per update
		// script, such as "13:Scale" and "13[Animate, Conversation]"; the sorted list covers the
		// scripts of the whole world.
		List<String> names = new ArrayList<String>();
		for (GameObject go : editor.gameObjects.values()) {
			names.add(go.objectType + interactionClasses(go));
			for (int i = 0; i < go.updateScripts.size; i++)
				names.add(go.objectType + ":" + go.updateScripts.get(i).getClass().getSimpleName());
		}
		java.util.Collections.sort(names);
		return names;
	}

	private static ArrayList<btRigidBody> allBodies(MapEditorScreen editor) {
		// Collects every object's rigid body, to be used as a selection of the whole world; the
		// cast expects each body to be a btRigidBody.
		ArrayList<btRigidBody> bodies = new ArrayList<btRigidBody>();
		for (GameObject go : editor.gameObjects.values())
			bodies.add((btRigidBody) go.bulletEntity.body);
		return bodies;
	}

	/**
	 * Lets a job throw checked exceptions, which withEditor carries back to the test thread.
	 */
	private interface EditorJob {
		void run(MapEditorScreen editor, File scratch) throws Exception;
	}

	private static void withEditor(String mapText, final EditorJob job) throws Exception {
		// Each test gets a fresh temp directory, which is deleted in the finally below.
		final File scratch = Files.createTempDirectory("maps").toFile();
		// The map is always written as kinds.map, the name the editor loads below, whatever text
		// it holds.
		Files.write(new File(scratch, "kinds.map").toPath(), mapText.getBytes("UTF-8"));
		// Holds an exception raised on the Gdx thread so it can be rethrown on the test thread
		// once runOnGdx returns.
		final Exception[] failure = new Exception[1];
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				com.badlogic.gdx.Files real = Gdx.files;
				// Swapped before the game is built, so asset loading as well as every map load and
				// save goes through the redirect.
				Gdx.files = editorFiles(real, scratch);
				try {
					SylvassGame game = new SylvassGame(true);
					game.loadAssets();
					game.load();
					// The cast shows that the game built with true has the map editor as its world
					// screen.
					MapEditorScreen editor = (MapEditorScreen) game.gameWorldScreen;
					editor.loadWorld("kinds.map", true);
					// The job only runs after the map has loaded, and it runs on the Gdx thread.
					job.run(editor, scratch);
				} catch (Exception e) {
					failure[0] = e;
				} finally {
					Gdx.files = real;
					new FileHandle(scratch).deleteDirectory();
				}
			}
		});
		// Only exceptions are caught; they are rethrown here so the test fails with their original
		// cause.
		if (failure[0] != null)
			throw failure[0];
	}

	@Test
	public void everyKindOfObjectAndScriptSavesAndLoadsBack() throws Exception {
		withEditor(KINDS_MAP, new EditorJob() {
			public void run(MapEditorScreen editor, File scratch) {
				// Foliage 951/952 are editor objects too; nothing is dropped on load.
				assertEquals(12, editor.gameObjects.size());
				List<String> scripts = scriptClasses(editor);
				assertEquals("[102:OnDeathSpawn, 102:OnHealthPercentSpawn, 102:Spawn, 102[], 13:Scale, 13[Animate, Conversation], "
						+ "14:Translate, 14[Instance, ZoneChange], 500:Effect, 500[PvPMatchQueue, PvEMatchQueue], 601[], 602[], 603[], "
						+ "610:ScriptedSkill, 610[], 800:BlinkColor, 800:Rotate, 800[DropLoot], 900[GameObjective, Teleport], 951[], 952[]]",
						scripts.toString());
				// The second save is compared through sorted records, because after a reload the
				// id map may list objects in a different order.
				editor.saveWorld("first.map");
				String first = Gdx.files.internal("./bin/maps/first.map").readString();
				// The pulse light writes its nine values in the order the readers take them.
				assertTrue(first, first.contains("<custom>1.0;1.0;1.0;0.5;0.5;0.5;100.0;50.0;2.5</custom>"));
				// The 900 object was given 7&%3&%, and the save writes 7&0%3&%: the first entry's
				// empty parameters come back as 0, while the second stays empty.
				assertTrue(first, first.contains("<interactionparameters>7&0%3&%</interactionparameters>"));
				editor.loadWorld("first.map", true);
				// Reloading the first save must rebuild the same scripts before the second save is
				// compared.
				assertEquals(scripts, scriptClasses(editor));
				editor.saveWorld("second.map");
				assertEquals(records(first), records(Gdx.files.internal("./bin/maps/second.map").readString()));
			}
		});
	}

	@Test
	public void exportedUnitsImportBackWithTheirScripts() throws Exception {
		withEditor(KINDS_MAP, new EditorJob() {
			public void run(MapEditorScreen editor, File scratch) {
				List<String> scripts = scriptClasses(editor);
				// Writes every body as a selection export and the whole world as an all export,
				// both before the world is cleared.
				editor.exportSelected("selected.unit", allBodies(editor));
				editor.exportAll("all.unit");
				editor.clearWorld();
				// The scratch path is absolute, so the proxy passes it through unchanged.
				editor.importUnit(new File(scratch, "selected.unit").getPath(), true, new Vector3());
				assertEquals(scripts, scriptClasses(editor));
				editor.exportSelected("again.unit", allBodies(editor));
				// Exporting the imported selection again must give the same sorted records as the
				// first export did.
				assertEquals(records(Gdx.files.internal("./bin/units/selected.unit").readString()),
						records(Gdx.files.internal("./bin/units/again.unit").readString()));

				// Export all leaves out the ground and the point and directional lights.
				editor.clearWorld();
				editor.importUnit(new File(scratch, "all.unit").getPath(), true, new Vector3());
				// 12 objects minus the ground 900 and the lights 601 and 602 leaves 9.
				assertEquals(9, editor.gameObjects.size());
				List<String> kept = new ArrayList<String>(scripts);
				// Every entry of those three types is dropped from the expected list, whether it
				// comes from interaction or update scripts.
				for (String name : scripts)
					if (name.startsWith("900") || name.startsWith("601") || name.startsWith("602"))
						kept.remove(name);
				assertEquals(kept, scriptClasses(editor));
			}
		});
	}

	/** T on a static object of zone1.map moves its body, and the next frame draws its model there. */
	@Test
	public void movedStaticObjectIsDrawnAtItsNewPlace() throws Exception {
		// Uses the real zone1.map from the assets as the loaded map.
		withEditor(new String(Files.readAllBytes(new File("001_com/assets/bin/maps/zone1.map").toPath()), "UTF-8"), new EditorJob() {
			public void run(MapEditorScreen editor, File scratch) {
				ArrayList<btRigidBody> selected = new ArrayList<btRigidBody>();
				// Selects only the first object with mass 0 that the iteration finds.
				for (GameObject go : editor.gameObjects.values())
					if (go.mass == 0 && selected.isEmpty())
						selected.add((btRigidBody) go.bulletEntity.body);
				// Moves the selected object's body to the position given by the text 7;3;-5.
				editor.translateSelectedObjects("7;3;-5", selected);
				// Renders a single 1/60 s frame between the move and the check.
				editor.render(1 / 60f);
				Vector3 drawn = ((GameObject) selected.get(0).userData).bulletEntity.modelInstance.transform.getTranslation(new Vector3());
				// Checks each axis to within 0.001 against 7, 3 and -5 from the move text.
				assertTrue(drawn.toString(), drawn.epsilonEquals(7, 3, -5, 0.001f));
			}
		});
	}
}
