// Stand-in for the Bukkit 1.8.8 API: a player who may not be online.
package org.bukkit;

public interface OfflinePlayer {

	String getName();

	long getLastPlayed();
}
