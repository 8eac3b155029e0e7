// Stand-in for the Bukkit API: an entity is hurt.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Carries no cause, damage or cancel flag, unlike Bukkit's.
 */
public record EntityDamageEvent(Entity getEntity) {
}
