/*
 * Checks what outlives a stop and restart in the same folder. Kept state includes the IDs in
 * images.yml, new IDs for images added between runs, and the lowercasing and renaming of odd
 * files. Other state is removed: temporary stickers hanging when the plugin is disabled, and
 * sticker items made before a restart, which leave the inventory on a world change or on join.
 * Every test must stop its server before it returns, because the next test starts a fresh one.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** Each test starts and stops its own server in the class's folder. */
public class LifecycleTest extends StickerTest {

	@Test
	public void restartKeepsStoredIdsAndGivesNewImagesNewOnes() throws Exception {
		write("plugins/Stickers/images/first.png", png(16, 0, 0xffffff, false));
		start(true);
		Player p = join("keeper", "permsticker.load");
		say(p, "/ps first");
		String first = lore(slot(p, 0)).get(0);
		server.stop();
		write("plugins/Stickers/images/second.png", png(16, 0xffffff, 0, false));
		// Third.jpg holds PNG data. After the scan, the list shows it only as third.jpg.png, so
		// the name is lowercased and given a .png ending.
		write("plugins/Stickers/images/Third.jpg", png(16, 0x00ff00, 0x00ff00, false));
		start(true);
		p = join("keeper", "permsticker.load");
		say(p, "/ps first");
		say(p, "/ps second");
		assertEquals(first, lore(slot(p, 0)).get(0));
		// second.png first appeared after the restart, so its ID differs from the one first kept.
		assertNotEquals(first, lore(slot(p, 1)).get(0));
		server.stop();
		start(true);
		p = join("keeper", "permsticker.list");
		say(p, "/ps list");
		assertTrue(last(p).contains("third.jpg.png") && !last(p).replace("third.jpg.png", "").contains("third.jpg"));
		server.stop();
	}

	@Test
	public void disableRemovesTemporaryStickers() throws Exception {
		start(true);
		Player p = op("leaver");
		say(p, "/s 40");
		// Using the north face of the block at 0 64 0 hangs the frame in the block at 0 64 -1.
		p.use(p.getWorld().getBlockAt(0, 64, 0), BlockFace.NORTH);
		ItemFrame f = frameAt(p, 0, 64, -1);
		assertFalse(f.isDead());
		server.stop();
		// Stopping the server disables the plugin, which takes down the temporary sticker's frame.
		assertTrue(f.isDead());
	}

	@Test
	public void staleStickerItemsLeaveTheInventory() throws Exception {
		start(true);
		Player p = op("traveller");
		say(p, "/s " + serve("/old.png", png(16, 0, 0xffffff, false)));
		// The clone keeps the item exactly as made in this run, so it can be handed back after the
		// restart.
		ItemStack sticker = slot(p, 0).clone();
		p.moveTo(server.createWorld("nether"));
		server.tick();
		// Within the same run, changing worlds leaves the sticker item alone.
		assertEquals(sticker, slot(p, 0));
		server.stop();
		start(true);
		p = op("traveller");
		p.getInventory().addItem(sticker);
		p.moveTo(server.createWorld("nether"));
		server.tick();
		// After a restart, the same item is taken away on a world change.
		assertNull(slot(p, 0));
		p.getInventory().addItem(sticker);
		// The join event is fired directly, so the check on join runs for the player who is
		// already online.
		server.getPluginManager().callEvent(new PlayerJoinEvent(p));
		assertNull(slot(p, 0));
		server.stop();
	}
}
