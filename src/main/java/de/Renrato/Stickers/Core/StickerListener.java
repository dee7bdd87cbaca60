/*
 * Handles players placing, clicking, breaking and buying map-based stickers shown in item frames.
 * A right-click on a block with a sticker item spawns one frame, or a grid of frames for a big
 * permanent sticker. A right-click with a pack item instead records the target spot in packPlayers
 * and opens a pack GUI, whose later click spawns the frame there. Temporary stickers are kept in
 * StickerPlugin.stickers, permanent ones are recognised by map ID in StickerPlugin.registeredIDs,
 * and per-player cooldowns live in StickerPlugin's lastStickerPlace and lastPermStickerPlace maps.
 * Joining or changing world purges certain stale sticker items from the inventory.
 */
package de.Renrato.Stickers.Core;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.Renrato.Picturer.Darkblade12Lib.ParticleEffect;
import de.Renrato.Stickers.Config.R;
import de.Renrato.Stickers.Packs.FrameLocation;
import de.Renrato.Stickers.Packs.Pack;
import de.Renrato.Stickers.Packs.PackManager;
import de.Renrato.Stickers.StickerManagement.Sticker;
import de.Renrato.Stickers.StickerManagement.StickerRenderer;
import de.Renrato.Stickers.Util.ItemStackUtil;
import de.Renrato.Stickers.Util.Utils;

