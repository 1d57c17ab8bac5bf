package com.evvarel.game.sylvass.animations;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.CharacterState;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.utils.IntArray;

/**
 * Plays a character's queued clips (indices into Globals.ANIMATIONS) one after another at the
 * haste of the skill. When a clip ends, or loops, the next queued clip starts; with the queue
 * empty the character returns to its idle loop and is released from the animation lock.
 */
public class QueuedAnimationListener implements AnimationController.AnimationListener {

	private CharacterObject character;
	private IntArray queue = new IntArray();
	private float haste = 1f;

	public QueuedAnimationListener(CharacterObject character) {
		this.character = character;
	}

	public void setHaste(float haste) {
		this.haste = haste;
	}

	public void resetQueue() {
		queue.clear();
	}

	public void queue(int animIndex) {
		queue.add(animIndex);
	}

	/**
	 * The time the queued clips take at the current haste.
	 */
	public float getTotalAnimationDuration() {
		float total = 0;
		for (int i = 0; i < queue.size; i++) {
			Animation anim = character.bulletEntity.modelInstance.getAnimation(Globals.ANIMATIONS[queue.get(i)]);
			if (anim != null) {
				total += anim.duration / haste;
			}
		}
		return total;
	}

	@Override
	public void onEnd(AnimationController.AnimationDesc animation) {
		playNext();
	}

	@Override
	public void onLoop(AnimationController.AnimationDesc animation) {
		playNext();
	}

	private void playNext() {
		if (queue.size > 0) {
			character.animationCtrl.animate(Globals.ANIMATIONS[queue.removeIndex(0)], 1, haste, this, 0.1f);
		} else {
			character.animationCtrl.animate(Globals.ANIMATIONS[0], -1, 1f, null, 0.3f);
			character.characterState.state = CharacterState.IDLE;
			character.animationLock = false;
		}
	}
}
