/*
 * Builds a modal defeat dialog and, around it, hidden images and labels that are added straight to
 * the game world's UI stage rather than into the dialog, placed relative to the anchor point given
 * at construction. Clicking the shop image opens the gem shop, and the close image in the title
 * row hides the dialog. askBuy shows a Yes/No prompt whose Yes answer calls buy, which either
 * spends gems and saves progress or offers the cash shop when gems run short.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class DefeatWindow extends Dialog {

    public static final float DEFEAT_WINDOW_WIDTH = 550f;
    /**
     * Anchor point set by the constructor before any actor is created; each actor placed on the UI
     * stage is positioned as an offset from it.
     */
    public float DEFEAT_WINDOW_X = 0f;
    public float DEFEAT_WINDOW_Y = 0f;
    public static final float DEFEAT_WINDOW_HEIGHT = 450f;
    private Skin skin;

    private PlatformerGame game;
    private Image closeButton;
    private Image shopImage;
    private Label livesLabel;
    private Label livesTextLabel;
    private Image restartImage;
    private Image mapImage;


    /**
     * The title argument is not used, so the dialog always gets an empty title. Game and anchor
     * must be stored before createContent runs, because it reads all three.
     */
    public DefeatWindow(PlatformerGame game, String title, Skin skin, float x, float y) {
        super("", skin);
        this.skin = skin;
        this.setModal(true);
        this.game = game;
        DEFEAT_WINDOW_X = x;
        DEFEAT_WINDOW_Y = y;
        createContent();


    }

    private void createContent() {
        shopImage = new Image(Assets.gemshopTex);
        // The three images sit at a quarter, a half and three quarters of the width, centred by
        // subtracting half their own width, 50 units below the anchor; with x at 0 their centres
        // fall at 137.5, 275 and 412.5.
        shopImage.setPosition(DEFEAT_WINDOW_X + DEFEAT_WINDOW_WIDTH * 0.75f - shopImage.getWidth()*0.5f, DEFEAT_WINDOW_Y - 50);
        shopImage.setVisible(false);

        restartImage = new Image(Assets.restartTex);
        restartImage.setPosition(DEFEAT_WINDOW_X + DEFEAT_WINDOW_WIDTH * 0.50f - restartImage.getWidth()*0.5f, DEFEAT_WINDOW_Y - 50);
        restartImage.setVisible(false);

        mapImage = new Image(Assets.mapTex);
        mapImage.setPosition(DEFEAT_WINDOW_X + DEFEAT_WINDOW_WIDTH * 0.25f - mapImage.getWidth()*0.5f, DEFEAT_WINDOW_Y - 50);
        mapImage.setVisible(false);


        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle();
        scoreLabelStyle.background = skin.getDrawable("label-blue");
        scoreLabelStyle.font = Assets.smallTextFont;

        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.background = skin.getDrawable("label-bg2");
        textLabelStyle.font = Assets.smallTextFont;


        livesLabel = new Label("Lives", scoreLabelStyle);
        livesLabel.setVisible(false);
        // This label overlaps the left part of the wider text label: with x at 0 the text label
        // spans 96.25 to 453.75, and this one starts 21 units further in and 4 units higher.
        livesLabel.setSize(110, 50);
        livesLabel.setPosition(DEFEAT_WINDOW_X + DEFEAT_WINDOW_WIDTH * 0.175f + 21, DEFEAT_WINDOW_Y + 175);

        livesTextLabel = new Label("     1544", textLabelStyle);
        livesTextLabel.setVisible(false);
        // 1 is the centre value of libGDX Align, so the text is centred in its 357.5-wide box.
        livesTextLabel.setAlignment(1);
        livesTextLabel.setSize(DEFEAT_WINDOW_WIDTH * 0.65f, 60);
        livesTextLabel.setPosition(DEFEAT_WINDOW_X + DEFEAT_WINDOW_WIDTH * 0.175f, DEFEAT_WINDOW_Y + 175 - 4);



        // Because these actors live on the UI stage, they use stage coordinates and their
        // visibility does not follow the dialog's.
        game.gameWorldScreen.getUiStage().stage.addActor(shopImage);
        game.gameWorldScreen.getUiStage().stage.addActor(restartImage);
        game.gameWorldScreen.getUiStage().stage.addActor(mapImage);
        game.gameWorldScreen.getUiStage().stage.addActor(livesTextLabel);
        game.gameWorldScreen.getUiStage().stage.addActor(livesLabel);

        shopImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.gameWorldScreen.getUiStage().showGemShopWindow();
            }
        });

        closeButton = new Image(Assets.closeTex);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("close pressed");
                closeWindow();
            }
        });


        // Negative right and top padding push the 115-unit close image partly past the title row's
        // right and top edges.
        this.getTitleTable().add(closeButton).size(115).padRight(-107).padTop(-32);

    }

    protected void addMore(int i) {

    }

    /**
     * Maps the item id to a prompt text: ids 0 to 4 are pots and 99 is an extra life, while any
     * other id leaves the prompt empty. The cost is passed on to buy unchanged.
     */
    protected void askBuy(int id, int cost) {

        String str = "";
        if(id == 0) {
            str = "Buy Small Health Pot for 5 Gems?";
        }else if(id == 1) {
            str = "Buy Large Health Pot for 10 Gems?";
        }else if(id == 99) {
            str = "Buy Extra Life for 15 Gems?";
        }else if(id == 4) {
            str = "Buy Jump Pot for 10 Gems?";
        }else if(id == 3) {
            str = "Buy Invulnerability Pot for 10 Gems?";
        }else if(id == 2) {
            str = "Buy Speed Pot for 10 Gems?";
        }

        Dialog d = new Dialog("", skin, "dialog") {
            protected void result(Object object) {
                // The buttons and keys register Boolean objects, so the cast holds: Yes or Enter
                // give true, No or Escape give false.
                boolean b = (Boolean)object;
                if(b) {
                    buy(id, cost);
                }
            }
        };
        d.text("\n\n" + str +"\n\n").button("Yes", true).button("No", false).key(Input.Keys.ENTER, true)
                .key(Input.Keys.ESCAPE, false).show(this.getStage());
    }
    protected void buy(int id, int cost) {
        // With 4 gems and a cost of 5, this branch only offers the cash shop and changes nothing;
        // with 12 gems and a cost of 10, the else branch leaves 2 gems.
        if(game.progress.gems < cost) {
            Dialog dd = new Dialog("", skin, "dialog") {
                protected void result(Object object) {
                    boolean b = (Boolean)object;
                    if(b) {
                        openCashShop();
                    }
                }
            };
            dd.text("\n\nNot enough Gems!\nDo you want to get more Gems?\n\n").button("Yes", true).button("No", false).key(Input.Keys.ENTER, true)
                    .key(Input.Keys.ESCAPE, false).show(this.getStage());
        } else {
            game.progress.gems -= cost;
            // Id 99 adds a life and refreshes the lives display; any other id is used directly as
            // an index into pots, so it must lie within that array.
            if(id == 99) {
                game.progress.lives += 1;
                game.gameWorldScreen.getUiStage().updateLives(game.progress.lives);
            } else {
                game.progress.pots[id] += 1;
            }
            // Progress is saved only after a purchase succeeds.
            game.progress.saveProgress();
        }
    }

    protected void openCashShop() {
        // A new window replaces the one held by game. It is sized to the whole UI stage and centred
        // on it.
        game.cashShopWindow = new CashShopWindow(game, "", Assets.skin);
        game.cashShopWindow.setSize(game.gameWorldScreen.getUiStage().actualWidth, game.gameWorldScreen.getUiStage().actualHeight);
        game.cashShopWindow.setPosition(game.gameWorldScreen.getUiStage().actualWidth * 0.5f, game.gameWorldScreen.getUiStage().actualHeight * 0.5f, Align.center);
        game.cashShopWindow.setVisible(true);
        game.gameWorldScreen.getUiStage().stage.addActor(game.cashShopWindow);
    }


    /**
     * Clearing modal as well as hiding lets input reach the actors behind the dialog again.
     */
    private void closeWindow(){
        this.setVisible(false);
        this.setModal(false);

    }

    /**
     * Clipping is switched on only for this draw call, so the dialog and its children are cut to
     * its bounds.
     */
    public void draw(Batch batch, float parentAlpha) {
        this.setClip(true);
        super.draw(batch, parentAlpha);
        this.setClip(false);
    }
}
