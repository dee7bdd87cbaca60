// Stand-in for the Vault plugin: it registers the in-memory economy as a service.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		// Vault itself registers no economy of its own; here it registers this stub's.
		getServer().getServicesManager().register(Economy.class, new Economy());
	}
}
