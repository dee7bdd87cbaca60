// Stand-in for the Bukkit 1.8.8 API: the loaded plugins and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	public final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Hands the event to each registered @EventHandler method whose parameter takes it. */
	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			// Priority and ignoreCancelled are ignored, unlike Bukkit, and handler order is
			// whatever getMethods returns.
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(listener, event);
					} catch (Exception e) {
						System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName());
						e.printStackTrace();
					}
				}
			}
		}
	}
}
