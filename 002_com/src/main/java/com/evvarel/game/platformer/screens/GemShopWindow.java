/*
 * Shows a modal grid of six items that can be bought with gems. Clicking an item opens a Yes/No
 * confirmation, and confirming spends gems from game.progress and grants the item. When gems are
 * short, a second dialog either just informs the player or offers to open the cash shop, depending
 * on game.getPlatform(). The shop's atlas is loaded in the constructor and unloaded whenever the
 * window is hidden. The mainMenu flag decides where the cash shop opens.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class GemShopWindow extends Window {
 
	private Skin skin;

	private PlatformerGame game;
	private Image closeButton;
	/**
	 * True when the shop is opened from the main menu; openCashShop uses it to choose between the
	 * main menu's cash shop and one added over the game world's UI stage.
	 */
	private boolean mainMenu;


	public GemShopWindow(PlatformerGame game, String title, Skin skin, boolean mainMenu) {
		super("", skin, "empty");
		this.skin = skin;
		setModal(true);
		this.game = game; 
		this.mainMenu = mainMenu;
		// Loading comes first because createContent reads its item regions from
		// Assets.gemShopAtlas.
		load();
		createContent();
		
		
	} 
	
	private void createContent() {
		
		// Each item image calls askBuy with an item id and a gem cost. Id 99 marks the extra life,
		// and the other ids index game.progress.pots.
		Image gems2 = new Image(Assets.gemShopAtlas.findRegion("hp1"));
		gems2.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(0, 5);
				
			}
			
		}); 
		
		Image gems3 = new Image(Assets.gemShopAtlas.findRegion("hp3"));
		gems3.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(1, 10);
				
			}
			
		});
		
		Image gems4 = new Image(Assets.gemShopAtlas.findRegion("speed"));
		gems4.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(2, 10);
				
			}
			
		});
		
		Image gems5 = new Image(Assets.gemShopAtlas.findRegion("jump"));
		gems5.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(4, 10);
				
			}
			
		});
		
		Image gems1 = new Image(Assets.gemShopAtlas.findRegion("life"));
		gems1.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(99, 15);
				
			}
			
		});
		
		Image gems6 = new Image(Assets.gemShopAtlas.findRegion("invuln"));
		gems6.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("buy pressed");
				askBuy(3, 10);
				
			}
			
		});

		// The table has two rows of three: extra life and the two health pots first, then speed,
		// jump and invulnerability.
		Table table = new Table();

		table.row();
		
		table.add(gems1).pad(25).fillY();
		table.add(gems2).pad(25).fillY();
		table.add(gems3).pad(25).fillY();
		
		table.row();
		
		table.add(gems4).pad(25).fillY();
		table.add(gems5).pad(25).fillY();
		table.add(gems6).pad(25).fillY();
		
		
		add(table).fill();
		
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
	 * The confirmation text is picked from the id, and an id with no matching branch leaves it
	 * empty. Only "Yes" or Enter (result true) calls buy with the same id and cost; "No" and
	 * Escape do nothing.
	 */
	protected void askBuy(final int id, final int cost) {
		
		String str = "";
		
		if (id == 0) str = "Buy Small Health Pot for 5 Gems?";
		else if (id == 1) str = "Buy Large Health Pot for 10 Gems?";
		else if (id == 99) str = "Buy Extra Life for 15 Gems?";
		else if (id == 4) str = "Buy Jump Pot for 10 Gems?";
		else if (id == 3) str = "Buy Invulnerability Pot for 10 Gems?";
		else if (id == 2) str = "Buy Speed Pot for 10 Gems?";
		
		Dialog d = new Dialog("", skin, "dialog") {
			
			protected void result (Object object) {
				if ((Boolean)object == true) {
					buy(id, cost);
 
				} 
			}
		};
		
		// The defaults are set before the buttons are added, so both buttons get the side padding
		// and width.
		d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
		
		d.text("\n\n" + str + "\n\n")
		 
		.button("Yes", true) //sends "true" as the result
		.button("No", false)  //sends "false" as the result
		.key(Keys.ENTER, true)  //clicks the "true" button
		.key(Keys.ESCAPE, false)   //cancels; clicks the "false" button
		.show(getStage());
 
		d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
	}

	/**
	 * The balance is checked first; with too few gems nothing changes and nothing is saved.
	 * Otherwise the use is recorded in the session, the cost is subtracted, the item is granted
	 * and the progress is saved. Example: 12 gems buying a 10 gem pot leaves 2 and raises that
	 * pot's count by one, while 8 gems gives the not-enough dialog instead.
	 */
	protected void buy(int id, int cost) {

		if (game.progress.gems < cost) {
			Dialog d = new Dialog("", skin, "dialog") {
				
				// A true result opens the cash shop only when the platform is not 1, so on
				// platform 1 the OK button just closes the dialog.
				protected void result (Object object) {
					if ((Boolean)object == true) {
						// open cash shop
						if (game.getPlatform() != 1) openCashShop();
					} 
				}
			};
			
			d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
			
			// Platform 1 gets an OK-only message pointing to quests; other platforms get a Yes/No
			// offer to get more gems.
			if (game.getPlatform() == 1) {
				d.text("\n\nNot enough Gems to buy that item!\nYou can complete quests to make more gems.\n\n")
				
				.button("OK", true)  //clicks the "true" button
				.key(Keys.ENTER, true)  //clicks the "true" button
				.key(Keys.ESCAPE, false)   //cancels; clicks the "false" button
				.show(getStage());
			}
			else {
				d.text("\n\nNot enough Gems!\nDo you want to get more Gems?\n\n")
				
				.button("Yes", true) //sends "true" as the result
				.button("No", false)  //sends "false" as the result
				.key(Keys.ENTER, true)  //clicks the "true" button
				.key(Keys.ESCAPE, false)   //cancels; clicks the "false" button
			.show(getStage());
			}
			
		
			d.getButtonTable().defaults().padLeft(25).padRight(25).width(200);
			
			return;
		}

		game.session.updateGemShopUses();
		
		game.progress.gems = game.progress.gems - cost;
		// Id 99 adds a life instead of a pot. The lives display is refreshed only once the game
		// world's UI stage reports inited.
		if (id == 99) { 
			game.progress.lives++; 
			if (game.gameWorldScreen.getUiStage().inited)
				game.gameWorldScreen.getUiStage().updateLives(game.progress.lives);
		}
		else game.progress.pots[id] = game.progress.pots[id] +1;

		game.progress.saveProgress();
	} 
 
	/**
	 * From the main menu, the menu screen opens the shop. In game, a new CashShopWindow is stored
	 * in game.cashShopWindow, sized to the UI stage and centred on it; for example, a 1280 by 720
	 * stage gives a window of that size centred at (640, 360).
	 */
	protected void openCashShop() {
		if (mainMenu) {
			game.mainMenuScreen.openCashShop();
		}
		else {
			// open in game shop
			game.cashShopWindow = new CashShopWindow(game, "",  Assets.skin);
			game.cashShopWindow.setSize(game.gameWorldScreen.getUiStage().actualWidth, game.gameWorldScreen.getUiStage().actualHeight);
			game.cashShopWindow.setPosition(game.gameWorldScreen.getUiStage().actualWidth*0.5f, game.gameWorldScreen.getUiStage().actualHeight*0.5f, Align.center);
			game.cashShopWindow.setVisible(true);
			game.gameWorldScreen.getUiStage().stage.addActor(game.cashShopWindow);
		}
		
	}
 
	protected void addMore(int nr) {
	}

	/**
	 * Hiding runs through the setVisible override, which also unloads the shop's assets; clearing
	 * modal then lets input reach actors outside the window.
	 */
	private void closeWindow() {
		setVisible(false);
		setModal(false);
	}

	/**
	 * Any hide, not only the close button, unloads the gem shop assets before the actor is hidden.
	 */
	@Override
	public void setVisible(boolean b) {
		if (!b) {
			unload();
		}
		super.setVisible(b);
	}
	
	private void load() {
		Assets.loadGemShopAssets();
	}
	
	private void unload() {
		Assets.unLoadGemShopAssets();
	}

	/**
	 * Clipping is on only while this window draws, so content past its bounds is cut off.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}
}
