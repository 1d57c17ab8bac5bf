package com.evvarel.game.platformer.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog with an icon on top of its content. Text added later goes in the row below the icon and
 * is centered.
 */
public class MyIconDialog extends Dialog {

    public MyIconDialog(String title, Skin skin, String windowStyleName, Image icon) {
        super(title, skin, windowStyleName);
        getContentTable().add(icon).padTop(20).row();
    }

    @Override
    public Dialog text(String text, Label.LabelStyle labelStyle) {
        Label label = new Label(text, labelStyle);
        label.setAlignment(Align.center);
        return text(label);
    }
}
