/*
 * Plays a clip on an animated object once the server completes the interaction. The clip name,
 * loop count, start offset, length and speed are read once from the parameters string.
 */
package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

/**
 * Plays a clip of an animated object, such as a door opening: parameters is
 * "animName;repeats;offset;duration;speed".
 */
public class Animate extends InteractionScript {

	private String animName;
	private int repeats;
	private float offset;
	private float duration;
	private float speed;

	public Animate(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_ANIMATE, game, gameObject, parameters);
		// Fields are read by position. With fewer than five fields the constructor throws, and it
		// also throws when a numeric field does not parse.
		String[] tmp = parameters.split(";");
		animName = tmp[0];
		repeats = Integer.parseInt(tmp[1]);
		offset = Float.parseFloat(tmp[2]);
		duration = Float.parseFloat(tmp[3]);
		speed = Float.parseFloat(tmp[4]);
	}

	@Override
	public void completeAction() {
		// completeAction runs on the network thread, so the clip is started on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				gameObject.animationCtrl.animate(animName, offset, duration, repeats, speed, null, 0f);
			}
		});
	}
}
