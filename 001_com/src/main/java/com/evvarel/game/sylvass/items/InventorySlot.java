package com.evvarel.game.sylvass.items;

/**
 * One inventory slot: an item and how many of it. An empty slot holds item id 0 and amount 0.
 */
public class InventorySlot {

	private Item item;
	private int amount;

	public InventorySlot(Item item, int amount) {
		this.item = item;
		this.amount = amount;
	}

	public boolean isEmpty() {
		return item.id == 0 || amount <= 0;
	}

	/**
	 * Stacks the amount onto the same item, or puts the item into an empty slot. Returns false,
	 * leaving the slot as it was, when the slot holds another item.
	 */
	public boolean add(Item item, int amount) {
		if (isEmpty()) {
			this.item = item;
			this.amount = amount;
			return true;
		}
		if (this.item.id == item.id) {
			this.amount += amount;
			return true;
		}
		return false;
	}

	/**
	 * Takes the amount out of the slot. Taking everything empties the slot; taking more than it
	 * holds takes nothing and returns false.
	 */
	public boolean take(int amount) {
		if (amount > this.amount) {
			return false;
		}
		this.amount -= amount;
		if (this.amount == 0) {
			item = new Item(0);
		}
		return true;
	}

	public Item getItem() {
		return item;
	}

	public int getAmount() {
		return amount;
	}
}
