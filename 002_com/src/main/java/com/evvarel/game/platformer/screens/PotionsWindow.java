/*
 * Shows a modal shop dialog with five potion rows, each with the owned count, a description, an
 * Equip button and an Add button. Add runs askBuy, and its Yes answer runs buy, which spends gems
 * from game.progress, raises a potion count or the lives, refreshes the row label and the in-game
 * UI, and saves progress; when gems fall short it offers the cash shop instead. Equip stores the
 * choice in game.progress and restyles the rows so only the picked one is lit. Counts live in
 * game.progress.pots, which the UI stage also reads, and the labels here are re-read from it
 * whenever the window is made visible.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class PotionsWindow extends Dialog {
	private Skin skin;
	private Image closeButton;
	private Label add1Label;
	private Label add2Label;
	private Label add3Label;
	private Label add4Label;
	private Label add5Label;
	private Label equip1Label;
	private Label equip2Label;
	private Label equip3Label;
	private Label equip4Label;
	private Label equip5Label;
	/**
	 * Count labels: amountNLabel shows game.progress.getPots(N-1), so row numbers are 1-based
	 * while pot ids are 0-based.
	 */
	private Label amount1Label;
	private Label amount2Label;
	private Label amount3Label;
	private Label amount4Label;
	private Label amount5Label;
	/**
	 * Row tables are kept as fields so equip can swap their backgrounds between dark (not
	 * selected) and light (selected).
	 */
	private Table pot1Table;
	private Table pot2Table;
	private Table pot3Table;
	private Table pot4Table;
	private Table pot5Table;

	private PlatformerGame game;

	/**
	 * The dialog is built with an empty title. createContent runs last because it reads
	 * game.progress, so game must already be set.
	 */
	public PotionsWindow(PlatformerGame game, String title, Skin skin) {
		super("", skin);
		this.skin = skin;
		setModal(true);
		this.game = game;
		createContent();
	}
	private void createContent() {
		// Counts are read once here, and setVisible(true) and buy refresh them later.
		this.amount1Label = new Label("x "+game.progress.getPots(0), skin);
		equip1Label = new Label("Equip", skin, "green_button");
		equip1Label.setAlignment(Align.center);
		equip1Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				equip(1);
			}
		});
		this.add1Label = new Label("Add", skin, "green_button");
		add1Label.setAlignment(Align.center);
		add1Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 // Row 1 costs 5 gems and every other row passes 10. The id handed to askBuy is
				 // the row number minus one, the same index used for pots.
				 askBuy(0, 5);
			}
		});
		this.amount2Label = new Label("x "+game.progress.getPots(1), skin);
		equip2Label = new Label("Equip", skin, "green_button");
		equip2Label.setAlignment(Align.center);
		equip2Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				equip(2);
			}
		});
		this.add2Label = new Label("Add", skin, "green_button");
		add2Label.setAlignment(Align.center);
		add2Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 askBuy(1, 10);
			}
		});
		this.amount4Label = new Label("x "+game.progress.getPots(3), skin);
		equip4Label = new Label("Equip", skin, "green_button");
		equip4Label.setAlignment(Align.center);
		equip4Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				equip(4);
			}
		});
		this.add4Label = new Label("Add", skin, "green_button");
		add4Label.setAlignment(Align.center);
		add4Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 askBuy(3, 10);
			}
		});
		this.amount3Label = new Label("x "+game.progress.getPots(2), skin);
		equip3Label = new Label("Equip", skin, "green_button");
		equip3Label.setAlignment(Align.center);
		equip3Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				equip(3);
			}
		});
		this.add3Label = new Label("Add", skin, "green_button");
		add3Label.setAlignment(Align.center);
		add3Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 askBuy(2, 10);
			}
		});
		this.amount5Label = new Label("x "+game.progress.getPots(4), skin);
		equip5Label = new Label("Equip", skin, "green_button");
		equip5Label.setAlignment(Align.center);
		equip5Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				equip(5);
			}
		});
		this.add5Label = new Label("Add", skin, "green_button");
		add5Label.setAlignment(Align.center);
		add5Label.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 askBuy(4, 10);
			}
		});

		row();
		pot1Table = new Table();
		// The NinePatch margins are 52 left, 52 right, 22 top and 22 bottom, so the corners keep
		// their size while the middle stretches to the 144-unit row height set on the cell.
		pot1Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		pot1Table.row();
		pot1Table.add(new Image(Assets.potion1Tex));
		pot1Table.add(amount1Label).width(100f).padLeft(20f);
		pot1Table.add(new Label("Health Potion\nRestores one hearth.", skin)).width(500f).padLeft(10f);
		pot1Table.add(equip1Label).padLeft(20f).size(162f,100f);
		pot1Table.add(add1Label).padLeft(20f).size(142f,100f);
		// fillX makes each row as wide as the widest one, so all five backgrounds line up.
		add(pot1Table).fillX().height(144f);
		row();
		pot2Table = new Table();
		pot2Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		pot2Table.row();
		pot2Table.add(new Image(Assets.potion2Tex));
		pot2Table.add(amount2Label).width(100f).padLeft(20f);
		pot2Table.add(new Label("Rejuvenation Potion\nRestores three hearths.", skin)).width(500f).padLeft(10f);
		pot2Table.add(equip2Label).padLeft(20f).size(162f,100f);
		pot2Table.add(add2Label).padLeft(20f).size(142f,100f);
		add(pot2Table).fillX().height(144f);
		row();
		pot3Table = new Table();
		pot3Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		pot3Table.row();
		pot3Table.add(new Image(Assets.potion4Tex));
		pot3Table.add(amount3Label).width(100f).padLeft(20f);
		pot3Table.add(new Label("Speed Potion\nIncreased speed for a short time.", skin)).width(500f).padLeft(10f);
		pot3Table.add(equip3Label).padLeft(20f).size(162f,100f);
		pot3Table.add(add3Label).padLeft(20f).size(142f,100f);
		add(pot3Table).fillX().height(144f);
		row();
		pot4Table = new Table();
		pot4Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		pot4Table.row();
		pot4Table.add(new Image(Assets.potion3Tex));
		pot4Table.add(amount4Label).width(100f).padLeft(20f);
		pot4Table.add(new Label("Invulnerability Potion\nInvulnerability for a short time.", skin)).width(500f).padLeft(10f);
		pot4Table.add(equip4Label).padLeft(20f).size(162f,100f);
		pot4Table.add(add4Label).padLeft(20f).size(142f,100f);
		add(pot4Table).fillX().height(144f);
		row();
		pot5Table = new Table();
		pot5Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		pot5Table.row();
		pot5Table.add(new Image(Assets.potion5Tex));
		pot5Table.add(amount5Label).width(100f).padLeft(20f);
		pot5Table.add(new Label("Power Potion\nHigher jumps for a short time.", skin)).width(500f).padLeft(10f);
		pot5Table.add(equip5Label).padLeft(20f).size(162f,100f);
		pot5Table.add(add5Label).padLeft(20f).size(142f,100f);
		add(pot5Table).fillX().height(144f);
		closeButton = new Image(Assets.closeTex);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("close pressed");
				closeWindow();
			}
		});
		// The negative right and top padding push the close image 107 units past the title table's
		// right edge and 32 units past its top edge.
		getTitleTable().add(closeButton).size(115f,115f).padRight(-107f).padTop(-32f);
	}
	protected void addMore(int id) {
	}
	/**
	 * This is only the confirmation step. The price in the message is fixed text per id, while
	 * cost is what buy deducts. An id that is not listed leaves the message empty.
	 */
	protected void askBuy(final int id, final int cost) {
		String message = "";
		if(id==0)
			message = "Buy Small Health Pot for 5 Gems?";
		else if(id == 1)
			message = "Buy Large Health Pot for 10 Gems?";
		else if(id == 99)
			message = "Buy Extra Life for 15 Gems?";
		else if(id == 4)
			message = "Buy Jump Pot for 10 Gems?";
		else if(id == 3)
			message = "Buy Invulnerability Pot for 10 Gems?";
		else if(id == 2)
			message = "Buy Speed Pot for 10 Gems?";
		// Yes and ENTER return true and start buy with the captured id and cost; No and ESCAPE
		// return false and close with no change.
		new Dialog("", skin, "dialog") {
			@Override
			protected void result(Object object) {
				if((Boolean)object)		buy(id, cost);
			}
		}.text("\n\n"+message+"\n\n").button("Yes", (Boolean) true).button("No", (Boolean) false).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
		.show(getStage());
	}

	protected void buy(int id, int cost) {
		// The check is strictly less-than, so holding exactly the cost is enough: 10 gems buys a
		// 10-gem pot and leaves 0.
		if(game.progress.gems < cost) {
			// Declining here just closes the prompt; Yes opens a freshly built cash shop window.
			new Dialog("", skin, "dialog") {
				@Override
				protected void result(Object object) {
					if((Boolean)object)	openCashShop();
				}
			}.text("\n\nNot enough Gems!\nDo you want to get more Gems?\n\n").button("Yes", (Boolean) true).button("No", (Boolean) false).key(Keys.ENTER, true).key(Keys.ESCAPE, false).show(getStage());
		}else {
			// Example: 12 gems and a cost of 10 leave 2, and the gem counter on the UI stage is
			// updated at once.
			game.progress.gems-=cost;
			game.gameWorldScreen.getUiStage().updateGems(game.progress.gems);
			// Id 99 buys a life instead of a potion and never touches the pots array.
			if(id == 99) {
				game.progress.lives++;
				game.gameWorldScreen.getUiStage().updateLives(game.progress.lives);
			}else {
				// Ids are mapped back to rows by hand: id 2 updates amount3Label and id 3 updates
				// amount4Label, matching how the rows call askBuy in createContent. For example,
				// pots[1] going from 3 to 4 makes row 2 read "x 4".
				game.progress.pots[id]++;
				if(id==0)
					amount1Label.setText("x "+game.progress.getPots(0));
				else if(id==1)
					amount2Label.setText("x "+game.progress.getPots(1));
				else if(id==4)
					amount5Label.setText("x "+game.progress.getPots(4));
				else if(id==3)
					amount4Label.setText("x "+game.progress.getPots(3));
				else if(id==2)
					amount3Label.setText("x "+game.progress.getPots(2));
				game.gameWorldScreen.getUiStage().updatePotions();
			}
			// Progress is saved only after a completed purchase; the not-enough-gems path writes
			// nothing.
			game.progress.saveProgress();
		}
	}
	/**
	 * Builds a new cash shop window on every call and stores it in game.cashShopWindow. The window
	 * is sized to the UI stage and centred on it.
	 */
	protected void openCashShop() {
		game.cashShopWindow = new CashShopWindow(game, "", Assets.skin);
		game.cashShopWindow.setSize(game.gameWorldScreen.getUiStage().actualWidth, game.gameWorldScreen.getUiStage().actualHeight);
		// Align.center places the window's centre, not its corner, at half the stage width and
		// half the stage height.
		game.cashShopWindow.setPosition(game.gameWorldScreen.getUiStage().actualWidth*.5f,game.gameWorldScreen.getUiStage().actualHeight*.5f, Align.center);
		game.cashShopWindow.setVisible(true);
		// The window is added through the game screen's UI stage rather than through this dialog's
		// getStage().
		game.gameWorldScreen.getUiStage().stage.addActor(game.cashShopWindow);
	}
	/**
	 * potion is the 1-based row number (1 to 5), and it is stored as potion-1 so the selection
	 * uses the same 0-based index as pots. Every row is first reset to a dark background and
	 * "Equip", and then the matching row gets the light background and "Equiped". A value outside
	 * 1 to 5 leaves all rows dark, though the stored index is still potion-1.
	 */
	public void equip(int potion) {
		game.progress.setSelectedPotion(potion-1);
		// updatePotions lets the in-game UI pick up the new selection immediately.
		game.gameWorldScreen.getUiStage().updatePotions();
		pot1Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		equip1Label.setText("Equip");
		pot2Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		equip2Label.setText("Equip");
		pot3Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		equip3Label.setText("Equip");
		pot4Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		equip4Label.setText("Equip");
		pot5Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex,52,52,22,22)));
		equip5Label.setText("Equip");
		if(potion==1) {
			pot1Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex,52,52,22,22)));
			equip1Label.setText("Equiped");
		}else if(potion==2) {
			pot2Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex,52,52,22,22)));
			equip2Label.setText("Equiped");
		}else if(potion==3) {
			pot3Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex,52,52,22,22)));
			equip3Label.setText("Equiped");
		}else if(potion==4) {
			pot4Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex,52,52,22,22)));
			equip4Label.setText("Equiped");
		}else if(potion==5) {
			pot5Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex,52,52,22,22)));
			equip5Label.setText("Equiped");
		}
	}
	/**
	 * Hiding goes through the setVisible override with false, so no counts are refreshed. The
	 * window stays on its stage, and clearing modal stops it from holding input.
	 */
	private void closeWindow() {
		this.setVisible(false);
		setModal(false);
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible) {
			System.out.println("updating postions display");
			amount1Label.setText("x "+game.progress.getPots(0));
			amount2Label.setText("x "+game.progress.getPots(1));
			amount3Label.setText("x "+game.progress.getPots(2));
			amount4Label.setText("x "+game.progress.getPots(3));
			amount5Label.setText("x "+game.progress.getPots(4));
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Clipping is switched on only while the window and its children draw, so their output is
		// cut to the window's bounds, and then it is switched off again.
		setClip(true);
		super.draw(batch, parentAlpha);
		setClip(false);
	}
}
