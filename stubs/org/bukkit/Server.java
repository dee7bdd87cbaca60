// Stand-in for the Bukkit 1.8.8 API: the server with its worlds, players, maps, plugins, services
// and scheduler. It loads a plugin from its plugin.yml as the real one does, runs its commands and
// the vanilla tellraw, and keeps the maps' ids and centres in its folder across restarts.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final File folder;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final List<MapView> maps = new CopyOnWriteArrayList<MapView>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	// command name or alias -> command name, and command name -> its plugin
	private final Map<String, String> commands = new HashMap<String, String>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<String, JavaPlugin>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** A server in the folder with the world "world"; the maps of an earlier run come back without renderers. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		createWorld("world");
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "maps.yml"));
		for (String id : saved.getKeys(false)) {
			MapView map = createMap(createWorld(saved.getString(id + ".world")));
			map.setCenterX(saved.getInt(id + ".x"));
			map.setCenterZ(saved.getInt(id + ".z"));
		}
	}

	/** The world of that name, made if new. */
	public World createWorld(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(name));
		}
		return worlds.get(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public synchronized MapView createMap(World world) {
		if (world == null) {
			throw new IllegalArgumentException("World cannot be null");
		}
		MapView map = new MapView((short) maps.size(), world);
		maps.add(map);
		return map;
	}

	public MapView getMap(short id) {
		return id >= 0 && id < maps.size() ? maps.get(id) : null;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** A player of that name joins the first world. */
	public Player join(String name) {
		Player player = new Player(name, getWorlds().get(0));
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/**
	 * Only an exact name matches, ignoring case; Bukkit's getPlayer also matches a name prefix.
	 */
	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// The live list is returned; Bukkit returns an unmodifiable view.
		return players;
	}

	/** The known player of that name, else one who never played. */
	public OfflinePlayer getOfflinePlayer(final String name) {
		Player known = getPlayer(name);
		return known != null ? known : new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public long getLastPlayed() {
				return 0;
			}
		};
	}

	/** A chest window shows whole rows of nine, 9 to 54 slots; any other size is refused. */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0) {
			throw new IllegalArgumentException("An inventory holds 9 to 54 slots in rows of nine, not " + size);
		}
		return new Inventory(size, title);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Runs a plugin command found by name or alias, or the vanilla "tellraw <player> <json>". */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (words[0].equals("tellraw") && words.length > 2 && getPlayer(words[1]) != null) {
			// The JSON text is delivered as is, not rendered as vanilla tellraw does.
			getPlayer(words[1]).sendMessage(commandLine.substring(commandLine.indexOf(' ', 8) + 1));
			return true;
		}
		String name = commands.get(words[0].toLowerCase());
		if (name == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		// Unlike Bukkit, the command's permission is not checked and no usage message is sent. The
		// result of onCommand is returned, where Bukkit returns true for any command it found.
		return commandOwners.get(name).onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Loads the plugin of the plugin.yml on the classpath: its main class, commands and aliases. */
	public JavaPlugin loadPlugin() throws Exception {
		YamlConfiguration description;
		try (Reader reader = new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8)) {
			description = YamlConfiguration.loadConfiguration(reader);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		for (String name : description.getConfigurationSection("commands").getKeys(false)) {
			commandOwners.put(name, plugin);
			commands.put(name, name);
			for (String alias : description.getStringList("commands." + name + ".aliases")) {
				commands.put(alias, name);
			}
		}
		enable(description.getString("name"), plugin);
		return plugin;
	}

	/** Enables a plugin under that name, with the data folder plugins/<name>/. */
	public void enable(String name, JavaPlugin plugin) {
		plugin.init(this, new File(folder, "plugins" + File.separator + name));
		pluginManager.plugins.put(name, plugin);
		plugin.onLoad();
		plugin.onEnable();
	}

	public void tick() {
		scheduler.tick();
	}

	/** Ticks until the workers are idle and no task is due within two ticks. */
	public void settle() throws InterruptedException {
		do {
			scheduler.tick();
			scheduler.awaitWorkers();
		} while (scheduler.hasTaskWithin(2));
	}

	/** Disables the plugins and saves the maps. */
	public void stop() throws IOException {
		for (Plugin plugin : pluginManager.plugins.values()) {
			((JavaPlugin) plugin).onDisable();
		}
		scheduler.shutdown();
		YamlConfiguration saved = new YamlConfiguration();
		for (MapView map : maps) {
			saved.set(map.getId() + ".world", map.world.getName());
			saved.set(map.getId() + ".x", map.getCenterX());
			saved.set(map.getId() + ".z", map.getCenterZ());
		}
		saved.save(new File(folder, "maps.yml"));
	}
}
