// Stand-in for WorldGuard: every world is one protected region in which ops and holders of
// worldguard.region.bypass.<world name> may build, nobody else.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

	public boolean canBuild(Player player, Block block) {
		return canBuild(player, block.getLocation());
	}

	public boolean canBuild(Player player, Location location) {
		// Only the bypass permission counts here, while WorldGuard also allows building where no
		// region applies.
		return player.hasPermission("worldguard.region.bypass." + location.getWorld().getName());
	}
}
