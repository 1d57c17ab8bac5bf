/*
 * Chooses a sprite animation and a horizontal facing from the CharacterController's input and
 * ground state. update sets a state index and whether that animation loops. getCurrentFrame then
 * samples the chosen animation at the controller's state time and mirrors the frame to match the
 * facing.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.CharacterController;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationControl {

	private static final int IDLE = 0;
	private static final int RUN = 1;
	private static final int JUMP = 2;

	private TextureRegion currentFrame;
	private CharacterController charCtrl;
	/**
	 * Indexed by the IDLE, RUN and JUMP constants that update stores in state.
	 */
	private Animation<TextureRegion>[] animations = new Animation[3];

	private boolean flip = false;
	private boolean loop = true;
	private int state = IDLE;

	public AnimationControl(CharacterController charCtrl) {
		this.charCtrl = charCtrl;
	}

	public void update(float delta) {
		if (charCtrl.isLeftPressed()) {
			flip = true;
		} else if (charCtrl.isRightPressed()) {
			flip = false;
		}
		// Being in the air takes priority over input: while airborne the jump animation plays
		// once. On the ground, no direction pressed means idle.
		if (!charCtrl.isGrounded()) {
			state = JUMP;
			loop = false;
		} else if (!charCtrl.isLeftPressed() && !charCtrl.isRightPressed()) {
			state = IDLE;
			loop = true;
		} else {
			state = RUN;
			loop = true;
		}
	}

	public TextureRegion getCurrentFrame() {
		currentFrame = animations[state].getKeyFrame(charCtrl.getStateTime(),
				loop);
		// flip only when the frame's current orientation differs from the wanted one
		currentFrame.flip(
				(flip && !currentFrame.isFlipX())
						|| (!flip && currentFrame.isFlipX()), false);
		return currentFrame;
	}

	public void setCurrentFrame(TextureRegion currentFrame) {
		this.currentFrame = currentFrame;
	}

	public boolean isFlip() {
		return flip;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}
}
