// Stand-in for Bukkit's PluginCommand: a command from plugin.yml; the stand-in server runs its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    protected CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
