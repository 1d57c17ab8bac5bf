package com.evvarel.game.sylvass.interactionscripts;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;

/**
 * Moves the player to where this teleporter leads. Only the game server knows the place (parameters name its spawn
 * point), so its InteractionResult carries it as "x;y;z".
 */
public class Teleport extends InteractionScript {

	public Teleport(SylvassGame game, GameObject gameObject, String parameters) {
		super(Globals.INTERACTION_TELEPORT, game, gameObject, parameters);
	}

	@Override
	public void completeAction(final String resultParameters) {
		final String[] at = resultParameters.split(";");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				GameObject player = game.gameWorldScreen.ownPlayer;
				if (player == null)
					return;
				Matrix4 m = new Matrix4(player.bulletEntity.transform).setTranslation(Float.parseFloat(at[0]),
						Float.parseFloat(at[1]), Float.parseFloat(at[2]));
				player.bulletEntity.body.setWorldTransform(m);
				player.bulletEntity.body.activate(true);
				player.bulletEntity.transform.set(m);
			}
		});
	}
}
