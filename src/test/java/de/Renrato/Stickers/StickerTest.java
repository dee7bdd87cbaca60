/*
 * Base for the plugin tests: helpers that build PNGs, serve them over HTTP, write files and config
 * into the server folder, start the server, join players, send chat lines and read back messages,
 * slots, lore and frames. JUnit 4 runs this class's @BeforeClass before a subclass's own. So the
 * folder and HTTP server exist when a subclass's up() writes images or config and then calls
 * start. The static server field is shared by all tests of a class, and the served map is shared
 * by every class in the JVM.
 */
package de.Renrato.Stickers;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import net.milkbowl.vault.Vault;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.BeforeClass;

/**
 * Runs the plugin as the console does: the stand-in server in a folder of its own for each test
 * class, WorldGuard and Vault, then the plugin from its plugin.yml; images come from a local HTTP
 * server.
 */
public abstract class StickerTest {

	/**
	 * A fresh temp folder for each test class, so files written by one class never reach another.
	 */
	protected static File folder;
	protected static Server server;
	/**
	 * Response bodies by request path. A path stays served for the rest of the run, and a null
	 * body means 404.
	 */
	private static final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private static HttpServer http;

	@BeforeClass
	public static void setUpFolderAndHttp() throws Exception {
		folder = Files.createTempDirectory("stickers").toFile();
		// Port 0 lets the system choose a free port; serve reads the real one back.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			boolean head = exchange.getRequestMethod().equals("HEAD");
			// A length of -1 means no body is sent, which covers both 404 and HEAD.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
			if (body != null && !head) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();
	}

	protected static void start(boolean vault) throws Exception {
		// Each start builds a new server on the same folder, so files, config and images.yml
		// written earlier survive restarts.
		server = new Server(folder);
		// WorldGuard and, if asked, Vault are enabled before the plugin loads, so they already
		// exist when it starts.
		server.enable("WorldGuard", new WorldGuardPlugin());
		if (vault) {
			server.enable("Vault", new Vault());
		}
		server.loadPlugin();
		server.settle();
	}

	/** A PNG whose left half is one colour and right half another; noise when noisy. */
	protected static byte[] png(int size, int left, int right, boolean noisy) throws Exception {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		// The fixed seed 1 makes the noisy PNG the same bytes on every run.
		Random random = new Random(1);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				// For size 64, columns 0 to 31 get left and columns 32 to 63 get right.
				img.setRGB(x, y, noisy ? random.nextInt() : x < size / 2 ? left : right);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	protected static String serve(String path, byte[] body) {
		served.put(path, body);
		// Builds the URL from the port the HTTP server really bound.
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	protected static File file(String path) {
		return new File(folder, path);
	}

	protected static void write(String path, byte[] data) throws Exception {
		// Creates the parent folders first, so images and config can be written before the plugin
		// has made its folders.
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), data);
	}

	protected static void writeConfig(String yaml) throws Exception {
		write("plugins/Stickers/config.yml", yaml.getBytes(StandardCharsets.UTF_8));
	}

	protected static Player join(String name, String... permissions) {
		Player p = server.join(name);
		for (String permission : permissions) {
			p.addPermission(permission);
		}
		return p;
	}

	protected static Player op(String name) {
		Player p = server.join(name);
		p.op = true;
		return p;
	}

	protected static void say(Player p, String line) throws Exception {
		p.chat(line);
		server.settle();
	}

	protected static String last(Player p) {
		return p.messages.get(p.messages.size() - 1);
	}

	/**
	 * Matches a substring in any message the player has received so far, not only the last.
	 */
	protected static boolean heard(Player p, String text) {
		for (String message : p.messages) {
			if (message.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static ItemStack slot(Player p, int slot) {
		return p.getInventory().getItem(slot);
	}

	protected static List<String> lore(ItemStack item) {
		return item.getItemMeta().getLore();
	}

	/** The live item frame hanging in the block at x y z of the player's world, or null. */
	protected static ItemFrame frameAt(Player p, int x, int y, int z) {
		for (Entity e : p.getWorld().getEntities()) {
			// Exact coordinate match: the first entity at these coordinates is returned and cast
			// to ItemFrame.
			if (e.getLocation().getX() == x && e.getLocation().getY() == y && e.getLocation().getZ() == z) {
				return (ItemFrame) e;
			}
		}
		return null;
	}
}
