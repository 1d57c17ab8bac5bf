package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Image that can draw a particle glow behind itself, scaled to the button's width.
 */
public class GlowButton extends Image {
	
	private ParticleEffect effect = new ParticleEffect();
	private boolean drawEffect;
	private float baseXScale, baseYScale;

	public GlowButton(TextureRegion region) {
		super(region);
		
		effect.load(Gdx.files.internal("data/button_glow.p2e"), Assets.menuAtlas);
		baseXScale = effect.getEmitters().first().getXScale().getHighMax();
		baseYScale = effect.getEmitters().first().getYScale().getHighMax();
	}
	
	public void showEffect() {
		// position it to the button
		effect.setPosition(getX() + getWidth()*0.5f, getY()+getHeight()*0.5f);
		// change size
		float w = getWidth();
		
		// 134= default size
		float factor = w/134;
		// Factor is relative to a 134 px button, so a 268 px button gives a factor of 2. Scale is
		// taken from the value loaded from the effect file, so repeated calls give the same size.
		ParticleEmitter emitter = effect.getEmitters().first();
		emitter.getXScale().setHigh(baseXScale * factor);
		emitter.getYScale().setHigh(baseYScale * factor);
		// SIZE of particle
		float size = emitter.getXScale().getHighMax();
		
		System.out.println("SIZE="+size+ " W="+w + " ,factor="+factor);
		
		// The spawn area is the width minus 55% of the particle size. For example, w=134 and
		// size=40 gives 112.
		emitter.getSpawnHeight().setHigh(w*1 - size*0.55f);
		emitter.getSpawnWidth().setHigh(w*1 - size*0.55f);
		emitter.getVelocity().setHigh(5*factor);
	
		effect.start();
		
		drawEffect = true;
	}
	
	public void hideEffect() {
		drawEffect = false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The effect is drawn first so the button sits on top. It advances by the frame delta
		// while drawing.
		if (drawEffect) effect.draw(batch, Gdx.graphics.getDeltaTime());
		super.draw(batch, parentAlpha);
	}

	
}