import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class StickerListener implements Listener{

	/**
	 * Keyed by player name; holds the block next to the clicked face and that face, written when a
	 * pack item is used and read when a sticker is picked from the pack GUI.
	 */
	public static HashMap<String, FrameLocation> packPlayers = new HashMap<String, FrameLocation>();
	
	
	/**
	 * Each branch cancels the event first, so the held item is never used normally even when
	 * placement is refused further down.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onStickerPlace(PlayerInteractEvent e) {
		
		// Only clicks on a block count, because placement needs a clicked block and face.
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		
		// Any exception in parsing lore or spawning is printed and the click ends with nothing
		// further placed.
		try{
			if(ItemStackUtil.isStickerItem(e.getItem())){
				e.setCancelled(true);
				Player p = e.getPlayer();
				WorldGuardPlugin wg = StickerPlugin.getWorldGuard();
				if(wg != null){
					if(!wg.canBuild(p, e.getClickedBlock())){
						p.sendMessage(ChatColor.RED + "You can't post in this region!");
						return;
					}
				}
					
				if(!StickerPlugin.permCheck(p, StickerPlugin.PERM_OPERATOR)){
					if(StickerPlugin.lastStickerPlace.containsKey(p.getName())){
						// Cooldowns are stored in seconds and compared in milliseconds; with a
						// cooldown of 5 and the last placement 3000 ms ago, 3000 < 5000 and the
						// player is refused. Operators skip this check.
						if (System.currentTimeMillis() - StickerPlugin.lastStickerPlace.get(p.getName()) < (R.STICKER_PLACECOOLDOWN) * 1000) {
							p.sendMessage(ChatColor.RED + "Please wait before posting another sticker!");
							return;
						}
					}
				}
				Block b = e.getClickedBlock().getRelative(e.getBlockFace()); // The Block which should spawn the item frame
				// The frame needs an empty block in front of the clicked face; otherwise the click
				// silently does nothing.
				if(b.getType() != Material.AIR) return;
				ItemFrame frame;
				// MAKE A SINGLE-STICKER
				try{
					frame = (ItemFrame) b.getWorld().spawnEntity(b.getLocation(), EntityType.ITEM_FRAME);
				}catch(Exception ex){
					return;
				}
				frame.setFacingDirection(e.getBlockFace());
				short map = Short.valueOf(ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(0).split(": ")[1]));
				frame.setItem(new ItemStack(Material.MAP, 1, map));
				
				ParticleEffect.VILLAGER_HAPPY.display(0.5F, 0.5F, 0.5F,
						0F, 10,
						frame.getLocation(), 257.0D);
				
				// The decay time is passed to Sticker in milliseconds, while the removal below is
				// scheduled in ticks, 20 per second; a decay of 60 gives 60000 ms and 1200 ticks.
				final Sticker s = new Sticker(e.getPlayer(), frame, R.STICKER_DECAYTIME * 1000,
						ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(1).split(": ")[1]));
				StickerPlugin.stickers.add(s);
				// Only a sticker that is not permanent gets a scheduled removal.
				if(!s.permanent)
					Bukkit.getScheduler().scheduleSyncDelayedTask(StickerPlugin.instance, new Runnable() {

						public void run() {
							Utils.removeSticker(s);

						}
					}, 20 * R.STICKER_DECAYTIME);
				Utils.notificateOPs(p.getName() + ": Placed sticker", p);
				StickerPlugin.lastStickerPlace.put(p.getName(), System.currentTimeMillis());
				
				// The held item is consumed only when enabled and only in survival mode.
				if(R.GENERAL_REMOVEITEM)
					if(p.getGameMode() == GameMode.SURVIVAL){
						ItemStackUtil.reduceItemInHand(p);
					}
			}else if(ItemStackUtil.isPermanentStickerItem(e.getItem())){
				e.setCancelled(true);
				Player p = e.getPlayer();
				WorldGuardPlugin wg = StickerPlugin.getWorldGuard();
				if(wg != null){
					if(!wg.canBuild(p, e.getClickedBlock())){
						p.sendMessage(ChatColor.RED + "You can't post in this region!");
						return;
					}
				}
					
				if(!StickerPlugin.permCheck(p, StickerPlugin.PERM_OPERATOR)){
					if(StickerPlugin.lastPermStickerPlace.containsKey(p.getName())){
						if (System.currentTimeMillis() - StickerPlugin.lastPermStickerPlace.get(p.getName()) < (R.PERMSTICKER_PLACECOOLDOWN) * 1000) {
							p.sendMessage(ChatColor.RED + "Please wait before posting another sticker!");
							return;
						}
					}
				}
				Block b = e.getClickedBlock().getRelative(e.getBlockFace()); // The Block which should spawn the item frame
				if(b.getType() != Material.AIR) return;
				
				// A limit of 0 turns the per-player cap off. The count lives in the plugin config
				// under the lower-cased player name and is raised and saved before any frame is
				// spawned; operators bypass the cap but are still counted.
				if(R.GENERAL_MAXIMUMPLACEAMOUNT != 0){
					if(!StickerPlugin.permCheck(p, StickerPlugin.PERM_OPERATOR)){
						if(StickerPlugin.instance.getConfig().getInt("placedstickers." + p.getName().toLowerCase(), 0) >= R.GENERAL_MAXIMUMPLACEAMOUNT){
							p.sendMessage(ChatColor.RED + "You've reached your limit of posting stickers! (" + R.GENERAL_MAXIMUMPLACEAMOUNT + ")");
							return;
						}
					}
					int i = StickerPlugin.instance.getConfig().getInt("placedstickers." + p.getName().toLowerCase(), 0);
					StickerPlugin.instance.getConfig().set("placedstickers." + p.getName().toLowerCase(), i+1);
					StickerPlugin.instance.saveConfig();
				}
				
				
				if(ItemStackUtil.isBigStickerItem(e.getItem())){
					// BIG STICKER
					List<String> lore = e.getItem().getItemMeta().getLore();
				
					int h = lore.size() -1;
					int w = lore.get(1).split(" ").length;
				
					System.out.println("height: " + h + ", width: " + w);
				
					
					// Example: lore lines "x", "5 6", "7 8" give h = 2, w = 2; facing NORTH, ID 8
					// (i = 1, j = 1) goes to offset (-1, 0, 0) and ID 5 (i = 0, j = 0) to (0, 1,
					// 0), so j = 0 is the top row.
					for(int i = h-1; i >= 0; i--){
						for(int j = w-1; j >= 0; j--){
							short map = Short.valueOf(ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(i+1).split(" ")[j]));
					
							System.out.println(e.getBlockFace());
							
							Location loc = b.getLocation().clone();
							// The column offset runs along the wall, negated for NORTH and EAST;
							// for UP, DOWN or any other face no offset is added.
							switch(e.getBlockFace()){
								case NORTH: loc.add(-i, (w-1)-j, 0);
								break;
								case EAST: loc.add(0, (w-1)-j, -i);
								break;
								case SOUTH: loc.add(i, (w-1)-j, 0);
								break;
								case WEST: loc.add(0, (w-1)-j, i);
								break;
								default: break;
							}
							
							// A piece whose block is taken, or where the player may not build, is
							// skipped like one that cannot be spawned.
							if(loc.getBlock().getType() != Material.AIR || (wg != null && !wg.canBuild(p, loc))) continue;
							ItemFrame frame;
							try{
								frame = (ItemFrame) b.getWorld().spawnEntity(loc, EntityType.ITEM_FRAME);
							}catch(Exception ex){
								continue;
							}
							frame.setFacingDirection(e.getBlockFace());
							frame.setItem(new ItemStack(Material.MAP, 1, map));
							
							ParticleEffect.VILLAGER_HAPPY.display(0.5F, 0.5F, 0.5F,
									0F, 10,
									frame.getLocation(), 257.0D);
						}
						
					}
				}else{
					// MAKE A SINGLE-STICKER
					ItemFrame frame;
					try{
						frame = (ItemFrame) b.getWorld().spawnEntity(b.getLocation(), EntityType.ITEM_FRAME);
					}catch(Exception ex){
						return;
					}
					frame.setFacingDirection(e.getBlockFace());
					short map = Short.valueOf(ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(0).split(": ")[1]));
					frame.setItem(new ItemStack(Material.MAP, 1, map));
				
					ParticleEffect.VILLAGER_HAPPY.display(0.5F, 0.5F, 0.5F,
							0F, 10,
							frame.getLocation(), 257.0D);
				}
				// The permanent cooldown is stamped after placement, including when some
				// big-sticker pieces were skipped.
				StickerPlugin.lastPermStickerPlace.put(p.getName(), System.currentTimeMillis()); 
				if(R.GENERAL_REMOVEITEM)
					if(p.getGameMode() == GameMode.SURVIVAL){
						ItemStackUtil.reduceItemInHand(p);
					}
				
			}else if(ItemStackUtil.isPackItem(e.getItem())){
				e.setCancelled(true);
				WorldGuardPlugin wg = StickerPlugin.getWorldGuard();
				if(wg != null){
					if(!wg.canBuild(e.getPlayer(), e.getClickedBlock())){
						e.getPlayer().sendMessage(ChatColor.RED + "You can't post in this region!");
						return;
					}
				}
				
				// The spot and face are stored before the GUI opens, since the pack inventory
				// click later reads them by player name.
				packPlayers.put(e.getPlayer().getName(), new FrameLocation(e.getClickedBlock().getRelative(e.getBlockFace()).getLocation(), e.getBlockFace()));
				
				PackManager.openCompletePackGUI(e.getPlayer());
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Finds the tracked temporary sticker whose frame is the clicked entity; with no break, the
	 * last match in the list wins. Operators get the admin GUI, others the normal one, and the
	 * frame's own rotation is cancelled.
	 */
	@EventHandler
	public void onStickerClick(PlayerInteractEntityEvent e) {
		if (!(e.getRightClicked() instanceof ItemFrame))
            return;
        ItemFrame f = (ItemFrame) e.getRightClicked();
        Sticker sticker = null;
        for (Sticker s : StickerPlugin.stickers)
            if (f.getEntityId() == s.holder.getEntityId())
                sticker = s;
        if (sticker == null)
            return;
        e.setCancelled(true);
        if (e.getPlayer().hasPermission(StickerPlugin.PERM_OPERATOR))
            Utils.öffneAdminStickerGUI(e.getPlayer(), sticker);
        else
            Utils.öffneStickerGUI(e.getPlayer(), sticker);
	}
	/**
	 * Runs on the same event as the temporary-sticker click; a frame holding a map whose ID is
	 * registered is treated as permanent.
	 */
	@EventHandler
	public void onPermStickerClick(PlayerInteractEntityEvent e) {
		if (!(e.getRightClicked() instanceof ItemFrame))
            return;
        ItemFrame f = (ItemFrame) e.getRightClicked();
        if(f.getItem() == null) return;
        if(f.getItem().getType() != Material.MAP) return;
        short map = f.getItem().getDurability();
        if(!StickerPlugin.registeredIDs.contains(map)) return;
        
        WorldGuardPlugin wg = StickerPlugin.getWorldGuard();
        Player p = e.getPlayer();
        // Rotation is allowed only where WorldGuard is present and lets the player build, or for
        // operators; without WorldGuard, non-operators are always refused.
        if((wg != null && wg.canBuild(p, e.getRightClicked().getLocation())) || p.hasPermission(StickerPlugin.PERM_OPERATOR)) return;
		e.setCancelled(true);
		e.getPlayer().sendMessage(ChatColor.RED + "You aren't allowed to rotate permanent stickers!");
	}
	
	/**
	 * Only player hits on item frames holding a map are handled; other damage passes through
	 * unchanged.
	 */
	@EventHandler
	public void onStickerBreak(EntityDamageByEntityEvent e) {
		if (!(e.getEntity() instanceof ItemFrame))
            return;
		if (!(e.getDamager() instanceof Player))
            return;
        ItemFrame f = (ItemFrame) e.getEntity();
        if(f.getItem() == null) return;
        if(f.getItem().getType() != Material.MAP) return;
        short map = f.getItem().getDurability();
        // An unregistered map ID means a temporary sticker; its owner, matched by case-insensitive
        // name, or an operator may break it, which empties and removes the frame so the map item
        // does not drop.
        if(!StickerPlugin.registeredIDs.contains(map)){
        	Sticker sticker = null;
        	for (Sticker s : StickerPlugin.stickers)
        		if (f.getEntityId() == s.holder.getEntityId()) {
        			sticker = s;
        			break;
        		}
        	if (sticker == null)
                return;
        	
        	if(!e.getDamager().getName().equalsIgnoreCase(sticker.owner.getName()) && !e.getDamager().hasPermission(StickerPlugin.PERM_OPERATOR)){
        		e.setCancelled(true);
        		e.getDamager().sendMessage(ChatColor.RED + "This isn't your sticker!");
        		return;
        	}
        	f.setItem(null);
        	f.remove();
        	return;
        }
        
        WorldGuardPlugin wg = StickerPlugin.getWorldGuard();
        Player p = (Player) e.getDamager();
        // For permanent stickers the same WorldGuard-or-operator rule as rotation applies.
        if((wg != null && wg.canBuild(p, e.getEntity().getLocation())) || p.hasPermission(StickerPlugin.PERM_OPERATOR)){
			f.setItem(null);
	    	f.remove();
			return;
		}
		e.setCancelled(true);
		e.getDamager().sendMessage(ChatColor.RED + "You aren't allowed to break permanent stickers!");
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		// Inventories are told apart only by title, compared case-insensitively.
		if (e.getInventory().getTitle().equalsIgnoreCase(StickerPlugin.INV_NAME)){
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            try{
            	// The action is chosen from the clicked item's display name with colour stripped;
            	// any exception from this chain, such as on an item without meta, is swallowed.
            	switch(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).toLowerCase()){
            	case "url":
            		p.sendMessage("§eURL: " + e.getCurrentItem().getItemMeta().getLore().get(0));
            		break;
            	case "delete sticker":
            		long time = Long.valueOf(ChatColor.stripColor(e.getInventory().getItem(33).getItemMeta().getLore().get(0).split(": ")[1]));
            		for (Sticker s : StickerPlugin.stickers) {
                        if (s.placetime == time){
                        	if(!p.getName().equalsIgnoreCase(s.owner.getName()) && !p.hasPermission(StickerPlugin.PERM_OPERATOR)){
                        		p.closeInventory();
                        		p.sendMessage(ChatColor.RED + "This isn't your sticker!");
                        		return;
                        	}
                        	Utils.removeSticker(s);
                        	break;
                        }
            		}
            		p.closeInventory();
            		p.sendMessage("§eSuccessfully deleted!");
            		break;
            	case "report sticker":
            		Utils.notificateOPs(p.getName() + " reported a sticker!", p);
            		p.sendMessage("§eYou've reported the sticker!");
            		break;
            	}
            }catch(Exception ex){}
        }else if(e.getInventory().getTitle().equalsIgnoreCase(PackManager.COMPLETE_GUI_TITLE)){
        	e.setCancelled(true);
        	try{
        		String name = e.getCurrentItem().getItemMeta().getDisplayName();
        		// Opening the chosen pack is deferred to a scheduled task instead of happening
        		// inside the click event.
        		for(final Pack p : PackManager.packs) 
        			if(p.name.equalsIgnoreCase(name))
        				Bukkit.getScheduler().runTask(StickerPlugin.instance, new Runnable() {
							
							public void run() {
								PackManager.openSpecificPackGUI((Player) e.getWhoClicked(), p);
							}
						});
        	}catch(Exception ex){}
        }else if(e.getInventory().getTitle().startsWith(ChatColor.GRAY + "Pack ")){
        	e.setCancelled(true);
        	// A click in the player's own inventory below the pack places nothing.
        	if(e.getRawSlot() >= e.getInventory().getSize()) return;
        	try{
        		// With no spot recorded for this player, loc is null, the spawn throws and the
        		// error message is sent.
        		FrameLocation loc = packPlayers.get(e.getWhoClicked().getName());
        		short map = Short.valueOf(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getLore().get(0).split(": ")[1]));
        		ItemFrame frame = (ItemFrame) loc.loc.getWorld().spawnEntity(loc.loc, EntityType.ITEM_FRAME);
        		frame.setFacingDirection(loc.face);
        		frame.setItem(new ItemStack(Material.MAP, 1, map));
        		ParticleEffect.VILLAGER_HAPPY.display(0.5F, 0.5F, 0.5F,
						0F, 10,
						frame.getLocation(), 257.0D);
        		Utils.notificateOPs(e.getWhoClicked().getName() + ": Placed a sticker from a pack", (Player) e.getWhoClicked());
        	}catch(Exception ex){
        		e.getWhoClicked().sendMessage(ChatColor.RED + "An error occured while trying to place the sticker!");
        		ex.printStackTrace();
        	}
        	// The inventory closes after every click in its own slots, whether placement worked or
        	// not.
        	e.getWhoClicked().closeInventory();
        }
	}
	
	/**
	 * A sticker item whose map is centred at Integer.MAX_VALUE - 1 on both axes is removed unless
	 * that map has a StickerRenderer attached; the labelled continue moves to the next item once
	 * one is found.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		outer:
		for(ItemStack item : e.getPlayer().getInventory().getContents()){
			if(item != null){
				if(ItemStackUtil.isStickerItem(item)){
					MapView view = Bukkit.getMap(Short.valueOf(item.getItemMeta().getLore().get(0).split(": ")[1]));
					if(view.getCenterX() == Integer.MAX_VALUE -1 && view.getCenterZ() == Integer.MAX_VALUE -1){
						for(MapRenderer render : view.getRenderers()){
							if(render.getClass() == StickerRenderer.class){
								continue outer;
							}
						}
						e.getPlayer().getInventory().remove(item);
						
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onWorldSwitch(PlayerChangedWorldEvent e) {
		final Player p = e.getPlayer();
		// The same purge as on join runs one tick later through the scheduler, after the world
		// change completes.
		Bukkit.getScheduler().runTask(StickerPlugin.instance, new Runnable() {
			
			public void run() {
				outer:
				for(ItemStack item : p.getInventory().getContents()){
					if(item != null){
						if(ItemStackUtil.isStickerItem(item)){
							MapView view = Bukkit.getMap(Short.valueOf(item.getItemMeta().getLore().get(0).split(": ")[1]));
							if(view.getCenterX() == Integer.MAX_VALUE -1 && view.getCenterZ() == Integer.MAX_VALUE -1){
								for(MapRenderer render : view.getRenderers()){
									if(render.getClass() == StickerRenderer.class){
										continue outer;
									}
								}
								p.getInventory().remove(item);
						
							}
						}
					}
				}
			}
		});
	}
	
	@EventHandler
	public void onShopClick(InventoryClickEvent e) {
		// The shop title embeds the price via double-to-string concatenation, so a price of 10
		// must appear as "10.0" for the title to match.
		if(!e.getInventory().getTitle().equalsIgnoreCase(ChatColor.YELLOW + "Sticker-Shop " + ChatColor.BLUE + "(" + R.PERMSTICKER_PRICEEACH + "§ each)")) return;
		if(e.getCurrentItem() == null) return;
		e.setCancelled(true);
		// Only the shop's own slots sell; a click in the player's inventory below it buys nothing.
		if(e.getRawSlot() >= e.getInventory().getSize()) return;
		Player p = (Player) e.getWhoClicked();
		// A full inventory buys nothing, as the item would not fit.
		if(p.getInventory().firstEmpty() == -1){
			p.sendMessage(ChatColor.RED + "Your inventory is full!");
			p.closeInventory();
			return;
		}
		// The charge goes through the Vault economy in the player's current world; the clicked
		// item is handed over only if the withdrawal reports success.
		EconomyResponse er = StickerPlugin.econ.withdrawPlayer(p, p.getWorld().getName(), R.PERMSTICKER_PRICEEACH);
		if(er.transactionSuccess()){
			p.getInventory().addItem(e.getCurrentItem()); 
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', R.PERMSTICKER_BUYMESSAGE)); 
		}else{
			p.sendMessage(ChatColor.RED + "You don't have enough money!");
		}
		p.closeInventory();
	}
	
	
	
}
