package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.updatescripts.UpdateScript;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

/**
 * Starts the update script scriptId (Globals.UPDATEACTION_*) with usParams, the script's
 * parameters without its type, on this object (eventObjId -1) or on every object with that event
 * id. A duration above 0 removes the scripts again after that many seconds; repeat limits how
 * often it can be started (0 = no limit); unique starts are for the interacting player only.
 * parameters is "scriptId;duration;repeat;eventObjId;unique;#usParams".
 */
public class UpdateScriptStarter extends InteractionScript {

	private int scriptId;
	private float duration;
	private int repeat;
	private int eventObjId;
	private String usParams;
	private int started = 0;

	/**
	 * usParams may also come as a whole saved parameters string; everything up to its '#' is
	 * then dropped.
	 */
	public UpdateScriptStarter(SylvassGame game, GameObject gameObject, int scriptId, float duration, int repeat,
			int eventObjId, boolean unique, String usParams) {
		super(Globals.INTERACTION_UPDATE_SCRIPT, game, gameObject, null);
		this.usParams = usParams.substring(usParams.indexOf('#') + 1);
		this.scriptId = scriptId;
		this.duration = duration;
		this.repeat = repeat;
		this.eventObjId = eventObjId;
		parameters = scriptId + ";" + duration + ";" + repeat + ";" + eventObjId + ";" + unique + ";#" + this.usParams;
	}

	@Override
	public void completeAction() {
		if (repeat > 0 && started >= repeat) {
			return;
		}
		started++;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (eventObjId == -1) {
					start(gameObject);
				} else {
					for (GameObject go : game.gameWorldScreen.gameObjects.values()) {
						if (go.eventId == eventObjId) {
							start(go);
						}
					}
				}
			}
		});
	}

	private void start(final GameObject go) {
		final UpdateScript script = UpdateScript.create(scriptId, game, go, scriptId + ";" + usParams);
		if (script == null) {
			return;
		}
		go.updateScripts.add(script);
		if (duration > 0) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					go.updateScripts.removeValue(script, true);
					script.dispose();
				}
			}, duration);
		}
	}
}
