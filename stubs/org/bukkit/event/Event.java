// Stand-in for the Bukkit 1.8.8 API: an event handed to listeners; cancellable ones keep the flag here.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Any event can be cancelled here, unlike Bukkit.
	 */
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
