// Stand-in for the Bukkit 1.8.8 API: a world of blocks (AIR unless set) and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

public class World {

	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	public final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		Material type = blocks.get(x + "," + y + "," + z);
		return type == null ? Material.AIR : type;
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(x + "," + y + "," + z, type);
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getWorld() == this) {
				players.add(p);
			}
		}
		return players;
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		// Only item frames can be spawned in this stub, while Bukkit's spawnEntity also takes
		// other spawnable types.
		if (type != EntityType.ITEM_FRAME) {
			throw new IllegalArgumentException("Cannot spawn " + type);
		}
		Entity entity = new ItemFrame(loc);
		entities.add(entity);
		return entity;
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {

		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ,
				float speed, int particleCount, int radius) {
			for (Player p : getPlayers()) {
				if (p.getLocation().distance(location) <= radius) {
					// Each player in range gets a chat line instead of the particles Spigot sends.
					p.sendMessage("* " + particleCount + " " + effect + " particles at " + location);
				}
			}
		}
	}
}
