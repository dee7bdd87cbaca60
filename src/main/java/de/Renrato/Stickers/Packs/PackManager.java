/*
 * Loads sticker packs from the plugin config into a static list and shows them to players as chest
 * inventories filtered by permission. initialize needs StickerPlugin.c set and ImageFileManager's
 * image map filled, since each sticker's lore gets its map ID from ImageFileManager.getId. Packs
 * appear as books, stickers as paper.
 */
package de.Renrato.Stickers.Packs;

import de.Renrato.Stickers.Core.StickerPlugin;
import de.Renrato.Stickers.StickerManagement.ImageFileManager;
import de.Renrato.Stickers.Util.ItemStackUtil;
import de.Renrato.Stickers.Util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PackManager {

    /**
     * Only initialize fills it, and it is never cleared, so a second initialize call adds every
     * pack again.
     */
    public static ArrayList<Pack> packs;
    public static FileConfiguration c;
    public static String COMPLETE_GUI_TITLE = ChatColor.YELLOW + "Packs:";

    static {
        packs = new ArrayList<Pack>();
    }

    public static void initialize() {
        c = StickerPlugin.c;
        // Without a packs section the list stays empty, and both GUIs open as a single empty row.
        if (c.getConfigurationSection("packs") != null) {

            for (String pack : c.getConfigurationSection("packs").getKeys(false)) {
                String name = c.getString("packs." + pack + ".name");
                List<String> lore = c.getStringList("packs." + pack + ".lore");
                List<PackSticker> stickers = new ArrayList<PackSticker>();
                // Every pack needs a stickers section: Bukkit returns null for a missing section,
                // and this loop would then throw.
                for (String sticker : c.getConfigurationSection("packs." + pack + ".stickers").getKeys(false)) {
                    String nameSticker = c.getString("packs." + pack + ".stickers." + sticker + ".name");
                    List<String> loreSticker = c.getStringList("packs." + pack + ".stickers." + sticker + ".lore");
                    // The image path is lowercased to match imageMap keys, and getId adds .png, so
                    // "Cat" looks up "cat.png".
                    String image = c.getString("packs." + pack + ".stickers." + sticker + ".imagepath");

                    // Inserted at index 0 so the ID line shows above the configured lore.
                    loreSticker.add(0, ChatColor.GRAY + "ID: " + ImageFileManager.getId(image.toLowerCase()));

                    stickers.add(
                            new PackSticker(sticker, Utils.colorize(nameSticker), Utils.colorize(loreSticker)));
                }
                // The raw key stays as saveId, since permission nodes are built from it
                // lowercased.
                packs.add(new Pack(pack, Utils.colorize(name), Utils.colorize(lore), stickers));
            }

        }
        System.out.println(packs.size());
    }

    public static void openCompletePackGUI(Player p) {

        List<ItemStack> iss = new ArrayList<>();
        for (Pack pack : packs) {
            // A pack keyed "Animals" needs the node sticker.pack.animals.
            if (p.hasPermission("sticker.pack." + pack.saveId.toLowerCase())) {
                ItemStack is = ItemStackUtil.fastIS(Material.BOOK, pack.name, pack.lore);
                iss.add(is);
            }
        }
        // Rounds up to whole rows of nine, e.g. 10 packs give 18 slots, from one row up to the
        // six a chest holds.
        Inventory inv = Bukkit.createInventory(null, Math.max(9, Math.min(54, (int) Math.ceil(iss.size() / 9.0) * 9)), COMPLETE_GUI_TITLE);
        for (ItemStack is : iss) {
            inv.addItem(is);
        }
        p.openInventory(inv);
    }

    public static void openSpecificPackGUI(Player p, Pack pack) {
        List<ItemStack> iss = new ArrayList<>();
        for (PackSticker st : pack.stickers) {
            // Sticker "Cat" in pack "Animals" needs the node sticker.pack.animals.cat.
            if (p.hasPermission("sticker.pack." + pack.saveId.toLowerCase() + "." + st.saveId.toLowerCase())) {
                ItemStack is = ItemStackUtil.fastIS(Material.PAPER, st.name, st.lore);
                iss.add(is);
            }
        }
        // Sized like the overview GUI; the title carries the pack's colorized name between gray
        // text.
        Inventory inv = Bukkit.createInventory(null, Math.max(9, Math.min(54, (int) Math.ceil(iss.size() / 9.0) * 9)),
                ChatColor.GRAY + "Pack " + pack.name + ChatColor.GRAY + ":");
        for (ItemStack is : iss) {
            inv.addItem(is);
        }
        p.openInventory(inv);
    }

}
