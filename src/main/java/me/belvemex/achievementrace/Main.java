/*
 * Plugin entry point. onEnable stores the static instance, writes the default config, fills
 * NameDictionary, registers the command, starts metrics, and starts periodic error sending only
 * when allowErrorSending is true.
 */
package me.belvemex.achievementrace;

import java.util.HashMap;
import java.util.Map;

import me.belvemex.achievementrace.commands.AchievementRaceCommand;
import me.belvemex.achievementrace.utils.Metrics;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Main extends JavaPlugin {
    /**
     * Maps each player to the race they are in; Race removes entries when a race ends or a player
     * is eliminated.
     */
    public static Map<Player, Race> races = new HashMap<>();

    private static Main plugin;
    private ErrorSender errorSender;

    @Override
    public void onEnable() {
        plugin = this;

        saveDefaultConfig();

        NameDictionary.init();

        new AchievementRaceCommand(this);

        int pluginId = 13374;
        new Metrics(this, pluginId);

        if (getConfig().getBoolean("allowErrorSending")) {
            errorSender = new ErrorSender();
            senderLoop();
        }
    }

    public void senderLoop() {
        // The first send comes after 500 ticks and then every 6000 ticks, which is five minutes at
        // 20 ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                errorSender.sendErrors();
            }
        }.runTaskTimer(this, 500, 6000);
    }

    public void addErrorToSender(final ErrorSender.Error error) {
        // errorSender is null when sending is disabled, so reports are dropped.
        if (errorSender == null) return;

        errorSender.addError(error);
    }

    @Override
    public void onDisable() {

    }

    public static Main getPlugin() { return plugin; }
}
