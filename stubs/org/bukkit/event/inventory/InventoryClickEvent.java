// Stand-in for the Bukkit 1.8.8 API: a click on a slot of an open inventory or of the player's own below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

	private final Inventory inventory;
	private final HumanEntity who;
	private final int slot;

	public InventoryClickEvent(Inventory inventory, HumanEntity who, int slot) {
		this.inventory = inventory;
		this.who = who;
		this.slot = slot;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	/** A raw slot past the open inventory's size is the clicking player's own slot (raw slot less that size). */
	public ItemStack getCurrentItem() {
		// In Bukkit, the first raw slot below the open inventory is player slot 9.
		return slot < inventory.getSize() ? inventory.getItem(slot) : who.getInventory().getItem(slot - inventory.getSize());
	}

	public int getRawSlot() {
		return slot;
	}
}
