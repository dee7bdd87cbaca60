// Stand-in for the Bukkit 1.8.8 API: the meta of a skull item, naming its owner.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

	public String owner;

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}
}
