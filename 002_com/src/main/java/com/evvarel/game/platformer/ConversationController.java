/*
 * Steps through conversation lines loaded at construction from the English XML through
 * ConversationConverter, advancing on the space bar or a left mouse press. init stores the level,
 * a 1-based stage and the speaking entity. Each advance shows the line at stage-1 with a cast
 * animation. At "#END#" it plays the fairy sound, closes the UI conversation and starts a "blow"
 * animation. endConversation restores gameplay input and destroys the entity on every level except
 * MAX_LEVEL.
 */
package com.evvarel.game.platformer;

import com.evvarel.game.platformer.controller.ControllerManager;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class ConversationController extends InputAdapter {
	
	private HashMap<Integer, Array<String>> conversations = new HashMap<Integer, Array<String>>();
	
	private static final int KEY_CONTINUE = Keys.SPACE;
	
	private PlatformerGame game;
	private int level;
	private int stage;
	private boolean advancePossible = false;
	private Entity entity;
	private ConversationConverter conversationConverter;

	public ConversationController(PlatformerGame game)
	{
		this.game = game;  
		conversationConverter = new ConversationConverter();
		conversations = conversationConverter.loadFromXML(Globals.LANG_EN);
	}
	public void init(int level, int stage, Entity entity) 
	{
		this.stage = stage; 
		this.level = level;
		
		// Maps levels 41 through 49 down by 40 so they reuse the text of levels 1 through 9; for
		// example 43 becomes 3, while 40 and 50 stay as they are.
		if(level > 40 && level < 50)
		{
			this.level = level - 40; //calculate converted level
		}
		this.entity = entity;
		advancePossible = true;
	}
	@Override
	public boolean keyDown(int keycode) {
		if(keycode == KEY_CONTINUE)
		{
			advance();
		}
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	public void advance()
	{
		if(!isAdvancePossible())
		{
			return;
		}
		String conv = conversations.get(level).get(stage-1);
		
		if(!conv.equalsIgnoreCase("#END#"))
		{
			entity.getRenderObject().animationCtrl.animate("cast", 1, 0.75f, 
					entity.getRenderObject().animListener, 0.1f);
			
			game.gameWorldScreen.getUiStage().updateConversation(conv);
		}else if(level==Globals.MAX_LEVEL){
			advancePossible = false;  
			game.playSFX(Assets.sfxFairy2); 
			game.gameWorldScreen.getUiStage().endConversation();

			entity.getRenderObject().animationCtrl.animate("blow", -1, 0.7f,
					entity.getRenderObject().animListener, 0.1f); 
		}else{
			advancePossible = false; 
			game.playSFX(Assets.sfxFairy2); 
			game.gameWorldScreen.getUiStage().endConversation();
			entity.getRenderObject().animationCtrl.animate("blow", 1, 0.75f,
					entity.getRenderObject().animListener, 0.1f);
		}	
		stage++;
		
	}
	public void endConversation() {
		Gdx.input.setInputProcessor(game.gameWorldScreen.getGamePlayCtrl());
		if(game.getCtrlManager()!=null)
		game.getCtrlManager().setState(ControllerManager.MOVEMENT);
		
		if(level != Globals.MAX_LEVEL)
			entity.onDestroy();

	}
	@Override
	public boolean touchDown(int x, int y, int pointerId, int button) {
		
		System.out.println("x,y="+x+","+y+"    ply x,y="+game.gameWorld.getPlayer().getBody().getPosition().x+","+game.gameWorld.getPlayer().getBody().getPosition().y); 
		
		if(button == Input.Buttons.LEFT)
		{
			advance();
		}
			
		return false;
	}
	public boolean isAdvancePossible() {
		return advancePossible;
	}
	public void setAdvancePossible(boolean advancePossible) {
		this.advancePossible = advancePossible;
	}

}
