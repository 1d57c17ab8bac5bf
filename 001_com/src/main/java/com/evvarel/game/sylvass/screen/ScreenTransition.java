/*
 * Plays a fade to black between two screens by standing in as the game's screen.
 * fadeInOutNextScreen stores both screens and both durations, then makes this object the active
 * screen. Each frame draws the outgoing screen under a darkening overlay, then the incoming one
 * under a lightening overlay, and finally hands the game to the next screen.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Wraps any Libgdx Screen implementation and handles a fade in out transition.
 */
public class ScreenTransition implements Screen {
	
	private SylvassGame game;

	private OrthographicCamera camera;
    private SpriteBatch spriteBatch;

    private Screen currentScreen, nextScreen;

    private float outTime, inTime;
    private float outDuration, inDuration;    
    private float alfa;
	
	public ScreenTransition(SylvassGame game) {
		this.game = game;
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch = new SpriteBatch();
	}
	
    /**
     * Times are in seconds; a phase whose time is zero or less is skipped, because render runs a
     * phase only while its counter is above zero.
     */
    public void fadeInOutNextScreen (Screen currentScreen, Screen nextScreen, float outTime, float inTime) {
        this.currentScreen = currentScreen;
        this.nextScreen = nextScreen;
        this.outTime = outTime;
        this.outDuration = outTime;
        this.inTime = inTime;
        this.inDuration = inTime;
        game.setScreen(this);
    }
    
	@Override public void show() {}
	@Override public void render(float delta) {
		
        spriteBatch.enableBlending();
        if (outTime > 0) {
            // The delta argument is replaced by the frame delta from Gdx.graphics, and that value
            // is passed on to the wrapped screen.
            delta = Gdx.graphics.getDeltaTime();
            outTime -= delta;

            currentScreen.render(delta);
            
            // Opacity rises from 0 to 1: with outDuration 0.5 and 0.1 s gone, outTime is 0.4 and
            // alfa is 0.2. The last frame can push outTime below zero, so the value is clamped to
            // 1 when drawn.
            alfa = (outDuration-outTime)/outDuration; 
            spriteBatch.begin();
            spriteBatch.setColor(Color.BLACK);
            Assets.fadeOverlay.draw(spriteBatch,Math.min(alfa, 1));
            spriteBatch.end();
        } else if (inTime > 0) {
            delta = Gdx.graphics.getDeltaTime();
            inTime -= delta;

            nextScreen.render(delta);
            
            // Works out to inTime/inDuration, so opacity falls from 1 to 0; an overshoot below
            // zero is clamped to 0.
            alfa = 1-(inDuration-inTime)/inDuration;
            spriteBatch.begin();
            spriteBatch.setColor(Color.BLACK);
            Assets.fadeOverlay.draw(spriteBatch,Math.max(alfa, 0));
            spriteBatch.end();
        } else {
            game.setScreen(nextScreen);
        }

	}
	@Override public void hide() {}
	@Override public void resize(int width, int height) {}
	@Override public void pause() {}
	@Override public void resume() {}

	@Override
	public void dispose() {
		spriteBatch.dispose();
	}	
}
