/*
 * Checks sticker packs from a config with one pack, Cats, holding one sticker, Tom, drawn from
 * tom.png. The pack item from /packitem opens a menu of packs when used on a block. Clicking a
 * pack opens its stickers, and clicking a sticker hangs it at the block used and closes the menu.
 * The tests expect each level filtered by lowercase permissions: sticker.pack.cats for the pack
 * and sticker.pack.cats.tom for the sticker.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class PackTest extends StickerTest {

	@BeforeClass
	public static void up() throws Exception {
		// tom.png is the only image at start, so Tom's image gets ID 0.
		writeConfig("packs:\n  Cats:\n    name: '&eCats'\n    lore: ['&7Cute']\n    stickers:\n      Tom:\n"
				+ "        name: '&aTom'\n        lore: ['&7A cat']\n        imagepath: Tom\n");
		write("plugins/Stickers/images/tom.png", png(16, 0, 0xffffff, false));
		start(true);
	}

	@Test
	public void packItemOpensPacksAndPlacesTheChosenSticker() throws Exception {
		Player p = join("packer", "sticker.pack", "sticker.pack.cats", "sticker.pack.cats.tom", "worldguard.region.bypass.world", "sticker.load");
		say(p, "/packitem");
		assertEquals("§aPack Manager", slot(p, 0).getItemMeta().getDisplayName());
		say(p, "/s 9");
		p.use(p.getWorld().getBlockAt(0, 64, 0), BlockFace.NORTH);
		assertEquals("§ePacks:", p.openInventory.getTitle());
		assertEquals("§eCats", p.openInventory.getItem(0).getItemMeta().getDisplayName());
		p.click(0);
		// The pack's page is checked only after a tick has run.
		server.tick();
		assertEquals("§7Pack §eCats§7:", p.openInventory.getTitle());
		assertEquals(Arrays.asList("§7ID: 0", "§7A cat"), lore(p.openInventory.getItem(0)));
		// This slot lies past the pack page's size, so the click lands outside the page and must
		// place nothing.
		p.click(p.openInventory.getSize() + 1);
		assertNull(frameAt(p, 0, 64, -1));
		p.click(0);
		assertEquals(0, frameAt(p, 0, 64, -1).getItem().getDurability());
		// Choosing a sticker closes the menu.
		assertNull(p.openInventory);
	}

	@Test
	public void packsNeedPermissions() throws Exception {
		Player p = join("outsider", "sticker.pack", "worldguard.region.bypass.world");
		say(p, "/packitem");
		p.use(p.getWorld().getBlockAt(0, 64, 5), BlockFace.NORTH);
		// Without sticker.pack.cats, the packs menu opens with 9 slots and no pack in it.
		assertEquals(9, p.openInventory.getSize());
		assertNull(p.openInventory.getItem(0));
		p.addPermission("sticker.pack.cats");
		p.use(p.getWorld().getBlockAt(0, 64, 5), BlockFace.NORTH);
		p.click(0);
		server.tick();
		// With the pack allowed but not its sticker, the pack's page still opens with 9 empty
		// slots.
		assertEquals(9, p.openInventory.getSize());
		assertNull(p.openInventory.getItem(0));
		Player none = join("nopacks");
		say(none, "/packitem");
		assertEquals("§cYou don't have access to sticker packs!", last(none));
	}
}
