// Stand-in for the Bukkit 1.8.8 API: a plugin command as named in plugin.yml.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
