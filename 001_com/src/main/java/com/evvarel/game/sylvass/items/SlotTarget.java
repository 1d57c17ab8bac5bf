/*
 * Drop target of an inventory slot button. It accepts a stack carried by SlotSource only when the
 * slot is empty or holds the same item id, and then stacks it there.
 */
package com.evvarel.game.sylvass.items;

import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

/**
 * Takes a dragged stack when the slot is empty or holds the same item.
 */
public class SlotTarget extends DragAndDrop.Target {

	private SlotActor actor;

	public SlotTarget(SlotActor actor) {
		super(actor);
		this.actor = actor;
	}

	@Override
	public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
		InventorySlot carried = (InventorySlot) payload.getObject();
		InventorySlot slot = actor.getSlot();
		// DragAndDrop calls drop only after this returns true, so add in drop cannot refuse the
		// stack.
		return slot.isEmpty() || slot.getItem().id == carried.getItem().id;
	}

	@Override
	public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
		InventorySlot carried = (InventorySlot) payload.getObject();
		// Because this target accepted the drop, SlotSource.dragStop sees a non-null target and
		// does not put the stack back.
		actor.getSlot().add(carried.getItem(), carried.getAmount());
	}
}
