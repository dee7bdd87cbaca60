// Stand-in for the Bukkit 1.8.8 API: whoever sends a command or receives messages.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);
}
