/*
 * A non-contextual map renderer that clears the 128 by 128 canvas to colour 0 on its first call,
 * then again once every delayBetweenFrames calls, advancing currentPosition each time.
 */
package de.Renrato.Stickers.StickerManagement;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class VideoRenderer extends MapRenderer {

	int currentPosition = 0;
	int delayBetweenFrames;
	int currentDelay = 0;
	boolean needDraw = true;
	File file;

	public VideoRenderer(String fileName, int delayBetweenFrames) {
		super(false);
		this.delayBetweenFrames = delayBetweenFrames;
		this.file = new File(fileName);
		System.out.println(file.exists());
	}

	@Override
	public void render(MapView view, MapCanvas canvas, Player p) {
		currentDelay++;
		System.out.println(currentDelay + ", " + currentPosition);
		// With delayBetweenFrames 3, calls 1, 3, 6 and 9 clear the canvas, and currentPosition
		// reaches 3 at call 9.
		if (currentDelay >= delayBetweenFrames) {
			currentDelay = 0;
			needDraw = true;
			currentPosition++;
		}
		if (!needDraw) {
			return;
		}
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				canvas.setPixel(x, y, (byte) 0);
			}
		}

		needDraw = false;
	}
}
