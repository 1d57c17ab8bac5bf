/*
 * Checks InventorySlot's stacking and taking: adding the slot's own item raises its amount,
 * another item is refused and leaves the slot as it was, and a take larger than the amount takes
 * nothing, while taking exactly all of it leaves an empty slot holding item 0.
 */
package com.evvarel.game.sylvass.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The store and stack rule of inventory slots; empty slots hold item 0 as the window pads them. */
public class InventorySlotTest {

	@Test
	public void sameItemStacks() {
		InventorySlot slot = new InventorySlot(new Item(5), 2);
		assertTrue(slot.add(new Item(5), 3));
		assertEquals(5, slot.getItem().id);
		assertEquals(5, slot.getAmount());
	}

	@Test
	public void otherItemIsRefusedAndSlotKept() {
		InventorySlot slot = new InventorySlot(new Item(5), 2);
		assertFalse(slot.add(new Item(6), 1));
		assertEquals(5, slot.getItem().id);
		assertEquals(2, slot.getAmount());
	}

	@Test
	public void takingEverythingEmptiesTheSlotButTakingTooMuchTakesNothing() {
		InventorySlot slot = new InventorySlot(new Item(5), 2);
		// Taking 3 from 2 is refused outright, so the amount is still 2 and the following take of
		// 2 empties the slot.
		assertFalse(slot.take(3));
		assertEquals(2, slot.getAmount());
		assertTrue(slot.take(2));
		assertTrue(slot.isEmpty());
		assertEquals(0, slot.getItem().id);
	}
}
