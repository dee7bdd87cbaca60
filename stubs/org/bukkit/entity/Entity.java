// Stand-in for the Bukkit 1.8.8 API: an entity in a world; as in 1.8 it is a CommandSender.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity implements CommandSender {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	private final int id = nextId.getAndIncrement();
	private final UUID uuid = UUID.randomUUID();
	protected Location location;
	private boolean dead;

	public Entity(Location location) {
		this.location = location;
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void remove() {
		dead = true;
		getWorld().entities.remove(this);
	}

	public boolean isDead() {
		return dead;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public void sendMessage(String message) {
	}

	/**
	 * Always false here, while in Bukkit an entity still holds permissions whose default grants
	 * them to everyone.
	 */
	public boolean hasPermission(String name) {
		return false;
	}
}
