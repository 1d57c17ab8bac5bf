package com.evvarel.game.sylvass.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

/**
 * Drop zone on one HUD skill button. It accepts every skill payload and tints the button while a
 * skill hovers over it; SkillSource.dragStop puts the skill into the slot.
 */
public class SkillTarget extends DragAndDrop.Target {

	public int skillIndex;

	public SkillTarget(Actor button, int skillIndex) {
		super(button);
		this.skillIndex = skillIndex;
	}

	@Override
	public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
		getActor().setColor(Color.GREEN);
		return true;
	}

	@Override
	public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
		getActor().setColor(Color.WHITE);
	}

	@Override
	public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
	}
}
