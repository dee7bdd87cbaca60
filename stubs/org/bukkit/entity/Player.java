// Stand-in for the Bukkit 1.8.8 API: an online player (op flag, granted permissions, received
// messages), with the actions the host performs for it as events.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Player extends HumanEntity implements OfflinePlayer {

	public boolean op;
	private final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private final long lastPlayed = System.currentTimeMillis();

	public Player(String name, World world) {
		super(name, new Location(world, 0, 64, 0));
	}

	@Override
	public boolean hasPermission(String name) {
		// An op passes every check here, while Bukkit denies an op a registered permission whose
		// default is false unless it was granted.
		return op || permissions.contains(name);
	}

	public void addPermission(String name) {
		permissions.add(name);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + getName() + "] " + message);
	}

	public void updateInventory() {
	}

	public void chat(String message) {
		// Only a leading slash does anything, so plain chat reaches no one, while Bukkit
		// broadcasts it.
		if (message.startsWith("/")) {
			Bukkit.dispatchCommand(this, message.substring(1));
		}
	}

	public long getLastPlayed() {
		return lastPlayed;
	}

	/** Right-clicks a face of the block with the held item. */
	public Event use(Block block, BlockFace face) {
		return call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, getItemInHand(), block, face));
	}

	public Event interact(Entity entity) {
		return call(new PlayerInteractEntityEvent(this, entity));
	}

	public Event hit(Entity entity) {
		return call(new EntityDamageByEntityEvent(this, entity));
	}

	/** Clicks a slot of the open inventory. */
	public Event click(int slot) {
		return call(new InventoryClickEvent(openInventory, this, slot));
	}

	public Event moveTo(World world) {
		location = new Location(world, 0, 64, 0);
		return call(new PlayerChangedWorldEvent(this));
	}

	private Event call(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}
}
