/*
 * Checks the plugin's chat commands against one server that the class starts once, with Vault. The
 * setup writes two images before start, so enabling the plugin scans them. The tests rely on the
 * IDs handed out then: 0 for cat and 1 and 2 for the two tiles. Each test joins players with
 * chosen permissions, types commands and reads back messages, inventory slots and item lore. Maps
 * and items made by one test stay in the shared server, so each test joins players under its own
 * names, since JUnit 4 does not promise a test order.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommandsTest extends StickerTest {

	@BeforeClass
	public static void up() throws Exception {
		write("plugins/Stickers/images/cat.png", png(64, 0xff0000, 0x0000ff, false));
		// The name asks for a 2x1 sticker called tiles. The enable test expects it cut into
		// tiles-0-0.png and tiles-1-0.png, with the source file gone.
		write("plugins/Stickers/images/createsticker tiles 2x1.png", png(64, 0x00ff00, 0xffff00, false));
		// true enables Vault as well as WorldGuard before the plugin loads.
		start(true);
	}

	@Test
	public void enableWritesDefaultsAndScansImages() throws Exception {
		String config = new String(Files.readAllBytes(file("plugins/Stickers/config.yml").toPath()), "UTF-8");
		assertTrue(config.contains("decaytime: 60") && config.contains("maximumplaceamount: 0"));
		YamlConfiguration images = YamlConfiguration.loadConfiguration(file("plugins/Stickers/images/images.yml"));
		assertEquals(0, images.getInt("cat.png.id"));
		assertEquals("local", images.getString("cat.png.url"));
		// The tiles get the IDs after cat's 0: tile 0-0 gets 1 and tile 1-0 gets 2.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(images.getInt("tiles-0-0.png.id"), images.getInt("tiles-1-0.png.id")));
		assertTrue(file("plugins/Stickers/images/tiles-1-0.png").exists());
		assertFalse(file("plugins/Stickers/images/createsticker tiles 2x1.png").exists());
	}

	@Test
	public void helpReachesThePlayer() throws Exception {
		Player p = join("helper");
		say(p, "/sticker help");
		assertTrue(heard(p, "Stickers - Help"));
		// The help arrives as JSON chat, so the test matches the raw click action text rather than
		// a rendered line.
		assertTrue(heard(p, "\"suggest_command\",\"value\":\"/ps yourname url\""));
	}

	@Test
	public void reloadScansNewImagesForOpsOnly() throws Exception {
		// dog.png appears only after enable, so the first /ps dog shows that it is not yet known;
		// only the op's reload makes it loadable.
		write("plugins/Stickers/images/dog.png", png(32, 0, 0xffffff, false));
		Player user = join("reloader", "sticker.load", "permsticker.load");
		say(user, "/s reload");
		assertEquals("§cYou aren't allowed to reload the plugin!", last(user));
		say(user, "/ps dog");
		assertEquals("§cFile not found!", last(user));
		say(op("reloadop"), "/s reload");
		say(user, "/ps dog");
		assertEquals("§7Name: dog.png", lore(slot(user, 0)).get(1));
	}

	@Test
	public void stickerByIdAndNewMaps() throws Exception {
		Player p = join("byid", "sticker.load");
		say(p, "/s 7");
		assertEquals(Arrays.asList("§7ID: 7", "§7URL: N/A"), lore(slot(p, 0)));
		// Walks up to the first unused map ID, since earlier tests in the shared server may
		// already have created maps.
		short next = 0;
		while (server.getMap(next) != null) {
			next++;
		}
		say(p, "/s 2 world");
		assertTrue(server.getMap((short) (next + 1)) != null);
		Player other = join("noid");
		say(other, "/s 7");
		// A player without sticker.load cannot use numeric IDs.
		assertEquals("§cYou aren't allowed to create stickers by ID!", last(other));
	}

	@Test
	public void idRanges() throws Exception {
		Player p = join("ranger", "sticker.load");
		say(p, "/s 3-5");
		// The range 3-5 gives three items filling slots 0 to 2, so slot 2 holds ID 5.
		assertEquals("§7ID: 5", lore(slot(p, 2)).get(0));
		say(p, "/s 10-13 2x2");
		// With the 2x2 grid, the IDs 10 to 13 share one item in slot 3, right after the three
		// items from the range above, and its lore shows them two per line.
		assertEquals(Arrays.asList("§7IDs:", "10 11", "12 13"), lore(slot(p, 3)));
	}

	@Test
	public void loadAndListPermanentStickers() throws Exception {
		Player p = join("loader", "permsticker.load", "permsticker.load.big", "permsticker.list");
		say(p, "/ps cat");
		// cat was the first image scanned, so its ID is 0.
		assertEquals(Arrays.asList("§7ID: 0", "§7Name: cat.png"), lore(slot(p, 0)));
		assertEquals("§ePermanent Sticker", slot(p, 0).getItemMeta().getDisplayName());
		say(p, "/ps tiles big");
		// With big, both tile IDs go on one item, one ID per lore line.
		assertEquals(Arrays.asList("§7IDs:", "1", "2"), lore(slot(p, 1)));
		say(p, "/ps nothing");
		assertEquals("§cFile not found!", last(p));
		say(p, "/ps list");
		assertTrue(last(p).startsWith("§eSaved stickers: §7") && last(p).contains("cat.png, ")
				&& last(p).contains("tiles§8 (big)") && !last(p).endsWith(", "));
		// tiles appears only once even though two tile files exist, so the list groups the tiles
		// under a single name.
		assertEquals(last(p).indexOf("tiles"), last(p).lastIndexOf("tiles"));
		Player user = join("nolist");
		say(user, "/ps list");
		assertEquals("§cYou aren't allowed to see the list!", last(user));
	}

	@Test
	public void stickerInfoForOps() throws Exception {
		Player admin = op("infoop");
		// Images found by the scan carry server as creator and local as URL; the not-found message
		// shows that .png is added to the name typed.
		say(admin, "/stickerinfo cat");
		assertTrue(heard(admin, "§eName: §rcat.png") && heard(admin, "§eID: §r0") && heard(admin, "§eCreator: §rserver"));
		assertTrue(heard(admin, "\"open_url\",\"value\":\"local\""));
		say(admin, "/stickerinfo nothing");
		assertEquals("§cThe sticker 'nothing.png' hasn't been found!", last(admin));
		Player user = join("infouser");
		say(user, "/stickerinfo cat");
		assertEquals("§cYou aren't allowed to look up sticker informations!", last(user));
	}

	@Test
	public void mapOfASticker() throws Exception {
		Player p = join("mapper", "permsticker.load");
		say(p, "/map cat");
		assertEquals(Material.MAP, slot(p, 0).getType());
		// The map item's durability is the sticker's map ID, 0 for cat.
		assertEquals(0, slot(p, 0).getDurability());
		say(p, "/map nothing");
		assertEquals("§cimage not found!", last(p));
		// A failed /map must give no item, so slot 1 stays empty.
		assertNull(slot(p, 1));
	}
}
