package com.evvarel.game.sylvass.animations;

import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

/**
 * Animation controller of a character that skips the bone work while the character is culled.
 * The skipped time is played in one step once it is visible again, so clips and their listeners
 * stay in time.
 */
public class CullingCharacterAnimationController extends AnimationController {

	private CharacterObject character;
	private float skipped = 0;

	public CullingCharacterAnimationController(ModelInstance target, CharacterObject character) {
		super(target);
		this.character = character;
	}

	@Override
	public void update(float delta) {
		if (!character.bulletEntity.isVisible) {
			skipped += delta;
			return;
		}
		super.update(delta + skipped);
		skipped = 0;
	}
}
