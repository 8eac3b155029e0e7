// Stand-in for the Bukkit API: the running stand-in server.
package org.bukkit;

import java.util.List;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}
}
