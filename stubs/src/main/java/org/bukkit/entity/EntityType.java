// Stand-in for Bukkit's EntityType: the types that the plug-in names.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, VILLAGER, WOLF, SHEEP
}
