// Stand-in for the Bukkit 1.8.8 API: an item frame hanging on a block face.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class ItemFrame extends Entity {

	private ItemStack item;
	public BlockFace facing;

	public ItemFrame(Location location) {
		super(location);
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public void setFacingDirection(BlockFace face) {
		this.facing = face;
	}
}
