// Stand-in for the Bukkit 1.8.8 API: the particle effects the plugin shows.
package org.bukkit;

public enum Effect {
	HAPPY_VILLAGER, VILLAGER_THUNDERCLOUD
}
