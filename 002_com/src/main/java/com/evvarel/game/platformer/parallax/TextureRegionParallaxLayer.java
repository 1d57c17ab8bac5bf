package com.evvarel.game.platformer.parallax;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * A parallax layer drawn from one texture region at a given size in world units.
 */
public class TextureRegionParallaxLayer extends ParallaxLayer {

	private TextureRegion region;
	private float width;
	private float height;
	private float padBottom;

	public TextureRegionParallaxLayer(TextureRegion region, float width, float height, Vector2 parallaxRatio) {
		this.region = region;
		this.width = width;
		this.height = height;
		this.parallaxRatio.set(parallaxRatio);
	}

	/**
	 * oneDim is the width or the height, as whichDim says; the other follows the region's aspect
	 * ratio.
	 */
	public TextureRegionParallaxLayer(TextureRegion region, float oneDim, Vector2 parallaxRatio, Utils.WH whichDim) {
		this.region = region;
		float otherDim = Utils.calculateOtherDimension(whichDim, oneDim, region.getRegionWidth(), region.getRegionHeight());
		if (whichDim == Utils.WH.width) {
			width = oneDim;
			height = otherDim;
		} else {
			width = otherDim;
			height = oneDim;
		}
		this.parallaxRatio.set(parallaxRatio);
	}

	/**
	 * Raises the layer by pad world units above the bottom of the view (negative lowers it).
	 */
	public void setPadBottom(float pad) {
		padBottom = pad;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void draw(Batch batch, float x, float y) {
		batch.draw(region, x, y + padBottom, width, height);
	}
}
