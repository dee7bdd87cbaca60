/*
 * Records one placed sticker: its owner, the item frame holding it, its decay time, its image URL
 * and its placing time in milliseconds. A decaytime of 0 makes it permanent.
 */
package de.Renrato.Stickers.StickerManagement;

import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

public class Sticker {

	public ItemFrame holder;
	public Player owner;
	public long decaytime;
	public long placetime;
	public String url;

	public boolean permanent;

	public Sticker(Player owner, ItemFrame holder, long decaytime, String url) {
		this.owner = owner;
		this.holder = holder;
		this.decaytime = decaytime;
		this.permanent = decaytime == 0;
		this.placetime = System.currentTimeMillis();
		this.url = url;
	}

	public String toString() {
		return this.owner.getName() + ", " + this.holder.getUniqueId() + ", " + this.placetime + ", "
				+ this.decaytime + ", " + this.url;
	} 
}
