/*
 * Checks placing temporary stickers and what may then happen to them, with decaytime set to 1 and
 * perm.png present for one permanent sticker. place gives the player a sticker by /s, uses the
 * north face of the block at x 64 0 and returns the frame expected in the block at x 64 -1. Each
 * test uses its own x or z, so frames from other tests in the shared world do not get in the way.
 * The tests cover the region check, blocked spots, creative mode, the cooldown, the information
 * menu, and who may break or rotate a sticker.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Calendar;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlaceTest extends StickerTest {

	@BeforeClass
	public static void up() throws Exception {
		writeConfig("sticker:\n  decaytime: 1\n");
		// Red left half and blue right half. It is the only image at start, so mapShowsTheImage
		// reads it from map 0.
		write("plugins/Stickers/images/perm.png", png(64, 0xff0000, 0x0000ff, false));
		start(true);
	}

	private static Block block(Player p, int x, int z) {
		return p.getWorld().getBlockAt(x, 64, z);
	}

	private static ItemFrame place(Player p, String url, int x) throws Exception {
		say(p, "/s " + url);
		p.use(block(p, x, 0), BlockFace.NORTH);
		return frameAt(p, x, 64, -1);
	}

	@Test
	public void placeHangsFrameUsesItemAndDecays() throws Exception {
		Player p = join("placer", "sticker.load", "worldguard.region.bypass.world");
		// "50" is taken as a map ID, which sticker.load allows.
		ItemFrame f = place(p, "50", 0);
		assertEquals(50, f.getItem().getDurability());
		assertEquals(BlockFace.NORTH, f.facing);
		// The placed item is taken from the hand, so slot 0 is empty.
		assertNull(slot(p, 0));
		assertTrue(heard(p, "10 HAPPY_VILLAGER particles at world 0.0 64.0 -1.0"));
		// 21 ticks are one past the 20 a second at decaytime 1. The frame must then be dead, with
		// 5 angry villager particles shown.
		for (int i = 0; i < 21; i++) {
			server.tick();
		}
		assertTrue(f.isDead());
		assertTrue(heard(p, "5 VILLAGER_THUNDERCLOUD particles"));
	}

	@Test
	public void placeRespectsRegionOccupiedBlockAndCooldown() throws Exception {
		Player p = join("blocked", "sticker.load");
		say(p, "/s 51");
		// Without the bypass permission for the world, WorldGuard refuses the place.
		p.use(block(p, 0, 10), BlockFace.NORTH);
		assertEquals("§cYou can't post in this region!", last(p));
		p.addPermission("worldguard.region.bypass.world");
		// Stone in the block in front of the north face leaves no room for a frame there.
		block(p, 0, 9).setType(Material.STONE);
		p.use(block(p, 0, 10), BlockFace.NORTH);
		assertNull(frameAt(p, 0, 64, 9));
		// In creative mode the item is not used up, so one stays in slot 0 after the south-face
		// place.
		p.gameMode = GameMode.CREATIVE;
		p.use(block(p, 0, 10), BlockFace.SOUTH);
		assertEquals(51, frameAt(p, 0, 64, 11).getItem().getDurability());
		assertEquals(1, slot(p, 0).getAmount());
		p.use(block(p, 0, 10), BlockFace.EAST);
		// The third use comes right after a successful place and hits the place cooldown.
		assertEquals("§cPlease wait before posting another sticker!", last(p));
	}

	@Test
	public void stickerGuiShowsUrlReportsAndDeletes() throws Exception {
		String url = serve("/gui.png", png(16, 0xffffff, 0, false));
		ItemFrame f = place(join("owner", "sticker.download", "worldguard.region.bypass.world"), url, 5);
		Player viewer = join("viewer");
		Player admin = op("admin");
		// Any player opens the information menu by interacting with the frame. Slot 7 there files
		// a report, which ops hear about.
		viewer.interact(f);
		assertEquals("§9>> §e§lSticker-Information:", viewer.openInventory.getTitle());
		viewer.click(7);
		assertEquals("§eYou've reported the sticker!", last(viewer));
		assertTrue(heard(admin, "viewer reported a sticker!"));
		admin.interact(f);
		// Ops get 36 slots. Slot 12's lore holds the place date as day.month.year without leading
		// zeros, slot 16 sends the URL and slot 33 deletes the sticker.
		assertEquals(36, admin.openInventory.getSize());
		Calendar c = Calendar.getInstance();
		assertEquals("§7" + c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR),
				lore(admin.openInventory.getItem(12)).get(1));
		admin.click(16);
		assertEquals("§eURL: §7" + url, last(admin));
		admin.click(33);
		assertEquals("§eSuccessfully deleted!", last(admin));
		assertTrue(f.isDead());
	}

	@Test
	public void onlyOwnersOpsAndBuildersBreakStickers() throws Exception {
		Player owner = join("breaker", "sticker.load", "worldguard.region.bypass.world");
		Player other = join("stranger");
		ItemFrame temporary = place(owner, "52", 20);
		// The stranger's hit is cancelled, and the frame stays.
		assertTrue(other.hit(temporary).isCancelled());
		assertEquals("§cThis isn't your sticker!", last(other));
		owner.hit(temporary);
		assertTrue(temporary.isDead());
		Player admin = op("permadmin");
		say(admin, "/ps perm");
		admin.use(block(admin, 30, 0), BlockFace.NORTH);
		ItemFrame permanent = frameAt(admin, 30, 64, -1);
		// Permanent stickers refuse even rotation to the stranger, so the interaction is
		// cancelled.
		assertTrue(other.interact(permanent).isCancelled());
		assertEquals("§cYou aren't allowed to rotate permanent stickers!", last(other));
		other.hit(permanent);
		assertEquals("§cYou aren't allowed to break permanent stickers!", last(other));
		assertFalse(permanent.isDead());
		// breaker did not place this sticker but holds the region bypass, and may break it.
		owner.hit(permanent);
		assertTrue(permanent.isDead());
	}

	@Test
	public void mapShowsTheImage() throws Exception {
		// x 10 lies in the red half and x 117 in the blue half of the rendered picture.
		BufferedImage picture = server.getMap((short) 0).render(join("looker"));
		assertEquals(0xffff0000, picture.getRGB(10, 64));
		assertEquals(0xff0000ff, picture.getRGB(117, 64));
	}
}
