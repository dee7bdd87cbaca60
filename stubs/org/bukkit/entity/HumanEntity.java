// Stand-in for the Bukkit 1.8.8 API: a human with an inventory, a held item and an open inventory.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {

	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	public Inventory openInventory;
	public GameMode gameMode = GameMode.SURVIVAL;

	public HumanEntity(String name, Location location) {
		super(location);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/**
	 * Only stores the inventory, while Bukkit returns an InventoryView and fires
	 * InventoryCloseEvent on closing.
	 */
	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public void closeInventory() {
		openInventory = null;
	}

	public GameMode getGameMode() {
		return gameMode;
	}
}
