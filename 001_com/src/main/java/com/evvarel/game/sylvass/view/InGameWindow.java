/*
 * Base for in-game windows: it wraps one fixed-position scene2d Window on a Stage and creates its
 * own Stage when none is given. setVisible(true) routes input to that stage. draw runs the update
 * hook and then acts and draws the stage, returning the hook's result so subclasses can report
 * back to the caller.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class InGameWindow 
{
	public Window window;
	protected Skin skin;	
	protected Screen parent;
	public Stage stage;
	
	public InGameWindow(Screen parent, Stage s)
	{
		this.parent = parent;
		stage = s;
	}
	
	public void init(boolean modal, String title, Rectangle rect, String skinFile)
	{
		skin = Assets.skin;
		if(stage == null)
			stage = new Stage();
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setMovable(false);
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		window.setModal(modal);
		stage.addActor(window);
		stage.act();
	}
	
	public void setVisible(boolean b)
	{
		window.setVisible(b);
		// Hiding does not restore the previous input processor, so the caller must reset it.
		if(b == true)
			Gdx.input.setInputProcessor(stage); 
	}
	
	public boolean draw(float delta)
	{
		boolean ret = update(delta);
		stage.act(delta);
		stage.draw();
		return ret;
	}
	
	public Window getWindow()
	{
		return window;
	}
	
	/**
	 * Hook for subclasses. The base version does nothing and returns false.
	 */
	public boolean update(float delta)
	{
		return false;
	}
}
