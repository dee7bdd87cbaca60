// Stand-in host: a console that runs the plugin in the stand-in server. It starts the server in a
// folder (first argument, default run/) with the world "world", loads the WorldGuard and Vault
// stand-ins and then the plugin from its plugin.yml, ticks 20 times a second and reads lines from
// standard input as the current player types them (see README).
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.milkbowl.vault.Vault;

import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class Console {

	private static org.bukkit.Server server;
	private static Player player;
	private static int waiting;

	public static void main(String[] args) throws Exception {
		server = new org.bukkit.Server(new File(args.length > 0 ? args[0] : "run"));
		server.enable("WorldGuard", new WorldGuardPlugin());
		server.enable("Vault", new Vault());
		server.loadPlugin();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.put(line.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			server.tick();
			Thread.sleep(50);
			if (waiting > 0) {
				waiting--;
				continue;
			}
			String line = lines.poll();
			if (line == null || line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("stop")) {
				break;
			}
			try {
				run(line.split(" "), line);
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
		server.stop();
		System.exit(0);
	}

	private static void run(String[] w, String line) throws Exception {
		if (w[0].equals("player")) {
			player = server.getPlayer(w[1]) != null ? server.getPlayer(w[1]) : server.join(w[1]);
			player.op |= w.length > 2 && w[2].equals("op");
			return;
		}
		if (w[0].equals("wait")) {
			waiting = Integer.parseInt(w[1]);
			return;
		}
		if (player == null) {
			System.out.println("! no player yet: player <name> [op]");
			return;
		}
		World world = player.getWorld();
		switch (w[0]) {
		case "hold":
			player.getInventory().heldSlot = Integer.parseInt(w[1]);
			break;
		case "use":
			player.use(world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])),
					BlockFace.valueOf(w[4].toUpperCase()));
			break;
		case "interact":
			player.interact(entity(world, w[1]));
			break;
		case "hit":
			player.hit(entity(world, w[1]));
			break;
		case "click":
			if (player.openInventory == null) {
				throw new IllegalStateException("no open inventory");
			}
			player.click(Integer.parseInt(w[1]));
			break;
		case "world":
			player.moveTo(server.createWorld(w[1]));
			break;
		case "map":
			ImageIO.write(server.getMap(Short.parseShort(w[1])).render(player), "png", new File(w[2]));
			System.out.println("saved map " + w[1] + " to " + w[2]);
			break;
		case "show":
			show("inventory of " + player.getName() + ", holding slot " + player.getInventory().heldSlot, player.getInventory());
			if (player.openInventory != null) {
				show("open inventory '" + player.openInventory.getTitle() + "'", player.openInventory);
			}
			System.out.println("entities in " + world.getName() + ":");
			for (Entity e : world.getEntities()) {
				ItemStack item = ((ItemFrame) e).getItem();
				System.out.println("  " + e.getEntityId() + " " + e.getName() + " at " + e.getLocation() + " facing "
						+ ((ItemFrame) e).facing + (item == null ? "" : " map " + item.getDurability()));
			}
			break;
		default:
			if (line.startsWith("/")) {
				player.chat(line);
			} else {
				System.out.println("! unknown: " + line);
			}
		}
	}

	private static Entity entity(World world, String id) {
		for (Entity e : world.getEntities()) {
			if (e.getEntityId() == Integer.parseInt(id)) {
				return e;
			}
		}
		throw new IllegalArgumentException("no entity " + id);
	}

	private static void show(String heading, Inventory inventory) {
		System.out.println(heading + ":");
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null) {
				System.out.println("  " + i + ": " + item.getAmount() + " " + item.getType() + " '"
						+ item.getItemMeta().getDisplayName() + "' " + item.getItemMeta().getLore());
			}
		}
	}
}
