// Stand-in for the Bukkit API: a player on the stand-in server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {

	private final String name;
	public final Set<String> permissions = new HashSet<>();
	public Location location;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		// Never fails and fires no PlayerTeleportEvent, where Bukkit's teleport can be cancelled
		// and return false.
		location = to;
		Bukkit.getServer().sendMessage(name + " at " + to);
		return true;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().sendMessage(name + " < " + message);
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}
}
