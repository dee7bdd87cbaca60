// Stand-in for the Bukkit 1.8.8 API: tasks that run after some ticks, on the thread that calls
// tick() or, when asynchronous, on a worker thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private static class Task {
		final long due;
		final Runnable runnable;
		final boolean async;

		Task(long due, Runnable runnable, boolean async) {
			this.due = due;
			this.runnable = runnable;
			this.async = async;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private final ExecutorService workers = Executors.newCachedThreadPool();
	private final AtomicInteger running = new AtomicInteger();
	private long currentTick;
	private int taskIds;

	private synchronized int add(Runnable task, long delay, boolean async) {
		tasks.add(new Task(currentTick + Math.max(1, delay), task, async));
		return ++taskIds;
	}

	/**
	 * Each scheduling method here ignores the plugin, while Bukkit throws for a null or disabled
	 * plugin.
	 */
	public void runTask(Plugin plugin, Runnable task) {
		add(task, 1, false);
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(task, delay, false);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		add(task, 1, true);
	}

	public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		add(task, delay, true);
	}

	/** One tick: runs the due tasks here and starts the due asynchronous ones on workers. */
	public void tick() {
		List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			currentTick++;
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task t = it.next();
				if (t.due <= currentTick) {
					due.add(t);
					it.remove();
				}
			}
		}
		for (final Task t : due) {
			if (t.async) {
				running.incrementAndGet();
				workers.execute(new Runnable() {
					public void run() {
						try {
							t.runnable.run();
						} finally {
							running.decrementAndGet();
						}
					}
				});
			} else {
				try {
					t.runnable.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Waits until no worker runs a task. */
	public void awaitWorkers() throws InterruptedException {
		while (running.get() > 0) {
			Thread.sleep(5);
		}
	}

	public synchronized boolean hasTaskWithin(long ticks) {
		for (Task t : tasks) {
			if (t.due <= currentTick + ticks) {
				return true;
			}
		}
		return false;
	}

	public void shutdown() {
		workers.shutdownNow();
	}
}
