/*
 * A Dialog whose text(String, LabelStyle) builds a centred label and passes it to the standard
 * text(Label), so text added through this overload is centred.
 */
package com.evvarel.game.platformer.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class MyDialog extends Dialog {

    public MyDialog(String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
    }

    @Override
    public Dialog text(String text, Label.LabelStyle labelStyle) {
        Label label = new Label(text, labelStyle);
        label.setAlignment(Align.center);
        return text(label);
    }
}
