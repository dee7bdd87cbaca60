// Stand-in for the Bukkit 1.8.8 API: draws a map's picture for a player.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {

	/**
	 * The contextual flag is ignored here, unlike Bukkit.
	 */
	public MapRenderer(boolean contextual) {
	}

	public void initialize(MapView map) {
	}

	public abstract void render(MapView map, MapCanvas canvas, Player player);
}
