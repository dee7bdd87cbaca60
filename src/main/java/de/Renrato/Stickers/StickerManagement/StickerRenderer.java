/*
 * Draws one fixed image on a map. As a non-contextual renderer it shares one canvas among players.
 * render clears the 128 by 128 pixels to colour 0, draws the image at the top left, and then skips
 * every later call.
 */
package de.Renrato.Stickers.StickerManagement;

import java.awt.Image;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

@SuppressWarnings("unused")
public class StickerRenderer extends MapRenderer {

	Image img;
	boolean needDraw = true;

	public StickerRenderer(Image img) {
		super(false);
		this.img = img;
	}

	@Override
	public void render(MapView view, MapCanvas canvas, Player p) {
		if (!needDraw) {
			return;
		}
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				canvas.setPixel(x, y, (byte) 0);
			}
		}
		if (img != null) {
			canvas.drawImage(0, 0, img);
		}

		needDraw = false;
	}

	public Image getImage() {
		return img;
	}
}
