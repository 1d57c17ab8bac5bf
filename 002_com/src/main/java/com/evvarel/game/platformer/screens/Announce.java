/*
 * Shows a text announcement on a stage that eases to a target scale and, when a nonzero duration
 * is given, is then removed. Both scale actions are reused across calls, so each call first clears
 * whatever a previous announcement left running, then resets and reconfigures them.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Announce {
    private Label label;
    private ScaleToAction action;
    private ScaleToAction waitAction;
    private Container<Label> cont;

    public Announce(){
        label = new Label("", Assets.skin);
        cont = new Container<Label>(label);
        // The container only draws its label scaled because transform is enabled; without it the
        // scale action would have no visible effect.
        cont.setTransform(true);
        action = new ScaleToAction();
        waitAction = new ScaleToAction();
    }
    
    public void makeScaleAnnounce(Stage stage, String text, float time, float factor, float duration){
        label.setText(text);
        cont.setPosition((stage.getWidth()-label.getWidth())*0.5f, 0.5f*stage.getHeight());
        cont.clearActions();
        // Reset comes before the setters because it clears the interpolation, and clearing the
        // container's actions first detaches this reused action from any sequence still running.
        action.reset();
        action.setTime(0.0f);
        action.setScale(factor);
        action.setInterpolation(Interpolation.fade);
        action.setDuration(time);
        if (duration != 0){
            waitAction.reset();
            waitAction.setTime(0f);
            // With a nonzero duration the scale runs over duration instead of time, after which
            // the container is removed from the stage.
            action.setDuration(duration);
            action.setScale(factor);
            cont.addAction(Actions.sequence(action, waitAction, Actions.removeActor()));
        } else {
            cont.addAction(action);
        }
        stage.addActor(cont);
    }
    
    public void remove(){
        cont.remove();
    }

}
