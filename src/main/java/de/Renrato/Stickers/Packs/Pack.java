/*
 * Holds one pack as PackManager builds it from config: the raw key, the colorized name and lore,
 * and its stickers.
 */
package de.Renrato.Stickers.Packs;

import java.util.List;

public class Pack {

	public String saveId;
	public String name;
	public List<String> lore;
	public List<PackSticker> stickers;

	public Pack(String saveId, String name, List<String> lore, List<PackSticker> stickers) {
		this.saveId = saveId;
		this.name = name;
		this.lore = lore;
		this.stickers = stickers;
	}
}
