/*
 * Builds a hidden gem store window with four purchasable items and sends confirmed purchases to
 * the server. init must run first: it creates the window and adds it to the stage, and createGUI
 * then fills it, with each row showing a description, gem icon, price and Buy button. Each Buy
 * button passes a fixed item id, 1 to 4, to makePurchase. That id indexes
 * Globals.COST_GEM_STORE_ITEMS for both the row's price label and the confirmation text. On Yes, a
 * MakePurchase message is appended to the data client's TCP queue. purchaseResult later turns a
 * returned message's success flag into a result dialog.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class GemStoreWindow 
{
	public Window window;
	public Skin skin;	
	public Stage stage;
	private SylvassGame game;
	/**
	 * When true the "Get More Gems" button is left out, so the store cannot lead back to the main
	 * menu purchase flow.
	 */
	private boolean inGame;
	/**
	 * Padding in pixels applied around every cell in the store table and to the right of the
	 * bottom buttons.
	 */
	private static final int PAD = 5;
	private Table storeTable;
	
	public GemStoreWindow(Stage stage, Skin skin, SylvassGame game, boolean inGame)
	{
		this.stage = stage;
		this.skin = skin;
		this.game = game;
		this.inGame = inGame;
	}
	
	/**
	 * Creates the window with the skin's "window-round" background and the shared title font,
	 * sizes and places it from rect, and adds it to the stage hidden. It must be called before
	 * toggleVisible, which reads window.
	 */
	public void init(String title, Rectangle rect)
	{
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		window.setVisible(false);
		createGUI(title);
	}
	
	/**
	 * Requires window to exist already. Each call appends another store table and button row to
	 * it.
	 */
	public void createGUI(String title)
	{
		window.getTitleLabel().setText(title);
		
		storeTable = new Table(skin);
		storeTable.align(Align.topLeft);
		
		Label.LabelStyle textLabelStyle = new Label.LabelStyle();
		textLabelStyle.font = skin.getFont("default-font");
		
		Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
		titleLabelStyle.font = Assets.titleFont;
		
		// Only this icon is looked up in the atlas. The other three reuse its drawable in separate
		// Image actors, because a scene2d actor can sit in only one cell.
		Image slotGem = new Image(Assets.guiAtlas.findRegion("gem"));
		
		Table buySlotTable = new Table(skin);
		buySlotTable.align(Align.topLeft);
		TextButton buySlotButton = new TextButton(" Buy ", skin);
		Label buySlotTitleLabel = new Label("Character Slot", titleLabelStyle);
		// The price uses index 1, the same id the Buy listener passes to makePurchase, so the
		// shown price matches the one confirmed.
		Label buySlotCostLabel = new Label(""+ Globals.COST_GEM_STORE_ITEMS[1], textLabelStyle);
		buySlotCostLabel.setColor(Color.YELLOW);
		Label buySlotLabel = new Label("Add an additional character slot to your account.", textLabelStyle);
		// libGDX 1.11 wraps a label at its cell's width, so each text cell gets the row's width.
		buySlotLabel.setWrap(true);
		buySlotTable.row();
		buySlotTable.add(buySlotTitleLabel).align(Align.left);
		buySlotTable.row();
		// The 580-pixel width matches the 580-pixel cell this table is placed in on the store
		// table.
		buySlotTable.add(buySlotLabel).align(Align.left).width(580);
		
		Image premiumGem = new Image(slotGem.getDrawable());
		
		Table buyPremiumTable = new Table(skin);
		buyPremiumTable.align(Align.topLeft);
		TextButton buyPremiumButton = new TextButton(" Buy ", skin);
		Label buyPremiumTitleLabel = new Label("Premium Subscription", titleLabelStyle);
		Label buyPremiumCostLabel = new Label(""+ Globals.COST_GEM_STORE_ITEMS[2], textLabelStyle);
		buyPremiumCostLabel.setColor(Color.YELLOW);
		Label buyPremiumLabel = new Label("Upgrade your account to premium status for one month.\nPremium accounts recieve 25% bonus experience points.\nAll advertisement is removed for Premium accounts.", textLabelStyle);
		buyPremiumLabel.setWrap(true);
		buyPremiumTable.row();
		buyPremiumTable.add(buyPremiumTitleLabel).align(Align.left);
		buyPremiumTable.row();
		buyPremiumTable.add(buyPremiumLabel).align(Align.left).width(580);
		
		Image addsGem = new Image(slotGem.getDrawable());
		
		Table buyAddsTable = new Table(skin);
		buyAddsTable.align(Align.topLeft);
		TextButton buyAddsButton = new TextButton(" Buy ", skin);
		Label buyAddsTitleLabel = new Label("Remove Ads", titleLabelStyle);
		Label buyAddsCostLabel = new Label(""+ Globals.COST_GEM_STORE_ITEMS[3], textLabelStyle);
		buyAddsCostLabel.setColor(Color.YELLOW);
		Label buyAddsLabel = new Label("Permanently remove all advertisement.\nThis is applied for all your characters.", textLabelStyle);
		buyAddsLabel.setWrap(true);
		buyAddsTable.row();
		buyAddsTable.add(buyAddsTitleLabel).align(Align.left);
		buyAddsTable.row();
		buyAddsTable.add(buyAddsLabel).align(Align.left).width(580);
		
		Image xpGem = new Image(slotGem.getDrawable());
		
		Table buyXpTable = new Table(skin);
		buyXpTable.align(Align.topLeft);
		TextButton buyXpButton = new TextButton(" Buy ", skin);
		Label buyXpTitleLabel = new Label("Experience Boost", titleLabelStyle);
		Label buyXpCostLabel = new Label(""+ Globals.COST_GEM_STORE_ITEMS[4], textLabelStyle);
		buyXpCostLabel.setColor(Color.YELLOW);
		Label buyXpLabel = new Label("Permanently gain an experience boost of 10%.\nMax total experience boost is 50%.\nThis is applied for all your characters.", textLabelStyle);
		buyXpLabel.setWrap(true);
		buyXpTable.row();
		buyXpTable.add(buyXpTitleLabel).align(Align.left);
		buyXpTable.row();
		buyXpTable.add(buyXpLabel).align(Align.left).width(580);
		
		// Every row has colspans 8+1+1+2 = 12, so all four rows share one column grid. Rows appear
		// as premium, ads, slot, xp, which is not id order, so an item's id comes from its button
		// and not its position.
		storeTable.row();
		storeTable.add(buyPremiumTable).align(Align.topLeft).width(580).colspan(8).pad(PAD);
		storeTable.add(premiumGem).width(48).height(48).colspan(1).pad(PAD);
		storeTable.add(buyPremiumCostLabel).width(50).colspan(1).pad(PAD);
		storeTable.add(buyPremiumButton).width(100).colspan(2).pad(PAD);
		storeTable.row();
		// This row and those below it are fixed at 97 pixels high. The premium row above has no
		// height set and sizes to its three-line text.
		storeTable.add(buyAddsTable).align(Align.topLeft).width(580).height(97).colspan(8).pad(PAD);
		storeTable.add(addsGem).width(48).height(48).colspan(1).pad(PAD);
		storeTable.add(buyAddsCostLabel).width(50).colspan(1).pad(PAD);
		storeTable.add(buyAddsButton).width(100).colspan(2).pad(PAD);
		storeTable.row();
		storeTable.add(buySlotTable).align(Align.topLeft).width(580).height(97).colspan(8).pad(PAD);
		storeTable.add(slotGem).width(48).height(48).colspan(1).pad(PAD);
		storeTable.add(buySlotCostLabel).width(50).colspan(1).pad(PAD);
		storeTable.add(buySlotButton).width(100).colspan(2).pad(PAD);
		storeTable.row();
		storeTable.add(buyXpTable).align(Align.topLeft).width(580).height(97).colspan(8).pad(PAD);
		storeTable.add(xpGem).width(48).height(48).colspan(1).pad(PAD);
		storeTable.add(buyXpCostLabel).width(50).colspan(1).pad(PAD);
		storeTable.add(buyXpButton).width(100).colspan(2).pad(PAD);
		
		TextButton closeButton = new TextButton("Close", skin);
		TextButton moreGemsButton = new TextButton("Get More Gems", skin);
		
		window.row();
		// The colspan of 2 lets the store table span both button cells of the row below.
		window.add(storeTable).pad(PAD).align(Align.topLeft).width(800).height(460).colspan(2);
		window.row();
		
		if(!inGame)
		{
			window.add(moreGemsButton.align(Align.left)).align(Align.left).width(180).height(48).padRight(PAD);
		}
		
		// When inGame is true this is the only cell in the bottom row.
		window.add(closeButton.align(Align.right)).align(Align.right).width(160).height(48).padRight(PAD);
		
		// Listeners
		moreGemsButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				getMoreGems();
		}
		});
		
		// Ids 1 to 4 here must stay in step with the cost array indices used by the labels above.
		buySlotButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				makePurchase(1);
		}
		});
		
		buyPremiumButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				makePurchase(2);
		}
		});
		
		buyAddsButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				makePurchase(3);
		}
		});
		
		buyXpButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				makePurchase(4);
		}
		});
		
		closeButton.addListener(new ChangeListener() {
		public void changed (ChangeEvent event, Actor actor) {
				// The button can only be clicked while the window is shown, so this toggle hides
				// it.
				toggleVisible();
		}
		});
	}
	
	/**
	 * Hides the store before handing over to the main menu's gem purchase. The button that calls
	 * it is only placed when inGame is false.
	 */
	protected void getMoreGems()
	{
		toggleVisible();
		game.mainMenuScreen.buyGems();
	}
	
	/**
	 * itemId is final so the anonymous Dialog can capture it. Dialog calls result with the object
	 * of the pressed button, true for Yes and false for No. Nothing is queued for No, and the
	 * dialog hides itself after result returns.
	 */
	public void makePurchase(final int itemId)
	{
		 Dialog dialog = new Dialog("Confirm Purchase", Assets.skin, "dialog") {
		 public void result (Object obj) 
		 {
		 // A Yes button registered with true is needed here, because the unboxing cast fails on
		 // any object that is not a Boolean.
		 if((Boolean)obj == true)
		 	{
		 		DataNetwork.MakePurchase msg = new DataNetwork.MakePurchase();
				msg.userName = game.userName;
				msg.passWord = game.passWord;
				msg.itemId = itemId;
				// Sent as false. purchaseResult reads success from the message that comes back.
				msg.success = false;
				game.dataClient.getTcpQueue().addLast(msg);
		 	}
		}
		};
		// For example, makePurchase(3) shows COST_GEM_STORE_ITEMS[3], the same value as the Remove
		// Ads row's price label.
		dialog.text(" Are you sure that you want to purchase \n this item for " + Globals.COST_GEM_STORE_ITEMS[itemId] + " Gems? \n\n");
		dialog.button("  Yes  ", true);
		dialog.button("  No  ", false);
		dialog.show(stage);
	}
	
	/**
	 * Logs the outcome and shows a dialog chosen by msg.success. The OK button's empty result only
	 * lets the dialog close.
	 */
	public void purchaseResult(DataNetwork.MakePurchase msg)
	{
		Gdx.app.log("INF", "Purchase result, item id:" + msg.itemId + " = " + msg.success);
		 Dialog dialog = new Dialog("Transaction Result", Assets.skin, "dialog") {
		 public void result (Object obj) 
		 {
		 }
		 };
		 if(msg.success == true)
		 {
			 dialog.text(" Transaction completed Successfully! \n\n");
		 }
		 else
		 {
			 dialog.text(" Transaction Failed! \n Please make sure that you have enough Gems! \n\n");
		 }
		 dialog.button("  OK  ", true);
		dialog.show(stage);
	}
	
	/**
	 * Flips visibility only. Unlike InGameWindow.setVisible, it leaves the input processor
	 * unchanged.
	 */
	public void toggleVisible()
	{
		if(window.isVisible() == true)
			window.setVisible(false);
		else
			window.setVisible(true);
	}
}
