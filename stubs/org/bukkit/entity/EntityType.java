// Stand-in for the Bukkit 1.8.8 API: the kinds of entity the plugin spawns.
package org.bukkit.entity;

public enum EntityType {
	ITEM_FRAME
}
