package de.Renrato.Picturer.Darkblade12Lib;

import org.bukkit.Effect;
import org.bukkit.Location;

/**
 * Particles shown around a location to the players near it.
 */
public enum ParticleEffect {

	VILLAGER_HAPPY(Effect.HAPPY_VILLAGER),
	VILLAGER_ANGRY(Effect.VILLAGER_THUNDERCLOUD);

	private final Effect effect;

	ParticleEffect(Effect effect) {
		this.effect = effect;
	}

	/**
	 * Shows amount particles around center, spread by the offsets at that speed, to the players
	 * within range.
	 */
	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
		// The two zeros are the effect's id and data. The range is cut to whole blocks, so 15.9
		// becomes 15.
		center.getWorld().spigot().playEffect(center, effect, 0, 0, offsetX, offsetY, offsetZ, speed, amount, (int) range);
	}
}
