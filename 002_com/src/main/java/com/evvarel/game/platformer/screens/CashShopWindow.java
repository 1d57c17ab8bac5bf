/*
 * A modal shop window shows four gem packs in a row, each sending a purchase request with its own
 * index, plus a close image in the title area. Shop textures are loaded in the constructor before
 * the content reads from the shop atlas, and are unloaded whenever the window is hidden. equip
 * records the chosen potion in the game progress and refreshes the potion display on the game UI
 * stage. When the per-potion tables exist, it also highlights the matching row.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class CashShopWindow extends Window {
    private PlatformerGame game;
    private Image closeButton;
    private Skin skin;
    /**
     * Per-potion rows and their labels; equip only touches them when pot1Table is set.
     */
    private Table pot1Table;
    private Table pot3Table;
    private Table pot4Table;
    private Table pot5Table;
    private Table pot2Table;
    private Label amount1Label;
    private Label amount2Label;
    private Label amount3Label;
    private Label amount4Label;
    private Label amount5Label;
    private Label equip1Label;
    private Label equip2Label;
    private Label equip3Label;
    private Label equip4Label;
    private Label equip5Label;
    private Label add1Label;
    private Label add2Label;
    private Label add3Label;
    private Label add4Label;
    private Label add5Label;

    public CashShopWindow(PlatformerGame game, String title, Skin skin) {
        // The title argument is not passed on; the window uses the skin's "empty" style with a
        // blank title.
        super("", skin, "empty");
        this.skin = skin;
        setModal(true);
        this.game = game;
        // load must run before createContent, which looks up the gem regions in the shop atlas.
        this.load();
        this.createContent();
    }

    private void createContent() {

        Image gems1 = new Image(Assets.shopAtlas.findRegion("gems1"));
        Image gems2 = new Image(Assets.shopAtlas.findRegion("gems2"));
        Image gems3 = new Image(Assets.shopAtlas.findRegion("gems3"));
        Image gems4 = new Image(Assets.shopAtlas.findRegion("gems4"));
        Table table = new Table();
        table.row();
        table.add(gems1).pad(25.0f).fillY();
        table.add(gems2).pad(25.0f).fillY();
        table.add(gems3).pad(25.0f).fillY();
        table.add(gems4).pad(25.0f).fillY();
        this.add(table).fill();
        closeButton = new Image(Assets.closeTex);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("close pressed");
                closeWindow();
            }
        });

        gems1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Gem images map to indices 0 to 3 in left-to-right order, each passing 1 as the
                // second argument.
                PlatformerGame.getPlatformResolver().requestPurchase(0, 1);
            }
        });
        gems2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PlatformerGame.getPlatformResolver().requestPurchase(1, 1);
            }
        });
        gems3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PlatformerGame.getPlatformResolver().requestPurchase(2, 1);
            }
        });
        gems4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PlatformerGame.getPlatformResolver().requestPurchase(3, 1);
            }
        });

        // The close image goes into the title table, placed by its padding, rather than into the
        // content table.
        getTitleTable().add(closeButton).size(115f, 115f).padRight(50f).padTop(165f);
    }
    
    protected void addMore(int i){
        
    }

    public void equip(int i) {
        // i is 1-based here while the stored selection is 0-based, so equip(3) stores 2.
        game.progress.setSelectedPotion(i - 1);
        game.gameWorldScreen.getUiStage().updatePotions();
        // The progress update and UI refresh above still happen when the potion tables are absent.
        if (pot1Table == null) return;
        // All five rows are first reset to the dark background and "Equip" so that only one row
        // ends up highlighted; the nine-patch keeps 52 pixels at the left and right edges and 22
        // at the top and bottom unstretched.
        pot1Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex, 52, 52, 22, 22)));
        equip1Label.setText("Equip");
        pot2Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex, 52, 52, 22, 22)));
        equip2Label.setText("Equip");
        pot3Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex, 52, 52, 22, 22)));
        equip3Label.setText("Equip");
        pot4Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex, 52, 52, 22, 22)));
        equip4Label.setText("Equip");
        pot5Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableDarkTex, 52, 52, 22, 22)));
        equip5Label.setText("Equip");
         // Only i from 1 to 5 highlights a row; any other value leaves all five rows dark.
         if (i == 1){
            pot1Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex, 52, 52, 22, 22)));
            equip1Label.setText("Equiped");
        } else if (i == 2){
            pot2Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex, 52, 52, 22, 22)));
            equip2Label.setText("Equiped");
        } else if (i == 3){
            pot3Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex, 52, 52, 22, 22)));
            equip3Label.setText("Equiped");
        } else if (i == 4){
            pot4Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex, 52, 52, 22, 22)));
            equip4Label.setText("Equiped");
        } else if (i == 5){
            pot5Table.setBackground(new NinePatchDrawable(new NinePatch(Assets.tableLightTex, 52, 52, 22, 22)));
            equip5Label.setText("Equiped");
        }
    }

    private void closeWindow() {
        // Hiding goes through the overridden setVisible, so closing also unloads the shop assets.
        this.setVisible(false);
        this.setModal(false);
    }

    @Override
    public void setVisible(boolean b) {
        // Assets are unloaded on every hide, before the visibility changes; showing the window
        // again does not reload them.
        if (!b) this.unload();
        super.setVisible(b);
    }

    private void load() {
        Assets.loadShopAssets();
    }

    private void unload() {
        Assets.unLoadShopAssets();
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Clipping to the window bounds during drawing cuts off content that extends past the
        // window edge, and clipping is switched off again afterwards.
        setClip(true);

        super.draw(batch, parentAlpha);

        setClip(false);
    }

}
