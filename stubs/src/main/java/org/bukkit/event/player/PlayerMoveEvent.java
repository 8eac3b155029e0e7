// Stand-in for the Bukkit API: a player moves from one place to another.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Cannot be cancelled here, unlike Bukkit's, and the server moves the player regardless.
 */
public record PlayerMoveEvent(Player getPlayer, Location getFrom, Location getTo) {
}
