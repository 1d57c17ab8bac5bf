package com.evvarel.game.platformer.parallax;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

/**
 * Layers drawn back to front behind the world. Each layer is placed in view space, moved by the
 * world camera position times its parallax ratio, and tiled over the view where its tile mode is
 * repeat.
 */
public class ParallaxBackground {

	private Array<ParallaxLayer> layers = new Array<ParallaxLayer>();
	private OrthographicCamera viewCamera = new OrthographicCamera();

	public void addLayers(ParallaxLayer... layers) {
		this.layers.addAll(layers);
	}

	/**
	 * Must be called between batch.begin() and batch.end(). Sets the batch's projection to the
	 * view of worldCamera with its origin at the bottom-left corner.
	 */
	public void draw(OrthographicCamera worldCamera, Batch batch) {
		float viewWidth = worldCamera.viewportWidth * worldCamera.zoom;
		float viewHeight = worldCamera.viewportHeight * worldCamera.zoom;
		viewCamera.setToOrtho(false, viewWidth, viewHeight);
		batch.setProjectionMatrix(viewCamera.combined);

		for (ParallaxLayer layer : layers) {
			float w = layer.getWidth();
			float h = layer.getHeight();
			float startX = -worldCamera.position.x * layer.parallaxRatio.x;
			float startY = -worldCamera.position.y * layer.parallaxRatio.y;
			if (layer.tileModeX == ParallaxLayer.TileMode.repeat)
				startX = startX % w - (startX % w > 0 ? w : 0);
			if (layer.tileModeY == ParallaxLayer.TileMode.repeat)
				startY = startY % h - (startY % h > 0 ? h : 0);

			float y = startY;
			do {
				float x = startX;
				do {
					layer.draw(batch, x, y);
					x += w;
				} while (layer.tileModeX == ParallaxLayer.TileMode.repeat && x < viewWidth);
				y += h;
			} while (layer.tileModeY == ParallaxLayer.TileMode.repeat && y < viewHeight);
		}
	}
}
