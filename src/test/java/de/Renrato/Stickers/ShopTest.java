/*
 * Checks the shop of permanent stickers. With selling on and a price of 5 each, /ps all opens a
 * shop in which a click buys through the Vault economy, refused when money or inventory room is
 * short. The test starts its own server and then restarts it without Vault and with 54 more
 * images, so that /ps all opens a plain list titled Stickers: instead.
 */
package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class ShopTest extends StickerTest {

	@Test
	public void shopSellsThroughVaultOnly() throws Exception {
		writeConfig("permsticker:\n  sellstickers: true\n  priceeach: 5.0\n");
		write("plugins/Stickers/images/shop.png", png(16, 0, 0xffffff, false));
		start(true);
		Player p = join("buyer", "permsticker.all");
		say(p, "/ps all");
		assertEquals("§eSticker-Shop §9(5.0§ each)", p.openInventory.getTitle());
		assertEquals("§7Name: shop.png", lore(p.openInventory.getItem(0)).get(1));
		p.click(0);
		// The buyer starts with no money, so the first click buys nothing.
		assertEquals("§cYou don't have enough money!", last(p));
		assertNull(slot(p, 0));
		Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
		economy.depositPlayer(p, 5);
		say(p, "/ps all");
		p.click(0);
		assertEquals("§aYou bought a sticker!", last(p));
		assertEquals("§7Name: shop.png", lore(slot(p, 0)).get(1));
		economy.depositPlayer(p, 5);
		say(p, "/ps all");
		// A click at the shop's size lands outside it and buys nothing, so the one sticker bought
		// stays.
		p.click(p.openInventory.getSize());
		assertEquals(1, slot(p, 0).getAmount());
		// Stone fills all 36 slots, replacing the sticker too, so the next buy fails for lack of
		// room.
		for (int i = 0; i < 36; i++) {
			p.getInventory().setItem(i, new ItemStack(Material.STONE, 1));
		}
		p.click(0);
		assertEquals("§cYour inventory is full!", last(p));
		// Freeing slot 35 lets the second deposit of 5 pay for one sticker. The try after that has
		// no money left.
		p.getInventory().setItem(35, null);
		say(p, "/ps all");
		p.click(0);
		assertEquals("§aYou bought a sticker!", last(p));
		p.getInventory().setItem(34, null);
		say(p, "/ps all");
		p.click(0);
		assertEquals("§cYou don't have enough money!", last(p));
		server.stop();
		// Together with shop.png this makes 55 stickers, more than the 54 slots that the list page
		// shows.
		for (int i = 0; i < 54; i++) {
			write("plugins/Stickers/images/more" + i + ".png", png(16, 0, 0xffffff, false));
		}
		// false leaves Vault out.
		start(false);
		p = join("browser", "permsticker.all");
		say(p, "/ps all");
		assertEquals("Stickers:", p.openInventory.getTitle());
		assertEquals(54, p.openInventory.getSize());
	}
}
