/*
 * Opens the sticker inspection menus, takes placed stickers out of the world and sends clickable
 * chat notices to operators. Chat notices are written as tellraw command strings and run from the
 * console. Large stickers use names of the form name-number-number.png, and the last two helpers
 * detect that form and strip it back to the name.
 */
package de.Renrato.Stickers.Util;

import de.Renrato.Picturer.Darkblade12Lib.ParticleEffect;
import de.Renrato.Stickers.Config.R;
import de.Renrato.Stickers.Core.StickerPlugin;
import de.Renrato.Stickers.StickerManagement.Sticker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Utils {


	public static void öffneStickerGUI(Player player, Sticker sticker){
		Inventory inv = Bukkit.createInventory(null, 9, StickerPlugin.INV_NAME);
		try {
			// A URL shorter than 50 characters makes substring throw, so the catch shows the full
			// URL in the item name instead of a shortened one in the lore.
			inv.setItem(1, ItemStackUtil.fastIS(Material.NAME_TAG, "§eURL", "§7" + sticker.url.substring(0, 50) + "..."));
		}catch (Exception ex){
			inv.setItem(1, ItemStackUtil.fastIS(Material.NAME_TAG, "§eURL: §7" + sticker.url));
		}
		try {
			// If building the barrier item throws, a redstone block with the same name takes slot
			// 7 instead.
			inv.setItem(7, ItemStackUtil.fastIS(Material.BARRIER, "§cReport sticker"));
		}catch (Exception ex){
			inv.setItem(7, ItemStackUtil.fastIS(Material.REDSTONE_BLOCK, "§cReport sticker"));
		}
		player.openInventory(inv);
	}


	/**
	 * Fills all 36 slots with panes first, then overwrites slots 10, 12, 14 and 16 with owner,
	 * creation time, decay time and URL, and slot 33 with the delete button. The order matters,
	 * because the panes would otherwise replace these items.
	 */
	public static void öffneAdminStickerGUI(Player player, Sticker sticker){
		Inventory inv = Bukkit.createInventory(null, 36, StickerPlugin.INV_NAME);

		//Die grünen Panels einfügen 0-26
		for(int i = 0; i < 27; i++){
			inv.setItem(i, ItemStackUtil.fastGreenPanel());
		}

		//Die roten Panels einfügen 27-35
		for(int i = 27; i < 36; i++){
			inv.setItem(i, ItemStackUtil.fastRedPanel());
		}

		inv.setItem(10, ItemStackUtil.fastSkull(sticker.owner));
		inv.setItem(12, ItemStackUtil.fastCreationTime(sticker.placetime));
		inv.setItem(14, ItemStackUtil.fastDecayTime(sticker.decaytime));
		inv.setItem(16, ItemStackUtil.fastIS(Material.NAME_TAG, "§eURL", "§7" + sticker.url));
		try {
			// The delete button shows placetime as the sticker's ID, and falls back to a redstone
			// block like the report button.
			inv.setItem(33, ItemStackUtil.fastIS(Material.BARRIER, "§cDelete sticker", "§7ID: " + sticker.placetime));
		}catch (Exception ex){
			inv.setItem(33, ItemStackUtil.fastIS(Material.REDSTONE_BLOCK, "§cDelete sticker", "§7ID: " + sticker.placetime));
		}
		player.openInventory(inv);
	}

	public static void removeSticker(Sticker sticker){
		// Particles play only while the frame is still alive. Either way the frame is removed and
		// the sticker is dropped from the shared StickerPlugin.stickers collection.
		ItemFrame frame = sticker.holder;

		if(!frame.isDead()) {
			ParticleEffect.VILLAGER_ANGRY.display(0.5f, 0.5f, 0.5f, 0, 5, frame.getLocation(), 257);
		}
		frame.remove();
		StickerPlugin.stickers.remove(sticker);

	}

	public static void notificateOPs(String message, Player player){

		// Does nothing unless GENERAL_NOTIFICATEACTIONS is set. Each online player holding
		// PERM_OPERATOR gets the message with a hover hint and a click that runs /tp to the acting
		// player.
		if(R.GENERAL_NOTIFICATEACTIONS) {
			for(Player current : Bukkit.getOnlinePlayers()) {
				if(current.hasPermission(StickerPlugin.PERM_OPERATOR)) {
					Utils.dispatchConsoleCommand(buildTellrawCommand(current, "§e[Sticker]§7 " + message, "Teleport to " + player.getName(), "/tp " + player.getName()));
				}
			}
		}
	}

	/**
	 * Builds a tellraw command with one JSON text component and a hover text. The strings are
	 * spliced in verbatim, so they must not contain double quotes or backslashes, or the JSON
	 * breaks.
	 */
	public static String buildTellrawCommand(Player player, String text, String hover){
		return "tellraw " + player.getName()+ " [\"\",{\"text\":\"" + text + "\",\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"" + hover + "\"}]}}}]";
	}

	/**
	 * Adds a click that runs command as the clicking player.
	 */
	public static String buildTellrawCommand(Player player, String text, String hover, String command){
		return "tellraw " + player.getName()+ " [\"\",{\"text\":\"" + text + "\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"" + command + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"" + hover + "\"}]}}}]";
	}

	/**
	 * Clicking puts command into the chat box without running it.
	 */
	public static String buildSuggestTellrawCommand(Player player, String text, String hover, String command){
		return "tellraw " + player.getName()+ " [\"\",{\"text\":\"" + text + "\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"" + command + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"" + hover + "\"}]}}}]";
	}

	/**
	 * Clicking offers to open url in the player's browser.
	 */
	public static String buildUrlTellrawCommand(Player player, String text, String hover, String url){
		return "tellraw " + player.getName()+ " [\"\",{\"text\":\"" + text + "\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"" + url + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"" + hover + "\"}]}}}]";
	}

	public static void dispatchConsoleCommand(String command){
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
	}

	/**
	 * Turns &-prefixed colour codes such as &e into the section-sign codes the client renders.
	 */
	public static String colorize(String s){
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	/**
	 * Returns a new list and leaves the input unchanged.
	 */
	public static List<String> colorize(List<String> list){
		List<String> toReturn = new ArrayList<>();
		for(String s : list){
			toReturn.add(colorize(s));
		}
		return toReturn;
	}

	/**
	 * Matches the whole string as a name, a dash, digits, a dash, digits and ".png": "cat-0-1.png"
	 * matches, while "cat-0-1.jpg" and "cat.png" do not.
	 */
	public static boolean isBigStickerString(String s){
		return(s.matches("(.+)(-)(\\d+)(-)(\\d+)(\\.png)"));
	}

	/**
	 * Strings that don't match come back unchanged. Otherwise the split removes the numeric suffix
	 * and keeps what comes before it: "cat-0-1.png" gives "cat", and "a-1-2-3-4.png" gives
	 * "a-1-2", because only the final "-3-4.png" fits the pattern.
	 */
	public static String getBigStickerMainString(String s){
		if(!isBigStickerString(s)){
			return s;
		}

		return s.split("(-)(\\d+)(-)(\\d+)(\\.png)")[0];
	}
}
