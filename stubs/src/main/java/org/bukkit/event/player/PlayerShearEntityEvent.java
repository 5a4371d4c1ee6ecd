// Stand-in for Bukkit's PlayerShearEntityEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this is not a PlayerEvent and cannot be cancelled.
 */
public class PlayerShearEntityEvent extends Event {
    private final Player player;
    private final Entity entity;

    public PlayerShearEntityEvent(Player player, Entity entity) {
        this.player = player;
        this.entity = entity;
    }

    public Player getPlayer() { return player; }

    public Entity getEntity() { return entity; }
}
