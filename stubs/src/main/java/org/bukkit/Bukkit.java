// Stand-in for Bukkit's static entry point: each call goes to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Server;

public final class Bukkit {
    private Bukkit() {}

    public static PluginManager getPluginManager() { return Server.current; }

    public static BukkitScheduler getScheduler() { return Server.current; }

    public static ConsoleCommandSender getConsoleSender() { return Server.current; }

    /**
     * A fixed version string here, where Bukkit reports the running server's version.
     */
    public static String getVersion() { return "1.13-StandIn"; }

    public static String getName() { return "StandIn"; }

    public static Collection<? extends Player> getOnlinePlayers() { return Server.current.players.values(); }

    public static boolean getOnlineMode() { return false; }

    public static Player getPlayerExact(String name) { return Server.current.players.get(name.toLowerCase()); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return Server.current.dispatch(sender, commandLine); }
}
