/*
 * Builds the inventory items the plugin hands out or shows in menus, and recognises them again
 * later. Sticker, permanent sticker and pack items are identified only by their display name, and
 * large stickers by a first lore line of "IDs:". The builders and the is-checks must therefore use
 * the same strings. The reduce methods take one item from a player's inventory or hand and push
 * the change to the client.
 */
package de.Renrato.Stickers.Util;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStackUtil {

    /**
     * Copies the varargs into a mutable list and defers to the list overload; passing no lore
     * arguments gives an empty lore.
     */
    public static ItemStack fastIS(Material mat, String name, String... lore) {
        List<String> l = new ArrayList<String>();
        for (String s : lore) {
            l.add(s);
        }
        return fastIS(mat, name, l);
    }

    public static ItemStack fastIS(Material mat, String name, List<String> lore) {
        ItemStack i = new ItemStack(mat, 1);
        ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        i.setItemMeta(meta);
        return i;
    }

    public static ItemStack fastCreationTime(long creationtime) {
        // Uses the deprecated Date getters in the server's default time zone; getMonth is
        // zero-based and getYear counts from 1900, hence the corrections. Values are not padded,
        // so five past two in the afternoon reads "14:5".
        Date date = new Date(creationtime);
        return fastIS(Material.WATCH, "§eCreation Time", "§7" + date.getHours() + ":" + date.getMinutes(), "§7" + date.getDate() + "." + (date.getMonth() + 1) + "." + (date.getYear() + 1900));
    }

    public static ItemStack fastDecayTime(long decaytime) {
        // decaytime is in milliseconds and is cut to whole seconds, so 90500 shows as "90s".
        return fastIS(Material.WATCH, "§eDecay Time", "§7" + (decaytime / 1000) + "s");
    }

    public static ItemStack fastSkull(Player player){
        // Damage value 3 selects the player-head variant of the skull item, and the owner name
        // then gives it that player's skin.
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setOwner(player.getName());
        meta.setDisplayName("§eOwner");
        meta.setLore(Arrays.asList("§7" + player.getName()));
        skull.setItemMeta(meta);
        return skull;
    }

    public static ItemStack fastGreenPanel(){
        // Damage value 5 picks the lime colour of the stained glass pane.
        ItemStack pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)5);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName("§aInformation Area");
        pane.setItemMeta(meta);
        return pane;
    }

    public static ItemStack fastRedPanel(){
        // Damage value 14 picks the red colour of the stained glass pane.
        ItemStack pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)14);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName("§aAdministration Area");
        pane.setItemMeta(meta);
        return pane;
    }

    /**
     * The display name "Sticker" is what isStickerItem checks; the ID and URL lines are for
     * display only.
     */
    public static ItemStack getStickerItem(short id, String url){
        ItemStack item = new ItemStack(Material.PAPER, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + "Sticker");
        meta.setLore(Arrays.asList(ChatColor.GRAY + "ID: " + id, ChatColor.GRAY + "URL: " + url));
        item.setItemMeta(meta);
        return item;
    }

    @SuppressWarnings("deprecation")
	public static ItemStack getStickerItem(short id, String url, BufferedImage toolTip){
        ItemStack item = new ItemStack(Material.PAPER, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + "Sticker");
        List<String> list = ImageUtils.lorePreview(toolTip, 32);
        list.add(0, ChatColor.GRAY + "ID: " + id);
        list.add(1, ChatColor.GRAY + "URL: " + url);
        meta.setLore(list);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Named "Permanent Sticker", which isPermanentStickerItem matches and isStickerItem does not,
     * since names are compared whole.
     */
    public static ItemStack getPermanentStickerItem(short id, String name){
        ItemStack item = new ItemStack(Material.PAPER, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + "Permanent Sticker");
        meta.setLore(Arrays.asList(ChatColor.GRAY+"ID: " + id, ChatColor.GRAY + "Name: " + name));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Variant for stickers spread over a grid of IDs, with the same "Permanent Sticker" name. The
     * lore starts with "IDs:", the marker isBigStickerItem looks for, followed by one line per
     * inner array with its IDs separated by spaces: {{1,2},{3,4}} gives "1 2" and "3 4". The
     * trailing space is cut off, so an empty inner array makes substring throw.
     */
    public static ItemStack getPermanentStickerItem(short[][] ids, String name){
        ItemStack item = new ItemStack(Material.PAPER, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + "Permanent Sticker");
        List<String> list = new ArrayList<String>();
        list.add(ChatColor.GRAY + "IDs:");
        for(short[] id : ids){
            String s = "";
            for(short i : id){
                s += (i + " ");
            }
            list.add(s.substring(0, s.length()-1));
        }
        meta.setLore(list);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack getPackItem(){
        ItemStack item = new ItemStack(Material.CHEST, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "Pack Manager");
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Compares the display name case-insensitively. A null item, missing meta or missing name
     * throws inside the try and counts as false.
     */
    public static boolean isStickerItem(ItemStack item){
        try {
            if (!item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.YELLOW + "Sticker")) {
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    public static boolean isPermanentStickerItem(ItemStack item){
        try {
            if (!item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.YELLOW + "Permanent Sticker")) {
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * A null or empty lore throws inside the try and counts as false.
     */
    public static boolean isBigStickerItem(ItemStack item){
        //Die erste Lore-Zeile auf den String "IDs:" prüfen
        try{
            if(!item.getItemMeta().getLore().get(0).equalsIgnoreCase(ChatColor.GRAY + "IDs:")){
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    public static boolean isPackItem(ItemStack item){
        try {
            if (!item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GREEN + "Pack Manager")) {
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static boolean reduceItem(Player player, ItemStack item){
        ItemStack found = null;
        for (ItemStack is : player.getInventory()) {
            try {
                if (is.isSimilar(item)) {
                    found = is;
                    break;
                }
            }catch(Exception ex){
                // empty slots are skipped
            }
        }

        if(found == null){
            return false;
        }

        // A stack of one is removed through removeItem; a larger stack loses one in place.
        if(found.getAmount() == 1){
            player.getInventory().removeItem(found);
            player.updateInventory();
            return true;
        }else{
            found.setAmount(found.getAmount() - 1);
            player.updateInventory();
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean reduceItemInHand(Player player){
        ItemStack item = player.getItemInHand();
        if(item == null){
            return false;
        }

        if(item.getAmount() == 1){
            player.getInventory().setItemInHand(null);
            player.updateInventory();
            return true;
        }else{
            item.setAmount(item.getAmount() - 1);
            player.updateInventory();
            return true;
        }
    }
}
