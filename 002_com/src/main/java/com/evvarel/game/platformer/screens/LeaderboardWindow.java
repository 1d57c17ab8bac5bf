/*
 * Shows a modal window with a three-column table of rank, name and score, with a header row and
 * one row per LeaderboardData entry. The constructor builds it from the given data, and
 * updateTable later clears and rebuilds the same layout from new data, so the two must stay in
 * step to keep the columns matching. The close button only hides the window.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.userstats.LeaderboardData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class LeaderboardWindow extends Window {
	
	private Image closeButton; 
	private PlatformerGame game;
	private Skin skin;
	private Array<LeaderboardData> data = new Array<LeaderboardData>(); 
	private Table table;

	public LeaderboardWindow(PlatformerGame game, String title, Skin skin, Array<LeaderboardData> data) {
		super(title, skin);
		this.skin = skin;
		this.game = game;
		
		setModal(true);
		
		createUI(data);
	}
	
	private void createUI(Array<LeaderboardData> data) {
		table = new Table(skin);
		
		closeButton = new Image(Assets.closeTex);
		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("close pressed");
				close();
				
			}
			
		});
		 
		// The close button goes in the title table, which here also holds the given title.
		getTitleTable().add(closeButton).size(115, 115).padRight(-107).padTop(-32);
		
		table.row();
		table.add(new Label("Rank", skin)).padRight(20).width(150).align(Align.center);
		table.add(new Label("Name", skin)).padRight(500).align(Align.center);
		table.add(new Label("Score", skin)).width(200).align(Align.center);
		
		// Example: three entries give four rows, the header plus one per entry, with rank and
		// score right-aligned and names left-aligned.
		for (int i = 0; i < data.size; i++) {
			table.row();
			table.add(new Label(""+data.get(i).rank, skin)).padRight(20).align(Align.right);
			table.add(new Label(data.get(i).name, skin)).padRight(20).align(Align.left);
			table.add(new Label(""+data.get(i).score, skin)).align(Align.right);
		}
		
		add(table);
	}

	/**
	 * Only hides the window; the table stays in place for a later updateTable.
	 */
	protected void close() {
		setVisible(false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}

	/**
	 * Clearing removes the header along with the rows, which is why the header is added again
	 * before the entries. An empty array leaves only the header.
	 */
	public void updateTable(Array<LeaderboardData> data) {
		// clear old
		table.clear();
		
		table.row();
		table.add(new Label("Rank", skin)).padRight(20).width(150).align(Align.center);
		table.add(new Label("Name", skin)).padRight(500).align(Align.center);
		table.add(new Label("Score", skin)).width(200).align(Align.center);
		
		for (int i = 0; i < data.size; i++) {
			table.row();
			table.add(new Label(""+data.get(i).rank, skin)).padRight(20).align(Align.right);
			table.add(new Label(data.get(i).name, skin)).padRight(20).align(Align.left);
			table.add(new Label(""+data.get(i).score, skin)).align(Align.right);
		}
		
	}

}
