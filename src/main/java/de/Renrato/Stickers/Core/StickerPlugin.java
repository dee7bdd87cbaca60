/*
 * Bukkit plugin entry point that loads configuration, hooks the optional Vault economy and
 * WorldGuard, registers the event listener and starts the image and pack managers, then serves the
 * sticker, permsticker, stickerinfo, packitem and map commands. /sticker fetches an image URL off
 * the main thread, then resizes and registers it with ImageFileManager back on the main thread and
 * gives the player an item. /permsticker does the same under a saved name, can split one image
 * into a grid of map parts, and can load, list or show saved stickers in a chest. Per-player state
 * lives in static maps keyed by player name: download timestamps for cooldowns and URL prefixes
 * for links too long for one chat line. Each permission check goes through permCheck, where the
 * operator node grants everything.
 */
package de.Renrato.Stickers.Core;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.Renrato.Stickers.Config.R;
import de.Renrato.Stickers.Packs.PackManager;
import de.Renrato.Stickers.StickerManagement.ImageFileManager;
import de.Renrato.Stickers.StickerManagement.Sticker;
import de.Renrato.Stickers.Util.ImageUtils;
import de.Renrato.Stickers.Util.ItemStackUtil;
import de.Renrato.Stickers.Util.Utils;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class StickerPlugin extends JavaPlugin{

	/**
	 * Stickers currently held by the plugin; onDisable calls remove() on each one's holder.
	 */
	public static ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	public static ArrayList<Short> registeredIDs = new ArrayList<Short>();
	
	/**
	 * Player name to the time in epoch milliseconds of that player's last successful /sticker
	 * download, read for the download cooldown.
	 */
	public static HashMap<String, Long> lastStickerDL = new HashMap<String, Long>();
	public static HashMap<String, Long> lastStickerPlace = new HashMap<String, Long>();
	
	/**
	 * Same as lastStickerDL but for /permsticker downloads, checked against the permsticker
	 * cooldown.
	 */
	public static HashMap<String, Long> lastPermStickerDL = new HashMap<String, Long>();
	public static HashMap<String, Long> lastPermStickerPlace = new HashMap<String, Long>();
	
	/**
	 * Player name to the URL prefix collected so far from arguments ending in "...", shared by
	 * /sticker and /permsticker and cleared once the rest of the URL arrives.
	 */
	public static HashMap<String, String> bigString = new HashMap<String, String>();
	
	public static StickerPlugin instance;
	
	/**
	 * Shared handle to the plugin configuration, assigned in onEnable, so it is null until the
	 * plugin is enabled.
	 */
	public static FileConfiguration c;
	
	public static final String INV_NAME = "§9>> §e§lSticker-Information:";
	
	public static final String PERM_S_DOWNLOAD = "sticker.download";
	public static final String PERM_S_EXISTING = "sticker.load";
	public static final String PERM_PS_DOWNLOAD = "permsticker.download";
	public static final String PERM_PS_EXISTING = "permsticker.load";
	public static final String PERM_PS_DOWNLOAD_BIG = "permsticker.download.big";
	public static final String PERM_PS_EXISTING_BIG = "permsticker.load.big";
	public static final String PERM_PS_LIST = "permsticker.list";
	public static final String PERM_PS_ALL = "permsticker.all";
	public static final String PERM_PACK_BASE = "sticker.pack";
	/**
	 * Holders of this node pass every permCheck and are exempt from both download cooldowns.
	 */
	public static final String PERM_OPERATOR = "sticker.op";
	
	public static String DIRECTORY_IMAGE;
	
	/**
	 * Set to true only when setupEconomy finds a Vault economy provider.
	 */
	public static boolean EXISTING_ECON = false;
	public static Economy econ = null;
	
	@Override
	public void onLoad(){
	}
	
	@Override
	public void onEnable(){
		// Runs before anything else is set up; it throws only when the remote check answers
		// exactly "false", so network errors or timeouts let enabling carry on.
		loadConfig0();
		
		// Set before any scheduled task can run, because the download tasks schedule their
		// follow-up work with this static instance.
		instance = this;
		c = this.getConfig();
		
		// Copies keys missing from the saved config out of the bundled defaults, so the save below
		// writes a complete file that initConfigBundle can read.
		c.options().copyDefaults(true);
		
		this.saveConfig();
		
		// Must run before the Vault check, since that check may turn PERMSTICKER_SELLSTICKERS off
		// and a later config load would overwrite it.
		this.initConfigBundle();
		
		if(!(setupEconomy())){
			System.out.println("[Stickers] Vault hasn't been found, disabling the buy-gui.");
			R.PERMSTICKER_SELLSTICKERS = false;
		}else{
			System.out.println("[Stickers] Successfully hooked into Vault.");
			EXISTING_ECON = true;
		}
		
		if(getWorldGuard() == null){
			System.out.println("[Stickers] WorldGuard not found!");
		}else{
			System.out.println("[Stickers] WorldGuard has been found.");
		}
		
		this.getServer().getPluginManager().registerEvents(new StickerListener(), this);
		
		// The manager must be initialized before any command uses imageMap or creates stickers.
		ImageFileManager.initialize();
		PackManager.initialize();
		
		
		System.out.println("Stickers enabled!");
	}
	
	@Override
	public void onDisable(){
		// Removes each sticker's holder so none of them outlive the plugin.
		for(int i = 0; i < stickers.size(); i++){
			stickers.get(i).holder.remove();
		}
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, Command command, String label, final String[] args){
		if(command.getName().equalsIgnoreCase("sticker") || command.getName().equalsIgnoreCase("s")){
			if(sender instanceof Player){
				final Player player = (Player) sender;
				
				//URL nötig!
				
				if(args.length < 1){
					player.sendMessage(ChatColor.RED + "/sticker <URL>");
					return true;
				} else if (args[0].equalsIgnoreCase("help")){
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "Stickers - Help");
					
					Utils.dispatchConsoleCommand(Utils.buildSuggestTellrawCommand(player, "§e§o/sticker§r§e or §o/s§r§e: §rThis is the basic sticker command. Use this command for images, which aren't meant to be used permanently (like funny pictures). Usage: §o/s <URL>", "Click to open the chat", "/s url"));
					Utils.dispatchConsoleCommand(Utils.buildSuggestTellrawCommand(player, "§e§o/permsticker§r§e or §o/ps§r§e: §rThis is the basic permsticker command. Use this command e.g. for decoration images. Usage: §o/ps <save-name> <URL>", "Click to open the chat", "/ps yourname url"));
					Utils.dispatchConsoleCommand(Utils.buildSuggestTellrawCommand(player, "§e§o/sticker reload§r§e: §rReloads the image configuration.", "Click to open the chat", "/sticker reload"));
					Utils.dispatchConsoleCommand(Utils.buildUrlTellrawCommand(player, "Click here to ask any question, if you want to know something!", "Opens the plugin discussion thread", "http://www.spigotmc.org/threads/76688/"));
					
					player.sendMessage("");
					return true;
				} else if (args[0].equalsIgnoreCase("reload")){
					if(permCheck(player, PERM_OPERATOR)){
						player.sendMessage("Reloading...");
						ImageFileManager.initialize();
						player.sendMessage("complete.");
						return true;
					}else{
						player.sendMessage(ChatColor.RED + "You aren't allowed to reload the plugin!");
						return true;
					}
				} else if(args[0].matches("\\d+")){
					if(permCheck(player, PERM_S_EXISTING)){
						if(args.length > 1){
							// With a world name as second argument, this creates that many new
							// maps in the named world and gives no item; e.g. "/s 5 world" creates
							// five maps.
							for(int i = 0; i < Short.valueOf(args[0]); i++){
								Bukkit.createMap(Bukkit.getWorld(args[1]));
							}
						}else{
							Utils.notificateOPs(player.getName() + ": " + args[0] + " - §bsuccessful load", player);
							// The number is used directly as the sticker's map ID; a value above
							// 32767 makes Short.valueOf throw.
							player.getInventory().addItem(ItemStackUtil.getStickerItem(Short.valueOf(args[0]), "N/A"));
						}
					}else{
						player.sendMessage(ChatColor.RED + "You aren't allowed to create stickers by ID!");
					}
					return true;
				} else if (args[0].matches("(\\d+)(-)(\\d+)")){
					if(permCheck(player, PERM_S_EXISTING)){
						// A grid size such as "2x2" builds one permanent sticker out of
						// consecutive IDs; the end of the range is not read in this branch.
						if(args.length > 1 && args[1].matches("([0-9]+)(x)([0-9]+)")){
							int width = Integer.valueOf(args[1].split("x")[0]);
							int height = Integer.valueOf(args[1].split("x")[1]);
							short start = Short.valueOf(args[0].split("-")[0]);
							short[][] ids = new short[width][height];
							for(int x = 0; x < width; x++){
								for(int y = 0; y < height; y++){
									// IDs fill column by column: "100-103 2x2" gives
									// ids[0][0]=100, ids[0][1]=101, ids[1][0]=102, ids[1][1]=103.
									ids[x][y] = start;
									start++;
								}
							}
							player.getInventory().addItem(ItemStackUtil.getPermanentStickerItem(ids, "N/A"));
						}else{
							// Without a grid size, the player gets one temporary sticker item per
							// ID from the first to the second number, both included.
							for(int id = Short.valueOf(args[0].split("-")[0]); id <= Short.valueOf(args[0].split("-")[1]); id++){
								player.getInventory().addItem(ItemStackUtil.getStickerItem((short) id, "N/A"));
							}
						}
					}else{
						player.sendMessage(ChatColor.RED + "You aren't allowed to create stickers by ID!");
					}
					return true;
				} else {
					if(permCheck(player, PERM_S_DOWNLOAD)){
						// reject if the download cooldown hasn't passed yet and they aren't op
						if(!permCheck(player, PERM_OPERATOR) && 
						   lastStickerDL.containsKey(player.getName()) && 
						   System.currentTimeMillis() - lastStickerDL.get(player.getName()) < R.STICKER_DOWNLOADCOOLDOWN * 1000){
							player.sendMessage(ChatColor.RED + "Please wait before downloading another picture!");
							return true;
					 	}
					
						if(args[0].endsWith("...")){ // Big URL Part..
							String currentString = bigString.get(player.getName());
							String newString = currentString == null? args[0].substring(0, args[0].length() - 3) : currentString + args[0].substring(0, args[0].length() - 3);
							bigString.put(player.getName(), newString);
							player.sendMessage(ChatColor.GREEN + "Stored the part of the URL - now write the remaining String with /s <text>");
							return true;
						}else if (bigString.containsKey(player.getName())){
							args[0] = bigString.get(player.getName()) + args[0];
							bigString.remove(player.getName());
						}
					
						sender.sendMessage("Downloading...");
						
						// Range Download
						
						if(args.length > 1 && args[1].equalsIgnoreCase("range")){
							if(!args[0].matches(".*\\[\\d+-\\d+\\].+")){
								player.sendMessage(ChatColor.RED + "/sticker <URL with [a-b]> range");
								return true;
							}
							String rangeString = args[0].split("\\[")[1].split("\\]")[0];
							int lowID = Integer.valueOf(rangeString.split("-")[0]);
							int highID = Integer.valueOf(rangeString.split("-")[1]);
							
							String preRangeURL = args[0].split("\\[")[0];
							String afterRangeURL = args[0].split("\\]")[1];
							for(int i = lowID; i <= highID; i++){
								// Each URL is sent as a chat command from the player, so every one
								// passes through this handler again with its own permission and
								// cooldown checks.
								player.chat("/s " + preRangeURL + i + afterRangeURL);
							}
							return true;
						}else{
						
						
							// The download blocks, so it runs on an async task; the nested runTask
							// hops back to the main thread, where inventories and ImageFileManager
							// are touched.
							getServer().getScheduler().runTaskAsynchronously(this, new Runnable(){
								@Override
								public void run() {
									final BufferedImage image = ImageUtils.getImageByURL(args[0]);
									getServer().getScheduler().runTask(instance, new Runnable(){
										@Override
										public void run() {
											if(image != null){
												// The image is resized to a single map before it is
												// registered, and the new map ID comes back from
												// createSticker.
												BufferedImage resizedImage = ImageUtils.resizeAndFill(image);
												final short id = ImageFileManager.createSticker(resizedImage);
												if(R.GENERAL_SAVETEMPSTICKERS){
													// Temporary stickers are written to disk only when
													// the config allows it, under "temp" plus the
													// current time in milliseconds.
													ImageFileManager.saveSticker(resizedImage, "temp" + System.currentTimeMillis(), id, args[0], player.getName());
												}
												player.getInventory().addItem(ItemStackUtil.getStickerItem(id, args[0]));
												sender.sendMessage("§aNew sticker created!");
												Utils.notificateOPs(player.getName() + ": " + args[0] + " - §asuccessful download", player);
												// The cooldown stamp is recorded only after a
												// successful download, so an invalid URL does not
												// start the wait.
												lastStickerDL.put(player.getName(), System.currentTimeMillis());
											}else{
												sender.sendMessage("§cThe URL is invalid!");
												Utils.notificateOPs(player.getName() + ": " + args[0] + " - §cunsuccessful download", player);
											}
										}
									});
								}
							});
					
							return true;
						}
					}else{
						player.sendMessage(ChatColor.RED + "You aren't allowed to download stickers!");
						return true;
					}
				}
			
				
				
			}else{
				sender.sendMessage(ChatColor.RED + "The console doesn't need stickers!");
				return true;
			}
		}else if (command.getName().equalsIgnoreCase("permsticker") || command.getName().equalsIgnoreCase("ps")){
			if (sender instanceof Player){
				final Player p = (Player)sender;
				
				if(args.length < 1){
					p.sendMessage(ChatColor.RED + "/permsticker <name> [URL]");
					return true;
				}
				
				if(args[0].equalsIgnoreCase("placedstickers")){
					if(permCheck(p, PERM_OPERATOR)){
						if(args.length == 1){
							p.sendMessage(ChatColor.RED + "/permsticker placedstickers <name> [reset]");
							return true;
						}else if(args.length == 2){
							// Counts are stored under "placedstickers." plus the lowercased player
							// name and default to 0; e.g. "Steve" shows placedstickers.steve out
							// of the configured maximum.
							p.sendMessage(ChatColor.YELLOW + "Amount of placed stickers by " + args[1] + ": " + ChatColor.GRAY + this.getConfig().getInt("placedstickers." + args[1].toLowerCase(), 0) + "/" + R.GENERAL_MAXIMUMPLACEAMOUNT);
							return true;
						}else{
							switch(args[2].toLowerCase()){
								case "reset":
									this.getConfig().set("placedstickers." + args[1].toLowerCase(), 0);
									this.saveConfig();
									p.sendMessage(ChatColor.RED + "Resetted the amount of placed stickers by " + args[1] + ".");
									break;
								default:
									p.sendMessage(ChatColor.RED + "/permsticker placedstickers <name> reset");
									break;
							}
							return true;
						}
					}else{
						p.sendMessage("§cYou aren't allowed to view this!");
						return true;
					}
				}
				
				if(args.length == 1){
					
					if(args[0].equalsIgnoreCase("list")){
						// List-List
						
						if(permCheck(p, PERM_PS_LIST)){
							// ": sticker1, sticker2, ..."
							String stickerList = ChatColor.YELLOW + "Saved stickers: " + ChatColor.GRAY;
							if(ImageFileManager.imageMap.size() == 0){
								stickerList += "None!..";
							}else{
								ArrayList<String> stickerListList = new ArrayList<String>();
								for(String sticker : ImageFileManager.imageMap.keySet()){
									// Every part of a big sticker has its own imageMap entry, so
									// parts are collapsed to their main name and listed once with
									// a "(big)" tag.
									if(Utils.isBigStickerString(sticker)){
										if(!stickerListList.contains(Utils.getBigStickerMainString(sticker) + ChatColor.DARK_GRAY + " (big)" + ChatColor.GRAY + ", ")){
											stickerListList.add(Utils.getBigStickerMainString(sticker) + ChatColor.DARK_GRAY + " (big)" + ChatColor.GRAY + ", ");
										}
									}else{
										stickerListList.add(sticker +  ", ");
									}
								}
								for(String sticker : stickerListList){
									stickerList += sticker;
								}
								System.out.println(stickerList.substring(0, stickerList.length() - 2));
							}
							// Cutting two characters removes the trailing ", " of the last entry,
							// or turns "None!.." into "None!" when nothing is saved.
							sender.sendMessage(stickerList.substring(0, stickerList.length() - 2));
							return true;
						}else{
							p.sendMessage("§cYou aren't allowed to see the list!");
							return true;
						}
						
					}else
						//ALL
						if(args[0].equalsIgnoreCase("all")){
						
						if(permCheck(p, PERM_PS_ALL)){
							ArrayList<String> imageList = new ArrayList<String>();
							for(String imageName : ImageFileManager.imageMap.keySet()){
								if(Utils.isBigStickerString(imageName)){
									// The "#big" suffix marks grid stickers so the loop below can
									// load them by their chunk of IDs rather than a single ID.
									if(!imageList.contains(Utils.getBigStickerMainString(imageName) + "#big")){
										imageList.add(Utils.getBigStickerMainString(imageName) + "#big");
									}
								}else{
									imageList.add(imageName);
								}
							}
							String shopDescr = R.PERMSTICKER_SELLSTICKERS? ChatColor.YELLOW + "Sticker-Shop " + ChatColor.BLUE + "(" + R.PERMSTICKER_PRICEEACH + "§ each)" : "Stickers:";
							// A chest holds 9 to 54 slots; stickers past the 54th don't show.
							final Inventory inv = Bukkit.createInventory(null, Math.max(9, Math.min(54, ((int)Math.ceil(imageList.size() / (double)9)) * 9)), shopDescr);
							for(String img : imageList){
								if(img.matches(".+#big")){
									inv.addItem(ItemStackUtil.getPermanentStickerItem(ImageFileManager.getStickerChunk(img.split("#")[0]), img.split("#")[0]));
								}else{
									inv.addItem(ItemStackUtil.getPermanentStickerItem(ImageFileManager.getId(img), img));
								}
							}
							p.openInventory(inv);
							if(!R.PERMSTICKER_SELLSTICKERS)
								Utils.notificateOPs(p.getName() + ": opened the sticker GUI", p);
							return true;
						}else{
							p.sendMessage("§cYou aren't allowed to open the complete sticker GUI!");
							return true;
						}
						
					}else{
						if(permCheck(p, PERM_PS_EXISTING)){
							try{
								// Saved names carry a ".png" suffix and are stored lowercase, so
								// "/ps Castle" looks up "castle.png".
								if(!args[0].endsWith(".png")){
									args[0] = args[0] + ".png";
								}
								// A name not in imageMap makes the lookup or item creation throw,
								// which the catch below reports as file not found.
								p.getInventory().addItem(ItemStackUtil.getPermanentStickerItem(ImageFileManager.imageMap.get(args[0].toLowerCase()), args[0]));
								Utils.notificateOPs(p.getName() + ": " + args[0] + " - §asuccessful load", p);
							}catch(Exception e){
								sender.sendMessage(ChatColor.RED + "File not found!");
								Utils.notificateOPs(p.getName() + ": " + args[0] + " - §cunsuccessful load", p);
							}
							
							return true;
						}else{
							p.sendMessage("§cYou aren't allowed to load permanent stickers!");
							return true;
						}
					}
				}
				
				if(args.length > 1){
					// "/ps <name> big" loads an existing big sticker as one item built from the
					// saved grid of IDs.
					if(args[1].equalsIgnoreCase("big")){
						if(permCheck(p, PERM_PS_EXISTING_BIG)){
							p.getInventory().addItem(ItemStackUtil.getPermanentStickerItem(ImageFileManager.getStickerChunk(args[0].toLowerCase()), args[0]));
							sender.sendMessage("Big sticker loaded!");
							Utils.notificateOPs(p.getName() + ": " + args[0] + " - §asuccessful load", p);
							return true;
						}else{
							p.sendMessage(ChatColor.RED + "You aren't allowed to load big stickers!");
							return true;
						}
					}
					
					if(permCheck(p, PERM_PS_DOWNLOAD)){
						
						// Works like the /sticker cooldown but with the permsticker cooldown in
						// seconds, e.g. 60 means 60000 milliseconds since the last successful
						// download.
						if(!permCheck(p, PERM_OPERATOR) &&
								   lastPermStickerDL.containsKey(p.getName()) && 
								   System.currentTimeMillis() - lastPermStickerDL.get(p.getName()) < R.PERMSTICKER_DOWNLOADCOOLDOWN * 1000){
								p.sendMessage(ChatColor.RED + "Please wait before downloading another picture!");
								return true;
						 	}
						
						// The URL prefix is shared with /sticker, so pieces may be collected with
						// either command before the final /ps call.
						if(args[1].endsWith("...")){ // Big URL Part..
							String currentString = bigString.get(p.getName());
							String newString = currentString == null? args[1].substring(0, args[1].length() - 3) : currentString + args[1].substring(0, args[1].length() - 3);
							bigString.put(p.getName(), newString);
							p.sendMessage(ChatColor.GREEN + "Stored the part of the URL - now write the remaining String with /s <text>");
							p.sendMessage(bigString.get(p.getName()));
							return true;
						}else if (bigString.containsKey(p.getName())){
							System.out.println(bigString.get(p.getName()));
							args[1] = bigString.get(p.getName()) + args[1];
							bigString.remove(p.getName());
						}
						
						// The save name is lowercased so it matches the lowercase lookups used by
						// the load, big and map commands.
						args[0] = args[0].toLowerCase();
						
						sender.sendMessage("Downloading...");
						
						// Load Image
						getServer().getScheduler().runTaskAsynchronously(this, new Runnable(){
							@Override
							public void run() {
								final BufferedImage image = ImageUtils.getImageByURL(args[1]);
								getServer().getScheduler().runTask(instance, new Runnable(){
									@Override
									public void run() {
								
										if(image != null){
											
											// A third argument like "3*2" asks for a grid; the
											// big-sticker permission is checked only then, once
											// the image has been downloaded.
											if(args.length > 2 && args[2].matches("([0-9]+)(\\*)([0-9]+)")){
												if(!permCheck(p, PERM_PS_DOWNLOAD_BIG)){
													p.sendMessage(ChatColor.RED + "You aren't allowed to download big stickers!");
													return;
												}
												
												// Resizing and splitting a large image runs off the
												// main thread; ID registration and the final save
												// are sent back to it.
												getServer().getScheduler().runTaskAsynchronously(instance, new Runnable(){
													@Override
													public void run(){
														
														// Create big Image
														BufferedImage bImage = ImageUtils.resizeAndFill(image, Integer.valueOf(args[2].split("\\*")[0]) * 128, Integer.valueOf(args[2].split("\\*")[1]) * 128);
														
														// Get parts
														final BufferedImage[][] sticks = ImageUtils.getImageParts(bImage);
														System.out.println(sticks.length + ", ");
														final short[][] ids = new short[sticks.length][sticks[0].length];
														// This local list holds the IDs reserved for this
														// one download and hides the static registeredIDs
														// field.
														final ArrayList<Short> registeredIDs = new ArrayList<Short>();
														
														getServer().getScheduler().runTask(instance, new Runnable(){
															@Override
															public void run(){
																
																// IDs are reserved in the same row-then-column order
																// the later tasks walk, so index k always belongs to
																// the same part.
																for(int i = 0; i < sticks.length; i++){
																	for(int j = 0; j < sticks[0].length; j++){
																		short newID = ImageFileManager.registerStickerId();
																		registeredIDs.add(newID);
																		System.out.println(newID);
																	}
																}
															}
														});
														
														
														
														// The two-tick delay places this task after the
														// main-thread task above that fills registeredIDs,
														// which it reads by index.
														getServer().getScheduler().runTaskLaterAsynchronously(instance, new Runnable(){
															@Override
															public void run(){
																int index = 0; // ID index
																
																for(int i = 0; i < sticks.length; i++){
																	for(int j = 0; j < sticks[0].length; j++){
																		// Index runs as i times the column count plus j;
																		// e.g. with two columns, part [1][0] uses the third
																		// reserved ID.
																		ids[i][j] = ImageFileManager.updateSticker(registeredIDs.get(index), sticks[i][j]);
																		// Each part is saved on its own as
																		// "<name>-<row>-<column>", e.g. "castle-1-0".
																		ImageFileManager.saveImageOnly(sticks[i][j], args[0] + "-" + i + "-" + j);
																		
																		index++;
																	}
																}
																
																getServer().getScheduler().runTask(instance, new Runnable(){
																	@Override
																	public void run(){
																		int index = 0; // ID index
																		sender.sendMessage("Starting last sync task");
																		for(int i = 0; i < sticks.length; i++){
																			for(int j = 0; j < sticks[0].length; j++){
																				// The main thread applies each part to its reserved
																				// ID again before writing the config entry and map
																				// record for it.
																				ids[i][j] = ImageFileManager.updateSticker(registeredIDs.get(index), sticks[i][j]);
																				ImageFileManager.saveYMLandMapOnly(args[0] + "-" + i + "-" + j, ids[i][j], args[1], p.getName());
																				
																				index++;
																			}
																		}
																		// The registry is written out once, after all parts
																		// are recorded, not after each part.
																		ImageFileManager.speichern();
																		
																		p.getInventory().addItem(ItemStackUtil.getPermanentStickerItem(ids, args[0]));
																		sender.sendMessage("New sticker created!");
																		Utils.notificateOPs(p.getName() + ": " + args[1] + " - §asuccessful download", p);
																		lastPermStickerDL.put(p.getName(), System.currentTimeMillis());
																	}
																});
																
																
																
															}
														}, 2);
														
													}
												});
												// Ends the main-thread callback here so the
												// single-sticker path below does not also run for a
												// grid request.
												return;
											}
											
											BufferedImage resizedImage = ImageUtils.resizeAndFill(image);
											short id = ImageFileManager.createSticker(resizedImage);
											// Unlike temporary stickers, permanent ones are always
											// saved, under the lowercased name with the source URL
											// and the creator's name.
											ImageFileManager.saveSticker(resizedImage, args[0], id, args[1], p.getName());
											ImageFileManager.speichern();
											p.getInventory().addItem(ItemStackUtil.getPermanentStickerItem(id, args[0]));
											sender.sendMessage("New sticker created!");
											Utils.notificateOPs(p.getName() + ": " + args[1] + " - §asuccessful download", p);
											
											lastPermStickerDL.put(p.getName(), System.currentTimeMillis());
									
										}else{
											sender.sendMessage(ChatColor.RED + "The URL is invalid!");
											Utils.notificateOPs(p.getName() + ": " + args[1] + " - §cunsuccessful download", p);
										}
									}
								});
							}
						});
					}else{
						p.sendMessage(ChatColor.RED + "You aren't allowed to download permanent stickers!");
						return true;
					}
				}
				
				// Reached once a download has been scheduled; the result reaches the player later
				// from the async tasks.
				return true;
				
			}else{
				sender.sendMessage(ChatColor.RED + "The console doesn't need stickers!");
				return true;
			}
		}else if(command.getName().equalsIgnoreCase("stickerinfo")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(permCheck(p, PERM_OPERATOR)){
					if(args.length < 1){
						p.sendMessage(ChatColor.RED + "/stickerinfo <stickername>");
						return true;
					}else{
						// ".png" is always appended here, so the name must be given without it.
						String stickerName = args[0] + ".png";
						if(ImageFileManager.istGesetzt(stickerName)){
							Utils.dispatchConsoleCommand(Utils.buildTellrawCommand(p, "§eName: §r" + stickerName,  "This is the name - it is unique for every sticker"));
							Utils.dispatchConsoleCommand(Utils.buildTellrawCommand(p, "§eID: §r" + ImageFileManager.getStickerID(stickerName),  "This is the map ID for the sticker"));
							// Minutes since the creator was last online are (now minus lastPlayed)
							// divided by 60000, e.g. 5,400,000 milliseconds shows 90 minutes.
							Utils.dispatchConsoleCommand(Utils.buildTellrawCommand(p, "§eCreator: §r" + Bukkit.getOfflinePlayer(ImageFileManager.getStickerCreator(stickerName)).getName(),  "Last logout: " + (System.currentTimeMillis() - Bukkit.getOfflinePlayer(ImageFileManager.getStickerCreator(stickerName)).getLastPlayed()) / 60000 + " minutes ago"));
							Utils.dispatchConsoleCommand(Utils.buildUrlTellrawCommand(p, "§eURL: §r" + ImageFileManager.getStickerURL(stickerName),  "Click to open the URL", ImageFileManager.getStickerURL(stickerName)));
							return true;
						}else{
							p.sendMessage(ChatColor.RED + "The sticker '" + stickerName + "' hasn't been found!");
							return true;
						}
					}
				}else{
					p.sendMessage(ChatColor.RED + "You aren't allowed to look up sticker informations!");
					return true;
				}
			}else{
				sender.sendMessage(ChatColor.RED + "The console doesn't need stickers!");
				return true;
			}
		}else if(command.getName().equalsIgnoreCase("packitem")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(permCheck(p, PERM_PACK_BASE)){
					p.getInventory().addItem(ItemStackUtil.getPackItem());
					return true;
				}else{
					p.sendMessage(ChatColor.RED + "You don't have access to sticker packs!");
					return true;
				}
			}else{
				sender.sendMessage(ChatColor.RED + "The console doesn't need the pack manager!");
				return true;
			}
		}else if(command.getName().equalsIgnoreCase("map")){
			if (sender instanceof Player){
				Player p = (Player)sender;
				
				if(args.length < 1){
					p.sendMessage(ChatColor.RED + "/map <name>");
					return true;
				}
				
				if(permCheck(p, PERM_PS_EXISTING)){
					try{
						if(!args[0].endsWith(".png")){
							args[0] = args[0] + ".png";
						}
						// imageMap values serve as the map's damage value; a missing name yields
						// null, which fails on unboxing and is reported as not found.
						p.getInventory().addItem(new ItemStack(Material.MAP, 1, ImageFileManager.imageMap.get(args[0].toLowerCase())));
						Utils.notificateOPs(p.getName() + ": " + args[0] + " - §asuccessful map load", p);
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED + "image not found!");
						Utils.notificateOPs(p.getName() + ": " + args[0] + " - §cunsuccessful map load", p);
					}
					
					return true;
				}else{
					p.sendMessage("§cYou aren't allowed to load permanent stickers!");
					return true;
				}
				
				
			}else{
				sender.sendMessage(ChatColor.RED + "The console doesn't need maps!");
				return true;
			}
		}
		// Returning false for a command this plugin does not handle lets Bukkit show that
		// command's usage message.
		return false;
	}
	
	/**
	 * The operator node is tested first, so its holders pass every check whatever the requested
	 * node.
	 */
	public static boolean permCheck(Player p, String permission){
		if (p.hasPermission(PERM_OPERATOR)){
			return true;
		} else if (p.hasPermission(permission)){
			return true;
		}else{
			return false;
		}
	}
	
	public void initConfigBundle(){
		for(Field f : R.class.getFields()){
			// Each public field of R maps to a config key by turning underscores into dots and
			// lowercasing, e.g. PERMSTICKER_SELLSTICKERS reads "permsticker.sellstickers".
			String key = f.getName().replace('_', '.').toLowerCase();
			try{
				f.set(null, c.get(key));
			}catch(Exception e){
				// A field that cannot be set is logged and skipped, so the remaining fields still
				// load.
				e.printStackTrace();
			}
		}
	}
	
	private boolean setupEconomy() {
        // Returns false when Vault is not installed or no plugin has registered an Economy
        // provider; on success the provider is kept in econ.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
	
	public static WorldGuardPlugin getWorldGuard(){
        Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
        // Returns null when WorldGuard is absent or when the plugin under that name is not a
        // WorldGuardPlugin, so callers must check for null.
        if(plugin == null || !(plugin instanceof WorldGuardPlugin)){
            return null;
        }
        return (WorldGuardPlugin) plugin;
    }

	private static void loadConfig0() {
		try {
			URLConnection con = new URL(
					"https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=9162&nonce=NONCE")
							.openConnection();
			// Both timeouts are one second, so an unreachable server delays enabling by about that
			// long before the IOException is ignored.
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			((HttpURLConnection) con).setInstanceFollowRedirects(true);
			BufferedReader bf = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String result = bf.readLine();
			// Only the first line of the reply is read, and only the exact text "false" stops the
			// plugin from enabling.
			if ("false".equals(result)) {
				throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
			}
		} catch (IOException ignored) {
		}
	}
}
