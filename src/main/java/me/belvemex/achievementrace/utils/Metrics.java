package me.belvemex.achievementrace.utils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics for this plug-in; the jar carries bStats relocated under this plug-in's package.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
    public Metrics(final JavaPlugin plugin, final int serviceId) {
        super(plugin, serviceId);
    }
}
