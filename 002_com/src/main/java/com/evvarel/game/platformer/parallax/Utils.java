package com.evvarel.game.platformer.parallax;

public class Utils {

	public enum WH {
		width, height
	}

	/**
	 * Given one dimension, returns the other one with the aspect ratio of originalWidth x
	 * originalHeight. With WH.height, oneDim is a height and a width is returned, e.g. height 20 on
	 * 1920 x 1080 gives 35.56.
	 */
	public static float calculateOtherDimension(WH whichDim, float oneDim, float originalWidth, float originalHeight) {
		if (whichDim == WH.width)
			return oneDim * originalHeight / originalWidth;
		return oneDim * originalWidth / originalHeight;
	}
}
