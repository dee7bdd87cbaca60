/*
 * Keeps the image folder, the images.yml record and the server's map views in step, so each
 * sticker image is drawn on a map whose ID is stored. At startup, initialize binds known files to
 * their stored ID again and gives new files a fresh map and a record. It cuts files named
 * "createsticker <name> <X>x<Y>" into tiles, one map each. setzeWert changes only the in-memory
 * YAML until speichern writes and reloads it.
 */
package de.Renrato.Stickers.StickerManagement;

import de.Renrato.Stickers.Config.R;
import de.Renrato.Stickers.Core.StickerPlugin;
import de.Renrato.Stickers.Util.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class ImageFileManager {

	public static String DIRECTORY_IMAGE;
	public static String IMAGEFILENAME = "images.yml";

	/**
	 * Stays null until speichern first loads it; istGesetzt and the getters read it.
	 */
	private static FileConfiguration imageInfo = null;
	private static File imageInfoFile = null;

	/**
	 * Maps lowercased file names with extension to map IDs, in insertion order.
	 */
	public static LinkedHashMap<String, Short> imageMap;

	public static void initialize() {
		DIRECTORY_IMAGE = StickerPlugin.instance.getDataFolder() + File.separator + "images" + File.separator;

		File dir = new File(DIRECTORY_IMAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// On the first call speichern goes through speichereStandard, so images.yml exists and is
		// loaded before istGesetzt reads it.
		speichern();

		imageMap = new LinkedHashMap<String, Short>();
		String[] list = new File(DIRECTORY_IMAGE).list();
		for (String fileName : list) {
			String original = fileName;
			fileName = fileName.toLowerCase();
			if (isImageExtension(fileName)) {

				// With R.GENERAL_SAVETEMPSTICKERS off, images starting with temp get no map and no
				// imageMap entry but stay on disk.
				if (fileName.startsWith("temp")) {
					if (!R.GENERAL_SAVETEMPSTICKERS) {
						continue;
					}
				}
				// With Bukkit's '.' path separator, "cat.png" is known when images.yml holds a png
				// section under cat, as saveStickerInYML writes it.
				if (!istGesetzt(fileName)) {
					// A new image takes its lowercased name on disk too, under which it is read below.
					new File(DIRECTORY_IMAGE + original).renameTo(new File(DIRECTORY_IMAGE + fileName));
					if (fileName.startsWith("createsticker")) {
						// e.g. "createsticker name 3x3.png"

						String name = fileName.split("\\.")[0].split(" ")[1];
						int anzahl_X = Integer.valueOf(fileName.split("\\.")[0].split(" ")[2].split("x")[0]);
						int anzahl_Y = Integer.valueOf(fileName.split("\\.")[0].split(" ")[2].split("x")[1]);
						System.out.println("Creating new sticker '" + name + "' with the size " + anzahl_X + "*" + anzahl_Y);

						// The image is scaled to X*128 by Y*128, here 256 by 384, and split by
						// ImageUtils.getImageParts; imgs[i][j] is used as tile i, j.
						BufferedImage[][] imgs = ImageUtils.getImageParts(
								ImageUtils.resizeAndFill(getSticker(fileName), anzahl_X * 128, anzahl_Y * 128));

						System.out.println(imgs.length + ", ");

						short[][] ids = new short[imgs.length][imgs[0].length];

						ArrayList<Short> registeredIDs = new ArrayList<Short>();

						// Reserves one map ID per tile on the main thread on a later tick, in the
						// i, j order the later loops read registeredIDs back.
						Bukkit.getScheduler().runTask(StickerPlugin.instance, new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < imgs.length; i++) {
									for (int j = 0; j < imgs[0].length; j++) {
										short zaehler = ImageFileManager.registerStickerId();
										registeredIDs.add(zaehler);
										System.out.println(zaehler);
									}
								}
							}
						});

						// Runs off the main thread two ticks later, after the ID task has filled
						// registeredIDs, and writes each tile as "<name>-i-j.png".
						Bukkit.getScheduler().runTaskLaterAsynchronously(StickerPlugin.instance, new Runnable() {
							@Override
							public void run() {
								int zaehlung = 0;
								for (int i = 0; i < imgs.length; i++) {
									for (int j = 0; j < imgs[0].length; j++) {
										ids[i][j] = ImageFileManager.updateSticker(registeredIDs.get(zaehlung), imgs[i][j]);
										ImageFileManager.saveImageOnly(imgs[i][j], name + "-" + i + "-" + j);

										zaehlung++;
									}
								}
								// Back on the main thread each tile gets its record and imageMap
								// entry, then speichern writes the file; this runs after
								// initialize returns, so its final addAll leaves the tile IDs out.
								Bukkit.getScheduler().runTask(StickerPlugin.instance, new Runnable() {
									@Override
									public void run() {
										int zaehlung = 0;
										for (int i = 0; i < imgs.length; i++) {
											for (int j = 0; j < imgs[0].length; j++) {
												ids[i][j] = ImageFileManager.updateSticker(registeredIDs.get(zaehlung), imgs[i][j]);
												ImageFileManager.saveYMLandMapOnly(name + "-" + i + "-" + j, ids[i][j],
														"localhost", "Server");

												zaehlung++;
											}
										}
										ImageFileManager.speichern();
									}
								});
							}
						}, 2);

						new File(DIRECTORY_IMAGE + fileName).delete();

					} else {
						System.out.println("Creating new sticker '" + fileName + "'...");
						// firstSetup scales to 128 by 128 when needed, makes a map, and saves the
						// image as a PNG with its record.
						short id = firstSetup(fileName);
						// A jpg, jpeg or gif is now saved beside it as "<name>.png"; the original
						// goes, so that the next start finds only the saved sticker.
						if (!fileName.endsWith(".png")) {
							new File(DIRECTORY_IMAGE + fileName).delete();
						}
						// For a png this repeats the key saveSticker stored; for other types it
						// adds the original name beside the saved PNG's key.
						imageMap.put(fileName, id);
					}
				} else {
					short id = (short) getStickerID(fileName);

					System.out.println("Loading sticker '" + fileName + "' with ID " + id);

					// Draws the stored image on the stored ID again; updateSticker first creates
					// maps if the server lacks that ID.
					updateSticker(id, getSticker(fileName));
					imageMap.put(fileName, id);
				}
			}
		}
		speichern();

		StickerPlugin.registeredIDs.addAll(imageMap.values());
	}

	public static boolean isImageExtension(String fileName) {
		return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
				|| fileName.endsWith(".gif");
	}

	/**
	 * A name with an image ending is returned unchecked; otherwise png, jpg, jpeg and gif are
	 * tried in order, so "cat" with cat.jpg and cat.png gives cat.png, and null means none exist.
	 */
	public static File getExtensionFile(String directory, String name) {
		if (isImageExtension(name)) {
			return new File(directory + File.separator + name);
		}

		File file = new File(directory + File.separator + name + ".png");
		if (file.exists()) {
			return file;
		}
		file = new File(directory + File.separator + name + ".jpg");
		if (file.exists()) {
			return file;
		}
		file = new File(directory + File.separator + name + ".jpeg");
		if (file.exists()) {
			return file;
		}
		file = new File(directory + File.separator + name + ".gif");
		if (file.exists()) {
			return file;
		}
		return null;
	}

	/**
	 * Returns null when no file is found or reading fails; read errors only print a stack trace.
	 */
	public static BufferedImage getSticker(String name) {
		BufferedImage result = null;
		File sticker = getExtensionFile(DIRECTORY_IMAGE, name);
		if (sticker == null || !sticker.exists()) {
			return null;
		}
		try {
			result = ImageIO.read(sticker);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Always writes PNG data, so "a.jpg" is saved as "a.jpg.png"; the in-memory record and
	 * imageMap entry follow only if the write succeeds.
	 */
	public static void saveSticker(BufferedImage img, String name, short id, String url, String creator) {
		if (!name.endsWith(".png")) {
			name += ".png";
		}

		try {
			ImageIO.write(img, "png", new File(DIRECTORY_IMAGE + name));

			saveStickerInYML(name, id, url, creator);

			imageMap.put(name, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the PNG only, with errors ignored; no record or imageMap entry is made.
	 */
	public static void saveImageOnly(BufferedImage img, String name) {
		if (!name.endsWith(".png")) {
			name += ".png";
		}
		try {
			ImageIO.write(img, "png", new File(DIRECTORY_IMAGE + name));
		} catch (Exception e) {
		}
	}

	public static void saveYMLandMapOnly(String name, short id, String url, String creator) {
		if (!name.endsWith(".png")) {
			name += ".png";
		}
		try {
			saveStickerInYML(name, id, url, creator);

			imageMap.put(name, id);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds .png and reads imageMap; an unknown name gives null, which throws NullPointerException
	 * when unboxed to short.
	 */
	public static short getId(String stickerName) {
		if (!stickerName.endsWith(".png")) {
			stickerName += ".png";
		}
		System.out.println(stickerName);
		return imageMap.get(stickerName);
	}

	public static void reload() {
		if (imageInfoFile == null) {
			imageInfoFile = new File(DIRECTORY_IMAGE, IMAGEFILENAME);
		}
		imageInfo = YamlConfiguration.loadConfiguration(imageInfoFile);
	}

	/**
	 * Keys start with the file name, so "cat.png.id" nests as cat, png, id.
	 */
	public static void saveStickerInYML(String name, short id, String url, String creator) {
		setzeWert(name + ".id", id);
		setzeWert(name + ".url", url);
		setzeWert(name + ".creator", creator);
	}

	private static void setzeWert(String path, Object value) {
		if (imageInfo.get(path) == null) {
			imageInfo.createSection(path);
		}

		imageInfo.set(path, value);
	}

	public static boolean istGesetzt(String path) {
		if (imageInfo.get(path) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes imageInfo and reloads it from disk; a failed save is printed, and the reload still
	 * runs.
	 */
	public static void speichern() {
		if (imageInfo == null || imageInfoFile == null) {
			speichereStandard();
		}

		try {
			imageInfo.save(imageInfoFile);
		} catch (Exception e) {
			System.out.print(ChatColor.DARK_RED + "[Stickers] Error while saving images!");
			e.printStackTrace();
		}

		reload();
	}

	/**
	 * The nested speichern call comes back here with the file already set, so the recursion stops
	 * after one level and imageInfo ends freshly loaded.
	 */
	public static void speichereStandard() {
		if (imageInfoFile == null) {
			imageInfoFile = new File(DIRECTORY_IMAGE, IMAGEFILENAME);
			speichern();
		}

		imageInfo = YamlConfiguration.loadConfiguration(imageInfoFile);
	}

	/**
	 * A missing id gets an empty section, which getInt reads as 0.
	 */
	public static int getStickerID(String stickerName) {
		if (imageInfo.get(stickerName + ".id") == null) {
			imageInfo.createSection(stickerName + ".id");
		}

		return imageInfo.getInt(stickerName + ".id");
	}

	public static String getStickerURL(String stickerName) {
		if (imageInfo.get(stickerName + ".url") == null) {
			imageInfo.createSection(stickerName + ".url");
		}

		return imageInfo.getString(stickerName + ".url");
	}

	public static String getStickerCreator(String stickerName) {
		if (imageInfo.get(stickerName + ".creator") == null) {
			imageInfo.createSection(stickerName + ".creator");
		}

		return imageInfo.getString(stickerName + ".creator");
	}

	/**
	 * Collects recorded tile files "<name>-i-j", takes the largest i and j from the last two dash
	 * parts, and reads each cell's ID; cat-0-0 to cat-1-2 give a 2 by 3 grid, and a missing cell
	 * reads 0.
	 */
	public static short[][] getStickerChunk(String name) {
		ArrayList<String> liste = new ArrayList<String>();
		String[] list = new File(DIRECTORY_IMAGE).list();
		for (String fileName : list) {
			fileName = fileName.toLowerCase();
			// name must be lowercase, since file names are compared lowercased.
			if (isImageExtension(fileName) && fileName.startsWith(name + "-")) {

				if (!istGesetzt(fileName)) {
					continue;
				}

				liste.add(fileName);
			}
		}

		int maxX = 0;
		int maxY = 0;
		for (String s : liste) {
			System.out.println(s);
			String[] nameAndExtension = s.split("\\.");
			String[] nameParts = nameAndExtension[0].split("-");

			int x = Integer.valueOf(nameParts[nameParts.length - 2]) > maxX ? Integer.valueOf(nameParts[nameParts.length - 2])
					: maxX;
			int y = Integer.valueOf(nameParts[nameParts.length - 1]) > maxY ? Integer.valueOf(nameParts[nameParts.length - 1])
					: maxY;

			maxX = x;
			maxY = y;
		}

		short[][] result = new short[maxX + 1][maxY + 1];

		for (int i = 0; i <= maxX; i++) {
			for (int j = 0; j <= maxY; j++) {
				result[i][j] = (short) getStickerID(name + "-" + i + "-" + j + ".png");
			}
		}

		return result;
	}

	/**
	 * The file must exist: getSticker returns null otherwise, and getWidth would throw.
	 */
	public static short firstSetup(String stickerName) {
		BufferedImage img = getSticker(stickerName);
		if (img.getWidth() != 128 || img.getHeight() != 128) {
			img = ImageUtils.resizeAndFill(img);
		}
		short id = createSticker(img);
		saveSticker(img, stickerName, id, "local", "server");

		return id;
	}

	public static short firstSetup(BufferedImage img, String stickerName) {
		BufferedImage resizedImage = ImageUtils.resizeAndFill(img);
		short id = createSticker(resizedImage);
		saveSticker(resizedImage, stickerName, id, "local", "server");

		return id;
	}

	public static short createSticker(BufferedImage img) {
		MapView mapView = Bukkit.getServer().createMap(Bukkit.getWorlds().get(0));
		mapView.setCenterX(Integer.MAX_VALUE - 1);
		mapView.setCenterZ(Integer.MAX_VALUE - 1);

		StickerRenderer renderer = new StickerRenderer(img);
		renderer.initialize(mapView);
		mapView.getRenderers().clear();
		mapView.addRenderer(renderer);

		return mapView.getId();
	}

	@SuppressWarnings("deprecation")
	public static short updateSticker(short id, BufferedImage img) {
		if (Bukkit.getServer().getMap(id) == null) {
			// create new maps until the requested id exists
			short created = 0;
			while (created < id) {
				created = Bukkit.getServer().createMap(Bukkit.getWorlds().get(0)).getId();
			}
		}
		MapView m = Bukkit.getServer().getMap(id);

		try {
			// Exceptions while removing are ignored, and the new renderer is added anyway.
			for (MapRenderer r : m.getRenderers()) {
				m.removeRenderer(r);
			}
		} catch (Exception e) {
		}

		StickerRenderer renderer = new StickerRenderer(img);
		renderer.initialize(m);

		// With no such map, m is null; the loop's exception was swallowed, addRenderer throws
		// here, and 0 is returned.
		try {
			m.addRenderer(renderer);
		} catch (Exception e) {
			System.out.println("No map with the ID " + id + " registered on the server!");
			return 0;
		}

		return m.getId();
	}

	@SuppressWarnings("deprecation")
	public static short registerStickerId() {
		MapView mapView = Bukkit.getServer().createMap(Bukkit.getWorlds().get(0));
		mapView.setCenterX(Integer.MAX_VALUE - 1);
		mapView.setCenterZ(Integer.MAX_VALUE - 1);
		return mapView.getId();
	}

}
