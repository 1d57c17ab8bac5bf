/*
 * Lists rewards that are ready to collect as clickable images, built once from the quest manager's
 * quests when the window is created. Clicking a reward collects it through the quest manager,
 * removes its image and plays a sound. Then testForEmpty adds a "no more gifts" note once no
 * completed quests remain. If nothing is completed at creation, only a "No gifts available." label
 * is shown.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Quest;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class GiftWindow extends Window {
 
	private Skin skin;
	private PlatformerGame game;
	private Image closeButton;  

	/**
	 * Holds the reward images in quest order; all of them go into one table row.
	 */
	private Array<Image> gifts = new Array<Image>(); 
	private Table table;

	public GiftWindow(PlatformerGame game, String title, Skin skin) {
		super("", skin, "empty");
		this.skin = skin;
		setModal(true);
		this.game = game; 
		createContent();
	} 
	
	private void createContent() {
		
		// Rewards are built only when the quest manager reports at least one completed quest.
		if (game.questManager.getNrCompleted() > 0) {
			
		
			for (final Quest q : game.questManager.getQuests()) {
				
				// A quest gets an image only in state 2. Categories 1, 3 and 2 get the login,
				// daily and video collect images, each tied to its own collect call. Example: two
				// quests in state 2 with categories 1 and 3 give one row of two images.
				if (q.category == 1 && q.state == 2) {
					final Image img = new Image(Assets.menuAtlas.findRegion("collect_login"));
					img.addListener(new ClickListener() {
		
						@Override
						public void clicked(InputEvent event, float x, float y) {
							
							game.questManager.collectLoginBonus();
							img.remove();
							game.playSFX(Assets.sfxCollect6);
							
							testForEmpty();
	
							
						} 
						
					});
					gifts.add(img);
				}
				else if (q.category == 3 && q.state == 2) {
					final Image img = new Image(Assets.menuAtlas.findRegion("collect_daily"));
					img.addListener(new ClickListener() {
						
						@Override
						public void clicked(InputEvent event, float x, float y) {
							
							game.questManager.collectDailyQuest();
							img.remove();
							game.playSFX(Assets.sfxCollect6);
	
							
							testForEmpty();
						
						} 
						
					});
					gifts.add(img);
				}
				else if (q.category == 2 && q.state == 2) {
					final Image img = new Image(Assets.menuAtlas.findRegion("collect_video"));
					img.addListener(new ClickListener() {
		
						@Override
						public void clicked(InputEvent event, float x, float y) {
							
							game.questManager.collectDailyVideo();
							img.remove();
							game.playSFX(Assets.sfxCollect6);
	
							
	
							testForEmpty();
	
							
						} 
						
					});
					gifts.add(img);
				}
			}
			
	
			// This sets the table field that testForEmpty appends to. The listeners that call
			// testForEmpty exist only in this branch, so the field is always set when it is used.
			table = new Table();
			
			table.row();

			for (Image img : gifts) {
				table.add(img).pad(25).fillY(); 
			}
			
			add(table).fill();
		} 
		else {
			// A local table is enough here, since no gift listeners exist to call testForEmpty.
			Table table = new Table();
			table.row();
			Label label = new Label("No gifts available.", skin);
			label.setAlignment(1);
			label.setFontScale(2);
			table.add(label).pad(25).fillY(); 
			add(table).fill();
		}
		
		
		// close button
		closeButton = new Image(Assets.closeTex);
		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("close pressed");
				closeWindow();
				
			}
			
		});
		 
		getTitleTable().add(closeButton).size(115, 115).padRight(50).padTop(165);
	}
 

	/**
	 * This returns early while any completed quest remains, so the note appears only after the
	 * last reward is collected.
	 */
	protected void testForEmpty() {
		if (game.questManager.getNrCompleted() > 0) return;
		
		Label label = new Label("No more gifts at this time.", skin);
		label.setAlignment(1);
		label.setFontScale(2);
		table.add(label).pad(25).fillY(); 
	}

	private void closeWindow() {
		setVisible(false);
		setModal(false);
	}
 
	@Override
	public void draw(Batch batch, float parentAlpha) {
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}

}
