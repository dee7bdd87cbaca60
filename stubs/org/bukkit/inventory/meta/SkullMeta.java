// Stand-in for the Bukkit 1.8.8 API: the meta of a skull item; the owner's face is not drawn here.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

	public boolean setOwner(String owner) {
		// Drops the owner, unlike Bukkit, which keeps it, so differently owned skulls compare
		// equal.
		return true;
	}
}
