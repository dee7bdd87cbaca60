package de.Renrato.Stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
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
		assertEquals("§cYou don't have enough money!", last(p));
		assertNull(slot(p, 0));
		server.getServicesManager().getRegistration(Economy.class).getProvider().depositPlayer(p, 5);
		say(p, "/ps all");
		p.click(0);
		assertEquals("§aYou bought a sticker!", last(p));
		assertEquals("§7Name: shop.png", lore(slot(p, 0)).get(1));
		say(p, "/ps all");
		p.click(0);
		assertEquals("§cYou don't have enough money!", last(p));
		server.stop();
		start(false);
		p = join("browser", "permsticker.all");
		say(p, "/ps all");
		assertEquals("Stickers:", p.openInventory.getTitle());
	}
}
