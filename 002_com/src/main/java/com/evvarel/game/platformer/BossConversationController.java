/*
 * Holds scripted boss dialogue keyed by level and steps through it while installed as the input
 * processor, advancing on the space bar or a left mouse press. Each level's list is a run of lines
 * broken by "#END#" markers. init picks the level, a 1-based stage and the boss entity. Each
 * advance shows the line at stage-1 in the UI stage, plays a cast animation and a sound chosen by
 * the boss model, then increments stage. Consuming an "#END#" marker blocks further advances and
 * tells the UI to end the boss conversation. endConversation then hands input back to gameplay,
 * switches the controller manager to movement and activates the boss AI.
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

public class BossConversationController extends InputAdapter {
		
	/**
	 * Maps a level number to its line list and is filled once by setupConversations. advance
	 * indexes the looked-up list directly, so the level given to init needs an entry here: 5, 9,
	 * 12, 13, 21, 25, 29, 33, 37, 99, 505 or 510.
	 */
	private HashMap<Integer, Array<String>> conversations = new HashMap<Integer, Array<String>>();
	private Array<String> level_5 = new Array<String>();
	private Array<String> level_9 = new Array<String>();
	private Array<String> level_12 = new Array<String>();
	private Array<String> level_13 = new Array<String>();
	private Array<String> level_21 = new Array<String>();
	private Array<String> level_25 = new Array<String>();
	private Array<String> level_29 = new Array<String>();
	private Array<String> level_33 = new Array<String>();
	private Array<String> level_99 = new Array<String>();
	private Array<String> level_505 = new Array<String>();
	private Array<String> level_510 = new Array<String>();
	
	
	/**
	 * keyDown advances only on this key; other keys are ignored.
	 */
	private static final int KEY_CONTINUE = Keys.SPACE;
	
	private PlatformerGame game;
	private int level;
	/**
	 * Holds a 1-based position in the current level's list; advance reads index stage-1 and then
	 * increments it.
	 */
	private int stage;
	/**
	 * Set to true by init and to false once an "#END#" marker is consumed, so later presses return
	 * early until init runs again.
	 */
	private boolean advancePossible = false;
	private Entity entity;
	/**
	 * Stays true only until the first advance after init, which lets doSignalSound pick the goblin
	 * intro sound for the opening line and the regular goblin sound after it.
	 */
	private boolean firstAdvance;
	private Array<String> level_37 = new Array<String>();

	public BossConversationController(PlatformerGame game)
	{
		this.game = game;
		setupConversations();
	}
	/**
	 * Every list ends in "#END#", which advance treats as a stop signal rather than text. Level 25
	 * packs three conversations into one list, and \n inside a line splits it across display rows.
	 */
	private void setupConversations() {
		
		level_5.add("Screeeeeech!!!"); 
		level_5.add("Screeeeeeeech!!!");
		level_5.add("#END#");
		conversations.put(5, level_5);
		
		// Wolf
		level_9.add("Hooooowl");
		level_9.add("Hooooooooowl");
		level_9.add("#END#");
		conversations.put(9, level_9);
		
		level_12.add("Screeeeeeeech!!!");
		level_12.add("#END#");
		conversations.put(12, level_12);
		
		level_13.add("You have done enough damage in this forest!");
		level_13.add("Now me and my minions will make you pay!");
		level_13.add("#END#");
		conversations.put(13, level_13);
		
		level_510.add("Screeeeeeeech!!!");
		level_510.add("#END#");
		conversations.put(510, level_510);

		
		level_21.add("Ahhhh... You must be that puny human Loki told me about.\nYou must be very foolish or very brave to dare go after a god.\nMy master is much to cunning to let a tiny mortal like you get in his way.");
		level_21.add("Your meddling in my masters business ends here and now!\nPrepare to meet your maker!");
		level_21.add("#END#");
		conversations.put(21, level_21);
		
		level_25.add("So the famous hero has finally caught up with me.\nYou sure are persistent, i'll give you that.");
		level_25.add("I can not believe you got past my traps and the Ice Guardian..\nIt doesn't matter anyway.. It is too late\nI can not stop the corruption even if I wanted to!");
		level_25.add("#END#");
		level_25.add("Arrgh... are you still following me?\nTurn around at once or you will be sorry!");
		level_25.add("#END#");
		level_25.add("Heh, it looks like you got me cornered..");
		level_25.add("Please don't hurt me, I am sure we can make a deal?\nI can give you gold. Lots of gold!?");
		level_25.add("#END#");
		conversations.put(25, level_25);
		
		// Surt
		level_29.add("You stand before Surt!\nChampion of the fiery realm and future slayer of gods.");
		level_29.add("Leave now or prepare to be pulverized!\nRaaaarggh!");
		level_29.add("#END#");
		conversations.put(29, level_29);
		
		
		level_33.add("None shall pass!");
		level_33.add("#END#");
		conversations.put(33, level_33);
		
		// final boss - ending
		level_37.add("Ahh the presumed Hero of Ages\ufffd");
		level_37.add("The legends say that you are the one that can stop the Twilight of the Gods\nand the end of the worlds. Lucky for me I do not believe in myths..");
		level_37.add(" I, the great Fafnir who have imprisoned the mighty gods and tricked\nthe god of trickery is too strong and too cunning to be the puppet of fate!");
		level_37.add("Die mortal!!!");
		level_37.add("#END#");
		conversations.put(37, level_37);
		
		level_99.add("Testing");
		level_99.add("#END#");
		conversations.put(99, level_99);
		
		level_505.add("Screeeeeeeech!!!"); 
		level_505.add("#END#");
		conversations.put(505, level_505);
		
	}
	/**
	 * Must run before advance. For level 25, stage 1 starts at "So the famous hero...", stage 4 at
	 * "Arrgh..." and stage 6 at "Heh...", because index = stage-1 lands on each conversation's
	 * first line. Resetting both flags lets one controller instance be reused for every boss.
	 */
	public void init(int level, int stage, Entity entity)
	{
		this.stage = stage;
		this.level = level;
		this.entity = entity;
		advancePossible = true;
		firstAdvance = true;
	}
	/**
	 * Returns false so the key event is not reported as consumed.
	 */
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
		// Example: level 12 with stage 1 shows index 0, "Screeeeeeeech!!!", and stage becomes 2.
		// The next press reads index 1, "#END#", closes the conversation and leaves stage at 3.
		String conv = conversations.get(level).get(stage-1);
		
		if(!conv.equalsIgnoreCase("#END#"))
		{

			entity.getRenderObject().animationCtrl.animate("cast", 1, 0.75f, 
					entity.getRenderObject().animListener, 0.1f);
			System.out.println(">"+conv);
			
			game.gameWorldScreen.getUiStage().updateConversation(conv);
		}else { 
			// Cleared so presses after the marker return early instead of reading past it.
			advancePossible = false;  
			game.gameWorldScreen.getUiStage().endBossConversation();	
			entity.getRenderObject().animationCtrl.animate("cast", 1, 0.75f,
			entity.getRenderObject().animListener, 0.1f);  
		}	
		
		// Runs for text lines and for the end marker alike, so the boss makes its sound once per
		// press.
		doSignalSound();
		
		stage++; 
		firstAdvance = false;
		 
	}
	
	/**
	 * Chooses the sound by the first substring found in the boss model name, tested in the order
	 * shown. A name that matches none of them plays nothing.
	 */
	private void doSignalSound() {
 
		if(entity.getRenderObject().modelName.contains("plant"))
		{ 
			game.playSFX(Assets.sfxPlantSignal);
		}
		else if(entity.getRenderObject().modelName.contains("wolf"))
		{
			game.playSFX(Assets.sfxWolfSignal); 
		}
		else if(entity.getRenderObject().modelName.contains("treant"))
		{
			game.playSFX(Assets.sfxTreeantSignal); 
		}
		else if(entity.getRenderObject().modelName.contains("ice_guard"))
		{
			game.playSFX(Assets.sfxIceSignal);
		}
		else if(entity.getRenderObject().modelName.contains("golem"))
		{
			game.playSFX(Assets.sfxGolemSignal); 
		}
		else if(entity.getRenderObject().modelName.contains("dragon"))
		{
			game.playSFX(Assets.sfxDragonSignal); 
		}
		else if(entity.getRenderObject().modelName.contains("goblin"))
		{
			// firstAdvance is still true only on the first press after init, because advance
			// clears it after calling this method.
			if(firstAdvance)
				game.playSFX(Assets.sfxGoblinIntro); 
			else
				game.playSFX(Assets.sfxGoblinSignal); 
		} 
	}
	/**
	 * Gives input back to the gameplay controller, sets the controller manager to movement when
	 * one exists, and activates the boss entity's AI.
	 */
	public void endConversation() {
		
		Gdx.input.setInputProcessor(game.gameWorldScreen.getGamePlayCtrl());
		if(game.getCtrlManager()!=null)
			game.getCtrlManager().setState(ControllerManager.MOVEMENT);
	
		entity.getAI().activate();
	}
	@Override
	public boolean touchDown(int x, int y, int pointerId, int button) {
		
		// Logs the touch coordinates and the player body position to the console on every press,
		// whatever the button.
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
