// Stand-in for the Bukkit 1.8.8 API: a map with its id, centre and renderers.
package org.bukkit.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class MapView {

	private final short id;
	public final World world;
	private int centerX, centerZ;
	private final List<MapRenderer> renderers = new CopyOnWriteArrayList<MapRenderer>();
	// Renderers that are not contextual share one canvas, which keeps what they drew.
	private final MapCanvas canvas = new MapCanvas();

	public MapView(short id, World world) {
		this.id = id;
		this.world = world;
	}

	public short getId() {
		return id;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterZ() {
		return centerZ;
	}

	public void setCenterX(int x) {
		centerX = x;
	}

	public void setCenterZ(int z) {
		centerZ = z;
	}

	public List<MapRenderer> getRenderers() {
		return new ArrayList<MapRenderer>(renderers);
	}

	public void addRenderer(MapRenderer renderer) {
		renderer.initialize(this);
		renderers.add(renderer);
	}

	public boolean removeRenderer(MapRenderer renderer) {
		return renderers.remove(renderer);
	}

	/** The picture that the player sees of this map. */
	public BufferedImage render(Player player) {
		for (MapRenderer renderer : renderers) {
			// Contextual renderers share this canvas too, while Bukkit gives each player its own.
			renderer.render(this, canvas, player);
		}
		return canvas.picture;
	}
}
