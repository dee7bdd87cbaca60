// Stand-in for the Bukkit 1.8.8 API: a plugin loaded by the server.
package org.bukkit.plugin;

public interface Plugin {
}
