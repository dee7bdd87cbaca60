// Stand-in for the Bukkit 1.8.8 API: a player's 36 slots and the held one.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

	public int heldSlot;

	public PlayerInventory() {
		super(36, "Player");
	}

	public ItemStack getItemInHand() {
		return getItem(heldSlot);
	}

	public void setItemInHand(ItemStack item) {
		setItem(heldSlot, item);
	}
}
