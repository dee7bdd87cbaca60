// Stand-in for Vault's economy: accounts in memory that start at 0; a withdrawal succeeds only
// when the balance covers it. Only a test's own call deposits money.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/**
 * In Vault, Economy is an interface; here it is a class.
 */
public class Economy {

	private final Map<String, Double> balances = new HashMap<String, Double>();

	private double balance(OfflinePlayer player) {
		Double balance = balances.get(player.getName());
		return balance == null ? 0 : balance;
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getName(), balance(player) + amount);
		return new EconomyResponse(true);
	}

	public EconomyResponse withdrawPlayer(OfflinePlayer player, String worldName, double amount) {
		if (balance(player) < amount) {
			return new EconomyResponse(false);
		}
		balances.put(player.getName(), balance(player) - amount);
		return new EconomyResponse(true);
	}
}
