/*
 * Checks permanent stickers with the place cooldown off and a limit of one placed sticker per
 * player. A download is saved into the images folder and images.yml under a lowercased name, and a
 * wide picture is cut into tiles. Places count toward the limit and can be reset by an op. A 2x2
 * sticker hangs as a grid of four frames. seed.png is written before start, so it already has an
 * ID to load by name.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class PermanentTest extends StickerTest {

	@BeforeClass
	public static void up() throws Exception {
		// With placecooldown at 0, the second place in the limit test is stopped by the limit
		// rather than a cooldown.
		writeConfig("permsticker:\n  placecooldown: 0\ngeneral:\n  maximumplaceamount: 1\n");
		write("plugins/Stickers/images/seed.png", png(16, 0, 0xffffff, false));
		start(true);
	}

	@Test
	public void permanentDownloadIsSavedThenCoolsDown() throws Exception {
		String url = serve("/cat.png", png(64, 0xff0000, 0, false));
		Player p = join("saver", "permsticker.download");
		// The typed name Cat is stored as cat.png, while the item's lore shows it as cat.
		say(p, "/ps Cat " + url);
		assertTrue(file("plugins/Stickers/images/cat.png").exists());
		YamlConfiguration images = YamlConfiguration.loadConfiguration(file("plugins/Stickers/images/images.yml"));
		assertEquals(url, images.getString("cat.png.url"));
		assertEquals("saver", images.getString("cat.png.creator"));
		assertEquals(Arrays.asList("§7ID: " + images.getInt("cat.png.id"), "§7Name: cat"), lore(slot(p, 0)));
		assertEquals("§ePermanent Sticker", slot(p, 0).getItemMeta().getDisplayName());
		// A second download straight after is refused by the cooldown, even under another name.
		say(p, "/ps dog " + url);
		assertEquals("§cPlease wait before downloading another picture!", last(p));
	}

	@Test
	public void bigDownloadIsCutIntoTiles() throws Exception {
		String url = serve("/wide.png", png(200, 0xff0000, 0x0000ff, false));
		Player user = join("smalluser", "permsticker.download");
		// 2*1 asks for two tiles across and one down. A player without the right to big stickers
		// is refused, while the op below is allowed.
		say(user, "/ps nobig " + url + " 2*1");
		assertEquals("§cYou aren't allowed to download big stickers!", last(user));
		Player p = op("bigsaver");
		say(p, "/ps wide " + url + " 2*1");
		assertTrue(file("plugins/Stickers/images/wide-0-0.png").exists() && file("plugins/Stickers/images/wide-1-0.png").exists());
		List<String> lore = lore(slot(p, 0));
		// Three lore lines: the IDs heading and one line for each of the two tiles.
		assertEquals(3, lore.size());
		assertEquals("§7IDs:", lore.get(0));
		say(p, "/ps Wide big");
		// Loading by Wide in another case gives the same item, which stacks onto slot 0 to make 2.
		assertEquals(2, slot(p, 0).getAmount());
	}

	@Test
	public void permanentPlacesCountAgainstTheLimit() throws Exception {
		Player p = join("poster", "permsticker.load", "worldguard.region.bypass.world");
		say(p, "/ps seed");
		// Two items, so a second place can be tried after the first.
		say(p, "/ps seed");
		p.use(p.getWorld().getBlockAt(0, 64, 0), BlockFace.NORTH);
		// seed.png was the only image at start, so its ID is 0.
		assertEquals(0, frameAt(p, 0, 64, -1).getItem().getDurability());
		p.use(p.getWorld().getBlockAt(5, 64, 0), BlockFace.NORTH);
		assertEquals("§cYou've reached your limit of posting stickers! (1)", last(p));
		Player admin = op("counter");
		say(admin, "/ps placedstickers Poster");
		// The name typed as Poster finds the player poster and is echoed back as typed.
		assertEquals("§eAmount of placed stickers by Poster: §71/1", last(admin));
		say(admin, "/ps placedstickers poster reset");
		say(admin, "/ps placedstickers poster");
		assertEquals("§eAmount of placed stickers by poster: §70/1", last(admin));
		say(p, "/ps placedstickers poster");
		assertEquals("§cYou aren't allowed to view this!", last(p));
	}

	@Test
	public void bigPermanentStickerHangsAsAGrid() throws Exception {
		Player p = op("gridder");
		say(p, "/s 20-23 2x2");
		p.use(p.getWorld().getBlockAt(0, 64, 40), BlockFace.NORTH);
		// Used on the north face of 0 64 40, the grid hangs at z 39 with the used block's row at
		// the bottom. IDs fill each column top to bottom, first at x 0 and then at x -1, giving 20
		// at 0 65, 21 at 0 64, 22 at -1 65 and 23 at -1 64.
		assertEquals(20, frameAt(p, 0, 65, 39).getItem().getDurability());
		assertEquals(21, frameAt(p, 0, 64, 39).getItem().getDurability());
		assertEquals(22, frameAt(p, -1, 65, 39).getItem().getDurability());
		assertEquals(23, frameAt(p, -1, 64, 39).getItem().getDurability());
		say(p, "/s 20-23 2x2");
		// Stone in one cell of the second grid leaves that frame out, while the other frames, such
		// as 23, still hang.
		p.getWorld().getBlockAt(-1, 65, 49).setType(Material.STONE);
		p.use(p.getWorld().getBlockAt(0, 64, 50), BlockFace.NORTH);
		assertNull(frameAt(p, -1, 65, 49));
		assertEquals(23, frameAt(p, -1, 64, 49).getItem().getDurability());
	}
}
