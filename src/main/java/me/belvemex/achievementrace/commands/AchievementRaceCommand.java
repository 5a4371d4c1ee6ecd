/*
 * Turns /achievementrace arguments into a stop or start request, refuses non-player senders, and
 * then either ends the sender's race or creates one Race for the sender and the named players.
 * Main.races, a static map from each player to their race, is the state shared with the rest of
 * the plug-in. Stop looks the sender up in it. Start checks that every racer is absent before
 * mapping each of them to the same Race. All checks run before the first write, so a refused start
 * changes nothing.
 */
package me.belvemex.achievementrace.commands;

import me.belvemex.achievementrace.Main;
import me.belvemex.achievementrace.Race;
import me.belvemex.achievementrace.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /achievementrace start <player>... races the sender against the named players;
 * /achievementrace stop ends the sender's race.
 */
public class AchievementRaceCommand implements CommandExecutor {
    public AchievementRaceCommand(final Main plugin) {
        plugin.getCommand("achievementrace").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // Start needs at least one name: "start Bob" gives two arguments, while a bare "start"
        // falls through to the usage.
        boolean start = args.length > 1 && args[0].equalsIgnoreCase("start");
        // Stop takes no names, so "stop Bob" also gets the usage.
        boolean stop = args.length == 1 && args[0].equalsIgnoreCase("stop");
        // Returning false makes the server show the usage from plugin.yml.
        if (!start && !stop) return false;

        if (!(sender instanceof Player)) {
            sender.sendMessage(Utils.chat("&cOnly players can race!"));
            return true;
        }
        Player player = (Player) sender;

        if (stop) {
            if (!Main.races.containsKey(player)) player.sendMessage(Utils.chat("&cYou are not in a race!"));
            else Main.races.get(player).endRace(player);
            return true;
        }

        if (Main.races.containsKey(player)) {
            player.sendMessage(Utils.chat("&cYou are already in a race!"));
            return true;
        }

        // The sender races first, then the named players in the order given.
        Player[] racers = new Player[args.length];
        racers[0] = player;
        // The first name that is offline or already racing ends the command with a message.
        // Nothing is put in the map until after the loop, so a refusal leaves no partial race.
        for (int i = 1; i < args.length; i++) {
            racers[i] = Bukkit.getPlayerExact(args[i]);
            if (racers[i] == null) {
                player.sendMessage(Utils.chat("&c" + args[i] + " is not online!"));
                return true;
            }
            if (Main.races.containsKey(racers[i])) {
                player.sendMessage(Utils.chat("&c" + args[i] + " is already in a race!"));
                return true;
            }
        }

        Race race = new Race(racers);
        for (Player racer : racers) {
            Main.races.put(racer, race);
        }
        return true;
    }
}
