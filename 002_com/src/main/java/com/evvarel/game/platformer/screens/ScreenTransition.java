/*
 * Runs a fade-through-black between two screens. fadeInOutNextScreen stores the outgoing and
 * incoming screens with both fade lengths, sizes the shared Assets.blackTex overlay to the window
 * and installs this object as the game's screen. render then shows one black frame, renders the
 * outgoing screen under an overlay whose alpha rises to 1, then renders the incoming screen under
 * an overlay whose alpha falls to 0, and finally hands the game to the incoming screen.
 * fadeInOutNextScreen must run before render, because render reads the screens and timers it sets.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScreenTransition implements Screen {
	
	private PlatformerGame game;
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	private Screen currentScreen;
	private Screen nextScreen;
	/**
	 * Seconds left in the fade-out and fade-in phases; each counts down from its matching duration
	 * field.
	 */
	private float outTime;
	private float inTime;
	private float outDuration;
	private float inDuration;
	private float alfa;
	/**
	 * Makes the frame right after fadeInOutNextScreen draw only the overlay and skip the timers.
	 */
	private boolean firstRender;
	
	public ScreenTransition(PlatformerGame game) {
		this.game = game;
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch = new SpriteBatch();
	}
	
	
	public void fadeInOutNextScreen(Screen currentScreen, Screen nextScreen, float outTime, float inTime){
		Assets.blackTex.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.currentScreen = currentScreen;
		this.nextScreen = nextScreen;
		this.outTime = outTime;
		this.outDuration = outTime;
		this.inTime = inTime;
		this.inDuration = inTime;
		firstRender = true;
		game.setScreen(this);
	}

	@Override
	public void render(float delta) {
		
		if (firstRender) {
			firstRender = false;
			spriteBatch.begin();
			spriteBatch.setColor(Color.BLACK);
			Assets.blackTex.draw(spriteBatch, 11.0f);
			spriteBatch.end();
			return;
		}
		
		// Blending lets the partly transparent overlay show the screen rendered beneath it.
		spriteBatch.enableBlending();
		
		// A fade time of zero or less skips its phase, so the divisions below never divide by
		// zero.
		if (outTime > 0) {
			
			delta = Gdx.graphics.getDeltaTime();
			
			outTime -= delta;
			currentScreen.render(delta);
			// For example, with outDuration 0.5 and outTime 0.25, alfa is (0.5 - 0.25) / 0.5 =
			// 0.5; the last frame can push outTime below zero, so the alpha is capped at 1.
			alfa = (outDuration - outTime) / outDuration;
			spriteBatch.begin();
			spriteBatch.setColor(Color.BLACK);
			Assets.blackTex.draw(spriteBatch, Math.min(alfa, 1));
			spriteBatch.end();
			
		} else if (inTime > 0) {
			// Fade in next screen
			delta = Gdx.graphics.getDeltaTime();
			inTime -= delta;
			nextScreen.render(delta);
			// This mirrors the fade-out: alfa runs from 0 up to 1 and is then inverted, so the
			// overlay clears; an overshoot below zero is clamped to 0.
			alfa = 1 - ((inDuration - inTime) / inDuration);
			spriteBatch.begin();
			spriteBatch.setColor(Color.BLACK);
			Assets.blackTex.draw(spriteBatch, Math.max(alfa, 0));
			spriteBatch.end();
		} else {
			// Transition has ended
			if (currentScreen == game.mainMenuScreen) {
				game.mainMenuScreen.unload();
			}
			game.setScreen(nextScreen);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		// Frees the batch created in the constructor.
		spriteBatch.dispose();
	}

}
