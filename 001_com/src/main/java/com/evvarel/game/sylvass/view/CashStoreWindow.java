/*
 * init creates a hidden window on the given stage, and createGUI fills it with one row per store
 * product: a gem icon, the gem count, the price and a Buy button. toggleVisible flips visibility
 * and is also what Close calls. Buy only logs the product id and forwards it to the platform
 * resolver; the window keeps no purchase state.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * Store window selling gem packs for real money. Buy hands the product id to the platform
 * resolver, whose answer comes back through SylvassGame.purchaseCurrencyResult.
 */
public class CashStoreWindow {
	public Window window;
	public Skin skin;
	public Stage stage;
	private SylvassGame game;
	private static final int PAD = 5;

	public CashStoreWindow(Stage stage, Skin skin, SylvassGame game) {
		this.stage = stage;
		this.skin = skin;
		this.game = game;
	}

	/**
	 * The window is built hidden and attached to the stage; toggleVisible shows it.
	 */
	public void init(String title, Rectangle rect) {
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		// Hidden right after being added, so the window is on the stage from the start and is
		// afterwards only toggled.
		window.setVisible(false);
		createGUI();
	}

	/**
	 * Pack i sells GEM_ITEMS[i] gems as product STORE_ITEMS[i]. COST_CASH_STORE_ITEMS starts with
	 * an unused 0, so its price is entry i + 1.
	 */
	private void createGUI() {
		Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
		titleLabelStyle.font = Assets.titleFont;

		Table storeTable = new Table(skin);
		storeTable.align(Align.top);
		// The loop runs over STORE_ITEMS, so GEM_ITEMS needs at least as many entries and
		// COST_CASH_STORE_ITEMS one more, or the lookups throw ArrayIndexOutOfBoundsException.
		// With 3 products, prices are read at indexes 1, 2 and 3.
		for (int i = 0; i < Globals.STORE_ITEMS.length; i++) {
			// Copied into a final local so that each anonymous listener captures its own product
			// id.
			final String productId = Globals.STORE_ITEMS[i];
			Label gemsLabel = new Label(Globals.GEM_ITEMS[i] + " Skull Gems", titleLabelStyle);
			Label costLabel = new Label("$" + Globals.COST_CASH_STORE_ITEMS[i + 1], skin);
			costLabel.setColor(Color.YELLOW);
			TextButton buyButton = new TextButton(" Buy ", skin);
			buyButton.addListener(new ChangeListener() {
				public void changed(ChangeEvent event, Actor actor) {
					Gdx.app.log("IAB", "Requesting purchase of " + productId);
					// Reached statically, not through this window's game field.
					SylvassGame.getPlatformResolver().requestPurchase(productId);
				}
			});
			storeTable.row();
			storeTable.add(new Image(Assets.guiAtlas.findRegion("gem"))).width(48).height(48).pad(PAD);
			storeTable.add(gemsLabel).align(Align.left).width(480).pad(PAD);
			storeTable.add(costLabel).width(80).pad(PAD);
			storeTable.add(buyButton).width(100).pad(PAD);
		}

		TextButton closeButton = new TextButton("Close", skin);
		closeButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				toggleVisible();
			}
		});

		window.row();
		window.add(storeTable).pad(PAD).align(Align.top).width(800).height(460);
		window.row();
		window.add(closeButton).align(Align.right).width(160).height(48).padRight(PAD);
	}

	public void toggleVisible() {
		window.setVisible(!window.isVisible());
	}
}
