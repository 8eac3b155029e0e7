// Stand-in for the Bukkit API: a world, known by its name.
package org.bukkit;

public record World(String getName) {

	public Location getSpawnLocation() {
		// Fixed spawn; Bukkit reads the world's.
		return new Location(this, 0, 64, 0, 0, 0);
	}
}
