// Stand-in for the Bukkit 1.8.8 API: a map's 128x128 picture. It keeps the image's own colours
// instead of Minecraft's map palette; of the palette it knows 0, transparent.
package org.bukkit.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapCanvas {

	public final BufferedImage picture = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);

	public void setPixel(int x, int y, byte color) {
		if (color != 0) {
			throw new UnsupportedOperationException("The stand-in has no map palette");
		}
		picture.setRGB(x, y, 0);
	}

	public void drawImage(int x, int y, Image image) {
		Graphics2D g = picture.createGraphics();
		g.drawImage(image, x, y, null);
		g.dispose();
	}
}
