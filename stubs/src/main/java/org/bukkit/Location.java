// Stand-in for the Bukkit API: a place and facing in a world, with Bukkit's getters as its components.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {

	public int getBlockX() {
		return (int) Math.floor(getX);
	}

	public int getBlockY() {
		return (int) Math.floor(getY);
	}

	public int getBlockZ() {
		return (int) Math.floor(getZ);
	}

	/**
	 * Prints world, coordinates, yaw and pitch plainly, unlike Bukkit's Location{world=…} form.
	 */
	public String toString() {
		return getWorld.getName() + " " + getX + " " + getY + " " + getZ + " " + getYaw + " " + getPitch;
	}
}
