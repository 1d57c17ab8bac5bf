package com.evvarel.game.sylvass.items;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Button showing one inventory slot as "id x amount" (blank when empty). It follows changes of
 * the slot, such as drag and drop, every frame.
 */
public class SlotActor extends TextButton {

	private InventorySlot slot;

	public SlotActor(Skin skin, InventorySlot slot) {
		super("", skin);
		this.slot = slot;
		setText(slotText(slot));
	}

	public InventorySlot getSlot() {
		return slot;
	}

	static String slotText(InventorySlot slot) {
		return slot.isEmpty() ? "" : slot.getItem().id + " x" + slot.getAmount();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		String text = slotText(slot);
		if (!text.contentEquals(getText())) {
			setText(text);
		}
	}
}
