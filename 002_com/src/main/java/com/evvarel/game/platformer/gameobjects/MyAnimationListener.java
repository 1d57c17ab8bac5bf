/*
 * Animation listener that switches its controller to a stored follow-up animation, looping without
 * end, whenever an animation ends. The controller is fixed at construction, and the end and loop
 * animation names can be changed later through setters. onLoop does nothing, so the loop name is
 * only stored and read back.
 */
package com.evvarel.game.platformer.gameobjects;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

public class MyAnimationListener implements AnimationController.AnimationListener {

	private AnimationController animationCtrl;
	private String onEndAnimation;
	private String onLoopAnimation;
	
	/**
	 * Leaves both animation names null until the setters supply them.
	 */
	public MyAnimationListener( AnimationController animationCtrl ){
		this.animationCtrl = animationCtrl;
	}

	public MyAnimationListener( AnimationController animationCtrl, String onEndAnim, String onLoopAnimation ){
		this.animationCtrl = animationCtrl;
		this.onEndAnimation = onEndAnim;
		this.onLoopAnimation = onLoopAnimation;
	}
		@Override
		public void onEnd(AnimationController.AnimationDesc animation) {
			// when the current animation is done, loop the on-end animation
			// forever, blending over 0.3 seconds
			animationCtrl.animate(onEndAnimation, -1, 1f, null, 0.300f);
		}

		@Override
		public void onLoop(AnimationController.AnimationDesc animation) {
		}

		public String getOnEndAnimation() {
			return onEndAnimation;
		}

		public void setOnEndAnimation(String onEndAnimation) {
			this.onEndAnimation = onEndAnimation;
		}

		public String getOnLoopAnimation() {
			return onLoopAnimation;
		}

		public void setOnLoopAnimation(String onLoopAnimation) {
			this.onLoopAnimation = onLoopAnimation;
		}
	}
