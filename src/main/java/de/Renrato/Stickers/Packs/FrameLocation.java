/*
 * Pairs a Bukkit location with a block face in two public, mutable fields.
 */
package de.Renrato.Stickers.Packs;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

public class FrameLocation {

	public Location loc;
	public BlockFace face;

	public FrameLocation(Location loc, BlockFace face) {
		this.loc = loc;
		this.face = face;
	}

}
