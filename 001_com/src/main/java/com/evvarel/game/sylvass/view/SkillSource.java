/*
 * Lets a skill icon be dragged onto a skill slot button and, on drop, puts that skill into the
 * player's active skill list. dragStart packs the SkillInfo into the payload and shows its details
 * in the skill window. dragStop reads it back and checks that the player has learnt the skill and
 * that no active skill has the same id. It then writes a new Skill at the slot's index and gives
 * the slot button the skill's icon.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SkillSource extends DragAndDrop.Source {
	
	private SkillInfo skillInfo;
	private SylvassGame game;
	
	public SkillSource(Actor actor, SkillInfo skill, SylvassGame g) {
		super(actor);
		this.game = g;
		this.skillInfo = skill;
	}
	
	@Override
	public DragAndDrop.Payload dragStart (InputEvent event, float x, float y, int pointer) {
		DragAndDrop.Payload payload = new DragAndDrop.Payload();
		SkillInfo skill = this.skillInfo;
		payload.setObject(skill);
		game.gameWorldScreen.uiHUD.uiSkillWindow.updateSkillInfo(skill);
		
		TextureRegion skillTexture = skill.iconTexture;

		Actor dragActor = new Image(skillTexture);
		payload.setDragActor(dragActor);

		Actor validDragActor = new Image(skillTexture);
		payload.setValidDragActor(validDragActor);

		Actor invalidDragActor = new Image(skillTexture);
		payload.setInvalidDragActor(invalidDragActor);

		return payload;
	}
	
	/**
	 * Compares by skill id, so a different Skill object for the same skill still counts as active;
	 * the loop stops at the first match.
	 */
	private boolean isSkillAlreadyActive(SkillInfo skillInfo) {
		boolean isActive=false;
		for (int i =0 ; i <this.game.gameWorldScreen.ownPlayer.activeSkills.size(); i++) {
			if (this.game.gameWorldScreen.ownPlayer.activeSkills.get(i).skillInfo.id == skillInfo.id) {
				isActive = true;
				return isActive;
			}
		}
		return isActive;
	}

	@Override
	public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
		// The learnt and already-active checks run before the null-target check, so their
		// announcements also appear when the skill is dropped outside any slot.
		SkillInfo skill = (SkillInfo)payload.getObject();
		
		// Check if player has learnt and not already active
		int skillRank = ((OwnPlayerObject)game.gameWorldScreen.ownPlayer).getSkillRank(skill.id);
		if (skillRank <= 0) {
			game.announcer.makeAnnounce("You have not learnt that Skill yet!", 2.5f, 0.25f, 0.3f);
			return;
		}
		if (isSkillAlreadyActive(skill)) {
			game.announcer.makeAnnounce("That Skill is already active!", 2.5f, 0.25f, 0.3f);
			return;
		}
		
		if (target != null) {
			// The cast means every target registered with this drag is expected to be a
			// SkillTarget.
			int index = ((SkillTarget)target).skillIndex;
			
			// Replaces the entry when the list already reaches the index, otherwise appends: with
			// 2 active skills, index 1 replaces the second entry, but index 4 lands at position 2,
			// not 4.
			if (this.game.gameWorldScreen.ownPlayer.activeSkills.size() >= index+1) {
				this.game.gameWorldScreen.ownPlayer.activeSkills.set(index, new Skill(this.game.skillHandler, skill.id));
			} else {
				this.game.gameWorldScreen.ownPlayer.activeSkills.add(new Skill(this.game.skillHandler, skill.id));
			}
			Button b = (Button)target.getActor();
			// The up, down and checked drawables all use the icon, so the button shows it in every
			// state.
			b.setStyle(new Button.ButtonStyle(new TextureRegionDrawable(skill.iconTexture), new TextureRegionDrawable(skill.iconTexture), new TextureRegionDrawable(skill.iconTexture)));
		}
	}
}
