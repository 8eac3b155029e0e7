// Stand-in for the Bukkit API: runs each task once the server has ticked its delay.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private record Task(long due, Runnable run) {
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable run, long delay) {
		// The plugin is ignored here; Bukkit rejects a null or disabled one.
		tasks.put(++lastId, new Task(tick + delay, run));
		return lastId;
	}

	public boolean isQueued(int id) {
		return tasks.containsKey(id);
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick() {
		tick++;
		for (int id : new ArrayList<>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task != null && task.due <= tick) {
				tasks.remove(id);
				task.run.run();
			}
		}
	}
}
