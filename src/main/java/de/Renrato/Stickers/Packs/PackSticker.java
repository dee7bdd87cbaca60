/*
 * Holds one pack sticker: its raw config key, its colorized name, and lore headed by an ID line.
 */
package de.Renrato.Stickers.Packs;

import java.util.List;

public class PackSticker {

	public String saveId;
	public String name;
	public List<String> lore;

	public PackSticker(String saveId, String name, List<String> lore) {
		this.saveId = saveId;
		this.name = name;
		this.lore = lore;
	}

}
