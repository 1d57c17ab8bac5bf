package com.evvarel.game.sylvass.items;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

/**
 * Drags the whole stack out of a slot. The payload is a detached InventorySlot; the stack goes
 * back to its slot when it is not dropped on a slot that takes it.
 */
public class SlotSource extends DragAndDrop.Source {

	private SlotActor actor;

	public SlotSource(SlotActor actor) {
		super(actor);
		this.actor = actor;
	}

	@Override
	public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
		InventorySlot slot = actor.getSlot();
		if (slot.isEmpty()) {
			return null;
		}
		InventorySlot carried = new InventorySlot(slot.getItem(), slot.getAmount());
		slot.take(slot.getAmount());

		DragAndDrop.Payload payload = new DragAndDrop.Payload();
		payload.setObject(carried);
		payload.setDragActor(new Label(SlotActor.slotText(carried), actor.getSkin()));
		return payload;
	}

	@Override
	public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
		if (target == null && payload != null) {
			InventorySlot carried = (InventorySlot) payload.getObject();
			actor.getSlot().add(carried.getItem(), carried.getAmount());
		}
	}
}
