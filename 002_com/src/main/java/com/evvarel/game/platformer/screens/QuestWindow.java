/*
 * Shows a modal window of quest icons built once from game.questManager's list. Open login, daily
 * and video quests get "accept" icons, and accepted daily and video quests get "current" icons.
 * Clicking an accept icon tells questManager to accept that quest, plays a sound, and either
 * removes the icon or swaps it in its table cell for the matching "current" icon. Current icons
 * reopen either a progress dialog or a video prompt, and the prompt's answer is sent to
 * game.session.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Quest;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class QuestWindow extends Window {
	private Skin skin;
	private Image closeButton;
	private Table contentTable;
    private PlatformerGame game;
    
    /**
     * Filled only by createContent before contentTable exists; the images are then copied into the
     * table in list order.
     */
    private Array<Image> quests = new Array<Image>();

	public QuestWindow(PlatformerGame game, String title, Skin skin) {
		super("", skin, "empty");
		this.skin = skin;
		this.setModal(true);
		this.game = game;
		createContent();
	}

	private void createContent() {
		// state 0: not yet accepted, state 1: accepted
		for(final Quest q : this.game.questManager.getQuests()) {
			if(q.category == 1  && q.state == 0) {
				final Image img = new Image(Assets.menuAtlas.findRegion("quest_login"));
				img.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						QuestWindow.this.game.questManager.acceptLoginBonus();
						img.remove();
						QuestWindow.this.game.playSFX(Assets.sfxFairy1);
					}
				});
				quests.add(img);
			}else if(q.category == 3  && q.state == 0){
				final Image img = new Image(Assets.menuAtlas.findRegion("quest_daily"));
				img.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						QuestWindow.this.game.questManager.acceptDailyQuest();
						QuestWindow.this.game.playSFX(Assets.sfxFairy1);
						showDailyQuestInfo(q);
						final Image img2 = new Image(Assets.menuAtlas.findRegion("current_daily"));
						img2.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								showDailyQuestInfo(q);
								QuestWindow.this.game.playSFX(Assets.sfxFairy2);
							}
						});
						// contentTable is read only when the icon is clicked, and by then
						// createContent has built it. Swapping the cell's actor keeps the new icon
						// in the same slot of the row.
						contentTable.getCell(img).setActor(img2);
					}
				});
				quests.add(img);
			}else if(q.category == 2  && q.state == 0){
				final Image img = new Image(Assets.menuAtlas.findRegion("quest_video"));
				img.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						QuestWindow.this.game.questManager.acceptDailyVideo();
						QuestWindow.this.game.playSFX(Assets.sfxFairy1);
						askOpenDailyVideo();
						final Image img2 = new Image(Assets.menuAtlas.findRegion("current_video"));
						img2.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								askOpenDailyVideo();
								QuestWindow.this.game.playSFX(Assets.sfxFairy2);
							}
						});
						contentTable.getCell(img).setActor(img2);
					}
				});
				quests.add(img);
			}else if(q.category == 3  && q.state == 1){
				final Image img = new Image(Assets.menuAtlas.findRegion("current_daily"));
				img.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						showDailyQuestInfo(q);
						QuestWindow.this.game.playSFX(Assets.sfxFairy2);
					}
				});
				quests.add(img);
			}else if(q.category == 2  && q.state == 1){
				final Image img = new Image(Assets.menuAtlas.findRegion("current_video"));
				img.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						askOpenDailyVideo();
						QuestWindow.this.game.playSFX(Assets.sfxFairy2);
					}
				});
				quests.add(img);
			}
		}
		contentTable = new Table();
		for(Image img : quests)
			contentTable.add(img).pad(25).fillY();
		add(contentTable).fill();
		closeButton = new Image(Assets.closeTex);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("close pressed");
				closeWindow();
			}
		});
		// The padding places the close image 50 units in from the title table's right side and 165
		// units down from its top.
		getTitleTable().add(closeButton).size(115f,115f).padRight(50f).padTop(165f);
	}

	/**
	 * Shows the quest's description from getDescForCat(q.subCategory) and its count as progress
	 * over goal, for example "3 / 10". The only button is OK, and result ignores the answer.
	 */
	protected void showDailyQuestInfo(final Quest q) {
		MyIconDialog d =new MyIconDialog("", skin, "dialog", new Image(Assets.menuAtlas.findRegion("quest"))) {
			@Override
			protected void result(Object object) {
			}
		};
		// Table defaults apply only to cells added after they are set, so these calls made before
		// text and button are the ones that style the message and OK cells.
		d.getButtonTable().defaults().padLeft(25f).padRight(25f).width(200f);
		d.getContentTable().defaults().center();
		d.text("\n     "+game.questManager.getDescForCat(q.subCategory)+"     \n\n"+q.progress+" / "+q.goal+"\n\n").button("OK", (Boolean) true).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
		.show(getStage());
		d.getContentTable().defaults().center();
		d.getButtonTable().defaults().padLeft(25f).padRight(25f).width(200f);
	}

	protected void askOpenDailyVideo() {
		// Yes or ENTER plays the daily video ad and records true with game.session; No or ESCAPE
		// records false.
		MyIconDialog d =new MyIconDialog("", skin, "dialog", new Image(Assets.menuAtlas.findRegion("video"))) {
			@Override
			protected void result(Object object) {
				if((Boolean)object)	{
					game.showDailyVideoAd();
					game.session.updateVideoMetric(true);
				}else
					game.session.updateVideoMetric(false);
			}
		};
		d.getButtonTable().defaults().padLeft(25f).padRight(25f).width(200f);
		d.getContentTable().defaults().center();
		d.text("\n    Watch a short video     \n\nGet a Free Gift!\n\n").button("Yes", (Boolean) true).button("No", (Boolean) false).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
		.show(getStage());
		d.getContentTable().defaults().center();
		d.getButtonTable().defaults().padLeft(25f).padRight(25f).width(200f);
	}

	/**
	 * Hides the window and clears modal; the window stays on its stage.
	 */
	private void closeWindow() {
		this.setVisible(false);
		setModal(false);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}

	public void init() {
	}
}
