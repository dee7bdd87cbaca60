// Stand-in for the Bukkit 1.8.8 API: the materials the plugin names, and STONE.
package org.bukkit;

public enum Material {
	AIR, STONE, PAPER, MAP, BOOK, CHEST, WATCH, SKULL_ITEM, STAINED_GLASS_PANE, NAME_TAG, BARRIER, REDSTONE_BLOCK
}
