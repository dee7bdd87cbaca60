/*
 * Checks downloads of temporary stickers from the local HTTP server, with a config that sets
 * maximumdownloadsize to 1. A plain picture gives a Sticker item whose lore holds its new map ID
 * and its URL, and a second download at once is refused by the cooldown. A missing file and a
 * noisy picture are both refused as invalid. It also covers URL ranges and URLs split over two
 * chat lines.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest extends StickerTest {

	@BeforeClass
	public static void up() throws Exception {
		// The noisy PNG below is expected to go over this limit, while the plain pictures of the
		// same size pass it.
		writeConfig("general:\n  maximumdownloadsize: 1\n");
		start(true);
	}

	@Test
	public void downloadGivesStickerItemThenCoolsDown() throws Exception {
		String url = serve("/red.png", png(64, 0xff0000, 0xff0000, false));
		Player p = join("downloader", "sticker.download");
		say(p, "/s " + url);
		assertEquals("§eSticker", slot(p, 0).getItemMeta().getDisplayName());
		assertEquals("§7URL: " + url, lore(slot(p, 0)).get(1));
		assertTrue(lore(slot(p, 0)).get(0).matches("§7ID: \\d+"));
		assertEquals("§aNew sticker created!", last(p));
		say(p, "/s " + url);
		assertEquals("§cPlease wait before downloading another picture!", last(p));
	}

	@Test
	public void badOrTooLargeDownloadsAreRefused() throws Exception {
		Player p = join("refused", "sticker.download");
		// A null body makes the HTTP handler answer 404.
		say(p, "/s " + serve("/missing.png", null));
		assertEquals("§cThe URL is invalid!", last(p));
		// Random pixels barely compress, so this PNG is far larger than the plain ones.
		say(p, "/s " + serve("/noise.png", png(64, 0, 0, true)));
		assertEquals("§cThe URL is invalid!", last(p));
		assertNull(slot(p, 0));
		Player user = join("nodownload");
		say(user, "/s " + serve("/small.png", png(64, 0, 0, false)));
		assertEquals("§cYou aren't allowed to download stickers!", last(user));
	}

	@Test
	public void rangesAndUrlParts() throws Exception {
		serve("/n1.png", png(16, 0xff0000, 0, false));
		String url = serve("/n2.png", png(16, 0x00ff00, 0, false));
		Player p = op("ranges");
		// With the range flag, n[1-2] expands to n1 and n2. The two items may come in either
		// order, so each assertion accepts both slots.
		say(p, "/s " + url.replace("n2", "n[1-2]") + " range");
		assertTrue(lore(slot(p, 0)).get(1).endsWith("/n1.png") || lore(slot(p, 1)).get(1).endsWith("/n1.png"));
		assertTrue(lore(slot(p, 0)).get(1).endsWith("/n2.png") || lore(slot(p, 1)).get(1).endsWith("/n2.png"));
		// A URL ending in ... is held back and joined with the rest sent on the next line. The
		// joined sticker lands in slot 2, after the two range items.
		say(p, "/s " + url.substring(0, 20) + "...");
		say(p, "/s " + url.substring(20));
		assertEquals("§7URL: " + url, lore(slot(p, 2)).get(1));
	}
}
